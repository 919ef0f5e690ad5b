/*
 * Tests the alarm period editor. It is opened with a TimeItem (08:00-18:00, open, week mask 2) and
 * a list position, edited through its time picker and weekday list, and returns the edited item
 * with the position when back is pressed. It also covers the two refusals: an end that is not
 * after the start, and an open period with no weekday chosen.
 */
package com.sydevia.devset.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cofe.iclear.R;
import com.lib.sdk.entity.TimeItem;
import com.sydevia.activity.account.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmPeriodActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Position 3 must come back unchanged as mPosition in the result.
     */
    AlarmPeriodActivity open() {
        TimeItem item = new TimeItem();
        item.setTime("08:00-18:00");
        item.setOpen(true);
        item.setWeekMask(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmPeriodActivity.class)
                .putExtra("alarmTimeInfo", item).putExtra("position", 3);
        AlarmPeriodActivity activity = Robolectric.buildActivity(AlarmPeriodActivity.class, intent).setup().get();
        Accounts.idle();
        return activity;
    }

    @Test
    public void editsTheStartAndWeekdaysAndReturnsThemWithThePosition() {
        AlarmPeriodActivity activity = open();
        // Tapping the start row shows the picker; hour 9 confirmed with sure gives 09:00 and keeps
        // the minutes.
        activity.startTimeItem.performClick();
        assertEquals(View.VISIBLE, activity.pickerLayout.getVisibility());
        activity.hourPicker.setValue(9);
        activity.sureButton.performClick();
        assertEquals("set_start:   09:00", activity.startTimeItem.titleView.getText().toString());
        // Toggling the first two weekday rows turns mask 2 into 4; idling between the clicks lets
        // the first toggle settle.
        activity.dateRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Accounts.idle();
        activity.dateRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Back hands over the result and finishes: time 09:00-18:00, mask 4, position 3.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        TimeItem item = (TimeItem) result.getSerializableExtra("timeInfo");
        assertEquals("09:00-18:00", item.getTime());
        assertEquals(4, item.getWeekMask());
        assertEquals(3, result.getIntExtra("mPosition", -1));
    }

    @Test
    public void refusesAnEndBeforeTheStartAndAnOpenPeriodWithoutDays() {
        AlarmPeriodActivity activity = open();
        // An end of 07:00 comes before the 08:00 start, so the error tip shows and the picker
        // stays open.
        activity.endTimeItem.performClick();
        activity.hourPicker.setValue(7);
        activity.sureButton.performClick();
        assertEquals(View.VISIBLE, activity.errorTip.getVisibility());
        assertEquals("TR_Alarm_Period_End_Time_Can_Not_Less_Than_Or_Equal_To_Start_Time", activity.errorTip.getText().toString());
        assertEquals(View.VISIBLE, activity.pickerLayout.getVisibility());

        // Cancel closes the picker. Clicking the first weekday row leaves no day chosen, so back
        // is refused with please_select_week and the screen stays open.
        activity.findViewById(R.id.tv_cancel).performClick();
        activity.dateRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("please_select_week", ShadowToast.getTextOfLatestToast());
    }
}
