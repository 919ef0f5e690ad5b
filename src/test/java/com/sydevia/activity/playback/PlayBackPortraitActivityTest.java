/*
 * Runs the SD card session on the portrait playback screen, whose two file lists both show the
 * day's recordings. It covers pause and resume, sound, a snapshot, a clip kept after 5 s and
 * double speed by fling. Then come the regular filter and a download of the alarm recording that
 * remains. Last, a calendar pick of the 11th must empty the list, using
 * PlayBackActivityTest.pickDay to find the day.
 */
package com.sydevia.activity.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cofe.iclear.R;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.account.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Set;

import app.popup.PlayBackDatePicker;

@RunWith(RobolectricTestRunner.class)
public class PlayBackPortraitActivityTest {

    @Before
    public void pauseFrames() {
        // Frame callbacks run only as the test idles.
        ShadowChoreographer.setPaused(true);
    }

    static void click(PlayBackPortraitActivity activity, int id) {
        activity.findViewById(id).performClick();
        // One idle round lets the work the click posted finish before the caller asserts.
        Accounts.idle();
    }

    @Test
    public void playsADaysSdCardRecordingsInPortrait() {
        String devId = SdRecords.device();
        ActivityController<PlayBackPortraitActivity> controller = Robolectric.buildActivity(PlayBackPortraitActivity.class,
                SdRecords.intent(PlayBackPortraitActivity.class, devId)).setup();
        PlayBackPortraitActivity activity = controller.get();
        Accounts.idle();
        Accounts.idle();
        Accounts.idle();
        assertEquals(2, activity.fileFragment.listView.getCount());
        assertEquals(2, activity.fileFragmentInclude.listView.getCount());
        assertEquals(2, activity.timeFragment.getTimeAxis().data[9][0]);

        assertEquals(1, activity.stopBtn.getBtnValue());
        CloudRecords.idleSeconds(2);
        // Two seconds from 08:00 give 8 * 3600 + 2 = 28802.
        assertEquals(8 * 3600 + 2, activity.timeFragment.getCurrentTime());
        click(activity, R.id.playback_stop);
        assertEquals(0, activity.stopBtn.getBtnValue());
        click(activity, R.id.playback_stop);
        assertEquals(1, activity.stopBtn.getBtnValue());

        click(activity, R.id.playback_voice);
        assertTrue(activity.player.isSoundOn());
        click(activity, R.id.playback_takephoto);
        assertTrue(new File(activity.filePath).exists());
        click(activity, R.id.playback_montage);
        // Five seconds is past the 4 s minimum, so the second click keeps an .mp4.
        CloudRecords.idleSeconds(5);
        click(activity, R.id.playback_montage);
        assertTrue(new File(activity.filePath).exists() && activity.filePath.endsWith(".mp4"));
        CloudRecords.flingRight(activity.player.getRenderView());
        assertEquals("speed_fast_play2x", activity.speedText.getText().toString());

        // Alarm recordings only; the one left is downloaded from the card.
        click(activity, R.id.record_regular);
        // The regular filter leaves only the alarm recording.
        assertEquals(1, activity.fileFragment.listView.getCount());
        click(activity, R.id.btn_alarm_pic_video_download);
        click(activity, R.id.edit_select);
        // After entering select mode a row must be picked before download; position 0 is the one
        // alarm recording left.
        activity.fileFragment.listView.performItemClick(null, 0, 0);
        click(activity, R.id.edit_download);
        assertEquals(DownloadTaskActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The newest download task is expected in state 1.
        assertEquals(1, DownloadTaskActivity.tasks.get(DownloadTaskActivity.tasks.size() - 1).state);

        activity.titleBar.rightButton.performClick();
        Accounts.idle();
        PlayBackDatePicker picker = (PlayBackDatePicker) ShadowDialog.getLatestDialog();
        assertEquals(Set.of("20240510", "20240512"), picker.adapter.selectedDates.keySet());
        // The 11th has no recordings, so a toast appears and the list is emptied.
        PlayBackActivityTest.pickDay(picker, 11);
        assertEquals("Video_Not_Found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.fileFragment.listView.getCount());
        controller.pause().stop().destroy();
    }
}
