package app.base.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The app's common checks and conversions.
 */
public class TimeUtils2 {

    public static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /** Whether the number follows the region's rule; without a rule any digits will do. */
    public static boolean matchesPhoneRule(String phone, String rule) {
        if (phone == null || !phone.matches("\\d+")) {
            return false;
        }
        return rule == null || rule.isEmpty() || phone.matches(rule);
    }

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static long lastClickTime;

    /** A second tap within half a second of the last. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    public static boolean isLocationEnabled(Context context) {
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isLocationEnabled();
    }
}
