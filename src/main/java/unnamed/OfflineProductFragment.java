/*
 * Shows details of a product read while offline. After loading preferences, with defaults on first
 * run, it paints the background from one stored color. It then fills text views, found by tag,
 * from the arguments bundle, coloring each with a second stored color. Product id, year and path
 * are filled in and then hidden together with their labels, so only the name and product name stay
 * visible.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririlia.autentico.R;

/**
 * PRODOTTO RILEVATO OFFLINE
 * Fragment contententi dettagli del prodotto rilevato in formato json
 */
public class OfflineProductFragment extends BaseFragment {
    public PreferenceStore prefs;

    public OfflineProductFragment() {
        // Required empty public constructor
    }



    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Inflate the layout for this fragment



        View rootView = inflater.inflate(R.layout.fragment_prodotto_rilevato_offline, container, false);

        prefs = new PreferenceStore(getActivity().getApplicationContext());

        // Defaults must be loaded before the color lookups below, otherwise parseColor receives no
        // stored value.
        if(prefs.appVersion==null||prefs.appVersion.equals("AUTENTICO")){

            Log.i("shared","prima apertura");

            prefs.loadDefaults();
        }

        rootView.setBackgroundColor(Color.parseColor(prefs.getString(prefs.keys[11])));


        ConstraintLayout cl=(ConstraintLayout)rootView.findViewById(R.id.cl_fragment_amp_offline_rilevato);
        // The inner layout gets the same color as the root, so no other color shows through behind
        // it.
        cl.setBackgroundColor(Color.parseColor(prefs.getString(prefs.keys[11])));

        // Every value comes from the arguments bundle under a fixed key; the bundle itself must be
        // present.
        String idProduct = arguments.getString("tag_id_product");

        String tagName = arguments.getString("tag_name");

        String tagProdName = arguments.getString("tag_prod_name");

        String tagYear = arguments.getString("year_product");

        String tagDbPercorso = arguments.getString("db_percorso");

        TextView txt = (TextView)rootView.findViewWithTag("txt_2");

        txt.setText(idProduct);

        txt = (TextView)rootView.findViewWithTag("txt_2");
        txt.setTextColor(Color.parseColor(prefs.getString(prefs.keys[10])));

        // With no name in the bundle, txt_3 keeps its layout text and color.
        if(tagName != null){
            String det2 = tagName.toUpperCase();
            txt = (TextView)rootView.findViewWithTag("txt_3");

            txt.setText(det2);

            txt = (TextView)rootView.findViewWithTag("txt_3");
            txt.setTextColor(Color.parseColor(prefs.getString(prefs.keys[10])));

        }


        // The empty check matters because substring(0, 1) on "" throws
        // StringIndexOutOfBoundsException.
        if(tagProdName != null && !tagProdName.isEmpty()){
            String det3 = tagProdName;
            // Only the first character is uppercased, so "vino rosso" becomes "Vino rosso" and the
            // rest keeps its case.
            det3 = det3.substring(0, 1).toUpperCase() + det3.substring(1);
            txt = (TextView)rootView.findViewWithTag("txt_4");

            txt.setText(det3);

            txt = (TextView)rootView.findViewWithTag("txt_4");
            txt.setTextColor(Color.parseColor(prefs.getString(prefs.keys[10])));

        }

        txt = (TextView)rootView.findViewWithTag("txt_5");

        txt.setText(tagYear);

        txt = (TextView)rootView.findViewWithTag("txt_5");
        txt.setTextColor(Color.parseColor(prefs.getString(prefs.keys[10])));


        txt = (TextView)rootView.findViewWithTag("txt_6");
        txt.setText(tagDbPercorso);

        txt = (TextView)rootView.findViewWithTag("txt_6");
        txt.setTextColor(Color.parseColor(prefs.getString(prefs.keys[10])));

        // Hiding happens after filling, so these views still hold their values and only their
        // visibility changes.
        rootView.findViewWithTag("lbl_2").setVisibility(View.GONE);
        rootView.findViewWithTag("txt_2").setVisibility(View.GONE);
        rootView.findViewWithTag("lbl_5").setVisibility(View.GONE);
        rootView.findViewWithTag("txt_5").setVisibility(View.GONE);
        rootView.findViewWithTag("lbl_6").setVisibility(View.GONE);
        rootView.findViewWithTag("txt_6").setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
    }
}
