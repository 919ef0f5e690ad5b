/*
 * Shows a month grid in a dialog, then asks RecordCalendarLoader which days of that month hold
 * files and marks them when the answer arrives. The month field is the shared cursor: the
 * constructor pins it to the first of the selected month, show() redraws it without moving it, and
 * the arrow buttons move it back or forward one month. Each load reads the channel at that moment,
 * and each tapped day goes to the listener, so both should be set before the dialog is used.
 */
package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cofe.iclear.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.calendar.month.CalendarDay;
import app.calendar.month.CalendarMonthAdapter;
import app.calendar.month.OnDateSelectListener;
import core.xworld.function.calendar.RecordCalendarLoader;

/**
 * The calendar of a device channel's recordings (or pictures, by the format given), a month at a
 * time, its days with them marked; a day picked goes to the listener (with the file type as its
 * type), and the picker closes when the listener takes it.
 */
public class PlayBackDatePicker extends Dialog implements OnDateSelectListener {

    public interface PlayBackListener {
        /** Returns true when the choice is taken. */
        boolean onDateSelected(int type, Date date, String devId, int channel);
    }

    /**
     * Always day 1 of the month on screen; the grid arithmetic relies on this.
     */
    public final Calendar month;
    public final String devId;
    public final String format;
    public final int fileType;
    public final int streamType;
    public final CalendarMonthAdapter adapter;
    public final TextView title;
    public final TextView haveFileText;
    public final TextView noFileText;
    /**
     * Defaults to 0; it is read by every load and every pick.
     */
    public int channel;
    public boolean userIdEnabled;
    public PlayBackListener listener;

    public PlayBackDatePicker(Context context, Calendar selected, String devId, String format, int fileType,
                              int streamType, boolean showChannel) {
        super(context);
        this.devId = devId;
        this.format = format;
        this.fileType = fileType;
        this.streamType = streamType;
        // Cloned so that moving between months never changes the caller's Calendar.
        month = (Calendar) selected.clone();
        // Pinned to day 1 so that adding months never clamps; otherwise January 31 plus one month
        // would become February 28 and the day would drift.
        month.set(Calendar.DAY_OF_MONTH, 1);
        setContentView(R.layout.dialog_playback_date);
        title = findViewById(R.id.playback_date_title);
        haveFileText = findViewById(R.id.playback_have_file);
        noFileText = findViewById(R.id.playback_no_file);
        // Starts with no days; showMonth fills them in.
        adapter = new CalendarMonthAdapter(context, null, selected, new ArrayList<>());
        adapter.setOnDateSelectListener(this);
        ((GridView) findViewById(R.id.playback_date_grid)).setAdapter(adapter);
        findViewById(R.id.playback_date_prev).setOnClickListener(v -> showMonth(-1));
        findViewById(R.id.playback_date_next).setOnClickListener(v -> showMonth(1));
    }

    @Override
    public void show() {
        // With a step of 0, each show redraws the current month and reloads its marks.
        showMonth(0);
        super.show();
    }

    /** Shows the month step months on and asks which of its days have files of the format. */
    public void showMonth(int step) {
        month.add(Calendar.MONTH, step);
        // Locale.US keeps the digits in the title Western whatever the phone's language.
        title.setText(new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime()));
        List<CalendarDay> days = new ArrayList<>();
        Calendar day = (Calendar) month.clone();
        // Calendar.SUNDAY is 1, so this steps back to the Sunday of the week holding the 1st; if
        // the 1st is a Wednesday (DAY_OF_WEEK 4), it moves back 3 days.
        day.add(Calendar.DAY_OF_MONTH, 1 - month.get(Calendar.DAY_OF_WEEK));
        // Keeps the leading days of the previous month, then every day of this month, and stops at
        // the first day of the next month, so the last row can be short.
        while (day.before(month) || day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
            CalendarDay calendarDay = new CalendarDay();
            calendarDay.date = (Calendar) day.clone();
            // Type 1 marks the previous month's leading days and type 0 marks this month's days.
            calendarDay.type = day.before(month) ? 1 : 0;
            days.add(calendarDay);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        adapter.setDays(days);
        // Clears the last month's marks until the new answer comes.
        adapter.setSelectedDates(null);
        // Builds a new loader for each call, reading the current channel and format.
        RecordCalendarLoader loader = new RecordCalendarLoader(devId, channel);
        loader.format = format;
        // Marks every key of the returned record map, whatever success reports.
        loader.setListener((success, recordMonth) -> {
            HashMap<Object, Boolean> recordDays = new HashMap<>();
            for (String key : recordMonth.getRecordMap().keySet()) {
                recordDays.put(key, true);
            }
            adapter.setSelectedDates(recordDays);
        });
        loader.search(month, fileType, streamType);
    }

    @Override
    public void onDateSelected(Calendar date) {
        // The dialog stays open when the listener returns false, so the user can pick again.
        if (listener.onDateSelected(fileType, date.getTime(), devId, channel)) {
            dismiss();
        }
    }

    @Override
    public void onDateLongClick(View view, Calendar date) {
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setUserIdEnabled(boolean userIdEnabled) {
        this.userIdEnabled = userIdEnabled;
    }

    public void setOnDateSelectListener(PlayBackListener listener) {
        this.listener = listener;
    }

    /** The action runs when the picker closes, picked or not. */
    public void setOnDismissListener(Runnable action) {
        // Wraps the Runnable in a DialogInterface.OnDismissListener, which replaces any dismiss
        // listener set earlier.
        setOnDismissListener(dialog -> action.run());
    }
}
