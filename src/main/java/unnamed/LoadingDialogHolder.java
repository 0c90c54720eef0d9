/*
 * A static slot shared by the load and the screen it ends on. dismiss does nothing when no dialog
 * is set or the dialog is already closed.
 */
package unnamed;

import android.app.ProgressDialog;

/**
 * The loading dialog of ProductLoadTask, dismissed by the screen the load ends on.
 */
public final class LoadingDialogHolder {
    public static ProgressDialog dialog;

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
