package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's SystemInfo bean: the device's serial number, versions, build time
 * and run time (minutes, in hex).
 */
public class SystemInfoBean {
    public String SerialNo;
    public String SoftWareVersion;
    public String HardWare;
    public String DeviceModel;
    public String BuildTime;
    public String DeviceRunTime;

    public String getSerialNo() {
        return SerialNo;
    }

    public String getSoftWareVersion() {
        return SoftWareVersion;
    }

    public String getHardWare() {
        return HardWare;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public String getBuildTime() {
        return BuildTime;
    }

    public String getDeviceRunTime() {
        return DeviceRunTime;
    }
}
