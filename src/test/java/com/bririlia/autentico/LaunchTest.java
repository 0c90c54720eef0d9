/*
 * Checks the first screen of a launch with network: the toolbar title, one fragment in the
 * container that is MainFragment with its home view, and the drawer showing login but not logout,
 * both as menu items and as row views.
 */
package com.bririlia.autentico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.MainFragment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherOpensTheHomeScreen() throws Exception {
        Device.prepare(true);
        MainActivity activity = Device.launch().get();

        assertEquals("Autentico", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.fragment_container);
        assertEquals(1, container.getChildCount());
        // textView4 belongs to the home layout, so finding it shows that the single child is
        // MainFragment's view.
        assertTrue(container.getChildAt(0).findViewById(R.id.textView4) != null);
        assertTrue(activity.getHostFragmentManager().findFragmentByTag(MainFragment.class.getName()) != null);
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_login).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.nav_logout).isVisible());
        // The row views agree with the menu items above: child 3 is shown and child 4 is gone.
        assertEquals(ViewGroup.VISIBLE, nav.getChildAt(3).getVisibility());
        assertEquals(ViewGroup.GONE, nav.getChildAt(4).getVisibility());
    }
}
