/*
 * Shows the home screen. It loads preferences, applying defaults when appVersion is null or equals
 * the checked literal. It then colors the root background and two labels from stored color
 * strings, sets the toolbar title to the app name and shows the activity's floating button.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririlia.autentico.MainActivity;
import com.bririlia.autentico.R;

/**
 * A simple {@link BaseFragment} subclass.
 */
public final class MainFragment extends BaseFragment {

    public PreferenceStore prefs;

    public MainFragment() {
        // Required empty public constructor
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {

        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        prefs = new PreferenceStore(getActivity().getApplicationContext());

        // Defaults are loaded before any color is read, so the lookups below find values on a
        // first run.
        if(prefs.appVersion==null||prefs.appVersion.equals("AUTENTICO")){

            Log.i("shared","prima apertura");

            prefs.loadDefaults();
        }


        // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException otherwise, so the strings stored under these key indexes must
        // use such a form.
        rootView.setBackgroundColor(Color.parseColor(prefs.getString(prefs.keys[7])));

        TextView txtAutentico=(TextView)rootView.findViewById(R.id.textView4);
        // Both labels take the color stored under the same key index.
        txtAutentico.setTextColor(Color.parseColor(prefs.getString(prefs.keys[6])));

        TextView txtTrace=(TextView)rootView.findViewById(R.id.textView5);
        txtTrace.setTextColor(Color.parseColor(prefs.getString(prefs.keys[6])));

        ((MainActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.app_name));

        Log.i("swipe","swipe fragment");

        FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
    }

}
