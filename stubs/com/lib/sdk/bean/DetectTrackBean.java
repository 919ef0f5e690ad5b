package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's detect-track (Detect.PriveVio) bean: on/off, sensitivity (0..2)
 * and the time (s) before the camera returns to its watch point.
 */
public class DetectTrackBean {
    private int enable;
    private int sensitivity;
    private int returnTime;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public int getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(int returnTime) {
        this.returnTime = returnTime;
    }
}
