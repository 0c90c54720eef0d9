/*
 * Ends a failed check: it sets the toolbar title, closes the loading dialog left open by the load,
 * and inflates the error layout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlia.autentico.MainActivity;
import com.bririlia.autentico.R;

/**
 * The error screen: the product is not authentic.
 */
public final class FakeProductFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.prodotto_non_autentico));
        LoadingDialogHolder.dismiss();
        // The view is not attached here, because FragmentManager2 adds it to the container.
        return inflater.inflate(R.layout.fragment_fake, container, false);
    }
}
