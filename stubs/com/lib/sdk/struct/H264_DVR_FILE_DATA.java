package com.lib.sdk.struct;

import java.io.Serializable;

/**
 * Stand-in for the device SDK's record file struct: a file on the device's storage (channel, size,
 * name, begin and end), or a cloud recording with its SDK times (FunSDK.ToTimeType) and the
 * midnight of the day it is listed under.
 */
public class H264_DVR_FILE_DATA implements Serializable {

    public int st_0_ch;
    public int st_1_size;
    public byte[] st_2_fileName = new byte[108];
    public SDK_SYSTEM_TIME st_3_beginTime = new SDK_SYSTEM_TIME();
    public SDK_SYSTEM_TIME st_4_endTime = new SDK_SYSTEM_TIME();
    public int startTime;
    public int endTime;
    public int dayStart;
    public boolean alarm;

    /** Seconds from the day's midnight to the start; a recording begun the day before starts at 0. */
    public long getLongStartTime() {
        return Math.max(0, startTime - dayStart);
    }

    /** Seconds from the day's midnight to the end, at most the day's 24 hours. */
    public long getLongEndTime24Hours() {
        return Math.min(24 * 3600, endTime - dayStart);
    }

    @Override
    public String toString() {
        return SDBDeviceInfo.get(st_2_fileName) + " " + st_3_beginTime.getTime();
    }
}
