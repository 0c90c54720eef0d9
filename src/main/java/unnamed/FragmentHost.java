/*
 * The activity given to FragmentManager2 must implement this, because run casts it to this type
 * for each fragment's host.
 */
package unnamed;

import android.content.Intent;

/**
 * The activity that shows the app's fragments.
 */
public interface FragmentHost {
    FragmentManager2 getHostFragmentManager();

    void startActivityFromFragment(BaseFragment fragment, Intent intent, int requestCode);
}
