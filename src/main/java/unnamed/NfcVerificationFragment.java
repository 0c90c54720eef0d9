/*
 * Shows the NFC verification screen: it sets the host activity's toolbar title from a string
 * resource, makes that activity's floating action button visible, and inflates the screen layout
 * without attaching it to the container.
 */
package unnamed;

import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlia.autentico.MainActivity;
import com.bririlia.autentico.R;

public final class NfcVerificationFragment extends BaseFragment {

    @Override
    public final View onCreateView (LayoutInflater inflater, ViewGroup container) {

            ( (MainActivity) getActivity() ).setToolbarTitle( getResources().getString( R.string.verifica_nfc ) );
            FloatingActionButton fab = ( FloatingActionButton ) getActivity().findViewById( R.id.fab );
            fab.setVisibility( View.VISIBLE );

            return inflater.inflate( R.layout.fragment_verifica_nfc, container, false );
    }
}
