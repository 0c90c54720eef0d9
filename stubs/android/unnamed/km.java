// Stand-in for the support library's ActionBarDrawerToggle: puts the drawer indicator on the
// toolbar, opens or closes the drawer when it is tapped, and follows the drawer's state.
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

public final class km {
    public final Delegate a;
    public final DrawerLayout b;
    public final lf c = new lf();
    public boolean d = true;
    public int e;
    public int f;
    public boolean h;

    public km(Activity activity, final DrawerLayout drawer, Toolbar toolbar) {
        a = new Delegate(toolbar);
        b = drawer;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.b()) {
                    drawer.a();
                } else {
                    drawer.open();
                }
            }
        });
    }

    /** Sets the indicator's position, 0 closed to 1 open. */
    public void b(float position) {
        c.setProgress(position);
    }

    public static final class Delegate {
        private final Toolbar toolbar;

        Delegate(Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        /** A toolbar always shows its navigation button. */
        public boolean c() {
            return true;
        }

        public void a(Drawable indicator, int descriptionRes) {
            toolbar.setNavigationIcon(indicator);
            toolbar.setNavigationContentDescription(descriptionRes);
        }
    }
}
