package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's SystemInfo bean: the device's serial number, hardware, software
 * version, model, product id and type, build time and run time (minutes, in hex).
 */
public class SystemInfoBean {

    public String SerialNo;
    public String HardWare;
    public String SoftWareVersion;
    public String DeviceModel;
    public String Pid;
    public int DeviceType;
    public String BuildTime;
    public String DeviceRunTime;

    public String getSerialNo() {
        return SerialNo;
    }

    public String getHardWare() {
        return HardWare;
    }

    public String getSoftWareVersion() {
        return SoftWareVersion;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public String getPid() {
        return Pid;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public String getBuildTime() {
        return BuildTime;
    }

    public String getDeviceRunTime() {
        return DeviceRunTime;
    }
}
