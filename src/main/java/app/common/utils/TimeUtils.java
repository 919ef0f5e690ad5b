/*
 * Static helpers with no state of their own. The string checks wrap TextUtils, TimeUtils2 or a
 * regex. There is a dp-to-pixel conversion, and times of day go to and from seconds, with
 * parseSeconds feeding toSeconds. Product ids are stored per device in SharedPrefs under
 * "device_pid" plus the device id: getDevicePid reads what saveDevicePid wrote. Date text also
 * converts to a Calendar.
 */
package app.common.utils;

import android.content.Context;
import android.text.TextUtils;

import app.base.util.TimeUtils2;

/**
 * Text checks and unit conversions for the account screens, and times of day in seconds.
 */
public class TimeUtils {

    public static boolean isEmail(String s) {
        return TimeUtils2.isEmail(s);
    }

    public static boolean isPhone(String s) {
        // An optional leading plus, then 6 to 15 digits and nothing else: "+1234567" passes, while
        // "123-456" and "12345" fail. Null gives false.
        return s != null && s.matches("^\\+?\\d{6,15}$");
    }

    public static boolean isPhoneWithRule(String s, String rule) {
        return TimeUtils2.matchesPhoneRule(s, rule);
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static long toSeconds(int hour, int minute, int second) {
        // The long multipliers keep the sum in long. For example, 1 h 2 min 3 s gives 3600 + 120 +
        // 3 = 3723.
        return hour * 3600L + minute * 60L + second;
    }

    public static long parseSeconds(String hour, String minute, String second) {
        // Integer.parseInt throws NumberFormatException on null, empty or non-numeric text.
        return toSeconds(Integer.parseInt(hour), Integer.parseInt(minute), Integer.parseInt(second));
    }

    /** "HH:mm:ss" of seconds. */
    public static String formatTime(int seconds) {
        // 3723 gives "01:02:03". Hours are not wrapped at 24, so 90000 gives "25:00:00".
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A device's product id, as it gave it when added. */
    public static String getDevicePid(Context context, String devId) {
        // A device with no stored id gives an empty string.
        return app.base.util.SharedPrefs.getInstance(context).getString("device_pid" + devId, "");
    }

    public static void saveDevicePid(Context context, String devId, String pid) {
        app.base.util.SharedPrefs.getInstance(context).putString("device_pid" + devId, pid);
    }

    /** A Wi-Fi name without the quotes Android puts round it. */
    public static String formatSsid(String ssid) {
        // Strips one pair of surrounding quotes only when both ends have one and the text has at
        // least two characters: "\"home\"" gives home, and a lone "\"" stays as it is.
        return ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    /** "yyyy-MM-dd HH:mm:ss" as a Calendar (now, when unreadable). */
    public static java.util.Calendar toCalendar(String time) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        try {
            // A null time makes parse throw NullPointerException and bad text throws
            // ParseException. Both leave the calendar at the current time. The English locale
            // keeps parsing independent of the phone's language.
            calendar.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH).parse(time));
        } catch (java.text.ParseException | NullPointerException e) {
            // now
        }
        return calendar;
    }
}
