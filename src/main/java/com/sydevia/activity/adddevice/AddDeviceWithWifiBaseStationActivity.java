/*
 * Lets the user add a camera to the account by finding nearby devices over Bluetooth LE and a LAN
 * search, merging both into one deduplicated list, and showing them in a horizontal list and a
 * device dialog. A tapped LAN entry starts a chain of asynchronous FunSDK requests whose replies
 * all come back through OnFunSDKResult: GetRandomUser, then SystemFunction, then optionally
 * General.AppBindFlag, then SystemInfo, then optionally ChangeRandomUser, and finally
 * SysAddDevice, followed by a time sync and an optional device Wi-Fi check. That chain shares
 * state across replies: devInfo, the credential fields, adminToken and authJson. Searching starts
 * in onResume and onRestart, a fixed-rate timer rechecks the results, and onStop and onDestroy
 * stop it. Buttons and a bottom sheet open other flows for Wi-Fi, 4G, base station, NVR/DVR,
 * shared and AP devices.
 */
package com.sydevia.activity.adddevice;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lib.ECONFIG;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.bluetooth.XMBleInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_TimeZone;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.dialog.AddDevBy4GDlg;
import com.sydevia.dialog.AddDevByStationDlg;
import com.sydevia.dialog.AddDevByWifiDlg;
import com.sydevia.widget.RadarSearchLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.config.ConfigListener;
import common.core.manager.cache.DeviceStatusManager;
import lib.app.dialog.BluetoothStateHelper;
import app.core.dialog.DialogUtils;
import lib.app.dialog.WifiConfigDialog;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import lib.app.ui.device.DeviceAdapter;
import lib.app.ui.device.DeviceDialog;
import app.log.AppLogger;
import lib.app.util.NetworkUtil;
import app.permission.BaseActivity;
import app.permission.BaseActivity2;
import app.permission.MessageDispatcher;
import app.base.util.ClickGuard;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.common.ByteUtils;
import app.view.loading.LoadingUtil;
import app.ui.dialog.loading.LoadingDialogHelper;
import app.ble.BleCallback;
import app.ble.BleManagerImpl;
import app.ble.config.DeviceConfig;
import lib.device.search.LocalSearchManager;
import app.event.model.PlayerEvent;
import app.core.utils.PermissionSettingUtils;
import app.feature.wifi.WifiUtils;
import app.ble.token.DeviceTokenManager;
import app.common.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONException;

/**
 * Adapter item taps, device dialog choices and config-listener callbacks all arrive through the
 * overridden methods below, so this activity is the single listener for the list, the dialog and
 * the login dialogs it opens.
 */
public class AddDeviceWithWifiBaseStationActivity extends BaseActivity2 implements DeviceAdapter.OnItemClickListener, ConfigListener, DeviceDialog.Listener {
    public BtnColorBK addDeviceOtherButton;
    public String deviceName;
    public BottomSheetDialog bottomSheetDialog;
    public SystemInfoBean systemInfo;
    public WifiManager.MulticastLock multicastLock;
    public ConnectivityReceiver multicastReceiver;
    public LinearLayout wifiCameraLayout;
    public LinearLayout camera4gLayout;
    public LinearLayout baseStationLayout;
    public LinearLayout shareDeviceLayout;
    public LinearLayout nvrDvrLayout;
    public AddDevByWifiDlg wifiDialog;
    public AddDevBy4GDlg fourGDialog;
    public AddDevByStationDlg stationDialog;
    public XTitleBar titleBar;
    public TextView searchDeviceText;
    public Button retrySearchButton;
    public RelativeLayout searchResultLayout;
    public RelativeLayout searchFailLayout;
    public RadarSearchLayout radarView;
    public ListSelectItem wifiTipItem;
    public ListSelectItem bluetoothTipItem;
    public WifiUtils wifiStateHelper;
    public DeviceAdapter deviceAdapter;
    public ImageView searchIcon;
    public RecyclerView deviceRecycler;
    public SearchTimeoutTask searchTimeoutTask;
    public boolean scanStopped;
    public LinearLayout bleSearchLayout;
    public ImageView searchFailedImage;
    public BluetoothStateHelper bluetoothStateHelper;
    public String randomUserName;
    public String randomUserPassword;
    public LoadingDialogHelper loadingDialog;
    /**
     * Assigned from getUserId() in initAdapter and passed as the target handle of most config
     * requests in the add chain, so it must be set before connectBleDevice starts that chain.
     */
    public int devHandle;
    /**
     * Stays null until a GetRandomUser reply sets it from the AutoChangeRandomAcc key. In the
     * SystemInfo step only a true value sends ChangeRandomUser; null or false goes straight to
     * addDeviceToCloud.
     */
    public Boolean autoChangeRandomAcc;
    public DeviceDialog deviceDialog;
    /**
     * Set to true when a new BLE device is found. The bottom sheet's dismiss listener reads it to
     * show the device dialog it held back while the sheet was open, and resetDialogDismissFlag
     * clears it.
     */
    public boolean dialogDismissRequested;
    /**
     * Chooses where a granted location or nearby-Wi-Fi permission leads. True, set by the bottom
     * sheet's local entry, opens SearchDevApActivity for a result. False, reset by
     * checkLocationPermission, goes on to ensureBluetoothEnabled.
     */
    public boolean nearbyPermissionGranted;
    /**
     * The device being added. connectBleDevice rebuilds it, and every later reply in the add chain
     * reads its serial from here, so only one add can be in progress at a time.
     */
    public SDBDeviceInfo devInfo;
    public String deviceUserName;
    public String devicePassword;
    /**
     * Parses JSON config replies. getDataObj must succeed before getObj is read, which is why
     * every use checks the parse result first.
     */
    public HandleConfigData<Object> configHandler;
    public String adminToken;
    public WifiUtils wifiInfoHelper;
    public String currentSsid;
    /**
     * Used as the BLE scan timeout after conversion to milliseconds: 30 s becomes 30000 ms.
     */
    public long scanIntervalSeconds = 30L;
    /**
     * With periodSeconds this gives the timer schedule: the first check 12 s after
     * startSearchTimer and then one every 12 s.
     */
    public long initialDelaySeconds = 12L;
    public long periodSeconds = 12L;
    /**
     * IDs of LAN-found devices. searchLanDevices uses it together with bleMacs to avoid adding the
     * same device twice across repeated searches.
     */
    public List<String> localSearchedNames = new ArrayList<>();
    /**
     * MAC addresses seen by either search, despite the name, and the main dedup key for both.
     * SearchTimeoutTask treats an empty list as "nothing found".
     */
    public List<String> bleMacs = new ArrayList<>();
    /**
     * Merged list behind openDeviceSetup. Network type 2 entries come from the BLE scan and type 1
     * entries from the LAN search, and each search can replace the other's entry for the same MAC.
     */
    public List<DevicePojo> deviceList = new ArrayList<>();
    /**
     * Auth data for SysAddDevice. The SystemFunction and SystemInfo replies fill the AdminToken
     * key and a successful ChangeRandomUser fills the Admin key. addDeviceToCloud sends it only
     * when a local encryption token exists.
     */
    public JSONObject authJson = new JSONObject();
    /**
     * Keeps the Wi-Fi and Bluetooth tip rows in step with the radios. onCreateContent registers it
     * only when BLE is supported, and onDestroy unregisters it under the same condition.
     */
    public BroadcastReceiver bluetoothWifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.net.wifi.WIFI_STATE_CHANGED")) {
                // 3 is WifiManager.WIFI_STATE_ENABLED. A missing extra defaults to 0, so the tip
                // shows.
                if (intent.getIntExtra("wifi_state", 0) == 3) {
                    wifiTipItem.setVisibility(View.GONE);
                } else {
                    wifiTipItem.setVisibility(View.VISIBLE);
                }
            } else if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0);
                // 10 and 12 are BluetoothAdapter.STATE_OFF and STATE_ON. The transitional
                // turning-on and turning-off states fall through and change nothing.
                if (state == 10) {
                    bluetoothTipItem.setVisibility(View.VISIBLE);
                    if (bluetoothStateHelper != null) {
                        bluetoothStateHelper.updateBluetoothState(false);
                    }
                } else if (state == 12) {
                    // On Android 12 and later the radio being on is not enough: the tip stays
                    // visible until the BLUETOOTH_SCAN runtime permission is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (PermissionUtils.isGranted("android.permission.BLUETOOTH_SCAN")) {
                            bluetoothTipItem.setVisibility(View.GONE);
                        } else {
                            bluetoothTipItem.setVisibility(View.VISIBLE);
                        }
                    } else {
                        bluetoothTipItem.setVisibility(View.GONE);
                    }
                    if (bluetoothStateHelper != null) {
                        bluetoothStateHelper.updateBluetoothState(true);
                    }
                }
            }
        }
    };

    // Offset of the local time zone from UTC in minutes, west positive
    private int getTimeZoneMinutesWest() {
        // Uses only the standard offset in whole hours. UTC+1 gives 3600000 ms, which becomes 1
        // hour and then -60. UTC+5:30 gives 19800000 ms, which integer division turns into 5 hours
        // and then -300, so the extra 30 minutes and any daylight saving offset are not included.
        return -(Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET) / 60 / 60 / 1000) * 60;
    }

    /**
     * Switches between the two search states: true shows the radar and results, false shows the
     * failure panel with its retry button. The search callbacks and the periodic timer call it.
     */
    public final void updateSearchLayout(boolean showResult) {
        if (showResult) {
            this.searchResultLayout.setVisibility(View.VISIBLE);
            this.radarView.setVisibility(View.VISIBLE);
            this.searchFailLayout.setVisibility(View.GONE);
            this.retrySearchButton.setVisibility(View.GONE);
        } else {
            this.radarView.setVisibility(View.GONE);
            this.searchResultLayout.setVisibility(View.GONE);
            this.retrySearchButton.setVisibility(View.VISIBLE);
            this.searchFailLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void setBluetoothTipVisible(boolean visible) {
        bluetoothTipItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Request code 3 is handled in onActivityResult. If no activity can handle the enable request,
     * the Bluetooth settings page opens instead, and that returns no result here.
     */
    public final void requestEnableBluetooth() {
        try {
            startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 3);
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
        }
    }

    /**
     * The previous task is cancelled first so only one periodic check runs, and scanStopped is
     * cleared so the new task's runs are allowed to post UI updates.
     */
    public final void startSearchTimer() {
        if (this.searchTimeoutTask != null) {
            ThreadUtils.cancel(this.searchTimeoutTask);
        }
        this.scanStopped = false;
        this.searchTimeoutTask = new SearchTimeoutTask<Object>();
        ThreadUtils.executeByIoAtFixRate(this.searchTimeoutTask, this.initialDelaySeconds, this.periodSeconds, TimeUnit.SECONDS);
    }

    public final void cancelSearchTimer() {
        // Set before cancelling so that any task run that starts after this point skips its UI
        // post.
        this.scanStopped = true;
        SearchTimeoutTask searchTimeoutTask = this.searchTimeoutTask;
        if (searchTimeoutTask != null) {
            ThreadUtils.cancel(searchTimeoutTask);
            this.searchTimeoutTask = null;
        }
    }

    /**
     * If Bluetooth counts as off, the user confirms, the connect permission is obtained
     * (BLUETOOTH_CONNECT on Android 12+, BLUETOOTH before), and the enable request goes out;
     * scanning then waits for onActivityResult. If Bluetooth is on and BLE is supported, the scan
     * and timer start at once. isBluetoothEnabled also returns false on Android 12+ when scan or
     * connect permission is missing, so the dialog can appear with the radio on.
     */
    public final void ensureBluetoothEnabled() {
        if (!isBluetoothEnabled()) {
            DialogUtils.showConfirmDialog(this, FunSDK.TS("tips"), FunSDK.TS("TR_Ble_Open_Tips"), FunSDK.TS("open"), FunSDK.TS("cancel"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isBlOpt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
                    String[] strArr = new String[1];
                    strArr[0] = isBlOpt ? "android.permission.BLUETOOTH_CONNECT" : "android.permission.BLUETOOTH";
                    if (!PermissionUtils.isGranted(strArr)) {
                        PermissionUtils permissionUtils = PermissionUtils.permission(isBlOpt ? "android.permission.BLUETOOTH_CONNECT" : "android.permission.BLUETOOTH");
                        permissionUtils.callback(new PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(List<String> list) {
                                requestEnableBluetooth();
                            }

                            @Override
                            public void onDenied(List<String> list, List<String> list1) {
                            }
                        });
                        permissionUtils.request();
                    } else {
                        requestEnableBluetooth();
                    }
                }
            }, null);
        } else if (DataCenter.getInstance().isSupportBle(this)) {
            searchBleDevices();
            startSearchTimer();
        }
    }

    @Override
    public void onDeviceItemClick(int position, DevicePojo devicePojo) {
        // The tapped position and item are ignored; openDeviceSetup decides from the whole merged
        // list.
        openDeviceSetup();
    }

    /**
     * Exactly one device: a BLE entry (network type 2) goes to RouteSettingActivity for network
     * setup, and any other type starts the LAN add chain through connectBleDevice. Zero or several
     * devices: the whole list goes to SearchDeviceByBleActivity for the user to choose.
     */
    public final void openDeviceSetup() {
        if (this.deviceList.size() == 1) {
            DevicePojo devicePojo = this.deviceList.get(0);
            if (devicePojo.getNetWorkType() == 2) {
                Intent intent = new Intent(this, RouteSettingActivity.class);
                intent.putExtra("devicePojo", devicePojo);
                intent.putExtra("isBle", true);
                startActivity(intent);
                (new EventTracker(EventType.CLICK_DEV_ICON)).report();
            } else {
                connectBleDevice(devicePojo);
            }
        } else {
            Intent intent = new Intent(this, SearchDeviceByBleActivity.class);
            // The cast relies on deviceList being an ArrayList, which is Serializable.
            intent.putExtra("dataList", (Serializable) this.deviceList);
            startActivity(intent);
            (new EventTracker(EventType.CLICK_DEV_ICON)).report();
        }
    }

    /**
     * Continues a permission request after a grant. A fine-location grant on API 33+ chains a
     * NEARBY_WIFI_DEVICES request, whose own grant comes back into the next branch; below 33 it
     * proceeds at once. nearbyPermissionGranted then picks between the AP search screen (request
     * code 1) and the Bluetooth path. A BLUETOOTH_SCAN grant is acted on only below API 33.
     */
    @Override
    public void onPermissionResult(PlayerEvent bean) {
        int sdkVer = Build.VERSION.SDK_INT;
        if (null != bean) {
            if (bean.permission.equals("android.permission.CHANGE_WIFI_MULTICAST_STATE")) {
                registerMulticastReceiver();
            } else if ("android.permission.ACCESS_FINE_LOCATION".equals(bean.permission)) {
                if (sdkVer >= 33) {
                    requestPermission(
                            FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"),
                            "android.permission.NEARBY_WIFI_DEVICES"
                    );
                } else {
                    if (nearbyPermissionGranted) {
                        startActivityForResult(new Intent(this, SearchDevApActivity.class), 1);
                    } else {
                        ensureBluetoothEnabled();
                    }
                    if (bluetoothStateHelper != null) { bluetoothStateHelper.updateScanState(true); }
                }
            } else if ("android.permission.NEARBY_WIFI_DEVICES".equals(bean.permission)) {
                if (nearbyPermissionGranted) {
                    startActivityForResult(new Intent(this, SearchDevApActivity.class), 1);
                } else {
                    ensureBluetoothEnabled();
                }
                if (bluetoothStateHelper != null) { bluetoothStateHelper.updateScanState(true); }
            }
            if (bean.permission.equals("android.permission.BLUETOOTH_SCAN") && sdkVer < 33) {
                ensureBluetoothEnabled();
            }
        }
    }

    @Override
    public void onViewClick(int id) {
        // The outer cases are the device-type buttons. Each is guarded against fast repeat clicks
        // per id, reports an event, and stores add_dev_type for the later flow: 2 for 4G, 3 for
        // shared, 6 for both NVR/DVR and wireless base station, and 1 for Wi-Fi. Each dialog is
        // shown only if createDialogs has built it.
        switch (id) {
            case com.cofe.iclear.R.id.bc_add_4g_camera: {
                if (ClickGuard.getInstance().isFastClick(id)) {
                    return;
                }
                new EventTracker(EventType.CLICK_4G_DEV_BUTTON).report();
                if (fourGDialog != null) {
                    SharedPrefs.getInstance(this).putInt("add_dev_type", 2);
                    this.fourGDialog.show(this.getSupportFragmentManager(), "AddDevBy4GDlg");
                }
                break;
            }
            case com.cofe.iclear.R.id.bc_add_from_share: {
                if (ClickGuard.getInstance().isFastClick(id)) {
                    return;
                }
                new EventTracker(EventType.CLICK_FROM_SHARE_DEV_BUTTON).report();
                SharedPrefs.getInstance(this).putInt("add_dev_type", 3);
                Intent intent = new Intent(this, SnAddDevActivity.class);
                intent.putExtra("Add_Dev_Type", 3);
                this.startActivity(intent);
                break;
            }
            case com.cofe.iclear.R.id.bc_add_nvr_dvr: {
                if (ClickGuard.getInstance().isFastClick(id)) {
                    return;
                }
                new EventTracker(EventType.CLICK_DVR_DEV_BUTTON).report();
                if (stationDialog != null) {
                    // The same station dialog serves both NVR/DVR and wireless base stations; this
                    // flag, set before show, tells it which one.
                    this.stationDialog.setWirelessBaseStation(false);
                    SharedPrefs.getInstance(this).putInt("add_dev_type", 6);
                    this.stationDialog.show(this.getSupportFragmentManager(), "AddDevByStationDlg");
                }
                break;
            }
            case com.cofe.iclear.R.id.bc_add_wifi_camera: {
                if (ClickGuard.getInstance().isFastClick(id)) {
                    return;
                }
                if (wifiDialog != null) {
                    SharedPrefs.getInstance(this).putInt("add_dev_type", 1);
                    this.wifiDialog.show(this.getSupportFragmentManager(), "AddDevByWifiDlg");
                    // Unlike the other buttons, this event is reported only when the dialog exists
                    // and is shown.
                    new EventTracker(EventType.CLICK_WIFI_CONFIG_BUTTON).report();
                }
                break;
            }
            case com.cofe.iclear.R.id.bc_add_wireless_base_station: {
                if (ClickGuard.getInstance().isFastClick(id)) {
                    return;
                }
                new EventTracker(EventType.CLICK_WBS_DEV_BUTTON).report();
                if (stationDialog != null) {
                    this.stationDialog.setWirelessBaseStation(true);
                    SharedPrefs.getInstance(this).putInt("add_dev_type", 6);
                    this.stationDialog.show(this.getSupportFragmentManager(), "AddDevByStationDlg");
                }
                break;
            }
            default: {
                // The remaining ids have no fast-click guard, so repeated taps act each time.
                switch (id) {
                    case com.cofe.iclear.R.id.btn_add_device_other: {
                        Dialog dialog = this.bottomSheetDialog;
                        if (dialog != null) {
                            dialog.show();
                        }
                        break;
                    }
                    case com.cofe.iclear.R.id.iv_add_dev: {
                        this.openDeviceSetup();
                        break;
                    }
                    case com.cofe.iclear.R.id.open_bluetooth_tip: {
                        // The callback is set again on every tap, after showTip, so the helper's
                        // settings and app-permission buttons use the latest listener.
                        bluetoothStateHelper.showTip();
                        bluetoothStateHelper.setCallback(new BluetoothStateHelper.Callback() {
                            @Override
                            public void onOpenSettings() {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                                startActivity(intent);
                            }

                            @Override
                            public void onRequestPermission() {
                                PermissionSettingUtils.goToAppSettings(AddDeviceWithWifiBaseStationActivity.this);
                            }
                        });
                        break;
                    }
                    case com.cofe.iclear.R.id.open_wifi_tip: {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        break;
                    }
                    // Resets the UI to the searching state and reruns both searches. The periodic
                    // timer is not restarted here.
                    case com.cofe.iclear.R.id.retry_search: {
                        this.retrySearchButton.setVisibility(View.GONE);
                        this.radarView.setVisibility(View.VISIBLE);
                        this.searchFailLayout.setVisibility(View.GONE);
                        this.searchLocalDevices();
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
        }
    }

    /**
     * Same destination as a single BLE entry in openDeviceSetup, chosen from the dialog, which is
     * then closed.
     */
    @Override
    public void onDeviceSelected(DevicePojo devicePojo) {
        Intent intent = new Intent(this, RouteSettingActivity.class);
        intent.putExtra("devicePojo", devicePojo);
        intent.putExtra("isBle", true);
        startActivity(intent);
        this.deviceDialog.dismiss();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        int what = msg.what;
        if (what == EUIMSG.SYS_ADD_DEVICE) {
            if (loadingDialog != null) loadingDialog.dismiss();
            // devInfo's MAC field holds the device ID copied in connectBleDevice, so this is the
            // serial used for every later call in this branch.
            String sn = ByteUtils.bytesToString(devInfo.st_0_Devmac);
            if (msg.arg1 < 0) {
                (new EventTracker(EventType.LAN_SYS_ADD_DEV_FAILED)).put("error_code_str", "" + msg.arg1).report();
                // These two failure codes are also broadcast as a type 1 MessageEvent with the
                // serial before the error is shown.
                if (msg.arg1 == -604101 || msg.arg1 == -99992) {
                    EventBus.getDefault().post(new MessageEvent(1, sn));
                }
                MessageDispatcher.getInstance().showError(msg.what, msg.arg1, ex.str, false);
                return 0;
            }
            // isDeviceAvailable is checked before getDevList().add. A serial already known is
            // reported as existing and is not appended a second time.
            if (DataCenter.getInstance().isDeviceAvailable(sn)) {
                DialogUtils.showMessage(this, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"), false);
                return 0;
            }
            (new EventTracker(EventType.LAN_SYS_ADD_DEV_SUCCESS)).report();
            Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
            // On success the device is appended to the global list, its clock and time zone are
            // set, its status is refreshed, and a type 5 MessageEvent carries the serial and
            // device type to other screens.
            DataCenter.getInstance().getDevList().add(this.devInfo);
            syncDeviceTime(sn);
            DeviceStatusManager.getInstance().updateDeviceStatus(sn);
            EventBus.getDefault().post(new MessageEvent(5, sn, devInfo.st_7_nType));
            // Only for names starting with bullet_, with a network available and a known phone
            // SSID, is the device's Wi-Fi config fetched so its SSID can be compared in the
            // NetWork.Wifi branch below. Every other device goes straight to the main screen.
            if (WifiUtils.hasPrefix(this.deviceName, "bullet_")
                    && NetworkUtil.getNetworkState(this) != 0
                    && !WifiUtils.isEmptySsid(currentSsid)) {
                FunSDK.DevGetConfigByJson(this.devHandle, ByteUtils.bytesToString(devInfo.st_0_Devmac), "NetWork.Wifi", 1024, -1, 8000, 0);
            } else {
                startActivity(new Intent(this, MainActivity.class));
                startActivityAndFinish(MainActivity.class);
            }
        } else if (what == EUIMSG.DEV_GET_JSON) {
            if ("NetWork.Wifi".equals(ex.str)) {
                // These codes open the device login dialog in password mode; -11302 opens it in
                // mode 1 with a different title. This activity is passed as the dialog's listener,
                // and the step stops until that dialog acts.
                if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                    DialogUtils.showLoginDialog(LoadingUtil.getContext(),
                            DataCenter.getInstance().getDevInfo(ByteUtils.bytesToString(devInfo.st_0_Devmac)),
                            msg.what, FunSDK.TS("input_device_psd"), 2, true, this, true);
                    return 0;
                }
                if (msg.arg1 == -11302) {
                    DialogUtils.showLoginDialog(LoadingUtil.getContext(),
                            DataCenter.getInstance().getDevInfo(ByteUtils.bytesToString(devInfo.st_0_Devmac)),
                            msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true, this, true);
                    return 0;
                }
                if (msg.arg1 < 0) {
                    MessageDispatcher.getInstance().showError(msg.what, msg.arg1, ex.str, false);
                    return 0;
                }
                // If the device reports a different SSID from the phone's current one,
                // WifiConfigDialog is offered and navigation stops. A matching SSID, an unparsed
                // reply or a null bean falls through to the main screen.
                if (ex.pData != null
                        && configHandler.getDataObj(ByteUtils.bytesToString(ex.pData), NetWorkWiFiBean.class)) {
                    NetWorkWiFiBean netWorkWiFiBean = (NetWorkWiFiBean) configHandler.getObj();
                    if (netWorkWiFiBean != null) {
                        DataCenter.getInstance().setNetWorkWiFi(netWorkWiFiBean);
                        Log.d("WifiLog", currentSsid + "///" + netWorkWiFiBean.getSsid());
                        if (!currentSsid.equals(netWorkWiFiBean.getSsid())) {
                            new WifiConfigDialog(this, wifiInfoHelper, currentSsid, ByteUtils.bytesToString(devInfo.st_0_Devmac)).show();
                            return 0;
                        }
                    }
                }
                startActivity(new Intent(this, MainActivity.class));
                startActivityAndFinish(MainActivity.class);
            } else if ("SystemFunction".equals(ex.str)) {
                if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                    DialogUtils.showLoginDialog(LoadingUtil.getContext(),
                            devInfo, msg.what, FunSDK.TS("input_device_psd"), 2, true, this, true);
                    return 0;
                }
                if (msg.arg1 == -11302) {
                    DialogUtils.showLoginDialog(LoadingUtil.getContext(),
                            devInfo, msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true, this, true);
                    return 0;
                }
                // The local token is read before SystemInfo so that authJson already carries it if
                // the add step is reached without a ChangeRandomUser.
                adminToken = FunSDK.DevGetLocalEncToken(devInfo.getSN());
                if (!StringUtils.isStringNULL(adminToken)) {
                    authJson.put("AdminToken", adminToken);
                }
                if (ex.pData != null
                        && configHandler.getDataObj(ByteUtils.bytesToString(ex.pData), SystemFunctionBean.class)) {
                    SystemFunctionBean systemFunctionBean = (SystemFunctionBean) configHandler.getObj();
                    if (null != systemFunctionBean && systemFunctionBean.OtherFunction.SupportAppBindFlag) {
                        FunSDK.DevGetConfigByJson(devHandle, ByteUtils.bytesToString(devInfo.st_0_Devmac), "General.AppBindFlag", 1024, -1, 8000, 0);
                        return 0;
                    }
                }
                // Known credentials from GetRandomUser lead to queryDeviceSystemInfo(false), which
                // passes 0 as the last argument; missing credentials lead to true, which passes
                // 100.
                if (!TextUtils.isEmpty(this.deviceUserName) && !TextUtils.isEmpty(this.devicePassword)) {
                    queryDeviceSystemInfo(false);
                } else {
                    queryDeviceSystemInfo(true);
                }
            } else if ("General.AppBindFlag".equals(ex.str)) {
                if (ex.pData != null
                        && configHandler.getDataObj(ByteUtils.bytesToString(ex.pData), DevAppBindFlagBean.class)) {
                    DevAppBindFlagBean devAppBindFlagBean = (DevAppBindFlagBean) configHandler.getObj();
                    // An unbound device is marked bound with a set request and unlinked from all
                    // accounts, and this branch returns without querying SystemInfo. An already
                    // bound device, or a reply that cannot be parsed, goes on to SystemInfo.
                    if (null != devAppBindFlagBean && !devAppBindFlagBean.isBeBinded()) {
                        devAppBindFlagBean.setBeBinded(true);
                        FunSDK.DevSetConfigByJson(devHandle, ByteUtils.bytesToString(devInfo.st_0_Devmac), "General.AppBindFlag", HandleConfigData.getSendData("General.AppBindFlag", "0x08", devAppBindFlagBean), -1, 8000, 0);
                        MpsClient.UnlinkAllAccountsOfDev(devHandle, ByteUtils.bytesToString(devInfo.st_0_Devmac), 0);
                        return 0;
                    }
                }
                if (!TextUtils.isEmpty(this.deviceUserName) && !TextUtils.isEmpty(this.devicePassword)) {
                    queryDeviceSystemInfo(false);
                } else {
                    queryDeviceSystemInfo(true);
                }
            } else if ("SystemInfo".equals(ex.str)) {
                if (loadingDialog != null) loadingDialog.dismiss();
                if (msg.arg1 < 0) {
                    MessageDispatcher.getInstance().showError(msg.what, msg.arg1, ex.str, false);
                    return 0;
                }
                adminToken = FunSDK.DevGetLocalEncToken(devInfo.getSN());
                if (!StringUtils.isStringNULL(adminToken)) {
                    authJson.put("AdminToken", adminToken);
                }
                if (ex.pData != null
                        && configHandler.getDataObj(ByteUtils.bytesToString(ex.pData), SystemInfoBean.class)) {
                    systemInfo = (SystemInfoBean) configHandler.getObj();
                    DataCenter.getInstance().setSystemInfo(systemInfo.getSerialNo(), systemInfo);
                    SDBDeviceInfo sDBDeviceInfo = DataCenter.getInstance().getDevInfo(devInfo.getSN());
                    SharedPrefs.getInstance(this).putString("device_hardware" + systemInfo.getSerialNo(), systemInfo.getHardWare());
                    SharedPrefs.getInstance(this).putString("device_software" + systemInfo.getSerialNo(), systemInfo.getSoftWareVersion());
                    if (TimeUtils2.isEmpty(adminToken)) {
                        if (null == sDBDeviceInfo) {
                            DataCenter.getInstance().addDevice(devInfo);
                        }
                        Intent intent = new Intent(this, SetDevPsdActivity.class);
                        // The login name field is shown only when GetRandomUser supplied both a
                        // user name and a password.
                        intent.putExtra("isShowLoginNameEt", !TextUtils.isEmpty(deviceUserName) && !TextUtils.isEmpty(devicePassword));
                        intent.putExtra("devId", ByteUtils.bytesToString(devInfo.st_0_Devmac));
                        startActivity(intent);
                    } else if (TextUtils.isEmpty(randomUserName)) {
                        // SecureRandom with letters and numbers enabled, and 0, 0 as the range,
                        // gives ASCII letters and digits: an 8-character user name and a
                        // 16-character password. Because randomUserName is now non-empty, the
                        // SystemInfo reply that follows a ChangeRandomUser takes the last branch
                        // and adds the device.
                        SecureRandom secureRandom = new SecureRandom();
                        randomUserName = RandomStringUtils.random(8, 0, 0, true, true, null, secureRandom);
                        randomUserPassword = RandomStringUtils.random(16, 0, 0, true, true, null, secureRandom);
                        String localUserName = FunSDK.DevGetLocalUserName(devInfo.getSN());
                        org.json.JSONObject json = new org.json.JSONObject();
                        try {
                            org.json.JSONObject changeRandomUser = new org.json.JSONObject();
                            // The current credentials identify the account to replace, falling
                            // back to the default login name when none is stored locally.
                            changeRandomUser.put("RandomName", !TextUtils.isEmpty(localUserName) ? localUserName : "admin");
                            changeRandomUser.put("RandomPwd", FunSDK.DevGetLocalPwd(devInfo.getSN()));
                            changeRandomUser.put("NewName", randomUserName);
                            changeRandomUser.put("NewPwd", randomUserPassword);
                            json.put("ChangeRandomUser", changeRandomUser);
                            json.put("Name", "ChangeRandomUser");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoadingDialogHelper.getInstance(this).show();
                        // The new credentials are sent only when the device reported
                        // AutoChangeRandomAcc as true. Otherwise they are generated but unused,
                        // and the device is added with its current account.
                        if (autoChangeRandomAcc != null && autoChangeRandomAcc) {
                            FunSDK.DevConfigJsonNotLoginPtl(getUserId(), devInfo.getSN(), "ChangeRandomUser", json.toString(), 1660, -1, 0, 15000, 0, 0);
                        } else {
                            addDeviceToCloud();
                        }
                    } else {
                        addDeviceToCloud();
                    }
                }
            }
        } else if (what == EUIMSG.DEV_CONFIG_JSON_NOT_LOGIN) {
            String json = ByteUtils.bytesToString(ex.pData);
            Log.e("AddDevLog", "DEV_CONFIG_JSON_NOT_LOGIN str:" + ex.str);
            if (StringUtils.contrast(ex.str, "ChangeRandomUser")) {
                // A failed credential change does not block the add; the device is added with its
                // current account.
                if (msg.arg1 < 0) {
                    addDeviceToCloud();
                } else {
                    JSONObject jsonObject = JSON.parseObject(json);
                    String token = null;
                    if (jsonObject.containsKey("AdminToken")) {
                        token = jsonObject.getString("AdminToken");
                    }
                    // With a token, the new credentials and token are stored, the session is
                    // logged out so the next login uses them, and SystemInfo is queried again
                    // (last argument 100); that second reply reaches addDeviceToCloud because
                    // randomUserName is set. Without a token, the credentials are saved and
                    // SystemInfo is queried with 0.
                    if (token != null) {
                        adminToken = token;
                        // Stored under the Admin key, separate from the AdminToken key set in the
                        // SystemFunction and SystemInfo steps, so both can be present in authJson.
                        authJson.put("Admin", token);
                        DeviceTokenManager.getInstance().saveCredentials(devInfo.getSN(), randomUserName, randomUserPassword);
                        FunSDK.DevLogout(getUserId(), devInfo.getSN(), 0);
                        FunSDK.DevSetLocalEncToken(devInfo.getSN(), token);
                        Log.e("SDK_LOG", "ChangeRandomUser jsonToken updated");
                        queryDeviceSystemInfo(true);
                    } else {
                        DeviceTokenManager.getInstance().saveCredentials(devInfo.getSN(), !TextUtils.isEmpty(randomUserName) ? randomUserName : "admin", randomUserPassword);
                        FunSDK.DevLogout(getUserId(), devInfo.getSN(), 0);
                        queryDeviceSystemInfo(false);
                    }
                }
            } else if (StringUtils.contrast(ex.str, "GetRandomUser")) {
                if (!TimeUtils2.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(json);
                        if (jsonObject != null) {
                            JSONObject randomUser = jsonObject.getJSONObject("GetRandomUser");
                            if (randomUser != null) {
                                if (randomUser.containsKey("InfoUser")) {
                                    String infoUser = randomUser.getString("InfoUser");
                                    // The decrypted InfoUser is split on spaces into key:value
                                    // items. For a text of p1:5 p2:102, the items are p1:5 and
                                    // p2:102, so p2Value becomes 102. Only the text between the
                                    // first and second colon is kept, so p2:a:b gives a.
                                    String[] infoParts = FunSDK.DecDevRandomUserInfo(devInfo.getSN(), infoUser).split(" ");
                                    String p2Value = null;
                                    for (String infoPart : infoParts) {
                                        String item = infoPart.trim();
                                        if (item.contains(":")) {
                                            String[] keyValue = item.split(":");
                                            if (keyValue.length >= 2 && "p2".equals(keyValue[0])) {
                                                p2Value = keyValue[1];
                                            }
                                        }
                                    }
                                    // This value shows a connection-failed tip and ends the chain
                                    // here; nothing further is requested.
                                    if ("102".equals(p2Value)) {
                                        getLoadingDialog().dismiss();
                                        DialogUtils.showTitleTipDialog(this, FunSDK.TS("tips"), FunSDK.TS("TR_Setting_Add_Device_Connect_Failed_Tip"), null);
                                        return 0;
                                    }
                                }
                                String info = randomUser.getString("Info");
                                // fastjson returns null for a missing key, so the preference is
                                // written only when the device sends the flag. The field is
                                // overwritten either way, so a missing key sets it back to null.
                                if ((autoChangeRandomAcc = randomUser.getBoolean("AutoChangeRandomAcc")) != null) {
                                    SharedPrefs.getInstance(this).putBoolean("support_AutoChangeRandomAcc" + devInfo.getSN(), autoChangeRandomAcc);
                                }
                                // Info is decrypted and decoded into a user and a password. Only
                                // when both are non-empty are they saved and the session logged
                                // out, so later requests log in with them.
                                info = FunSDK.DecDevRandomUserInfo(devInfo.getSN(), info);
                                if (!TimeUtils2.isEmpty(info)) {
                                    PasswordBean passwordBean = PasswordBean.decEncode(info);
                                    if (passwordBean != null) {
                                        deviceUserName = passwordBean.getUser();
                                        devicePassword = passwordBean.getPwd();
                                    }
                                    if (!TextUtils.isEmpty(deviceUserName) && !TextUtils.isEmpty(devicePassword)) {
                                        DeviceTokenManager.getInstance().saveCredentials(devInfo.getSN(), deviceUserName, devicePassword);
                                        FunSDK.DevLogout(getUserId(), devInfo.getSN(), 0);
                                    }
                                }
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                // Runs after any GetRandomUser reply except the stop above, including an empty or
                // unparsable one, so SystemFunction is always the next step.
                FunSDK.DevGetConfigByJson(devHandle, devInfo.getSN(), "SystemFunction", 1024, -1, 8000, 0);
            }
        } else if (what == 6001) {
            // Message 6001 re-enters the SystemInfo query with the same credential rule as the
            // SystemFunction branch.
            if (!TextUtils.isEmpty(this.deviceUserName) && !TextUtils.isEmpty(this.devicePassword)) {
                queryDeviceSystemInfo(false);
            } else {
                queryDeviceSystemInfo(true);
            }
        }
        return 0;
    }

    @Override
    public void onCreateContent(Bundle bundle) {
        // initViews must run before initAdapter, which uses the recycler, the tip rows and the
        // helpers that initViews finds or creates.
        this.setContentView(com.cofe.iclear.R.layout.activity_add_device_wifi);
        if (DataCenter.getInstance().isSupportBle(this)) {
            this.registerReceiver(this.bluetoothWifiReceiver, this.createWifiStateFilter());
        }
        this.initViews();
        this.initAdapter();
    }

    @Override
    public void onDevicesSelected(List<DevicePojo> list) {
        // Only a selection of more than one device opens the list screen; one or none just closes
        // the dialog.
        if (list.size() > 1) {
            Intent intent = new Intent(this, SearchDeviceByBleActivity.class);
            intent.putExtra("dataList", (Serializable) list);
            startActivity(intent);
        }
        this.deviceDialog.dismiss();
    }

    @Override
    public void onSendMsg(int msgId) {
        Log.d(BaseActivity.TAG, "onSendMsg: ");
        // Requests SystemFunction with getUserId() as the handle, the same value initAdapter
        // stores in devHandle, so the reply resumes the chain at the SystemFunction branch. The
        // message id is ignored.
        FunSDK.DevGetConfigByJson(getUserId(), this.devInfo.getSN(), "SystemFunction", 1024, -1, 8000, 0);
    }

    /**
     * Reached for list entries that are not network type 2. It builds devInfo from the entry, with
     * the device ID in the MAC field, the default login name, an empty password, port 34567 and
     * online set, then sends GetRandomUser without login. The loading dialog shown here is
     * dismissed in the SystemInfo or SysAddDevice handling.
     */
    public final void connectBleDevice(DevicePojo devicePojo) {
        getLoadingDialog().show();
        new EventTracker(EventType.START_LAN_ADD).report();
        devInfo = new SDBDeviceInfo();
        deviceName = devicePojo.deviceName;
        ByteUtils.setString(devInfo.st_0_Devmac, devicePojo.deviceId);
        ByteUtils.setString(devInfo.st_1_Devname, devicePojo.deviceName);
        ByteUtils.setString(devInfo.st_4_loginName, "admin");
        ByteUtils.setString(devInfo.st_5_loginPsw, "");
        devInfo.st_6_nDMZTcpPort = 34567;
        devInfo.isOnline = true;
        FunSDK.DevConfigJsonNotLogin(getUserId(), devicePojo.deviceId,
                "GetRandomUser", null, 1660, -1, 0, 8000, 0);
    }

    /**
     * Builds the optional product-id parameter: for pid abc with BLE support it becomes pid=abc,
     * and otherwise it is empty. authJson is sent only when a local encryption token exists. The
     * result arrives as SYS_ADD_DEVICE in OnFunSDKResult.
     */
    public final void addDeviceToCloud() {
        String DevGetLocalEncToken = FunSDK.DevGetLocalEncToken(this.devInfo.getSN());
        String pid = TimeUtils.getDevicePid(this, this.devInfo.getSN());
        if (DataCenter.getInstance().isSupportBle(this) && !TextUtils.isEmpty(pid)) {
            pid = "pid=" + pid;
        } else {
            pid = "";
        }
        FunSDK.SysAddDevice(getUserId(), ByteUtils.deviceIdOf(this.devInfo), pid, !StringUtils.isStringNULL(DevGetLocalEncToken) ? this.authJson.toJSONString() : "", 0);
    }

    /**
     * 注册multicast广播
     */
    public final void registerMulticastReceiver() {
        // A multicast lock lets the Wi-Fi interface receive multicast packets.
        // ConnectivityReceiver re-acquires it when connectivity changes, and onDestroy unregisters
        // the receiver and releases the lock.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            multicastReceiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(multicastReceiver, filter);
            multicastLock = wifiManager.createMulticastLock("multicast.test");
            multicastLock.acquire();
        }
    }

    /**
     * Caches the phone's current SSID only while Wi-Fi is on. With Wi-Fi off, currentSsid keeps
     * its earlier value, or stays null if never set, which the bullet_ check in SysAddDevice
     * guards with isEmptySsid.
     */
    public final void refreshLocationState() {
        if (isWifiEnabled()) {
            this.wifiInfoHelper = WifiUtils.getInstance(this);
            this.currentSsid = TimeUtils.formatSsid(this.wifiInfoHelper.getSsid());
            this.wifiTipItem.setVisibility(View.GONE);
        } else {
            this.wifiTipItem.setVisibility(View.VISIBLE);
        }
        if (isBluetoothEnabled()) {
            this.bluetoothTipItem.setVisibility(View.GONE);
        } else {
            this.bluetoothTipItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false without touching the adapter when Android 12+ scan or connect permission is
     * missing, and false when there is no adapter. A disabled adapter is also pushed to the state
     * helper.
     */
    public final boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !PermissionUtils.isGranted("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")) {
            return false;
        }
        if (bluetoothAdapter == null) return false;
        if (bluetoothAdapter.isEnabled()) return true;
        if (this.bluetoothStateHelper != null) {
            this.bluetoothStateHelper.updateBluetoothState(bluetoothAdapter.isEnabled());
        }
        return false;
    }

    public final boolean isWifiEnabled() {
        if (!this.wifiStateHelper.isWifiEnabled()) return false;
        return true;
    }

    /**
     * The flag only selects 100 or 0 as the last request argument; the reply always comes back as
     * the SystemInfo branch of OnFunSDKResult.
     */
    public final void queryDeviceSystemInfo(boolean synchronous) {
        FunSDK.DevGetConfigByJson(this.devHandle, ByteUtils.bytesToString(this.devInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, synchronous ? 100 : 0);
    }

    public final void createDialogs() {
        wifiDialog = new AddDevByWifiDlg();
        fourGDialog = new AddDevBy4GDlg();
        stationDialog = new AddDevByStationDlg();
    }

    /**
     * Request code 1 is the AP search screen: its scanned code is passed to SnAddDevActivity as
     * add type 3. Request code 3 is the Bluetooth enable request, where 12 and 10 are the result
     * codes matched. Any other result code, and request code 2 from location settings, does
     * nothing here.
     */
    @Override
    public void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        if (code == 1) {
            if (resultCode == RESULT_OK) {
                String sSNCode = data.getStringExtra("Scan_QrCode_Result");
                Intent intent = new Intent(this, SnAddDevActivity.class);
                intent.putExtra("Scan_QrCode_Result", sSNCode);
                intent.putExtra("Add_Dev_Type", 3);
                startActivity(intent);
            }
        } else if (code == 3) {
            if (resultCode == 12) { // 蓝牙已打开
                setBluetoothTipVisible(true);
                if (DataCenter.getInstance().isSupportBle(this)) {
                    // BLE search and the timer start only on the result matched as on, and only on
                    // BLE-capable phones.
                    searchBleDevices();
                    startSearchTimer();
                }
            } else if (resultCode == 10) { // 蓝牙已关闭
                setBluetoothTipVisible(false);
            }
        }
    }

    @Override
    public void onCancel() {
        this.deviceDialog.dismiss();
    }

    /**
     * Teardown mirrors setup: the multicast receiver and lock exist only after a multicast
     * permission grant, the state receiver only when BLE is supported. The timer, the BLE manager
     * and the DataCenter cache are also released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ConnectivityReceiver multicastReceiver = this.multicastReceiver;
        if (multicastReceiver != null) {
            this.unregisterReceiver(multicastReceiver);
        }
        if (this.bluetoothWifiReceiver != null && DataCenter.getInstance().isSupportBle(this)) {
            this.unregisterReceiver(this.bluetoothWifiReceiver);
        }
        WifiManager.MulticastLock multicastLock = this.multicastLock;
        if (multicastLock != null) {
            multicastLock.release();
        }
        this.cancelSearchTimer();
        BleManagerImpl.getInstance().release();
        DataCenter.getInstance().clearCache();
    }

    @Override
    public void onRestart() {
        // Android calls onResume right after onRestart, so both searches run twice on return.
        // startSearchTimer cancels the earlier task, so only one timer remains.
        super.onRestart();
        radarView.setSearching(true); // 开启底部Radar View全局扫描效果
        if (DataCenter.getInstance().isSupportBle(this)) {
            searchLocalDevices();
            startSearchTimer();
        }
        Log.e("Search===", "onRestart: 我重新开始了搜索局域网设备");
    }

    @Override
    public void onResume() {
        radarView.setSearching(true); // 开启底部Radar View全局扫描效果
        refreshLocationState();
        if (DataCenter.getInstance().isSupportBle(this)) {
            searchLocalDevices();
            startSearchTimer();
        }
        if (bluetoothStateHelper != null) {
            bluetoothStateHelper.refresh();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // The timer is cancelled on stop and restarted by onResume or onRestart; scanning already
        // started is not stopped here.
        radarView.setSearching(false); // 关闭底部Radar View全局扫描效果
        cancelSearchTimer();
        super.onStop();
    }

    /**
     * Builds the "other ways" sheet. A BLE device found while it is open is added but not shown;
     * the dismiss listener shows the device dialog afterwards.
     */
    public final void initBottomSheet() {
        this.bluetoothStateHelper = new BluetoothStateHelper(this);
        this.bottomSheetDialog = new BottomSheetDialog(this);
        this.bottomSheetDialog.setContentView(com.cofe.iclear.R.layout.bottom_dialog_add_device);
        ((FrameLayout) this.bottomSheetDialog.findViewById(com.cofe.iclear.R.id.design_bottom_sheet))
                .setBackgroundColor(getResources().getColor(com.cofe.iclear.R.color.transparent));
        BaseActivity.translateViews((ViewGroup) this.bottomSheetDialog.findViewById(com.cofe.iclear.R.id.layoutRoot));
        this.bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialogDismissRequested) {
                    deviceDialog.show();
                }
            }
        });
        this.bottomSheetDialog.findViewById(com.cofe.iclear.R.id.lsi_add_dev_by_ap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefs.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("add_dev_type", 4);
                // This entry finishes the current activity, so the page's teardown runs.
                startActivityAndFinish(RouteRemindActivity.class);
                bottomSheetDialog.hide();
                new EventTracker(EventType.CLiCK_AP_DEV).report();
            }
        });
        this.bottomSheetDialog.findViewById(com.cofe.iclear.R.id.lsi_add_dev_by_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new EventTracker(EventType.CLiCK_CONNECT_BY_AP_DEV).report();
                // Makes the next location grant open SearchDevApActivity instead of continuing
                // with Bluetooth.
                nearbyPermissionGranted = true;
                // The flag is set before asking so the result goes to SearchDevApActivity.
                requestPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"),
                        new String[]{"android.permission.ACCESS_FINE_LOCATION"});
                bottomSheetDialog.hide();
            }
        });
        this.bottomSheetDialog.findViewById(com.cofe.iclear.R.id.lsi_add_dev_by_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new EventTracker(EventType.CLiCK_NEARBY_DEV).report();
                // Started without a request code, so this screen's result does not reach
                // onActivityResult, and the sheet is left as it is.
                Intent intent = new Intent(AddDeviceWithWifiBaseStationActivity.this, SearchDevApActivity.class);
                startActivity(intent);
            }
        });
    }

    public final void initAdapter() {
        // configHandler must exist before any config reply is parsed in OnFunSDKResult.
        this.configHandler = new HandleConfigData<>();
        this.deviceAdapter = new DeviceAdapter(this);
        this.deviceAdapter.setItemClickListener(this);
        this.deviceRecycler.setAdapter(this.deviceAdapter);
        RecyclerView.MarginLayoutParams marginLayoutParams = (RecyclerView.MarginLayoutParams) this.deviceRecycler.getLayoutParams();
        this.deviceRecycler.setLayoutParams(marginLayoutParams);
        // On BLE-capable phones this starts the setup chain: location service, then permissions,
        // then Bluetooth, then scanning.
        if (DataCenter.getInstance().isSupportBle(this)) {
            checkLocationService();
        }
        this.bluetoothTipItem.setOnClickListener(this);
        this.wifiTipItem.setOnClickListener(this);
        this.bluetoothStateHelper = new BluetoothStateHelper(this);
        this.devHandle = getUserId();
        this.loadingDialog = getLoadingDialog();
    }

    public final void initDeviceDialog() {
        this.deviceDialog = new DeviceDialog(this);
        this.deviceDialog.setListener(this);
    }

    /**
     * With the GPS or network provider on, the flow goes to the permission check. Otherwise a tip
     * leads to location settings with request code 2, which onActivityResult does not handle, so
     * the check is not repeated automatically.
     */
    public void checkLocationService() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE); // 判断GPS模块是否开启，如果没有则开启
        boolean isEnabled = false;
        if (locationManager.isProviderEnabled("gps") ||
                locationManager.isProviderEnabled("network")) {
            isEnabled = true;
        }

        if (isEnabled) {
            checkLocationPermission();
            return;
        }
        DialogUtils.showTipDialog(this, FunSDK.TS("TR_GPS_Permission_Denied_Tip"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                startActivityForResult(intent, 2);
            }
        });
    }

    public final void initViews() {
        this.addDeviceOtherButton = findViewById(com.cofe.iclear.R.id.btn_add_device_other);
        this.addDeviceOtherButton.setOnClickListener(this);
        this.wifiCameraLayout = findViewById(com.cofe.iclear.R.id.bc_add_wifi_camera);
        this.camera4gLayout = findViewById(com.cofe.iclear.R.id.bc_add_4g_camera);
        this.baseStationLayout = findViewById(com.cofe.iclear.R.id.bc_add_wireless_base_station);
        this.shareDeviceLayout = findViewById(com.cofe.iclear.R.id.bc_add_from_share);
        this.nvrDvrLayout = findViewById(com.cofe.iclear.R.id.bc_add_nvr_dvr);
        this.wifiCameraLayout.setOnClickListener(this);
        this.camera4gLayout.setOnClickListener(this);
        this.baseStationLayout.setOnClickListener(this);
        this.shareDeviceLayout.setOnClickListener(this);
        this.nvrDvrLayout.setOnClickListener(this);
        this.titleBar = findViewById(com.cofe.iclear.R.id.add_device_title);
        this.searchDeviceText = findViewById(com.cofe.iclear.R.id.tv_search_dev);
        this.searchDeviceText.setOnClickListener(this);
        this.radarView = findViewById(com.cofe.iclear.R.id.rect_loading);
        this.bluetoothTipItem = findViewById(com.cofe.iclear.R.id.open_bluetooth_tip);
        this.wifiTipItem = findViewById(com.cofe.iclear.R.id.open_wifi_tip);
        this.deviceRecycler = findViewById(com.cofe.iclear.R.id.find_dev_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.deviceRecycler.setLayoutManager(linearLayoutManager);
        this.searchIcon = findViewById(com.cofe.iclear.R.id.iv_add_dev);
        this.searchIcon.setOnClickListener(this);
        this.retrySearchButton = findViewById(com.cofe.iclear.R.id.retry_search);
        this.retrySearchButton.setOnClickListener(this);
        this.searchResultLayout = findViewById(com.cofe.iclear.R.id.rl_search_result_layout);
        this.searchFailLayout = findViewById(com.cofe.iclear.R.id.rl_search_fail);
        this.bleSearchLayout = findViewById(com.cofe.iclear.R.id.ll_search_ble);
        // The whole BLE search area is hidden on phones DataCenter reports as not supporting BLE.
        this.bleSearchLayout.setVisibility(DataCenter.getInstance().isSupportBle(this) ? View.VISIBLE : View.GONE);
        this.titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                AddDeviceWithWifiBaseStationActivity.this.finish();
            }
        });
        // The sheet, the type dialogs and the device dialog are created here, before any click or
        // search result can use them.
        initBottomSheet();
        createDialogs();
        initDeviceDialog();
        // isWifiEnabled uses this helper, so it must be set before onResume calls
        // refreshLocationState.
        this.wifiStateHelper = WifiUtils.getInstance(this);
        this.searchFailedImage = findViewById(com.cofe.iclear.R.id.iv_search_failed);
        Glide.with(this).load(com.cofe.iclear.R.drawable.ic_search).into(this.searchFailedImage);
    }

    /**
     * Despite its name, the filter also carries the Bluetooth state action, both handled by
     * bluetoothWifiReceiver.
     */
    public final IntentFilter createWifiStateFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        return intentFilter;
    }

    /**
     * Sends the phone's time zone and then its current local time to the device as two separate
     * config writes.
     */
    public final void syncDeviceTime(String devId) {
        SDK_TimeZone timeZone = new SDK_TimeZone();
        timeZone.st_0_minuteswest = getTimeZoneMinutesWest();
        FunSDK.DevSetConfig(FunSDK.RegUser(this), devId, ECONFIG.CFG_TIME_ZONE, ByteUtils.toConfigString(timeZone), -1, 8000, 0);
        Date now = Calendar.getInstance(Locale.getDefault()).getTime();
        SDK_SYSTEM_TIME systemTime = new SDK_SYSTEM_TIME();
        // The legacy Date getters count years from 1900 and months from 0, hence the two offsets;
        // the weekday counts from 0 for Sunday and the day of month is used as is.
        systemTime.st_0_year = now.getYear() + 1900;
        systemTime.st_1_month = now.getMonth() + 1;
        systemTime.st_2_day = now.getDate();
        systemTime.st_3_wday = now.getDay();
        systemTime.st_4_hour = now.getHours();
        systemTime.st_5_minute = now.getMinutes();
        systemTime.st_6_second = now.getSeconds();
        FunSDK.DevSetConfig(FunSDK.RegUser(this), devId, ECONFIG.SYS_TIME, ByteUtils.toConfigString(systemTime), -1, 8000, 0);
    }

    public final void checkLocationPermission() {
        // Resets the flag so a grant from this request continues to Bluetooth, not to the AP
        // search screen.
        this.nearbyPermissionGranted = false;
        // Below API 31 only fine location is needed. From API 31 the scan and connect permissions
        // are also required, asked together in one request.
        if (Build.VERSION.SDK_INT < 31) {
            if (!PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION")) {
                requestPermission(FunSDK.TS("TR_Location_Permission_Denied_Tip"), "android.permission.ACCESS_FINE_LOCATION");
            } else {
                ensureBluetoothEnabled();
            }
        } else if (!PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")) {
            requestPermission(FunSDK.TS("TR_Location_Permission_Denied_Tip"), "android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        } else {
            ensureBluetoothEnabled();
        }
    }

    @Override
    public void resetDialogDismissFlag() {
        this.dialogDismissRequested = false;
    }

    /**
     * BLE scanning needs fine location, plus BLUETOOTH_SCAN on Android 12+, and is skipped without
     * them. The LAN search always runs.
     */
    public final void searchLocalDevices() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_SCAN")) {
                searchBleDevices();
            }
        } else if (PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION")) {
            searchBleDevices();
        }
        searchLanDevices();
    }

    /**
     * Wraps the scan callback in an Observable so the scan starts on the IO scheduler while
     * results are handled on the main thread. Each call starts a new scan and subscription with a
     * 30000 ms timeout.
     */
    public final void searchBleDevices() {
        Log.d(BaseActivity.TAG, "searchDevice: startSearchByBlue");
        Observable.create(new ObservableOnSubscribe<XMBleInfo>() {
            @Override
            public void subscribe(ObservableEmitter<XMBleInfo> emitter) throws Exception {
                BleManagerImpl.getInstance()
                        .setScanTimeout((int) (scanIntervalSeconds * 1000L))
                        .startScan(AddDeviceWithWifiBaseStationActivity.this, new BleCallback() {
                            @Override
                            public void onDeviceFound(XMBleInfo xmBleInfo) {
                                super.onDeviceFound(xmBleInfo);
                                Log.d(BaseActivity.TAG, "onBleScanResult() called with: xmBleInfo = [" + xmBleInfo + "] productId: [" + xmBleInfo.getProductId() + "] name: [" + xmBleInfo.getName() + "] mac: [" + xmBleInfo.getMac() + "]");
                                emitter.onNext(xmBleInfo);
                            }
                        });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<XMBleInfo>() {
            @Override
            public void accept(XMBleInfo xmBleInfo) throws Exception {
                String mac = xmBleInfo.getMac();
                if (mac == null) {
                    return;
                }
                // A MAC seen before replaces its LAN entry (type 1) with a BLE entry (type 2),
                // then stops after the first match. A repeat sighting with no LAN entry is
                // ignored.
                if (bleMacs.contains(mac)) {
                    for (int i = 0; i < deviceList.size(); i++) {
                        DevicePojo devicePojo = deviceList.get(i);
                        if (StringUtils.contrast(devicePojo.getMac(), mac) && devicePojo.getNetWorkType() == 1) {
                            deviceList.remove(devicePojo);
                            if (deviceAdapter.getItems().contains(devicePojo)) {
                                deviceAdapter.getItems().remove(devicePojo);
                            }
                            DevicePojo devicePojo1 = new DevicePojo("", xmBleInfo.getName(), xmBleInfo.getMac(), xmBleInfo.getProductId(), 2);
                            Log.d(BaseActivity.TAG, "accept: devicepojo:" + devicePojo1.mac + devicePojo1.deviceId);
                            deviceList.add(devicePojo1);
                            deviceAdapter.addItem(devicePojo1);
                            updateSearchLayout(true);
                            return;
                        }
                    }
                    return;
                }
                bleMacs.add(mac);
                DevicePojo devicePojo = new DevicePojo("", xmBleInfo.getName(), xmBleInfo.getMac(), xmBleInfo.getProductId(), 2);
                Log.d(BaseActivity.TAG, "accept: devicepojo:" + devicePojo.toString());
                deviceList.add(devicePojo);
                deviceAdapter.addItem(devicePojo);
                // New devices are shown in the dialog straight away unless the bottom sheet is
                // open; in that case the flag makes the sheet's dismiss listener show it later.
                dialogDismissRequested = true;
                if (deviceDialog != null) {
                    deviceDialog.addDevice(devicePojo);
                }
                if (deviceDialog != null && bottomSheetDialog != null && !bottomSheetDialog.isShowing()) {
                    deviceDialog.show();
                }
                updateSearchLayout(true);
            }
        });
    }

    /**
     * Adds LAN results as type 1 entries with IP, port and device type. The product id falls back
     * to the device type as a string when missing.
     */
    public final void searchLanDevices() {
        LocalSearchManager.getInstance().startSearch(new LocalSearchManager.SearchListener() {
            @Override
            public void onResult(List<DeviceConfig> deviceConfigs) {
                if (deviceConfigs == null)
                    return;
                AppLogger.d(BaseActivity.TAG, "onSearchLocalDevResult: " + deviceConfigs.size());
                for (DeviceConfig deviceConfig : deviceConfigs) {
                    AppLogger.d(BaseActivity.TAG, "onSearchLocalDevResultData: " + deviceConfig.toString());
                    String devId = deviceConfig.getDeviceId();
                    String mac = deviceConfig.getMac();
                    String productId = StringUtils.isStringNULL(deviceConfig.getProductId()) ? String.valueOf(deviceConfig.getDeviceType()) : deviceConfig.getProductId();
                    // An entry is new only if its MAC and device ID are unseen and the account
                    // does not already hold the device; all three checks must pass.
                    if (!bleMacs.contains(mac) && !localSearchedNames.contains(devId) && !DataCenter.getInstance().isDeviceAvailable(devId)) {
                        bleMacs.add(mac);
                        localSearchedNames.add(devId);
                        DevicePojo devicePojo = new DevicePojo(deviceConfig.getDeviceId(), deviceConfig.getDeviceName(), deviceConfig.getMac(), productId, 1, deviceConfig.getIp(), deviceConfig.getPort(), deviceConfig.getDeviceType());
                        deviceList.add(devicePojo);
                        deviceAdapter.addItem(devicePojo);
                        updateSearchLayout(true);
                        continue;
                    }
                    // Otherwise a BLE entry with the same MAC is replaced by the richer LAN entry.
                    // For example, BLE finds MAC M as type 2, then the LAN search reports M; since
                    // bleMacs already holds M, this loop swaps in a type 1 entry. The list always
                    // gets it, while the adapter gets it only if the device is not already in the
                    // account.
                    for (int i = 0; i < deviceList.size(); i++) {
                        DevicePojo devicePojo = deviceList.get(i);
                        if (StringUtils.contrast(devicePojo.getMac(), mac) && devicePojo.getNetWorkType() == 2) {
                            deviceList.remove(devicePojo);
                            if (deviceAdapter.getItems().contains(devicePojo))
                                deviceAdapter.getItems().remove(devicePojo);
                            DevicePojo devicePojo1 = new DevicePojo(deviceConfig.getDeviceId(), deviceConfig.getDeviceName(), deviceConfig.getMac(), productId, 1, deviceConfig.getIp(), deviceConfig.getPort(), deviceConfig.getDeviceType());
                            deviceList.add(devicePojo1);
                            if (!DataCenter.getInstance().isDeviceAvailable(deviceConfig.getDeviceId())) {
                                deviceAdapter.addItem(devicePojo1);
                                updateSearchLayout(true);
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPermissionDenied(PlayerEvent bean) {
    }

    @Override
    public void onPermissionRationale(boolean status, PlayerEvent bean) {
    }

    // Periodically checks the search results and restarts the search while it is active
    public class SearchTimeoutTask<T> extends ThreadUtils.Task<T> {
        @Override
        public T doInBackground() throws Throwable {
            // Runs on an IO thread and posts its UI work to the main looper. An empty bleMacs,
            // meaning neither search found anything, shows the failure panel 12 s after the timer
            // starts; otherwise the results stay visible and both searches run again.
            if (!scanStopped && bleMacs != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (bleMacs.isEmpty()) {
                            updateSearchLayout(false);
                        } else {
                            updateSearchLayout(true);
                            searchLocalDevices();
                        }
                    }
                });
            }
            return null;
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFail(Throwable error) {
        }

        @Override
        public void onSuccess(T result) {
        }
    }

    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The system's lock is reference-counted by default, so releasing before acquiring
            // keeps one hold across the network change.
            if (StringUtils.contrast(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)
                    && multicastLock != null) {
                multicastLock.release();
                multicastLock.acquire();
            }
        }
    }
}
