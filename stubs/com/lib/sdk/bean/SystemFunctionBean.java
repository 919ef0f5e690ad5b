package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's SystemFunction bean: which functions the device has.
 */
public class SystemFunctionBean {
    public OtherFunction OtherFunction = new OtherFunction();

    public static class OtherFunction {
        public boolean SupportSetSnapFormat;
        public boolean SupportCapturePriority;
        public boolean SupportWifiSmartWakeup;
        public boolean SupportPushLowBatteryMsg;
        public boolean SupportForceShutDownControl;
        public boolean SupportNotifyLight;
        public boolean SupportPirAlarm;
        public boolean SupportChargeNoShutdown;
        public boolean SupportAppBindFlag;
    }
}
