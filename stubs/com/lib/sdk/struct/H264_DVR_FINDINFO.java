package com.lib.sdk.struct;

/**
 * Stand-in for the device SDK's file search request: channel, file type (10 pictures, else recordings), time span and stream.
 */
public class H264_DVR_FINDINFO {

    public int st_0_nChannelN0;
    public int st_1_nFileType;
    public H264_DVR_TIME st_2_startTime = new H264_DVR_TIME();
    public H264_DVR_TIME st_3_endTime = new H264_DVR_TIME();
    public int st_6_StreamType;
}
