// Stand-in for Play services' LocationListener.
package unnamed;

import android.location.Location;

public interface abx {
    void a(Location location);
}
