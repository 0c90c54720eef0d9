// Stand-in for the support library's DrawerLayout: shows its main child; the drawer child
// (layout_gravity start) stays hidden until opened, and the registered toggle hears of each change.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.km;

public class DrawerLayout extends FrameLayout {
    private km toggle;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        drawer().setVisibility(GONE);
    }

    private View drawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).gravity == Gravity.START) {
                return child;
            }
        }
        throw new IllegalStateException("No drawer child with layout_gravity start");
    }

    /** Registers the toggle that follows the drawer. */
    public void a(km toggle) {
        this.toggle = toggle;
    }

    /** Whether the drawer is open. */
    public boolean b() {
        return drawer().getVisibility() == VISIBLE;
    }

    public void open() {
        setDrawerShown(true);
    }

    /** Closes the drawer. */
    public void a() {
        setDrawerShown(false);
    }

    private void setDrawerShown(boolean shown) {
        View drawer = drawer();
        drawer.setVisibility(shown ? VISIBLE : GONE);
        drawer.bringToFront();
        if (toggle != null) {
            toggle.b(shown ? 1.0F : 0.0F);
        }
    }
}
