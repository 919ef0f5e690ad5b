package app.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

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

    /** A second tap within half a second of the last one. */
    public static boolean isFastClick() {
        return ClickGuard.getInstance().isFastClick(0);
    }

    /** Bytes as B, KB, MB or GB with up to one decimal. */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new java.text.DecimalFormat("0.#").format(value) + units[unit];
    }

    /** The phone's language code, as the web pages take it. */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
