/*
 * Drives the landscape cloud playback screen through one day's recordings under Robolectric. The
 * test builds the activity from an intent for a prepared device, then checks the file list and the
 * hour-by-hour time axis, pause and resume, double speed after a fling, a snapshot, the
 * recording-type filter and a calendar pick of a day without recordings. Each step relies on the
 * list view and playback state that the earlier steps left behind.
 */
package com.sydevia.activity.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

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
public class CloudPlayBackActivityTest {

    @Before
    public void pauseFrames() {
        // With the choreographer paused, frame callbacks are posted to the main looper instead of
        // running at once, so they run only as the test idles it.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void playsADaysCloudRecordings() {
        String devId = CloudRecords.device();
        CloudPlayBackActivity activity = Robolectric.buildActivity(CloudPlayBackActivity.class,
                CloudRecords.intent(CloudPlayBackActivity.class, devId)).setup().get();
        // Called twice before the first checks, and the title, list and axis assertions below rely
        // on both calls.
        Accounts.idle();
        Accounts.idle();
        assertEquals("Garden", activity.titleBar.titleView.getText().toString());
        ListView files = activity.fileFragment.listView;
        assertEquals(2, files.getCount());
        assertEquals("08:00:00 - 08:01:00", files.getItemAtPosition(0));
        assertEquals("09:00:00 - 09:00:30  Alarm_Record", files.getItemAtPosition(1));
        // Rows are hours and column 0 is the first slot: 1 marks the 08:00 regular recording, 2
        // the 09:00 alarm one, and 0 an empty hour such as 10.
        char[][] timeLine = activity.timeFragment.getTimeAxis().data;
        assertEquals(1, timeLine[8][0]);
        assertEquals(2, timeLine[9][0]);
        assertEquals(0, timeLine[10][0]);

        // The first recording plays; pause holds it, play goes on.
        assertEquals(1, activity.stopButton.getBtnValue());
        CloudRecords.idleSeconds(3);
        // Three seconds after the 08:00:00 start gives 8 × 3600 + 3 = 28803 seconds into the day.
        assertEquals(8 * 3600 + 3, activity.timeFragment.getCurrentTime());
        activity.findViewById(R.id.playback_stop).performClick();
        CloudRecords.idleSeconds(2);
        assertEquals(0, activity.stopButton.getBtnValue());
        // Two idle seconds while paused leave the position at 28803.
        assertEquals(8 * 3600 + 3, activity.timeFragment.getCurrentTime());
        activity.findViewById(R.id.playback_stop).performClick();
        Accounts.idle();
        // A button value of 1 means playing and 0 means paused, as the checks around the two taps
        // show.
        assertEquals(1, activity.stopButton.getBtnValue());

        // A fling over the video plays twice as fast.
        CloudRecords.flingRight(activity.player.getRenderView());
        assertEquals("speed_fast_play2x", activity.speedText.getText().toString());
        CloudRecords.idleSeconds(2);
        // At 2x, two idle seconds move the position by four: 28803 + 4 = 28807, which is 08:00:07.
        assertEquals(8 * 3600 + 7, activity.timeFragment.getCurrentTime());

        activity.findViewById(R.id.playback_takephoto).performClick();
        Accounts.idle();
        // The snapshot is expected as a real file at filePath, with the notice layout shown
        // afterwards.
        assertTrue(new File(activity.filePath).exists());
        assertEquals(View.VISIBLE, activity.noticeLayout.getVisibility());

        // Alarm recordings only.
        activity.findViewById(R.id.record_regular).performClick();
        // The filter drops the 08:00 regular entry, so one row is left and hour 8 of the axis is
        // cleared to 0.
        Accounts.idle();
        assertEquals(1, files.getCount());
        assertEquals(0, activity.timeFragment.getTimeAxis().data[8][0]);

        // The calendar marks the days with recordings; the 11th has none.
        activity.titleBar.rightButton.performClick();
        Accounts.idle();
        // Only the most recently shown dialog is read, so it must be the picker that the title
        // button just opened.
        PlayBackDatePicker picker = (PlayBackDatePicker) ShadowDialog.getLatestDialog();
        assertEquals(Set.of("20240510", "20240512"), picker.adapter.selectedDates.keySet());
        GridView days = picker.findViewById(R.id.playback_date_grid);
        for (int i = 0; i < days.getChildCount(); i++) {
            // A cell is clicked only when its item has type 0 and day 11, so any other cell for
            // day 11 is skipped.
            if (picker.adapter.getItem(i).type == 0 && picker.adapter.getItem(i).date.get(Calendar.DAY_OF_MONTH) == 11) {
                days.getChildAt(i).findViewById(R.id.widget_item_calendar_cardview_date).performClick();
            }
        }
        Accounts.idle();
        // Picking a day without recordings is expected to show a toast, empty the list and close
        // the picker.
        assertEquals("Video_Not_Found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, files.getCount());
        assertTrue(!picker.isShowing());
    }
}
