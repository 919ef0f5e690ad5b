/*
 * Each check reads the app_features string array from resources and looks for an exact name, so
 * the answers follow the build's resources and do not change at run time.
 */
package app.core.util;

import android.content.Context;

import com.cofe.iclear.R;

import java.util.Arrays;

/**
 * The features this build of the app has (res/values/arrays.xml, app_features).
 */
public class AppConfigUtils {

    public static boolean hasFeature(Context context, String feature) {
        // Builds the list anew on every call; names must match exactly, including case.
        return Arrays.asList(context.getResources().getStringArray(R.array.app_features)).contains(feature);
    }

    /** Whether this build lets media be deleted at all. */
    public static boolean isDeleteAllowed(Context context) {
        return hasFeature(context, "SUPPORT_DELETE_MEDIA");
    }

    public static boolean isFacebookSupported(Context context) {
        return hasFeature(context, "SUPPORT_FACEBOOK_LOGIN");
    }

    public static boolean isLineSupported(Context context) {
        return hasFeature(context, "SUPPORT_LINE_LOGIN");
    }

    /** A setting of this build: the string resource named key, or null when the build has none. */
    public static String getString(Context context, String key) {
        // Looks the resource up by name at run time; getIdentifier returns 0 when no string of
        // that name exists.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
