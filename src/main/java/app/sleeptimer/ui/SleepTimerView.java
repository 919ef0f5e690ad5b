/*
 * Sleep-timer screen: supplies its activity and shows the enabled state, repeat mode and period.
 */
package app.sleeptimer.ui;

import android.app.Activity;

public interface SleepTimerView {
    Activity getActivity();

    void showEnabled(boolean enabled);

    void showRepeatMode(boolean isRepeat);

    void showWorkPeriod(int workPeriod[], int times[]);
}
