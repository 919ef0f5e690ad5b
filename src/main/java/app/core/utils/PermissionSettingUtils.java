/*
 * Both methods open a system settings screen by action, for this package, through a "package:" uri
 * built from the package name.
 */
package app.core.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system's settings pages for the app's permissions.
 */
public class PermissionSettingUtils {

    public static void goToAppSettings(Context context) {
        open(context, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    }

    public static void goToInstallPermissionSettings(Context context) {
        open(context, Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
    }

    static void open(Context context, String action) {
        // NEW_TASK lets a context that is not an activity start the screen.
        context.startActivity(new Intent(action, Uri.parse("package:" + context.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
