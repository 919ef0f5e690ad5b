package com.lib.sdk.struct;

/**
 * Stand-in for the device SDK's record file struct: one recording, its SDK times (FunSDK.ToTimeType)
 * and the midnight of the day it is listed under.
 */
public class H264_DVR_FILE_DATA {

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
}
