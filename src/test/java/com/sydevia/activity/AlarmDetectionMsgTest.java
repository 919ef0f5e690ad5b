/*
 * Checks the list of alarm messages that a sensor's row opens from its station's settings screen.
 * Alarms are put into MpsClient as JSON stamped with today's date, so the list's day filter always
 * matches them. The test reaches the screen by the real path: it opens the settings activity, taps
 * the sensor row, and builds the next started intent. It then checks that only that sensor's
 * alarms are listed and that a pull-down gesture reloads and ends the refresh.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.TextView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.sydevia.activity.account.Accounts;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivityTest;
import com.sydevia.widget.MyListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmDetectionMsgTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * StartTime joins today's date, from %tF as yyyy-MM-dd, with the given time. SubSn names the
     * sensor, and the time doubles as the ID, so each call within one station must pass a distinct
     * time.
     */
    static void sensorAlarm(String sn, String subSn, String time) {
        MpsClient.putAlarm(sn, "{\"ID\":\"" + time + "\",\"Event\":\"DoorOpen\",\"Channel\":0,\"StartTime\":\""
                + String.format("%tF", Calendar.getInstance()) + " " + time + "\",\"LinkCenterExt\":{\"SubSn\":\"" + subSn + "\"}}");
    }

    /** Pulls the list down from its top, as a finger would. */
    static void pullDown(MyListView list) {
        // Down at y=50, a move, and up at y=300 make a 250-pixel downward drag starting near the
        // list's top.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    @Test
    public void showsTodaysAlarmsOfTheSensorAndRefreshes() {
        String sn = Accounts.unique("nvr");
        sensorAlarm(sn, "door1", "08:00:00");
        sensorAlarm(sn, "window2", "09:00:00");
        // This alarm has a different event and no LinkCenterExt, so it belongs to no sensor and
        // must stay out of the sensor's list.
        MpsClient.putAlarm(sn, "{\"ID\":\"x\",\"Event\":\"HumanDetect\",\"Channel\":0,\"StartTime\":\""
                + String.format("%tF", Calendar.getInstance()) + " 10:00:00\"}");
        // the sensor's row in its station's settings
        FunSDK.devices.device(sn).subDevices.add("door1");
        // The settings screen is opened with "[4]" through WbsDevSettingActivityTest.open, and its
        // first sensor row is door1, the only sub-device added.
        WbsDevSettingActivity settings = WbsDevSettingActivityTest.open(sn, "[4]");
        WbsDevSettingActivityTest.row(settings, R.id.rv_wbs_sensors, 0).performClick();
        // The intent the settings screen started is reused, so the alarm screen gets exactly the
        // extras the row tap supplied.
        AlarmDetectionMsg activity = Robolectric.buildActivity(AlarmDetectionMsg.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        Accounts.idle();
        MyListView list = activity.findViewById(R.id.msg_list_view);
        // Only door1's 08:00 alarm counts: window2's alarm and the one without a SubSn are
        // filtered out.
        assertEquals(1, list.getAdapter().getCount());
        // substring(10) drops the ten-character date, so the expected text does not depend on the
        // day the test runs.
        assertEquals(" 08:00:00  DoorOpen", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString().substring(10));

        // An alarm added after loading appears only after the pull: the count goes from 1 to 2,
        // and isRefreshing being false shows the refresh finished.
        sensorAlarm(sn, "door1", "11:00:00");
        pullDown(list);
        Accounts.idle();
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(list.isRefreshing());
    }
}
