/* Stand-in (stubs/) for AndroidX core's PermissionChecker, which is not served here. */
package d0;

import android.content.Context;
import android.os.Process;

public final class PermissionChecker {

    private PermissionChecker() {
    }

    /** PackageManager.PERMISSION_GRANTED when this process holds the permission, else PERMISSION_DENIED. */
    public static int checkSelfPermission(Context context, String permission) {
        // Unlike AndroidX, app ops are not checked, so this never returns
        // PERMISSION_DENIED_APP_OP.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
