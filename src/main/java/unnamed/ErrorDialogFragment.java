/*
 * Wraps a ready-made Dialog in a DialogFragment so the fragment manager can show it, and passes
 * cancel events to an optional listener. Only newInstance sets the dialog. The fields are not
 * saved, so a fragment built by the no-argument constructor has no dialog.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

public final class ErrorDialogFragment extends DialogFragment
{
    private Dialog dialog = null;
    private DialogInterface.OnCancelListener cancelListener = null;

    public ErrorDialogFragment()
    {
    }

    public static ErrorDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener onCancel)
    {
        ErrorDialogFragment frag = new ErrorDialogFragment();
        Dialog checkedDialog = Checks.requireNonNull(dialog, "Cannot display null dialog");
        // Listeners already on the dialog are removed, so the caller hears of cancellation only
        // through this fragment's onCancel.
        checkedDialog.setOnCancelListener(null);
        checkedDialog.setOnDismissListener(null);
        frag.dialog = checkedDialog;

        if (onCancel != null)
        {
            frag.cancelListener = onCancel;
        }

        return frag;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface)
    {
        DialogInterface.OnCancelListener listener = this.cancelListener;
        if (listener != null)
        {
            listener.onCancel(dialogInterface);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // With no dialog, the fragment stops showing as a dialog instead of handing null to the
        // framework.
        if (this.dialog == null)
        {
            this.setShowsDialog(false);
        }

        return this.dialog;
    }

    @Override
    public final void show(FragmentManager fm, String tag)
    {
        super.show(fm, tag);
    }
}
