package app.core.utils;

/**
 * The account password rule: 8 to 32 characters, with both letters and digits.
 */
public class PasswordValidator {

    public static boolean isValid(String password) {
        return password != null && password.length() >= 8 && password.length() <= 32
                && password.matches(".*[A-Za-z].*") && password.matches(".*\\d.*");
    }

    public static boolean isNumeric(String s) {
        return s != null && !s.isEmpty() && s.matches("\\d+");
    }
}
