package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's SystemInfoEx bean: the MCU version.
 */
public class SystemInfoExBean {
    public String McuVersion;

    public String getMcuVersion() {
        return McuVersion;
    }
}
