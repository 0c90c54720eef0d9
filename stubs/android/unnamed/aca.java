// Stand-in for Play services' LocationSettingsResult.
package unnamed;

import com.google.android.gms.common.api.Status;

public final class aca implements ri {
    public final Status a;

    public aca(Status status) {
        a = status;
    }
}
