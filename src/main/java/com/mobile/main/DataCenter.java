package com.mobile.main;

import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's state: who is logged in, the account's devices by serial number, the device being
 * worked on.
 */
public class DataCenter {

    public static final DataCenter instance = new DataCenter();

    public XMUserInfoBean userInfo;
    public final Map<String, SDBDeviceInfo> devices = new HashMap<>();
    public final Map<String, SystemInfoBean> systemInfos = new HashMap<>();
    public String curDevSn;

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

    public SDBDeviceInfo getDevInfo(String devId) {
        return devices.get(devId);
    }

    public boolean isDeviceAvailable(String devId) {
        return devices.containsKey(devId);
    }

    /** -1 for a device not in the list. */
    public int getDevType(String devId) {
        SDBDeviceInfo info = devices.get(devId);
        return info == null ? -1 : info.st_7_nType;
    }

    public void setSystemInfo(String devId, SystemInfoBean systemInfo) {
        systemInfos.put(devId, systemInfo);
    }

    public String getCurDevSn() {
        return curDevSn;
    }
}
