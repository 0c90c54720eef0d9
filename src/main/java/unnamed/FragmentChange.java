/*
 * Builds one FragmentManager2 transaction step by step. add or replace picks the fragment and
 * decides whether the shown fragments are removed, animate and addToBackStack set flags, and
 * commit hands the change to the manager. FragmentManager2.run reads the package-private fields
 * and fills replaced, which lets popBackStack restore those fragments later.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * One transaction of FragmentManager2: shows a fragment, on top of the others (add) or in their
 * place (replace). On the back stack it remembers what it replaced, so popping restores it.
 */
public final class FragmentChange {
    private final FragmentManager2 manager;
    BaseFragment fragment;
    boolean replace;
    boolean fadeIn;
    String backStackName;
    boolean onBackStack;
    final List<BaseFragment> replaced = new ArrayList<>();

    FragmentChange(FragmentManager2 manager) {
        this.manager = manager;
    }

    public FragmentChange animate() {
        fadeIn = true;
        return this;
    }

    public FragmentChange add(BaseFragment fragment, String tag) {
        return set(fragment, tag, false);
    }

    public FragmentChange replace(BaseFragment fragment, String tag) {
        return set(fragment, tag, true);
    }

    private FragmentChange set(BaseFragment fragment, String tag, boolean replace) {
        this.fragment = fragment;
        // The tag is written onto the fragment at once, before commit, and it is what
        // findFragmentByTag matches.
        fragment.tag = tag;
        this.replace = replace;
        return this;
    }

    public FragmentChange addToBackStack(String name) {
        backStackName = name;
        onBackStack = true;
        return this;
    }

    /** Runs the transaction on the main thread's next turn. */
    public void commit() {
        // The change runs on a later turn of the main looper, not inside commit, so a
        // findFragmentByTag right after commit does not see the new fragment yet.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                manager.run(FragmentChange.this);
            }
        });
    }
}
