package com.lib.sdk.bean.share;

/**
 * Stand-in for the device SDK's share record: one device shared with (or by) one account, its
 * permissions and state (0 waiting, 1 accepted, 2 refused).
 */
public class MyShareUserInfoBean {

    public String shareId;
    public String devId;
    public String account;
    public String devPermissions;
    public int shareState;

    public String getShareId() {
        return shareId;
    }

    public String getDevPermissions() {
        return devPermissions;
    }

    public int getShareState() {
        return shareState;
    }
}
