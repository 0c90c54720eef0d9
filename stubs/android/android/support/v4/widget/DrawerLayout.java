// Stand-in for the support library's DrawerLayout: shows its main child; the drawer child
// (layout_gravity start) stays hidden until opened, and the registered toggle hears of each change.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import android.support.v7.app.ActionBarDrawerToggle;

public class DrawerLayout extends FrameLayout {
    private ActionBarDrawerToggle toggle;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        drawer(Gravity.START).setVisibility(GONE);
    }

    private View drawer(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Gravity must match exactly; the library also matches left to start by layout
            // direction.
            if (((LayoutParams) child.getLayoutParams()).gravity == gravity) {
                return child;
            }
        }
        throw new IllegalStateException("No drawer child with layout_gravity " + gravity);
    }

    /** Registers the toggle that follows the drawer. */
    public void addDrawerListener(ActionBarDrawerToggle toggle) {
        // Keeps one toggle and replaces any earlier one; the library keeps a list of listeners.
        this.toggle = toggle;
    }

    public boolean isDrawerOpen(int gravity) {
        return drawer(gravity).getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        setDrawerShown(gravity, true);
    }

    public void closeDrawer(int gravity) {
        setDrawerShown(gravity, false);
    }

    private void setDrawerShown(int gravity, boolean shown) {
        View drawer = drawer(gravity);
        drawer.setVisibility(shown ? VISIBLE : GONE);
        drawer.bringToFront();
        if (toggle != null) {
            toggle.setPosition(shown ? 1.0F : 0.0F);
        }
    }
}
