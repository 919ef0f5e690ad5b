/*
 * Static checks on account input, all false for null. The password and user name rules are regular
 * expressions over the whole string, and needsPasswordCheck reads a per-device preference.
 */
package app.core.utils;

/**
 * The account password rule: 8 to 32 characters, with both letters and digits.
 */
public class PasswordValidator {

    public static boolean isValid(String password) {
        // Example: "abcd1234" passes, "abcdefgh" fails for want of a digit, and "a1" fails on
        // length.
        return password != null && password.length() >= 8 && password.length() <= 32
                && password.matches(".*[A-Za-z].*") && password.matches(".*\\d.*");
    }

    /** An account's user name: 4 to 32 letters, digits or underscores, beginning with a letter. */
    public static boolean isValidUsername(String username) {
        return username != null && username.matches("[A-Za-z][A-Za-z0-9_]{3,31}");
    }

    public static boolean isNumeric(String s) {
        // Digits 0-9 only: "" and "-1" both give false.
        return s != null && !s.isEmpty() && s.matches("\\d+");
    }

    /** Whether a device's weak password is still to be pointed out (until the user turns it off: preference "pwd_check_off" + devId). */
    public static boolean needsPasswordCheck(android.content.Context context, String devId) {
        return !app.base.util.SharedPrefs.getInstance(context).getBoolean("pwd_check_off" + devId, false);
    }
}
