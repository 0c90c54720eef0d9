/*
 * Wraps one private shared-preferences file that holds the user session and the UI color strings.
 * The constructor reads every session value once into public fields, so later saveString calls
 * change storage but not those fields; only setLogged updates both. loadDefaults fills the file
 * with colors, a check string and guest user values, and commits each write at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {

    public boolean userLogged;
    /**
     * Missing keys read as the guest defaults set in the constructor, so a store that was never
     * written reports user name Guest, surname User and id 2 rather than null.
     */
    public String appVersion, userId, userName, userSurname, userEmail, userPassword;
    private int mode;
    /**
     * Names the sixteen color keys, the same set that loadDefaults writes, so callers can walk
     * them without repeating the literals.
     */
    public String keys[];
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public PreferenceStore( Context context ) {
        mode = Context.MODE_PRIVATE; // 0
        this.context = context;
        preferences = this.context.getSharedPreferences( "mode_settings", mode );
        editor = preferences.edit();
        // Stays null until loadDefaults or another saveString has stored the check key, because
        // getString defaults to null.
        appVersion = getString( "check" );
        userLogged = getBoolean( "user_logged" );
        userId = getStringOrDefault( "id_logged", "2" );
        userName = getStringOrDefault( "nome_logged", "Guest" );
        userSurname = getStringOrDefault( "cognome_logged", "User" );
        userEmail = getStringOrDefault( "email_logged", "guest@email.com" );
        userPassword = getStringOrDefault( "passw_logged", "" );
        keys = new String[] { "main_activity_text_color", "main_activity_back_color", "main_activity_header_color",
                                   "main_activity_title_action_bar_color", "main_activity_fab_back_color", "main_activity_fab_tint_color",
                                   "main_fragment_text_color", "main_fragment_back_color", "amp_ril_fragment_text_color",
                                   "amp_ril_fragment_back_color", "amp_ril_off_fragment_text_color", "amp_ril_off_fragment_back_color",
                                   "nav_view_back_color", "text_color_imp_label", "nav_view_text_color", "nav_head_text_color" };
    }
    
    
    /**
     * Each call commits synchronously on the caller's thread, so a batch such as loadDefaults
     * writes the file once per key.
     */
    public final void saveString( String key, String value ) {
        editor.putString( key, value );
        editor.commit();
    }
    
    public final String getString( String key ) {
        return preferences.getString( key, null );
    }
    
    public final String getStringOrDefault( String key, String defValue ) {
        return preferences.getString( key, defValue );
    }
    
    private void saveBoolean( String key, boolean flag ) {
        editor.putBoolean( key, flag );
        editor.commit();
    }
    
    public final boolean getBoolean( String key ) {
        return preferences.getBoolean( key, false );
    }

    /**
     * Returns the cached flag, read at construction or set by setLogged; it does not read storage
     * again.
     */
    public final boolean isUserLogged()
    {
        try
        {
            return userLogged;

        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        userLogged = false;
        return userLogged;
    }

    /**
     * Updates the field and the stored user_logged flag together, so this instance and any later
     * one agree.
     */
    public final void setLogged( boolean logged )
    {
        this.userLogged = logged;
        this.saveBoolean( "user_logged", userLogged );
    }

    /**
     * Writes defaults for every color key plus the check string and the guest name, surname, email
     * and empty password. It leaves user_logged and id_logged as they are and does not refresh
     * this instance's fields, so a new PreferenceStore is needed to read the new values.
     */
    public final void loadDefaults() {

        this.saveString( "check", "AUTENTICOv2.1.1.38" );
        this.saveString( "main_activity_text_color", "#000000" ); // nero
        this.saveString( "main_activity_back_color", "#FFFFFF" ); // bianco
        this.saveString( "main_activity_header_color", "#722f37" ); // viola
        this.saveString( "main_activity_title_action_bar_color", "#FFFFFF" ); // bianco
        this.saveString( "main_activity_fab_back_color", "#FFFFFF" ); // bianco
        this.saveString( "main_activity_fab_tint_color", "#000000" ); //nero
        this.saveString( "main_fragment_text_color", "#000000" ); // nero
        this.saveString( "main_fragment_back_color", "#e6e6e6" ); // grigio
        this.saveString( "amp_ril_fragment_text_color", "#000000" ); //nero
        this.saveString( "amp_ril_fragment_back_color", "#FFFFFF" ); //bianco
        this.saveString( "text_color_imp_label", "#000000"); //nero
        this.saveString( "amp_ril_off_fragment_text_color", "#000000" ); //nero
        this.saveString( "amp_ril_off_fragment_back_color", "#FFFFFF" ); //bianco
        this.saveString( "nav_view_back_color", "#FFFFFF" ); //bianco
        this.saveString( "nav_view_text_color", "#11568e" ); // blu
        this.saveString( "nav_head_text_color", "#ffffff" ); // bianco
        this.saveString( "nome_logged", "Guest" );
        this.saveString( "cognome_logged", "User" );
        this.saveString( "email_logged", "guest@email.com" );
        this.saveString( "passw_logged", "" );
    }
    
}
