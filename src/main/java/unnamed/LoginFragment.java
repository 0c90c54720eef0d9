/*
 * Builds the login screen and, when the login button is tapped, runs a chain of checks, showing a
 * different toast for each failing step. The checks are: both agreement boxes ticked, email and
 * password non-empty, email accepted by isValidEmail, and an active network. When all pass,
 * checkUserExists posts the credentials on the click thread and, on a JSON reply, stores it in
 * userJson. The click handler then copies that reply's fields into PreferenceStore, marks the user
 * logged in and relaunches the host activity. The email, password and userJson fields carry state
 * between the click handler and checkUserExists, so the handler sets email and password before
 * calling it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bririlia.autentico.MainActivity;
import com.bririlia.autentico.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginFragment extends BaseFragment {

    /**
     * Created in onCreateView; receives the fields of a successful login reply and the logged-in
     * flag.
     */
    public PreferenceStore prefs;
    /**
     * Reset on every view creation; checkUserExists appends the script name directly, so the value
     * keeps its trailing slash.
     */
    public String baseUrl;
    public String email;
    public String password;
    /**
     * Assigned only inside checkUserExists when the body is not "false"; it is never cleared, but
     * the click handler reads it only after that call returned false, which happens only right
     * after an assignment.
     */
    public JSONObject userJson;
    /**
     * True when either field is empty after trimming, so an entry of only spaces counts as empty.
     */
    public boolean emptyFields;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {

        baseUrl="https://auth-service.example/json-new/";

        prefs = new PreferenceStore(getContext());

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        final EditText emailEditText = (EditText) rootView.findViewById(R.id.et_email);
        final EditText passwordEditText = (EditText) rootView.findViewById(R.id.et_cognome);
        final CheckBox privacyCheckBox = (CheckBox) rootView.findViewById(R.id.cb_privacy);
        final CheckBox legalCheckBox = (CheckBox) rootView.findViewById(R.id.cb_legal);

        TextView register = (TextView) rootView.findViewById(R.id.tv_register);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment fragment = new RegisterFragment();
                // Adds RegisterFragment under its own tag and leaves this fragment in place.
                fragmentManager.beginTransaction().add(fragment, fragment.tag).commit();
            }
        });

        Button login = (Button) rootView.findViewById(R.id.btn_login);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Controllo che le check box siano flaggate
                if (privacyCheckBox.isChecked() && legalCheckBox.isChecked()) {
                    // Trimming is used only for the emptiness test; the email kept below is
                    // trimmed, while the password is read untrimmed, so surrounding spaces are
                    // sent to the server.
                    emptyFields = emailEditText.getText().toString().trim().length() == 0 || (passwordEditText.getText().toString().trim().length() == 0);

                    //Controllo che i campi non siano vuoti
                    if (!emptyFields) {
                        email = emailEditText.getText().toString().trim();
                        //Controllo email valida
                        if (isValidEmail(email)) {
                            password = passwordEditText.getText().toString();

                            //Controllo stato rete
                            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                            // getActiveNetworkInfo returns null when there is no default network,
                            // so the null test must come first.
                            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                            // isConnectedOrConnecting also accepts a network that is still coming
                            // up, so the request can still fail and end in checkUserExists's
                            // catch.
                            boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

                            if (isConnected) {
                                //Controllo se l' utente è gia' registrato
                                boolean checkUser = checkUserExists();

                                // checkUserExists returns false only after a non-"false" body
                                // parsed as JSON, so this branch is the successful login.
                                if (!checkUser) {

                                    Log.i("logged2", String.valueOf(userJson != null));

                                    try {


                                        // Keys are copied in order; a missing key throws
                                        // JSONException there and skips the remaining saves, and a
                                        // null userJson is caught as NullPointerException, yet
                                        // execution still continues to mark the user logged in.
                                        prefs.saveString("id_logged", userJson.getString("id"));

                                        prefs.saveString("nome_logged", userJson.getString("nome"));

                                        prefs.saveString("cognome_logged", userJson.getString("cognome"));

                                        prefs.saveString("email_logged", userJson.getString("email"));

                                        prefs.saveString("passw_logged", userJson.getString("password"));




                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Log.i("logged2", "json exception");

                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                        Log.i("notlogged", "null pointer exception");

                                    }

                                    Toast.makeText(getContext(), R.string.login_err_6, Toast.LENGTH_SHORT).show();



                                    Log.i("logged",String.valueOf(prefs.getBoolean("user_logged")));
                                    // Runs whether or not the copies above completed.
                                    prefs.setLogged(true);

                                    // Reuses the activity's own launching intent; removing the NFC
                                    // tag extra keeps the relaunched activity from receiving the
                                    // previous tag again.
                                    Intent intent2 = getActivity().getIntent();
                                    intent2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    intent2.removeExtra(NfcAdapter.EXTRA_TAG);
                                    // The activity is finished before the relaunch; the host check
                                    // below still works because the fragment is not yet detached.
                                    getActivity().finish();
                                    if (host == null) {
                                        throw new IllegalStateException("Fragment " + LoginFragment.this + " not attached to Activity");
                                    }
                                    // A request code of -1 starts the activity without expecting a
                                    // result.
                                    host.startActivityFromFragment(LoginFragment.this, intent2, -1);

                                } else {
                                    Toast.makeText(getContext(), R.string.login_err_5, Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(getContext(), R.string.login_err_4, Toast.LENGTH_SHORT).show();
                            }


                        } else {

                            Toast.makeText(getContext(), R.string.login_err_3, Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        Toast.makeText(getContext(), R.string.login_err_2, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getContext(), R.string.login_err_1, Toast.LENGTH_SHORT).show();
                }
            }
        });

        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.login_frag_name));

        // Looked up on the activity rather than on rootView, because the floating button belongs
        // to the activity layout.
        FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.VISIBLE);



        return rootView;
    }

    public static boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_+&*-]+(?:\\.[a-zA-Z0-9_+&*-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-z" +
                "A-Z]{2,7}$");
        // A null argument returns false instead of reaching the matcher.
        if (email == null) return false;
        Matcher mat = pattern.matcher(email);
        return mat.matches();
    }

    /**
     * Posts email and password as the form fields user_email and user_passw to baseUrl plus the
     * check script. The client is built from the keystore in the raw resource, and the whole body
     * is read as a string. It returns true when the body is exactly "false" or when anything
     * throws, and returns false only after userJson is set from the body. It runs synchronously on
     * the caller's thread, which here is the click handler.
     */
    public final boolean checkUserExists() {

        //GESTIONE CALL

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

        // A permit-all policy keeps StrictMode from rejecting the network call made on the main
        // thread.
        StrictMode.setThreadPolicy(policy);

        // Starts as true so that every path that does not reach a successful JSON parse reports
        // failure to the caller.
        boolean result = true;

        //GESTIONE CER
        HttpClient httpclient = TlsCertSocketFactory.createHttpClient(
                TlsCertSocketFactory.loadKeyStore(getResources().openRawResource(R.raw.autentico)));

        Log.i("response", baseUrl);

        HttpPost httppost = new HttpPost(baseUrl + "jSonCheckUserExist.php");

        try {

            // Capacity 2 matches the two form fields added below.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            // Aggiungere i parametri alla nostra lista di parametri
            nameValuePairs.add(new BasicNameValuePair("user_email", email));
            nameValuePairs.add(new BasicNameValuePair("user_passw", password));
            // Eseguo la chiamata
            Log.i("offline", "creo param");
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);

            String hold = response.toString();

            Log.i("offline", "butto tutto dentro");

            Log.i("response", String.valueOf(hold));

            // The entity content can be consumed only once, so the body is read here a single time
            // and reused.
            String responseStr = EntityUtils.toString(response.getEntity());

            Log.i("logged", String.valueOf(responseStr.length()));

            // The comparison is exact and case-sensitive: a body of " false\n" goes to JSONObject
            // instead, fails to parse, and ends in the catch with true.
            if (responseStr.equals("false")) {
                result = true;
            } else {
                userJson = new JSONObject(responseStr);
                result = false;
            }


        } catch (Exception e) {

            // Network, I/O and JSON errors all collapse into the same true result as a "false"
            // reply.
            result = true;
            e.printStackTrace();


        }
        //FINE GESTIONE CALL


        return result;
    }
}
