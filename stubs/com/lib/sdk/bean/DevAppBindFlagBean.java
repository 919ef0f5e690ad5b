package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's General.AppBindFlag bean: whether an app account has bound the device.
 */
public class DevAppBindFlagBean {

    public boolean BeBinded;

    public boolean isBeBinded() {
        return BeBinded;
    }

    public void setBeBinded(boolean beBinded) {
        BeBinded = beBinded;
    }
}
