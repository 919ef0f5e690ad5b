/*
 * Finds the first run of digits anywhere in the text and parses it as an int. It returns the
 * fallback when there are no digits or when the run is too large for an int.
 */
package app.module.util;

/**
 * Number parsing with a fallback.
 */
public class NumberUtils {

    /** The first run of digits in the text as a number, else the fallback. */
    public static int parseInt(String text, int fallback) {
        java.util.regex.Matcher digits = java.util.regex.Pattern.compile("\\d+").matcher(text == null ? "" : text);
        try {
            // For example, "ch12a" gives 12, while "99999999999" overflows parseInt and gives the
            // fallback.
            return digits.find() ? Integer.parseInt(digits.group()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
