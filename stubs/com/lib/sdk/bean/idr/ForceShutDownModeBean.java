package com.lib.sdk.bean.idr;

/**
 * Stand-in for the device SDK's doorbell forced-shutdown config bean (minutes, 0 never).
 */
public class ForceShutDownModeBean {
    private int shutDownMode;

    public int getShutDownMode() {
        return shutDownMode;
    }

    public void setShutDownMode(int shutDownMode) {
        this.shutDownMode = shutDownMode;
    }
}
