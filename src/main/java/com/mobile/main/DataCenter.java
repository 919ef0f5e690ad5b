/*
 * Holds the app-wide session state in one eagerly created instance: the logged-in user and login
 * type, the account's device list, the alarms last searched, the current device and channel, and
 * pending start-up targets. Most device questions go through getDevInfo, a linear search of
 * deviceList by serial number, so an unknown device gets each method's default answer. Capability
 * checks instead ask FunSDK.GetDevAbility and treat any value above zero as supported. Nothing
 * here is synchronized, and callers get the same lists and maps the object holds.
 */
package com.mobile.main;

import android.content.Context;
import android.content.Intent;

import com.lib.FunSDK;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.alarm.record.util.helper.AlarmRecordUtil;
import app.base.util.SharedPrefs;

/**
 * The app's state: who is logged in, the account's devices, and the alarms last searched.
 */
public class DataCenter {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    public static final DataCenter instance = new DataCenter();

    public XMUserInfoBean userInfo;
    /**
     * Final, so it is cleared and refilled in place; getDeviceList and getDevList return this same
     * list, and changes made through them change the state.
     */
    public final List<SDBDeviceInfo> deviceList = new ArrayList<>();
    public List<AlarmInfo> alarmInfos = new ArrayList<>();
    public int loginType;
    /**
     * Returned by both getCurrentDevId and getCurDevSn and cleared by clearCache;
     * getCurrentDevInfo looks it up in the list.
     */
    public String currentDevId;
    /** A device to open once the app has started: from a desktop shortcut, or a scanned serial to add. */
    public String deskDeviceId;
    public String scanSn;
    /** A scanned PC/TV login (LoginConfirmActivity) to confirm once logged in. */
    public Intent qrLogin;
    public com.lib.sdk.bean.PushMsgBean pushMsg;
    public int pushType;
    /**
     * Filled by setSystemInfo keyed by device id; a later call for the same id replaces the
     * earlier entry.
     */
    public final Map<String, SystemInfoBean> systemInfos = new HashMap<>();
    public int currentChannel;

    public static DataCenter getInstance() {
        return instance;
    }

    public XMUserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(XMUserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /** How the user logged in: 1 account, 2 visitor; 5, 7, 8 a third-party sign-in being tried. */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * The context is not used; the stored type is returned as it is.
     */
    public int getLoginType(Context context) {
        return loginType;
    }

    public String getUserId() {
        // Null both when no one is logged in and when the user details have not been set yet.
        return userInfo == null ? null : userInfo.getUserId();
    }

    public List<SDBDeviceInfo> getDeviceList() {
        return deviceList;
    }

    /** Whether the user keeps this device from Alexa (preference "alexa_excluded_" + sn). */
    public boolean isExcludedFromAlexa(Context context, String sn) {
        // A missing preference reads as false, that is, not excluded.
        return SharedPrefs.getInstance(context).getBoolean("alexa_excluded_" + sn, false);
    }

    /** Adds the device to the account's list, or replaces the one with its serial number. */
    public void addDevice(SDBDeviceInfo info) {
        // For an unknown serial getDevInfo gives null, and remove finds nothing in a list without
        // null entries, so the device is simply added. A known one is removed first, so a replaced
        // device moves to the end of the list.
        deviceList.remove(getDevInfo(info.getSN()));
        deviceList.add(info);
    }

    public SDBDeviceInfo getDevInfo(String devId) {
        for (SDBDeviceInfo info : deviceList) {
            // The first device whose serial equals devId is returned; null is returned when none
            // does.
            if (info.getSN().equals(devId)) {
                return info;
            }
        }
        return null;
    }

    public int getDevType(String devId) {
        SDBDeviceInfo info = getDevInfo(devId);
        // Returns 0 for a device not in the list, the same value getDefaultDevType gives.
        return info == null ? 0 : info.st_7_nType;
    }

    /** The account's own devices (not others') may have their media deleted. */
    public boolean isDeleteAllowed(String devId) {
        return isDeviceOwner(devId);
    }

    /** Doorbells sleep: their channels are checked (which wakes them) before a cloud search. */
    public boolean isSupportCloudCheck(Context context, String devId) {
        // Only the device type from the list is checked, so an unknown device is tested as type 0.
        return AlarmRecordUtil.isIdrDevice(getDevType(devId));
    }

    /** A multi-lens device's spliced stream keeps its own size, so it has no scale switch. */
    public boolean isHideScale(Context context, String devId, int chnId) {
        // Only the ability decides; context and chnId do not change the answer.
        return FunSDK.GetDevAbility(devId, "OtherFunction/SupportMultiLensSplicingWfsRecordStream") > 0;
    }

    public List<AlarmInfo> getAlarmInfos() {
        return alarmInfos;
    }

    public void setAlarmInfos(List<AlarmInfo> alarmInfos) {
        this.alarmInfos = alarmInfos;
    }

    /** The account's devices, as the device list holds them. */
    public List<SDBDeviceInfo> getDevList() {
        return deviceList;
    }

    public String getCurrentDevId() {
        return currentDevId;
    }

    public void setCurrentDevId(String devId) {
        currentDevId = devId;
    }

    public int getCurrentChannel() {
        return currentChannel;
    }

    public void setCurrentChannel(int channel) {
        currentChannel = channel;
    }

    /** The SDK's login parameters ("key=value&&..."), the web pages' access token among them. */
    public String getLoginParams() {
        // Read from the SDK on every call and not kept here.
        return FunSDK.SysGetLoginParams();
    }

    /** Cloud service is bought by the device's owner, not for a device shared with the account. */
    public boolean canBuyCloudService(String devId) {
        SDBDeviceInfo info = getDevInfo(devId);
        // False for an unknown device as well as for a shared one.
        return info != null && !info.isSharedDev();
    }

    /** Own devices allow everything; a shared one what its owner gave ("DP_PTZ,DP_Intercom,..."). */
    public boolean hasSharePermission(String devId, String permission) {
        SDBDeviceInfo info = getDevInfo(devId);
        // An unknown or own device gives true at once. A shared one with "DP_PTZ,DP_Intercom"
        // passes hasPtzPermission but not hasLocalStoragePermission, because only exact
        // comma-separated entries match, so an entry with a space around it would not match.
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

    public boolean hasLocalStoragePermission(String devId) {
        return hasSharePermission(devId, "DP_LocalStorage");
    }

    public boolean hasCloudStorage(String devId) {
        return hasSharePermission(devId, "DP_ViewCloudVideo");
    }

    public boolean isDeviceAvailable(String devId) {
        // Available means only that the list holds the device, online or not.
        return getDevInfo(devId) != null;
    }

    public boolean isDeviceOnline(String devId) {
        SDBDeviceInfo info = getDevInfo(devId);
        // isOnline is read from the list entry, so it is only as current as that entry.
        return info != null && info.isOnline;
    }

    /** The account's own device, not one shared with it. */
    public boolean isDeviceOwner(String devId) {
        SDBDeviceInfo info = getDevInfo(devId);
        // The same test as canBuyCloudService; isDeleteAllowed depends on it.
        return info != null && !info.isSharedDev();
    }

    /** The device whose serial number's hash a request was sent with as its seq. */
    public SDBDeviceInfo getDevInfoByHash(int hash) {
        for (SDBDeviceInfo info : getDeviceList()) {
            // Matches on String.hashCode of the serial, so two serials with the same hash resolve
            // to the first one in the list.
            if (info.getSN().hashCode() == hash) {
                return info;
            }
        }
        return null;
    }

    public void setSystemInfo(String devId, SystemInfoBean systemInfo) {
        systemInfos.put(devId, systemInfo);
    }

    /** The device being worked with (as getCurrentDevId). */
    public String getCurDevSn() {
        return currentDevId;
    }

    public void setDeskDeviceId(String deskDeviceId) {
        this.deskDeviceId = deskDeviceId;
    }

    public String getDeskDeviceId() {
        return deskDeviceId;
    }

    public void setScanSn(String scanSn) {
        this.scanSn = scanSn;
    }

    /** An alarm push that started the app, to show once it is up. */
    public void setPushMsg(com.lib.sdk.bean.PushMsgBean pushMsg) {
        this.pushMsg = pushMsg;
    }

    public com.lib.sdk.bean.PushMsgBean getPushMsg() {
        return pushMsg;
    }

    public int getPushType() {
        return pushType;
    }

    public int exitMode;

    /** A serial number a scanned "sn=" link gave, for the add-device screen. */
    public String getScanSn() {
        return scanSn;
    }

    /** Logged in with an account, not as a visitor. */
    public boolean isAccountLogin(Context context) {
        // Only type 1 counts here, whereas isLoggedIn also counts the third-party types.
        return getLoginType(context) == 1;
    }

    /** Who is logged in; null: no one (the login type is cleared with the user's details). */
    public void setAccountInfo(XMUserInfoBean info) {
        userInfo = info;
        if (info == null) {
            // Clearing the user resets the login type to 0, which both isAccountLogin and
            // isLoggedIn treat as logged out.
            loginType = 0;
        }
    }

    public void clearDeviceList() {
        deviceList.clear();
    }

    /** Forgets the alarms searched and the device worked with. */
    public void clearCache() {
        // A new list rather than clear(), so a list handed out earlier by getAlarmInfos stays
        // intact.
        alarmInfos = new ArrayList<>();
        currentDevId = null;
    }

    /** How the app was left (3: from the main screen). */
    public void setExitMode(int exitMode) {
        this.exitMode = exitMode;
    }

    /** The name shown for the account when its details have not come yet. */
    public String userName;

    /** Logged in to the cloud: by account (1) or a third-party sign-in (5, 7, 8); not as a visitor (2). */
    public boolean isLoggedIn(Context context) {
        // Type 1 gives true, 0 and 2 give false, and any value from 5 up, 6 included, gives true.
        return loginType == 1 || loginType >= 5;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public SDBDeviceInfo getCurrentDevInfo() {
        // Null when no device is current or the current one is no longer in the list.
        return getDevInfo(currentDevId);
    }

    /** The device's password may be managed here: the account's own device, or one known locally only. */
    public boolean isPsdManageable(String devId) {
        SDBDeviceInfo info = getDevInfo(devId);
        // Unlike isDeviceOwner, this counts an unknown device as manageable.
        return info == null || !info.isSharedDev();
    }

    /** The device's login is not shown to an account it is shared with. */
    public boolean isHideDevAccount(String devId) {
        // True exactly for a shared device that the list holds.
        return !isPsdManageable(devId);
    }

    /** The OEM ids of the devices' chips (-1: not known yet) and makers. */
    public final Map<String, Integer> chipOemIds = new HashMap<>();
    public final Map<String, String> mfrsOemIds = new HashMap<>();

    public int getChipOemId(String devId) {
        Integer id = chipOemIds.get(devId);
        // Returns -1 for a device with no id stored yet.
        return id == null ? -1 : id;
    }

    public void setChipOemId(String devId, int id) {
        chipOemIds.put(devId, id);
    }

    public void setMfrsOemId(String devId, String id) {
        mfrsOemIds.put(devId, id);
    }

    /** How the app reaches the current device (connectType: 0 P2P, 1 relay, ...). */
    public final core.base.model.DevConnectInfo connectInfo = new core.base.model.DevConnectInfo();

    public core.base.model.DevConnectInfo getConnectInfo() {
        return connectInfo;
    }

    /** The SDK's device type of a camera, for a device the list does not hold. */
    public int getDefaultDevType() {
        // Always 0, the same default getDevType uses for an unknown device.
        return 0;
    }

    /** Each device's firmware upgrade state (0: none pending). */
    public final Map<String, Integer> upgradeStates = new HashMap<>();

    public void setUpgradeState(String devId, int state) {
        upgradeStates.put(devId, state);
    }

    /** Whether the phone has Bluetooth LE (for finding cameras nearby). */
    public boolean isSupportBle(Context context) {
        // Asks the package manager for FEATURE_BLUETOOTH_LE, which says the hardware exists, not
        // that Bluetooth is on.
        return context.getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** The Wi-Fi a device being added is on, the type of the device worked with, and the name offered for a new one. */
    public com.lib.sdk.bean.NetWorkWiFiBean netWorkWiFi;
    public int deviceType;
    public String deviceName;

    public void setNetWorkWiFi(com.lib.sdk.bean.NetWorkWiFiBean netWorkWiFi) {
        this.netWorkWiFi = netWorkWiFi;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /** A panoramic camera (ability OtherFunction/SupportPanoramic): its snapshots are kept at full width. */
    public boolean isPanoramicDevice(Context context, String devId) {
        return FunSDK.GetDevAbility(devId, "OtherFunction/SupportPanoramic") > 0;
    }

    public boolean isTwoLensDevice(String devId) {
        return FunSDK.GetDevAbility(devId, "OtherFunction/MultiLensTwoSensor") > 0;
    }

    public boolean isMultiLensDevice(String devId) {
        // Two-sensor devices count first; otherwise the three-sensor ability decides.
        return isTwoLensDevice(devId) || FunSDK.GetDevAbility(devId, "OtherFunction/MultiLensThreeSensor") > 0;
    }

    public boolean isSupportPtzLocate(String devId) {
        return FunSDK.GetDevAbility(devId, "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0;
    }

    public boolean isIntelliAlertDevice(String devId) {
        return FunSDK.GetDevAbility(devId, "AlarmFunction/IntellAlertAlarm") > 0;
    }

    /** The devices (and their types) the live view shows. */
    public String[] monitorDevIds;
    public int[] monitorDevTypes;

    public void setMonitorDevices(String[] devIds, int[] devTypes) {
        // The arrays are kept by reference, so later changes the caller makes to them show here.
        monitorDevIds = devIds;
        monitorDevTypes = devTypes;
    }

    /** The main screen's tab to show when a screen returns to it. */
    public int mainTabIndex;

    public void setMainTabIndex(int index) {
        mainTabIndex = index;
    }

    /** Whether the device's snapshots are saved scaled down (preference "auto_save_snapshot" + devId). */
    public boolean isAutoSaveSnapshot(Context context, String devId) {
        // The key has no separator, so it is the prefix followed directly by devId; a missing
        // preference reads as false.
        return SharedPrefs.getInstance(context).getBoolean("auto_save_snapshot" + devId, false);
    }
}
