/*
 * The consent flag is a boolean preference, and an unset flag reads as not agreed. The terms
 * pages' addresses are built from the configured server base plus the current language.
 */
package app.main.util;

import android.content.Context;

import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.main.utils.ServerConfig;

/**
 * Whether the user agreed to the privacy terms, and where the terms' pages are.
 */
public class PrivacyUtils {

    public static boolean isAgreed(Context context) {
        return SharedPrefs.getInstance(context).getBoolean("privacy_agreed", false);
    }

    public static void setAgreed(Context context, boolean agreed) {
        SharedPrefs.getInstance(context).putBoolean("privacy_agreed", agreed);
    }

    /**
     * The context argument is not used. The path is appended with no slash of its own, so it
     * relies on the base URL ending in one, as the default does.
     */
    public static String getServiceAgreementUrl(Context context) {
        return ServerConfig.INSTANCE.getBaseUrl() + "h5/agreement/service?lang=" + TimeUtils2.getLanguage();
    }

    public static String getPrivacyPolicyUrl(Context context) {
        return ServerConfig.INSTANCE.getBaseUrl() + "h5/agreement/privacy?lang=" + TimeUtils2.getLanguage();
    }
}
