/*
 * Hosts every screen of the app in one activity that reads NFC tags, decides whether a tag is
 * authentic and shows the product it carries. A tag arrives either through onCreate on a cold
 * launch or through onNewIntent while the activity is in front. In both cases readTag must run
 * first, because it sets tagAuthentic, and processTagData consumes that flag after
 * buildNdefMessages has taken the tag id and payload. processTagData derives a key from the tag
 * id, decrypts and validates the payload, then either loads product URLs and uploads the scan when
 * a network is present, or stores the scan in the local lecture table and shows an offline screen.
 * Location comes from a fused location client with a LocationManager fallback and is kept as
 * strings in public fields that every upload reads; stored scans are sent on the next online scan
 * or on the location fix that such a scan arms.
 */
package com.bririlia.autentico;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.LocaleListCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseFragment;
import unnamed.FragmentManager2;
import unnamed.FragmentChange;
import unnamed.ProductLoadTask;
import unnamed.LocationUploadTask;
import unnamed.NdefReaderTask;
import unnamed.ShareFragment;
import unnamed.TagDataValidator;
import unnamed.TagReadTask;
import unnamed.LectureDbHelper;
import unnamed.FakeProductFragment;
import unnamed.LoginFragment;
import unnamed.MainFragment;
import unnamed.OfflineProductFragment;
import unnamed.ReportFragment;
import unnamed.NfcVerificationFragment;
import unnamed.PreferenceStore;
import unnamed.TagCipher;
import unnamed.ScanData;
import unnamed.TlsCertSocketFactory;
import unnamed.ArrayUtils;

/**
 * Acts as its own location listener, drawer item listener and location client callback target, so
 * every callback below runs on this one instance and reads or writes the same fields. Screens are
 * fragments swapped in through showFragment, and the public fields are the state shared between
 * the tag, location and upload paths.
 */
public class MainActivity extends AppCompatActivity implements
        LocationListener,
        NavigationView.OnNavigationItemSelectedListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Coordinates are kept as strings: updateLastLocation writes them with String.valueOf, so a
     * fix at 43.5 becomes "43.5", and they stay null until the first fix. The product fields are
     * filled by processTagData for a valid tag, productUrl and photoUrl by loadProductUrls, and
     * all of them keep the last scan's values until the next valid scan.
     */
    public String latitude,
                 longitude,
                 productCategory,
                 productName,
                 productYear,
                 productNumber,
                 productUrl,
                 photoUrl;
        /**
         * Static, so the values outlive this activity instance, including the restart done on
         * logout. readTag clears tagText before every read and ProductLoadTask receives it;
         * wineSlug holds the raw second field of the decoded tag text before that field is mapped
         * to a display name.
         */
        public static String wineSlug,
                             tagText;
        /**
         * Result of the last TagReadTask, written by readTag. processTagData only proceeds while
         * it is true and sets it back to false at once, so each read allows a single processing
         * pass.
         */
        public boolean tagAuthentic;
        /**
         * Byte reported by the last TagReadTask. processTagData compares its toHex form with a
         * fixed two-digit string when choosing the product and producer codes.
         */
        public byte tagVersion;
    /**
     * utcDate is the Timestamp text of the last valid scan and is sent with every upload of that
     * scan. previousLatitude and previousLongitude are set to "0" by an online scan and
     * overwritten with the current coordinates by onLocationChanged, which uses them as a one-shot
     * marker. languageCode is two characters taken from the system locale list in onCreate.
     */
    public String utcDate,
                  previousLatitude,
                  previousLongitude,
                  producerName,
                  tagUid,
                  languageCode;
    /**
     * Boxed flag that requestLocationAccess sets so its permission flow runs once; onResume
     * restarts updates only while it is true. It is restored from and saved to the instance state
     * bundle, and cleared when the user refuses permission, which lets requestLocationAccess run
     * its flow again.
     */
    private Boolean requestingLocationUpdates;
    /**
     * Last fix from the fused client or from LocationManager; updateLastLocation turns it into the
     * latitude and longitude strings. It is saved in the instance state bundle so that recreating
     * the activity keeps it.
     */
    private Location lastLocation;
    /**
     * Obtained in updateLastLocation only when lastLocation is null, as the fallback source of a
     * last known fix.
     */
    private LocationManager locationManager;
    /**
     * Formatted local time of the last fix; it is only saved and restored with the instance state.
     */
    private String lastUpdateTime;
    /**
     * getDefaultAdapter gives null on a device without NFC, so each use of nfcAdapter in this
     * class checks for null first.
     */
    private NfcAdapter nfcAdapter;
    private NfcManager nfcManager;
    private GoogleApiClient locationClient;
    /**
     * resolutionCancelled stops startLocationUpdates from showing the location-settings dialog
     * again after the user cancelled it; buildNdefMessages clears it on each tag.
     * connectionResolving makes onConnectionFailed act only on the first failure, as nothing in
     * this class clears it. readyForLocationUpdate is false while a settings check started by
     * startLocationUpdates is pending, so overlapping calls return early.
     */
    private boolean resolutionCancelled,
                    connectionResolving,
                    readyForLocationUpdate;
    /**
     * Built once in buildGoogleApiClient and reused by every settings check and every update
     * request.
     */
    private LocationRequest locationRequest;
    /**
     * Scan built in the offline branch of processTagData; its extras bundle becomes the
     * OfflineProductFragment arguments when its status is "OK_OFF".
     */
    private ScanData offlineProduct;

    /**
     * Holds theme colours, login data and the stored app version; entries of its keys array name
     * the colour settings read in onCreate and onCreateOptionsMenu.
     */
    public PreferenceStore preferences;

    /**
     * Sets up location, preferences, theme colours, the drawer and the login header, then handles
     * a tag that launched the activity. The order matters: the client and request are built before
     * requestLocationAccess may start updates, setContentView runs before any findViewById, and
     * the tag is handled last, once languageCode and preferences exist for processTagData and
     * loadProductUrls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter may be null on hardware without NFC; later uses check for that.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        nfcManager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        // Lets the first startLocationUpdates call begin a settings check.
        readyForLocationUpdate = true;

        //inizialize kay set to false
        requestingLocationUpdates = false;
        // On recreation, restores the three values written by onSaveInstanceState; a key missing
        // from the bundle leaves the default in place, and updateLastLocation then rebuilds the
        // coordinate strings from a restored fix.
        Log.i("location-update", "Updating values from bundle");
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates-key")) {
                requestingLocationUpdates = savedInstanceState.getBoolean("requesting-location-updates-key");
            }
            if (savedInstanceState.keySet().contains("location-key")) {
                lastLocation = savedInstanceState.getParcelable("location-key");
            }
            if (savedInstanceState.keySet().contains("last-updated-time-string-key")) {
                lastUpdateTime = savedInstanceState.getString("last-updated-time-string-key");
            }
            updateLastLocation();
        }

        // Must come before requestLocationAccess, since startLocationUpdates uses locationClient
        // and locationRequest.
        buildGoogleApiClient();
        requestLocationAccess();
        // Inflates the layout that every findViewById below depends on.
        setContentView(R.layout.activity_main);

        //inizializzo variabili
        tagAuthentic = false;

        //inizializzo l'oggetto con le preferenze
        preferences = new PreferenceStore((getApplicationContext()));

        // loadDefaults runs when no version is stored or the stored one differs from this literal,
        // so a first launch and a launch after the literal changes both get the default settings
        // before any colour is read below.
        if(preferences.appVersion==null || !preferences.appVersion.equals("AUTENTICOv2.1.1.38"))
        {
            //non presente la chiave ** preferenze da inserire **
            Log.i("autentico_log","prima apertura");
            preferences.loadDefaults();
        }

        //prendo il riferimento dalla baseview
        View decorView = getWindow().getDecorView();

        //colore globale background
        decorView.setBackgroundColor(Color.parseColor(preferences.getString(preferences.keys[1])));

        //avvio fragment
        MainFragment mainFragment = new MainFragment();
        // MainFragment is the start screen and is not put on the back stack, so Back from it goes
        // to the default activity handling.
        showFragment(mainFragment,false);

        // The toolbar must be the support action bar before getSupportActionBar is used to colour
        // it below and before setToolbarTitle is called.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(toolbar);

        // The share screen is reachable both from this button and from the drawer's share item.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //mostra la schermata di condivisione
                showFragment(new ShareFragment(), false);
            }
        });

        // The toggle is set up by hand: its position and up indicator are set directly from
        // whether the drawer starts open, instead of through a sync call.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar);
        drawer.addDrawerListener(toggle);

        //sincronizza l'indicatore del drawer con il suo stato
        if (toggle.drawerLayout.isDrawerOpen(Gravity.START)) {
            // 1.0 and 0.0 are the two end positions of the indicator, used for an open and a
            // closed drawer.
            toggle.setPosition(1.0F);
        } else {
            toggle.setPosition(0.0F);
        }
        // With the drawer indicator enabled, the arrow drawable becomes the action bar up
        // indicator, with the content description that matches the drawer state: the close text
        // when it is open, the open text when it is closed.
        if (toggle.drawerIndicatorEnabled) {
            DrawerArrowDrawable indicator = toggle.slider;
            int descriptionRes = toggle.drawerLayout.isDrawerOpen(Gravity.START) ? toggle.closeDrawerContentDescRes : toggle.openDrawerContentDescRes;
            // Logs the hint at most once per toggle when the navigation icon is hidden.
            if (!toggle.warnedForDisplayHomeAsUp && !toggle.activityImpl.isNavigationVisible()) {
                Log.w("ActionBarDrawerToggle",
                        "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
                toggle.warnedForDisplayHomeAsUp = true;
            }
            toggle.activityImpl.setActionBarUpIndicator(indicator, descriptionRes);
        }

        // Drawer item taps go to onNavigationItemSelected.
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //controlla se presente l'utente registrato, setta i parametri in group menu
        if(preferences.isUserLogged()==true)
        {
            //utente registrato
            //set login item
            navigationView.getMenu().getItem(2).setVisible(false);
            //set logout item
            navigationView.getMenu().getItem(3).setVisible(true);

            //set nome e cognome e email giusti
            View header = navigationView.getHeaderView(0);
            // Header name and email come from stored preferences; after a logout they hold the
            // guest values written in onNavigationItemSelected. Menu items 2 and 3 are toggled by
            // position, here and on logout, so reordering the menu changes which items appear.
            View layoutDatiAccount = header.findViewById(R.id.nav_header_main);
            TextView tvNomeCognome = (TextView) layoutDatiAccount.findViewById(R.id.tv_header_full_name);
            tvNomeCognome.setText(preferences.getString("nome_logged").concat(" ").concat(preferences.getString("cognome_logged")));

            TextView tvEmail = (TextView) layoutDatiAccount.findViewById(R.id.tv_header_email);
            tvEmail.setText(preferences.getString("email_logged"));
        }
        else
        {
            //utente non registrato
            //set login item
            navigationView.getMenu().getItem(2).setVisible(true);
            //set logout item
            navigationView.getMenu().getItem(3).setVisible(false);

            //set nome e cognome e email giusti
            View header = navigationView.getHeaderView(0);
            // The header is filled the same way as for a logged-in user; only the visibility of
            // the login and logout items differs between the branches.
            View layoutDatiAccount = header.findViewById(R.id.nav_header_main);
            TextView tvNomeCognome = (TextView) layoutDatiAccount.findViewById(R.id.tv_header_full_name);
            tvNomeCognome.setText(preferences.getString("nome_logged").concat(" ").concat(preferences.getString("cognome_logged")));

            TextView tvEmail = (TextView) layoutDatiAccount.findViewById(R.id.tv_header_email);
            tvEmail.setText(preferences.getString("email_logged"));
        }


        // ColorStateList uses the colour of the first state set that matches the view's state, so
        // with disabled listed first a disabled item takes the first colour.
        int[][] states = new int[][]
        {
            new int[] {-android.R.attr.state_enabled}, //disabled
                    new int[] {android.R.attr.state_enabled}, //enabled
                    new int[] {-android.R.attr.state_checked}, //unchecked
                    new int[] {android.R.attr.state_pressed}  //pressed
        };

        // All four entries read the same preference keys[14], so item text has one colour in every
        // state; the state sets above only matter once these entries differ.
        int[] colors = new int[]
        {
                Color.parseColor(preferences.getString(preferences.keys[14])),
                Color.parseColor(preferences.getString(preferences.keys[14])),
                Color.parseColor(preferences.getString(preferences.keys[14])),
                Color.parseColor(preferences.getString(preferences.keys[14]))
        };

        ColorStateList myColorList = new ColorStateList(states,colors);

        //set sfondo
        navigationView.setBackgroundColor(Color.parseColor(preferences.getString(preferences.keys[12])));
        navigationView.setItemTextColor(myColorList);

        //set colore toolbar background
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(preferences.getString(preferences.keys[2])));
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // above.
        getDelegate().getSupportActionBar().setBackgroundDrawable(colorDrawable);

        //set colore toolbar titolo
        Toolbar t = (Toolbar) findViewById(R.id.toolbar);
        t.setTitleTextColor(Color.parseColor(preferences.getString(preferences.keys[3])));

        //set colore bottone flottante
        FloatingActionButton fl = (FloatingActionButton) findViewById(R.id.fab);
        // The floating button tint uses keys[4] and its icon colour keys[5].
        fl.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(preferences.getString(preferences.keys[4]))));

        //set colore icona bottone flottante
        Drawable d = getResources().getDrawable(android.R.drawable.ic_dialog_info).getConstantState().newDrawable();
        // newDrawable gives a separate drawable, and mutate makes the colour filter change this
        // copy's state rather than the state shared with other users of the system icon. MULTIPLY
        // combines the icon's own colours with the preference colour.
        d.mutate().setColorFilter(Color.parseColor(preferences.getString(preferences.keys[5])), PorterDuff.Mode.MULTIPLY);
        fl.setImageDrawable(d);

        // The extras hold a tag only when a tag intent started the activity.
        Bundle extra = getIntent().getExtras();

        //Ottengo la lingua del sistema
        Configuration systemConfig = Resources.getSystem().getConfiguration();
        // String.valueOf of the locale list gives text such as "[it_IT,en_US]"; the next line
        // keeps the two characters after the opening bracket, so this example yields "it".
        // loadProductUrls only checks whether the code equals "it".
        languageCode = String.valueOf((Build.VERSION.SDK_INT >= 24 ? LocaleListCompat.wrap(systemConfig.getLocales()) : LocaleListCompat.create(new Locale[]{systemConfig.locale})));
        languageCode = languageCode.substring(1, Math.min(languageCode.length(), 3));
        Log.i("autentico_log", languageCode);



        // A cold launch from a tag: readTag runs first so tagAuthentic is set, location is
        // requested when no coordinates are known yet, and buildNdefMessages then reads the id and
        // payload and calls processTagData.
        if (extra != null)
        {
            // The literal key is the value of NfcAdapter.EXTRA_TAG, the key read on the next line.
            if (!(extra.getParcelable("android.nfc.extra.TAG") == null)) {

                Log.i("autentico_log","lettura tag da app chiusa");
                Tag tag = extra.getParcelable(NfcAdapter.EXTRA_TAG);
                readTag(tag);

                if (isBlank(latitude) || isBlank(longitude)) {
                    requestLocationAccess();
                }

                //Riconosco il tag
                Intent nfcIntent = getIntent();
                buildNdefMessages(nfcIntent);
            }
        }
    }
    /**
     * Runs TagReadTask on the pool, not behind queued uploads, and blocks the calling thread on
     * get() until it finishes, so tagAuthentic and tagVersion are set before the caller
     * continues. If the wait is interrupted or the task fails, both keep their earlier values.
     */
    private void readTag(Tag tag)
    {
        // Cleared before each read; ProductLoadTask later receives this field for the scan.
        tagText = "";
        TagReadTask reader = new TagReadTask();
        reader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tag);
        try {
            this.tagAuthentic = reader.get();
            // Read only after get has returned, when the task has finished.
            this.tagVersion = reader.tagVersion;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }
    /**
     * Connects the client on each start; onConnected then continues the location setup, and onStop
     * disconnects it again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (locationClient != null) {
            locationClient.connect();
        }
    }
    /**
     * stopLocationUpdates runs before locationClient.disconnect(). locationClient is set by
     * buildGoogleApiClient in onCreate.
     */
    @Override
    public void onStop() {
        Log.i("autentico_log", "Stop location on stop!");
        stopLocationUpdates();
        locationClient.disconnect();
        super.onStop();
    }
    /**
     * Called once the fused client connects. Without fine location permission it does nothing;
     * otherwise it fills a missing fix from the client's last location and resumes updates if
     * requestLocationAccess has set the flag.
     */
    @Override
    public final void onConnected(Bundle connectionHint) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A fix restored from the bundle or already received is kept; only a missing one is
        // replaced, and it may stay null if the client has no last location.
        if (lastLocation == null) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(locationClient);
            lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
            updateLastLocation();
        }
        if (locationClient != null) {
            locationClient.connect();
        }
        if (requestingLocationUpdates) {
            startLocationUpdates();
        }
    }
    /**
     * Asks the client to reconnect; onConnected runs again when that succeeds.
     */
    @Override
    public final void onConnectionSuspended(int cause) {
        Log.i("autentico_log", "Connection Suspended");
        locationClient.connect();
    }
    /**
     * Handles only the first failure. With a resolution it starts the resolution activity under
     * request code 0, which onActivityResult does not act on; without one it shows the Play
     * services error dialog. A failure to send the resolution is ignored, and connectionResolving
     * stays true either way.
     */
    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        if (connectionResolving) {
            return;
        }
        if (result.hasResolution()) {
            try {
                connectionResolving = true;
                if(result.hasResolution()) {
                    startIntentSenderForResult(result.resolution.getIntentSender(), 0, null, 0, 0, 0);
                }
            } catch (IntentSender.SendIntentException e) {
            }
        } else {
            GoogleApiAvailability.getInstance().getErrorDialog(this, result.errorCode, 0, null).show();
            connectionResolving = true;
        }
    }
    /**
     * Request code 10 comes from the location-settings resolution in startLocationUpdates.
     * Accepting it restarts updates when coordinates are still unknown; cancelling sets
     * resolutionCancelled so the dialog is not offered again until the next tag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (isBlank(latitude) || isBlank(longitude)) {
                            startLocationUpdates();
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        resolutionCancelled = true;
                        break;
                }
                break;
        }
    }
    /**
     * Each fix refreshes the coordinate strings. After an online scan, the first fix also sends
     * the stored offline scans and uploads the current scan with real coordinates; copying the
     * coordinates into the previous fields then turns this off until the next online scan.
     */
    @Override
    public final void onLocationChanged(Location location) {

        //Log in console
        Log.i("autentico_log", "onLocationChanged");
        lastLocation = location;
        lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        updateLastLocation();
        try {
            Log.i("autentico_log","x prec: "+previousLatitude);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        try
        {
            Log.i("autentico_log","y prec: "+previousLongitude);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        try
        {
            Log.i("autentico_log","x: "+this.latitude);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        try
        {
            Log.i("autentico_log","y: "+this.longitude);
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        // True only while both previous fields still hold the "0" set by processTagData and the
        // current ones are not "0".
        if(previousLatitude=="0" && previousLongitude=="0" && this.latitude!="0" && this.longitude!="0")
        {
            previousLatitude=this.latitude;
            previousLongitude=this.longitude;

            //leggo le possibili entry esistenti nel db per inviarle

            try {
                // The loop treats the list as six strings per stored row and steps by 6: a list of
                // twelve entries gives two uploads, from i = 0 and from i = 6.
                LectureDbHelper mDatabaseHelper = new LectureDbHelper(this);
                ArrayList<String> dataDatabase = mDatabaseHelper.getAllLectures();
                int limit = dataDatabase.size();

                String TAG="autentico_log";
                for(int i=0;i<limit;i+=6)
                {
                    Log.i(TAG, "DATO NUMERO: "+String.valueOf(i/6));
                    Log.i(TAG, String.valueOf(dataDatabase.get(i+0)));
                    Log.i(TAG, String.valueOf(dataDatabase.get(i+1)));
                    Log.i(TAG, String.valueOf(dataDatabase.get((i+2))));
                    Log.i(TAG, String.valueOf(dataDatabase.get((i+3))));
                    Log.i(TAG, String.valueOf(dataDatabase.get((i+4))));
                    Log.i(TAG, String.valueOf(dataDatabase.get((i+5))));
                    //carico il dato sul database del server
                    LocationUploadTask locationUploadTask = new LocationUploadTask(getApplicationContext());
                    // Entries are passed in the order i, i+2, i+3, i+1, i+5, i+4, which puts the
                    // stored fields in the same argument positions as the live upload below; every
                    // row is sent with the current productUrl.
                    locationUploadTask.execute(
                            String.valueOf(dataDatabase.get(i+0)), //tagID - String
                            String.valueOf(dataDatabase.get(i+2)), //Longitude - String
                            String.valueOf(dataDatabase.get(i+3)), //Latitude - String
                            String.valueOf(dataDatabase.get(i+1)), //Date - String
                            String.valueOf(dataDatabase.get(i+5)),
                            String.valueOf(dataDatabase.get(i+4)),
                            productUrl);
                }

                // Empties the table once every row has been handed to an upload task, so the next
                // flush does not send the same rows again.
                mDatabaseHelper.deleteAll();


            }
            catch (NullPointerException e)
            {
                // A NullPointerException from the helper or its list is logged as there being no
                // stored offline readings; the live upload below still runs.
                e.printStackTrace();
                Log.i("autentico_log","Non sono presenti letture offline salvate in locale.");}


            Log.i("autentico_log","Secondo inserimento!");

            //carico il dato sul database del server
            LocationUploadTask locationUploadTask = new LocationUploadTask(getApplicationContext());
            // Uploads the current scan with the coordinates of this fix; the id falls back to "2",
            // the same value logout stores, when no user id is saved.
            locationUploadTask.execute(
                    tagUid, //tagID - String
                    this.latitude, //Longitude - String
                    this.longitude, //Latitude - String
                    this.utcDate, //Date - String
                    preferences.getStringOrDefault("id_logged","2"), //IdImei - String
                    "0", //idUser - String
                    productUrl);
        }

    }
    /**
     * Back first closes an open drawer and only otherwise goes to the default handling.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Besides inflating the menu, recolours the drawer header each time the options menu is
     * created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The header gets the side background, and each direct TextView child gets the colour from
        // keys[15]; views nested deeper inside the header are not reached by the loop.
        LinearLayout header = (LinearLayout) findViewById(R.id.nav_header_main);
        header.setBackground(getResources().getDrawable(R.drawable.side_nav_bar));

            int childCount = header.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View v = header.getChildAt(i);

            if (v instanceof TextView) {
                ((TextView) v).setTextColor(Color.parseColor(preferences.getString(preferences.keys[15])));
            }
        }
        // Returning true shows the inflated menu.
        return true;
    }
    /**
     * The credits item opens the credits address from the string resources in an external viewer;
     * every item, credits included, still goes on to the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_credits)
        {
            //prendo il riferimento dallo strings.xml
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getResources().getString(R.string.web_site_credits)));
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Each drawer item opens a screen, opens a web page or logs out, and the drawer is closed
     * afterwards in every case. showFragment ignores a request for a fragment class that is
     * already shown, so picking the current screen again does nothing.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem i) {
        // Flip through the navigation drawer items
        int id = i.getItemId();

        if (id == R.id.nav_lettura) {
            showFragment(new MainFragment(),false);
        } else if (id == R.id.nav_segnala) {
            ReportFragment segnalaFragment = new ReportFragment();
            Bundle args = new Bundle();
            // Both values may still be null if no tag has been processed yet; the fragment gets
            // them as they are.
            args.putString("gbl_percorso",productUrl);
            args.putString("last_id",tagUid);
            // Before any scan, producerName and productName are null, and an empty producerName
            // has no first letter. The exception is caught, and the fragment then gets only the
            // path and the id.
            try {
                args.putString("producer",
                        producerName.substring(0, 1).toUpperCase() + producerName.substring(1));
                args.putString("product", productName.toUpperCase());
            }catch (NullPointerException | StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            segnalaFragment.setArguments(args);
            showFragment(segnalaFragment,false);
        } else if (id == R.id.nav_produttori) {
            // Opens the contacts address from the string resources in an external viewer.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getResources().getString(R.string.web_site_contacts)));
            startActivity(intent);
        } else if(id == R.id.nav_login) {
            LoginFragment loginFragment = new LoginFragment();
            showFragment(loginFragment,false);
        } else if(id == R.id.nav_logout) {
            //Log out
            Toast.makeText(getApplicationContext(),"Sloggato con successo!!", Toast.LENGTH_SHORT).show();
            // Logout clears the logged flag, shows the login item instead of logout, and
            // overwrites the stored identity with guest values.
            preferences.setLogged(false);
            //cambio group menu
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.getMenu().getItem(2).setVisible(true); //set login item
            navigationView.getMenu().getItem(3).setVisible(false); //set logout item

            //set di base di nome cognome ed email
            preferences.saveString("id_logged","2");
            preferences.saveString("nome_logged","Utente");
            preferences.saveString("cognome_logged","non registrato");
            preferences.saveString("email_logged","guest@email.com");
            preferences.saveString("passw_logged","");

            //set nome e cognome e email giusti
            View header = navigationView.getHeaderView(0);
            // The header is updated in place before the restart below rebuilds the whole screen.
            View layoutDatiAccount = header.findViewById(R.id.nav_header_main);
            TextView tvNomeCognome = (TextView) layoutDatiAccount.findViewById(R.id.tv_header_full_name);
            tvNomeCognome.setText(preferences.getString("nome_logged").concat(" ").concat(preferences.getString("cognome_logged")));

            TextView tvEmail =(TextView) layoutDatiAccount.findViewById(R.id.tv_header_email);
            tvEmail.setText(preferences.getString("email_logged"));



            // Restarts the activity with its original intent and no animation to rebuild the UI.
            // The tag extra is dropped, so a launch from a tag is not read and uploaded again.
            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.removeExtra(NfcAdapter.EXTRA_TAG);
            finish();
            startActivity(intent);

        } else if (id == R.id.nav_verifica_nfc) {
            NfcVerificationFragment verificaNFCfragment = new NfcVerificationFragment();
            showFragment(verificaNFCfragment,false);
        } else if (id == R.id.nav_share) {
            showFragment(new ShareFragment(), false);
        }
        // Runs after every item, including logout, where the activity is already finishing.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }
    /**
     * Sets the title on the support action bar installed in onCreate.
     */
    public final void setToolbarTitle(String title) {
        getDelegate().getSupportActionBar().setTitle(title);
    }
    /**
     * Takes a View so it can be bound as a click handler. When NFC is missing or turned off it
     * opens the wireless settings and finishes this activity, so the user has to start the app
     * again after turning NFC on.
     */
    public void verificaNFC(View view) {

        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            // start NFC mode operation
            Toast.makeText(getApplicationContext(), "NFC attivo!", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "Attiva il lettore NFC e riavvia l'applicazione Vignaverde NFC", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            startActivity(intent);

            MainActivity.this.finish();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Check for available Google Play Services.
        checkPlayServices(this);
        // Updates restart only when locationClient is connected, requestLocationAccess has set the
        // request flag, and no coordinates are known yet.
        if (locationClient.isConnected() && requestingLocationUpdates) {
            if (isBlank(latitude) || isBlank(longitude)) {
                startLocationUpdates();
            }
        }
        // A PendingIntent for this same activity with SINGLE_TOP, so tags seen while the activity
        // is in front come back through onNewIntent on this instance instead of starting another
        // one. Null filters and tech lists make the dispatch take every tag; onPause disables it
        // again.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }
    /**
     * Stops location updates only when the client is connected, and always releases NFC foreground
     * dispatch, which the platform requires before the activity is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (locationClient.isConnected()) {
            stopLocationUpdates();
            Log.i("autentico_log", "Stop location on Pause!");
        }
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }
    /**
     * Resets the location-prompt state so each new tag can ask for location again, extracts the
     * tag id into tagUid, hands the payload to processTagData, and returns the NDEF messages of
     * the intent. For a tag intent without NDEF messages processTagData is not called at all, and
     * a single message with an empty record is returned instead.
     */
    private NdefMessage[] buildNdefMessages(Intent intent) {
        resolutionCancelled = false;
        readyForLocationUpdate = true;
        // Parse the intent
        NdefMessage[] msgs = null;
        String action = intent.getAction();
        // A null action returns null and changes nothing besides the two flags set above.
        if (action != null) {
            if (action.equals(NfcAdapter.ACTION_TAG_DISCOVERED) || action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
                Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                // Only the first NDEF message of the intent is examined for the id and payload.
                NdefMessage msg = rawMsgs != null ? (NdefMessage) rawMsgs[0] : null;
                if(msg!=null)
                {
                    // Each id byte becomes two lowercase hex digits, so bytes 0x04 and 0xA1 give
                    // "04a1"; processTagData derives its key from this string and isKnownTag
                    // compares it.
                    byte[] idb = ((Tag) intent.getExtras().getParcelable("android.nfc.extra.TAG")).getId();
                    StringBuilder id = new StringBuilder();
                    for (byte b : idb) {
                        id.append(toHex(b));
                    }
                    this.tagUid = id.toString();
                    Log.i("autentico_log",this.tagUid);

                    //leggo nei record
                    if(msg.getRecords().length > 1)
                    {
                        // The second record's payload, turned into text with the platform default
                        // charset, is the encrypted tag data; processTagData first drops its first
                        // three characters.
                        String url = new String(msg.getRecords()[1].getPayload());
                        Log.i("autentico_log",url);
                        this.processTagData(url);
                    }else{
                        // A message with a single record gets this fixed text instead, which
                        // processTagData handles like any other payload.
                        this.processTagData("100-100-100-0-0");
                        Log.i("autentico_log","100 ac");
                    }
                }

                // Copies every raw message into the returned array.
                if (rawMsgs != null) {
                    Log.i("autentico_log", "raw null");
                    msgs = new NdefMessage[rawMsgs.length];
                    for (int i = 0; i < rawMsgs.length; i++) {
                        msgs[i] = (NdefMessage) rawMsgs[i];
                    }
                } else {
                    Log.i("autentico_log", "unknow");

                    // Unknown tag type
                    byte[] empty = new byte[0];
                    byte[] id = new byte[0];

                    // An intent with no NDEF messages gets one record of type TNF_UNKNOWN with
                    // empty type, id and payload in place of the messages.
                    NdefRecord record =  new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, id, empty);
                    NdefMessage altomatic_msg = new NdefMessage(new NdefRecord[] {record});
                    msgs = new NdefMessage[] {altomatic_msg};
                }
            } else {
                // Any other action finishes the activity; onCreate reaches this when a tag extra
                // comes with a different action, such as ACTION_TECH_DISCOVERED.
                finish();
            }
        }
        return msgs;
    }
    /**
     * ACTION_NDEF_DISCOVERED and ACTION_TAG_DISCOVERED, which foreground dispatch delivers for
     * every tag, lead to processTagData. The tech branch reads the tag without processing it.
     */
    @Override
    public void onNewIntent(Intent intent) {

        String action = intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) ||
                NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) ||
                NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {

            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {

                Tag tagRead = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

                if(tagRead != null){

                    // Must precede buildNdefMessages, whose processTagData call reads the
                    // tagAuthentic that readTag sets.
                    readTag(tagRead);
                    Log.i("autentico_log","lettura tag da app aperta");
                    buildNdefMessages(intent);

                    String type = intent.getType();
                    // NdefReaderTask runs only for intents whose MIME type is text/plain; any
                    // other type is only logged.
                    if ("text/plain".equals(type)) {
                        new NdefReaderTask().execute(tagRead);
                    } else {
                        Log.d("autentico_log", "Wrong mime type: " + type);
                    }
                }
            } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {

                // In case we would still use the Tech Discovered Intent
                Tag tagRead = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

                if(tagRead != null){

                    readTag(tagRead);

                    // NdefReaderTask runs once if the tag lists the Ndef technology; the tech list
                    // holds class names, hence the comparison with Ndef.class.getName().
                    String[] techList = tagRead.getTechList();
                    String searchedTech = Ndef.class.getName();

                    for (String tech : techList) {
                        if (searchedTech.equals(tech)) {
                            new NdefReaderTask().execute(tagRead);
                            break;
                        }
                    }
                }

            }
            else{

                try{
                    Tag tagRead;
                    tagRead =  intent.getExtras().getParcelable(NfcAdapter.EXTRA_TAG);

                    if(tagRead != null){

                        readTag(tagRead);
                        byte[] idb = tagRead.getId();
                        StringBuilder id = new StringBuilder();

                        for (byte b : idb) {
                            id.append(toHex(b));
                        }

                        Log.i("autentico_log",id.toString());
                        showErrorScreen();
                    }
                }catch (NullPointerException e)
                {
                    showErrorScreen();
                    e.printStackTrace();
                }
            }

            try{
                Tag tag = ((Tag) intent.getExtras().getParcelable("android.nfc.extra.TAG"));
                byte[] idb = tag.getId();
                StringBuilder id = new StringBuilder();
                for (byte b : idb) {
                    id.append(toHex(b));
                }

            }
            catch(NullPointerException e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * True when there is an active network that is connected or connecting; no active network, or
     * a NullPointerException during the lookup, gives false. processTagData uses it to choose
     * between the online and offline paths.
     */
    private boolean hasNetwork() {
        try
        {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            return isConnected;
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Formats one byte as two lowercase hex digits. A negative byte is shifted into 0..255 first:
     * -1 becomes 255, giving "f" and "f", so "ff"; 10 gives "0" and "a", so "0a".
     */
    private static String toHex(byte id) {
        int value = id;
        if (id < 0) {
            value += 256;
        }
        String result = "";
        result = result + Integer.toHexString(value / 16);
        result = result + Integer.toHexString(value % 16);
        return result;
    }
    /**
     * Turns the tag payload into product data. The key is derived from tagUid, the payload is
     * decrypted and validated, and its dash-separated fields set the product fields; the online
     * path then loads product URLs, starts ProductLoadTask, sends stored scans and uploads this
     * one, while the offline path stores the scan locally and shows the offline screen. An
     * unauthenticated tag, an invalid result or a GeneralSecurityException shows the error screen.
     */
    private void processTagData(String rawTagData) {
        // tagAuthentic is consumed here and cleared at once, so a second call needs a new readTag
        // before it can pass.
        if (tagAuthentic) {
            tagAuthentic = false;

            Log.i("autentico_log", "autenticato tag vero!");
            String productUid, onlineStatus = "KO", offlineStatus = "KO";

            // Each pass removes the first occurrence of the current first character, which is that
            // character itself, so three passes drop three characters: "abcDATA" becomes "DATA".
            for(int i=0;i<3;i++){
                rawTagData=rawTagData.replaceFirst(String.valueOf(rawTagData.charAt(0)),"");
            }

            Log.i("autentico_log",rawTagData);

            try {
                // A null id, or one that is not 14 or 16 hex characters (7 or 8 bytes), yields the
                // key "fake".
                if(tagUid != null) {
                    int lenghTagUid = tagUid.length();
                    if (lenghTagUid == 14 || lenghTagUid == 16) {
                        String[] tagUids;

                        if (lenghTagUid == 14) {
                            tagUids = new String[7];
                        } else {
                            tagUids = new String[8];
                        }

                        int tagsId = 0;
                        // Splits the id into two-character pairs: a 16-character id gives 8 pairs,
                        // a 14-character one 7.
                        for (int i = 0; i < tagUid.length(); i += 2) {
                            tagUids[tagsId] = String.valueOf(tagUid.charAt(i)) + String.valueOf(tagUid.charAt(i + 1));
                            tagsId++;
                        }
                        //riordino le coppie di cifre dell'uid
                        switch (Integer.parseInt(tagUids[3], 16) / 40) {
                            // The fourth pair read as hex gives 0 to 255, and dividing by 40 gives
                            // 0 to 6, so one of these seven cases always applies; for example "7f"
                            // gives 127 / 40 = 3. Each case reorders the pairs with its own
                            // sequence of ArrayUtils reverse and swap calls, and every index used
                            // is below 7, valid for both lengths.
                            case 0:
                                ArrayUtils.reverse(tagUids);
                                break;
                            case 1:
                                ArrayUtils.reverse(tagUids);
                                ArrayUtils.swap(tagUids, 2, 5);
                                break;
                            case 2:
                                ArrayUtils.swap(tagUids, 1, 6);
                                ArrayUtils.reverse(tagUids);
                                ArrayUtils.swap(tagUids, 2, 4);
                                break;
                            case 3:
                                ArrayUtils.swap(tagUids, 0, 5);
                                ArrayUtils.swap(tagUids, 4, 5);
                                ArrayUtils.reverse(tagUids);
                                break;
                            case 4:
                                ArrayUtils.reverse(tagUids);
                                ArrayUtils.swap(tagUids, 2, 6);
                                ArrayUtils.swap(tagUids, 1, 4);
                                break;
                            case 5:
                                ArrayUtils.swap(tagUids, 1, 2);
                                ArrayUtils.reverse(tagUids);
                                ArrayUtils.swap(tagUids, 2, 4);
                                break;
                            case 6:
                                ArrayUtils.swap(tagUids, 2, 5);
                                ArrayUtils.swap(tagUids, 5, 6);
                                ArrayUtils.reverse(tagUids);
                                break;
                            default:
                                break;
                        }
                        // Joins the reordered pairs back into a key with the same length as the
                        // id.
                        productUid = "";
                        for (int t = 0; t < tagUids.length; t++) {
                            productUid += tagUids[t];
                        }
                    } else {
                        productUid = "fake";
                    }
                }
                else
                {
                    productUid = "fake";
                }
                // TagCipher.decrypt next uses this key on the stripped payload; a
                // GeneralSecurityException from it ends at the error screen in the catch below.
                Log.i("autentico_log",productUid);
                //rawtagdata --> codice sul tag
                //productuid --> il codice basato sull'id del tag calcolato
                String dec = TagCipher.decrypt(productUid, rawTagData);
                // TagDataValidator decides whether the decrypted text is usable; only a valid
                // result is split, and the code after the split reads fields 0 to 4.
                TagDataValidator dc = new TagDataValidator(dec);
                if (dc.isValid()) {

                    // Before splitting, one exact decrypted value is replaced by another fixed
                    // value, and otherwise a tag id accepted by isKnownTag replaces the decrypted
                    // text with a fixed value.
                    if(dec.equals("1-vinoop1-caucau-2016-81"))
                        dec = "1-bolgheri-cmgratta-2017-58";
                    else
                        if(isKnownTag())
                            dec = "1-rossomont-cmpoggio-2016-58";

                    // Fields by position: 0 category, 1 product code, 2 producer code, 4 product
                    // number; field 3 is not read, and the year is a fixed text.
                    String[] dataProduct = dec.split("-");
                    // A tag whose product code is "ugoft" and whose version byte formats as "2a"
                    // gets its product and producer codes rewritten before the mapping below.
                    if(dataProduct[1].equals("ugoft") && toHex(tagVersion).equals("2a")) {
                        dataProduct[1] = "bolgheri";
                        dataProduct[2] = "cmgratta";
                    }

                    //Ottengo la data
                    utcDate = String.valueOf(new Timestamp(System.currentTimeMillis()));

                    productCategory = dataProduct[0];
                    productYear = "ANNO NON DISPONIBILE";
                    productNumber = dataProduct[4];
                    // Keeps the raw product code; the switch below replaces dataProduct[1] with
                    // its display name.
                    wineSlug = dataProduct[1];

                    // Known product codes become a two-line display name; an unknown code is shown
                    // as it is.
                    switch (dataProduct[1])
                    {
                        case "bolgheri":
                            dataProduct[1] = "BOLGHERI\n" +
                                    "BOLGHERI ROSSO DOC";
                            break;
                        case "grattabrs":
                            dataProduct[1] = "CANTINA SECONDA BOLGHERI ROSSO SUPERIORE\n"+
                                             "BOLGHERI ROSSO SUPERIORE DOC" ;
                            break;
                        case "rossomont":
                            dataProduct[1] = "ROSSO DI MONTALCINO\n"+
                                             "ROSSO DI MONTALCINO DOC";
                            break;
                        case "brunellom":
                            dataProduct[1] = "BRUNELLO DI MONTALCINO\n" +
                                             "BRUNELLO DI MONTALCINO DOCG";
                            break;
                        case "brunellomr":
                            dataProduct[1] = "BRUNELLO DI MONTALCINO RISERVA\n"+
                                             "BRUNELLO DI MONTALCINO RISERVA DOCG";
                            break;
                        case "pgglmb":
                            dataProduct[1] = "POGGIO LOMBRONE\n"+
                                             "POGGIO LOMBRONE DOCG";
                            break;
                        case "albll":
                            dataProduct[1] = "L'ALBERELLO\n" +
                                             "BOLGHERI ROSSO SUPERIORE DOC";
                            break;
                        case "bolbio":
                            dataProduct[1] = "BOLGHERI ROSSO BIO\n" +
                                             "BOLGHERI ROSSO BIO";
                            break;
                        case "ugoft":
                            dataProduct[1] = "UGOLFORTE\n" +
                                             "BRUNELLO DI MONTALCINO DOCG";
                            break;
                        default:
                            break;
                    }
                    productName = dataProduct[1];
                    // Producer codes map to display names the same way; unknown codes pass through
                    // unchanged.
                    switch (dataProduct[2])
                    {
                        case "cmcastello":
                            dataProduct[2] = "CANTINA PRIMA";
                            break;
                        case "cmgratta":
                            dataProduct[2] = "CANTINA SECONDA";
                            break;
                        case "cmpoggio":
                            dataProduct[2] = "CANTINA TERZA";
                            break;
                        case "cmgiorgio":
                            dataProduct[2] = "CANTINA QUARTA";
                            break;
                        default:
                            break;
                    }
                    producerName = dataProduct[2];
                    //if internet connection is active
                    if(hasNetwork() == true)
                    {
                        // Field 4 is parsed as an integer; a positive value is sent as the product
                        // id and anything else as 0, so "58" sends 58 and "0" or "-3" sends 0.
                        // loadProductUrls also sets photoUrl, which the task below receives.
                        if(Integer.parseInt(dataProduct[4]) > 0)
                            productUrl = loadProductUrls(Integer.parseInt(dataProduct[4]));
                        else
                            productUrl = loadProductUrls(0);

                        // Arguments in order: tag id, product URL, photo URL, language code and
                        // tag text. The task runs asynchronously, and the code goes on without
                        // waiting for it.
                        ProductLoadTask task = new ProductLoadTask(this);
                        task.execute(
                                tagUid,
                                productUrl,
                                photoUrl,
                                languageCode,
                                tagText);

                        onlineStatus = "OK";
                    }
                    else
                    //else (if no connection)
                    {
                        //insert database query
                        LectureDbHelper mDatabaseHelper = new LectureDbHelper(this);

                        // Refreshes the coordinate strings from the last fix or from
                        // LocationManager before they are stored.
                        updateLastLocation();

                        String uid,date,longitude,latitude,id_imei,id_user;

                        // Only when both are null do they get the placeholder text, which then
                        // stays in the fields until updateLastLocation finds a fix.
                        if(this.latitude == null && this.longitude == null)
                        {
                            this.longitude = "NO_LOCATION_DATA_OFFLINE_MODE";
                            this.latitude = "NO_LOCATION_DATA_OFFLINE_MODE";
                        }

                        uid = tagUid;
                        date = this.utcDate;
                        // this.latitude goes into the longitude column and this.longitude into the
                        // latitude column; the live uploads also pass this.latitude in the
                        // longitude position, so flushed rows line up with them.
                        longitude = this.latitude;
                        latitude = this.longitude;
                        id_user = "0";
                        // The stored id falls back to "2" when no user id is saved, as in the live
                        // uploads.
                        id_imei= preferences.getStringOrDefault("id_logged","2");

                        // Each offline scan becomes one row of the lecture table; the flushes in
                        // onLocationChanged and in the online path below read all rows and then
                        // delete them.
                        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

                        ContentValues contentValues = new ContentValues();
                        contentValues.put("uid", uid);
                        contentValues.put("date", date);
                        contentValues.put("longitude", longitude);
                        contentValues.put("latitude", latitude);
                        contentValues.put("id_user", id_user);
                        contentValues.put("imei", id_imei);

                        db.insert("lecture", null, contentValues);

                        db.close();

                        Log.i("autentico_log","prodotto rilevato e connessione internet non attiva! ");

                        // ScanData gets the mapped display values; its getStatus decides below
                        // between the offline product screen and the error screen.
                        offlineProduct = new ScanData(
                                productCategory,
                                productName,
                                producerName,
                                productYear,
                                productNumber);

                        offlineStatus = offlineProduct.getStatus();

                        Toast.makeText(this, "Il tag \u00E8 autentico, per avere tutti i dati connetti il dispositivo a internet!", Toast.LENGTH_SHORT).show();
                    }

                    // onlineStatus is "OK" only when the online branch ran. The offline branch
                    // leaves it "KO" and decides by offlineStatus instead.
                    if (onlineStatus.equals("OK")) {
                        // Setting both previous coordinates to "0" arms the block in
                        // onLocationChanged. The first fix after this scan uploads the scan again
                        // with real coordinates and flushes the queued offline rows.
                        previousLatitude = "0";
                        previousLongitude = "0";

                        // The client may not exist yet here; it is built on demand so that the
                        // connect and the startLocationUpdates call below have a client.
                        if (locationClient == null) {
                            buildGoogleApiClient();
                            Log.i("autentico_log","Before InsertDatabaseTask GoogleApiClient build!");
                        }

                        // connect is asynchronous, so the updateLastLocation right after it can
                        // only use lastLocation or the LocationManager fallback.
                        if (!locationClient.isConnected())
                        {
                            locationClient.connect();
                            Log.i("autentico_log","Before InsertDatabaseTask GoogleApiClient connect!");
                            updateLastLocation();
                        }

                        try {

                            // Same flush as in onLocationChanged: stored offline scans are sent
                            // with the current productUrl, and the table is then emptied.
                            LectureDbHelper mDatabaseHelper = new LectureDbHelper(this);
                            ArrayList<String> dataDatabase = mDatabaseHelper.getAllLectures();
                            int limit = dataDatabase.size();

                            String TAG="autentico_log";
                            for(int i=0;i<limit;i+=6)
                            {
                                Log.i(TAG, "DATO NUMERO: "+String.valueOf(i/6));
                                Log.i(TAG, String.valueOf(dataDatabase.get(i+0)));
                                Log.i(TAG, String.valueOf(dataDatabase.get(i+1)));
                                Log.i(TAG, String.valueOf(dataDatabase.get((i+2))));
                                Log.i(TAG, String.valueOf(dataDatabase.get((i+3))));
                                Log.i(TAG, String.valueOf(dataDatabase.get((i+4))));
                                Log.i(TAG, String.valueOf(dataDatabase.get((i+5))));
                                //carico il dato sul database del server
                                LocationUploadTask locationUploadTask = new LocationUploadTask(getApplicationContext());
                                locationUploadTask.execute(
                                        String.valueOf(dataDatabase.get(i+0)), //tagID - String
                                        String.valueOf(dataDatabase.get(i+2)), //Longitude - String
                                        String.valueOf(dataDatabase.get(i+3)), //Latitude - String
                                        String.valueOf(dataDatabase.get(i+1)), //Date - String
                                        String.valueOf(dataDatabase.get(i+5)),
                                        String.valueOf(dataDatabase.get(i+4)),
                                        productUrl);
                            }

                            mDatabaseHelper.deleteAll();


                        }
                        catch (NullPointerException e)
                        {
                            e.printStackTrace();
                            Log.i("autentico_log","Non sono presenti letture offline salvate in locale.");}


                        //carico il dato sul database del server
                        LocationUploadTask locationUploadTask = new LocationUploadTask(getApplicationContext());
                        // The current scan is uploaded here with whatever coordinates are known
                        // now, which may be null or the offline placeholder. onLocationChanged
                        // sends it again once a fix arrives.
                        locationUploadTask.execute(
                                tagUid, //tagID - String
                                this.latitude, //Longitude - String
                                this.longitude, //Latitude - String
                                this.utcDate, //Date - String
                                preferences.getStringOrDefault("id_logged","2"), //IdImei - String
                                "0", //idUser - String
                                productUrl);

                        // Starts updates so that the next fix reaches onLocationChanged while the
                        // "0" markers are set.
                        startLocationUpdates();

                    }
                    else {
                        // offlineStatus comes from ScanData.getStatus. Only "OK_OFF" shows
                        // the offline product screen, which is added to the back stack; any other
                        // status shows the error screen.
                        if (offlineStatus.equals("OK_OFF")) {

                            // The bundle keys below are what OfflineProductFragment receives;
                            // db_percorso carries the product number field.
                            offlineProduct.extras = new Bundle();
                            offlineProduct.extras.putString("tag_id_product", offlineProduct.productCategory);
                            offlineProduct.extras.putString("tag_name", offlineProduct.productName);
                            offlineProduct.extras.putString("tag_prod_name", offlineProduct.producerName);
                            offlineProduct.extras.putString("year_product", offlineProduct.productYear);
                            offlineProduct.extras.putString("db_percorso", offlineProduct.productNumber);
                            OfflineProductFragment offlineProductFragment = new OfflineProductFragment();
                            offlineProductFragment.setArguments(offlineProduct.extras);

                            // Added to the back stack, and showFragment replaces the screen with
                            // this class even when one is already shown.
                            showFragment(offlineProductFragment, true);
                        }
                        else    //else it will return an error message
                        {
                            showErrorScreen();
                        }
                    }
                }
                else {
                    // An invalid decrypted text shows the error screen without storing or
                    // uploading anything.
                    Log.i("autentico_log", "Il tag non \u00E8 autentico e conforme al nostro standard!");
                    showErrorScreen();
                }
            } catch (GeneralSecurityException e) {
                showErrorScreen();
                e.printStackTrace();
            }
        } else {
            // A tag that TagReadTask did not authenticate goes straight to the error screen;
            // nothing is decrypted, stored or uploaded.
            showErrorScreen();
        }
    }
    /**
     * Checks tagUid against a fixed list by exact, case-sensitive string equality. tagUid is built
     * by toHex in lowercase, the same form as the entries; a null tagUid is simply not found, and
     * any exception also yields false.
     */
    private boolean isKnownTag()
    {
        try{
            List<String> knownTags = Arrays.asList(
                    "e0040150d385f3b6",
                    "e0040150d385f897",
                    "e0040150d385f75c",
                    "e0040150d385f3aa",
                    "e0040150d385f3b1",
                    "e0040150d385e548",
                    "e0040150d385ea27",
                    "e0040150d385f282",
                    "e0040150d385e409",
                    "e0040150d385e543",
                    "e0040150d385f27b",
                    "e0040150d385eef1",
                    "e0040150d385df3e",
                    "e0040150d385edc2",
                    "e0040150d385da78",
                    "e0040150d385e8f0",
                    "e0040150d385ea33",
                    "e0040150d385df45",
                    "e0040150d385d731",
                    "e0040150d385dbad",
                    "e0040150d385e8eb",
                    "e0040150d385e415",
                    "e0040150d385df39",
                    "e0040150d385dba7",
                    "e0040150d385d654",
                    "e0040150d385dba2",
                    "e0040150d385da73",
                    "e0040150d385d48e",
                    "e0040150d385d489",
                    "e0040150d385d72c",
                    "e0040150d385d95b",
                    "e0040150d385de19",
                    "e0040150d385d56e",
                    "e0040150d385d57a",
                    "e0040150d385d495",
                    "e0040150d385dce4",
                    "e0040150d385d956",
                    "e0040150d385eeeb",
                    "e0040150d385e410",
                    "e0040150d385de1e",
                    "e0040150d385d573",
                    "e0040150d385d94f",
                    "e0040150d385dce9",
                    "e0040150d385e1b3",
                    "e0040150d385d81e",
                    "e0040150d385d825",
                    "e0040150d385e2ec",
                    "e0040150d385d82a",
                    "e0040150d385e1bf",
                    "e0040150d385e1b8",
                    "e0040150d385edba",
                    "e0040150d385e8f7",
                    "e0040150d385e2f3",
                    "e0040150d385e076",
                    "e0040150d385f287",
                    "e0040150d385e68a",
                    "e0040150d385e7c2",
                    "e0040150d385e2e7",
                    "e0040150d385e53c",
                    "e0040150d385e7bb",
                    "e0040150d385eb72",
                    "e0040150d385f025",
                    "e0040150d385f158",
                    "e0040150d385e683",
                    "e0040150d385eb6b",
                    "e0040150d385eb77",
                    "e0040150d385eca5",
                    "e0040150d385eca0",
                    "e0040150d385f9e1",
                    "e0040150d385e7c7",
                    "e0040150d385f031",
                    "e0040150d385f02a",
                    "e0040150d385fb21",
                    "e0040150d385feb8",
                    "e0040150d385f164",
                    "e0040150d385f637",
                    "e0040150d385f4f8",
                    "e0040150d385f15d",
                    "e0040150d385f9ed",
                    "e0040150d385ffec",
                    "e0040150d385f632",
                    "e0040150d385f62b",
                    "e0040150d385f4f1",
                    "e0040150d386036f",
                    "e0040150d3860374",
                    "e0040150d385fb1c",
                    "e0040150d385febd",
                    "e0040150d385fff8",
                    "e0040150d385f9e8",
                    "e0040150d38604aa",
                    "e0040150d3860256",
                    "e0040150d386012a",
                    "e0040150d386053e",
                    "e0040150d385fff1",
                    "e0040150d38604a5",
                    "e0040150d386040d",
                    "e0040150d386011e",
                    "e0040150d3860539",
                    "e0040150d385fd8e",
                    "e0040150d385fd82",
                    "e0040150d385e070",
                    "e0040150d386025b",
                    "e0040150d385ea2c",
                    "e0040150d385fc56",
                    "e0040150d385f770",
                    "e0040150d3860125",
                    "e0040150d385f8b2",
                    "e0040150d385fd89",
                    "e0040150d385f8a6",
                    "e0040150d385f8ab",
                    "e0040150d385f76b",
                    "e0040150d385fc4f",
                    "e0040150d385f3c0",
                    "e0040150d385f777",
                    "e0040150d385edd0",
                    "e0040150d385ea3b",
                    "e0040150d385f291",
                    "e0040150d385eef9",
                    "e0040150d385e423",
                    "e0040150d385ea42",
                    "e0040150d385f3c5",
                    "e0040150d385edc9",
                    "e0040150d385e8ff",
                    "e0040150d385f28a",
                    "e0040150d385f296",
                    "e0040150d385ef05",
                    "e0040150d385ea36",
                    "e0040150d385e41e",
                    "e0040150d385ef00",
                    "e0040150d385e906",
                    "e0040150d385e8fa",
                    "e0040150d385df58",
                    "e0040150d385da87",
                    "e0040150d385da8e",
                    "e0040150d385e086",
                    "e0040150d385e08b",
                    "e0040150d385e557",
                    "e0040150d385e552",
                    "e0040150d385dbbb",
                    "e0040150d385d660",
                    "e0040150d385df4c",
                    "e0040150d385e07e",
                    "e0040150d385da82",
                    "e0040150d385e085",
                    "e0040150d385dbb4",
                    "e0040150d385d837",
                    "e0040150d385d73f",
                    "e0040150d385d830",
                    "e0040150d385dbaf",
                    "e0040150d385d961",
                    "e0040150d385dcef",
                    "e0040150d385dcf6",
                    "e0040150d385d65b",
                    "e0040150d385d499",
                    "e0040150d385d57e",
                    "e0040150d385dcf7",
                    "e0040150d385de24",
                    "e0040150d385e2f9",
                    "e0040150d385d73a",
                    "e0040150d385d82b",
                    "e0040150d385d49e",
                    "e0040150d385de30",
                    "e0040150d385dcfc",
                    "e0040150d385e1cb",
                    "e0040150d385d95c",
                    "e0040150d385d968",
                    "e0040150d385e7cd",
                    "e0040150d385d584",
                    "e0040150d385e7c8",
                    "e0040150d385eb7d",
                    "e0040150d385e1c6",
                    "e0040150d385e2fe",
                    "e0040150d385eb85",
                    "e0040150d385ecac",
                    "e0040150d385f16b",
                    "e0040150d385e69c",
                    "e0040150d385eb8a",
                    "e0040150d385e690",
                    "e0040150d385f4ff",
                    "e0040150d385e7d4",
                    "e0040150d385ecb3",
                    "e0040150d385f170",
                    "e0040150d385f03d",
                    "e0040150d385e695",
                    "e0040150d385ecb8",
                    "e0040150d385f639",
                    "e0040150d385feca",
                    "e0040150d385fb2e",
                    "e0040150d385fb27",
                    "e0040150d385d64f",
                    "e0040150d385f646",
                    "e0040150d385f038",
                    "e0040150d385f9ff",
                    "e0040150d385fffe",
                    "e0040150d385f50a",
                    "e0040150d385f503",
                    "e0040150d385fb33",
                    "e0040150d385f63f",
                    "e0040150d38604b0",
                    "e0040150d386037b",
                    "e0040150d385f9f4",
                    "e0040150d385f9fa",
                    "e0040150d385fc68",
                    "e0040150d385fecf",
                    "e0040150d3860268",
                    "e0040150d385fd8f",
                    "e0040150d3860414",
                    "e0040150d385fd96",
                    "e0040150d3860003",
                    "e0040150d3860380",
                    "e0040150d385fc63",
                    "e0040150d385fc5c",
                    "e0040150d3860546",
                    "e0040150d386026f",
                    "e0040150d3860419",
                    "e0040150d385f8bf",
                    "e0040150d38604ac",
                    "e0040150d385ede1",
                    "e0040150d3860137",
                    "e0040150d385f2a3",
                    "e0040150d385f3d2",
                    "e0040150d385fd9b",
                    "e0040150d385f8b8",
                    "e0040150d385f778",
                    "e0040150d385eddc",
                    "e0040150d385edd5",
                    "e0040150d385ea47",
                    "e0040150d385f783",
                    "e0040150d385e90c",
                    "e0040150d385ef12",
                    "e0040150d385ea4f",
                    "e0040150d385ef06",
                    "e0040150d385ef0d",
                    "e0040150d385e430",
                    "e0040150d385ea4e",
                    "e0040150d385e437",
                    "e0040150d385e42b",
                    "e0040150d385e563",
                    "e0040150d385e56a",
                    "e0040150d385dbcd",
                    "e0040150d385df59",
                    "e0040150d385df60",
                    "e0040150d385e55e",
                    "e0040150d385df65",
                    "e0040150d385e097",
                    "e0040150d385da94",
                    "e0040150d385d74b",
                    "e0040150d385da9b",
                    "e0040150d385d66b",
                    "e0040150d385dbc1",
                    "e0040150d385e092",
                    "e0040150d385dbc8",
                    "e0040150d385d752",
                    "e0040150d385d843",
                    "e0040150d385d4af",
                    "e0040150d385d590",
                    "e0040150d385d83e",
                    "e0040150d385d672",
                    "e0040150d385d746",
                    "e0040150d385de3e",
                    "e0040150d385de37",
                    "e0040150d385dd09",
                    "e0040150d385d4aa",
                    "e0040150d385d666",
                    "e0040150d385dd02",
                    "e0040150d385e1d9",
                    "e0040150d385d96f",
                    "e0040150d385d595",
                    "e0040150d385e1d2",
                    "e0040150d385d97b",
                    "e0040150d385e7e1",
                    "e0040150d385d974",
                    "e0040150d385e30c",
                    "e0040150d385d84a",
                    "e0040150d385eb8b",
                    "e0040150d385e305",
                    "e0040150d385e6a7",
                    "e0040150d385eb98",
                    "e0040150d385e1de",
                    "e0040150d385e6a3",
                    "e0040150d385ecbf",
                    "e0040150d385e7db",
                    "e0040150d385ecc6",
                    "e0040150d385e311",
                    "e0040150d385f64c",
                    "e0040150d385eb90",
                    "e0040150d385f17e",
                    "e0040150d385ecba",
                    "e0040150d385f183",
                    "e0040150d385f04b",
                    "e0040150d385fb42",
                    "e0040150d385f651",
                    "e0040150d385f177",
                    "e0040150d385f044",
                    "e0040150d385fb3b",
                    "e0040150d385f050",
                    "e0040150d385fa06",
                    "e0040150d385fb36",
                    "e0040150d385f511",
                    "e0040150d385fa0d",
                    "e0040150d385f516",
                    "e0040150d386000b",
                    "e0040150d385fa01",
                    "e0040150d3860012",
                    "e0040150d386027f",
                    "e0040150d3860388",
                    "e0040150d385fed6",
                    "e0040150d385fedd",
                    "e0040150d3860550",
                    "e0040150d3860148",
                    "e0040150d3860017",
                    "e0040150d3860141",
                    "e0040150d385fc72",
                    "e0040150d386027a",
                    "e0040150d3860422",
                    "e0040150d385fee2",
                    "e0040150d385fda6",
                    "e0040150d38604b5",
                    "e0040150d3860273",
                    "e0040150d385f8cf",
                    "e0040150d385fc6d",
                    "e0040150d3765e83",
                    "e0040150d38604bc",
                    "e0040150d385fc79",
                    "e0040150d385f3e9",
                    "e0040150d385fdad",
                    "e0040150d385f792",
                    "e0040150d385f8ca",
                    "e0040150d385f3dd",
                    "e0040150d385f2b9",
                    "e0040150d385f3e4",
                    "e0040150d385edec",
                    "e0040150d385f78d",
                    "e0040150d385f2ad",
                    "e0040150d385f2b4",
                    "e0040150d385ef23",
                    "e0040150d385ea5f",
                    "e0040150d385ef1b",
                    "e0040150d385ede6",
                    "e0040150d385e91e",
                    "e0040150d385edf3",
                    "e0040150d385e923",
                    "e0040150d385ea5a",
                    "e0040150d385e43b",
                    "e0040150d385ef17",
                    "e0040150d385e57b",
                    "e0040150d385e447",
                    "e0040150d385e442",
                    "e0040150d385d5a3",
                    "e0040150d385d761",
                    "e0040150d385d984",
                    "e0040150d385d67b",
                    "e0040150d385dbd4",
                    "e0040150d385d674",
                    "e0040150d385d755",
                    "e0040150d385d75c",
                    "e0040150d385d97d",
                    "e0040150d385d59c",
                    "e0040150d385d989",
                    "e0040150d385dd12",
                    "e0040150d385e315",
                    "e0040150d385d4bd",
                    "e0040150d385d858",
                    "e0040150d385de4c",
                    "e0040150d385d4b6",
                    "e0040150d385d853",
                    "e0040150d385e1e1",
                    "e0040150d385d84c",
                    "e0040150d385e31a",
                    "e0040150d385e320",
                    "e0040150d385dd17",
                    "e0040150d385de47",
                    "e0040150d385e1e6",
                    "e0040150d385e7f1",
                    "e0040150d385e1ee",
                    "e0040150d385eba1",
                    "e0040150d385e6b7",
                    "e0040150d385e7ea",
                    "e0040150d385eccf",
                    "e0040150d385e6b0",
                    "e0040150d385e7f6",
                    "e0040150d385e6bd",
                    "e0040150d385eba6",
                    "e0040150d385f189",
                    "e0040150d385f18e",
                    "e0040150d385f528",
                    "e0040150d385f195",
                    "e0040150d385f055",
                    "e0040150d385f061",
                    "e0040150d385ecd4",
                    "e0040150d385f65c",
                    "e0040150d385fa11",
                    "e0040150d385f520",
                    "e0040150d385f663",
                    "e0040150d385fb4d",
                    "e0040150d385f05a",
                    "e0040150d385fb52",
                    "e0040150d385fa18",
                    "e0040150d385fee8",
                    "e0040150d385fb45",
                    "e0040150d386001d",
                    "e0040150d385fa1d",
                    "e0040150d3860426",
                    "e0040150d3860022",
                    "e0040150d386038c",
                    "e0040150d3860557",
                    "e0040150d385feed",
                    "e0040150d37666b4",
                    "e0040150d3860288",
                    "e0040150d3860391",
                    "e0040150d3860157",
                    "e0040150d38604be",
                    "e0040150d38604c3",
                    "e0040150d386028f",
                    "e0040150d385fdbb",
                    "e0040150d3860283",
                    "e0040150d385fdaf",
                    "e0040150d385fdb6",
                    "e0040150d3860152",
                    "e0040150d3766203",
                    "e0040150d385fc7c",
                    "e0040150d385fc83",
                    "e0040150d385f8df",
                    "e0040150d385f8d8",
                    "e0040150d385f79c",
                    "e0040150d385f7a3",
                    "e0040150d385f3f2",
                    "e0040150d385f3f9",
                    "e0040150d385f3ed",
                    "e0040150d385f797",
                    "e0040150d385ef30",
                    "e0040150d385f2c3",
                    "e0040150d385edf5",
                    "e0040150d385f2be",
                    "e0040150d385ef25",
                    "e0040150d385ef2c",
                    "e0040150d385edfc",
                    "e0040150d385ee02",
                    "e0040150d385ea67",
                    "e0040150d385e92c",
                    "e0040150d385ea6e",
                    "e0040150d385e58a",
                    "e0040150d385e933",
                    "e0040150d385e583",
                    "e0040150d385e0b2",
                    "e0040150d385e576",
                    "e0040150d385e450",
                    "e0040150d385df79",
                    "e0040150d385e457",
                    "e0040150d385e0b7",
                    "e0040150d385e0aa",
                    "e0040150d385e57e",
                    "e0040150d385df70",
                    "e0040150d385df85",
                    "e0040150d385dbe1",
                    "e0040150d385e44b",
                    "e0040150d385daab",
                    "e0040150d385e56f",
                    "e0040150d385dabb",
                    "e0040150d385dbe8",
                    "e0040150d385dbed",
                    "e0040150d385df80",
                    "e0040150d385d767",
                    "e0040150d385df77",
                    "e0040150d385d5ae",
                    "e0040150d385dab4",
                    "e0040150d385d991",
                    "e0040150d385d76e",
                    "e0040150d385d68d",
                    "e0040150d385d5b3",
                    "e0040150d385d686",
                    "e0040150d385d996",
                    "e0040150d385d762",
                    "e0040150d385dd1f",
                    "e0040150d385d865",
                    "e0040150d385de60",
                    "e0040150d385de59",
                    "e0040150d385d681",
                    "e0040150d385d860",
                    "e0040150d385d4c6",
                    "e0040150d385de54",
                    "e0040150d385dd2b",
                    "e0040150d385d4cb",
                    "e0040150d385e1fa",
                    "e0040150d385e6c3",
                    "e0040150d385dd24",
                    "e0040150d385e1ff",
                    "e0040150d385e32c",
                    "e0040150d385e325",
                    "e0040150d385e6c8",
                    "e0040150d385ece6",
                    "e0040150d385e1f3",
                    "e0040150d385e802",
                    "e0040150d385f065",
                    "e0040150d385eba9",
                    "e0040150d385fb57",
                    "e0040150d385f66e",
                    "e0040150d385ebae",
                    "e0040150d385f673",
                    "e0040150d385f198",
                    "e0040150d385fa27",
                    "e0040150d385f1a4",
                    "e0040150d385fb5c",
                    "e0040150d385f06c",
                    "e0040150d385f532",
                    "e0040150d385f071",
                    "e0040150d385fefe",
                    "e0040150d385fef7",
                    "e0040150d3860033",
                    "e0040150d385fa22",
                    "e0040150d385f537",
                    "e0040150d3860436",
                    "e0040150d385fb63",
                    "e0040150d386002c",
                    "e0040150d385ff03",
                    "e0040150d3860290",
                    "e0040150d3860038",
                    "e0040150d3860297",
                    "e0040150d386029c",
                    "e0040150d386015f",
                    "e0040150d385fdc3",
                    "e0040150d386039c",
                    "e0040150d386016b",
                    "e0040150d385fc97",
                    "e0040150d385fdca",
                    "e0040150d385f8f3",
                    "e0040150d386055e",
                    "e0040150d38604cb",
                    "e0040150d385fc8b",
                    "e0040150d385fc90",
                    "e0040150d385f7ab",
                    "e0040150d37667df",
                    "e0040150d3860166",
                    "e0040150d385f8ec",
                    "e0040150d385f7b0",
                    "e0040150d385f3fa",
                    "e0040150d385f2cb",
                    "e0040150d385f2d2",
                    "e0040150d385f406",
                    "e0040150d385f2d7",
                    "e0040150d385ea81",
                    "e0040150d385e947",
                    "e0040150d385ea7a",
                    "e0040150d385e597",
                    "e0040150d385e464",
                    "e0040150d385e93b",
                    "e0040150d385e0cb",
                    "e0040150d385e0c6",
                    "e0040150d385ea75",
                    "e0040150d385e458",
                    "e0040150d385e592",
                    "e0040150d385e45f",
                    "e0040150d385dbf5",
                    "e0040150d385df8d",
                    "e0040150d385e0bf",
                    "e0040150d385dac8",
                    "e0040150d385df94",
                    "e0040150d385dbfc",
                    "e0040150d385e09e",
                    "e0040150d385d680",
                    "e0040150d385daa6",
                    "e0040150d385df6b",
                    "e0040150d385e0a3",
                    "e0040150d385dbd9",
                    "e0040150d385d86e",
                    "e0040150d385d99e",
                    "e0040150d385d691",
                    "e0040150d385d772",
                    "e0040150d385d5b8",
                    "e0040150d385d4d6",
                    "e0040150d385d5bd",
                    "e0040150d385d9a3",
                    "e0040150d385d873",
                    "e0040150d385d87a",
                    "e0040150d385fa2e",
                    "e0040150d385dd38",
                    "e0040150d385de72",
                    "e0040150d385e207",
                    "e0040150d385de6d",
                    "e0040150d385de67",
                    "e0040150d385e33e",
                    "e0040150d385d9aa",
                    "e0040150d385dd31",
                    "e0040150d385e6d0",
                    "e0040150d385e816",
                    "e0040150d385e339",
                    "e0040150d385e80f",
                    "e0040150d385dd3d",
                    "e0040150d385e80a",
                    "e0040150d385f67c",
                    "e0040150d385e20c",
                    "e0040150d385e6d5",
                    "e0040150d385f1b1",
                    "e0040150d385e6dc",
                    "e0040150d385ecf2",
                    "e0040150d385eceb",
                    "e0040150d385f07f",
                    "e0040150d385f540",
                    "e0040150d385f681",
                    "e0040150d385ebc3",
                    "e0040150d385fa30",
                    "e0040150d385fa3d",
                    "e0040150d385ebbb",
                    "e0040150d385fa36",
                    "e0040150d385f1a5",
                    "e0040150d385f1ac",
                    "e0040150d385fb71",
                    "e0040150d3860046",
                    "e0040150d385fb6a",
                    "e0040150d385f07a",
                    "e0040150d385f072",
                    "e0040150d385fb65",
                    "e0040150d385f545",
                    "e0040150d385ff0d",
                    "e0040150d38602ad",
                    "e0040150d3860568",
                    "e0040150d385ff06",
                    "e0040150d386017c",
                    "e0040150d38602a1",
                    "e0040150d38602a8",
                    "e0040150d386003a",
                    "e0040150d3860041",
                    "e0040150d38603a2",
                    "e0040150d3860170",
                    "e0040150d385f902",
                    "e0040150d385f8fc",
                    "e0040150d385fdda",
                    "e0040150d385ff12",
                    "e0040150d38604d6",
                    "e0040150d386043b",
                    "e0040150d385fc9b",
                    "e0040150d385f7ba",
                    "e0040150d385fdd3",
                    "e0040150d3860177",
                    "e0040150d385f8f7",
                    "e0040150d385fca0",
                    "e0040150d385ef44",
                    "e0040150d385f415",
                    "e0040150d385e94d",
                    "e0040150d385ea86",
                    "e0040150d385ee23",
                    "e0040150d385ef50",
                    "e0040150d385e46f",
                    "e0040150d385ee1e",
                    "e0040150d385e5a3",
                    "e0040150d385ee16",
                    "e0040150d385e5aa",
                    "e0040150d385e953",
                    "e0040150d385e46a",
                    "e0040150d385dc0a",
                    "e0040150d385d788",
                    "e0040150d385dad7",
                    "e0040150d385e59e",
                    "e0040150d385df9e",
                    "e0040150d385dad8",
                    "e0040150d385d6a2",
                    "e0040150d385dad0",
                    "e0040150d385d69a",
                    "e0040150d385d5cd",
                    "e0040150d385d783",
                    "e0040150d385d77c",
                    "e0040150d385d4dd",
                    "e0040150d385d4e4",
                    "e0040150d376632f",
                    "e0040150d385d5c7",
                    "e0040150d385d885",
                    "e0040150d385d87e",
                    "e0040150d385d9af",
                    "e0040150d385dd45",
                    "e0040150d385e347",
                    "e0040150d385de7a",
                    "e0040150d385de73",
                    "e0040150d385e819",
                    "e0040150d385de7f",
                    "e0040150d385dd3e",
                    "e0040150d385e215",
                    "e0040150d385dd4a",
                    "e0040150d385e6df",
                    "e0040150d385e6e5",
                    "e0040150d385e826",
                    "e0040150d37666a7",
                    "e0040150d385ecfa",
                    "e0040150d385e34c",
                    "e0040150d385e6eb",
                    "e0040150d385e0d1",
                    "e0040150d385e0d6",
                    "e0040150d385e948",
                    "e0040150d385dfa3",
                    "e0040150d385ea8e",
                    "e0040150d385dadd",
                    "e0040150d385e81e",
                    "e0040150d385ed01",
                    "e0040150d385ebd2",
                    "e0040150d385f1b4",
                    "e0040150d385f08a",
                    "e0040150d385ebcb",
                    "e0040150d385f551",
                    "e0040150d385f68c",
                    "e0040150d385f1c0",
                    "e0040150d385f1bb",
                    "e0040150d385f083",
                    "e0040150d385f08f",
                    "e0040150d385f69e",
                    "e0040150d385fa41",
                    "e0040150d385fb75",
                    "e0040150d385f556",
                    "e0040150d385f1d1",
                    "e0040150d385fb87",
                    "e0040150d385fa52",
                    "e0040150d385f691",
                    "e0040150d385fa4d",
                    "e0040150d3860064",
                    "e0040150d385f6a4",
                    "e0040150d385fa46",
                    "e0040150d385ff28",
                    "e0040150d385fb81",
                    "e0040150d386005d",
                    "e0040150d38604e3",
                    "e0040150d385f55c",
                    "e0040150d385f568",
                    "e0040150d3860058",
                    "e0040150d385fb8c",
                    "e0040150d3860449",
                    "e0040150d385ff23",
                    "e0040150d38602c2",
                    "e0040150d38602ca",
                    "e0040150d385fdf4",
                    "e0040150d385fdfb",
                    "e0040150d385fa57",
                    "e0040150d385ff2f",
                    "e0040150d3860575",
                    "e0040150d385fcc0",
                    "e0040150d38603b0",
                    "e0040150d385f91d",
                    "e0040150d3860197",
                    "e0040150d386018c",
                    "e0040150d385fdef",
                    "e0040150d3860191",
                    "e0040150d385f434",
                    "e0040150d385f305",
                    "e0040150d385f7e2",
                    "e0040150d385fcbb",
                    "e0040150d385f428",
                    "e0040150d385f918",
                    "e0040150d385f300",
                    "e0040150d385ef69",
                    "e0040150d385f42f",
                    "e0040150d385ee3d",
                    "e0040150d385f2f9",
                    "e0040150d385f7dd",
                    "e0040150d385ee36",
                    "e0040150d385eaa8",
                    "e0040150d385ef62",
                    "e0040150d385e968",
                    "e0040150d385e975",
                    "e0040150d385e96d",
                    "e0040150d385e0f6",
                    "e0040150d385eaa3",
                    "e0040150d385dc28",
                    "e0040150d385e5c2",
                    "e0040150d385eaad",
                    "e0040150d385e490",
                    "e0040150d385dfc2",
                    "e0040150d385daef",
                    "e0040150d385e0f0",
                    "e0040150d385dc1d",
                    "e0040150d385e48a",
                    "e0040150d385e48b",
                    "e0040150d385dfbe",
                    "e0040150d385d79d",
                    "e0040150d385dfb7",
                    "e0040150d385d6b4",
                    "e0040150d385d6bc",
                    "e0040150d385daf6",
                    "e0040150d385d4f5",
                    "e0040150d385dc24",
                    "e0040150d385d797",
                    "e0040150d385d5e5",
                    "e0040150d385d89d",
                    "e0040150d385d4fc",
                    "e0040150d385d9d4",
                    "e0040150d385d5de",
                    "e0040150d385d8a4",
                    "e0040150d385d9cd",
                    "e0040150d385dd64",
                    "e0040150d385dd5d",
                    "e0040150d385e234",
                    "e0040150d385de91",
                    "e0040150d385dd69",
                    "e0040150d385de9d",
                    "e0040150d385de98",
                    "e0040150d385e365",
                    "e0040150d385e239",
                    "e0040150d385e36a",
                    "e0040150d385e704",
                    "e0040150d385e839",
                    "e0040150d385e6ff",
                    "e0040150d385e70b",
                    "e0040150d385ed1e",
                    "e0040150d385ebef",
                    "e0040150d385ebe8",
                    "e0040150d385ed16",
                    "e0040150d385e845",
                    "e0040150d385e83e",
                    "e0040150d385f0ac",
                    "e0040150d385fba1",
                    "e0040150d385fb94",
                    "e0040150d385f1df",
                    "e0040150d385fa5f",
                    "e0040150d385f6b2",
                    "e0040150d3860072",
                    "e0040150d385fa65",
                    "e0040150d385f576",
                    "e0040150d385fb99",
                    "e0040150d386006b",
                    "e0040150d385fa6c",
                    "e0040150d385f1da",
                    "e0040150d385f571",
                    "e0040150d385f0a1",
                    "e0040150d385f1d2",
                    "e0040150d385f0a7",
                    "e0040150d385f6ad",
                    "e0040150d385ff35",
                    "e0040150d385ff3c",
                    "e0040150d386044f",
                    "e0040150d386057d",
                    "e0040150d38604e9",
                    "e0040150d38603b5",
                    "e0040150d38601a7",
                    "e0040150d386019f",
                    "e0040150d38602d8",
                    "e0040150d385fcd0",
                    "e0040150d37667d8",
                    "e0040150d386019a",
                    "e0040150d385f92e",
                    "e0040150d38602cd",
                    "e0040150d385fe05",
                    "e0040150d385f7f4",
                    "e0040150d385fccb",
                    "e0040150d385fe00",
                    "e0040150d385f929",
                    "e0040150d385f922",
                    "e0040150d385f439",
                    "e0040150d385f440",
                    "e0040150d385f7e8",
                    "e0040150d385f7ef",
                    "e0040150d385f311",
                    "e0040150d385f30a",
                    "e0040150d385ef7b",
                    "e0040150d385ef74",
                    "e0040150d385ee48",
                    "e0040150d385ee4f",
                    "e0040150d385ef6f",
                    "e0040150d385eab5",
                    "e0040150d385e5d5",
                    "e0040150d385ee43",
                    "e0040150d385eaba",
                    "e0040150d385e981",
                    "e0040150d385e4a3",
                    "e0040150d385e97c",
                    "e0040150d385e5d0",
                    "e0040150d385e497",
                    "e0040150d385e5c9",
                    "e0040150d385e104",
                    "e0040150d385dfc9",
                    "e0040150d385e0fd",
                    "e0040150d385e49e",
                    "e0040150d385db03",
                    "e0040150d385dfd1",
                    "e0040150d385dc30",
                    "e0040150d385db0a",
                    "e0040150d385dc37",
                    "e0040150d385d6c5",
                    "e0040150d385d502",
                    "e0040150d385dafe",
                    "e0040150d385d7a8",
                    "e0040150d385d6c0",
                    "e0040150d385dc2b",
                    "e0040150d385d5eb",
                    "e0040150d385d507",
                    "e0040150d385d7a3",
                    "e0040150d385d9df",
                    "e0040150d385d9e4",
                    "e0040150d385dea3",
                    "e0040150d385d8ae",
                    "e0040150d385d5f0",
                    "e0040150d385dd6e",
                    "e0040150d385d8b3",
                    "e0040150d385e375",
                    "e0040150d385e370",
                    "e0040150d385dea8",
                    "e0040150d385e37c",
                    "e0040150d385dd73",
                    "e0040150d385e23e",
                    "e0040150d385e243",
                    "e0040150d385e24a",
                    "e0040150d385e84a",
                    "e0040150d385e716",
                    "e0040150d385e851",
                    "e0040150d385e70f",
                    "e0040150d385ebfa",
                    "e0040150d385e857",
                    "e0040150d385ed28",
                    "e0040150d385e71a",
                    "e0040150d385ed2d",
                    "e0040150d385f1e5",
                    "e0040150d385ebff",
                    "e0040150d385f57e",
                    "e0040150d385f0b2",
                    "e0040150d385f1ea",
                    "e0040150d385f6b9",
                    "e0040150d385f0b7",
                    "e0040150d385f6c6",
                    "e0040150d385f583",
                    "e0040150d385f589",
                    "e0040150d385f6be",
                    "e0040150d385fba5",
                    "e0040150d385fbac",
                    "e0040150d385fa70",
                    "e0040150d385fa77",
                    "e0040150d385ff40",
                    "e0040150d385ff48",
                    "e0040150d3860076",
                    "e0040150d386007e",
                    "e0040150d3860083",
                    "e0040150d385ff4d",
                    "e0040150d38603c0",
                    "e0040150d38604ed",
                    "e0040150d38602e3",
                    "e0040150d3860459",
                    "e0040150d38601b2",
                    "e0040150d3860581",
                    "e0040150d38601ad",
                    "e0040150d385fe17",
                    "e0040150d385fce3",
                    "e0040150d38602de",
                    "e0040150d385fe12",
                    "e0040150d385f936",
                    "e0040150d385fe0b",
                    "e0040150d385fcde",
                    "e0040150d385fcd7",
                    "e0040150d385f7fa",
                    "e0040150d385f93d",
                    "e0040150d385f801",
                    "e0040150d385f31b",
                    "e0040150d385f322",
                    "e0040150d385f452",
                    "e0040150d385f44b",
                    "e0040150d385f316",
                    "e0040150d385f446",
                    "e0040150d385ef85",
                    "e0040150d385ee59",
                    "e0040150d385ef80",
                    "e0040150d385eacc",
                    "e0040150d385e993",
                    "e0040150d385ee54",
                    "e0040150d385e987",
                    "e0040150d385eac0",
                    "e0040150d385e98e",
                    "e0040150d385eac7",
                    "e0040150d385e5da",
                    "e0040150d385e5e1",
                    "e0040150d385e4a8",
                    "e0040150d385e10e",
                    "e0040150d385e4af",
                    "e0040150d385e115",
                    "e0040150d385e109",
                    "e0040150d385dfe2",
                    "e0040150d385db15",
                    "e0040150d385dc41",
                    "e0040150d385dfd6",
                    "e0040150d385dfdb",
                    "e0040150d385d6d3",
                    "e0040150d385d7b5",
                    "e0040150d385dc3c",
                    "e0040150d385d5fa",
                    "e0040150d385db10",
                    "e0040150d385d8bb",
                    "e0040150d385d5f5",
                    "e0040150d385deb0",
                    "e0040150d385d8c0",
                    "e0040150d385debc",
                    "e0040150d385d7b0",
                    "e0040150d385d50a",
                    "e0040150d385d9ec",
                    "e0040150d385d6ce",
                    "e0040150d385e389",
                    "e0040150d385e71c",
                    "e0040150d385dd87",
                    "e0040150d385d50f",
                    "e0040150d385e85f",
                    "e0040150d385e728",
                    "e0040150d385d9f1",
                    "e0040150d385dd7b",
                    "e0040150d385ec06",
                    "e0040150d385deb5",
                    "e0040150d385dd80",
                    "e0040150d385ed33",
                    "e0040150d385e864",
                    "e0040150d385e382",
                    "e0040150d385f0bd",
                    "e0040150d385e257",
                    "e0040150d385ec0b",
                    "e0040150d385e250",
                    "e0040150d385e723",
                    "e0040150d385f0c2",
                    "e0040150d385f1f0",
                    "e0040150d385e858",
                    "e0040150d385ed38",
                    "e0040150d385f59a",
                    "e0040150d385fbb6",
                    "e0040150d385f58e",
                    "e0040150d385f1fc",
                    "e0040150d385f0c9",
                    "e0040150d3860088",
                    "e0040150d38602f6",
                    "e0040150d385f595",
                    "e0040150d385ff52",
                    "e0040150d385f6d1",
                    "e0040150d385f1f5",
                    "e0040150d386045f",
                    "e0040150d385f6ca",
                    "e0040150d385fa82",
                    "e0040150d385f6d6",
                    "e0040150d38602ea",
                    "e0040150d38603c7",
                    "e0040150d38602f1",
                    "e0040150d38601b9",
                    "e0040150d385fbbc",
                    "e0040150d38601c0",
                    "e0040150d385fa86",
                    "e0040150d386045a",
                    "e0040150d385f951",
                    "e0040150d38603c2",
                    "e0040150d38601c5",
                    "e0040150d385ff57",
                    "e0040150d386008d",
                    "e0040150d385f80e",
                    "e0040150d385f45f",
                    "e0040150d385f945",
                    "e0040150d385fe1e",
                    "e0040150d385fcea",
                    "e0040150d385fe25",
                    "e0040150d385f32f",
                    "e0040150d385f45a",
                    "e0040150d385fcf1",
                    "e0040150d385f94a",
                    "e0040150d385ef99",
                    "e0040150d385f32a",
                    "e0040150d385fce5",
                    "e0040150d385f809",
                    "e0040150d385e9a4",
                    "e0040150d385ee69",
                    "e0040150d385f323",
                    "e0040150d385ef8d",
                    "e0040150d385e5ef",
                    "e0040150d385ead1",
                    "e0040150d385e123",
                    "e0040150d385ef94",
                    "e0040150d385ee62",
                    "e0040150d385ead6",
                    "e0040150d385e998",
                    "e0040150d385e5ea",
                    "e0040150d385e99d",
                    "e0040150d385eadd",
                    "e0040150d385e4bd",
                    "e0040150d385e117",
                    "e0040150d385dc4a",
                    "e0040150d385d7c1",
                    "e0040150d385e4b8",
                    "e0040150d385d606",
                    "e0040150d385e11e",
                    "e0040150d385dff0",
                    "e0040150d385d7ba",
                    "e0040150d385d5ff",
                    "e0040150d385dfe4",
                    "e0040150d385d51b",
                    "e0040150d385dfeb",
                    "e0040150d385da02",
                    "e0040150d385dc51",
                    "e0040150d385e394",
                    "e0040150d385dd97",
                    "e0040150d385d6de",
                    "e0040150d385d514",
                    "e0040150d385d8d1",
                    "e0040150d385e72f",
                    "e0040150d385d8ca",
                    "e0040150d385e86b",
                    "e0040150d385e734",
                    "e0040150d385ec11",
                    "e0040150d385debf",
                    "e0040150d385dd92",
                    "e0040150d385ed4b",
                    "e0040150d385ec16",
                    "e0040150d385e261",
                    "e0040150d385f208",
                    "e0040150d385decc",
                    "e0040150d385e267",
                    "e0040150d385f0d4",
                    "e0040150d385f6de",
                    "e0040150d385f20d",
                    "e0040150d385ed3f",
                    "e0040150d385e399",
                    "e0040150d385e870",
                    "e0040150d385ed44",
                    "e0040150d385fa8c",
                    "e0040150d385f6e3",
                    "e0040150d385f201",
                    "e0040150d385ec1d",
                    "e0040150d385fbc7",
                    "e0040150d385fa98",
                    "e0040150d385fa91",
                    "e0040150d3860098",
                    "e0040150d385f5a1",
                    "e0040150d385f0cd",
                    "e0040150d385f0d9",
                    "e0040150d385fbc2",
                    "e0040150d385f5a6",
                    "e0040150d385ff62",
                    "e0040150d38603c9",
                    "e0040150d386058c",
                    "e0040150d385fbce",
                    "e0040150d386009f",
                    "e0040150d3860460",
                    "e0040150d38604fa",
                    "e0040150d38601cb",
                    "e0040150d38601d2",
                    "e0040150d385ff69",
                    "e0040150d38602fd",
                    "e0040150d385fcfc",
                    "e0040150d385fe31",
                    "e0040150d38601c6",
                    "e0040150d385fcf7",
                    "e0040150d3860304",
                    "e0040150d385f959",
                    "e0040150d385f95e",
                    "e0040150d385f821",
                    "e0040150d385f334",
                    "e0040150d38602f8",
                    "e0040150d385fe2c",
                    "e0040150d385f46c",
                    "e0040150d385f815",
                    "e0040150d385f81c",
                    "e0040150d385ee7a",
                    "e0040150d385ee73",
                    "e0040150d385f952",
                    "e0040150d385f465",
                    "e0040150d385e9aa",
                    "e0040150d385f33b",
                    "e0040150d385e601",
                    "e0040150d385ee6e",
                    "e0040150d385ef9f",
                    "e0040150d385eae4",
                    "e0040150d385efa6",
                    "e0040150d385e5fb",
                    "e0040150d385e134",
                    "e0040150d385eae9",
                    "e0040150d385e9af",
                    "e0040150d385dc62",
                    "e0040150d385ef9a",
                    "e0040150d385db2f",
                    "e0040150d37667d3",
                    "e0040150d385e4ce",
                    "e0040150d385e4c2",
                    "e0040150d385e128",
                    "e0040150d385db36",
                    "e0040150d385d6e3",
                    "e0040150d385e4c9",
                    "e0040150d385e12f",
                    "e0040150d385dc56",
                    "e0040150d385dda0",
                    "e0040150d385d608",
                    "e0040150d385dff5",
                    "e0040150d385dc5b",
                    "e0040150d385dd99",
                    "e0040150d385d7c6",
                    "e0040150d385db2a",
                    "e0040150d385decd",
                    "e0040150d385ded4",
                    "e0040150d385dda6",
                    "e0040150d385d524",
                    "e0040150d385d60e",
                    "e0040150d385d8df",
                    "e0040150d385d51c",
                    "e0040150d385deda",
                    "e0040150d385e270",
                    "e0040150d385d8d8",
                    "e0040150d385e87b",
                    "e0040150d385e3a8",
                    "e0040150d385da09",
                    "e0040150d385e887",
                    "e0040150d385e3a3",
                    "e0040150d385e880",
                    "e0040150d385da10",
                    "e0040150d385e749",
                    "e0040150d385e73d",
                    "e0040150d385e742",
                    "e0040150d385ed59",
                    "e0040150d385e275",
                    "e0040150d385ec2b",
                    "e0040150d385f0dc",
                    "e0040150d385ed52",
                    "e0040150d385f217",
                    "e0040150d385f210",
                    "e0040150d385f6ee",
                    "e0040150d385ec24",
                    "e0040150d385d9fb",
                    "e0040150d385dec0",
                    "e0040150d385db1e",
                    "e0040150d385dec7",
                    "e0040150d385db25",
                    "e0040150d385d6d7",
                    "e0040150d385ee10",
                    "e0040150d385ef38",
                    "e0040150d385e940",
                    "e0040150d385f401",
                    "e0040150d385ee09",
                    "e0040150d385ef3f",
                    "e0040150d385dbf0",
                    "e0040150d385d777",
                    "e0040150d385dacf",
                    "e0040150d385dac3",
                    "e0040150d385d4d1",
                    "e0040150d385f19f",
                    "e0040150d385e331",
                    "e0040150d385e7fd",
                    "e0040150d385ebb5",
                    "e0040150d385f29e",
                    "e0040150d385ecda",
                    "e0040150d385ecdf",
                    "e0040150d385f410",
                    "e0040150d385ef4b",
                    "e0040150d385f0e3",
                    "e0040150d385c78f",
                    "e0040150d385f2e5",
                    "e0040150d385f21c",
                    "e0040150d385f3cd",
                    "e0040150d3860263",
                    "e0040150d385fca7",
                    "e0040150d385f7bf",
                    "e0040150d3860132",
                    "e0040150d385f77c"
            );
            if(knownTags.contains(tagUid))
                return true;
            else
                return false;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Blocking POST of the product id to the product service, over a client built from the
     * keystore in the raw resource, answered by a JSON array. Each element overwrites productUrl
     * and photoUrl from its servername, so the last element wins; an empty array or any exception
     * leaves the earlier values and returns the current productUrl, which is null before the first
     * successful call.
     */
    private String loadProductUrls(int productId) {
        // Allows network work on the calling thread, which is the UI thread when called from
        // processTagData; the policy stays in effect for that thread afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // TlsCertSocketFactory builds the client from a key store read from the raw resource, and
        // this happens on every call.
        HttpClient httpClient = TlsCertSocketFactory.createHttpClient(TlsCertSocketFactory.loadKeyStore(this.getResources().openRawResource(R.raw.autentico )));

        HttpEntity httpEntity;
        HttpPost httpPost = new HttpPost("https://api.tag-service.example/percorsogenerale/jSonGetDatiIstanza.php");
        try
        {
            //lista id
            List<BasicNameValuePair> nameValuePairs;
            // The form body has a single field, id.
            nameValuePairs = new ArrayList<BasicNameValuePair>(1);

            //id prodotto
            nameValuePairs.add(new BasicNameValuePair("id", Integer.toString(productId)));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            //Execute HTTP Post Request
            HttpResponse response = httpClient.execute(httpPost);
            httpEntity = response.getEntity();

            // The whole response body is read into one string before it is parsed.
            String readParam = readStream(httpEntity.getContent()).toString();

            //inizializzo root json array
            JSONArray jsonArray = new JSONArray(readParam);

            for (int i = 0, il = jsonArray.length(); i < il; i++)
            {
                JSONObject json = jsonArray.getJSONObject(i);
                String endUrlParam = "";

                // Any language other than "it" adds "en/" to the product path; photoUrl has no
                // language part.
                if(languageCode.equals("it")==false){
                    endUrlParam = "en/";
                }

                //Build prductUrl
                productUrl = "https://" + json.getString("servername") + "/autentico-json-new/"+endUrlParam;

                //Build photoUrl
                photoUrl = "https://" + json.getString("servername") + "/uploads/photo/";
                Log.i("autentico_log",productUrl);
                Log.i("autentico_log",String.valueOf(productId));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return productUrl;
    }
    /**
     * True for null, an empty or whitespace-only string, and the text "null", which is what
     * String.valueOf gives for a null reference.
     */
    private static boolean isBlank(String value) {
        return value == null || value.equals("") || value.equals("null") || value.trim().equals("")
                || value.length() == 0 || value.isEmpty();
    }
    /**
     * Reads the stream line by line and appends "\n" after each line, including the last, so
     * "a\nb" becomes "a\nb\n". An IOException stops reading and returns what was read so far.
     */
    private static StringBuilder readStream(InputStream inputStream) {

        StringBuilder sb = new StringBuilder();
        String line;
        BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));

        try
        {
            while ((line = r.readLine()) != null)
            {
                sb.append(line).append("\n");
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return sb;
    }
    /**
     * Builds locationClient with this activity as its connection and failure listener, then
     * configures locationRequest. Called from onCreate, and again from processTagData when
     * locationClient is null.
     */
    private synchronized void buildGoogleApiClient() {
        Log.i("location-update", "Building GoogleApiClient");
        // The builder's listener lists, API map and scope sets are filled directly, and the
        // checkNotNull calls guard the values added to them.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        Preconditions.checkNotNull(this, "Listener must not be null");
        builder.connectionCallbacks.add(this);
        Preconditions.checkNotNull(this, "Listener must not be null");
        builder.connectionFailedListeners.add(this);
        Api<Object> api = LocationServices.API;
        Preconditions.checkNotNull(api, "Api must not be null");
        // LocationServices.API takes no options, hence the null value.
        builder.apis.put(api, null);
        // The client requires no scopes, so both scope sets receive an empty list.
        List list = Collections.emptyList();
        builder.requiredScopes.addAll(list);
        builder.scopes.addAll(list);
        locationClient = builder.build();
        locationRequest = new LocationRequest();
        // checkInterval validates the value before it is stored; updates are requested every 25 s.
        LocationRequest.checkInterval(25000L);
        locationRequest.interval = 25000L;
        if (!locationRequest.explicitFastestInterval) {
            // While no fastest interval is set, it is derived from the interval: 25000 / 6.0 =
            // 4166.67, cast to 4166. The lines below set it to 20000, so the derived value never
            // survives.
            locationRequest.fastestInterval = (long)(locationRequest.interval / 6.0);
        }
        LocationRequest.checkInterval(20000L);
        locationRequest.explicitFastestInterval = true;
        locationRequest.fastestInterval = 20000L;
        // 100 is the value of LocationRequest.PRIORITY_HIGH_ACCURACY.
        locationRequest.priority = 100;
    }
    /**
     * Runs the permission flow once until the flag is cleared again: without Play services it
     * returns at once; otherwise it sets requestingLocationUpdates and starts updates below API 23
     * or when permission is already granted, shows showGpsDialog when a rationale is due, or
     * requests fine location under code 1, answered in onRequestPermissionsResult.
     */
    public final void requestLocationAccess() {
        if (!checkPlayServices(this))
            return;

        if (!requestingLocationUpdates)
        {
            requestingLocationUpdates = true;

            if (Build.VERSION.SDK_INT < 23)
                startLocationUpdates();                                                       /* if android version is less than M */
            else
            {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    startLocationUpdates();                                                   /* if permission is already granted */
                else
                {                                                                             /* if permission is not already granted */
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
                        showGpsDialog();   /* Show overlay to ask permission if user denied permission one time */
                    else
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }
            }
        }
    }
    /**
     * Checks the location settings for locationRequest and, on success with permission, connects
     * the client, requests updates to onLocationChanged and refreshes the coordinates from the
     * last location. Only one check runs at a time: the flag is cleared here and set back in the
     * callback whatever the status, and if checkLocationSettings throws, the flag stays false
     * until buildNdefMessages sets it again.
     */
    private void startLocationUpdates() {
        if (!readyForLocationUpdate) {
            return;
        }
        readyForLocationUpdate = false;
        Log.i("location-update", "startLocationUpdates");
        try {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            LocationServices.SettingsApi.checkLocationSettings(locationClient, builder.build()).setResultCallback(new ResultCallback() {
                @Override
                public final void onResult(Result result) {
                    // The cast holds because checkLocationSettings produces a
                    // LocationSettingsResult.
                    Status status = ((LocationSettingsResult) result).status;
                    switch (status.statusCode) {
                        // 0 is the success status code.
                        case 0:  {
                            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                locationClient.connect();
                                // Updates arrive in onLocationChanged.
                                LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, MainActivity.this);
                                Log.i("autentico_log",String.valueOf(locationClient));
                                Log.i("autentico_log",String.valueOf(locationManager));
                                Log.i("autentico_log",String.valueOf(lastLocation));
                                // The client's last location replaces lastLocation and is turned
                                // into the coordinate strings at once, so they are set even before
                                // the first update arrives.
                                lastLocation = LocationServices.FusedLocationApi.getLastLocation(locationClient);
                                Log.i("autentico_log",String.valueOf(lastLocation));
                                updateLastLocation();
                                lastLocation = LocationServices.FusedLocationApi.getLastLocation(locationClient);
                                Log.i("autentico_log",String.valueOf(lastLocation));
                            }
                            break;
                        }
                        // 6 is the resolution-required code; the settings dialog starts under
                        // request code 10, handled in onActivityResult, unless the user has
                        // already cancelled it.
                        case 6: {
                            try {
                                if (!resolutionCancelled && status.resolution != null) {
                                    MainActivity.this.startIntentSenderForResult(status.resolution.getIntentSender(), 10, null, 0, 0, 0);
                                }
                            } catch (IntentSender.SendIntentException | NullPointerException e) {}
                            break;
                        }
                    }
                    // Reached for every status, including ones not handled above.
                    readyForLocationUpdate = true;
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
}
    /**
     * Fills latitude and longitude from lastLocation or, when it is null, from the last known GPS
     * fix and then the network fix of LocationManager, keeping the found fix in lastLocation.
     * Without fine or coarse permission, or with no fix anywhere, the strings keep their earlier
     * values.
     */
    private void updateLastLocation() {
        try {
            if (lastLocation != null) {
                latitude = String.valueOf(lastLocation.getLatitude());
                longitude = String.valueOf(lastLocation.getLongitude());
            } else {
                locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                if (locationManager != null) {
                    if  (ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (lastLocation == null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation == null) {
                            Log.i("autentico_log", "location non rilevabile");
                        } else {
                            latitude = String.valueOf(lastLocation.getLatitude());
                            longitude = String.valueOf(lastLocation.getLongitude());
                        }
                    } else {
                        latitude = String.valueOf(lastLocation.getLatitude());
                        longitude = String.valueOf(lastLocation.getLongitude());
                    }
                }
            }
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes this activity as the update listener. Runtime failures, such as one from an
     * unconnected client, are caught and logged, so onStop and onPause can call it in any state.
     */
    private void stopLocationUpdates() {
        Log.i("location-update", "stopLocationUpdates");
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, this);
        }catch (IllegalStateException e) {
            e.printStackTrace();
        }
        catch (RuntimeException e){
            e.printStackTrace();
        }
    }
    /**
     * Any result other than 0 shows the error dialog with request code 2 and returns false; only 0
     * lets callers go on. ctx is cast to Activity, so it must be one.
     */
    private static boolean checkPlayServices(Context ctx) {
        final int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx);
        if (result != 0) {
            GoogleApiAvailability.getInstance().getErrorDialog((Activity) ctx, result, 2, null).show();
            return false;
        }
        return true;
    }
    /**
     * Writes the three values under the keys onCreate reads back; lastLocation and lastUpdateTime
     * may be null.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("requesting-location-updates-key", requestingLocationUpdates);
        savedInstanceState.putParcelable("location-key", lastLocation);
        savedInstanceState.putString("last-updated-time-string-key", lastUpdateTime);
        super.onSaveInstanceState(savedInstanceState);
    }
    /**
     * Only request code 1 is handled, and an empty grantResults counts as a denial. When no
     * rationale is to be shown, the request flag is cleared so a later requestLocationAccess can
     * ask again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("autentico_log","Questi sono i permessi della app per accedere alla posizione!!");
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { /* if permission is granted */
                    //log
                    Log.i("autentico_log","l'utente accetta i permessi per accedere alla posizione!!");
                    // Granting starts the settings check and, after it, the updates.
                    startLocationUpdates();
                }
                else
                {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {  /* if permission denied */
                        requestingLocationUpdates = false;
                        //Log
                        Log.i("autentico_log","permessi numero due no sense");
                    }else{
                        Log.i("autentico_log","l'utente non da i permessi");
                    }

                }
            }
        }
    }
    /**
     * Non-cancelable dialog shown when Android says a permission rationale is due. Yes requests
     * fine location again under code 1, whose answer comes to onRequestPermissionsResult; No
     * clears requestingLocationUpdates so that a later requestLocationAccess starts over.
     */
    private void showGpsDialog() {
        new AlertDialog.Builder(this)               //Ask if user want to give permission again on trying
                .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                        Log.i("autentico_log", "start location after yes!");
                        //Log
                        Log.i("autentico_log","permessi numero due no sense");

                        //ritenta
                        requestLocationAccess();

                        /* retry to turn on location service */
                        startLocationUpdates();
                    }
                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(MainActivity.this, "Permessi negati", Toast.LENGTH_SHORT).show();

                /* make gps_dialog false if user denied permission */
                requestingLocationUpdates = false;
            }
        }).setCancelable(false).setMessage("Per utilizzare al meglio Vignaverde NFC \u00E8 necessario attivare il GPS, vuoi attivarlo?").show();
    }
    /**
     * Shows FakeProductFragment without a back stack entry; showFragment skips it when one is
     * already shown.
     */
    private void showErrorScreen()
    {
        FakeProductFragment f = new FakeProductFragment();
        showFragment(f, false);
    }

    /**
     * Fragments are tagged and put on the back stack by class name. A request returns early when
     * popping the back stack to that name succeeds or a fragment with that tag is already present,
     * so a screen is never stacked twice and re-selecting it keeps the existing instance with its
     * old arguments. OfflineProductFragment is the exception: it is always replaced, so each
     * offline scan shows its own data.
     */
    public final void showFragment(BaseFragment fragment, boolean addToBackTack)
    {
        String className = fragment.getClass().getName();
        boolean fragmentPOPPED = className.equals(OfflineProductFragment.class.getName());
        FragmentManager2 manager = null;

        try
        {

            manager = getHostFragmentManager();

            // popBackStack is called before the class check, so it also runs for
            // OfflineProductFragment.
            if ((manager.popBackStack(className) || manager.findFragmentByTag(className) != null) && !fragmentPOPPED)
            {
                return;
            }
            FragmentChange transaction = manager.beginTransaction();
            Log.d("location-update", "Change Fragment: animate");

            // The transition animation is set before replace and commit.
            transaction.animate();
            transaction.replace(fragment, className);
            if (addToBackTack)
            {
                Log.d("location-update", "Change Fragment: addToBackTack " + className);
                transaction.addToBackStack(className);
            }
            else
            {
                Log.d("location-update", "Change Fragment: NO addToBackTack");
            }
            transaction.commit();
        }
        catch (IllegalStateException ex)
        {
            // An IllegalStateException, such as one from committing after the activity state was
            // saved, is logged, and the screen is left unchanged.
            Log.w("location-update", "Unable to commit fragment, could be activity as been killed in background. " + ex.toString());
        }
    }
}
