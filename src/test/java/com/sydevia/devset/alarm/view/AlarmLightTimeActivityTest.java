/*
 * Checks that the alarm light time screen puts a seconds value, passed in by intent, on its slider
 * and returns the dragged value as its result.
 */
package com.sydevia.devset.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.sydevia.activity.account.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class AlarmLightTimeActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void returnsTheSlidersSeconds() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmLightTimeActivity.class).putExtra("alarmLightTime", 5);
        AlarmLightTimeActivity activity = Robolectric.buildActivity(AlarmLightTimeActivity.class, intent).setup().get();
        Accounts.idle();
        // The slider sits one below the seconds: 5 s in the extra gives progress 4.
        assertEquals(4, activity.seekBar.getProgress());

        SeekBar bar = activity.seekBar.getSeekBar();
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // A drag is imitated by calling the listener's start and stop around setProgress. Progress
        // 7 then reads 8(s) and is returned with RESULT_OK as alarmLightTime 8.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(7);
        listener.onStopTrackingTouch(bar);
        assertEquals("8(s)", activity.seekBar.getSeekBar().thumbText);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(8, shadowOf(activity).getResultIntent().getIntExtra("alarmLightTime", 0));
    }
}
