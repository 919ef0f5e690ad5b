package com.lib.sdk.struct;

import java.io.Serializable;

/**
 * Stand-in for the device SDK's record of one file on the device's storage.
 */
public class H264_DVR_FILE_DATA implements Serializable {

    public int st_0_ch;
    public int st_1_size;
    public byte[] st_2_fileName = new byte[108];
    public SDK_SYSTEM_TIME st_3_beginTime = new SDK_SYSTEM_TIME();
    public SDK_SYSTEM_TIME st_4_endTime = new SDK_SYSTEM_TIME();

    @Override
    public String toString() {
        return SDBDeviceInfo.get(st_2_fileName) + " " + st_3_beginTime.getTime();
    }
}
