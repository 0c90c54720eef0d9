/*
 * Exercises the drawer and back navigation of MainActivity. The logout test seeds a logged-in user
 * through PreferenceStore before launch and taps logout. It then rereads the store for the guest
 * values and checks that the activity finishes and starts itself again. The back test walks
 * through onBackPressed's three outcomes in order: with the drawer open, with a product screen
 * pushed by a scanned tag, and with only the home screen left.
 */
package com.bririlia.autentico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.MainFragment;
import unnamed.OfflineProductFragment;
import unnamed.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void logoutRestoresTheGuestAndRestartsTheActivity() throws Exception {
        Device.prepare(true);
        PreferenceStore prefs = new PreferenceStore(Device.app());
        // Defaults are loaded first, so the saved user fields sit on top of a complete set of
        // values.
        prefs.loadDefaults();
        prefs.saveString("nome_logged", "Mario");
        prefs.saveString("cognome_logged", "Rossi");
        prefs.setLogged(true);
        // The user is saved before launch because the header and the menu are filled in while the
        // activity is created.
        MainActivity activity = Device.launch().get();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        assertEquals("Mario Rossi", ((TextView) activity.findViewById(R.id.tv_header_full_name)).getText().toString());
        assertTrue(nav.getMenu().findItem(R.id.nav_logout).isVisible());

        Device.tapDrawerItem(activity, R.id.nav_logout);

        // A fresh store reads what logout wrote instead of relying on the earlier instance.
        prefs = new PreferenceStore(Device.app());
        assertFalse(prefs.isUserLogged());
        assertEquals("Utente non registrato", ((TextView) activity.findViewById(R.id.tv_header_full_name)).getText().toString());
        assertEquals("guest@email.com", prefs.getString("email_logged"));
        assertTrue(nav.getMenu().findItem(R.id.nav_login).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.nav_logout).isVisible());
        // Logout ends this activity and starts MainActivity anew, which the next started intent
        // confirms.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void backClosesTheDrawerThenPopsTheBackStackThenLeaves() throws Exception {
        // The device is offline, so the scan below opens OfflineProductFragment without any server
        // call.
        Device.prepare(false);
        ActivityController<MainActivity> controller = Device.launch();
        MainActivity activity = controller.get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);

        // While the drawer is open, back only closes it and the activity stays.
        activity.onBackPressed();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());

        controller.newIntent(Tags.bolgheri());
        Device.idle();
        assertTrue(activity.getHostFragmentManager().findFragmentByTag(OfflineProductFragment.class.getName()) != null);
        activity.onBackPressed();
        // The second back pops the product fragment, which leaves MainFragment on top.
        assertNull(activity.getHostFragmentManager().findFragmentByTag(OfflineProductFragment.class.getName()));
        assertTrue(activity.getHostFragmentManager().findFragmentByTag(MainFragment.class.getName()) != null);
        assertTrue(Device.topScreen(activity).findViewById(R.id.textView4) != null);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // With nothing left to pop, back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
