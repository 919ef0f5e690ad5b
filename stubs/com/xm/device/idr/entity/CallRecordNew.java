package com.xm.device.idr.entity;

/**
 * Stand-in for the doorbell SDK's call record: a call the doorbell made, tied to its alarm
 * message by the alarm's id.
 */
public class CallRecordNew {

    public String devId;
    public long alarmID;
    public String time;

    public long getAlarmID() {
        return alarmID;
    }
}
