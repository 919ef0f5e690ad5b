package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's System.TimeZone bean: minutes west of UTC (as the SDK counts).
 */
public class TimeZoneBean {
    public int timeMin;
}
