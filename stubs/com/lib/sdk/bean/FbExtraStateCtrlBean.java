package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's status-LED config bean.
 */
public class FbExtraStateCtrlBean {
    private int ison;

    public int getIson() {
        return ison;
    }

    public void setIson(int ison) {
        this.ison = ison;
    }
}
