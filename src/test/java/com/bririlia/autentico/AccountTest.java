/*
 * Robolectric tests of the account flows and of reporting, driving MainActivity through its
 * screens. They cover login with each rejection message and the saved session, sign-up followed by
 * login, and a report sent after a tag scan. Helpers fill fields on the topmost screen and read
 * back the latest toast. Stored preferences or the backend's stored reports confirm what was sent.
 */
package com.bririlia.autentico;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import unnamed.PreferenceStore;
import unnamed.ProductDetailFragment;
import unnamed.ReportFragment;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Fills the login screen and taps the button; returns the toast shown. */
    private static String login(MainActivity activity, String email, String password, boolean ticked) {
        View screen = Device.topScreen(activity);
        type(screen, R.id.et_email, email);
        // On this screen the password is typed into et_cognome. cb_legal is always ticked, so only
        // the privacy box changes between calls.
        type(screen, R.id.et_cognome, password);
        ((CheckBox) screen.findViewById(R.id.cb_privacy)).setChecked(ticked);
        ((CheckBox) screen.findViewById(R.id.cb_legal)).setChecked(true);
        screen.findViewById(R.id.btn_login).performClick();
        // If the click shows no toast, this returns the previous toast.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String signUp(MainActivity activity, String name, String email) throws InterruptedException {
        View screen = Device.topScreen(activity);
        type(screen, R.id.et_nome, name);
        type(screen, R.id.et_cognome, "Verdi");
        type(screen, R.id.et_email, email);
        type(screen, R.id.et_passw, "rosso16");
        screen.findViewById(R.id.btn_signup).performClick();
        // The sign-up answer comes from background work, so that work must finish before the toast
        // is read.
        Device.finishBackgroundWork();
        return ShadowToast.getTextOfLatestToast();
    }

    private static MainActivity openLogin() {
        MainActivity activity = Device.launch().get();
        Device.tapDrawerItem(activity, R.id.nav_login);
        return activity;
    }

    @Test
    public void registeredUserLogsIn() throws Exception {
        Device.prepare(true);
        MainActivity activity = openLogin();

        // login_err_6 is the toast shown for a successful login.
        assertEquals(activity.getString(R.string.login_err_6), login(activity, "mario.rossi@example.com", "vino2017", true));

        PreferenceStore prefs = new PreferenceStore(Device.app());
        assertTrue(prefs.isUserLogged());
        assertEquals("7", prefs.getString("id_logged"));
        assertEquals("mario.rossi@example.com", prefs.getString("email_logged"));
        // A successful login finishes the activity and starts MainActivity again. The fresh launch
        // must show the stored user's full name in the drawer header and a visible logout item.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        MainActivity restarted = Device.launch().get();
        assertEquals("Mario Rossi", ((TextView) restarted.findViewById(R.id.tv_header_full_name)).getText().toString());
        assertTrue(((NavigationView) restarted.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_logout).isVisible());
    }

    @Test
    public void loginChecksEachGiveTheirMessage() throws Exception {
        Device.prepare(true);
        MainActivity activity = openLogin();

        // Each check stops the login with its own message. An unticked privacy box gives err_1, a
        // one-space password gives err_2, an address without a domain gives err_3, and a wrong
        // password gives err_5.
        assertEquals(activity.getString(R.string.login_err_1), login(activity, "mario.rossi@example.com", "vino2017", false));
        assertEquals(activity.getString(R.string.login_err_2), login(activity, "mario.rossi@example.com", " ", true));
        assertEquals(activity.getString(R.string.login_err_3), login(activity, "mario.rossi@", "vino2017", true));
        assertEquals(activity.getString(R.string.login_err_5), login(activity, "mario.rossi@example.com", "sbagliata", true));
        // Correct details give err_4 only with the network off, and no user is logged in after any
        // of these attempts.
        Device.setNetwork(false);
        assertEquals(activity.getString(R.string.login_err_4), login(activity, "mario.rossi@example.com", "vino2017", true));
        assertTrue(!new PreferenceStore(Device.app()).isUserLogged());
    }

    @Test
    public void signUpRegistersANewUserWhoCanThenLogIn() throws Exception {
        Device.prepare(true);
        MainActivity activity = openLogin();
        Device.topScreen(activity).findViewById(R.id.tv_register).performClick();
        Device.idle();
        // nanoTime makes the address new on every run, so it is never already registered when the
        // test starts.
        String email = "anna" + System.nanoTime() + "@example.com";

        // The keyboard's trailing space is no part of the address.
        assertEquals(activity.getString(R.string.signup_err_5), signUp(activity, "Anna", email + " "));
        // Sending the same address again without the space must give signup_err_4, a different
        // message from the first attempt.
        assertEquals(activity.getString(R.string.signup_err_4), signUp(activity, "Anna", email));
        // An empty first name gives signup_err_1, and an address without @ gives signup_err_2.
        assertEquals(activity.getString(R.string.signup_err_1), signUp(activity, "", email));
        assertEquals(activity.getString(R.string.signup_err_2), signUp(activity, "Anna", "anna.example.com"));

        Device.topScreen(activity).findViewById(R.id.tv_login).performClick();
        Device.idle();
        // Logging in, again with the trailing space, and reading back the stored first name shows
        // that the first sign-up registered the user.
        login(activity, email + " ", "rosso16", true);
        assertEquals("Anna", new PreferenceStore(Device.app()).getString("nome_logged"));
    }

    /**
     * Opens a field's list dialog and clicks the item at this zero-based index. The dialog is
     * returned so its items can be checked.
     */
    private static AlertDialog pick(View field, int item) {
        field.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        return dialog;
    }

    @Test
    public void reportAfterAScanIsSentWithTheTagProductAndReason() throws Exception {
        Device.prepare(true);
        ActivityController<MainActivity> controller = Device.launch();
        MainActivity activity = controller.get();
        // Before any scan there is no server path: a report typed by hand is not sent, and says so.
        Device.tapDrawerItem(activity, R.id.nav_segnala);
        for (int field : new int[] {R.id.et_uid_tag_segnala, R.id.et_cognome, R.id.et_product_segnala, R.id.et_comment_segnala}) {
            type(Device.topScreen(activity), field, "Vino");
        }
        Device.topScreen(activity).findViewById(R.id.btn_signup).performClick();
        Device.finishBackgroundWork();
        assertEquals("Segnalazione non inviata, riprova!", ShadowToast.getTextOfLatestToast());

        // A tag intent is delivered to the running activity, and the wait ends once the product
        // detail screen is shown.
        controller.newIntent(Tags.bolgheri());
        Device.waitFor(() -> activity.getHostFragmentManager().findFragmentByTag(ProductDetailFragment.class.getName()) != null);
        Device.tapDrawerItem(activity, R.id.nav_segnala);
        View screen = Device.topScreen(activity);
        ReportFragment report = (ReportFragment) activity.getHostFragmentManager().findFragmentByTag(ReportFragment.class.getName());
        // After a scan, the report screen is pre-filled with the scanned tag's UID.
        assertEquals(Tags.UID_A, ((EditText) screen.findViewById(R.id.et_uid_tag_segnala)).getText().toString());

        // Choosing the first entry of et_cognome starts background work, and report.serverUrl is
        // checked only after that work finishes.
        pick(screen.findViewById(R.id.et_cognome), 0);
        Device.finishBackgroundWork();
        assertEquals("https://customer.vendor.example/autentico-json-new/", report.serverUrl);
        AlertDialog products = pick(screen.findViewById(R.id.et_product_segnala), 1);
        assertArrayEquals(new CharSequence[] {"BOLGHERI ROSSO DOC", "ROSSO DI MONTALCINO DOC"}, shadowOf(products).getItems());
        // The third reason, at index 2, is sent as motivation "3", one more than its index.
        AlertDialog reasons = pick(screen.findViewById(R.id.et_comment_segnala), 2);
        assertEquals(3, shadowOf(reasons).getItems().length);
        assertEquals("Prezzo sospetto", shadowOf(reasons).getItems()[2]);
        screen.findViewById(R.id.btn_signup).performClick();
        Device.finishBackgroundWork();

        assertEquals("Segnalato!", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> reports = Backend.stored("reports");
        Map<String, String> sent = reports.get(reports.size() - 1);
        assertEquals(Tags.UID_A, sent.get("uid"));
        assertEquals("ROSSO DI MONTALCINO DOC", sent.get("product"));
        assertEquals("3", sent.get("motivation"));

        // A blank UID is caught before anything is sent, so the toast is read without waiting for
        // background work.
        type(screen, R.id.et_uid_tag_segnala, "");
        screen.findViewById(R.id.btn_signup).performClick();
        assertEquals("Hai lasciato qualche campo in bianco, ricontrolla!", ShadowToast.getTextOfLatestToast());
    }
}
