/*
 * Sets up a Robolectric device for the app's tests and drives it. prepare is called before launch:
 * it starts Backend and turns on the shadowed NFC adapter, location permission, GPS provider and
 * network, so the activity finds them ready when it is built. launch, idle, finishBackgroundWork
 * and waitFor advance the shared main looper, which has to run after each intent or click before
 * its effect can be seen. tapDrawerItem, topScreen and texts drive or read the view tree of a
 * launched MainActivity.
 */
package com.bririlia.autentico;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.Backend;

/** The device the app runs on in the start and the tests: NFC, network, location. */
final class Device {
    /**
     * Every shadow below comes from this one application, so what prepare sets is what the
     * activity later reads.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** NFC present and enabled, the GPS on, location permission granted, the backend up. */
    static void prepare(boolean network) throws Exception {
        // Backend is started first, before any setting or launch that could lead the app to
        // contact it.
        Backend.start();
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app())).setEnabled(true);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Network is set last and through setNetwork alone, so a test can switch it again later,
        // as ScanTest does before its online scan.
        setNetwork(network);
    }

    static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports no connection as a null active network; true gives a connected Wi-Fi
        // network instead.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Starts MainActivity as the launcher does and lets the main looper run. */
    static ActivityController<MainActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app(), MainActivity.class.getName());
        // setup() takes the activity through create, start and resume in one call; the idle that
        // follows runs what those steps posted, such as fragment transactions.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        idle();
        return controller;
    }

    static void idle() {
        // Runs the tasks already due on the main looper, so posted work and fragment transactions
        // take effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the work queued so far on AsyncTask's serial executor, then lets the main looper run. */
    static void finishBackgroundWork() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // AsyncTask.execute queues on the serial executor, so this runnable runs only after every
        // task queued before it has ended.
        AsyncTask.execute(done::countDown);
        // The wait is capped at 20 seconds.
        done.await(20, TimeUnit.SECONDS);
        idle();
    }

    /** Lets the main looper run until the condition holds, for at most 20 seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round runs the looper, then checks, then sleeps 20 ms, so even a condition that is
        // already true passes only after one idle.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // A timeout shows up as a failed assertion rather than a hang.
        throw new AssertionError("Condition not met in 20 s");
    }

    /** Taps the drawer's row for a menu item. */
    static void tapDrawerItem(MainActivity activity, int itemId) {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        for (int i = 0; i < nav.getMenu().size(); i++) {
            if (nav.getMenu().getItem(i).getItemId() == itemId) {
                // Child i + 1 is taken as the row of menu item i, one past the menu index, and
                // LaunchTest reads rows 3 and 4 the same way. If no item has the id, nothing is
                // clicked.
                nav.getChildAt(i + 1).performClick();
            }
        }
        idle();
    }

    /** The view of the fragment shown on top. */
    static View topScreen(MainActivity activity) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.fragment_container);
        // The fragment added last is the container's last child and draws over the others; an
        // empty container gives index -1, for which getChildAt returns null.
        return container.getChildAt(container.getChildCount() - 1);
    }

    /** The texts of every shown TextView under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown also checks every ancestor's visibility, so text inside a hidden parent is left
        // out, and so are empty texts.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are visited in index order after the view itself, which gives a depth-first
        // list in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
