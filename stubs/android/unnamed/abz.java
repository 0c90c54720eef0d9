// Stand-in for Play services' LocationSettingsRequest and its builder.
package unnamed;

import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.List;

public final class abz {
    final List<LocationRequest> requests;

    private abz(List<LocationRequest> requests) {
        this.requests = requests;
    }

    public static final class a {
        private final List<LocationRequest> requests = new ArrayList<>();

        public a a(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public abz a() {
            return new abz(requests);
        }
    }
}
