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

    /** The days with recordings as bits, bit 0 for the 1st. */
    public int getMask() {
        int mask = 0;
        for (String day : recordMap.keySet()) {
            mask |= 1 << (Integer.parseInt(day.substring(6)) - 1);
        }
        return mask;
    }
}
