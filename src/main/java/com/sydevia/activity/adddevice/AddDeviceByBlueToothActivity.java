/*
 * Drives Bluetooth Wi-Fi provisioning of one device and then registers that device with the
 * account. On start a 180-second countdown begins and connectBle opens a BLE link. Once the link
 * is up, startReconnect sends the Wi-Fi name and password, and a timer reconnects and resends them
 * every 5 seconds until the device acknowledges the command. The device's result packet is parsed
 * on a worker thread and passed to handler, which fills deviceInfo and starts a chain of FunSDK
 * requests whose replies arrive in OnFunSDKResult: GetRandomUser, optionally ChangeRandomUser,
 * then SystemInfo, GetCloudCryNum and finally SysAddDevice. Fields such as deviceId, loginName,
 * adminToken and cloudCryNum carry state between these steps, so each reply relies on the earlier
 * steps having run.
 */
package com.sydevia.activity.adddevice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cofe.iclear.R;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.widget.RadarSearchLayout;

import app.alarm.record.util.helper.AlarmRecordUtil;
import app.base.activity.BasePermissionActivity;
import app.permission.MessageDispatcher;
import app.base.util.SharedPrefs;
import app.common.utils.TimeUtils;
import app.ble.cloud.CloudDeviceManager;
import app.ble.config.DeviceConfig;
import app.ble.BleCallback;
import app.ble.BleManagerImpl;
import app.ble.token.DeviceTokenManager;
import app.common.ByteUtils;
import app.codec.text.hex.HexUtils;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import app.core.dialog.DialogUtils;
import app.log.AppLogger;
import app.base.util.TimeUtils2;
import app.feature.wifi.WifiUtils;
import app.ui.dialog.loading.LoadingDialogHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONException;

import static app.permission.BaseActivity.TAG;
import static app.main.analytics.EventType.BLUETOOTH_SYS_ADD_DEV_SUCCESS;
import static app.main.analytics.EventType.BLUE_CONFIG_FAILED;
import static app.main.analytics.EventType.BLUE_CONFIG_GET_SYSTEM_INFO_SUCCESS;
import static app.main.analytics.EventType.BLUE_CONFIG_SEARCH_DEV;
import static app.main.analytics.EventType.BLUE_CONFIG_USER_CANCEL;
import static app.main.analytics.EventType.START_BLUE_CONFIG;
import static app.main.analytics.EventType.START_CONNECT_BLUE_DEV;
import static app.main.analytics.EventType.START_SEND_WIFI_TO_BLUE_DEV;

/**
 * 蓝牙配网流程
 */
public class AddDeviceByBlueToothActivity extends BasePermissionActivity {
    // 蓝牙连接倒计时
    public TextView secondsText;
    /**
     * Total seconds allowed for the whole flow. initViews builds the countdown from it in
     * milliseconds, and onBackPressed subtracts the seconds left from it to report elapsed time.
     */
    public int timeoutSeconds = 180;
    /**
     * Becomes null once cancelCountDown runs. onBleConnectFailed and onBackPressed test for null
     * before reading the seconds left, so after a cancel they skip the timer logic.
     */
    public ConnectCountDownTimer countDownTimer;
    public XTitleBar titleBar;
    public RadarSearchLayout radarLayout;
    public LoadingDialogHelper loadingDialog;
    public DevicePojo devicePojo;
    /**
     * Both values come from the intent extras "password" and "WifiName". startReconnect formats
     * wifiName into deviceSsid before sending it to the device.
     */
    public String wifiPassword;
    public String wifiName = "";
    /**
     * Built in handler only after the device reports a successful parse. Every OnFunSDKResult
     * branch that reads the serial number or st_0_Devmac dereferences it, so those replies must
     * arrive after that point.
     */
    public SDBDeviceInfo deviceInfo;
    public String deviceName;
    public TextView connectBleText;
    public TextView sendMsgText;
    public TextView connectingText;
    public TextView connectSuccessText;
    /**
     * Set to true when the device answers the Wi-Fi command (cmd 2) with status 1. After that, a
     * cmd 2 packet is treated as the provisioning result instead of an acknowledgement. Each timer
     * reconnect and onDestroy reset it to false.
     */
    public boolean bleCmdSent = false;
    public String devUserName;
    public String devPassword;

    /**
     * Device login credentials. They are first taken from the parsed BLE result and then replaced
     * by the decrypted GetRandomUser info when that info is present. SYS_ADD_DEVICE falls back to
     * the SDK's local user name when both are empty.
     */
    public String loginName;

    public String loginPwd;
    public String deviceId;

    /**
     * Starts as the token from the BLE result and is replaced by AdminToken from a successful
     * ChangeRandomUser reply. tokenJson gets its AdminToken key only in that reply. The
     * GetCloudCryNum step sends tokenJson only when adminToken is non-empty.
     */
    public String adminToken = "";
    public JSONObject tokenJson = new JSONObject();

    // 蓝牙连接断开，重连计时器
    public Timer reconnectTimer;

    /**
     * Subscription for the connect attempt in progress. It is disposed after the first connect
     * result and in onDestroy, so each attempt delivers at most one result to the main thread.
     */
    public Disposable connectDisposable;
    /**
     * Stays true until the first subscription shows the loading dialog. Retries from
     * onBleConnectFailed and timer reconnects therefore do not open it again.
     */
    public Boolean connectPending = true;

    {
        new HandleConfigData<>();
    }

    /**
     * Wi-Fi name as formatted by TimeUtils.formatSsid. It is used both to look up the scan result
     * and as the SSID sent to the device over BLE.
     */
    public String deviceSsid;

    /**
     * Value taken from the GetCloudCryNum reply. When it is non-empty it is appended as cryNum to
     * the SysAddDevice parameter string, both on the first add and on retries.
     */
    public String cloudCryNum;
    /**
     * Boxed so that a missing AutoChangeRandomAcc key stays null. Only an explicit true triggers
     * the credential change, and any non-null value is stored per device in SharedPrefs.
     */
    public Boolean autoChangeRandomAcc;
    /**
     * New credentials generated for ChangeRandomUser: 8 and 16 alphanumeric characters drawn from
     * SecureRandom. They are saved before the request is sent and saved again when the reply
     * arrives.
     */
    public String randomUserName;
    public String randomUserPwd;

    /**
     * Dispatches SDK replies by msg.what. Each case is one step of the registration chain and
     * usually starts the next request. Every path returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case EUIMSG.SYS_ADD_DEVICE:
                // deviceId is re-read from deviceInfo. The is_wifi_added flag for this id is
                // written before any result check, so it is set for failed adds as well.
                deviceId = ByteUtils.bytesToString(deviceInfo.st_0_Devmac);
                SharedPrefs.getInstance(this).putBoolean("is_wifi_added" + deviceId, true);
                if (msg.arg1 < 0){
                    new EventTracker(BLUE_CONFIG_FAILED).put("error_code_str", "" + msg.arg1).put("error_what", msgContent.str).report();
                }
                // checkSnValid returns true when the id fails TimeUtils2.isValidSn. In that case
                // its dialog finishes the activity and none of the steps below run.
                if (checkSnValid()) return 0;
                // -604101 skips all error handling and ends in the final else, which opens
                // MainActivity. Of the other negative codes, -200004 and -99992 continue to the
                // shared steps at the end, and every other code returns early.
                if (msg.arg1 < 0 && msg.arg1 != -604101) {
                    // For these two codes the device is treated as added. The master account is
                    // set, and control falls through to the shared steps after the if chain
                    // instead of returning.
                    if (-200004 == msg.arg1 || msg.arg1 == -99992) {
                        if (TextUtils.isEmpty(loginName) && TextUtils.isEmpty(loginPwd)) {
                            //用户名密码为空时使用本地用户名
                            String devLocalUserName = FunSDK.DevGetLocalUserName(deviceId);
                            DeviceTokenManager.getInstance().saveCredentials(deviceId, devLocalUserName, "");
                        }
                        FunSDK.SysSetDevMasterAccount(getUserId(), deviceId, FunSDK.GetFunStrAttr(12), 0);
                    } else {
                        if (msg.arg1 == -604126) {
                            DialogUtils.showTipDialog(this, FunSDK.TS("TR_Add_Device_Error_Tip"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            }, false);
                            return 0;
                        } else if (msg.arg1 == -604128) {
                            DialogUtils.showTipDialog(this, FunSDK.TS("TR_Error_Add_Device_Failed_Illegal_Verification_Code"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                            return 0;
                        } else if (msgContent.seq < 3) {
                            if (DataCenter.getInstance().isLoggedIn(this)) {
                                if (tokenJson != null) {
                                    // Builds the parameter string. For example, cryNum "X" and a
                                    // stored pid "Y" give "ma=true&delOth=true&cryNum=X&pid=Y",
                                    // and with neither value only the first two pairs remain.
                                    String pidCode = "ma=true&delOth=true";
                                    if (!StringUtils.isStringNULL(cloudCryNum)) {
                                        pidCode = "ma=true&delOth=true&cryNum=" + cloudCryNum;
                                    }
                                    String pid = TimeUtils.getDevicePid(this, deviceId);
                                    if (!TextUtils.isEmpty(pid)) {
                                        pidCode = pidCode + "&pid=" + pid;
                                    }
                                    FunSDK.SysAddDevice(getUserId(), ByteUtils.deviceIdOf(deviceInfo), pidCode, tokenJson.toJSONString(), msgContent.seq + 1);
                                } else {
                                    String token = FunSDK.DevGetLocalEncToken(deviceInfo.getSN());
                                    if (TextUtils.isEmpty(token)) {
                                        showTokenMissingDialog();
                                        return 0;
                                    }
                                }
                            } else {
                                //发送普通注册命令
                                FunSDK.SysAddDevice(getUserId(), ByteUtils.deviceIdOf(deviceInfo), "", "", msgContent.seq + 1);
                            }
                        } else {
                            MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                        }
                        return 0;
                    }
                } else if (msg.arg1 != -604101 && !DataCenter.getInstance().isDeviceAvailable(deviceId)) {
                    // 设备添加成功
                    new EventTracker(BLUETOOTH_SYS_ADD_DEV_SUCCESS).report();
                    Log.d(TAG, "OnFunSDKResult: " + BLUETOOTH_SYS_ADD_DEV_SUCCESS);
                    // Reached only when arg1 is non-negative and DataCenter does not already list
                    // the device as available, because every negative code except -604101 was
                    // handled above. The code adds deviceInfo to the list, caches it with the
                    // current Unix time in seconds and opens SetDevNameActivity.
                    loadingDialog.dismiss();
                    connectSuccessText.setVisibility(View.VISIBLE);
                    DataCenter.getInstance().getDeviceList().add(deviceInfo);
                    Log.d(TAG, "OnFunSDKResult: " + deviceId);
                    FunSDK.SysModifyCacheDevInfo(deviceId, System.currentTimeMillis() / 1000, 0, 0, "");
                    Intent intent = new Intent(this, SetDevNameActivity.class);
                    intent.putExtra("devId", deviceId);
                    intent.putExtra("isJustShowAlarmSet", false);
                    startActivity(intent);
                } else {
                    // Reached for -604101 or for a device that is already available. The code
                    // returns to MainActivity, but the shared steps below still run.
                    openActivity(MainActivity.class);
                    finish();
                }
                // Shared steps for success, for -200004 and -99992, and for the MainActivity
                // branch. They make the device current, notify AlarmRecordUtil and EventBus
                // subscribers (event code 5), then refresh the device list and cache.
                DataCenter.getInstance().setCurrentDevId(deviceId);
                DataCenter.getInstance().setDeviceType(deviceInfo.st_7_nType);
                AlarmRecordUtil.onDeviceAdded(deviceId);
                EventBus.getDefault().post(new MessageEvent(5, deviceId, deviceInfo.st_7_nType));
                refreshDeviceList(getUserId(), deviceId);
                updateDeviceCache(getUserId(), deviceId);
                return 0;
            case EUIMSG.DEV_GET_JSON:
                // A failed SystemInfo read stops the chain with an error. On success the pid is
                // stored per device for the add parameters, and GetCloudCryNum is requested with
                // seq 0. Missing or unparsable data does not stop the chain.
                if ("SystemInfo".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        loadingDialog.dismiss();
                        MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                        new EventTracker(BLUE_CONFIG_FAILED).put("error_code_str", "" + msg.arg1).put("error_what", msgContent.str).report();
                        return 0;
                    }
                    HandleConfigData handleConfigData = new HandleConfigData();
                    if (msgContent.pData != null) {
                        if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            SystemInfoBean systemInfoBean = (SystemInfoBean) handleConfigData.getObj();
                            if (!TextUtils.isEmpty(systemInfoBean.getPid())) {
                                TimeUtils.saveDevicePid(this, deviceId, systemInfoBean.getPid());
                            }
                        }
                    }
                    requestCloudCryNum(deviceId, 0);
                    EventType eventType = BLUE_CONFIG_GET_SYSTEM_INFO_SUCCESS;
                    new EventTracker(eventType).report();
                    Log.d(TAG, "OnFunSDKResult: " + eventType);
                }
                break;
            case EUIMSG.DEV_CONFIG_JSON_NOT_LOGIN:
                // Reply to the GetRandomUser request sent from handler. Any JSON or decryption
                // exception is caught and falls through to the SystemInfo request below, so the
                // chain continues without new credentials.
                if (StringUtils.contrast(msgContent.str, "GetRandomUser")) {
                    String jsonStr = ByteUtils.bytesToString(msgContent.pData);
                    if (!TimeUtils.isEmpty(jsonStr)) {

                        try {
                            JSONObject jsonObject = JSON.parseObject(jsonStr);
                            if (jsonObject != null) {
                                JSONObject randomUser = jsonObject.getJSONObject("GetRandomUser");
                                if (randomUser != null) {
                                    if (randomUser.containsKey("InfoUser")) {
                                        // InfoUser is decrypted with the serial number and split
                                        // on spaces into key:value tokens. The last p2 token wins:
                                        // for "a:1 p2:5", pwN is "5". Tokens without a colon are
                                        // ignored.
                                        String strsP2P = randomUser.getString("InfoUser");
                                        String decStrsP2P = FunSDK.DecDevRandomUserInfo(deviceInfo.getSN(), strsP2P);
                                        String[] strs4 = decStrsP2P.split(" ");
                                        String pwN = null;
                                        for (String str : strs4) {
                                            str = str.trim();
                                            if (str.contains(":")) {
                                                String[] infos = str.split(":");
                                                if (infos.length >= 2) {
                                                    if ("p2".equals(infos[0])) {
                                                        pwN = infos[1];
                                                    }
                                                }
                                            }
                                        }

                                        // When p2 equals "102" the flow stops here. The loading
                                        // dialog closes, a non-cancelable dialog's button finishes
                                        // the activity, and no SystemInfo request is sent.
                                        if ("102".equals(pwN)) {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }
                                            DialogUtils.showTitleTipDialog(this, FunSDK.TS("tips"), FunSDK.TS("TR_Setting_Add_Device_Connect_Failed_Tip")
                                                    , v -> onDialogCancel(v)).setCancelable(false);
                                            return 0;
                                        }
                                    }
                                    // Info is decrypted with deviceId, not with the serial number
                                    // used for InfoUser, and then parsed into a user and a
                                    // password. The credentials are saved only when both parts are
                                    // non-empty.
                                    String strs = randomUser.getString("Info");
                                    autoChangeRandomAcc = randomUser.getBoolean("AutoChangeRandomAcc");
                                    if (autoChangeRandomAcc != null) {
                                        SharedPrefs.getInstance(this).putBoolean("support_AutoChangeRandomAcc" + deviceId,autoChangeRandomAcc);
                                    }
                                    if (checkSnValid()) return 0;
                                    String decStrs = FunSDK.DecDevRandomUserInfo(deviceId, strs);
                                    if (!TimeUtils.isEmpty(decStrs)) {
                                        PasswordBean passwordBean = PasswordBean.decEncode(decStrs);
                                        if (passwordBean != null) {
                                            loginName = passwordBean.getUser();
                                            loginPwd = passwordBean.getPwd();
                                        }
                                        if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
                                            DeviceTokenManager.getInstance().saveCredentials(deviceId, loginName, loginPwd);
                                        }
                                        EventType eventType = EventType.BLUE_CONFIG_GET_RANDOM_SUCCESS;
                                        new EventTracker(eventType).report();
                                        Log.d(TAG, "OnFunSDKResult: " + eventType);

                                    }
                                    // Only an explicit true gets here. The early return defers the
                                    // SystemInfo request until the ChangeRandomUser reply arrives.
                                    if (autoChangeRandomAcc != null && autoChangeRandomAcc) {
                                        //修改随机用户密码
                                        randomUserName = RandomStringUtils.random(8, 0, 0, true, true, null, new SecureRandom());
                                        randomUserPwd = RandomStringUtils.random(16, 0, 0, true, true, null, new SecureRandom());
                                        sendChangeRandomUser(deviceId, randomUserName, randomUserPwd);
                                        return 0;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Reached when no credential change is required, when the data is empty or
                    // when parsing failed. A negative arg1 is only reported and does not stop the
                    // chain.
                    FunSDK.DevGetConfigByJson(getUserId(), ByteUtils.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);

                    if (msg.arg1 < 0) {
                        new EventTracker(BLUE_CONFIG_FAILED).put("error_code_str", "" + msg.arg1).put("error_what", msgContent.str).report();
                    }

                } else if (StringUtils.contrast(msgContent.str, "ChangeRandomUser")) {
                    // On success with an AdminToken, the token goes into adminToken and tokenJson
                    // and becomes the local SDK token, and the device session is logged out.
                    // Without a token, the credentials are saved with "admin" as a fallback name.
                    // On failure nothing is saved here. SystemInfo is requested in every case.
                    String tokenStr = ByteUtils.bytesToString(msgContent.pData);
                    if (msg.arg1 >= 0) {
                        JSONObject jsonObject = JSON.parseObject(tokenStr);
                        String PL_DEV_TOKEN = null;
                        if (jsonObject.containsKey("AdminToken")) {
                            PL_DEV_TOKEN = jsonObject.getString("AdminToken");
                        }
                        if (PL_DEV_TOKEN != null) {
                            adminToken = PL_DEV_TOKEN;
                            tokenJson.put("AdminToken", PL_DEV_TOKEN);
                            DeviceTokenManager.getInstance().saveCredentials(deviceId, randomUserName, randomUserPwd);
                            FunSDK.DevLogout(getUserId(), deviceId, 0);
                            FunSDK.DevSetLocalEncToken(deviceId, PL_DEV_TOKEN);
                            Log.e("SDK_LOG", "ChangeRandomUser jsonToken updated");
                        } else {
                            //获取为空使用默认用户
                            DeviceTokenManager.getInstance().saveCredentials(deviceId, TextUtils.isEmpty(randomUserName) ? "admin" : randomUserName, randomUserPwd);
                            FunSDK.DevLogout(getUserId(), deviceId, 0);
                        }
                    }
                    FunSDK.DevGetConfigByJson(getUserId(), ByteUtils.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                }
                break;
            case EUIMSG.DEV_CMD_EN:
                // Only GetCloudCryNum replies are handled. A -11307 error is retried up to seq 3.
                // Other errors fall through and continue with whatever cloudCryNum already holds.
                if (!msgContent.str.equals("GetCloudCryNum")) {
                    break;
                }
                if (msg.arg1 < 0) {
                    //错误码为-11307时重新获取
                    if (msgContent.seq < 3 && msg.arg1 == -11307) {
                        requestCloudCryNum(deviceId, msgContent.seq + 1);
                        return 0;
                    }
                }
                // A missing GetCloudCryNum object or key throws, and the exception is caught.
                // cloudCryNum then keeps its previous value, which is null before the first
                // successful reply.
                String jsonStr = ByteUtils.bytesToString(msgContent.pData);
                if (!StringUtils.isStringNULL(jsonStr)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(jsonStr);
                        JSONObject cryNumJson = jsonObject.getJSONObject("GetCloudCryNum");
                        cloudCryNum = cryNumJson.getString("CloudCryNum");
                        Log.d("dzc--->", "OnFunSDKResult: CloudCryNum" + cloudCryNum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.d("dzc--->", "OnFunSDKResult: CloudCryNum" + cloudCryNum);
                // A local encrypted token must exist for the serial number; handler and the
                // ChangeRandomUser branch set one through DevSetLocalEncToken. Without it the flow
                // ends through showTokenMissingDialog.
                String token = FunSDK.DevGetLocalEncToken(deviceInfo.getSN());
                if (!TextUtils.isEmpty(token)) {
                    String pidCode = "";
                    // When logged in, the add carries the ma/delOth parameters plus cryNum and pid
                    // when known. Otherwise the parameter string is empty. Both sends pass
                    // tokenJson only when adminToken is non-empty, and both start at seq 0, with
                    // retries handled in SYS_ADD_DEVICE.
                    if (DataCenter.getInstance().isLoggedIn(this)) {
                        if (!StringUtils.isStringNULL(cloudCryNum)) {
                            pidCode = "ma=true&delOth=true&cryNum=" + cloudCryNum;
                        } else {
                            pidCode = "ma=true&delOth=true";
                        }
                        String pid = TimeUtils.getDevicePid(this, deviceId);
                        if (!TextUtils.isEmpty(pid)) {
                            pidCode = pidCode + "&pid=" + pid;
                        }
                        String tokenJsonStr = "";
                        if (!StringUtils.isStringNULL(adminToken)) {
                            //使用 Token获取
                            tokenJsonStr = tokenJson.toJSONString();
                        }
                        FunSDK.SysAddDevice(getUserId(), ByteUtils.deviceIdOf(deviceInfo), pidCode, tokenJsonStr, 0);
                    } else {
                        String tokenJsonStr = "";
                        if (!StringUtils.isStringNULL(adminToken)) {
                            //使用 Token获取
                            tokenJsonStr = tokenJson.toJSONString();
                        }
                        FunSDK.SysAddDevice(getUserId(), ByteUtils.deviceIdOf(deviceInfo), "", tokenJsonStr, 0);
                    }
                } else {
                    //未获取到token,暂做退出处理
                    showTokenMissingDialog();
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Ends the flow when no device token is available: it closes the loading dialog, and the
     * dialog's button finishes the activity.
     */
    public final void showTokenMissingDialog() {
        loadingDialog.dismiss();
        DialogUtils.showTipDialog(this, FunSDK.TS("TR_Blue_pairing_failed_miss_token"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Button handler for the dialog shown when p2 equals "102"; it finishes the activity.
     */
    private void onDialogCancel(View view) {
        finish();
    }

    /**
     * Closes the loading dialog when the phone reconnects to the Wi-Fi saved under
     * Available_Network_SSID.
     */
    @Override
    public void onWifiStateChanged(NetworkInfo.DetailedState detailedState, int netType, String ssid, String bssid) {
        switch (detailedState) {
            case CONNECTED:
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    // The reported ssid is expected to carry surrounding quotes and at least two
                    // characters. For example, "\"Home\"" becomes Home after the first and last
                    // characters are dropped.
                    String ssidSub = ssid.substring(1, ssid.length() - 1);
                    String ssidSaved = SharedPrefs.getInstance(getApplicationContext()).getString("Available_Network_SSID", "");
                    if (ssidSaved.equals(ssidSub)) {
                        loadingDialog.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: initViews must run first, because initIntentData uses radarLayout and
     * connectBle leads to startReconnect, which touches the text views.
     */
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_dev_by_bluetooth_result);
        initViews();
        initIntentData();
        initTitleBar();
    }

    /**
     * The countdown starts here with 180 000 ms and 1-second ticks, so the timeout clock runs
     * before the BLE connection is even attempted.
     */
    public final void initViews() {
        titleBar = findViewById(R.id.add_blue_page_title);
        secondsText = findViewById(R.id.tvSecond);
        radarLayout = findViewById(R.id.rect_loading);
        connectBleText = findViewById(R.id.tv_connect_dev_Ble);
        sendMsgText = findViewById(R.id.tv_send_msg_to_dev);
        connectingText = findViewById(R.id.tv_dev_connecting);
        connectSuccessText = findViewById(R.id.tv_dev_connect_success);
        countDownTimer = new ConnectCountDownTimer(timeoutSeconds * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * The devicePojo extra is required: its mac is dereferenced at once to start the BLE
     * connection, and onDestroy reads it again.
     */
    public final void initIntentData() {
        radarLayout.setSearching(true);
        loadingDialog = LoadingDialogHelper.getInstance(this);
        Intent intent = getIntent();

        ScanResult scanResult = intent.getParcelableExtra("wifiResult");
        DhcpInfo dhcpInfo = intent.getParcelableExtra("wifiDhcp");
        wifiPassword = getIntent().getStringExtra("password");
        wifiName = getIntent().getStringExtra("WifiName");
        String connectSn = getIntent().getStringExtra("connectSn");
        boolean isBle = getIntent().getBooleanExtra("isBle", false);
        devicePojo = (DevicePojo) intent.getSerializableExtra("devicePojo");

        new EventTracker(START_BLUE_CONFIG).report();
        Log.d(TAG, "OnFunSDKResult: " + START_BLUE_CONFIG);
        connectBle(devicePojo.mac);
    }

    public final void initTitleBar() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
    }

    /**
     * Entry point for a provisioning result packet. A null payload ends the flow through the
     * empty-data dialog; otherwise a loading dialog stays up while the data is parsed.
     */
    public final void handleHexData(String hexData) {
        AppLogger.d("[APP_BEL]->", "BLEManger hexData : " + hexData);
        if (hexData == null) {
            showConnectError("device_add_connect_wifi_failed_with_empty_data", -1, -1);
            return;
        }

        loadingDialog.show(FunSDK.TS("TR_Init_Dev_Config"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventType eventType = BLUE_CONFIG_SEARCH_DEV;
                new EventTracker(eventType).report();

                // Drops any earlier result still queued on handler, so only the newest parse is
                // acted on. The parse then runs off the main thread and is posted back as what 1.
                handler.removeCallbacksAndMessages(null);
                HashMap<String, Object> resultData = BleManagerImpl.parseDeviceConfig(hexData);

                Message msg2 = Message.obtain();
                msg2.obj = resultData;
                msg2.what = 1;
                handler.sendMessage(msg2);
            }
        }).start();
    }

    /**
     * Created during construction, so it runs on the main thread. It receives parsed results from
     * handleHexData and either builds the device record or shows a failure dialog.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.d(TAG, "handleMessage: " + Thread.currentThread().getName());
                    HashMap<String, Object> resultData = (HashMap<String, Object>) msg.obj;
                    boolean isSuc = (boolean) resultData.get("isSuccess");
                    AppLogger.d("[APP_BEL]->", "BLEManger parseBleWiFiConfigResult：" + isSuc);
                    try {
                        // On success the code fills deviceInfo with the id, a unique default name,
                        // credentials ("admin" with an empty password when either is missing),
                        // port 34567, the type and online state. It then sends GetRandomUser with
                        // an 8000 ms timeout, which starts the SDK chain.
                        if (isSuc) {
                            DeviceConfig devInfo = (DeviceConfig) resultData.get("devInfo");
                            onWifiConnectSuccess(devInfo.getDeviceId(), devInfo.getLoginName(), devInfo.getLoginPwd(), devInfo.getToken());

                            loginPwd = devInfo.getLoginPwd();
                            loginName = devInfo.getLoginName();
                            deviceId = devInfo.getDeviceId();
                            // The pid from devicePojo is saved now and may be overwritten later by
                            // the pid from the SystemInfo reply.
                            TimeUtils.saveDevicePid(AddDeviceByBlueToothActivity.this,deviceId,devicePojo.getPid());
                            adminToken = devInfo.getToken();
                            FunSDK.DevSetLocalEncToken(deviceId, adminToken);
                            deviceInfo = new SDBDeviceInfo();
                            ByteUtils.setString(deviceInfo.st_0_Devmac, deviceId);
                            // getDefaultDeviceNameFor compares list entries against this.deviceId,
                            // so deviceId must be assigned before this call, as it is above.
                            ByteUtils.setString(deviceInfo.st_1_Devname, getDefaultDeviceNameFor(devInfo.getDeviceType()));
                            if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
                                ByteUtils.setString(deviceInfo.st_4_loginName, loginName);
                                ByteUtils.setString(deviceInfo.st_5_loginPsw, loginPwd);
                            } else {
                                ByteUtils.setString(deviceInfo.st_4_loginName, "admin");
                                ByteUtils.setString(deviceInfo.st_5_loginPsw, "");
                            }
                            deviceInfo.st_6_nDMZTcpPort = 34567;
                            deviceInfo.st_7_nType = devInfo.getDeviceType();
                            deviceInfo.isOnline = true;

                            FunSDK.DevConfigJsonNotLogin(getUserId(), deviceId, "GetRandomUser", null, 1660, -1, 0, 8000, 0);

                        } else {
                            // Failure: code 83 shows the wrong-password dialog. Any other code
                            // passes -1 as errorId, so the empty-data dialog appears while the
                            // real code goes to analytics as arg1. Exceptions, such as a missing
                            // errorId key, map to -2.
                            int errorId = (int) resultData.get("errorId");
                            AppLogger.d("[APP_BEL]->", "BLEManger error: " + errorId);
                            if (errorId == 83) { // wifi密码错误
                                showConnectError("TR_Device_Ddd_Connect_Network_Wrong_Pwd_Error_Tip", errorId, errorId);
                            } else {
                                showConnectError("配网失败：" + errorId, -1, errorId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showConnectError("配网失败：", -2, -2);
                    }

                    break;
            }
        }
    };

    public final Activity getActivity() {
        return this;
    }

    @Override
    public void onShowStateChanged(boolean isShow) {

    }

    @Override
    public boolean isEnabledByDefault() {
        return false;
    }

    /**
     * Reports elapsed time in 30-second buckets using integer division: with 100 seconds left,
     * (180 - 100) / 30 = 2. The value is "null" once the countdown has been cancelled.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        new EventTracker(BLUE_CONFIG_USER_CANCEL)
                .put("used_time", countDownTimer == null ?
                        "null" : (timeoutSeconds - countDownTimer.getSecondsLeft()) / 30 + "")
                .report();
    }

    /**
     * 安全重置
     */
    public final void clearBleCommandSent() {
        bleCmdSent = false;
    }

    /**
     * Stops everything that could still act after the activity ends: the command flag, the
     * reconnect timer, the countdown, any pending connect, the BLE link and the AlarmRecordUtil
     * resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearBleCommandSent();
        stopReconnectTimer();
        cancelCountDown();
        if (connectDisposable != null) {
            connectDisposable.dispose();
            connectDisposable = null;
        }
        // 断开蓝牙连接
        BleManagerImpl.getInstance().disconnect(devicePojo.getMac());
        // 释放告警记录工具类资源
        AlarmRecordUtil.release();
        Log.d("dzc-->", "onDestroy: " + devicePojo.getMac());
    }

    /**
     * Starts one connect attempt on an io thread and delivers its result code on the main thread.
     * Code 0 subscribes to device packets and sends the Wi-Fi credentials; any other code goes to
     * onBleConnectFailed, which may call this method again.
     */
    public final void connectBle(String mac) {
        connectDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        // 尝试连接蓝牙
                        BleManagerImpl.getInstance().connect(mac, new BleCallback() {
                            @Override
                            public void onConnectResult(int code) {
                                super.onConnectResult(code);
                                emitter.onNext(code);
                                EventType eventType = START_CONNECT_BLUE_DEV;
                                new EventTracker(eventType).report();
                                Log.d(TAG, "onConnectBleResult: " + eventType);
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (connectPending) {
                            connectPending = false;
                            LoadingDialogHelper.getInstance(AddDeviceByBlueToothActivity.this).show();
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // Disposing after the first result means later codes from the same attempt
                        // are ignored. Nulling the field keeps onDestroy from disposing it a
                        // second time.
                        if (connectDisposable != null) {
                            connectDisposable.dispose();
                            connectDisposable = null;
                        }
                        Log.d(TAG, "accept: " + integer);
                        if (integer == 0) {
                            // 蓝牙连接成功

                            // 订阅设备事件
                            BleManagerImpl.getInstance().subscribe(mac, new BleCallback() {
                                @Override
                                public void onDataReceived(String deviceType, XMBleData xmBleData, int size) {
                                    super.onDataReceived(deviceType, xmBleData, size);
                                    if (xmBleData != null && xmBleData.getFunId() == 2) {
                                        handleBleData(xmBleData);
                                    }
                                }
                            });
                            // 发送WIFI信息
                            startReconnect();
                        } else {
                            // Non-zero connect codes count as failures, and onBleConnectFailed
                            // decides between a retry and a timeout.
                            onBleConnectFailed(integer);
                        }
                    }
                });
    }

    /**
     * 停止重连定时器
     *
     * @param stop true 停止
     */
    public final void stopReconnectIf(boolean stop) {
        if (stop) {
            stopReconnectTimer();
        }
    }

    /**
     * Routes device packets. Cmd 3 is always a result, and cmd 2 is a result only after the Wi-Fi
     * command was acknowledged. Before that, cmd 2 is the acknowledgement itself.
     */
    public final void handleBleData(XMBleData xmBleData) {
        if (xmBleData == null) {
            return;
        }
        AppLogger.d("[APP_BEL]->", "Received data from device:" + xmBleData.getContentDataHexString());
        try {
            if ((xmBleData.getCmdId() == 2 && this.bleCmdSent) || xmBleData.getCmdId() == 3) {  //配网回调
                handleHexData(xmBleData.getContentDataHexString());
            } else if (xmBleData.getCmdId() == 2) {  //设备对配网命令的应答
                // The status is the first byte of the payload. For example, content "01…" gives 1,
                // which marks the command as acknowledged and stops the 5-second timer, so no
                // further reconnects happen. Any other status leaves the timer running, so the
                // next tick reconnects and resends.
                String statusStr = xmBleData.getContentDataHexString().substring(0, 2);
                int status = HexUtils.hexToInt(statusStr);
                if (status == 1) {
                    AppLogger.d("[APP_BEL]->", "Bluetooth distribution network command was sent,and the device responded successfully");
                    this.bleCmdSent = true;
                    stopReconnectIf(true);
                } else {
                    AppLogger.d("[APP_BEL]->", "Bluetooth distribution network command was sent,end the device  responded failed");
                }
            }
        } catch (Exception e) {
            // An exception here, for example from content shorter than two hex characters, calls
            // onWifiConnectSuccess with a null id, which finishes the activity.
            e.printStackTrace();
            onWifiConnectSuccess(null, null, null, null);
        }
    }

    /////登录获取加密随机数秘钥/////////////////////////////////////////
    public final void requestCloudCryNum(String devId, int seq) {
        // Sends {"Name":"GetCloudCryNum"} as command 1020 with an 8000 ms timeout. The retry
        // counter is passed as seq and read back from msgContent.seq in the DEV_CMD_EN branch.
        JSONObject configJson = new JSONObject();
        configJson.put("Name", "GetCloudCryNum");
        FunSDK.DevCmdGeneral(this.getUserId(), devId, 1020, "GetCloudCryNum", 0, 8000, configJson.toJSONString().getBytes(), -1, seq);
    }

    /**
     * Picks a name base from the DEFAULT_DEVICE_NAME meta-data or, when that is absent or blank,
     * from a localized string chosen by device type. It then appends the lowest numeric suffix not
     * used by another device, stores the result in DataCenter and returns it.
     */
    public final String getDefaultDeviceNameFor(int nType) {

        // 查找默认名称
        try {
            // When there is no meta-data bundle, the exception is caught and deviceName becomes
            // null, so the type-based fallback below is used.
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            deviceName = appInfo.metaData.getString("DEFAULT_DEVICE_NAME");
            if (deviceName != null)
                deviceName = deviceName.trim();

        } catch (Exception e) {
            e.printStackTrace();
            deviceName = null;
        }
        if (deviceName == null || deviceName.length() <= 0) {

            if (nType == 6 || nType == 601) {
                deviceName = FunSDK.TS("xiao_yu_dian");
            } else if (nType == 7) {
                deviceName = FunSDK.TS("ji_qi_ren");
            } else if (nType == 11) {
                deviceName = FunSDK.TS("xiao_huang_ren");
            } else if (nType == 9) {
                deviceName = FunSDK.TS("device_feye");
            } else if (nType == 10) {
                deviceName = FunSDK.TS("device_fbulb");
            } else if (nType == 5) {
                deviceName = FunSDK.TS("device_beye");

            } else if (nType == 23) {
                deviceName = FunSDK.TS("device_drum");

            } else if (nType == 21) {
                deviceName = FunSDK.TS("Device_door_bell");

            } else if (nType == 26) {
                deviceName = FunSDK.TS("PEEPHOLE");

            } else if (nType == 286457857) {
                deviceName = FunSDK.TS("DEV_CZ_IDR");

            } else if (AlarmRecordUtil.isDoorLock(nType)) {
                deviceName = FunSDK.TS("DEV_DOORLOCK");

            } else if (nType == 22) {
                deviceName = FunSDK.TS("BULLET_ED");

            } else if (nType == 288423984) {
                deviceName = FunSDK.TS("BULLET_EB");

            } else if (nType == 288423977) {
                deviceName = FunSDK.TS("BULLET_EC");

            } else if(nType == 288423976){
                deviceName = FunSDK.TS("BULLET_EG");
            } else {
                deviceName = FunSDK.TS("device");
            }

        }
        // Tries suffixes from 1 to nSize + 1. With nSize devices at most nSize names can be taken,
        // so a free one is always found. For example, base "device" with "device1" and "device2"
        // in the list gives "device3".
        boolean bFlag = true;
        String strHead = deviceName;
        int nIndex = 1;
        int nSize = DataCenter.getInstance().getDeviceList().size();
        while (bFlag && nIndex <= nSize + 1) {
            bFlag = false;
            deviceName = strHead + nIndex;
            for (int i = 0; i < nSize; ++i) {
                SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceList().get(i);
                if (sdbDeviceInfo == null) {
                    continue;
                }
                String deviceId = ByteUtils.bytesToString(sdbDeviceInfo.st_0_Devmac);
                String deviceName1 = ByteUtils.bytesToString(sdbDeviceInfo.st_1_Devname);
                // When the device being added is already in the list, its existing name is reused.
                // bFlag stays false, so the outer loop ends at once.
                if (StringUtils.contrast(deviceId, this.deviceId)) {
                    deviceName = deviceName1;
                    break;
                }
                // 名称已被占用，换下一个序号
                if (deviceName.equals(deviceName1)) {
                    bFlag = true;
                    break;
                }
            }
            nIndex++;
        }
        DataCenter.getInstance().setDeviceName(deviceName);
        return deviceName;
    }

    /**
     * The callback only reveals the status text. The actual provisioning result arrives later as
     * BLE data through the subscription made in connectBle.
     */
    public final void connectWifiByBle(String mac, String ssid, String pw, String capabilities) {
        BleManagerImpl.getInstance().configWifi(mac, ssid, pw, capabilities, new BleCallback() {
            @Override
            public void onWifiConfigResult(int code) {
                super.onWifiConfigResult(code);
                sendMsgText.setVisibility(View.VISIBLE);
            }
        });
        EventType eventType = START_SEND_WIFI_TO_BLUE_DEV;
        new EventTracker(eventType).report();
        Log.d(TAG, "connectWiFiByBle: " + eventType);
    }

    /**
     * Stops the reconnect timer and the countdown, then picks a dialog by errorId: 83 shows the
     * wrong-password tip, while -1 and -2 show the empty-data tip. Other values show no dialog.
     * arg1 is the code sent to analytics.
     */
    public final void showConnectError(String error, int errorId, int arg1) {
        stopReconnectTimer();
        cancelCountDown();
        if (errorId == 83) {
            DialogUtils.showTipDialog(this, FunSDK.TS("TR_Device_Ddd_Connect_Network_Wrong_Pwd_Error_Tip"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, false);
        }
        if (errorId == -1) {
            DialogUtils.showTipDialog(this, FunSDK.TS("TR_Device_Add_Connect_Wifi_Failed_With_Empty_Data"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, false);
        }
        if (errorId == -2) {
            DialogUtils.showTipDialog(this, FunSDK.TS("TR_Device_Add_Connect_Wifi_Failed_With_Empty_Data"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, false);
        }
        new EventTracker(BLUE_CONFIG_FAILED).put("error_code_str", "" + arg1).put("error_what", "dev_connect_wifi_failed").report();
    }

    /**
     * A non-empty id records the token and credentials on devicePojo and in DeviceTokenManager and
     * asks CloudDeviceManager to bind the device. A null or empty id finishes the activity.
     */
    public final void onWifiConnectSuccess(String deviceId, String loginName, String loginPwd, String devToken) {
        if (!StringUtils.isStringNULL(deviceId)) {
            connectingText.setVisibility(View.VISIBLE);
            devicePojo.setToken(devToken);
            devicePojo.setDeviceId(deviceId);
            adminToken = devToken;
            DeviceTokenManager.getInstance().saveCredentials(deviceId, loginName, loginPwd);
            Log.d(TAG, "connectWiFiSuccess: " + deviceId);
            CloudDeviceManager.getInstance().bindDevice(null, deviceId);
        } else {
            finish();
        }
    }

    /**
     * Countdown for the whole flow. It keeps the whole seconds left for retry decisions and
     * analytics, and on expiry it shows the timeout dialog.
     */
    public class ConnectCountDownTimer extends CountDownTimer {
        public int secondsLeft;

        public ConnectCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public int getSecondsLeft() {
            return secondsLeft;
        }

        @Override
        public void onFinish() {
            onConnectTimeout();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Drops the fraction: 179 500 ms left gives 179, shown as 179'. secondsLeft stays 0
            // until the first tick runs.
            secondsLeft = (int) (millisUntilFinished / 1000);
            secondsText.setText(String.format("%s'", secondsLeft));
        }
    }

    /**
     * Shows the timeout dialog, whose button returns to MainActivity and finishes this screen.
     */
    public final void onConnectTimeout() {
        getActivity();
        DialogUtils.showTipDialog(this, FunSDK.TS("TR_Device_Connect_Timeout"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(MainActivity.class);
                finish();
            }
        }, false);
    }

    /**
     * Can be called any number of times: after the first call the field is null and later calls do
     * nothing.
     */
    public final void stopReconnectTimer() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
            AppLogger.d("[APP_BEL]->", "close bleReconnectTimer");
        }
    }

    /**
     * Shows 0' and nulls the field, so later null checks skip the timer logic and the timeout is
     * not fired again.
     */
    public final void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            secondsText.setText("0'");
            countDownTimer = null;
        }
    }

    // 蓝牙连接或者操作错误
    public final void onBleConnectFailed(Integer error) {
        // With more than 30 seconds left the connection is retried at once; with 30 or fewer the
        // flow times out. For example, 45 seconds left gives a retry and 30 gives a timeout. When
        // the countdown is already cancelled only the failure is reported.
        if (countDownTimer != null) {
            int secondsLeft = countDownTimer.getSecondsLeft();
            if (secondsLeft > 30) { // 剩余时间大于30s
                connectBle(devicePojo.getMac());
            } else {
                cancelCountDown();
                stopReconnectTimer();
                onConnectTimeout();
            }
        }

        new EventTracker(BLUE_CONFIG_FAILED).put("error_code_str", "" + error).put("error_what", "connectBLEFailed").report();
    }

    public final void startReconnect() {
        // The SSID is formatted before the lookup, so the scan result and the name sent to the
        // device use the same string.
        this.deviceSsid = TimeUtils.formatSsid(wifiName);
        final ScanResult scanResult = WifiUtils.getScanResultBySsid(deviceSsid);
        connectBleText.setVisibility(View.VISIBLE);
        sendMsgText.setVisibility(View.VISIBLE);

        // Only the first call creates the timer. Every call, including one after a reconnect,
        // sends the Wi-Fi credentials.
        if (reconnectTimer == null) {
            reconnectTimer = new Timer();
            AppLogger.d("[APP_BEL]->", "reconnect Timer start");
            // The task runs on the Timer's own thread: it drops the link, clears the command flag
            // and connects again, and that connection sends the credentials once more.
            reconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    BleManagerImpl.getInstance().disconnect(devicePojo.getMac());
                    clearBleCommandSent();
                    AppLogger.d("[APP_BEL]->", "reconnect ble send");
                    connectBle(devicePojo.getMac());
                }
            }, 5000, 5000);
        }
        // Uses "0" as the capabilities when the SSID is not in the current scan results.
        String capabilities = scanResult != null ? scanResult.capabilities : "0";
        connectWifiByBle(devicePojo.getMac(), deviceSsid, wifiPassword, capabilities);
    }

    /**
     * Asks the device, without logging in, to replace its current random account with the
     * generated one. The reply is handled in the ChangeRandomUser branch of OnFunSDKResult.
     */
    public void sendChangeRandomUser(String devId, String randomUserName, String randomUserPwd) {
        try {
            String localUserName = FunSDK.DevGetLocalUserName(devId);
            String localPwd = FunSDK.DevGetLocalPwd(devId);

            // devUserName and devPassword fall back to the SDK's stored local values only while
            // they are null, and an empty user name is sent as "admin".
            if (devPassword == null) {
                devPassword = localPwd;
            }
            if (devUserName == null) {
                devUserName = localUserName;
            }

            org.json.JSONObject json = new org.json.JSONObject();

            org.json.JSONObject changeRandomUser = new org.json.JSONObject();
            changeRandomUser.put("RandomName", TextUtils.isEmpty(devUserName) ? "admin" : devUserName); //设备当前账号
            changeRandomUser.put("RandomPwd", devPassword); //设备当前密码

            changeRandomUser.put("NewName", randomUserName); //新账号
            changeRandomUser.put("NewPwd", randomUserPwd); //新密码
            json.put("ChangeRandomUser", changeRandomUser);
            json.put("Name", "ChangeRandomUser");
            // The new credentials are saved before the request goes out, with a 10 000 ms timeout,
            // so they are stored even if the device rejects the change.
            DeviceTokenManager.getInstance().saveCredentials(devId, randomUserName, randomUserPwd);
            FunSDK.DevConfigJsonNotLoginPtl(getUserId(), devId, "ChangeRandomUser", json.toString(), 1660, -1, 0, 10000, 0, 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 对序列号有效性进行判定
     *
     * @return true sn不合法
     */
    public final boolean checkSnValid() {
        // Returns true, not false, when deviceId is not a valid serial number. In that case a
        // non-cancelable dialog is shown whose button finishes the activity, and callers stop at
        // once.
        if (!TimeUtils2.isValidSn(deviceId)) {
            DialogUtils.showTipDialog(this, FunSDK.TS("sn_invalid"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, false);
            return true;
        }
        return false;
    }


}
