// Stand-in for Play services' LocationServices: the fused location provider and the settings check,
// both on the framework LocationManager.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {
    public static final Api<Object> API = new Api<>();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static final class FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

        /** The last known location, from GPS, then from the network; null without one. */
        public Location getLastLocation(GoogleApiClient client) {
            try {
                // This reads the framework's cached GPS fix, then the network fix, rather than a
                // fused estimate.
                Location location = manager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
                return location != null ? location : manager(client).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (SecurityException e) {
                return null;
            }
        }

        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            removeLocationUpdates(client, listener);
            android.location.LocationListener forward = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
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
            // Only GPS is asked and priority and fastest interval are ignored; unlike Play
            // services, callbacks always come on the main looper, not the caller's.
            manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0f, forward, Looper.getMainLooper());
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forward = listeners.remove(listener);
            if (forward != null) {
                manager(client).removeUpdates(forward);
            }
        }
    }

    public static final class SettingsApi {
        /**
         * The request is ignored, and only the GPS provider's state decides the result.
         */
        public PendingResult checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            return new PendingResult(client);
        }
    }

    public static final class PendingResult {
        private final GoogleApiClient client;

        PendingResult(GoogleApiClient client) {
            this.client = client;
        }

        /** Delivers 0 when the GPS provider is on, else 6 with the location settings as resolution. */
        public void setResultCallback(final ResultCallback callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Status status;
                    if (manager(client).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        status = new Status(0, null);
                    } else {
                        Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Code 6 needs a resolution, which here opens the system location settings
                        // instead of Play services' in-app dialog.
                        status = new Status(6, PendingIntent.getActivity(client.context, 0, settings, PendingIntent.FLAG_IMMUTABLE));
                    }
                    callback.onResult(new LocationSettingsResult(status));
                }
            });
        }
    }
}
