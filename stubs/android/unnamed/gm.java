// Stand-in for the support library's ContextCompat permission check.
package unnamed;

import android.content.Context;

public final class gm {
    public static int a(Context context, String permission) {
        return fh.a(context, permission);
    }
}
