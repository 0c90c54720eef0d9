// Stand-in for the support library's activity base: hosts the app's fragments, makes a toolbar the
// action bar, and lets back pop the fragment back stack before leaving.
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Toolbar;

public class kp extends Activity implements FragmentHost {
    private FragmentManager2 fragmentManager;
    private final Delegate delegate = new Delegate();

    @Override
    public final FragmentManager2 getHostFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = new FragmentManager2(this);
        }
        return fragmentManager;
    }

    @Override
    public final void startActivityFromFragment(BaseFragment fragment, Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public final Delegate f() {
        return delegate;
    }

    @Override
    public void onBackPressed() {
        if (!getHostFragmentManager().popBackStack()) {
            super.onBackPressed();
        }
    }

    public final class Delegate {
        public void a(Toolbar toolbar) {
            setActionBar(toolbar);
        }

        public Bar a() {
            return new Bar(getActionBar());
        }
    }

    public static final class Bar {
        private final ActionBar bar;

        Bar(ActionBar bar) {
            this.bar = bar;
        }

        public void a(Drawable background) {
            bar.setBackgroundDrawable(background);
        }

        public void a(CharSequence title) {
            bar.setTitle(title);
        }
    }
}
