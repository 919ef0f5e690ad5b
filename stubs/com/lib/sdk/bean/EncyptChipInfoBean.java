package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's bean of the device's encryption chip: its maker's OEM id.
 */
public class EncyptChipInfoBean {
    public int OEMID;

    public int getoEMID() {
        return OEMID;
    }
}
