// Stand-in for Play services' availability check: the location services are available when the
// device has a location manager; an error dialog names the code it is given.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public final class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** 0 when available, 1 (service missing) otherwise. */
    public int isGooglePlayServicesAvailable(Context context) {
        // Play services checks for its own installed package; this stub only checks whether a
        // location manager exists.
        return context.getSystemService(Context.LOCATION_SERVICE) != null ? 0 : 1;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener onCancel) {
        return new AlertDialog.Builder(activity)
                .setMessage("Servizi di localizzazione non disponibili (errore " + errorCode + ")")
                .setOnCancelListener(onCancel)
                .create();
    }
}
