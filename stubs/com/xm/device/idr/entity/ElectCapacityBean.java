package com.xm.device.idr.entity;

/**
 * Stand-in for the device SDK's battery bean: whether the camera charges (0, 1 charging, 2, 3 or
 * more: no battery), its level and percentage.
 */
public class ElectCapacityBean {
    public int electable;
    public int level;
    public int percent;

    public int getElectable() {
        return electable;
    }

    public int getLevel() {
        return level;
    }

    public int getPercent() {
        return percent;
    }
}
