/*
 * Hands timed-sleep settings to SleepTimerPresenter and shows what it reports back through the
 * show methods. The switch and repeat rows and the two chained time pickers each send one change
 * to the presenter. The title bar's right button calls the presenter's saveConfig. addRows creates
 * the presenter and requests the current settings last, so the rows exist when the answers arrive.
 */
package com.sydevia.devset.timingsleep.view;

import android.app.Activity;
import android.app.TimePickerDialog;

import com.lib.FunSDK;
import com.sydevia.devset.SimpleSetActivity;
import com.ui.controls.ListSelectItem;

import java.util.Locale;
import java.util.function.Consumer;

import app.sleeptimer.SleepTimerPresenter;
import app.sleeptimer.ui.SleepTimerView;

/**
 * The device's timed sleep through SleepTimerPresenter: on or off, every day or not, and the period
 * it works (picked start, then end); the title bar's right button saves.
 */
public class TimingSleepActivity extends SimpleSetActivity implements SleepTimerView {

    public SleepTimerPresenter presenter;
    public ListSelectItem enableItem;
    public ListSelectItem repeatItem;
    public ListSelectItem periodItem;
    /**
     * {hour, minute} that each picker starts from; showWorkPeriod replaces both arrays.
     */
    public int[] startTime = {0, 0};
    public int[] endTime = {0, 0};

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("TR_Timing_Sleep"));
        titleBar.rightButton.setText(FunSDK.TS("save"));
        presenter = new SleepTimerPresenter(getDevId(), this);
        // The presenter is built here rather than as a field initialiser because it needs getDevId
        // and this screen as its view.
        titleBar.setRightIvClick(presenter::saveConfig);
        enableItem = addRow("TR_Timing_Sleep", null);
        // A right value of 1 means the switch is on.
        enableItem.setOnRightClick((item, view) -> presenter.setEnabled(item.getRightValue() == 1));
        repeatItem = addRow("TR_Repeat_Every_Day", null);
        repeatItem.setOnRightClick((item, view) -> presenter.setRepeatMode(item.getRightValue() == 1));
        // The end picker opens only from the start picker's callback; cancelling the start dialog
        // means nothing is set.
        periodItem = addRow("TR_Work_Period", v -> pickTime(startTime, start -> pickTime(endTime, end -> {
            presenter.setWorkPeriod(start, end);
            // Shows the picked period right away without waiting for the presenter, which also
            // updates startTime and endTime.
            showWorkPeriod(start, end);
        })));
        // Called last so every row exists before the presenter can call the show methods.
        presenter.requestTimingSleep();
    }

    /** Asks a time of day, starting from time ({hour, minute}), and hands the one picked on. */
    public void pickTime(int[] time, Consumer<int[]> picked) {
        // Opens in 24-hour mode and hands on a new {hour, minute} array on each pick.
        new TimePickerDialog(this, (picker, hour, minute) -> picked.accept(new int[]{hour, minute}), time[0], time[1], true).show();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showEnabled(boolean enabled) {
        enableItem.setRightImage(enabled ? 1 : 0);
    }

    @Override
    public void showRepeatMode(boolean isRepeat) {
        repeatItem.setRightImage(isRepeat ? 1 : 0);
    }

    @Override
    public void showWorkPeriod(int[] workPeriod, int[] times) {
        // The given arrays become the pickers' next starting times.
        startTime = workPeriod;
        endTime = times;
        // For example, {8, 5} and {22, 30} show as 08:05-22:30.
        periodItem.setRightText(String.format(Locale.US, "%02d:%02d-%02d:%02d", workPeriod[0], workPeriod[1], times[0], times[1]));
    }

    @Override
    protected void onDestroy() {
        // Unregisters the presenter before the activity is torn down.
        presenter.unregister();
        super.onDestroy();
    }
}
