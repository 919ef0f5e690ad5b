/*
 * Callbacks from CalendarMonthAdapter: onDateSelected after a tap changes the selection, and
 * onDateLongClick with the pressed view and a copy of its date.
 */
package app.calendar.month;

import android.view.View;

import java.util.Calendar;

public interface OnDateSelectListener {
    void onDateSelected(Calendar date);

    void onDateLongClick(View view, Calendar date);
}
