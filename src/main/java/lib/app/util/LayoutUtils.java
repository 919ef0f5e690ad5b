/*
 * Treats a screen whose configured size class is large or extra-large as a tablet, by masking
 * screenLayout and comparing the size constants.
 */
package lib.app.util;

import android.content.Context;
import android.content.res.Configuration;

public class LayoutUtils {

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
