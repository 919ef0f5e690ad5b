/*
 * Forwards debug messages to Android's log under the caller's tag, unchanged.
 */
package app.log;

import android.util.Log;

public class AppLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
