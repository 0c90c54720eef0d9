// Stand-in for Play services' GoogleApiClient: connecting reports to the connection listeners on
// the main thread's next turn, once per connection.
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class rf {
    public interface b {
        void a(Bundle connectionHint);

        void b(int cause);
    }

    public interface c {
        void a(qw result);
    }

    public static final class a {
        private final Context context;
        public final Set<Object> b = new HashSet<>();
        public final Set<Object> c = new HashSet<>();
        public final Map<rb<?>, Object> d = new HashMap<>();
        public final ArrayList<rf.b> e = new ArrayList<>();
        public final ArrayList<rf.c> f = new ArrayList<>();

        public a(Context context) {
            this.context = context;
        }

        public rf b() {
            return new rf(context, e);
        }
    }

    final Context context;
    private final ArrayList<rf.b> listeners;
    private boolean connecting;
    private boolean connected;

    private rf(Context context, ArrayList<rf.b> listeners) {
        this.context = context;
        this.listeners = listeners;
    }

    /** Connects; does nothing while connected or connecting. */
    public void b() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = true;
                for (rf.b listener : new ArrayList<>(listeners)) {
                    listener.a(null);
                }
            }
        });
    }

    /** Disconnects. */
    public void c() {
        connecting = false;
        connected = false;
    }

    /** Whether connected. */
    public boolean d() {
        return connected;
    }
}
