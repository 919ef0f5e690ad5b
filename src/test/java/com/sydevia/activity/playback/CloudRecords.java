/*
 * Builds the fixture for the cloud playback tests: a device named Garden added to DataCenter with
 * three cloud recordings in FunSDK.cloud, plus the intent that opens a playback screen for it. It
 * also supplies helpers that let time pass and that send a fling. Call device before intent, since
 * intent only carries the id that device returns.
 */
package com.sydevia.activity.playback;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;

import org.robolectric.RuntimeEnvironment;

/** Test helper: a device of the account with cloud recordings, and the intent its playback starts with. */
public class CloudRecords {

    /**
     * Packs the date into an int array of year, month, day, hour, minute and second, with seconds
     * always 0, and hands it to FunSDK.ToTimeType.
     */
    public static int time(int day, int hour, int minute) {
        return FunSDK.ToTimeType(new int[]{2024, 5, day, hour, minute, 0});
    }

    /** Recordings on 10 May 2024 at 08:00 (a minute, regular) and 09:00 (30 s, alarm), and on 12 May. */
    public static String device() {
        String devId = Accounts.unique("cam");
        SDBDeviceInfo info = new SDBDeviceInfo();
        SDBDeviceInfo.put(info.st_0_Devmac, devId);
        SDBDeviceInfo.put(info.st_1_Devname, "Garden");
        DataCenter.getInstance().addDevice(info);
        FunSDK.cloud.addRecord(devId, 0, time(10, 8, 0), time(10, 8, 1), false);
        // Adding 30 to the start makes a 30 s recording, since the time value counts seconds; the
        // list shows it as 09:00:00 - 09:00:30.
        FunSDK.cloud.addRecord(devId, 0, time(10, 9, 0), time(10, 9, 0) + 30, true);
        FunSDK.cloud.addRecord(devId, 0, time(12, 7, 0), time(12, 7, 1), false);
        return devId;
    }

    /** As the live view's bottom panel starts it: the device, channel 0 and 10 May 2024. */
    public static Intent intent(Class<?> screen, String devId) {
        // Month 4 names May counted from 0, as Calendar counts months, so the screen opens on the
        // 10th, the day with two recordings.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("devId", devId).putExtra("chnId", 0)
                .putExtra("year", 2024).putExtra("month", 4).putExtra("day", 10);
    }

    public static void idleSeconds(int seconds) {
        // Ten idle rounds per second, so idleSeconds(3) runs 30 rounds.
        for (int i = 0; i < seconds * 10; i++) {
            Accounts.idle();
        }
    }

    /** A quick swipe to the right over the view. */
    public static void flingRight(View view) {
        long down = SystemClock.uptimeMillis();
        // All four events share the same down time, which makes them one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 100, 52, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 200, 54, 0));
        // The pointer moves 290 px right in 30 ms while drifting only 5 px down, a fast horizontal
        // swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, 300, 55, 0));
    }
}
