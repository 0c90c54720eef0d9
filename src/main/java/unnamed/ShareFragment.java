/*
 * Builds the share screen. Every page of GuidePagerAdapter is put into guide_pages at once, and
 * the share button sends a plain-text link through a chooser.
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlia.autentico.MainActivity;
import com.bririlia.autentico.R;

/**
 * The guide pages side by side, and a button that shares a link to the last scanned wine, or to
 * the site before any scan.
 */
public final class ShareFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.condividi));
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        ViewGroup pages = (ViewGroup) view.findViewById(R.id.guide_pages);
        GuidePagerAdapter adapter = new GuidePagerAdapter(getActivity());
        // All positions are built up front, and none is destroyed here.
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.instantiateItem(pages, i);
        }
        view.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String site = getString(R.string.web_site_share);
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                // wineSlug is read when the button is clicked, so a scan made while the screen is
                // open is shared; the link is the site string with the slug appended.
                send.putExtra(Intent.EXTRA_TEXT, MainActivity.wineSlug == null ? site : site + MainActivity.wineSlug);
                getActivity().startActivity(Intent.createChooser(send, getString(R.string.condividi)));
            }
        });
        return view;
    }
}
