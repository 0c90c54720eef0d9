// Stand-in for the support library's AppCompatActivity: hosts the app's fragments, makes a toolbar
// the action bar, and lets back pop the fragment back stack before leaving.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Toolbar;

import unnamed.BaseFragment;
import unnamed.FragmentHost;
import unnamed.FragmentManager2;

public class AppCompatActivity extends Activity implements FragmentHost {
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
        // Passes the request code unchanged, with no fragment tag or 16-bit check as in the
        // library.
        startActivityForResult(intent, requestCode);
    }

    public final Delegate getDelegate() {
        return delegate;
    }

    @Override
    public void onBackPressed() {
        if (!getHostFragmentManager().popBackStack()) {
            super.onBackPressed();
        }
    }

    public final class Delegate {
        public void setSupportActionBar(Toolbar toolbar) {
            setActionBar(toolbar);
        }

        public SupportActionBar getSupportActionBar() {
            // Wraps even a null bar; the library returns null when there is none.
            return new SupportActionBar(getActionBar());
        }
    }

    public static final class SupportActionBar {
        private final ActionBar bar;

        SupportActionBar(ActionBar bar) {
            this.bar = bar;
        }

        public void setBackgroundDrawable(Drawable background) {
            bar.setBackgroundDrawable(background);
        }

        public void setTitle(CharSequence title) {
            bar.setTitle(title);
        }
    }
}
