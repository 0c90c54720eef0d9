// Stand-in for Play services' LocationRequest: priority, interval and fastest interval.
package com.google.android.gms.location;

public final class LocationRequest {
    public int a = 102;
    public long b = 3600000L;
    public long c = 600000L;
    public boolean d;

    public static void a(long interval) {
        if (interval < 0L) {
            throw new IllegalArgumentException("invalid interval: " + interval);
        }
    }
}
