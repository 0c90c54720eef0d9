// Stand-in for Play services' LocationServices: the fused location provider and the settings check,
// both on the framework LocationManager.
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;

import java.util.HashMap;
import java.util.Map;

public final class aby {
    public static final rb<Object> a = new rb<>();
    public static final FusedLocation b = new FusedLocation();
    public static final SettingsApi d = new SettingsApi();

    private static LocationManager manager(rf client) {
        return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static final class FusedLocation {
        private final Map<abx, LocationListener> listeners = new HashMap<>();

        /** The last known location, from GPS, then from the network; null without one. */
        public Location a(rf client) {
            try {
                Location location = manager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
                return location != null ? location : manager(client).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (SecurityException e) {
                return null;
            }
        }

        public void a(rf client, LocationRequest request, final abx listener) {
            a(client, listener);
            LocationListener forward = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.a(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            listeners.put(listener, forward);
            manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.b, 0f, forward, Looper.getMainLooper());
        }

        public void a(rf client, abx listener) {
            LocationListener forward = listeners.remove(listener);
            if (forward != null) {
                manager(client).removeUpdates(forward);
            }
        }
    }

    public static final class SettingsApi {
        public PendingSettingsResult a(rf client, abz request) {
            return new PendingSettingsResult(client);
        }
    }

    public static final class PendingSettingsResult {
        private final rf client;

        PendingSettingsResult(rf client) {
            this.client = client;
        }

        /** Delivers 0 when the GPS provider is on, else 6 with the location settings as resolution. */
        public void a(final rj callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Status status;
                    if (manager(client).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        status = new Status(0, null);
                    } else {
                        Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        status = new Status(6, PendingIntent.getActivity(client.context, 0, settings, PendingIntent.FLAG_IMMUTABLE));
                    }
                    callback.a(new aca(status));
                }
            });
        }
    }
}
