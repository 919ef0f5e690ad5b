/*
 * Covers the SD card playback screen in landscape. It runs a full session on the day that
 * SdRecords builds. It follows the route from the device list, where the cloud offer appears when
 * today has nothing and the pictures button opens the media screen. It also covers the two ways a
 * session ends early: a device that stays asleep and one without a card. SdRecords registers the
 * devices in DataCenter and FunSDK.devices, and Accounts.idle rounds advance the screen. Each test
 * ends its controllers with pause, stop and destroy so the activities tear down before the next
 * test.
 */
package com.sydevia.activity.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.account.Accounts;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.fragment.device.DeviceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;

import app.base.util.SharedPrefs;
import app.ble.cloud.CloudDeviceManager;
import app.popup.PlayBackDatePicker;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PlayBackActivityTest {

    @Before
    public void pauseFrames() {
        // With frames paused, callbacks run only when the test idles, so the number of idle rounds
        // decides what each assertion sees.
        ShadowChoreographer.setPaused(true);
    }

    static void click(PlayBackActivity activity, int id) {
        activity.findViewById(id).performClick();
        // One idle round after the click lets the work the click posted run before the caller
        // asserts.
        Accounts.idle();
    }

    /** Clicks the day of the picker's month. */
    static void pickDay(PlayBackDatePicker picker, int day) {
        GridView days = picker.findViewById(R.id.playback_date_grid);
        for (int i = 0; i < days.getChildCount(); i++) {
            // The day must match and the cell type must be 0; cells of other types with the same
            // number are skipped. The click goes to the date view inside the cell.
            if (picker.adapter.getItem(i).type == 0 && picker.adapter.getItem(i).date.get(Calendar.DAY_OF_MONTH) == day) {
                days.getChildAt(i).findViewById(R.id.widget_item_calendar_cardview_date).performClick();
            }
        }
        Accounts.idle();
    }

    @Test
    public void playsADaysSdCardRecordings() {
        String devId = SdRecords.device();
        ActivityController<PlayBackActivity> controller = Robolectric.buildActivity(PlayBackActivity.class,
                SdRecords.intent(PlayBackActivity.class, devId)).setup();
        PlayBackActivity activity = controller.get();
        // Three idle rounds run before the checks; the test expects the device, file list and axis
        // to be loaded by then.
        Accounts.idle();
        Accounts.idle();
        Accounts.idle();
        assertEquals("Porch", activity.titleBar.titleView.getText().toString());
        ListView files = activity.fileFragment.listView;
        assertEquals(2, files.getCount());
        assertEquals("08:00:00 - 08:01:00", files.getItemAtPosition(0));
        assertEquals("09:00:00 - 09:00:30  Alarm_Record", files.getItemAtPosition(1));
        // Hour 8 holds the regular recording (1) and hour 9 the alarm one (2).
        assertEquals(1, activity.timeFragment.getTimeAxis().data[8][0]);
        assertEquals(2, activity.timeFragment.getTimeAxis().data[9][0]);

        // The first recording plays; pause holds it, play goes on.
        assertEquals(1, activity.stopButton.getBtnValue());
        CloudRecords.idleSeconds(2);
        // Two seconds from 08:00 give 8 * 3600 + 2 = 28802, and the value stays there through the
        // pause below.
        assertEquals(8 * 3600 + 2, activity.timeFragment.getCurrentTime());
        click(activity, R.id.playback_stop);
        CloudRecords.idleSeconds(2);
        assertEquals(0, activity.stopButton.getBtnValue());
        assertEquals(8 * 3600 + 2, activity.timeFragment.getCurrentTime());
        click(activity, R.id.playback_stop);
        assertEquals(1, activity.stopButton.getBtnValue());

        click(activity, R.id.playback_voice);
        assertTrue(activity.player.isSoundOn());
        // After the voice click the player's sound is on and the button's value is 1.
        assertEquals(1, activity.voiceScrButton.getBtnValue());
        click(activity, R.id.playback_takephoto);
        assertTrue(new File(activity.filePath).exists());

        // A clip is kept once it has run 4 s.
        click(activity, R.id.playback_montage);
        CloudRecords.idleSeconds(2);
        click(activity, R.id.playback_montage);
        // Stopped after 2 s, under the 4 s minimum, so the clip is refused with a toast.
        assertEquals("Minimum_recording_time", ShadowToast.getTextOfLatestToast());
        CloudRecords.idleSeconds(3);
        // The test expects this click to save an .mp4, so the refused stop left recording running:
        // 2 + 3 = 5 s, past the minimum.
        click(activity, R.id.playback_montage);
        assertTrue(activity.filePath.endsWith(".mp4") && new File(activity.filePath).exists());

        CloudRecords.flingRight(activity.player.getRenderView());
        assertEquals("speed_fast_play2x", activity.speedText.getText().toString());

        // Alarm recordings only.
        click(activity, R.id.record_regular);
        // The regular filter leaves only the 09:00 alarm recording, and hour 8 drops to 0 on the
        // axis.
        assertEquals(1, files.getCount());
        assertEquals(0, activity.timeFragment.getTimeAxis().data[8][0]);

        // Download the chosen file from the card.
        click(activity, R.id.playback_download_scr);
        // Download mode shows the bottom menu; select then download hands the chosen file to
        // DownloadTaskActivity.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playback_bottom_menu).getVisibility());
        click(activity, R.id.edit_select);
        click(activity, R.id.edit_download);
        assertEquals(DownloadTaskActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        DownloadTaskActivity.Task task = DownloadTaskActivity.tasks.get(DownloadTaskActivity.tasks.size() - 1);
        // The newest task is the one just queued; it is expected in state 1 with its file on disk.
        assertEquals(1, task.state);
        assertTrue(new File(task.path).exists());

        // The calendar marks the days with recordings; the 11th has none.
        activity.titleBar.rightButton.performClick();
        Accounts.idle();
        PlayBackDatePicker picker = (PlayBackDatePicker) ShadowDialog.getLatestDialog();
        assertEquals(Set.of("20240510", "20240512"), picker.adapter.selectedDates.keySet());
        // The 12th is marked but the 11th is not; picking the 11th closes the picker and empties
        // the list.
        pickDay(picker, 11);
        assertEquals("Video_Not_Found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, files.getCount());
        assertFalse(picker.isShowing());
        controller.pause().stop().destroy();
    }

    @Test
    public void opensFromTheDeviceListThenThePicturesAndTheCloudOffer() throws Exception {
        String devId = SdRecords.device();
        // Cloud video is cached as off for the device, which the purchase offer below is expected
        // to follow from.
        CloudDeviceManager.getInstance().cache.put(devId, Map.of("xmc.css.vid.enable", false));
        DataCenter.getInstance().setLoginType(2);
        try (MockWebServer server = new MockWebServer()) {
            // The mock server answers the main screen's request with ret 200 and an empty stat.
            server.enqueue(new MockResponse().setBody("{\"ret\":200,\"stat\":{}}"));
            SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString("api_server", server.url("/").toString());
            ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = mainController.get();
            Accounts.idle();
            RecyclerView list = main.findViewById(R.id.rv_device_list);
            // With frames paused no layout pass runs, so the list is measured and laid out by
            // hand; without it findViewHolderForAdapterPosition finds no holder.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 2000);
            // The device's row is found by its DevInfo in the adapter data rather than assumed to
            // be the first row.
            int row = ((DeviceFragment) main.deviceFragment).adapter.getData().indexOf(DataCenter.getInstance().getDevInfo(devId));
            list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_dev_playback).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(PlayBackActivity.class.getName(), intent.getComponent().getClassName());
            // The device list is expected to pass cloudState 3 to the playback screen.
            assertEquals(3, intent.getIntExtra("cloudState", 0));

            // Today has no recordings: the window offers the cloud's, a tap opens its purchase page.
            ActivityController<PlayBackActivity> controller = Robolectric.buildActivity(PlayBackActivity.class, intent).setup();
            PlayBackActivity activity = controller.get();
            Accounts.idle();
            Accounts.idle();
            Accounts.idle();
            TextView offer = activity.fishEyeView.messageView;
            assertEquals("TR_No_SD_Record_Buy_Cloud", offer.getText().toString());
            offer.performClick();
            Intent cloud = shadowOf(activity).getNextStartedActivity();
            assertEquals(CloudWebActivity.class.getName(), cloud.getComponent().getClassName());
            assertEquals(devId, cloud.getStringExtra("devId"));
            // The purchase page gets the device id and goods type xmc.css, the prefix of the flag
            // cached above.
            assertEquals("xmc.css", cloud.getStringExtra("goodsType"));

            activity.titleBar.secondRightButton.performClick();
            Intent pictures = shadowOf(activity).getNextStartedActivity();
            assertEquals(DeviceMediaActivity.class.getName(), pictures.getComponent().getClassName());
            // The pictures button opens DeviceMediaActivity for channel 0.
            assertEquals(0, pictures.getIntExtra("chnId", -1));
            controller.pause().stop().destroy();
            mainController.pause().stop().destroy();
        }
    }

    @Test
    public void endsWhenTheDeviceDoesNotWakeOrHasNoCard() {
        String asleep = SdRecords.device();
        // Marked offline, the device cannot be woken, so the screen shows a toast, starts
        // MainActivity and finishes.
        FunSDK.devices.device(asleep).online = false;
        ActivityController<PlayBackActivity> controller = Robolectric.buildActivity(PlayBackActivity.class,
                SdRecords.intent(PlayBackActivity.class, asleep)).setup();
        CloudRecords.idleSeconds(1);
        assertEquals("DEV_SLEEP_AND_CAN_NOT_WAKE_UP", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        String noCard = SdRecords.device();
        // An empty StorageInfo list replaces the single partition that SdRecords configures, so
        // the device reports no card.
        FunSDK.devices.setConfig(noCard, "StorageInfo", -1, "{\"Name\":\"StorageInfo\",\"StorageInfo\":[]}");
        controller = Robolectric.buildActivity(PlayBackActivity.class, SdRecords.intent(PlayBackActivity.class, noCard)).setup();
        CloudRecords.idleSeconds(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No_SDcard", shadowOf(dialog).getMessage().toString());
        // Confirming the No_SDcard dialog finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
