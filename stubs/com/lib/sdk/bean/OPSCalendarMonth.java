package com.lib.sdk.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device SDK's record calendar of a month: the days that have recordings, keyed
 * "yyyyMMdd". The month is 1-based.
 */
public class OPSCalendarMonth {

    public int year;
    public int month;
    public Map<String, Object> recordMap = new HashMap<>();

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public Map<String, Object> getRecordMap() {
        return recordMap;
    }
}
