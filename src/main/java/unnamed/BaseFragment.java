/*
 * Base of every screen FragmentManager2 shows. The manager sets fragmentManager, host and view,
 * calls onCreate and then onCreateView, and adds the returned view to the container itself. The
 * context getters all go through host, so they work only after the manager has run the fragment's
 * transaction.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen shown in the fragment container of activity_main by FragmentManager2.
 */
public abstract class BaseFragment {
    public Bundle arguments;
    public FragmentManager2 fragmentManager;
    public FragmentHost host;
    public String tag;
    View view;

    /**
     * FragmentManager2 always passes null here.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    public final Activity getActivity() {
        return (Activity) host;
    }

    public final Context getContext() {
        return (Context) host;
    }

    public final Resources getResources() {
        return getContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final void setArguments(Bundle args) {
        arguments = args;
    }
}
