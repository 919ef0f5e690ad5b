package com.mobile.main;

import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's state: who is logged in, the account's devices and the one being worked with.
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

    /** The account's devices, as the device list holds them. */
    public final List<SDBDeviceInfo> devList = new ArrayList<>();
    public String currentDevId;
    public List<AlarmInfo> alarmInfos;

    public List<SDBDeviceInfo> getDevList() {
        return devList;
    }

    public SDBDeviceInfo getDevInfo(String devId) {
        for (SDBDeviceInfo info : devList) {
            if (info.getSN().equals(devId)) {
                return info;
            }
        }
        return null;
    }

    public String getCurrentDevId() {
        return currentDevId;
    }

    public void setCurrentDevId(String devId) {
        currentDevId = devId;
    }

    public int getDevType(String devId) {
        SDBDeviceInfo info = getDevInfo(devId);
        return info == null ? 0 : info.st_7_nType;
    }

    public void setAlarmInfos(List<AlarmInfo> alarmInfos) {
        this.alarmInfos = alarmInfos;
    }

    /** Own devices allow everything; a shared one what its owner gave ("DP_PTZ,DP_Intercom,..."). */
    public boolean hasSharePermission(String devId, String permission) {
        SDBDeviceInfo info = getDevInfo(devId);
        return info == null || !info.isSharedDev() || Arrays.asList(info.sharePermissions.split(",")).contains(permission);
    }

    public boolean hasIntercomPermission(String devId) {
        return hasSharePermission(devId, "DP_Intercom");
    }

    public boolean hasModifyConfigPermission(String devId) {
        return hasSharePermission(devId, "DP_ModifyConfig");
    }

    public boolean hasPtzPermission(String devId) {
        return hasSharePermission(devId, "DP_PTZ");
    }
}
