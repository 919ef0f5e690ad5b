package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's push-message config bean (low-battery push).
 */
public class NetWorkPushMsg {
    public BatteryLow BatteryLow = new BatteryLow();

    public static class BatteryLow {
        public boolean Enable;
    }
}
