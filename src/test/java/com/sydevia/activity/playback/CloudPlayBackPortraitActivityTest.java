/*
 * Runs the portrait playback screen through the same recorded day as the landscape test. It checks
 * two file lists and the time axis, then pause and resume, the speed change after a fling, a
 * snapshot, the type filter and the pick of an empty day from the calendar. The portrait activity
 * uses its own field names (stopBtn, mNoticeImgPath, fileFragmentInclude), but the expected
 * numbers match the landscape case.
 */
package com.sydevia.activity.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.cofe.iclear.R;
import com.sydevia.activity.account.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.Set;

import app.popup.PlayBackDatePicker;

@RunWith(RobolectricTestRunner.class)
public class CloudPlayBackPortraitActivityTest {

    @Before
    public void pauseFrames() {
        // Paused frames run only as the test idles the main looper, so playback only moves when
        // the test lets time pass.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void playsADaysCloudRecordingsInPortrait() {
        String devId = CloudRecords.device();
        CloudPlayBackPortraitActivity activity = Robolectric.buildActivity(CloudPlayBackPortraitActivity.class,
                CloudRecords.intent(CloudPlayBackPortraitActivity.class, devId)).setup().get();
        Accounts.idle();
        Accounts.idle();
        assertEquals(2, activity.fileFragment.listView.getCount());
        // The portrait layout holds a second file list, and both lists start with the two
        // recordings.
        assertEquals(2, activity.fileFragmentInclude.listView.getCount());
        // The value 2 in hour 9 marks the alarm recording.
        assertEquals(2, activity.timeFragment.getTimeAxis().data[9][0]);

        assertEquals(1, activity.stopBtn.getBtnValue());
        CloudRecords.idleSeconds(2);
        // Two seconds after the 08:00:00 start gives 28800 + 2 = 28802.
        assertEquals(8 * 3600 + 2, activity.timeFragment.getCurrentTime());
        activity.findViewById(R.id.playback_stop).performClick();
        CloudRecords.idleSeconds(1);
        // One idle second after the tap leaves the button at 0, the paused state.
        assertEquals(0, activity.stopBtn.getBtnValue());
        activity.findViewById(R.id.playback_stop).performClick();
        Accounts.idle();
        assertEquals(1, activity.stopBtn.getBtnValue());

        CloudRecords.flingRight(activity.player.getRenderView());
        // Only the speed label is checked here, with no position check after the fling.
        assertEquals("speed_fast_play2x", activity.speedText.getText().toString());

        activity.findViewById(R.id.playback_takephoto).performClick();
        Accounts.idle();
        // The snapshot path is read from mNoticeImgPath in this activity.
        assertTrue(new File(activity.mNoticeImgPath).exists());

        // Regular recordings only.
        activity.findViewById(R.id.record_alarm).performClick();
        Accounts.idle();
        assertEquals(1, activity.fileFragment.listView.getCount());
        // Clicking record_alarm here removes the 09:00 alarm entry, leaving one row and clearing
        // hour 9 of the axis.
        assertEquals(0, activity.timeFragment.getTimeAxis().data[9][0]);

        activity.titleBar.rightButton.performClick();
        Accounts.idle();
        PlayBackDatePicker picker = (PlayBackDatePicker) ShadowDialog.getLatestDialog();
        // The picker marks the same two days with recordings as in landscape.
        assertEquals(Set.of("20240510", "20240512"), picker.adapter.selectedDates.keySet());
        GridView days = picker.findViewById(R.id.playback_date_grid);
        for (int i = 0; i < days.getChildCount(); i++) {
            // Only a cell whose item has type 0 and day 11 is clicked.
            if (picker.adapter.getItem(i).type == 0 && picker.adapter.getItem(i).date.get(Calendar.DAY_OF_MONTH) == 11) {
                days.getChildAt(i).findViewById(R.id.widget_item_calendar_cardview_date).performClick();
            }
        }
        Accounts.idle();
        assertEquals("Video_Not_Found", ShadowToast.getTextOfLatestToast());
        // After the empty day only the first list is checked, and the picker's visibility is not
        // asserted here.
        assertEquals(0, activity.fileFragment.listView.getCount());
    }
}
