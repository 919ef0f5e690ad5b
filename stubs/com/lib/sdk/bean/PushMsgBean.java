package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's alarm push message: the device, alarm id, event and time.
 */
public class PushMsgBean {

    public String sn;
    public String alarmID;
    public String alarmEvent;
    public String alarmTime;

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setAlarmID(String alarmID) {
        this.alarmID = alarmID;
    }

    public void setAlarmEvent(String alarmEvent) {
        this.alarmEvent = alarmEvent;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }
}
