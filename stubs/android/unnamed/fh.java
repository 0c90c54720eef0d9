// Stand-in for the support library's permission helpers (ActivityCompat), on the framework's calls.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public final class fh {
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static boolean a(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /** Request code 1 is the one MainActivity.onRequestPermissionsResult handles. */
    public static void a(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 1);
    }
}
