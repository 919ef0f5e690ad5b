package app.core.util;

import android.content.Context;

import com.cofe.iclear.R;

import java.util.Arrays;

/**
 * The features this build of the app has (res/values/arrays.xml, app_features).
 */
public class AppConfigUtils {

    public static boolean hasFeature(Context context, String feature) {
        return Arrays.asList(context.getResources().getStringArray(R.array.app_features)).contains(feature);
    }
}
