/*
 * Builds a product report form and sends it to a server whose base path comes from the
 * gbl_percorso argument or, once a producer is picked, from fetchServerUrl. loadReasons and
 * loadProducts fetch JSON lists into the reasons and products arrays on background threads, and
 * the product and reason dialogs list whatever those arrays hold when tapped. The send button
 * checks all four fields and the network, then posts uid, product and the picked reason number off
 * the UI thread and shows the outcome in a toast. serverUrl, reasons, products and motivationId
 * are shared between the UI handlers and these background tasks.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.bririlia.autentico.MainActivity;
import com.bririlia.autentico.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportFragment extends BaseFragment {

    /**
     * Filled by loadProducts with each entry's data.nome; null until a load succeeds.
     */
    private String[] products;
    public CharSequence selectedProducer;
    public String product, comment;

    //PER SEGNALAZIONI
    public String uid, producer;
    /**
     * Set to a fixed id when a producer is picked, and passed to fetchServerUrl.
     */
    public int selectedProducerId;
    /**
     * Filled by loadReasons with each entry's data.descrizione in server order, so list position i
     * maps to reason number i + 1.
     */
    public String[] reasons;
    /**
     * Reason number as text, one more than the picked list position.
     */
    public String motivationId;
    public boolean hasEmptyField;
    /**
     * Base path that every endpoint name is appended to; written by onCreateView from the
     * arguments and by fetchServerUrl on a worker thread.
     */
    public String serverUrl;

    @Override
    public final View onCreateView( LayoutInflater inflater, ViewGroup container ) {

        // Expects a non-null arguments bundle. Any absent key gives null, which leaves that field
        // empty or, for the path, skips the first load.
        String lastId = arguments.getString( "last_id" );
        String producerName = arguments.getString( "producer" );
        String productName = arguments.getString( "product" );
        serverUrl = arguments.getString ( "gbl_percorso" );

        // With a usable path the lists load at once. isBlank also treats the literal text null as
        // missing, so such a path waits for a producer pick.
        if ( !isBlank( serverUrl ) ) {
            AsyncTask.execute( new Runnable() {
                @Override
                public void run() {
                    loadReasons();
                    loadProducts();
                }
            } );
        }

        final View view = inflater.inflate ( R.layout.fragment_segnala, container, false );

        if (lastId != null) {
            ( ( EditText ) view.findViewById( R.id.et_uid_tag_segnala ) ).setText( lastId );
        }

        if (producerName != null) {
            ( ( EditText ) view.findViewById( R.id.et_cognome ) ).setText( producerName );
        }

        if (productName != null) {
            ( ( EditText ) view.findViewById( R.id.et_product_segnala ) ).setText( productName );
        }

        final EditText uidView = view.findViewById( R.id.et_uid_tag_segnala );
        final EditText producerView = view.findViewById( R.id.et_cognome );

        producerView.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View p1 )
            {
                // The producer list has a single entry, so every pick sets the same name and id.
                final CharSequence[] producersOffArray = { "Autentico" };
                AlertDialog.Builder builder = new AlertDialog.Builder( getContext() );
                builder.setTitle( "Seleziona il produttore:" );
                // Passing -1 opens the dialog with nothing preselected.
                builder.setSingleChoiceItems( producersOffArray, -1, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface dialog, int which )
                    {
                        producerView.setText( producersOffArray[which] );
                        selectedProducer = producersOffArray[which];
                        selectedProducerId = 58;
                        AsyncTask.execute( new Runnable() {
                            @Override
                            public void run() {
                                // fetchServerUrl also writes serverUrl itself and returns it,
                                // keeping the previous path if the lookup fails.
                                serverUrl = fetchServerUrl( selectedProducerId );

                                try
                                {
                                    // The lists reload only when both arrays exist and are empty.
                                    // If either was never created, reading its length throws and
                                    // the catch reloads both; lists that are already filled are
                                    // kept.
                                    if ( !isBlank ( serverUrl ) && reasons.length == 0 && products.length == 0 ) {
                                        loadReasons();
                                        loadProducts();
                                    }
                                }
                                catch ( NullPointerException npe )
                                {
                                    npe.printStackTrace();
                                    loadReasons();
                                    loadProducts();
                                }
                            }
                        } );

                        // The dialog closes right away; the lookup and the loads finish later on
                        // the worker thread.
                        dialog.dismiss();
                    }
                } );
                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        final EditText productView = view.findViewById( R.id.et_product_segnala );
        productView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the array as it is at tap time, so products loaded after the dialog opens
                // appear only on the next tap.
                final CharSequence[] productsArray = products;
                AlertDialog.Builder builder = new AlertDialog.Builder( getContext() );
                builder.setTitle("Seleziona il prodotto da segnalare:");
                builder.setSingleChoiceItems( productsArray, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        productView.setText( productsArray[which] );
                        dialog.dismiss();
                    }
                } );
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        final EditText commentView = view.findViewById( R.id.et_comment_segnala );
        commentView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                final CharSequence[] reasonsArray = reasons;
                AlertDialog.Builder builder = new AlertDialog.Builder( getContext() );
                builder.setTitle( "Seleziona una motivazione dalla seguente lista:" );
                builder.setSingleChoiceItems( reasonsArray, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        commentView.setText( reasonsArray[which] );
                        // Numbering starts at 1: picking the first reason, at position 0, sends
                        // motivation 1.
                        motivationId = String.valueOf( which + 1 );
                        Log.i ( "check_m", motivationId );
                        dialog.dismiss();
                    }
                } );
                AlertDialog alert = builder.create();
                alert.show();
            }
        } );


        Button signupBtn = ( Button ) view.findViewById( R.id.btn_signup );
        signupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // All four fields must be non-blank after trimming. Typed text counts, so a
                // producer or reason entered by hand passes without a pick.
                hasEmptyField = uidView.getText().toString().trim().length() == 0 ||
                                producerView.getText().toString().trim().length() == 0 ||
                                productView.getText().toString().trim().length() == 0 ||
                                commentView.getText().toString().trim().length() == 0;

                if ( !hasEmptyField ) {
                    // uid, producer and product are stored untrimmed, and the background task
                    // reads these fields after this handler returns.
                    uid = uidView.getText().toString();
                    producer = producerView.getText().toString();
                    product = productView.getText().toString();

                    comment = "Segnalazione prodotto '" + product + "' del produttore '" + producer + "'.";
                    Log.i ( "check_m", comment );
                    boolean canSignup = false;
                    // Sending needs an active network that is connected or connecting; otherwise
                    // the offline toast is shown and nothing is sent.
                    ConnectivityManager connectivityManager = ( ConnectivityManager ) getActivity().getSystemService( Context.CONNECTIVITY_SERVICE );
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if( networkInfo != null && networkInfo.isConnectedOrConnecting() )
                    {
                        canSignup = true;
                    }
                    if( canSignup )
                    {
                        // The request runs off the UI thread; its outcome is shown back on it.
                        AsyncTask.execute( new Runnable() {
                            @Override
                            public void run() {
                                // Lifting the thread policy on this worker thread keeps StrictMode
                                // from flagging the network call.
                                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                StrictMode.setThreadPolicy( policy );

                                // A new client is built for each send from a key store loaded from
                                // the bundled raw resource.
                                HttpClient httpClientO = TlsCertSocketFactory.createHttpClient( TlsCertSocketFactory.loadKeyStore( getResources().openRawResource( R.raw.autentico ) ) );

                                // Without a server path (producer typed by hand) the request fails below
                                Log.i ( "response", String.valueOf( serverUrl ) );
                                HttpPost httpPostO = new HttpPost ( serverUrl + "jSonAddReport.php" );
                                boolean sent = false;

                                try
                                {
                                    Log.i ( "offline", "creo array" );
                                    List<NameValuePair> temp = new ArrayList<NameValuePair>( 3 );

                                    Log.i( "check_m", uid );
                                    Log.i ( "check_m", product );
                                    // Null when the reason was typed instead of picked
                                    Log.i ( "check_m", String.valueOf( motivationId ) );

                                    // The form carries uid, product and reason number; the
                                    // producer is not part of it.
                                    temp.add( new BasicNameValuePair( "uid", uid ) );
                                    temp.add( new BasicNameValuePair( "product", product ) );
                                    temp.add( new BasicNameValuePair( "motivation", motivationId ) );

                                    Log.i ( "offline", "creo param" );
                                    httpPostO.setEntity( new UrlEncodedFormEntity( temp ) );
                                    HttpResponse responseO = httpClientO.execute( httpPostO );
                                    Log.i ( "offline", "butto tutto dentro" );
                                    Log.i ( "response", String.valueOf( responseO.toString() ) );
                                    // Success is judged by the status line alone: HTTP 200 counts
                                    // as sent whatever the body says, and any exception leaves
                                    // sent false.
                                    sent = responseO.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
                                }

                                catch( Exception execute )
                                {
                                    execute.printStackTrace();
                                }

                                // The outcome text is fixed before switching threads, so the UI
                                // runnable only has to show it.
                                final String outcome = sent ? "Segnalato!" : "Segnalazione non inviata, riprova!";
                                getActivity().runOnUiThread( new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText( getContext(), outcome, Toast.LENGTH_SHORT ).show();
                                    }
                                } );
                            }
                        } );
                    }

                    else
                    {
                        Toast.makeText( getContext(), "Questa funzionalità è disponibile solo con internet attivo!", Toast.LENGTH_SHORT ).show();
                    }
                }

                else
                {
                    Toast.makeText( getContext(), "Hai lasciato qualche campo in bianco, ricontrolla!", Toast.LENGTH_SHORT ).show();
                }

            }
        } );
        ( (MainActivity) getActivity() ).setToolbarTitle( "Segnala Prodotto" );
        return view;
    }

    /**
     * Blocks while posting to the reasons endpoint with no form body, then parses the reply as a
     * JSON array of objects, each holding a data object with a descrizione string. The array is
     * replaced only after the reply parses; any failure before that keeps the previous reasons, or
     * null.
     */
    public final void loadReasons () {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy( policy );

        HttpClient httpClientO = TlsCertSocketFactory.createHttpClient( TlsCertSocketFactory.loadKeyStore( getResources().openRawResource( R.raw.autentico ) ) );

        Log.i ( "response", serverUrl );
        HttpPost httpPostO = new HttpPost ( serverUrl + "jSonGetDatiMotivazione.php" );
        HttpResponse responseO;


        String esito = "";

        try
        {
            responseO = httpClientO.execute( httpPostO );

            Log.i ( "mot", responseO.toString() );

            InputStream in2 = responseO.getEntity().getContent();
            // readStream keeps line breaks, adding one after every line.
            esito = readStream( in2 ).toString();

            // accommazzo le motivazioni ca
            Log.i ( "mot2", esito );

            JSONArray jArray = new JSONArray( esito );

            // Sized from the reply before the loop, so a reply of three entries gives three slots
            // even if filling stops early.
            this.reasons = new String[jArray.length()];

            Log.i ( "mot3", String.valueOf( jArray ) );
            for ( int i = 0; i < this.reasons.length; ++i )
            {
                try
                {
                    JSONObject json_obj = jArray.getJSONObject( i );
                    // An entry without a data object, or a data object without descrizione, throws
                    // JSONException here.
                    json_obj = json_obj.getJSONObject( "data" );
                    Log.i ( "mot4", String.valueOf( json_obj ) );

                    this.reasons[i] = json_obj.getString( "descrizione" );
                    Log.i ( "mot", this.reasons[i] );
                }
                catch ( JSONException clientConnectionManager2 )
                {
                    clientConnectionManager2.printStackTrace();
                    // Setting i to the length ends the loop at the first bad entry and leaves that
                    // slot and all later ones null. With five entries and a bad third one, slots 0
                    // and 1 are filled and slots 2 to 4 stay null.
                    i = jArray.length();
                }
            }
        }

        catch ( Exception e )
        {
            // Network, read and top-level parse failures land here and are only logged.
            Log.i ( "motiv excp", "Eccezione motivazioni db!" );
            e.printStackTrace();
        }
    }

    /**
     * Same flow as loadReasons against the product list endpoint, taking each entry's data.nome.
     * Failures log under the same reasons tag and leave products as it was, or null.
     */
    public final void loadProducts () {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy( policy );

        HttpClient httpClientO = TlsCertSocketFactory.createHttpClient( TlsCertSocketFactory.loadKeyStore( getResources().openRawResource( R.raw.autentico ) ) );

        Log.i ( "response", serverUrl );
        HttpPost httpPostO = new HttpPost ( serverUrl + "jSonGetListaProdotti.php" );
        HttpResponse responseO;


        String esito = "";

        try
        {
            responseO = httpClientO.execute( httpPostO );

            Log.i ( "mot", responseO.toString() );

            InputStream in2 = responseO.getEntity().getContent();
            esito = readStream( in2 ).toString();

            Log.i ( "mot2", esito );

            JSONArray jArray = new JSONArray( esito );

            this.products = new String[jArray.length()];

            Log.i ( "mot3", String.valueOf( jArray ) );
            for ( int i = 0; i < this.products.length; ++i )
            {
                try
                {
                    JSONObject json_obj = jArray.getJSONObject( i );
                    json_obj = json_obj.getJSONObject( "data" );
                    Log.i ( "mot4", String.valueOf( json_obj ) );

                    this.products[i] = json_obj.getString( "nome" );
                    Log.i ( "mot", this.products[i] );
                }
                catch ( JSONException clientConnectionManager2 )
                {
                    clientConnectionManager2.printStackTrace();
                    // Stops at the first bad entry; the remaining slots stay null, as in
                    // loadReasons.
                    i = jArray.length();
                }
            }
        }

        catch ( Exception e )
        {
            Log.i ( "motiv excp", "Eccezione motivazioni db!" );
            e.printStackTrace();
        }
    }

    /**
     * Blocks while posting the producer id, as form field id, to a fixed lookup endpoint, and
     * reads back a JSON array of objects with servername. Each entry overwrites serverUrl with
     * that host between the https scheme and the json path, so the last entry wins. An empty array
     * or any failure leaves serverUrl as it was, and that value is returned.
     */
    public final String fetchServerUrl ( int producerId ) {

        String serverpath;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy( policy );

        HttpClient httpClientO = TlsCertSocketFactory.createHttpClient( TlsCertSocketFactory.loadKeyStore( getResources().openRawResource( R.raw.autentico ) ) );

        HttpPost httpPostO = new HttpPost("https://www.vendor.example/percorsogenerale/" + "jSonGetDatiIstanza.php");

        HttpResponse responseO;

        String esito = "";

        String percorso10 = "";

        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("id", Integer.toString(producerId)));

            httpPostO.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            responseO = httpClientO.execute(httpPostO);

            InputStream in2 = responseO.getEntity().getContent();
            esito = readStream( in2 ).toString();


            JSONArray jArray = new JSONArray( esito );

            int lenghtJsonArr = jArray.length();

            for ( int i = 0; i < lenghtJsonArr; ++i ) {

                JSONObject jsonObj = jArray.getJSONObject( i );

                percorso10 = jsonObj.getString( "servername" );

                serverUrl = "https://" + percorso10 + "/autentico-json-new/";
            }
        }

        catch ( Exception e )
        {
            e.printStackTrace();
        }

        // Returns the shared field, so the result and serverUrl always hold the same value.
        serverpath = serverUrl;

        return serverpath;
    }

    /**
     * Reads the stream to its end line by line and ends each line with a newline. A read error
     * stops reading and returns whatever was gathered up to that point.
     */
    private static StringBuilder readStream( InputStream in )
    {
        BufferedReader reader = null;
        StringBuilder response = new StringBuilder();
        reader = new BufferedReader( new InputStreamReader( in ) );
        String line = "";
        try
        {
            while( ( line = reader.readLine() ) != null )
            {
                response.append( line ).append( "\n" );
            }
        }
        catch ( IOException ignored )
        {
            ignored.printStackTrace();
        }
        return response;
    }

    /**
     * True for null, empty, whitespace-only, or the exact text null. A padded ' null ' is not
     * blank, since the null-text check runs before trimming.
     */
    public static boolean isBlank( String s )
    {
        return s == null || s.equals( "" ) || s.equals( "null" ) || s.trim().equals( "" );
    }

}
