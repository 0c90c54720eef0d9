/*
 * Runs FragmentChange transactions on the activity's fragment_container. shown lists the fragments
 * whose views are in the container, in the order they were added, and backStack holds the changes
 * that can be undone. For a replace, run first removes every shown fragment and records it in the
 * change, then adds the new one. popBackStack reverses the latest recorded change.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bririlia.autentico.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts fragment views into the fragment container of activity_main and keeps the back stack.
 */
public final class FragmentManager2 {
    private final Activity activity;
    private final List<BaseFragment> shown = new ArrayList<>();
    private final List<FragmentChange> backStack = new ArrayList<>();

    public FragmentManager2(Activity activity) {
        this.activity = activity;
    }

    public FragmentChange beginTransaction() {
        return new FragmentChange(this);
    }

    /**
     * Only fragments that are shown at the moment are searched, oldest first; a null tag, or a tag
     * that is not shown, gives null.
     */
    public BaseFragment findFragmentByTag(String tag) {
        for (BaseFragment fragment : shown) {
            if (tag != null && tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    /** Pops the entries above the last one with this name; false when there is none. */
    public boolean popBackStack(String name) {
        // The search runs newest first, so the last entry with this name wins. For a stack A, B, C
        // and the name B, only C is popped and B stays. A null name throws NullPointerException.
        for (int i = backStack.size() - 1; i >= 0; i--) {
            if (name.equals(backStack.get(i).backStackName)) {
                while (backStack.size() > i + 1) {
                    popBackStack();
                }
                return true;
            }
        }
        return false;
    }

    /** Undoes the last transaction on the back stack; false when the stack is empty. */
    public boolean popBackStack() {
        if (backStack.isEmpty()) {
            return false;
        }
        FragmentChange change = backStack.remove(backStack.size() - 1);
        // The replaced fragments come back in their old order, after any fragments that are still
        // shown; for a plain add, replaced is empty and only the top fragment goes.
        hide(change.fragment);
        for (BaseFragment fragment : change.replaced) {
            show(fragment);
        }
        return true;
    }

    void run(FragmentChange change) {
        if (change.replace) {
            // The loop walks the recorded copy rather than shown, because hide removes entries
            // from shown.
            change.replaced.addAll(shown);
            for (BaseFragment fragment : change.replaced) {
                hide(fragment);
            }
        }
        BaseFragment fragment = change.fragment;
        fragment.fragmentManager = this;
        fragment.host = (FragmentHost) activity;
        fragment.onCreate(null);
        // If onCreateView attached the view to the container itself, the addView in show would
        // throw, since the view would already have a parent.
        fragment.view = fragment.onCreateView(LayoutInflater.from(activity), container());
        show(fragment);
        if (change.fadeIn) {
            fragment.view.setAlpha(0f);
            fragment.view.animate().alpha(1f).setDuration(300);
        }
        // A change left off the back stack can never be popped; its fragment stays until a later
        // replace removes it.
        if (change.onBackStack) {
            backStack.add(change);
        }
    }

    private ViewGroup container() {
        return (ViewGroup) activity.findViewById(R.id.fragment_container);
    }

    private void show(BaseFragment fragment) {
        shown.add(fragment);
        container().addView(fragment.view);
    }

    private void hide(BaseFragment fragment) {
        shown.remove(fragment);
        container().removeView(fragment.view);
    }
}
