/*
 * Writes each message to the Android log at info level under the tag TraceLogger.
 */
package common.core.util;

import android.util.Log;

/**
 * The app's trace of what it did on the way (login, logout), in the log.
 */
public class TraceLogger {

    public static void log(String msg) {
        Log.i("TraceLogger", msg);
    }
}
