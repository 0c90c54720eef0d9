// Stand-in for Play services' Api token: identifies an API added to a client.
package com.google.android.gms.common.api;

public final class Api<O> {
}
