/*
 * toSystemTime copies each field unchanged, and the hour goes to st_4_hour.
 */
package com.lib.sdk.struct;

/**
 * Stand-in for the device SDK's search time struct (month 1 to 12).
 */
public class H264_DVR_TIME {

    public int st_0_dwYear;
    public int st_1_dwMonth;
    public int st_2_dwDay;
    public int st_3_dwHour;
    public int st_4_dwMinute;
    public int st_5_dwSecond;

    public SDK_SYSTEM_TIME toSystemTime() {
        SDK_SYSTEM_TIME time = new SDK_SYSTEM_TIME();
        time.st_0_year = st_0_dwYear;
        time.st_1_month = st_1_dwMonth;
        time.st_2_day = st_2_dwDay;
        time.st_4_hour = st_3_dwHour;
        time.st_5_minute = st_4_dwMinute;
        time.st_6_second = st_5_dwSecond;
        return time;
    }
}
