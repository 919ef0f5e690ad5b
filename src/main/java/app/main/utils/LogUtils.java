/*
 * Each message goes to Android's log at debug level under the given tag.
 */
package app.main.utils;

import android.util.Log;

/**
 * The app's debug log.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
