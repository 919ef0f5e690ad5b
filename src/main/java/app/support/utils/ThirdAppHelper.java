/*
 * Knows the Alexa and Google Home apps by package name: the first is only checked for, and the
 * second is launched when it is installed.
 */
package app.support.utils;

import android.content.Context;
import android.content.Intent;

import app.support.system.AppUtils;

/**
 * The voice-assistant apps (Amazon Alexa, Google Home) that account linking hands over to.
 */
public class ThirdAppHelper {

    public static final String ALEXA = "com.amazon.dee.app";
    public static final String GOOGLE_HOME = "com.google.android.apps.chromecast.app";

    public static boolean isAlexaAvailable(Context context) {
        // A null context counts as "not available" instead of throwing.
        return context != null && AppUtils.isAppInstalled(context, ALEXA);
    }

    public static void openGoogleHome(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(GOOGLE_HOME);
        if (intent != null) {
            // NEW_TASK allows a non-activity context to start the app; when there is no launch
            // intent, nothing happens.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
