package com.mobile.main;

import android.content.Context;

import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import app.base.util.SharedPrefs;

/**
 * The app's state: who is logged in and the account's devices.
 */
public class DataCenter {

    public static final DataCenter instance = new DataCenter();

    public XMUserInfoBean userInfo;
    public final List<SDBDeviceInfo> deviceList = new ArrayList<>();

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

    public List<SDBDeviceInfo> getDeviceList() {
        return deviceList;
    }

    /** Whether the user keeps this device from Alexa (preference "alexa_excluded_" + sn). */
    public boolean isExcludedFromAlexa(Context context, String sn) {
        return SharedPrefs.getInstance(context).getBoolean("alexa_excluded_" + sn, false);
    }
}
