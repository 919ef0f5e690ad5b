/*
 * Checks against the application context, so no activity is needed; it is true only when every
 * named permission is granted, and true when none are named.
 */
package app.support.tools.permission;

import android.content.pm.PackageManager;

import com.mobile.main.MyApplication;

/**
 * Whether the app holds runtime permissions.
 */
public class PermissionChecker {

    public static boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (MyApplication.getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
