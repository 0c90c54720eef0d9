// Stand-in for the support library's ActionBarDrawerToggle: puts the drawer indicator on the
// toolbar, opens or closes the drawer when it is tapped, and follows the drawer's state.
package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

public final class ActionBarDrawerToggle {
    public final Delegate activityImpl;
    public final DrawerLayout drawerLayout;
    public final DrawerArrowDrawable slider = new DrawerArrowDrawable();
    public boolean drawerIndicatorEnabled = true;
    /**
     * Stays 0, because this constructor takes no description resources, unlike the library's.
     */
    public int openDrawerContentDescRes;
    public int closeDrawerContentDescRes;
    public boolean warnedForDisplayHomeAsUp;

    public ActionBarDrawerToggle(Activity activity, final DrawerLayout drawer, Toolbar toolbar) {
        activityImpl = new Delegate(toolbar);
        drawerLayout = drawer;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping always toggles the drawer, even with the indicator off, unlike the
                // library.
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });
    }

    /** Sets the indicator's position, 0 closed to 1 open. */
    public void setPosition(float position) {
        slider.setProgress(position);
    }

    public static final class Delegate {
        private final Toolbar toolbar;

        Delegate(Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        /** A toolbar always shows its navigation button. */
        public boolean isNavigationVisible() {
            return true;
        }

        public void setActionBarUpIndicator(Drawable indicator, int descriptionRes) {
            toolbar.setNavigationIcon(indicator);
            toolbar.setNavigationContentDescription(descriptionRes);
        }
    }
}
