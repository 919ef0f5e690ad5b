/*
 * Answers whether the app's notifications are turned on, by asking the compat notification manager
 * for the given context.
 */
package app.common.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the user lets the app post notifications.
 */
public class PermissionUtils {

    public static boolean isPermissionEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
