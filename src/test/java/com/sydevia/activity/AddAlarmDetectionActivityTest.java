/*
 * Exercises the alarm-detection pairing screen under Robolectric, with a camera made the current
 * device before the activity is built. Each test builds the activity with no extras, lets queued
 * main-looper work run through Accounts.idle, and then checks the activity's result, the camera's
 * state and the radar view's searching flag. One test seeds a sensor already in pairing so the
 * search ends by itself; the other cancels while the search is still running.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cofe.iclear.R;
import com.lib.CloudDevices;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;
import com.sydevia.widget.RadarSearchLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddAlarmDetectionActivityTest {

    @Before
    public void pauseFrames() {
        // Frames are paused, so they are drawn only during the looper time that Accounts.idle lets
        // pass.
        ShadowChoreographer.setPaused(true);
    }

    static CloudDevices.Device camera() {
        // A fresh serial per test keeps this camera apart from devices created by earlier tests in
        // the same JVM.
        String sn = Accounts.unique("cam");
        DataCenter.getInstance().setCurrentDevId(sn);
        return FunSDK.devices.device(sn);
    }

    @Test
    public void returnsTheSensorFoundInPairingMode() {
        CloudDevices.Device camera = camera();
        // A sensor already in pairing is found by the first search, so the activity finishes with
        // no user input.
        camera.pairing.add("sensor7");
        AddAlarmDetectionActivity activity = Robolectric.buildActivity(AddAlarmDetectionActivity.class).setup().get();
        Accounts.idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("sensor7", shadowOf(activity).getResultIntent().getStringExtra("DevId"));
        // The found sensor must also be recorded as the camera's only sub-device, and the radar
        // must have stopped.
        assertEquals(List.of("sensor7"), camera.subDevices);
        assertFalse(((RadarSearchLayout) activity.findViewById(R.id.radar)).searching);
    }

    @Test
    public void cancelStopsTheSearch() {
        CloudDevices.Device camera = camera();
        AddAlarmDetectionActivity activity = Robolectric.buildActivity(AddAlarmDetectionActivity.class).setup().get();
        Accounts.idle();
        // With nothing pairing, the camera stays in adding state and the radar keeps searching
        // until cancel is tapped.
        assertTrue(camera.adding);
        assertTrue(((RadarSearchLayout) activity.findViewById(R.id.radar)).searching);

        activity.findViewById(R.id.alarm_dection_cancel_btn).performClick();
        Accounts.idle();
        assertFalse(camera.adding);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
