/*
 * Shows a device's settings menu and decides which entries appear from the device's replies and
 * cloud service data. On create it binds the menu items, then asks the device for its SystemInfo
 * and SystemFunction configs, checks for a firmware upgrade and queries cloud service info.
 * Replies arrive in OnFunSDKResult, onFirmwareInfo and the loadServiceConfig callback, and each of
 * these shows, hides or relabels items. Door lock events from EventBus and refreshDoorLockState
 * switch the password entries between the plain and door lock variants. Taps go through
 * onViewClick, and location or shortcut taps go through the permission chain in
 * onPermissionResult.
 */
package com.sydevia.devset;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.SetDevPsdActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.PasswordBean;
import com.sydevia.data.eventbusbean.DoorlockUpdate;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.bluebutton.AddBlueAlarmButtonActivity;
import com.sydevia.devset.cameralink.CameraLinkSetActivity;
import com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity;
import com.sydevia.devset.doorlock.scenemode.SceneActivity;
import com.sydevia.devset.ext.aliele.view.SunshineKitchenSetActivity;
import com.sydevia.devset.idr.PassAndPermActivity;
import com.sydevia.devset.onekeyshading.view.OneKeyShadingActivity;
import com.sydevia.devset.smartdevice.view.SmartDeviceAlarmActivity;
import com.sydevia.devset.timingsleep.view.TimingSleepActivity;

import app.common.ByteUtils;
import lib.app.util.NetworkUtil;
import common.app.device.manager.DoorLockManager;
import app.camera.ui.mvp.RequestCallback;
import common.app.device.request.support.DoorLockSupport;
import common.app.shortcut.ShortcutTipHelper;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import common.app.setting.PushSubscriber;
import app.config.ConfigListener;
import common.app.setting.upgrade.UpgradeChecker;
import app.ble.cloud.CloudDeviceManager;
import app.module.manager.cloud.CloudInfoCallback;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.event.model.PlayerEvent;
import app.ui.dialog.loading.LoadingDialogHelper;
import app.permission.BaseActivity2;
import app.permission.MessageDispatcher;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备详细设置
 */
public class DevSettingActivity extends BaseActivity2 implements ConfigListener, UpgradeChecker.Listener {
    /**
     * Menu entries bound in initViews; most visibility is changed later by the device and cloud
     * replies, so these must be bound before any request is sent.
     */
    public XTitleBar titleBar;
    public ListSelectItem basicSetItem;
    public ListSelectItem psdManageItem;
    public ListSelectItem dyncAlarmItem;
    public ListSelectItem storageManageItem;
    public ListSelectItem advancedSetItem;
    public ListSelectItem generalItem;
    public ListSelectItem netWorkSettingItem;
    public ListSelectItem psdAndPerItem;
    public ListSelectItem doorLockPowerItem; // 联系人权限
    public ListSelectItem doorLockSceneItem; // 场景模式
    public ListSelectItem storageCloudItem;
    public ListSelectItem smartDeviceSetItem;
    public ListSelectItem recordSetItem;
    public ListSelectItem oneKeyMaskVideoItem;
    public ListSelectItem timingSleepItem;//定时休眠
    public ListSelectItem extAlieleItem;
    public ListSelectItem cameraLinkItem;		//摄像头联动
    public ListSelectItem deviceDesktopItem;
    public ListSelectItem blueButtonManagerItem;                                       //蓝牙按钮管理

    /**
     * Filled from the latest SystemInfo and SystemFunction replies in OnFunSDKResult; both stay
     * null until a reply parses.
     */
    public SystemInfoBean systemInfo;
    public SystemFunctionBean systemFunction;

    /**
     * One parser reused for both config replies; getObj returns whatever the last successful
     * getDataObj call produced, so the cast right after each parse must match the class just
     * passed.
     */
    public HandleConfigData<Object> configData = new HandleConfigData<>();
    /**
     * Set on every requestDeviceInfo call; onDestroy uses it to detach this activity as a
     * listener, and stays null-safe if no request was made.
     */
    public UpgradeChecker configManager;

    /**
     * Back action of the title bar.
     */
    private void closeActivity() {
        this.finish();
    }

    /**
     * Registers for EventBus before binding views, and binds views before any request, because
     * replies and events write to the item fields.
     */
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.dev_set);
        EventBus.getDefault().register(this);
        initViews();

        requestDeviceInfo();
        loadServiceConfig();
    }

    /**
     * Any config result re-sends all device requests, so the menu is rebuilt from fresh SystemInfo
     * and SystemFunction data.
     */
    @Override
    public void onConfigResult(String type, int checkType) {
        requestDeviceInfo();
    }

    /**
     * Undoes the setup from onCreateContent: EventBus registration, the door lock manager and the
     * upgrade listener.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        DoorLockManager.getInstance().release();
        if (configManager != null) {
            configManager.removeListener(this);
        }
        super.onDestroy();
    }

    /**
     * Re-reads door lock support whenever the user comes back to this screen, so the door lock
     * items' enabled state and icon follow the current value.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        updateDoorLockEnabled();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 订阅门锁更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDoorlock(DoorlockUpdate doorlockUpdate) {
        // Events for other devices are ignored; only the device shown here is updated.
        if (doorlockUpdate.devId.equals(getDevId())) {
            // Without a door lock the door lock items are hidden and the plain password entry
            // returns under the same rule initViews uses.
            if (doorlockUpdate.noDoorlock) {
                psdAndPerItem.setVisibility(View.GONE);
                // Password management shows only when DataCenter allows it and no local encryption
                // token is stored for the device.
                if (DataCenter.getInstance().isPsdManageable(getDevId())
                        && TextUtils.isEmpty(FunSDK
                        .DevGetLocalEncToken(getDevId())))
                    psdManageItem.setVisibility(View.VISIBLE);
                else
                    psdManageItem.setVisibility(View.GONE);

                doorLockPowerItem.setVisibility(View.GONE);
                doorLockSceneItem.setVisibility(View.GONE);
            } else {
                // With a door lock the door lock password entry replaces the plain one, matching
                // what refreshDoorLockState does when ADD is true.
                psdAndPerItem.setVisibility(View.VISIBLE);
                psdManageItem.setVisibility(View.GONE);
                doorLockPowerItem.setVisibility(View.VISIBLE);
                updateDoorLockEnabled();
            }
        }
    }

    /**
     * 处理各个菜单
     */
    @Override
    public void onViewClick(int id) {
        // Stays null for cases that start their screen some other way or not at all, so the final
        // startActivity is skipped for them.
        Intent intent = null;
        switch (id) {
            case R.id.basic_set:
                intent = new Intent(this, DevBasicSettingActivity.class);
                break;
            case R.id.psd_manage:
                // For login type 3 the app first asks the device, without logging in, for a
                // GetRandomUser record; the reply is handled in the 5150 branch of OnFunSDKResult,
                // which picks the next screen, and the loading dialog is dismissed there.
                if (DataCenter.getInstance().getLoginType(this) == 3) {
                    LoadingDialogHelper.getInstance(this).show();
                    FunSDK.DevConfigJsonNotLogin(getUserId(), getDevId(),
                            "GetRandomUser", null,
                            1660,
                            -1, 0, 8000, 0);
                } else {
                    intent = new Intent(this, DevPsdManageActivity.class);
                }
                break;
            case R.id.dync_alarm:
                intent = new Intent(this, DevAlarmPushSetActivity.class);
                new EventTracker(EventType.CLICK_DEVICE_SETTING_ALARM).report();
                break;
            case R.id.storage_manage:
                intent = new Intent(this, DevStorageSettingActivity.class);
                break;
            case R.id.record_set:
                intent = new Intent(this, DevRecordSettingActivity.class);
                break;
            case R.id.advanced_set:
                intent = new Intent(this, DevAdvancedSettingActivity.class);
                break;
            case R.id.general:
                intent = new Intent(this, DevAboutSettingActivity.class);
                break;
            case R.id.psd_and_per:
                intent = new Intent(this, PassAndPermActivity.class);
                break;
            case R.id.door_lock_power:
                intent = new Intent(this, ContactsPowerActivity.class);
                break;
            case R.id.door_lock_scene:
                intent = new Intent(this, SceneActivity.class);
                break;
            case R.id.net_work_setting:
                // Opens nothing here; the network screen is started from onPermissionResult once
                // location access is granted.
                requestPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"),
                        Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case R.id.storage_cloud:
                // With network state 0 a toast is shown and the case ends with intent still null.
                if (NetworkUtil.getNetworkState(this) == 0) {
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                    break;
                }
                // Both abilities are read from CloudDeviceManager for this device, with false as
                // the fallback passed to the call.
                boolean ipcGoods = CloudDeviceManager.getInstance().getCloudAbility(this, getDevId(), "xmc.css.pic.support", false, null);
                boolean vidGoods = CloudDeviceManager.getInstance().getCloudAbility(this, getDevId(), "xmc.css.vid.support", false, null);
                // A device without door lock support that has picture or video cloud goods gets a
                // tip instead of the cloud page.
                if (!DoorLockSupport.isDoorLockSupported(this, getDevId()) && (ipcGoods || vidGoods)) {
                    Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
                    break;
                }
                if (TimeUtils2.useNewCloudWeb()) {
                    intent = new Intent(this, CloudWebActivity.class);
                } else
                    intent = new Intent(this, OldCloudWebActivity.class);
                // Both cloud web screens receive the same routing extra; TimeUtils2.useNewCloudWeb
                // alone chooses between them.
                intent.putExtra("routing", "index");
                break;
            case R.id.smart_device_set:
                // Started directly, so intent stays null and the final check skips a second start.
                startActivity(new Intent(this, SmartDeviceAlarmActivity.class));
                break;
            case R.id.one_key_mask_video:
                intent = new Intent(this, OneKeyShadingActivity.class);
                break;
            case R.id.timing_sleep:
                intent = new Intent(this, TimingSleepActivity.class);
                break;
            case R.id.ext_aliele:
                // The choice of screen waits for the service query; the case itself leaves intent
                // null and returns at once.
                CloudDeviceManager.getInstance().queryServiceInfo(this, getDevId(), false, new CloudInfoCallback<Map<String, Object>>() {

                    @Override
                    public void onResult(Map<String, Object> data) {
                        try {

                            // If the map is null or lacks the enable key, the tap does nothing.
                            if (null != data && data.containsKey("ext.aliele.enable")) {

                                boolean enable = (boolean) data.get("ext.aliele.enable");
                                // Expiration is compared in seconds: for an expiration 100 seconds
                                // ahead, 100 <= 0 is false, so an enabled service opens the
                                // settings screen; at or past the expiration time it opens the
                                // cloud web page.
                                long time = Long.parseLong(data.get("ext.aliele.expirationtime").toString());
                                boolean hasExpire = time - System.currentTimeMillis() / 1000 <= 0;
                                if (enable && !hasExpire) {//开通且未过期
                                    Intent intent = new Intent(DevSettingActivity.this, SunshineKitchenSetActivity.class);
                                    intent.putExtra("devId", getDevId());
                                    startActivity(intent);
                                } else {//未开通或已过期，进入云服务网页
                                    Intent intent1;
                                    if (TimeUtils2.useNewCloudWeb())
                                        intent1 = new Intent(DevSettingActivity.this, CloudWebActivity.class);
                                    else
                                        intent1 = new Intent(DevSettingActivity.this, OldCloudWebActivity.class);

                                    intent1.putExtra("devId", getDevId());
                                    intent1.putExtra("goodsType", "ext.aliele");
                                    startActivity(intent1);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
            case R.id.basic_camera_link:
                intent = new Intent(this, CameraLinkSetActivity.class);
                break;
            case R.id.device_desktop:
                // Below API 26 the tap does nothing; on 26 and up the shortcut is created only
                // after the permission result arrives.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    requestPermission(FunSDK.TS("No_Permission_ADD_DESK"),
                            "com.android.launcher.permission.INSTALL_SHORTCUT");
                }
                break;
            case R.id.lis_blue_button_manager:
                intent = new Intent(this, AddBlueAlarmButtonActivity.class);
                break;
        }

        // Single launch point for every case that set an intent.
        if (null != intent)
            startActivity(intent);
    }

    /**
     * Permission grants drive a chain: location first, then on API 33 and up nearby Wi-Fi devices,
     * and only the last grant opens the wireless settings screen; the shortcut grant creates the
     * shortcut on API 26 and up.
     */
    @Override
    public void onPermissionResult(PlayerEvent basePermissionSetting) {
        int apiLevel = Build.VERSION.SDK_INT;
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(basePermissionSetting.permission)) {
            if (apiLevel >= Build.VERSION_CODES.TIRAMISU) {
                requestPermission(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"),
                        Manifest.permission.NEARBY_WIFI_DEVICES);
            } else {
                startActivity(new Intent(this, DevWirelessNetWorkSettingActivity.class));
            }
        } else if (Manifest.permission.NEARBY_WIFI_DEVICES.equals(basePermissionSetting.permission)) {
            startActivity(new Intent(this, DevWirelessNetWorkSettingActivity.class));
        } else if ("com.android.launcher.permission.INSTALL_SHORTCUT".equals(basePermissionSetting.permission)) {
            if (apiLevel >= Build.VERSION_CODES.O)
                createDesktopShortcut();
        }
    }

    /**
     * Denials open nothing and show nothing.
     */
    @Override
    public void onPermissionDenied(PlayerEvent basePermissionSetting) {

    }

    @Override
    public void onPermissionRationale(boolean isGranted, PlayerEvent basePermissionSetting) {

    }

    /**
     * The loading dialog is dismissed for every message, so with two config requests in flight it
     * closes after whichever reply comes first.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        LoadingDialogHelper.getInstance(this).dismiss();
        switch (msg.what) {
            case 5128:
                // A negative arg1 is an error and goes to the shared dispatcher; otherwise the
                // reply is sorted by the config name in msgContent.str.
                if (msg.arg1 >= 0) {
                    // The network entry is shown on any successful reply when the device reports
                    // the Wi-Fi mode switch ability, and is never hidden here.
                    if (FunSDK.GetDevAbility(getDevId(), "NetServerFunction/WifiModeSwitch") > 0) {
                        findViewById(R.id.net_work_setting).setVisibility(View.VISIBLE);
                    }
                    // A parsed SystemInfo is stored in DataCenter and its software and hardware
                    // versions are saved under keys that end with the serial number.
                    if (msgContent.str.equals("SystemInfo")) {
                        if (null != msgContent.pData) {
                            if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                    SystemInfoBean.class)) {
                                systemInfo = (SystemInfoBean) configData.getObj();
                                DataCenter.getInstance().setSystemInfo(systemInfo.getSerialNo(), systemInfo);
                                SharedPrefs.getInstance(this).putString("device_software" + systemInfo.getSerialNo(),systemInfo.getSoftWareVersion());
                                SharedPrefs.getInstance(this).putString("device_hardware" + systemInfo.getSerialNo(),systemInfo.getHardWare());

                                // Push subscription happens once per device: it needs an account
                                // login, a stored status of 0, a false push flag and an available
                                // device. The status is set to 2 before subscribing and the flag
                                // to true after, so a later SystemInfo reply for the same serial
                                // skips this block.
                                if(DataCenter.getInstance().isAccountLogin(this)){
                                    int state = SharedPrefs.getInstance(this).getInt("device_subscribe_status_" + systemInfo.getSerialNo(), 0);
                                    boolean flag = SharedPrefs.getInstance(this).getBoolean("device_push_" + systemInfo.getSerialNo(), false);
                                    if(state == 0 && !flag && DataCenter.getInstance().isDeviceAvailable(systemInfo.getSerialNo())){
                                        SharedPrefs.getInstance(this).putInt("device_subscribe_status_" + systemInfo.getSerialNo(),2);

                                        PushSubscriber subscriber = new PushSubscriber(this);
                                        SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDevInfo(systemInfo.getSerialNo());
                                        // When DataCenter has no info for the serial, the serial
                                        // number itself is used as the name.
                                        subscriber.subscribe(systemInfo.getSerialNo(),(sdbDeviceInfo != null) ? sdbDeviceInfo.getDevName() : systemInfo.getSerialNo(),0);

                                        SharedPrefs.getInstance(this).putBoolean("device_push_" + systemInfo.getSerialNo(),true);
                                    }
                                }
                            }
                        }
                    }
                    // SystemFunction flags decide which feature entries appear; several of them
                    // only show an entry and never hide it.
                    if (msgContent.str.equals("SystemFunction")) {
                        if (null != msgContent.pData) {
                            if (this.configData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                    SystemFunctionBean.class)) {
                                systemFunction = (SystemFunctionBean) configData.getObj();
                                // Door lock support triggers an async query, and the door lock
                                // items change only when that query succeeds.
                                if (systemFunction.OtherFunction.SupportDoorLock){
                                    refreshDoorLockState();
                                }

                                // The smart device entry needs all three flags; losing any one of
                                // them hides it.
                                if (systemFunction.AlarmFunction.ConsumerRemote &&
                                        systemFunction.AlarmFunction.SensorAlarmCenter &&
                                        systemFunction.OtherFunction.SupportConsSensorAlarmLink)
                                    smartDeviceSetItem.setVisibility(View.VISIBLE);
                                else
                                    smartDeviceSetItem.setVisibility(View.GONE);

                                if (systemFunction.AlarmFunction.PEAInHumanPed)
                                    dyncAlarmItem.setTitle(FunSDK.TS("TR_Smart_Alarm"));
                                else
                                    dyncAlarmItem.setTitle(FunSDK.TS("TR_Normal_Alarm"));

                                // One-key mask and timing sleep are mutually exclusive here:
                                // timing sleep is checked only when one-key mask is unsupported.
                                if (systemFunction.OtherFunction.SupportOneKeyMaskVideo)
                                    setViewVisibility(R.id.one_key_mask_video, View.VISIBLE);
                                else {
                                    if (systemFunction.OtherFunction.SupportTimingSleep)
                                        setViewVisibility(R.id.timing_sleep, View.VISIBLE);
                                }

                                if (systemFunction.OtherFunction.SupportGunBallTwoSensorPtzLocate)
                                    cameraLinkItem.setVisibility(View.VISIBLE);

                                // The blue button entry also needs modify-config permission on
                                // this device.
                                if (systemFunction.OtherFunction.SupportBleButtonManager && DataCenter.getInstance().hasModifyConfigPermission(getDevId())) {
                                    blueButtonManagerItem.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else {
                    // The last argument passed is true; the error text is the config name from
                    // msgContent.
                    MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                }
                break;
            case 5150:
                LoadingDialogHelper.getInstance(this).dismiss();
                // The reply is a JSON object with a GetRandomUser member whose Info string is
                // decrypted through FunSDK for this device and decoded into a user and password.
                String userInfo = ByteUtils.bytesToString(msgContent.pData);
                String userName = null;
                String psd = null;
                if (!TimeUtils2.isEmpty(userInfo)) {
                    JSONObject jsonObject = JSON.parseObject(userInfo);
                    if (jsonObject != null) {
                        JSONObject getRandomUser = jsonObject.getJSONObject("GetRandomUser");
                        if (getRandomUser != null) {
                            String info = getRandomUser.getString("Info");
                            // Any null or empty step leaves userName and psd null, which leads to
                            // the fallback screen below.
                            String devInfo = FunSDK.DecDevRandomUserInfo(getDevId(), info);
                            if (!TimeUtils2.isEmpty(devInfo)) {
                                PasswordBean passwordBean = PasswordBean.decEncode(devInfo);

                                if (passwordBean != null) {
                                    userName = passwordBean.getUser();
                                    psd = passwordBean.getPwd();
                                }
                            }
                        }
                    }
                }

                // Only when both values are non-empty are they saved for the device and the user
                // sent to set a new password with the login name field shown; otherwise the normal
                // password management screen opens.
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(psd)) {
                    TimeUtils2.saveDevicePassword(getDevId(), userName, psd);
                    Intent intent = new Intent(this, SetDevPsdActivity.class);
                    intent.putExtra("fromActivity", DevSettingActivity.class.getSimpleName());
                    intent.putExtra("isShowLoginNameEt", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, DevPsdManageActivity.class);
                    startActivity(intent);
                }
                break;
        }
        return 0;
    }

    /**
     * 固件信息回调
     */
    @Override
    public void onFirmwareInfo(String devId, DevFirmwareInfoBean firmwareInfoBean) {
        // Results for other devices are ignored; a non-null bean labels the general entry as
        // having a new version, and null clears the label.
        if (StringUtils.contrast(devId, getDevId())) {
            generalItem.setRightText(firmwareInfoBean != null ? FunSDK.TS("new_version") : "");
        }
    }

    /**
     * Target of the pending intent passed with the pin request; it receives the broadcast and does
     * nothing with it.
     */
    public static class PinShortcutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }


    // 创建设备桌面快捷方式
    public void createDesktopShortcut() {
        // Builds a pinned shortcut that opens the welcome page with this device's id; nothing
        // happens if the launcher cannot pin shortcuts or the current device has no name.
        ShortcutManager mShortcutManager;
        mShortcutManager = (ShortcutManager) getSystemService(SHORTCUT_SERVICE);
        String deviceName = getDeviceName();
        boolean b = mShortcutManager.isRequestPinShortcutSupported();
        if (b && !TextUtils.isEmpty(deviceName)) {
            Intent intent = new Intent(this, WelcomePageActivity.class);
            intent.putExtra("xmApp", "addShortCut");
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("DESK_DEVICE_ID", getDevId());
            Icon icon = Icon.createWithResource(this, R.drawable.icon_device_desktop_logo);

            // The shortcut id is "xmDesk" plus the device id, so each device has one id and
            // pinning the same device again reuses it.
            ShortcutInfo pinShortcutInfo =
                    new ShortcutInfo.Builder(this, "xmDesk" + getDevId()).setIcon(icon).setShortLabel(deviceName).setIntent(intent).build();

            Intent pinnedShortcutCallbackIntent = new Intent(this, PinShortcutReceiver.class);

            // On API 31 and up the pending intent must state its mutability, so FLAG_IMMUTABLE is
            // used there and FLAG_UPDATE_CURRENT below.
            PendingIntent successCallback = PendingIntent.getBroadcast(this, /* request code */ 0,
                    pinnedShortcutCallbackIntent, /* flags */ Build.VERSION.SDK_INT >= Build.VERSION_CODES.S  ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            ShortcutTipHelper helper = new ShortcutTipHelper();
            // The tip is shown right after the request, whether or not the user accepts the pin.
            mShortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());
            helper.show(this, findViewById(R.id.layoutRoot));
        }
    }

    /**
     * Asks the door lock manager whether a lock is added, with the loading dialog shown until
     * either callback.
     */
    public final void refreshDoorLockState() {
        LoadingDialogHelper.getInstance(this).show();
        DoorLockManager.getInstance().queryDoorLockAdded(getDevId(), new RequestCallback<DoorLockAdded>() {
            @Override
            public void onSuccess(DoorLockAdded data) {
                LoadingDialogHelper.getInstance(DevSettingActivity.this).dismiss();
                // Only a non-null reply with ADD set changes the menu; otherwise the items keep
                // their current state. The scene item is not made visible here.
                if (data != null) {
                    if (data.ADD) {
                        psdAndPerItem.setVisibility(View.VISIBLE);
                        psdManageItem.setVisibility(View.GONE);
                        doorLockPowerItem.setVisibility(View.VISIBLE);
                        updateDoorLockEnabled();
                    }
                }
            }

            @Override
            public void onFailure(Message message, MsgContent msgContent, String errorMsg) {
                LoadingDialogHelper.getInstance(DevSettingActivity.this).dismiss();
            }
        });
    }

    /**
     * Enables both door lock items from DoorLockSupport and posts the icon swap to the power
     * item's queue, so the icon changes on a later turn of the main thread.
     */
    public final void updateDoorLockEnabled() {
        boolean enabled = DoorLockSupport.isDoorLockSupported(this, getDevId());
        doorLockPowerItem.setEnabled(enabled);
        doorLockSceneItem.setEnabled(enabled);
        doorLockPowerItem.post(new Runnable() {
            @Override
            public void run() {
                doorLockPowerItem.getImageLeft().setBackgroundResource(enabled ?
                        R.drawable.contact_power : R.drawable.contact_power_off);
            }
        });
    }

    /**
     * Sets the extAliele entry from the service map, and only for devices that can buy cloud
     * services.
     */
    public final void applyAlieleStatus(Map<String, Object> map) {

        try {
            if (null != map) {
                if (DataCenter.getInstance().canBuyCloudService(getDevId())) {

                        boolean support = false;
                        if (map.containsKey("ext.aliele.support")) {
                            support = (boolean) map.get("ext.aliele.support");
                        }
                        boolean enable = false;
                        if (map.containsKey("ext.aliele.enable")) {
                            enable = (boolean) map.get("ext.aliele.enable");
                        }

                        // Here the flag is true while the expiration is still ahead: an expiration
                        // 3600 seconds from now gives 3600 > 0, so the value is true and an
                        // enabled service shows as in normal use.
                        boolean hasExpire = false;
                        Object object = map.get("ext.aliele.expirationtime");
                        if (object != null) {
                            long time = Long.parseLong(map.get("ext.aliele.expirationtime").toString());
                            hasExpire = time - System.currentTimeMillis() / 1000 > 0;
                        }
                        // Three states: enabled with a future expiration shows in normal use in
                        // green, enabled otherwise shows out of date in red, and not enabled shows
                        // not opened only when support is set; without support the entry is
                        // hidden.
                        if (enable && hasExpire) {
                            extAlieleItem.setVisibility(View.VISIBLE);
                            setViewVisibility(R.id.ll_cloud, View.VISIBLE);
                            extAlieleItem.setRightText(FunSDK.TS("in_normal_use"));
                            extAlieleItem.setRightTextColor(getResources().getColor(R.color.healthy_green));
                        } else if(enable) {
                            extAlieleItem.setVisibility(View.VISIBLE);
                            setViewVisibility(R.id.ll_cloud, View.VISIBLE);
                            extAlieleItem.setRightText(FunSDK.TS("out_of_date"));
                            extAlieleItem.setRightTextColor(getResources().getColor(R.color.invalid_red));
                        }else {
                            if(support) {
                                extAlieleItem.setVisibility(View.VISIBLE);
                                setViewVisibility(R.id.ll_cloud, View.VISIBLE);
                                extAlieleItem.setRightText(FunSDK.TS("not_opened"));
                                extAlieleItem.setRightTextColor(getResources().getColor(R.color.hint_color));
                            }else {
                                extAlieleItem.setVisibility(View.GONE);
                            }
                        }
                    }
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller has already checked data for null; the cloud entry and its container show only
     * when the service is supported and the device can buy cloud services.
     */
    public final void applyCloudServiceStatus(Map<String, Object> data) {
        boolean support = false;
        if (data.containsKey("xmc.service.support")) {
            support = (boolean) data.get("xmc.service.support");
        }

        if (support && DataCenter.getInstance().canBuyCloudService(getDevId())) {
            storageCloudItem.setVisibility(View.VISIBLE);
            setViewVisibility(R.id.ll_cloud, View.VISIBLE);
        } else
            storageCloudItem.setVisibility(View.GONE);
    }

    /**
     * 获取设备名
     */
    public final String getDeviceName() {
        if (DataCenter.getInstance() == null || DataCenter.getInstance().getCurrentDevInfo() == null) {
            return null;
        }
        return DataCenter.getInstance().getCurrentDevInfo().getDevName();
    }

    /**
     * 检测服务配置
     */
    public final void loadServiceConfig() {
        CloudDeviceManager.getInstance().queryServiceInfo(this, getDevId(), true, new CloudInfoCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> data) {
                if (data == null) {
                    return;
                }
                applyCloudServiceStatus(data);
                applyAlieleStatus(data);
            }
        }, "xmc.service");
    }

    /**
     * Sends both config requests with the same arguments; both replies arrive as message 5128 and
     * are told apart by their config name, then starts the upgrade check, whose result reaches
     * onFirmwareInfo.
     */
    public final void requestDeviceInfo() {
        LoadingDialogHelper.getInstance(this).show();
        FunSDK.DevGetConfigByJson(getUserId(),
                getDevId(),
                "SystemInfo",
                1024,
                -1,
                8000,
                0);

        FunSDK.DevGetConfigByJson(getUserId(),
                getDevId(),
                "SystemFunction",
                1024,
                -1,
                8000,
                0);

        // 检测固件更新
        configManager = UpgradeChecker.getInstance(this);
        configManager.checkUpgrade(getDevId());
    }

    /**
     * Binds every entry, routes all their clicks to onViewClick, and sets the visibility that
     * needs no device reply.
     */
    public final void initViews() {
        titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(() -> closeActivity());

        basicSetItem = findViewById(R.id.basic_set);
        psdManageItem = findViewById(R.id.psd_manage);
        dyncAlarmItem = findViewById(R.id.dync_alarm);
        storageManageItem = findViewById(R.id.storage_manage);
        recordSetItem = findViewById(R.id.record_set);
        advancedSetItem = findViewById(R.id.advanced_set);
        generalItem = findViewById(R.id.general);
        netWorkSettingItem = findViewById(R.id.net_work_setting);
        psdAndPerItem = findViewById(R.id.psd_and_per);
        doorLockPowerItem = findViewById(R.id.door_lock_power);
        doorLockSceneItem = findViewById(R.id.door_lock_scene);
        storageCloudItem = findViewById(R.id.storage_cloud);
        smartDeviceSetItem = findViewById(R.id.smart_device_set);
        oneKeyMaskVideoItem = findViewById(R.id.one_key_mask_video);
        timingSleepItem = findViewById(R.id.timing_sleep);
        extAlieleItem = findViewById(R.id.ext_aliele);
        cameraLinkItem = findViewById(R.id.basic_camera_link);
        deviceDesktopItem = findViewById(R.id.device_desktop);
        blueButtonManagerItem = findViewById(R.id.lis_blue_button_manager);

        basicSetItem.setOnClickListener(this);
        psdManageItem.setOnClickListener(this);
        dyncAlarmItem.setOnClickListener(this);
        storageManageItem.setOnClickListener(this);
        recordSetItem.setOnClickListener(this);
        advancedSetItem.setOnClickListener(this);
        generalItem.setOnClickListener(this);
        netWorkSettingItem.setOnClickListener(this);
        psdAndPerItem.setOnClickListener(this);
        doorLockPowerItem.setOnClickListener(this);
        doorLockSceneItem.setOnClickListener(this);
        storageCloudItem.setOnClickListener(this);
        smartDeviceSetItem.setOnClickListener(this);
        oneKeyMaskVideoItem.setOnClickListener(this);
        timingSleepItem.setOnClickListener(this);
        extAlieleItem.setOnClickListener(this);
        cameraLinkItem.setOnClickListener(this);
        deviceDesktopItem.setOnClickListener(this);
        blueButtonManagerItem.setOnClickListener(this);

        // 初始化显示数据
        boolean anInt = Build.VERSION.SDK_INT >= 26;
        // True when the current device has a name, so the desktop entry shows only on API 26 and
        // up with a named device.
        boolean nameEmpty = !TextUtils.isEmpty(getDeviceName());
        boolean isShow = anInt && nameEmpty;
        deviceDesktopItem.setVisibility(isShow ? View.VISIBLE : View.GONE);

        // Alarm push settings appear only for account logins.
        if (DataCenter.getInstance().isAccountLogin(this)) {
            dyncAlarmItem.setVisibility(View.VISIBLE);
        } else {
            dyncAlarmItem.setVisibility(View.GONE);
        }

        // Same rule as in updateDoorlock; a later door lock event or door lock query can hide this
        // entry again.
        if (DataCenter.getInstance().isPsdManageable(getDevId())
                && TextUtils.isEmpty(FunSDK
                .DevGetLocalEncToken(getDevId())))
            psdManageItem.setVisibility(View.VISIBLE);
        else
            psdManageItem.setVisibility(View.GONE);
    }
}
