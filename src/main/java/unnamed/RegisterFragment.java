/*
 * Runs a sign-up form. The button handler checks that all four fields are filled, that the trimmed
 * email passes isValidEmail and that a network is active, then calls register on a background
 * thread and reports the result with a toast on the UI thread. register posts the values the
 * handler stored in the name, surname, email and password fields, so those must be set before it
 * runs. Each failed check shows its own error string, signup_err_1 to signup_err_3.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bririlia.autentico.MainActivity;
import com.bririlia.autentico.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class RegisterFragment extends BaseFragment {

    public String serverUrl;
    public boolean hasEmptyField;
    public String name, surname, email, password;

    @Override
    public final View onCreateView (LayoutInflater inflater, ViewGroup container) {

        // Reset on every view creation; register appends the endpoint file name to this base path.
        serverUrl = "https://customer.vendor.example/autentico-json-new/";
        View signUpView = inflater.inflate( R.layout.fragment_signup, container, false );

        TextView loginTextView = ( TextView ) signUpView.findViewById( R.id.tv_login );
        loginTextView.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment loginF = new LoginFragment();
                // Replaces this screen with a new LoginFragment through the shared
                // fragmentManager.
                fragmentManager.beginTransaction().replace( loginF, loginF.tag ).commit();
            }
        });

        final EditText nameField = ( EditText ) signUpView.findViewById( R.id.et_nome );
        final EditText surnameField = ( EditText ) signUpView.findViewById( R.id.et_cognome );
        final EditText emailField = ( EditText ) signUpView.findViewById( R.id.et_email );
        final EditText passwordField = ( EditText ) signUpView.findViewById( R.id.et_passw );
        Button loginBtn = ( Button ) signUpView.findViewById( R.id.btn_signup );
        loginBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick( View arg0 ) {

                // Blank means empty after trimming, so a field holding only spaces counts as
                // missing and leads to signup_err_1.
                hasEmptyField = nameField.getText().toString().trim().length() == 0 || surnameField.getText().toString().trim().length() == 0 ||
                                emailField.getText().toString().trim().length() == 0 || passwordField.getText().toString().trim().length() == 0;

                if ( !hasEmptyField ) {

                    // Only the email is stored trimmed; name, surname and password below keep
                    // their spaces, so a name typed as ' Ann ' is sent with them.
                    email = emailField.getText().toString().trim();

                    Log.i ( "user", email );

                    if ( isValidEmail( email )  ) {

                        name = nameField.getText().toString();
                        Log.i ( "user", name );

                        surname = surnameField.getText().toString();
                        Log.i ( "user", surname );

                        password = passwordField.getText().toString();

                        boolean canSignup = false;

                        // Sign-up goes ahead only when an active network is connected or
                        // connecting; with none, or no active network at all, signup_err_3 is
                        // shown.
                        ConnectivityManager connectivityManager = ( ConnectivityManager ) getActivity().
                                                                  getSystemService( Context.CONNECTIVITY_SERVICE );
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                        if ( networkInfo != null && networkInfo.isConnectedOrConnecting() ) {
                            canSignup = true;
                        }

                        if ( canSignup ) {

                            // The request runs off the UI thread; its outcome is shown back on it.
                            AsyncTask.execute( new Runnable() {
                                @Override
                                public void run() {
                                    final boolean registered = register();
                                    getActivity().runOnUiThread( new Runnable() {
                                        @Override
                                        public void run() {
                                            // signup_err_5 follows a true result from register,
                                            // and signup_err_4 follows any false one, including
                                            // network or parse failures.
                                            if ( registered ) {
                                                Toast.makeText( getContext(), R.string.signup_err_5, Toast.LENGTH_SHORT ).show();
                                            }

                                            else {
                                                Toast.makeText( getContext(), R.string.signup_err_4, Toast.LENGTH_SHORT ).show();
                                            }
                                        }
                                    } );
                                }
                            } );

                        }

                        else {
                            Toast.makeText( getContext(), R.string.signup_err_3, Toast.LENGTH_SHORT ).show();
                        }
                    }

                    else {

                        Toast.makeText( getContext(), R.string.signup_err_2, Toast.LENGTH_SHORT ).show();
                    }
                }

                else {
                    Toast.makeText( getContext(), R.string.signup_err_1, Toast.LENGTH_SHORT ).show();
                }
            }
        });

        ( (MainActivity) getActivity() ).setToolbarTitle( getString( R.string.signup_frag_name ) );
        return signUpView;
    }

    /**
     * Blocks on a form POST to the add-user endpoint and returns true only when the whole response
     * body equals the text true; any exception gives false. It reads the fields set by the click
     * handler, which stores them before starting the background task that calls this.
     */
    public final boolean register() {

        // Lifting the thread policy on the calling thread keeps StrictMode from rejecting the
        // network call made below.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy( policy );

        // A new client is built on each call from a key store loaded from the bundled raw
        // resource.
        HttpClient httpClientO = TlsCertSocketFactory.createHttpClient( TlsCertSocketFactory.loadKeyStore( getResources().openRawResource( R.raw.autentico ) ) );

        Log.i ( "response", serverUrl );
        HttpPost httpPostO = new HttpPost ( serverUrl + "jSonAddUser.php" );
        HttpResponse responseO;


        try
        {

            // Five form fields: the four entered values and a fixed language code, IT.
            List<NameValuePair> temp = new ArrayList<>( 5 );
            temp.add( new BasicNameValuePair( "user_nome", name ) );
            temp.add( new BasicNameValuePair( "user_cognome", surname ) );
            temp.add( new BasicNameValuePair( "user_email", email ) );
            temp.add( new BasicNameValuePair( "user_passw", password ) );
            temp.add( new BasicNameValuePair( "user_lingua", "IT" ) );

            Log.i ( "offline", "creo param" );
            httpPostO.setEntity( new UrlEncodedFormEntity( temp ) );
            responseO = httpClientO.execute( httpPostO );
            Log.i ( "offline", "butto tutto dentro" );
            Log.i ( "response", String.valueOf( responseO.toString() ) );

            String esito = EntityUtils.toString( responseO.getEntity() );

            // The match is exact, so a body such as true followed by a newline, or TRUE, counts as
            // failure.
            return ( ( esito.equals( "true" ) ) );
        }

        catch( Exception e )
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Accepts a local part of letters, digits and _+&*- in dot-separated groups, an at sign, one
     * or more domain labels each ending in a dot, and a final suffix of 2 to 7 letters. A local
     * part with two dots in a row fails, as does a domain with no dot before its suffix. Null
     * returns false, and the pattern is compiled again on every call.
     */
    public static boolean isValidEmail(final String email)
    {
        final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile( "^[a-zA-Z0-9_+&*-]+(?:\\." + "[a-zA-Z0-9_+&*-]+)*@" + "(?:[a-zA-Z0-9-]+\\.)+[a-z" + "A-Z]{2,7}$" );
        return email != null && EMAIL_ADDRESS_PATTERN.matcher( email ).matches();
    }
}
