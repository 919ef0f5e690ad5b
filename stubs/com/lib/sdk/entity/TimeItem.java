package com.lib.sdk.entity;

import java.io.Serializable;

/**
 * Stand-in for the device SDK's alarm period: "HH:MM-HH:MM", on or off, and the weekdays as a
 * mask (bit 0 Sunday, bits 1..6 Monday..Saturday).
 */
public class TimeItem implements Serializable {
    private String time;
    private boolean open;
    private int weekMask;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getWeekMask() {
        return weekMask;
    }

    public void setWeekMask(int weekMask) {
        this.weekMask = weekMask;
    }
}
