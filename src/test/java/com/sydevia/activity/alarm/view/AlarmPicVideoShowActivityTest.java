package com.sydevia.activity.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Calendar;
import java.util.Map;

import app.ble.cloud.CloudDeviceManager;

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
        today = String.format("%tF", Calendar.getInstance());
        MpsClient.putAlarm(devId, "{\"ID\":\"a1\",\"Event\":\"VideoMotion\",\"Channel\":0,\"StartTime\":\"" + today + " 08:00:00\"}");
        MpsClient.putAlarm(devId, "{\"ID\":\"a2\",\"Event\":\"appEventHumanDetectAlarm\",\"Channel\":0,\"StartTime\":\"" + today + " 09:00:00\"}");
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

    @Test
    public void showsTheDaysAlarmsNewestFirst() {
        AlarmPicVideoShowActivity activity = open(AlarmPicVideoShowActivity.class);
        assertEquals(2, activity.alarmAdapter.getItemCount());
        assertEquals(today + " 09:00:00", activity.alarmAdapter.getItem(0).getAlarmTime());
        // The next day is still to come.
        activity.findViewById(R.id.next_date_iv).performClick();
        Accounts.idle();
        assertEquals(2, activity.alarmAdapter.getItemCount());
        activity.findViewById(R.id.pre_date_iv).performClick();
        Accounts.idle();
        assertEquals(0, activity.alarmAdapter.getItemCount());
    }

    @Test
    public void portraitScreenListsTheDaysAlarms() {
        AlarmPicVideoShowPortraitActivity activity = open(AlarmPicVideoShowPortraitActivity.class);
        RecyclerView list = activity.msgRecyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(!activity.isFinishing());
    }
}
