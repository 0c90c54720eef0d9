// Stand-in for Play services' Status: a status code and, when the user can fix it, a resolution.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

/**
 * There is no isSuccess or startResolutionForResult here.
 */
public final class Status {
    public final int statusCode;
    public final PendingIntent resolution;

    public Status(int statusCode, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }
}
