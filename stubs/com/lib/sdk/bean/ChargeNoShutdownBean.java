package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's "stay on while charging" config bean.
 */
public class ChargeNoShutdownBean {
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
