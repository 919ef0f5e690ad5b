package common.app.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/** The app's permission checks. */
public class PermissionUtils {

    /** Whether the user lets the app show notifications. */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
