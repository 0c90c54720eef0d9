// Stand-in for Play services' ConnectionResult: an error code and, when there is one, a resolution.
package unnamed;

import android.app.PendingIntent;

public final class qw {
    public final int b;
    public final PendingIntent c;

    public qw(int errorCode, PendingIntent resolution) {
        b = errorCode;
        c = resolution;
    }

    /** Whether a resolution exists. */
    public boolean a() {
        return c != null;
    }
}
