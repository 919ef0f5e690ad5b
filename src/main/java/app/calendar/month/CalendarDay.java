/*
 * Month-grid cell whose toString gives the yyyyMMdd key that the adapter looks up in its
 * selected-dates map.
 */
package app.calendar.month;

import java.util.Calendar;

public class CalendarDay {
    public Calendar date;
    public boolean selected = false;
    public int type;

    public CalendarDay() {
    }

    @Override
    public String toString() {
        // getYear counts from 1900 and getMonth from 0, hence the +1900 and +1; with date unset
        // this returns null.
        return date != null ? String.format("%04d%02d%02d", date.getTime().getYear() + 1900, date.getTime().getMonth() + 1, date.getTime().getDate()) : null;
    }
}
