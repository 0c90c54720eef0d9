/*
 * Drives MainActivity with tag intents built by Tags and checks each verdict screen and each scan
 * upload. Online, an authentic tag opens ProductDetailFragment, and the scan reaches Backend's
 * scans list together with its coordinates. Offline, it opens OfflineProductFragment and stays in
 * the LectureDbHelper queue until an online scan sends it. Tags that fail decryption, carry a
 * malformed last field or are rewritable open FakeProductFragment. Screens are found by their
 * fragment tag, which is the class name.
 */
package com.bririlia.autentico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import unnamed.FakeProductFragment;
import unnamed.LectureDbHelper;
import unnamed.OfflineProductFragment;
import unnamed.ProductDetailFragment;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Fragments are added with their class name as tag, so a non-null lookup means that screen is
     * in the manager.
     */
    private static boolean shown(MainActivity activity, Class<?> screen) {
        return activity.getHostFragmentManager().findFragmentByTag(screen.getName()) != null;
    }

    private static boolean uploaded(String uid, String field, String value) {
        List<Map<String, String>> scans = Backend.stored("scans");
        // Holds the list's lock while searching it, since uploads arrive off the test thread while
        // waitFor polls.
        synchronized (scans) {
            // Values are compared as strings, so a latitude of 43.25 has to be stored exactly as
            // "43.25".
            return scans.stream().anyMatch(s -> uid.equals(s.get("uid")) && value.equals(s.get(field)));
        }
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void authenticTagOnlineShowsTheProductAndUploadsTheScan() throws Exception {
        Device.prepare(true);
        LocationManager locations = (LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE);
        // Set before launch, so the last known position is already there when the activity first
        // reads the location.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(43.25, 10.5));
        ActivityController<MainActivity> controller = Device.launch();
        MainActivity activity = controller.get();

        controller.newIntent(Tags.bolgheri());
        // The product screen appears only after the network lookup, so the test polls instead of
        // idling once.
        Device.waitFor(() -> shown(activity, ProductDetailFragment.class));

        assertEquals("Bolgheri Rosso DOC", ((TextView) activity.findViewById(R.id.product_name_txt)).getText().toString().trim());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.dataRecView)).getChildCount());
        // The tamper status shows record 0 of the tag, which is the seal text Tags writes.
        assertEquals(Tags.SEAL, ((TextView) activity.findViewById(R.id.tv_tamper_status)).getText().toString());
        activity.findViewById(R.id.pdf_image).performClick();
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("https://customer.vendor.example/schede/bolgheri-2017.pdf", pdf.getDataString());
        // The upload carries the last known position set above: latitude 43.25 and longitude 10.5.
        Device.waitFor(() -> uploaded(Tags.UID_A, "latitudine", "43.25"));
        assertTrue(uploaded(Tags.UID_A, "longitudine", "10.5"));
        assertTrue(uploaded(Tags.UID_A, "id_user", "2"));

        // The first fix after the scan uploads it again with that fix's coordinates.
        shadowOf(locations).simulateLocation(fix(45.5, 9.125));
        // 45.5 can only come from the simulated fix, so seeing it proves a second upload rather
        // than the first.
        Device.waitFor(() -> uploaded(Tags.UID_A, "latitudine", "45.5"));

        // A product server that cannot be reached gives no verdict of fake.
        String unreachable = "Il tag \u00E8 autentico, per avere tutti i dati connetti il dispositivo a internet!";
        // Uses the same UID and key as the Bolgheri tag, so the tag passes its checks; only the
        // last field differs, 59 instead of 58.
        controller.newIntent(Tags.scan(Tags.UID_A, Tags.encrypt(Tags.KEY_A, "1-bolgheri-cmgratta-2017-59"), false));
        // Waiting for either outcome ends the wait as soon as a verdict exists, so a fake screen
        // fails at the assertion below instead of by timeout.
        Device.waitFor(() -> unreachable.equals(ShadowToast.getTextOfLatestToast()) || shown(activity, FakeProductFragment.class));
        assertFalse(shown(activity, FakeProductFragment.class));
    }

    @Test
    public void authenticTagOfflineIsQueuedAndUploadedWithTheNextOnlineScan() throws Exception {
        Device.prepare(false);
        ActivityController<MainActivity> controller = Device.launch();
        MainActivity activity = controller.get();
        // An upload still running: the scan does not wait for it.
        CountDownLatch upload = new CountDownLatch(1);
        CountDownLatch uploadEnded = new CountDownLatch(1);
        // The blocker holds AsyncTask's serial executor until it is released or 5 seconds pass, so
        // any work the scan queued there would be stuck behind it.
        AsyncTask.execute(() -> {
            try {
                upload.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            uploadEnded.countDown();
        });

        controller.newIntent(Tags.bolgheri());
        Device.idle();
        // The count is still 1 after idle, so the blocker has not ended: the offline screen
        // checked below was reached without the serial executor.
        assertEquals(1, uploadEnded.getCount());
        // The blocker is released before the checks, so it never outlives the test.
        upload.countDown();

        assertTrue(shown(activity, OfflineProductFragment.class));
        // No network is used, so these texts come without any server; the views are found by their
        // tag strings inside the offline layout.
        assertEquals("BOLGHERI\nBOLGHERI ROSSO DOC", ((TextView) activity.findViewById(R.id.cl_fragment_amp_offline_rilevato).findViewWithTag("txt_3")).getText().toString());
        assertEquals("CANTINA SECONDA", ((TextView) activity.findViewById(R.id.cl_fragment_amp_offline_rilevato).findViewWithTag("txt_4")).getText().toString());
        List<String> queued = new LectureDbHelper(activity).getAllLectures();
        // One offline scan stores six strings, with the UID first.
        assertEquals(6, queued.size());
        assertEquals(Tags.UID_A, queued.get(0));
        // Foreground dispatch delivers a tag as ACTION_TAG_DISCOVERED, with no type.
        controller.newIntent(Tags.bolgheri().setAction(NfcAdapter.ACTION_TAG_DISCOVERED).setType(null));
        Device.idle();
        // A second scan queues six more, 2 × 6 = 12, so the TAG_DISCOVERED form is handled like
        // the NDEF one.
        assertEquals(12, new LectureDbHelper(activity).getAllLectures().size());

        Device.setNetwork(true);
        controller.newIntent(Tags.bolgheri());
        // Entry 1 of each group of six is sent as the date field; once the online scan has
        // uploaded the queued rows, the queue is found empty.
        Device.waitFor(() -> uploaded(Tags.UID_A, "date", queued.get(1)));
        assertEquals(0, new LectureDbHelper(activity).getAllLectures().size());
    }

    @Test
    public void tagsThatFailACheckEndOnTheErrorScreen() throws Exception {
        Device.prepare(false);
        String[] badData = {
            Tags.encrypt("ffffffffffffff", "1-bolgheri-cmgratta-2017-58"),  // written for another UID
            "not base64 ###",
            Tags.encrypt(Tags.KEY_A, "1-bolgheri-cmgratta-2017-x"),       // last field not a number
        };
        for (String data : badData) {
            assertErrorScreen(Tags.scan(Tags.UID_A, data, false));
        }
        // A rewritable tag counts as tampered, even with good data.
        assertErrorScreen(Tags.scan(Tags.UID_A, Tags.encrypt(Tags.KEY_A, "1-bolgheri-cmgratta-2017-58"), true));
    }

    private static void assertErrorScreen(Intent scan) {
        // Each case gets a new activity, so one verdict cannot carry over to the next.
        ActivityController<MainActivity> controller = Device.launch();
        controller.newIntent(scan);
        Device.idle();
        assertTrue(shown(controller.get(), FakeProductFragment.class));
        assertEquals("Prodotto non autentico", ((Toolbar) controller.get().findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void uidPairReorderDecodesATagWrittenForIt() throws Exception {
        Device.prepare(false);
        ActivityController<MainActivity> controller = Device.launch();
        // Pair 3 is 0x5a (90): case 2 swaps pairs 1 and 6, reverses, then swaps pairs 2 and 4.
        String uid = "e007125a00112233";
        String key = "33075a00111222e0";
        controller.newIntent(Tags.scan(uid, Tags.encrypt(key, "1-rossomont-cmpoggio-2016-58"), false));
        Device.idle();

        // The offline screen shows the decoded product, which shows the reordered key matched.
        assertEquals("ROSSO DI MONTALCINO\nROSSO DI MONTALCINO DOC",
                ((TextView) controller.get().findViewById(R.id.cl_fragment_amp_offline_rilevato).findViewWithTag("txt_3")).getText().toString());
    }
}
