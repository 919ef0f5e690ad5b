package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's human-detection config bean.
 */
public class HumanDetectionBean {
    public boolean Enable;

    public boolean isEnable() {
        return Enable;
    }
}
