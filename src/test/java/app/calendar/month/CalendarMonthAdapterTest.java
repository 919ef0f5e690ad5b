/*
 * Builds a three-day month grid with CalendarMonthAdapter. It inflates each cell and checks the
 * date text, enabled and selected states, and the background chosen for days that have records. It
 * then checks that a tap on an enabled cell reaches the listener and moves the adapter's selected
 * date. Dates are fixed in March 2026 so the records key and the day numbers are deterministic.
 */
package app.calendar.month;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cofe.iclear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarMonthAdapterTest {

    /**
     * Only year, month and day are set; the time of day stays at the moment of creation, which the
     * adapter's comparisons must tolerate.
     */
    static CalendarDay day(int dayOfMonth, int type) {
        CalendarDay day = new CalendarDay();
        day.date = Calendar.getInstance();
        day.date.set(2026, Calendar.MARCH, dayOfMonth);
        day.type = type;
        return day;
    }

    @Test
    public void dayCellsShowTheDateAndSelectOnClick() {
        List<CalendarDay> days = new ArrayList<>();
        // The 28th gets type 0 and the 1st and 2nd type 1; the adapter shows and handles the two
        // types differently.
        days.add(day(28, 0));
        days.add(day(1, 1));
        days.add(day(2, 1));
        // The third argument, March 1, is the current date. Its cell comes out selected and
        // disabled.
        CalendarMonthAdapter adapter = new CalendarMonthAdapter(RuntimeEnvironment.getApplication(), null,
                days.get(1).date, days);
        HashMap<Object, Boolean> records = new HashMap<>();
        // Record keys are yyyyMMdd strings; this one marks March 2, whose cell then gets
        // selectedBackground.
        records.put("20260302", true);
        adapter.setSelectedDates(records);
        List<Calendar> selected = new ArrayList<>();
        adapter.setOnDateSelectListener(new OnDateSelectListener() {
            public void onDateSelected(Calendar date) {
                selected.add(date);
            }

            public void onDateLongClick(View view, Calendar date) {
            }
        });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        assertEquals(3, adapter.getCount());
        TextView first = adapter.getView(0, null, parent).findViewById(R.id.widget_item_calendar_cardview_date);
        TextView today = adapter.getView(1, null, parent).findViewById(R.id.widget_item_calendar_cardview_date);
        assertEquals("28", first.getText().toString());
        assertTrue(first.isEnabled());
        // The enabled 28th starts unselected, because only the current date's cell is selected
        // initially.
        assertFalse(first.isSelected());
        assertTrue(today.isSelected());
        assertFalse(today.isEnabled());
        assertEquals(adapter.normalBackground, adapter.getDayBackground(days.get(1)));
        assertEquals(adapter.selectedBackground, adapter.getDayBackground(days.get(2)));

        // A click on the enabled cell both notifies the listener with its date and stores that
        // date as selectedDate.
        first.performClick();
        assertEquals(1, selected.size());
        assertEquals(28, selected.get(0).get(Calendar.DAY_OF_MONTH));
        assertEquals(28, adapter.selectedDate.get(Calendar.DAY_OF_MONTH));
    }
}
