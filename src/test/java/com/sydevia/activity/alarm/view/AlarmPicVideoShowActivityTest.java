package com.sydevia.activity.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import app.ble.cloud.CloudDeviceManager;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;

@RunWith(RobolectricTestRunner.class)
public class AlarmPicVideoShowActivityTest {

    String devId;
    String today;

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** A logged-in account's camera with two alarms today (08:00 motion, 09:00 human) and cloud service. */
    @Before
    public void setUp() {
        app.core.dialog.DialogUtils.shown.clear();
        Accounts.loggedIn(null, null);
        DataCenter.getInstance().setLoginType(1);
        devId = String.format("alarmcam%010d", System.nanoTime() % 10000000000L);
        SDBDeviceInfo info = new SDBDeviceInfo();
        SDBDeviceInfo.put(info.st_0_Devmac, devId);
        DataCenter.getInstance().addDevice(info);
        CloudDeviceManager.getInstance().cache.put(devId, Map.of("xmc.css.vid.enable", true, "xmc.css.vid.normal", true));
        info.isOnline = true;
        Calendar now = Calendar.getInstance();
        today = String.format("%tF", now);
        alarm("VideoMotion", 8);
        alarm("appEventHumanDetectAlarm", 9);
        int nine = FunSDK.ToTimeType(new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 9, 0, 0});
        FunSDK.cloud.addRecord(devId, 0, nine, nine + 30, true);
    }

    /** An alarm of channel 0 today at hour, with its picture in the cloud and its message on the alarm server. */
    void alarm(String event, int hour) {
        String time = String.format("%s %02d:00:00", today, hour);
        String id = FunSDK.cloud.addAlarm(devId, 0, time, true).getId();
        MpsClient.putAlarm(devId, "{\"ID\":\"" + id + "\",\"Event\":\"" + event + "\",\"Channel\":0,\"StartTime\":\"" + time + "\"}");
    }

    <T extends android.app.Activity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("devId", devId).putExtra("devType", 0);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // The screens set up their lists on the first window focus.
        controller.get().onWindowFocusChanged(true);
        Accounts.idle();
        Accounts.idle();
        return controller.get();
    }

    static View row(RecyclerView list, int position, int id) {
        Accounts.idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void showsTheDaysAlarmsToPlayAndDelete() {
        AlarmPicVideoShowActivity activity = open(AlarmPicVideoShowActivity.class);
        assertEquals(2, activity.alarmAdapter.getItemCount());
        assertEquals(today + " 09:00:00", activity.alarmAdapter.getItem(0).getAlarmTime());
        // The next day is still to come; the day before has no alarms.
        activity.findViewById(R.id.next_date_iv).performClick();
        Accounts.idle();
        assertEquals("TR_Search_Info_Max_Tip", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.pre_date_iv).performClick();
        Accounts.idle();
        assertEquals(0, activity.alarmAdapter.getItemCount());
        activity.findViewById(R.id.next_date_iv).performClick();
        Accounts.idle();
        assertEquals(2, activity.alarmAdapter.getItemCount());

        row(activity.recyclerView, 0, R.id.tv_alarm_item_video).performClick();
        Accounts.idle();
        assertTrue(activity.presenter.isPlaying());
        assertEquals(1, activity.playBtn.getBtnValue());

        row(activity.recyclerView, 1, R.id.tv_alarm_item_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Accounts.idle();
        Accounts.idle();
        assertEquals(1, activity.alarmAdapter.getItemCount());
        assertEquals("Delete_S", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensTheLiveViewAndTheCloudPlaybackOfAnAlarm() {
        AlarmPicVideoShowActivity activity = open(AlarmPicVideoShowActivity.class);
        row(activity.recyclerView, 0, R.id.tv_alarm_item_pic).performClick();
        activity.turnToCloudBtn.performClick();
        Intent playback = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudPlayBackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(8, playback.getIntExtra("hour", 0));
        activity.turnToMonitorBtn.performClick();
        Accounts.idle();
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(devId, live.getStringArrayExtra("devIds")[0]);
    }

    @Test
    public void portraitScreenListsTheDaysAlarmsAndPlaysOne() {
        AlarmPicVideoShowPortraitActivity activity = open(AlarmPicVideoShowPortraitActivity.class);
        assertEquals(2, activity.msgRecyclerView.getAdapter().getItemCount());
        row(activity.msgRecyclerView, 0, R.id.tv_alarm_item_video).performClick();
        Accounts.idle();
        assertTrue(activity.presenter.isPlaying());
    }
}
