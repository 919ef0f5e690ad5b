package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's Wi-Fi info bean: a camera's signal level.
 */
public class WiFiInfoBean {
    public int Level;

    public int getLevel() {
        return Level;
    }
}
