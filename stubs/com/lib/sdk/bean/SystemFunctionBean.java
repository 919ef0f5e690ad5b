/*
 * Capability flags are public booleans in two nested groups. All of them start false and nothing
 * here sets them, so a fresh instance reports every function as unsupported.
 */
package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's SystemFunction bean: which functions the device has.
 */
public class SystemFunctionBean {
    public OtherFunction OtherFunction = new OtherFunction();
    public AlarmFunction AlarmFunction = new AlarmFunction();

    public static class AlarmFunction {
        public boolean ConsumerRemote;
        public boolean SensorAlarmCenter;
        public boolean PEAInHumanPed;
        public boolean ManuIntellAlertAlarm;
    }

    public static class OtherFunction {
        public boolean SupportSetSnapFormat;
        public boolean MultiLensThreeSensor;
        public boolean MultiLensTwoSensor;
        public boolean SupportBallTelescopic;
        public boolean SupportLowLuxMode;
        public boolean SupportQuickReply;
        public boolean SupportScaleThreeLens;
        public boolean SupportScaleTwoLens;
        public boolean SupportCapturePriority;
        public boolean SupportWifiSmartWakeup;
        public boolean SupportPushLowBatteryMsg;
        public boolean SupportForceShutDownControl;
        public boolean SupportNotifyLight;
        public boolean SupportPirAlarm;
        public boolean SupportChargeNoShutdown;
        public boolean SupportDoorLock;
        public boolean SupportConsSensorAlarmLink;
        public boolean SupportOneKeyMaskVideo;
        public boolean SupportTimingSleep;
        public boolean SupportGunBallTwoSensorPtzLocate;
        public boolean SupportBleButtonManager;
        public boolean SupportGetMcuVersion;
        public boolean SupportAppBindFlag;
        public boolean SupportDoubleLightBoxCamera;
        public boolean SupportCameraWhiteLight;
        public boolean LP4GSupportDoubleLightSwitch;
    }
}
