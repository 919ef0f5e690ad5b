package app.common.utils;

import android.content.Context;
import android.text.TextUtils;

import app.base.util.TimeUtils2;

/**
 * Text checks and unit conversions for the account screens.
 */
public class TimeUtils {

    public static boolean isEmail(String s) {
        return TimeUtils2.isEmail(s);
    }

    public static boolean isPhone(String s) {
        return s != null && s.matches("^\\+?\\d{6,15}$");
    }

    public static boolean isPhoneWithRule(String s, String rule) {
        return TimeUtils2.matchesPhoneRule(s, rule);
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
