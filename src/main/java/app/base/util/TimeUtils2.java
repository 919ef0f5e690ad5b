package app.base.util;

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
}
