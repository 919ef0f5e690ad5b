package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's SystemInfo bean: serial number, hardware, software version,
 * product id and device type.
 */
public class SystemInfoBean {

    public String SerialNo;
    public String HardWare;
    public String SoftWareVersion;
    public String Pid;
    public int DeviceType;

    public String getSerialNo() {
        return SerialNo;
    }

    public String getHardWare() {
        return HardWare;
    }

    public String getSoftWareVersion() {
        return SoftWareVersion;
    }

    public String getPid() {
        return Pid;
    }

    public int getDeviceType() {
        return DeviceType;
    }
}
