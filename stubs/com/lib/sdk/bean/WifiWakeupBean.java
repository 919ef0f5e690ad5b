package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's Wi-Fi wake-up config bean.
 */
public class WifiWakeupBean {
    public int Type;
}
