package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's manual-alarm config bean (Alarm.IntellAlertAlarm): how long, in
 * seconds, a manual alarm sounds.
 */
public class IntelliAlertAlarmBean {
    public int Duration = 10;
}
