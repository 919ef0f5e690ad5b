package com.lib.Mps;

import com.lib.sdk.struct.SDK_SYSTEM_TIME;

/**
 * Stand-in for the alarm server's search request: device serial, time span, channel, count.
 */
public class XPMS_SEARCH_ALARMINFO_REQ {

    public byte[] st_00_Uuid = new byte[64];
    public SDK_SYSTEM_TIME st_02_StarTime = new SDK_SYSTEM_TIME();
    public SDK_SYSTEM_TIME st_03_EndTime = new SDK_SYSTEM_TIME();
    public int st_04_Channel;
    public int st_06_Number;
}
