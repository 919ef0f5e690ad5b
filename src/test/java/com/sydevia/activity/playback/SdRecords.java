/*
 * Builds the fixture for the SD card tests: a device named Porch added to DataCenter and made
 * current. It is configured in FunSDK.devices with one storage partition so a card is present, and
 * three recordings are added to the device's file list. intent then opens a playback screen on the
 * day that holds two of them.
 */
package com.sydevia.activity.playback;

import android.content.Intent;

import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** Test helper: a device of the account with an SD card of recordings, and the intent its playback starts with. */
public class SdRecords {

    /** A recording on the SD card, its kind in its name as the device writes it ([R] regular, [A] alarm). */
    public static void record(String devId, int day, int hour, int minute, int seconds, boolean alarm) {
        // Each recording is a file entry with begin and end times and a name in the device's path
        // form.
        H264_DVR_FILE_DATA file = new H264_DVR_FILE_DATA();
        Calendar time = Calendar.getInstance();
        // clear zeroes the fields first, so no seconds or milliseconds of the current time remain
        // in the begin and end times.
        time.clear();
        time.set(2024, Calendar.MAY, day, hour, minute, 0);
        file.st_3_beginTime.setTime(time.getTime());
        // The end time is the begin time plus the given seconds, e.g. 09:00:00 + 30 = 09:00:30.
        time.add(Calendar.SECOND, seconds);
        file.st_4_endTime.setTime(time.getTime());
        // For day 10, 09:00 and an alarm recording, the name is
        // /idea0/2024-05-10/09.00.00[A].h264.
        SDBDeviceInfo.put(file.st_2_fileName, String.format("/idea0/2024-05-%02d/%02d.%02d.00[%s].h264", day, hour, minute, alarm ? "A" : "R"));
        FunSDK.devices.device(devId).files.add(file);
    }

    /** Recordings on 10 May 2024 at 08:00 (a minute, regular) and 09:00 (30 s, alarm), and on 12 May. */
    public static String device() {
        String devId = Accounts.unique("cam");
        SDBDeviceInfo info = new SDBDeviceInfo();
        SDBDeviceInfo.put(info.st_0_Devmac, devId);
        SDBDeviceInfo.put(info.st_1_Devname, "Porch");
        DataCenter.getInstance().addDevice(info);
        DataCenter.getInstance().setCurrentDevId(devId);
        // One partition means a card is present; tests that need no card replace this config.
        FunSDK.devices.setConfig(devId, "StorageInfo", -1, "{\"Name\":\"StorageInfo\",\"StorageInfo\":[{\"PartNumber\":1}]}");
        record(devId, 10, 8, 0, 60, false);
        record(devId, 10, 9, 0, 30, true);
        record(devId, 12, 7, 0, 60, false);
        return devId;
    }

    /** As the device list starts it, on 10 May 2024. */
    public static Intent intent(Class<?> screen, String devId) {
        // Month 4 names May counted from 0; this intent carries devType 0 where the cloud intent
        // carries chnId.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("devId", devId).putExtra("devType", 0)
                .putExtra("year", 2024).putExtra("month", 4).putExtra("day", 10);
    }
}
