/*
 * Shows a device's about screen and runs its maintenance actions. It asks the device through
 * FunSDK for its time, system info, functions, time zone, location, connection type and upgrade
 * status. OnFunSDKResult routes each asynchronous reply by message id and config name into list
 * rows. Some replies trigger follow-up requests: fisheye parameters after the time query, and the
 * MCU version when SystemFunction allows it. Firmware upgrades start online or from a chosen .bin
 * file, with progress fed into a dialog watched by a repeating two-second timeout check; the
 * screen also builds a share QR code, offers reset, reboot and time sync behind confirmation
 * dialogs, and masks or reveals the stored user name and password.
 */
package com.sydevia.devset;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cofe.iclear.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.CharacterSetECI;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DefaultConfigBean;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.EncyptChipInfoBean;
import com.lib.sdk.bean.FishLensParam;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.SystemInfoExBean;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.CircularProgressView;
import com.ui.controls.ListSelectItem;
import com.ui.controls.TimeTextView;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.fragment.FileManagerFragment;

import androidx.fragment.app.FragmentTransaction;

import app.alarm.record.util.helper.AlarmRecordUtil;
import app.permission.BaseActivity;
import app.permission.MessageDispatcher;
import app.permission.PermissionActivity;
import core.base.model.DevConnectInfo;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.common.ByteUtils;
import app.event.model.PlayerEvent;
import app.ble.cloud.CloudDeviceManager;
import app.module.manager.cloud.CloudInfoCallback;
import common.app.setting.upgrade.UpgradeChecker;
import app.core.dialog.DialogUtils;
import app.main.dialog.TipDialog;
import app.core.listener.PermissionResultCallback;
import com.tbruyelle.rxpermissions2.Permission;
import core.xworld.utils.DeviceTypeUtils;
import core.feature.utils.FileUtils;
import app.main.utils.ServerConfig;
import app.core.utils.UpgradeHelper;
import core.ui.view.click.ClickUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements the FileManagerFragment pick callback and UpgradeChecker.Listener, but its
 * onFirmwareInfo does nothing, so firmware state on this screen comes only from FunSDK messages.
 */
public class DevAboutSettingActivity extends PermissionActivity implements FileManagerFragment.OnFileSelectListener, UpgradeChecker.Listener {
    /**
     * Last upgrade check result taken from DEV_CHECK_UPGRADE, -1 until a result arrives. Value 0
     * selects upgrading from a local file, and any positive value is passed straight to
     * DevStartUpgrade as the online upgrade argument.
     */
    private int upgradeStatus = -1;
    private XTitleBar titleBar;
    private Button tipButton;
    private ImageView snCodeImage;
    private ListSelectItem snItem;
    private ButtonCheck snCopyButton;
    private ListSelectItem devVersionItem;
    private ListSelectItem localUserItem, localPwdItem;
    private ListSelectItem modifyPwdItem;
    private ListSelectItem softItem;
    private ListSelectItem mcuVersionItem;
    private ListSelectItem dateItem;
    private ListSelectItem runtimeItem;
    private ListSelectItem netModeItem;
    private ListSelectItem productionAddressItem;
    private ListSelectItem timeZoneItem;
    private ListSelectItem sourceItem;
    private ListSelectItem simItem;
    private ListSelectItem imeiItem;
    private TimeTextView syncTimeView;
    /**
     * Connection info taken from DataCenter in initData. onLoadData finishes the activity when it
     * is null, and DEV_GET_CONNECT_TYPE writes the reported type into it.
     */
    private DevConnectInfo connectConfig;
    /**
     * A single parser reused for every reply: getDataObj reports whether the JSON parsed into the
     * given bean class, and getObj is read right after it to take that parsed object.
     */
    private HandleConfigData<Object> configDataHandler;
    private SystemInfoBean systemInfo;
    private ArrayList<FishLensParam> fishLensParams;
    private DefaultConfigBean defaultConfig;
    private Bitmap logoBitmap;
    private RelativeLayout videoUpdateLayout;
    private TextView videoUpdateText;
    private CircularProgressView progressView;
    /**
     * Path of the chosen .bin firmware, set by onFileSelected or onActivityResult and used by
     * DevStartUpgradeByFile whenever upgradeStatus is not above 0.
     */
    private String firmwarePath;
    /**
     * Progress dialog created in initViews and created again by startUpgrade. The progress handler
     * calls isShowing on it, so an instance exists before any upgrade message arrives.
     */
    private UpgradeHelper.ProgressDialog upgradeTask;
    private LocationBean locationInfo;
    private UpgradeChecker upgradeManager;
    /**
     * Time in milliseconds of the last accepted progress step. timeoutTask fails the upgrade once
     * more than 120000 ms pass without this being refreshed.
     */
    private long lastProgressTime;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Encoded share payload from showShareQrCode. It is kept so the SYS_APP_INFO_SAVE handler can
     * still draw a QR code from it when the server reply carries no key.
     */
    private String shareInfoCode;
    /**
     * Bound to the application's main looper, so timeoutTask always runs on the UI thread and can
     * touch the dialog there.
     */
    private Handler mainHandler = new Handler(MyApplication.getInstance().getMainLooper());

    /**
     * Row click handler that flips the right image value between 0 and 1 and then reads it back.
     * Value 1 shows the stored user name in plain text, and 0 shows TimeUtils2.mask of it;
     * togglePasswordDisplay does the same for the password row.
     */
    private void toggleUserNameDisplay(View v) {
        String userName = FunSDK.DevGetLocalUserName(getDevId());
        localUserItem.setRightImage(localUserItem.getRightValue() == 1 ? 0 : 1);
        if (localUserItem.getRightValue() == 1) {

            localUserItem.setRightText(userName);
        } else {
            localUserItem.setRightText(TimeUtils2.mask(userName));
        }
    }

    private void togglePasswordDisplay(View v) {
        String pwd = FunSDK.DevGetLocalPwd(getDevId());
        localPwdItem.setRightImage(localPwdItem.getRightValue() == 1 ? 0 : 1);
        if (localPwdItem.getRightValue() == 1) {
            localPwdItem.setRightText(pwd);
        } else {
            localPwdItem.setRightText(TimeUtils2.mask(pwd));
        }
    }

    private void onUpgradeButtonClick(View v) {
        startUpgrade();
    }

    /**
     * Passed to showFailure so the retry control of the failed dialog calls startUpgrade through
     * ClickUtils.
     */
    private void bindUpgradeClick(View v) {
        ClickUtils.setOnClick(v, this::onUpgradeButtonClick);
    }

    /**
     * Restarts the upgrade without the confirmation dialog, taking the online path when
     * upgradeStatus is above 0 and the file path otherwise. It then opens a fresh progress dialog
     * and restarts timeout polling; unlike showUpgradeDialog it leaves back navigation and the
     * wake lock untouched.
     */
    private void startUpgrade() {
        if (upgradeStatus > 0) {
            FunSDK.DevStartUpgrade(getUserId(), getDevId(), upgradeStatus, 0);
        } else {
            FunSDK.DevStartUpgradeByFile(getUserId(), getDevId(), firmwarePath, 0);
        }
        upgradeTask = UpgradeHelper.ProgressDialog.create();
        upgradeTask.show(this);
        // Resetting the stamp before posting keeps the first check from comparing against a stale
        // time from an earlier run and failing at once.
        lastProgressTime = System.currentTimeMillis();
        // 每隔两秒检查升级是否超时，超过120s没有接收到进度认定超时，升级失败
        mainHandler.postDelayed(timeoutTask, 2000);
    }

    /**
     * 询问设备 获取信息时调用
     */
    @Override
    public void onLoadData(boolean syncTime) {
        // Sent first, ahead of the connectConfig check. Its reply is the OPTimeQuery branch of
        // DEV_CMD_EN, which also chains the fisheye parameter request.
        FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1452, "OPTimeQuery", -1, 1000 * 8,
                null, 0, 0);

        if (null != connectConfig) { //查询设备
            getLoadingDialog().show();
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "System.TimeZone", 1024, -1, 1000 * 8,
                    0);
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "SystemInfo", 1024,
                    -1, 1000 * 8, 0);
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "SystemFunction", 1024,
                    -1, 1000 * 8, 0);
            // The time zone handler adds the summer time suffix only if this location reply has
            // already been parsed into locationInfo when the time zone reply is handled.
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "General.Location", 1024, -1, 8000, 0);
            FunSDK.DevGetConnectType(getUserId(), getDevId(), 0);
            // Fills the source row from a cached chip OEM id, or starts the server and device
            // lookups for it.
            loadDeviceSource();
            // The reply arrives as DEV_CHECK_UPGRADE, which sets upgradeStatus and the text of the
            // update row.
            FunSDK.DevCheckUpgradeAllNet(getUserId(), getDevId(), 0);
        } else {
            finish();
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright during the upgrade, and
        // ON_AFTER_RELEASE keeps it lit a little after release. The lock is taken with no timeout
        // and is released by releaseWakeLock from onDestroy.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DevAboutSettingActivity");
        wakeLock.acquire();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.devset_about);
        // Views are bound before initData because initData writes to titleBar and to the SIM and
        // IMEI rows found here.
        initViews();
        initData();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onViewClick(int id) {
        // Clicks reach this method through setOnClickListener(this) in initViews. Each action
        // waits behind a confirmation dialog, and the results of reset and time sync come back
        // through OnFunSDKResult.
        switch (id) {
            // 恢复出厂设置
            case R.id.about_tip: {
                DialogUtils.showConfirmDialog(this, FunSDK.TS("reset_device"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is made non-cancelable while the reset is pending.
                        // setAllConfig(1) marks every group in the bean before it is wrapped and
                        // sent as OPDefaultConfig; the DEV_SET_JSON handler then reboots when
                        // allowed and returns to MainActivity.
                        getLoadingDialog().show();
                        getLoadingDialog().setCancelable(false);
                        // 设置 所有都恢复
                        defaultConfig.setAllConfig(1);
                        FunSDK.DevSetConfigByJson(getUserId(), getDevId(),
                                "OPDefaultConfig",
                                HandleConfigData.getSendData("OPDefaultConfig", "0x1",
                                        defaultConfig), -1, 1000 * 20, 0);
                    }
                }, null);
                break;
            }
            case R.id.reboot_dev: {
                DialogUtils.showConfirmDialog(this, FunSDK.TS("Sure_to_restart_device"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reboot goes out as OPMachine with command id 1450, and no reply is
                        // awaited. The toast shows and the activity stack is cleared down to
                        // MainActivity right away.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Action", "Reboot");
                        FunSDK.DevCmdGeneral(getUserId()
                                , getDevId()
                                , 1450
                                , "OPMachine"
                                , 1024
                                , 8000
                                , HandleConfigData.getSendData("OPMachine", "0x01", jsonObject).getBytes(), -1, 0);
                        Toast.makeText(DevAboutSettingActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                        ((MyApplication) getApplication()).finishAllExcept(MainActivity.class.getSimpleName());
                        startActivity(new Intent(DevAboutSettingActivity.this, MainActivity.class));
                    }
                }, null);
                break;
            }

            // 同步时间
            case R.id.auto_synctime: {
                DialogUtils.showConfirmDialog(this, FunSDK.TS("confirm_syn_time"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The time zone is synced before the time itself. The time result returns
                        // as OPTimeSetting in DEV_SET_JSON, which restarts the clock from phone
                        // time and queries the time zone again; locationInfo is still null here if
                        // General.Location has not replied.
                        syncTimeZone(getUserId(), getDevId(), locationInfo);
                        syncDevTime(getUserId(), getDevId());
                    }
                }, null);
                break;
            }

            /* 修改密码 */
            case R.id.dev_pwd:
                startActivity(new Intent(this, AboutDevModifyPwdActivity.class));
                break;
        }
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Dismissed for every message, before the switch, so a reply to any one of the parallel
        // requests from onLoadData hides the loading dialog.
        getLoadingDialog().dismiss();
        switch (msg.what) {
            case EUIMSG.DEV_CMD_EN: {
                if ("OPTimeQuery".equals(msgContent.str)) {// 获取设备时间
                    // On success, the device time string in yyyy-MM-dd HH:mm:ss form seeds the
                    // clock view, and only then is the fisheye parameter read requested. A parse
                    // error returns without starting the clock, while a failed or empty reply
                    // falls through to phone time below and never requests the fisheye data.
                    if (msg.arg1 >= 0) {
                        if (null != msgContent.pData) {
                            try {
                                String dt = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData)).getString("OPTimeQuery");
                                if (dt != null) {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date time = sdf.parse(dt);
                                    syncTimeView.setDevSysTime(time.getTime());
                                    syncTimeView.startClock();
                                }
                                FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Camera.FishLensParam", 1024,
                                        -1, 1000 * 8, 0);
                                return 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return 0;
                            }
                        }
                    }

                    // Reached when the query failed or carried no data, so the clock runs from the
                    // phone's current time instead.
                    syncTimeView.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                    syncTimeView.startClock();
                } else if (StringUtils.contrast(msgContent.str, "SystemInfoEx")) {
                    // mcu version
                    if (msgContent.pData != null) {
                        // Only requested when the SystemFunction reply set SupportGetMcuVersion.
                        // That branch made the row visible, and this reply fills its text.
                        if (configDataHandler.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoExBean.class)) {
                            SystemInfoExBean bean = (SystemInfoExBean) configDataHandler.getObj();
                            if (null != bean) {
                                mcuVersionItem.setRightText(bean.getMcuVersion());
                            }
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "EncyptChipInfo")) {
                    // The chip OEM id is cached in DataCenter, so loadDeviceSource skips both
                    // lookups next time. Ids up to 8 read original and larger ones licensee: for
                    // example, 3 gives original(3) and 12 gives licensee(12).
                    if (msg.arg1 >= 0 && msgContent.pData != null) {
                        if (configDataHandler.getDataObj(ByteUtils.bytesToString(msgContent.pData), EncyptChipInfoBean.class)) {
                            EncyptChipInfoBean bean = (EncyptChipInfoBean) configDataHandler.getObj();
                            if (bean != null) {
                                DataCenter.getInstance().setChipOemId(getDevId(), bean.getoEMID());

                                if (bean.getoEMID() <= 8) {
                                    sourceItem.setRightText("original" + "(" + bean.getoEMID() + ")");
                                } else {
                                    sourceItem.setRightText("licensee" + "(" + bean.getoEMID() + ")");
                                }
                                sourceItem.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "GetAllUser")) {
                    FunSDK.Log("GetAllUser result:" + getDevId());
                    if (msgContent.pData != null) {
                        try {
                            // The Users array is scanned for an entry whose Name equals the local
                            // user name, with a blank name counting as admin. The entry's Password
                            // must also equal DevMD5Encrypt of the local password; any single
                            // match sets flag to 1.
                            JSONArray userArray = (JSONArray) JSON.parseObject(ByteUtils.bytesToString(msgContent.pData)).get("Users");
                            int flag = 0; //是否存在当前局域网登录的用户名密码 0：不存在，1：存在
                            for (Object userObj : userArray) {
                                JSONObject jsonObject = (JSONObject) userObj;
                                String userName = jsonObject.getString("Name");
                                String userPwd = jsonObject.getString("Password");
                                String currentPwd = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(getDevId()));
                                String currentUserName = FunSDK.DevGetLocalUserName(getDevId());
                                if (StringUtils.isStringNULL(currentUserName)) {
                                    currentUserName = "admin";
                                }
                                FunSDK.Log("GetAllUser result 1 userName:" + currentUserName);
                                if (StringUtils.contrast(currentUserName, userName) && StringUtils.contrast(currentPwd, userPwd)) {
                                    flag = 1;
                                }
                            }
                            // Without a match, the user row and the password-change row are
                            // hidden, and with one both are shown. A parse failure, such as a
                            // missing Users array, hides the password and password-change rows
                            // instead.
                            if (flag == 0) {
                                localUserItem.setVisibility(View.GONE);
                                modifyPwdItem.setVisibility(View.GONE);
                            } else {
                                localUserItem.setVisibility(View.VISIBLE);
                                modifyPwdItem.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            localPwdItem.setVisibility(View.GONE);
                            modifyPwdItem.setVisibility(View.GONE);
                            FunSDK.Log("GetAllUser result error:" + e.toString());
                        }
                    }
                }
                break;
            }
            // 检查在线更新
            case EUIMSG.DEV_CHECK_UPGRADE: {
                // The spinner is hidden for any result. A negative arg1 leaves upgradeStatus
                // unchanged, so it stays -1 on a first load and onUpdate does nothing, while the
                // row shows the local update text.
                progressView.setVisibility(View.GONE);
                if (msg.arg1 < 0) {
                    videoUpdateText.setText(FunSDK.TS("get_update_failure"));
                    videoUpdateText.setEnabled(false);
                    showLatestLocalUpdate();
                } else {
                    upgradeStatus = msg.arg1;
                    // At status 0, connection types 0 and 1 show the device as up to date with no
                    // icon, and other types offer a local file update. Status 1 always enables the
                    // online update; other positive values enable it only off types 0 and 1, where
                    // the cannot-update text appears instead.
                    if (upgradeStatus == 0) {
                        upgradeManager.checkUpgrade(getDevId());
                        if (connectConfig.connectType == 0 || connectConfig.connectType == 1) {
                            videoUpdateLayout.setEnabled(false);
                            videoUpdateText.setText(FunSDK.TS("already_latest"));
                            videoUpdateText.setCompoundDrawables(null, null, null, null);
                        } else {
                            showLatestLocalUpdate();
                        }
                    } else if (upgradeStatus == 1) {
                        videoUpdateText.setEnabled(true);

                        videoUpdateText.setText(FunSDK.TS("click_update"));
                        videoUpdateText.setCompoundDrawables(getBoundedDrawable(R.drawable.down2_normal)
                                , null, null, null);
                    } else {
                        if (connectConfig.connectType == 0 || connectConfig.connectType == 1) {
                            videoUpdateLayout.setEnabled(false);
                            videoUpdateText.setText(FunSDK.TS("Can_not_update_tips"));
                            videoUpdateText.setCompoundDrawables(null, null, null, null);
                        } else {
                            videoUpdateText.setEnabled(true);
                            videoUpdateText.setText(FunSDK.TS("click_update"));
                            videoUpdateText.setCompoundDrawables(getBoundedDrawable(R.drawable.down2_normal)
                                    , null, null, null);
                        }
                    }
                }
                break;
            }
            // 通知ui更新
            case EUIMSG.DEV_START_UPGRADE: {
                // A negative arg1 means the start failed and goes to onUpgradeError. Otherwise the
                // animation resource is chosen by the locale checks, with the same English
                // fallback text in all three cases.
                if (msg.arg1 < 0) {
                    onUpgradeError(msg.arg1);
                } else {
                    if (isVitaLocale()) {
                        showUpdateAnimation(R.raw.update_vita, FunSDK.TS("update_en")
                                , "The firmware is upgrading, please keep the device network normal, do not power off");
                    } else if (isJaLocale()) {
                        showUpdateAnimation(R.raw.update_ja, FunSDK.TS("update_en")
                                , "The firmware is upgrading, please keep the device network normal, do not power off");
                    } else {
                        showUpdateAnimation(R.raw.update, FunSDK.TS("update_en")
                                , "The firmware is upgrading, please keep the device network normal, do not power off");
                    }
                }

                break;
            }
            case EUIMSG.DEV_ON_UPGRADE_PROGRESS: {
                // arg1 is the stage and arg2 its percent, and each of the three stages fills a
                // third of the dialog by integer division. For example, stage 1 at 60 shows 20,
                // stage 2 at 60 shows 33 + 20 = 53, and stage 3 at 100 shows 66 + 33 = 99. Stages
                // 1 and 2 skip the value 100 without refreshing lastProgressTime, and a percent
                // outside 0..100 ends the upgrade as failed.
                if (msg.arg1 == 1) {
                    if (upgradeTask.isShowing()) {
                        if (msg.arg2 >= 0 && msg.arg2 <= 100) {
                            if (msg.arg2 != 100) {
                                upgradeTask.setProgress(msg.arg2 / 3);
                                lastProgressTime = System.currentTimeMillis();
                            }
                        } else {
                            onUpgradeError(msg.arg2);
                        }
                    }
                } else if (msg.arg1 == 2) {
                    if (upgradeTask.isShowing()) {
                        if (msg.arg2 >= 0 && msg.arg2 <= 100) {
                            if (msg.arg2 != 100) {
                                upgradeTask.setProgress(33 + msg.arg2 / 3);
                                lastProgressTime = System.currentTimeMillis();
                            }
                        } else {
                            onUpgradeError(msg.arg2);
                        }
                    }
                } else if (msg.arg1 == 3) {
                    if (upgradeTask.isShowing()) {
                        if (msg.arg2 >= 0 && msg.arg2 <= 100) {
                            upgradeTask.setProgress(66 + msg.arg2 / 3);
                            lastProgressTime = System.currentTimeMillis();
                        } else {
                            onUpgradeError(msg.arg2);
                        }
                    }
                } else if (msg.arg1 == 10) {
                    // Stage 10 with a negative arg2 fails. Otherwise, while the dialog shows,
                    // upgradeStatus returns to 0, polling stops, the DataCenter upgrade state is
                    // cleared, the file at UPGRADE_FILE_PATH is deleted and the dialog shows
                    // success.
                    if (msg.arg2 < 0) {
                        onUpgradeError(msg.arg2);
                    } else if (upgradeTask.isShowing()) {
                        videoUpdateText.setText(FunSDK.TS("already_latest"));
                        upgradeStatus = 0;
                        mainHandler.removeCallbacks(timeoutTask);
                        DataCenter.getInstance().setUpgradeState(getDevId(), 0);
                        FileUtils.deleteFile(new File(MyApplication.UPGRADE_FILE_PATH));
                        upgradeTask.showSuccess(null);
                    }
                }
                // 继续按配置结果处理
            }
            // The progress case above has no break, so every DEV_ON_UPGRADE_PROGRESS message also
            // runs the DEV_GET_JSON checks below with the same arg1 and msgContent.
            case EUIMSG.DEV_GET_JSON: {
                if (msg.arg1 < 0) {
                    // A failed fisheye read only hides the production address row, with no error
                    // popup. Any other failed read is reported through MessageDispatcher.
                    if ("Camera.FishLensParam".equals(msgContent.str)) {// 全景参数
                        productionAddressItem.setVisibility(View.GONE);
                        return 0;
                    }
                    MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                } else if (msgContent.pData != null) {
                    // The parsed SystemInfo is cached in DataCenter under its serial number before
                    // refreshSystemInfo fills the rows and builds the QR code.
                    if ("SystemInfo".equals(msgContent.str)) {// 设备信息
                        if (configDataHandler.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            systemInfo = (SystemInfoBean) configDataHandler.getObj();
                            DataCenter.getInstance().setSystemInfo(systemInfo.getSerialNo(), systemInfo);

                            refreshSystemInfo();
                        }
                    } else if ("Camera.FishLensParam".equals(msgContent.str)) {// 全景参数
                        if (configDataHandler.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                FishLensParam.class)) {
                            // The reply parses as a list, and only its first entry is used; an
                            // empty PCMac hides the row. A null or empty list leaves the row as it
                            // was.
                            fishLensParams = (ArrayList<FishLensParam>) configDataHandler.getObj();
                            if (fishLensParams != null && !fishLensParams.isEmpty()) {
                                FishLensParam bean = fishLensParams.get(0);
                                if (null != bean && null != bean.getPCMac()
                                        && !bean.getPCMac().equals("")) {
                                    productionAddressItem.setRightText(bean.getPCMac());
                                    productionAddressItem.setVisibility(View.VISIBLE);
                                } else {
                                    // 全景地址隐藏
                                    productionAddressItem.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "General.Location")) {
                        if (configDataHandler.getDataObj(ByteUtils.bytesToString(msgContent.pData), LocationBean.class)) {
                            locationInfo = (LocationBean) configDataHandler.getObj();
                        }
                    } else if (StringUtils.contrast(msgContent.str, "System.TimeZone")) {
                        if (configDataHandler.getDataObj(ByteUtils.bytesToString(msgContent.pData), TimeZoneBean.class)) {
                            TimeZoneBean timeZoneBean = (TimeZoneBean) configDataHandler.getObj();
                            if (timeZoneBean != null) {
                                timeZoneItem.setVisibility(View.VISIBLE);
                                // The summer time suffix needs locationInfo from General.Location
                                // with its DST rule equal to On. Without a parsed location, only
                                // the formatTimeZone text of timeMin is shown.
                                if (locationInfo != null && StringUtils.contrast(locationInfo.getdSTRule(), "On")) {
                                    timeZoneItem.setRightText(formatTimeZone(timeZoneBean.timeMin) + "(" + FunSDK.TS("Summer_Time") + ")");
                                } else {
                                    timeZoneItem.setRightText(formatTimeZone(timeZoneBean.timeMin));
                                }
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "SystemFunction")
                            && configDataHandler.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                        // getDataObj sits in the else-if condition, so a SystemFunction reply that
                        // fails to parse skips this block.
                        SystemFunctionBean functionBean = (SystemFunctionBean) configDataHandler.getObj();
                        if (null != functionBean && functionBean.OtherFunction.SupportGetMcuVersion) {

                            // 发送命令获取mcu信息
                            mcuVersionItem.setVisibility(View.VISIBLE);
                            // Sent with command id 1020 as SystemInfoEx. The answer returns as
                            // DEV_CMD_EN and fills the MCU row made visible just above.
                            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1020, "SystemInfoEx",
                                    -1, 1000 * 8, null,
                                    0, 0);
                        }
                    }
                }
                break;
            }
            case EUIMSG.DEV_SET_JSON: {
                // A failed set shows an error and stops here, so neither the reset follow-up nor
                // the time-sync follow-up runs.
                if (msg.arg1 < 0) {
                    MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                }
                if ("OPDefaultConfig".equals(msgContent.str)) { //恢复默认设置
                    // After a successful reset, the device is rebooted unless AlarmRecordUtil
                    // reports reboot disabled for curDevType. In both cases every activity but
                    // MainActivity is finished and MainActivity is started.
                    if (!AlarmRecordUtil.isRebootDisabled(curDevType)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Action", "Reboot");
                        FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1450, "OPMachine", 1024, 8000,
                                HandleConfigData.getSendData("OPMachine", "0x01", jsonObject).getBytes(), -1, 0);
                        Toast.makeText(this, FunSDK.TS("factory_settings_success_restart"),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, FunSDK.TS("factory_settings_success"),
                                Toast.LENGTH_SHORT).show();
                    }
                    ((MyApplication) getApplication()).finishAllExcept(MainActivity.class.getSimpleName());
                    startActivity(new Intent(this, MainActivity.class));
                    return 0;
                }
                if ("OPTimeSetting".equals(msgContent.str)) {// 同步时间
                    syncTimeView.setDevSysTime(new Date(System.currentTimeMillis())
                            .getTime());
                    syncTimeView.startClock();
                    FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "System.TimeZone", 1024, -1, 1000 * 8,
                            0);
                    Toast.makeText(this, FunSDK.TS("Time_Syn_Success"), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            }
            case EUIMSG.DEV_GET_CONNECT_TYPE: {
                if (msg.arg1 >= 0) {
                    // Stores the reported type on connectConfig and rewrites the network mode row.
                    // A negative result keeps the previous type.
                    connectConfig.connectType = msg.arg1;
                    refreshConnectMode();
                }
                break;
            }
            case EUIMSG.SYS_APP_INFO_SAVE: {
                // The save reply is parsed as JSON, and the key of its data object becomes the
                // shareKey parameter of the QR content. A failed save, a missing data object or a
                // parse error falls back to content built from shareInfoCode.
                if (msg.arg1 >= 0) {
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(msgContent.str);
                        if (jsonObject.has("data")) {
                            org.json.JSONObject dataObj = jsonObject.optJSONObject("data");
                            if (dataObj != null) {
                                showQrCode("https://d.devshare.example/CSee?shareKey=" + dataObj.optString("key"));
                                return 0;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showQrCode("https://d.devshare.example/CSee?shareInfo=" + shareInfoCode);
                break;
            }
            // Message id 5103 and DEV_START_TALK both end any running upgrade as failed with -1.
            case 5103:
            case EUIMSG.DEV_START_TALK:
                onUpgradeError(-1);
                break;
        }
        return 0;
    }

    @Override
    public void onFileSelected(String mFileName) {
        // The path is stored before it is checked. A path that does not end in .bin and is a
        // directory is ignored; any other path, including a non-.bin file, goes on to the
        // confirmation dialog, posted 100 ms later on this thread's looper so it opens after this
        // callback returns.
        firmwarePath = mFileName;
        File file = new File(firmwarePath);
        if (!firmwarePath.endsWith(".bin") && file.isDirectory()) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showUpgradeDialog();
            }
        }, 100);

    }

    /**
     * A cached chip OEM id of 0 or more is shown at once. A negative cached value starts two
     * lookups side by side, an HTTP query and the EncyptChipInfo device command, and either may
     * fill the row and cache the id.
     */
    private void loadDeviceSource() {
        int oemId = DataCenter.getInstance().getChipOemId(getDevId());

        if (oemId >= 0) {
            if (oemId <= 8) {
                sourceItem.setRightText("original" + "(" + oemId + ")");
            } else {
                sourceItem.setRightText("licensee" + "(" + oemId + ")");
            }
            sourceItem.setVisibility(View.VISIBLE);
        } else {
            OkHttpClient client = new OkHttpClient();
            String url = ServerConfig.INSTANCE.getBaseUrl() + "/api/queryDevice?sn=" + getDevId();
            Request request = new Request.Builder().url(url).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null) {
                        // OkHttp calls onResponse on a background thread, so every view,
                        // DataCenter and SharedPrefs update below is posted to the main looper.
                        // The body is read once as a string.
                        String res = response.body().string();
                        try {
                            com.alibaba.fastjson.JSONObject jsonRes = JSON.parseObject(res);
                            if (jsonRes != null && jsonRes.containsKey("device")) {
                                //根据这里返回的数据刷新设备信息
                                com.alibaba.fastjson.JSONObject deviceObj = jsonRes.getJSONObject("device");
                                if (deviceObj != null && deviceObj.containsKey("chipOemId")) {
                                    //chipOemId 设备芯片oemId
                                    final String m = deviceObj.getString("chipOemId");
                                    if (!StringUtils.isStringNULL(m)) {
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // chipOemId arrives as a string and is parsed here
                                                // on the main thread. The same up-to-8 rule as the
                                                // device reply chooses the label.
                                                int mInt = Integer.parseInt(m);
                                                DataCenter.getInstance().setChipOemId(getDevId(), mInt);
                                                if (mInt <= 8) {
                                                    sourceItem.setRightText("original" + "(" + mInt + ")");
                                                } else {
                                                    sourceItem.setRightText("licensee" + "(" + mInt + ")");
                                                }
                                                sourceItem.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                }
                                // mfrsOemId is stored in DataCenter and in SharedPrefs under
                                // DEV_MFRS_OEM_ID followed by the device id.
                                if (deviceObj != null && deviceObj.containsKey("mfrsOemId")) {
                                    //mfrsOemId 厂家oemId
                                    final String m = deviceObj.getString("mfrsOemId");
                                    if (!StringUtils.isStringNULL(m)) {
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                DataCenter.getInstance().setMfrsOemId(getDevId(), m);
                                                //厂家Id改变
                                                SharedPrefs.getInstance(DevAboutSettingActivity.this).putString("DEV_MFRS_OEM_ID" + getDevId(), m);
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Sent alongside the HTTP query, and its reply is the EncyptChipInfo branch of
            // DEV_CMD_EN. Whichever answer arrives last sets the row text.
            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1020, "EncyptChipInfo", -1, 1000 * 8, null, 0, 0);
        }
    }

    /**
     * Runs from onResume before super.onResume, so the stored credentials are read again each time
     * the screen returns. The user row starts visible with a masked name, admin when empty. With
     * an encrypted token and a non-admin user name on a device whose account is not hidden,
     * GetAllUser is sent and its reply decides the rows, with the password row hidden until then.
     */
    private void refreshUserInfo() {
        String encToken = FunSDK.DevGetLocalEncToken(getDevId());
        String userName = FunSDK.DevGetLocalUserName(getDevId());
        String pwd = FunSDK.DevGetLocalPwd(getDevId());
        localUserItem.setRightText(TimeUtils2.mask(TextUtils.isEmpty(userName) ? "admin" : userName));
        localUserItem.setVisibility(View.VISIBLE);//user请求未响应时默认显示
        if (!TextUtils.isEmpty(encToken) && !TextUtils.isEmpty(userName) && !DataCenter.getInstance().isHideDevAccount(getDevId()) && !"admin".equals(userName)) {
            queryAllUsers(getDevId());
            localPwdItem.setVisibility(View.GONE);//user请求未响应时默认隐藏
        } else {
            modifyPwdItem.setVisibility(View.GONE);
            if (!DataCenter.getInstance().isHideDevAccount(getDevId())
                    && !StringUtils.isStringNULL(FunSDK.DevGetLocalEncToken(getDevId()))
                    && !TextUtils.isEmpty(userName) && !"admin".equals(userName)) {
                localUserItem.setVisibility(View.VISIBLE);
                localUserItem.setRightImageResource(new int[]{R.drawable.icon_pwd_hide_nor, R.drawable.icon_pwd_hide_sel});
                localUserItem.setRightImageVisibility(View.VISIBLE);
                if (localUserItem.getRightValue() == 1) {
                    localUserItem.setRightText(userName);
                } else {
                    localUserItem.setRightText(TimeUtils2.mask(userName));
                }
                if (TextUtils.isEmpty(pwd) || "101".equals(pwd)) {
                    localPwdItem.setVisibility(View.GONE);
                } else {
                    localPwdItem.setVisibility(View.VISIBLE);
                    if (localPwdItem.getRightValue() == 1) {
                        localPwdItem.setRightText(pwd);
                    } else {
                        localPwdItem.setRightText(TimeUtils2.mask(pwd));
                    }
                }
            } else {
                // In this fallback the password row is hidden. The user row is hidden as well when
                // DataCenter hides the account or when an encrypted token is stored.
                localPwdItem.setVisibility(View.GONE);
                if (DataCenter.getInstance().isHideDevAccount(getDevId())) {
                    localUserItem.setVisibility(View.GONE);
                }
                if (!StringUtils.isStringNULL(FunSDK.DevGetLocalEncToken(getDevId()))) {
                    localUserItem.setVisibility(View.GONE);
                }
            }
        }
        // The password-change row keeps its row click from initViews, but its right-hand control
        // is made unclickable on every refresh.
        modifyPwdItem.setRightClickEnable(false);
    }

    /**
     * 生成二维码
     *
     * @param sn sn
     */
    private void showShareQrCode(String sn) {
        // There are two QR payloads. Without account login or without an encrypted token,
        // EncDevInfo packs the serial, the user (admin when empty), the password and the device
        // type. Otherwise a DevShareQrCodeInfo with GetFunStrAttr(12) as user id, a fixed
        // permission list and the token as dt is serialized to JSON and encoded by
        // EncGeneralDevInfo.
        String psw = FunSDK.DevGetLocalPwd(sn);
        String user = FunSDK.DevGetLocalUserName(sn);
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(sn);
        String qrCodeInfo;
        if (!DataCenter.getInstance().isAccountLogin(this) || TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(sn))) {
            qrCodeInfo = FunSDK.EncDevInfo(sn, TextUtils.isEmpty(user) ? "admin" : user, psw,
                    info != null ? info.st_7_nType : DataCenter.getInstance().getDefaultDevType());
        } else {
            String userId = FunSDK.GetFunStrAttr(12);
            DevShareQrCodeInfo shareInfo = new DevShareQrCodeInfo();
            shareInfo.setDevType(info != null ? info.st_7_nType : DataCenter.getInstance().getDefaultDevType());
            shareInfo.setUserId(userId);
            shareInfo.setLoginName(TextUtils.isEmpty(user) ? "admin" : user);
            shareInfo.setPwd(psw);
            shareInfo.setDevId(sn);
            // Share time is in whole seconds, so currentTimeMillis is divided by 1000; for
            // example, 5500 ms becomes 5.
            shareInfo.setShareTimes(System.currentTimeMillis() / 1000);
            shareInfo.setPermissions("DP_PTZ,DP_Intercom,DP_LocalStorage,DP_ModifyConfig,DP_AlarmPush,DP_ViewCloudVideo");
            shareInfo.setDt(FunSDK.DevGetLocalEncToken(sn));
            String json = JSON.toJSONString(shareInfo);
            shareInfoCode = FunSDK.EncGeneralDevInfo(json);
            qrCodeInfo = "https://d.devshare.example/CSee?shareInfo=" + shareInfoCode;
            // For a device that is not itself shared, or one with no device info, the payload goes
            // to the server through SysAppInfoSave. In that case the QR code is drawn later in the
            // SYS_APP_INFO_SAVE handler; for a shared device, the QR container is hidden before
            // showQrCode runs.
            if (info == null || !info.isSharedDev()) {
                FunSDK.SysAppInfoSave(getUserId(), shareInfoCode, 1800000, 0);
                return;
            } else {
                findViewById(R.id.sn_core_fl).setVisibility(View.GONE);
            }
        }
        showQrCode(qrCodeInfo);
    }

    //查询设备所有用户信息
    private void queryAllUsers(String sn) {
        // Sent with command id 1472, and the reply is handled in the GetAllUser branch of
        // DEV_CMD_EN.
        FunSDK.DevCmdGeneral(getUserId(), sn, 1472,
                "GetAllUser", -1, 8000, null, -1, 0);
    }

    private void initData() {
        // Runs after initViews. The connectConfig taken here may be null, in which case onLoadData
        // finishes the activity.
        upgradeManager = UpgradeChecker.getInstance(this);
        configDataHandler = new HandleConfigData<Object>();
        defaultConfig = new DefaultConfigBean();
        connectConfig = DataCenter.getInstance().getConnectInfo();
        // The cloud service map is ignored unless it has the net.cellular.iccid key. The SIM row
        // appears when that value is a string, and the IMEI row when net.cellular.imei is a
        // non-empty string.
        CloudDeviceManager.getInstance().queryServiceInfo(this, getDevId(), false, new CloudInfoCallback<Map<String, Object>>() {

            @Override
            public void onResult(Map<String, Object> map) {
                if (map == null || !map.containsKey("net.cellular.iccid")) {
                    return;
                }
                Object iccid = map.get("net.cellular.iccid");
                Object imei = map.get("net.cellular.imei");
                if (iccid instanceof String) {
                    simItem.setVisibility(View.VISIBLE);//iccid
                    simItem.setRightText((String) iccid);
                }
                if (imei instanceof String) {
                    if (!StringUtils.isStringNULL((String) imei)) {
                        imeiItem.setVisibility(View.VISIBLE);//imei
                        imeiItem.setRightText((String) imei);
                    }
                }
            }
        });
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(getDevId());
        if (null != info) {
            //如果是Wbs设备 需要显示特殊的标题
            if (DeviceTypeUtils.isMultiChannelType(info.st_7_nType)) {
                titleBar.setTitleText(FunSDK.TS("TR_About_Wbs"));
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    private void initViews() {
        titleBar = findViewById(R.id.about_dev_title);
        // The reset button found here stays disabled until refreshSystemInfo runs with parsed
        // SystemInfo.
        tipButton = findViewById(R.id.about_tip);
        // 恢复出厂按钮先置灰
        setViewEnabled(R.id.about_tip, false);
        snCodeImage = findViewById(R.id.about_sn_core);
        snItem = findViewById(R.id.about_sn);
        devVersionItem = findViewById(R.id.about_dev_version);
        softItem = findViewById(R.id.about_soft);
        mcuVersionItem = findViewById(R.id.about_mcu_version);
        dateItem = findViewById(R.id.about_date);
        runtimeItem = findViewById(R.id.about_runtime);
        netModeItem = findViewById(R.id.about_net_mode);
        timeZoneItem = findViewById(R.id.about_dev_time_zone);
        sourceItem = findViewById(R.id.about_source);
        simItem = findViewById(R.id.about_dev_sim);
        imeiItem = findViewById(R.id.about_dev_imei);
        modifyPwdItem = findViewById(R.id.dev_pwd);
        modifyPwdItem.setOnClickListener(this);
        localUserItem = findViewById(R.id.about_user);
        localPwdItem = findViewById(R.id.about_dev_pwd);
        //有token时允许切换显示用户名和密码
        if (!TimeUtils2.isEmpty(FunSDK.DevGetLocalEncToken(getDevId()))) {
            // Toggling is wired only when an encrypted token is stored. The right-click listeners
            // just redraw the text from the current right value, while the row clicks also flip
            // that value.
            localUserItem.setOnClickListener(this::toggleUserNameDisplay);
            localUserItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override
                public void onRightClick(ListSelectItem view, View rightView) {
                    String userName = FunSDK.DevGetLocalUserName(getDevId());
                    if (localUserItem.getRightValue() == 1) {
                        localUserItem.setRightText(userName);
                    } else {
                        localUserItem.setRightText(TimeUtils2.mask(userName));
                    }
                }
            });
            localPwdItem.setOnClickListener(this::togglePasswordDisplay);
            localPwdItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override
                public void onRightClick(ListSelectItem view, View rightView) {
                    String pwd = FunSDK.DevGetLocalPwd(getDevId());
                    if (localPwdItem.getRightValue() == 1) {
                        localPwdItem.setRightText(pwd);
                    } else {
                        localPwdItem.setRightText(TimeUtils2.mask(pwd));
                    }
                }
            });
        }
        // The copy button exists only when the serial row has an extra right view.
        // refreshSystemInfo writes the formatted serial into this button.
        if (snItem.getRightExtraView() != null) {
            snCopyButton = snItem.getRightExtraView().findViewById(R.id.btn_dev_info_sn);
            snCopyButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
                                              @Override
                                              public boolean onButtonClick(ButtonCheck checkImg, boolean isChecked) {
                                                  // 复制到剪切板
                                                  ClipboardManager clipboard = (ClipboardManager) DevAboutSettingActivity.this.getSystemService(
                                                          Context.CLIPBOARD_SERVICE
                                                  );
                                                  // Nothing is copied before SystemInfo has been
                                                  // parsed, and the click always returns false to
                                                  // ButtonCheck.
                                                  if (clipboard != null && systemInfo != null) {
                                                      clipboard.setText(systemInfo.getSerialNo());
                                                      Toast.makeText(DevAboutSettingActivity.this, FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
                                                  }
                                                  return false;
                                              }
                                          }
            );
        }

        tipButton.setOnClickListener(this);
        findViewById(R.id.reboot_dev).setOnClickListener(this);

        productionAddressItem = findViewById(R.id.about_dev_production_address);
        // Decoded once, then embedded in every QR code drawn by showQrCode.
        logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                finish();
            }
        });

        syncTimeView = findViewById(R.id.auto_synctime);
        syncTimeView.setOnClickListener(this);
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing is
        // turned back on by the next line.
        syncTimeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        syncTimeView.getPaint().setAntiAlias(true);
        videoUpdateLayout = findViewById(R.id.rl_dev_about_video_update);
        videoUpdateText = findViewById(R.id.tv_dev_about_video_update);
        progressView = findViewById(R.id.progress_view);
        // Created up front so the progress handler's isShowing calls have an object before any
        // upgrade starts.
        upgradeTask = UpgradeHelper.ProgressDialog.create();

    }

    /**
     * Polls every 2000 ms while an upgrade runs. Once more than 120000 ms have passed since
     * lastProgressTime it fails with code 1, and otherwise it reposts itself, so a stalled upgrade
     * is reported between 120 and about 122 seconds after its last progress step.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - lastProgressTime > 120000L) {
                onUpgradeError(1);
            } else {
                mainHandler.postDelayed(timeoutTask, 2000);
            }
        }
    };

    //所有升级失败状态处理
    private void onUpgradeError(int error) {
        // Shared failure path: back navigation is turned on again, and the dialog shows failure
        // with a retry bound to startUpgrade. Timeout polling then stops.
        setBackEnabled(true);
        upgradeTask.showFailure(this::bindUpgradeClick);
        mainHandler.removeCallbacks(timeoutTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 returns a save_path extra. It goes through the same path check and
        // delayed dialog as onFileSelected.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            firmwarePath = data.getStringExtra("save_path");
            File file = new File(firmwarePath);
            if (!firmwarePath.endsWith(".bin") && file.isDirectory()) {
                return;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUpgradeDialog();
                }
            }, 100);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the screen wake lock, stops timeout polling and removes this activity from
        // UpgradeChecker's listeners.
        releaseWakeLock();
        mainHandler.removeCallbacks(timeoutTask);
        upgradeManager.removeListener(this);
    }

    @Override
    protected void onResume() {
        refreshUserInfo();
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Turns touched rows grey on press and white again on release or cancel. Returning false
        // leaves the event to the view's own click handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(getResources().getColor(R.color.little_grey));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(getResources().getColor(android.R.color.white));
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Deletes the file at UPGRADE_FILE_PATH first. A positive status asks to confirm an online
     * upgrade, status 0 opens the .bin picker, and -1 does nothing; on API 33 and above the picker
     * opens directly, while below that it opens from the WRITE_EXTERNAL_STORAGE permission
     * callback.
     */
    public void onUpdate(View view) {
        FileUtils.deleteFile(new File(MyApplication.UPGRADE_FILE_PATH));
        if (upgradeStatus > 0) {
            showUpgradeDialog();
        } else if (upgradeStatus == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                openFileManager();
            } else {
                requestPermissions(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionResultCallback() {
                    @Override
                    public void onResult(Permission event) {
                        DevAboutSettingActivity.this.openFileManager();
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Fallback row text offering a local update, shown with the folder icon.
     */
    private void showLatestLocalUpdate() {
        videoUpdateText.setText(FunSDK.TS("already_latest_local_update"));
        videoUpdateText.setCompoundDrawables(getBoundedDrawable(R.drawable.xm_ui_lib_folder)
                , null, null, null);
    }

    /**
     * Confirmation before an upgrade, where only the right button starts it and both buttons
     * dismiss the dialog. Starting shows progress, begins timeout polling, blocks back navigation,
     * calls the online or file upgrade chosen by upgradeStatus, keeps the screen on and asks
     * UpgradeChecker to check again. The dialog is sized to 80% of the screen width and 50% of its
     * height.
     */
    private void showUpgradeDialog() {
        TipDialog dialog = new TipDialog(this);
        final TipDialog finalDialog = dialog;
        dialog.setOnButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.right_btn) {
                    if (upgradeTask == null) {
                        return;
                    }
                    upgradeTask.show(DevAboutSettingActivity.this);
                    lastProgressTime = System.currentTimeMillis();
                    // 每隔两秒检查升级是否超时，超过120s没有接收到进度认定超时，升级失败
                    mainHandler.postDelayed(timeoutTask, 2000);
                    // In this class only onUpgradeError turns back navigation on again.
                    setBackEnabled(false);
                    if (upgradeStatus > 0) {
                        FunSDK.DevStartUpgrade(getUserId(), getDevId(),
                                upgradeStatus, 0);
                    } else {
                        FunSDK.DevStartUpgradeByFile(getUserId(), getDevId(),
                                firmwarePath, 0);
                    }
                    acquireWakeLock();
                    upgradeManager.checkUpgrade(getDevId());
                }
                finalDialog.dismiss();
            }
        });
        dialog.setRightButtonText(FunSDK.TS("click_now"));
        dialog.setLeftButtonText(FunSDK.TS("click_later"));
        dialog.setTwoButtonMode();
        dialog.setContentText(FunSDK.TS("firmware_update_prompt"));
        dialog.setTitleText(FunSDK.TS("Important_Hints"));
        dialog.setSize((int) (screenWidth * 0.8), (int) (screenHeight * 0.5));
        dialog.show(this);
    }

    private void openFileManager() {
        // Adds the picker, filtered to .bin, over layoutRoot and puts it on the back stack so back
        // closes it. The chosen path comes back through onFileSelected.
        FileManagerFragment fragment = FileManagerFragment.newInstance(null, ".bin");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
        transaction.add(R.id.layoutRoot, fragment);
        transaction.addToBackStack(FileManagerFragment.class.getSimpleName());
        transaction.commit();
    }

    /**
     * Clearing the field after release makes any repeat call do nothing.
     */
    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onFirmwareInfo(String url, DevFirmwareInfoBean infoBean) {

    }

    /**
     * Runs after each SystemInfo parse. It fills the formatted serial, the model (or the hardware
     * version when the model is empty), the software version, build time and run time, then builds
     * the share QR code; refreshConnectMode runs even when systemInfo is null.
     */
    private void refreshSystemInfo() {
        if (null != systemInfo) { //设备信息获取成功后,应该是可以清空设备的
            setViewEnabled(R.id.about_tip, true);

            String sn = systemInfo.getSerialNo();
            snCopyButton.setLeftText(TimeUtils2.formatSerialNo(sn));

            if (systemInfo.getDeviceModel() == null || systemInfo.getDeviceModel().equals("")) {
                devVersionItem.setRightText(systemInfo.getHardWare());//硬件版本号
            } else {
                devVersionItem.setRightText(systemInfo.getDeviceModel());//设备型号
            }

            softItem.setRightText(systemInfo.getSoftWareVersion());//软件版本号
            dateItem.setRightText(systemInfo.getBuildTime());
            // The run time goes through ByteUtils.toSeconds and splitDuration, and the first three
            // values of the result are shown as days, hours and minutes.
            int[] result = TimeUtils2.splitDuration(ByteUtils.toSeconds(systemInfo.getDeviceRunTime()));
            runtimeItem.setRightText(result[0] + FunSDK.TS("day") + result[1] + FunSDK.TS("hour") + result[2] + FunSDK.TS("minute"));
            // 生成二维码
            showShareQrCode(sn);
            String softWareVersion = systemInfo.getSoftWareVersion();
            if (softWareVersion != null) {
                String[] parts = softWareVersion.split("\\.");
                if (parts.length >= 4) {
                    StringBuffer sbVersion = new StringBuffer();
                    for (int i = 3; i < parts.length; i++) {
                        sbVersion.append(parts[i]);
                    }
                }
            }
        }
        refreshConnectMode();

    }

    /**
     * Maps the connection type to a label: 0 P2P, 1 transmit, 5 RPS, 6 RTS P2P and 7 RTS proxy.
     * Any other value, including 2 to 4, shows IP.
     */
    private void refreshConnectMode() {
        if (connectConfig.connectType == 0) {
            netModeItem.setRightText(FunSDK.TS("P2P_Mode"));
        } else if (connectConfig.connectType == 1) {
            netModeItem.setRightText(FunSDK.TS("Transmit_Mode"));
        } else if (connectConfig.connectType == 5) { //rps
            netModeItem.setRightText(FunSDK.TS("RPS"));
        } else if (connectConfig.connectType == 6) { //p2p
            netModeItem.setRightText(FunSDK.TS("RTS P2P"));
        } else if (connectConfig.connectType == 7) { //转发
            netModeItem.setRightText(FunSDK.TS("RTS Proxy"));
        } else {
            netModeItem.setRightText("IP");
        }
    }

    /**
     * Encodes the content as a UTF-8 QR code with no margin, sized to 90% of the screen width with
     * the logo inside. A null bitmap clears the image, a recycled one leaves the previous image in
     * place, and an encoding error is only logged.
     */
    private void showQrCode(String content) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, CharacterSetECI.UTF8); // 设置二维码内容的编码
            hints.put(EncodeHintType.MARGIN, 0);
            Bitmap bitt = BaseActivity.createQrBitmap(content, logoBitmap, BarcodeFormat.QR_CODE
                    , (int) (TimeUtils2.getScreenWidth(this) * 0.9), hints);

            if (bitt == null) {
                snCodeImage.setImageBitmap(null);
            } else if (!(bitt.isRecycled())) {// 图片没有被回收
                snCodeImage.setImageBitmap(bitt);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
