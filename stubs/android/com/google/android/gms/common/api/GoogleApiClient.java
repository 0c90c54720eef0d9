// Stand-in for Play services' GoogleApiClient: connecting reports to the connection listeners on
// the main thread's next turn, once per connection.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        public final Set<Object> scopes = new HashSet<>();
        public final Set<Object> requiredScopes = new HashSet<>();
        public final Map<Api<?>, Object> apis = new HashMap<>();
        public final ArrayList<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        public final ArrayList<OnConnectionFailedListener> connectionFailedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public GoogleApiClient build() {
            // Failure listeners, APIs and scopes are dropped here, so unlike Play services this
            // client never reports a failed connection.
            return new GoogleApiClient(context, connectionCallbacks);
        }
    }

    public final Context context;
    private final ArrayList<ConnectionCallbacks> listeners;
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Context context, ArrayList<ConnectionCallbacks> listeners) {
        this.context = context;
        this.listeners = listeners;
    }

    /** Does nothing while connected or connecting. */
    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        // This always succeeds with a null hint, whereas the real client can fail or be suspended.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = true;
                for (ConnectionCallbacks listener : new ArrayList<>(listeners)) {
                    listener.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
