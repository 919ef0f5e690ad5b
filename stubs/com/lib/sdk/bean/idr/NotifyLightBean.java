package com.lib.sdk.bean.idr;

/**
 * Stand-in for the device SDK's doorbell breathing-lamp config bean.
 */
public class NotifyLightBean {
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
