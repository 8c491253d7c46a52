/* Stand-in (stubs/) for AndroidX core's permission request helper, which is not served here. */
package c0;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Below API 23 there is nothing to ask: answers the request with the grants the app already has,
 * through the activity's onRequestPermissionsResult.
 */
public final class PermissionRequestRunnable implements Runnable {
    public final String[] permissions;
    public final Activity activity;
    public final int requestCode;

    public PermissionRequestRunnable(String[] permissions, Activity activity, int requestCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        int[] grantResults = new int[permissions.length];
        PackageManager packageManager = activity.getPackageManager();
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = packageManager.checkPermission(permissions[i], activity.getPackageName());
        }
        activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
