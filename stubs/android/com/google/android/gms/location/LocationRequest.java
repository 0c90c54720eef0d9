// Stand-in for Play services' LocationRequest: priority, interval and fastest interval.
package com.google.android.gms.location;

public final class LocationRequest {
    public int priority = 102;
    public long interval = 3600000L;
    public long fastestInterval = 600000L;
    public boolean explicitFastestInterval;

    public static void checkInterval(long interval) {
        if (interval < 0L) {
            throw new IllegalArgumentException("invalid interval: " + interval);
        }
    }
}
