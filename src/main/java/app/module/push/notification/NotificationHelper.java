/*
 * Each getInstance call builds a new helper around the system notification service.
 * clearNotifications cancels every notification this app has posted, not only alarm ones.
 */
package app.module.push.notification;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's alarm notifications in the status bar.
 */
public class NotificationHelper {

    public final NotificationManager manager;

    public NotificationHelper(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationHelper getInstance(Context context) {
        return new NotificationHelper(context);
    }

    public void clearNotifications() {
        manager.cancelAll();
    }
}
