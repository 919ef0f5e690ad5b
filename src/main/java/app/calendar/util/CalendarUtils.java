/*
 * Tells whether two calendars fall on the same calendar day, each read in its own time zone; a
 * null gives false.
 */
package app.calendar.util;

import java.util.Calendar;

public class CalendarUtils {

    public static boolean isSameDay(Calendar a, Calendar b) {
        return a != null && b != null
                && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
