package com.lib.sdk.bean;

/** Stand-in for the device SDK's intelligent-alert alarm bean: how long the alarm sounds, in seconds. */
public class IntelliAlertAlarmBean {
    public int Duration;
}
