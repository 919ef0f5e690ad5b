package com.mobile.main;

import com.lib.sdk.bean.XMUserInfoBean;

/**
 * The app's state: who is logged in.
 */
public class DataCenter {

    public static final DataCenter instance = new DataCenter();

    public XMUserInfoBean userInfo;

    public static DataCenter getInstance() {
        return instance;
    }

    public XMUserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(XMUserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserId() {
        return userInfo == null ? null : userInfo.getUserId();
    }
}
