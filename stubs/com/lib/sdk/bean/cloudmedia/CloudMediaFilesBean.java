package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the device SDK's cloud media list: the recordings a cloud search found for the day
 * that the calendar names.
 */
public class CloudMediaFilesBean {

    /** One cloud recording as the search answers it (SDK times). */
    public static class CloudMediaInfo {
        public int startTime;
        public int endTime;
        public boolean alarm;
    }

    public final Calendar calendar;
    public List<CloudMediaInfo> mediaInfos = new ArrayList<>();

    public CloudMediaFilesBean(Calendar calendar) {
        this.calendar = calendar;
    }

    public void parse(String json) {
        mediaInfos = json == null ? new ArrayList<>() : JSON.parseArray(json, CloudMediaInfo.class);
    }

    public List<H264_DVR_FILE_DATA> cloudMediaInfoToH264FileData() {
        int dayStart = FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0});
        List<H264_DVR_FILE_DATA> files = new ArrayList<>();
        for (CloudMediaInfo info : mediaInfos) {
            H264_DVR_FILE_DATA file = new H264_DVR_FILE_DATA();
            file.startTime = info.startTime;
            file.endTime = info.endTime;
            file.dayStart = dayStart;
            file.alarm = info.alarm;
            files.add(file);
        }
        return files;
    }
}
