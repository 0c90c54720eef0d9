/*
 * Checks MainActivity's side screens and settings through the shared Device helpers: stored
 * colours, the NFC check, sharing from the floating button, outside links and the location flow.
 * Screens are reached by tapping drawer rows or the menu and are read through Device.topScreen.
 * The location test runs three activities in turn, and each step changes the permission or GPS
 * state that the next launch starts from.
 */
package com.bririlia.autentico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static int color(View view) {
        // Backgrounds must be plain ColorDrawables; any other drawable makes the cast throw.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void launchTakesTheStoredColoursAndTheFirstRunStoresTheDefaults() throws Exception {
        Device.prepare(true);
        // The first launch on an empty store writes the defaults checked below.
        Device.launch();
        PreferenceStore prefs = new PreferenceStore(Device.app());
        assertEquals("AUTENTICOv2.1.1.38", prefs.appVersion);
        assertEquals("#e6e6e6", prefs.getString("main_fragment_back_color"));

        // The new colours are saved after the first launch and read by a second one, since they
        // are applied while the activity is built.
        prefs.saveString("main_activity_back_color", "#fafad2");
        prefs.saveString("main_fragment_back_color", "#123456");
        prefs.saveString("nav_view_back_color", "#654321");
        MainActivity activity = Device.launch().get();

        assertEquals(Color.parseColor("#fafad2"), color(activity.getWindow().getDecorView()));
        // The top screen is MainFragment, which takes main_fragment_back_color.
        assertEquals(Color.parseColor("#123456"), color(Device.topScreen(activity)));
        assertEquals(Color.parseColor("#654321"), color(activity.findViewById(R.id.nav_view)));
    }

    @Test
    public void nfcCheckSaysNfcIsOnOrOpensTheWirelessSettings() throws Exception {
        Device.prepare(true);
        MainActivity activity = Device.launch().get();
        Device.tapDrawerItem(activity, R.id.nav_verifica_nfc);
        View button = Device.topScreen(activity).findViewById(R.id.btn_verifica_nfc);

        // NFC is on from prepare, so the check only shows a toast and the activity stays.
        button.performClick();
        assertEquals("NFC attivo!", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());

        // With the shadowed adapter disabled, the next tap opens the wireless settings and the
        // activity finishes.
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(false);
        button.performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDeviceWithoutNfcRunsTheAppAndTheCheckOpensTheSettings() throws Exception {
        // prepare is not called, so NFC, permissions and network stay as the test environment sets
        // them; pause and resume run the lifecycle again without that setup.
        ActivityController<MainActivity> controller = Device.launch().pause().resume();
        MainActivity activity = controller.get();
        Device.tapDrawerItem(activity, R.id.nav_verifica_nfc);
        Device.topScreen(activity).findViewById(R.id.btn_verifica_nfc).performClick();

        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens the guide from the floating button, checks its four pages, taps share and returns the
     * text of the ACTION_SEND intent wrapped in the chooser.
     */
    private static String sharedText(MainActivity activity) {
        activity.findViewById(R.id.fab).performClick();
        Device.idle();
        View screen = Device.topScreen(activity);
        assertEquals(4, ((ViewGroup) screen.findViewById(R.id.guide_pages)).getChildCount());
        screen.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareFromTheFabLinksTheSiteThenTheScannedWine() throws Exception {
        Device.prepare(false);
        // wineSlug is static, so a scan from an earlier test in the same run could otherwise
        // change the first link.
        MainActivity.wineSlug = null;
        ActivityController<MainActivity> controller = Device.launch();

        assertEquals("https://www.vendor.example/vini/", sharedText(controller.get()));
        controller.newIntent(Tags.bolgheri());
        Device.idle();
        // After the Bolgheri tag is scanned, its slug is appended to the link that was shared
        // before any scan.
        assertEquals("https://www.vendor.example/vini/bolgheri", sharedText(controller.get()));
    }

    @Test
    public void producersAndCreditsOpenTheirSites() throws Exception {
        Device.prepare(true);
        MainActivity activity = Device.launch().get();

        // This drawer row starts an outside view intent instead of showing a fragment.
        Device.tapDrawerItem(activity, R.id.nav_produttori);
        Intent producers = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, producers.getAction());
        assertEquals(activity.getString(R.string.web_site_contacts), producers.getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_credits);
        assertEquals(activity.getString(R.string.web_site_credits), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private static LocationManager locations() {
        return (LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Longitude stays at 11.25 because the tests check only latitude; idle delivers the update to
     * the listener.
     */
    private static void fix(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(11.25);
        location.setTime(System.currentTimeMillis());
        shadowOf(locations()).simulateLocation(location);
        Device.idle();
    }

    @Test
    public void locationAccessIsAskedForAndFollowed() throws Exception {
        // Permission granted at start: updates run and a fix sets the coordinates.
        Device.prepare(false);
        ActivityController<MainActivity> controller = Device.launch();
        fix(43.5);
        // The activity keeps the latest fix's latitude as text.
        assertEquals("43.5", controller.get().latitude);

        // Recreation restores the location, though the location manager can no longer be read.
        shadowOf(Device.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // recreate saves and restores instance state, so the old latitude survives even though new
        // reads are denied.
        controller.recreate();
        Device.idle();
        assertEquals("43.5", controller.get().latitude);
        // The first activity is taken down fully before the next launch.
        controller.pause().stop().destroy();

        // No permission: it is requested with code 1, and the grant starts updates.
        MainActivity asking = Device.launch().get();
        // Permissions are still denied from the recreation step, so this launch has to ask for
        // them.
        assertEquals(1, shadowOf(asking).getLastRequestedPermission().requestCode);
        shadowOf(Device.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not answer the request itself, so the grant is passed to
        // onRequestPermissionsResult by hand with the same code, 1.
        asking.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Device.idle();
        fix(44.75);
        assertEquals("44.75", asking.latitude);

        // GPS off: the settings check starts its resolution with code 10; accepting it starts updates.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With the last known fix cleared, the 45.5 read later can only come from updates started
        // after the resolution.
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        MainActivity gpsOff = Device.launch().get();
        // The resolution is started as an intent sender for a result, so its request code is read
        // from that record.
        assertEquals(10, shadowOf(gpsOff).getLastIntentSenderRequest().requestCode);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is switched back on first; onActivityResult is then called by hand with RESULT_OK,
        // as if the user had accepted.
        gpsOff.onActivityResult(10, Activity.RESULT_OK, null);
        Device.idle();
        fix(45.5);
        assertEquals("45.5", gpsOff.latitude);
    }
}
