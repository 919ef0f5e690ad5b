package com.lib.sdk.bean.alarm;

/**
 * Stand-in for the device SDK's row of the alarm picture/video list: one alarm message, whether
 * the cloud keeps a clip of it.
 */
public class AlarmPicVideoInfo {

    public final AlarmInfo alarmInfo;
    public boolean haveVideo;

    public AlarmPicVideoInfo(AlarmInfo alarmInfo, boolean haveVideo) {
        this.alarmInfo = alarmInfo;
        this.haveVideo = haveVideo;
    }

    public AlarmInfo getAlarmInfo() {
        return alarmInfo;
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public String getAlarmTime() {
        return alarmInfo.getStartTime();
    }

    /** "yyyy-MM-dd". */
    public String getAlarmDate() {
        String time = getAlarmTime();
        return time == null || time.length() < 10 ? time : time.substring(0, 10);
    }

    public boolean isHaveVideo() {
        return haveVideo;
    }
}
