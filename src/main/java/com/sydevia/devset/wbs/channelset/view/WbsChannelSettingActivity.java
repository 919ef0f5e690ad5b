/*
 * Shows and edits the settings of one device channel, with a presenter that loads data and sends
 * commands while this view shows the results. The view starts with a loading spinner, and the
 * channel data loads only when a channel-state event for this device and channel arrives with
 * count 4. The presenter's callbacks then reveal the rows the channel supports and mark whether
 * its firmware is current. Clicks lead to other settings screens, a rename dialog, restart or
 * reset commands, or a firmware upgrade. During an upgrade, three progress stages fill one bar, a
 * self-reposting timeout task watches for stalls, and a wake lock keeps the screen on until the
 * upgrade finishes or the screen is destroyed.
 */
package com.sydevia.devset.wbs.channelset.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.devset.DevAboutChannelSettingActivity;
import com.sydevia.devset.DevBasicSettingActivity;
import com.sydevia.devset.DevRecordSettingActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.sydevia.dialog.EditTextDialog;

import app.base.mvp.BaseMvpActivity;
import core.ui.view.click.ClickUtils;
import app.core.devset.wbs.channel.contract.IWbsChannelSettingView;
import app.core.devset.wbs.channel.presenter.WbsChannelSettingPresenter;
import app.core.dialog.DialogUtils;
import app.main.dialog.TipDialog;
import core.feature.utils.FileUtils;
import app.core.utils.PasswordValidator;
import app.core.utils.UpgradeHelper;
import app.event.model.PlayerEvent;

import java.io.File;

/**
 * The upgrade methods share lastUpdateTime (the last sign of progress), updater (the one progress
 * dialog) and timeoutTask. isLatestVersion decides what a click on the update row does.
 */
public class WbsChannelSettingActivity extends BaseMvpActivity<WbsChannelSettingPresenter> implements IWbsChannelSettingView {

    public XTitleBar titleBar;

    public ListSelectItem
            basicSetItem,
            dyncAlarmItem,
            humanDetectionItem,
            recordSetItem,
            generalItem,
            channelNameItem,
            restartIpcItem,
            restoreIpcItem,
            updateIpcItem;

    public TextView osdText;

    /**
     * Stays null while no lock is held, so releaseWakeLock can be called from more than one path
     * without releasing twice.
     */
    public PowerManager.WakeLock wakeLock = null;
    public EditTextDialog channelNameDialog;

    public UpgradeHelper.ProgressDialog updater;
    /**
     * Holds the time in milliseconds of the upgrade start or its last progress report; timeoutTask
     * measures stalls from it.
     */
    public long lastUpdateTime;

    /**
     * Starts as true, so a click on the update row shows the already-latest tip until
     * onVersionChecked reports that an update exists.
     */
    public boolean isLatestVersion = true;
    /**
     * Read from the "isIdrChn" extra, with false as the default; when true, the alarm row is never
     * shown.
     */
    public boolean isIdrChannel;

    @Override
    public void onCreateContent(Bundle bundle) {
        setContentView(R.layout.activity_wbs_channel_setting);

        initViews();
        // The spinner stays up until onChannelStateChanged reports on this channel, whether it
        // loads or is offline.
        getLoadingDialog().show();
    }

    @Override
    public WbsChannelSettingPresenter createPresenter() {
        return new WbsChannelSettingPresenter(this);
    }

    public final void initViews() {
        // 标题设置
        titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(this::finish);

        basicSetItem = findViewById(R.id.basic_set);
        dyncAlarmItem = findViewById(R.id.dync_alarm);
        humanDetectionItem = findViewById(R.id.human_detection_set);
        recordSetItem = findViewById(R.id.record_set);
        generalItem = findViewById(R.id.general);
        channelNameItem = findViewById(R.id.lsi_chn_name);
        restartIpcItem = findViewById(R.id.lsi_restart_ipc);
        restoreIpcItem = findViewById(R.id.lsi_restore_ipc);
        updateIpcItem = findViewById(R.id.lsi_update_ipc);

        basicSetItem.setOnClickListener(this);
        dyncAlarmItem.setOnClickListener(this);
        humanDetectionItem.setOnClickListener(this);
        recordSetItem.setOnClickListener(this);
        generalItem.setOnClickListener(this);
        channelNameItem.setOnClickListener(this);
        restartIpcItem.setOnClickListener(this);
        restoreIpcItem.setOnClickListener(this);
        updateIpcItem.setOnClickListener(this);
        // The record row is hidden here, and nothing in this class shows it again.
        recordSetItem.setVisibility(View.GONE);

        osdText = findViewById(R.id.osd_tv);
        // updater is made once here; onUpgradeProgress, onUpgradeFailed and onUpgradeFinished use
        // it without a null check.
        updater = UpgradeHelper.ProgressDialog.create();
    }

    // 初始化设备数据
    public final void initChannelData() {
        Intent intent = getIntent();
        if (intent == null) finish();
        isIdrChannel = intent.getBooleanExtra("isIdrChn", false);

        presenter.setChannel(getChannelId());
        presenter.initData(this);
        // Whether the About row shows comes from the presenter after initData has run.
        if (presenter.isSupportAbout()) {
            generalItem.setVisibility(View.VISIBLE);
        } else {
            generalItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewClick(int view) {
        // The rename, reboot and update branches leave the intent null, so only the navigation
        // branches start an activity at the end.
        Intent intent = null;
        if (view == R.id.basic_set) {
            intent = new Intent(this, DevBasicSettingActivity.class);
        } else if (view == R.id.dync_alarm) {
            intent = new Intent(this, IntelligentVigilanceActivity.class);
            intent.putExtra("isNvr", true);
        } else if (view == R.id.human_detection_set) {
            intent = new Intent(this, HumanDetectionActivity.class);
        } else if (view == R.id.record_set) {
            intent = new Intent(this, DevRecordSettingActivity.class);
        } else if (view == R.id.general) {
            intent = new Intent(this, DevAboutChannelSettingActivity.class);
        } else if (view == R.id.lsi_chn_name) {
            // The dialog's first limit comes from the current name: 32 when the name is non-empty
            // and passes PasswordValidator.isValid, otherwise 21. For example, an empty name opens
            // with a limit of 21.
            channelNameDialog = DialogUtils.showEditTextDialog(this, FunSDK.TS("TR_Modify_Channel_Name"),
                    "", channelNameItem.getRightText(), channelNameItem.getRightText(),
                    (!StringUtils.isStringNULL(channelNameItem.getRightText()) && PasswordValidator.isValid(channelNameItem.getRightText()))
                            ? 32 : 21, new EditTextDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String text) {
                            // A name that is empty or only whitespace is dropped, and nothing is
                            // saved.
                            if (StringUtils.isStringNULL(text) || StringUtils.isStringNULL(text.trim())) {
                                return;
                            }
                            // The same rule is checked again on confirm. For example, a
                            // 25-character name that fails the validator shows the tip with 21 and
                            // is not saved.
                            if (PasswordValidator.isValid(text)) {
                                if (text.length() > 32) {
                                    Toast.makeText(WbsChannelSettingActivity.this,
                                            String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } else {
                                if (text.length() > 21) {
                                    Toast.makeText(WbsChannelSettingActivity.this,
                                            String.format(FunSDK.TS("devname_null"), 21), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            // If the presenter has no channel config yet, the confirm does
                            // nothing. Otherwise the row, the config title and the OSD preview all
                            // change before the save. The spinner it shows is closed by
                            // onSaveResult.
                            if (presenter.getChannelConfig() != null) {
                                channelNameItem.setRightText(text);
                                presenter.getChannelConfig().getChannelTitle().setName(text);
                                setOsdText(text);
                                getLoadingDialog().show(FunSDK.TS("Saving"));
                                presenter.saveChannelConfig();
                            }
                        }
                    },
                    new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // The rule runs again after every edit, so the limit and tip switch
                            // between 32 and 21 as the text starts or stops passing the validator.
                            if (PasswordValidator.isValid(s.toString())) {
                                channelNameDialog.setMaxLength(32);
                                channelNameDialog.setTipText(String.format(FunSDK.TS("devname_null"), 32));
                            } else {
                                channelNameDialog.setMaxLength(21);
                                channelNameDialog.setTipText(String.format(FunSDK.TS("devname_null"), 21));
                            }
                        }
                    });
        } else if (view == R.id.lsi_restart_ipc) {
            showRebootConfirm(true);
        } else if (view == R.id.lsi_restore_ipc) {
            showRebootConfirm(false);
        } else if (view == R.id.lsi_update_ipc) {
            if (!isLatestVersion) {
                showUpdateDialog();
            } else {
                DialogUtils.showTipDialog(this, FunSDK.TS("already_latest"), null);
            }
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onSupportAlarm() {
        // On an IDR channel, the alarm row stays hidden even when alarms are supported.
        if (!isIdrChannel)
            dyncAlarmItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSupportHumanDetection() {
        humanDetectionItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSupportReboot(boolean supportRestart) {
        // One flag controls both the restart row and the restore row.
        restartIpcItem.setVisibility(supportRestart ? View.VISIBLE : View.GONE);
        restoreIpcItem.setVisibility(supportRestart ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getChannelName() {
        return channelNameItem.getRightText();
    }

    @Override
    public void setChannelName(String channelName) {
        channelNameItem.setRightText(channelName);
    }

    @Override
    public void onChannelStateChanged(String json, int type, int channelCount, boolean isRemote) {
        System.out.println("chnState:" + channelCount);
        // Events whose json does not match this device's id, as judged by StringUtils.contrast,
        // are ignored.
        if (!StringUtils.contrast(getDevId(), json)) {
            return;
        }
        // A count of 4 for this channel loads the data; isDataInit makes later events of the same
        // kind do nothing, so the data loads once.
        if (type == getChannelId() && channelCount == 4) {
            if (isDataInit) {
                return;
            }
            initChannelData();
            getLoadingDialog().dismiss();
            isDataInit = true;
        } else if (type == getChannelId()) {
            // A channel that is not online loads nothing: the spinner closes and its state is told.
            getLoadingDialog().dismiss();
            // A count of 8 shows the sleep text; any other count that is not 4 shows the offline
            // text.
            Toast.makeText(this, FunSDK.TS(channelCount == 8 ? "TR_Sleep" : "TR_Offline"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSaveResult(boolean isSuccess) {
        getLoadingDialog().dismiss();
        if (isSuccess) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onVersionChecked(boolean remote, boolean isLatest) {
        isLatestVersion = isLatest;
        updateIpcItem.setRightText(FunSDK.TS(isLatest ? "already_latest" : "click_update"));
        // The row shows red and stays clickable only when an update is available.
        updateIpcItem.setRightTextColor(isLatest ? getResources().getColor(R.color.item_right_cap_text_color) : getResources().getColor(R.color.invalid_red));
        updateIpcItem.setEnable(!isLatest);
    }

    private void sendDeviceCommand(boolean isReboot, View view) {
        // This spinner is closed and replaced in onCommandSuccess, which matches the same
        // "RebootDev" and "ResetConfig" strings.
        getLoadingDialog().show();
        presenter.sendCommand(isReboot ? "RebootDev" : "ResetConfig");
    }

    @SuppressLint("InvalidWakeLockTag")
    public final void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        int wakeLockType;

        // The bright-screen flag keeps the display on during the upgrade, and ON_AFTER_RELEASE
        // keeps it lit for a short time after release. The lock has no timeout, so it is held
        // until releaseWakeLock runs from onUpgradeFinished or onDestroy.
        wakeLockType = PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE;
        wakeLock = pm.newWakeLock(wakeLockType, "DevAboutSettingActivity");
        wakeLock.acquire();
    }

    public final void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**************************************** 固件升级 ****************************************/
    public Handler handler = new Handler(MyApplication.getInstance().getMainLooper());

    /**
     * Only the right button starts the upgrade; any button click closes the prompt.
     */
    public final void showUpdateDialog() {
        // 清除升级路径下文件
        FileUtils.deleteFile(new File(MyApplication.UPGRADE_FILE_PATH));

        // 固件升级提示框
        final TipDialog m = new TipDialog(this);
        m.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.right_btn) {    // 点击立即更新
                    if (updater == null) {
                        return;
                    }
                    // The clock is set before the first timeout check is posted, so the first
                    // 120-second window counts from the start of the upgrade.
                    updater.show(WbsChannelSettingActivity.this);
                    lastUpdateTime = System.currentTimeMillis();
                    handler.postDelayed(timeoutTask, 2000);
                    presenter.startUpgrade();
                    acquireWakeLock();
                }
                m.dismiss();
            }
        });
        m.setRightButtonText(FunSDK.TS("click_now"));
        m.setLeftButtonText(FunSDK.TS("click_later"));
        m.setTwoButtonMode();
        m.setContentText(FunSDK.TS("firmware_update_prompt"));
        m.setTitleText(FunSDK.TS("Important_Hints"));
        // screenWidth and screenHeight come from the base class; the prompt takes 80% of the width
        // and 50% of the height.
        m.setSize((int) (screenWidth * 0.8), (int) (screenHeight * 0.5));
        m.show(this);
    }

    @Override
    public void onUpgradeProgress(int msgId, int value) {
        // Each of stages 1 to 3 maps its 0–100 value onto one third of the bar. For example, stage
        // 2 at 60 gives 60/3 + 33 = 53, and stage 3 at 100 gives 33 + 66 = 99. Reports that arrive
        // while the dialog is hidden are ignored, and any value outside 0–100 counts as a failure.
        switch (msgId) {
            case 1:
                if (!updater.isShowing()) {
                    return;
                }
                if (value >= 0 && value <= 100) {
                    // At 100, stages 1 and 2 neither move the bar nor refresh the clock; the next
                    // stage's first report does both.
                    if (value != 100) {
                        updater.setProgress(value / 3);
                        lastUpdateTime = System.currentTimeMillis();
                    }
                } else {
                    onUpgradeFailed(value);
                }
                break;
            case 2:
                if (!updater.isShowing()) {
                    return;
                }
                if (value >= 0 && value <= 100) {
                    if (value != 100) {
                        updater.setProgress((value / 3) + 33);
                        lastUpdateTime = System.currentTimeMillis();
                    }
                } else {
                    onUpgradeFailed(value);
                }
                break;
            case 3:
                if (!updater.isShowing()) {
                    return;
                }
                if (value >= 0 && value <= 100) {
                    updater.setProgress((value / 3) + 66);
                    lastUpdateTime = System.currentTimeMillis();
                } else {
                    onUpgradeFailed(value);
                }
                break;
            // Code 10 is the final result: a negative value fails the upgrade. Otherwise the row
            // is marked as latest, and only when the dialog is showing are the timeout task
            // stopped, the device's upgrade state set to 0, the upgrade files deleted and success
            // shown.
            case 10:
                if (value < 0) {
                    onUpgradeFailed(value);
                } else {
                    updateIpcItem.setRightText(FunSDK.TS("already_latest"));
                    isLatestVersion = true;
                    if (updater.isShowing()) {
                        handler.removeCallbacks(timeoutTask);
                        DataCenter.getInstance().setUpgradeState(getDevId(), 0);
                        FileUtils.deleteFile(new File(MyApplication.UPGRADE_FILE_PATH));
                        updater.showSuccess(null);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpgradeFailed(int errorNo) {
        // The failure view gets a retry click that restarts the upgrade through startUpgradeWatch.
        // Removing timeoutTask stops the stall check, and the wake lock stays held.
        updater.showFailure(view -> bindRetryClick(view));
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    public void onUpgradeFinished() {
        updater.dismiss();
        releaseWakeLock();
    }

    // 升级超过两分钟没有进度则判定失败，否则每2秒检查一次
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // 120 * 1000 is 120000 ms. A stall longer than that fails the upgrade with code 1 and
            // stops the checks; otherwise the task posts itself again every 2000 ms.
            if (System.currentTimeMillis() - lastUpdateTime > 120 * 1000) {
                onUpgradeFailed(1);
            } else {
                handler.postDelayed(timeoutTask, 2000);
            }
        }
    };

    /**************************************** 更改osd文本 ****************************************/
    public final void setOsdText(String text) {
        osdText.setText(text);
        // 计算文本长度
        Paint paint = osdText.getPaint();
        float textLength = paint.measureText(text);
        // Rounds the width up to a multiple of 8 pixels. For example, 101.6 px gives (int) 101 and
        // a remainder of 5, so the width is (int)(101.6 + 3) = 104. A width of 96.4 px gives a
        // remainder of 0, so it is cut to 96.
        int resu = ((int) textLength) % 8;
        if (resu != 0) {
            osdText.setWidth((int) (textLength + 8 - resu));
        } else {
            osdText.setWidth((int) textLength);
        }
        osdText.requestLayout();
    }

    @Override
    public void onPlayerEventStart(PlayerEvent event) {

    }

    @Override
    public void onPlayerEventStop(PlayerEvent event) {

    }

    @Override
    public void onPlayerEventChanged(boolean isMobile4GType, PlayerEvent event) {

    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public boolean isImmersiveStatusBar() {
        return true;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Returning 0 means this screen handles no SDK results itself.
        return 0;
    }

    private void onRetryClicked(View view) {
        // A retry restarts the upgrade and the stall checks, but it does not show the dialog again
        // or take a new wake lock.
        startUpgradeWatch();
    }

    private void bindRetryClick(View label) {

        ClickUtils.setOnClick(label, view -> {
            this.onRetryClicked(view);
        });
    }

    public final void startUpgradeWatch() {
        presenter.startUpgrade();
        lastUpdateTime = System.currentTimeMillis();
        handler.postDelayed(timeoutTask, 2000);
    }

    @Override
    public void onCommandSuccess(String cmd) {
        getLoadingDialog().dismiss();
        // After a reboot or a reset, a spinner that cannot be cancelled stays up for 12 * 1000 =
        // 12000 ms. The app then goes back to MainActivity, found by its simple class name.
        if ("RebootDev".equals(cmd)) {
            getLoadingDialog().show(FunSDK.TS("Rebooting"));
            getLoadingDialog().setCancelable(false);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    ((MyApplication) getApplication()).backToActivity(MainActivity.class.getSimpleName());
                }

            }, 12 * 1000);
        } else if ("ResetConfig".equals(cmd)) {
            getLoadingDialog().show(FunSDK.TS("factory_settings_success_restart"));
            getLoadingDialog().setCancelable(false);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    ((MyApplication) getApplication()).backToActivity(MainActivity.class.getSimpleName());
                }

            }, 12 * 1000);
        }
    }

    public final void showRebootConfirm(boolean isReboot) {
        DialogUtils.showConfirmDialog(this,
                FunSDK.TS(isReboot ? "TR_Sure_To_Restart_Camera" : "reset_device"),
                view -> {
                    // The confirm callback sends "RebootDev" when isReboot is true and
                    // "ResetConfig" otherwise.
                    sendDeviceCommand(isReboot, view);
                },
                null);
    }

    @Override
    public void onConfigResult(boolean isSetting) {
        // The spinner closes whether the result came from a read or a write.
        getLoadingDialog().dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the task stops its self-reposting once the screen is gone. Releasing the wake
        // lock covers an upgrade that never reached onUpgradeFinished.
        handler.removeCallbacks(timeoutTask);
        releaseWakeLock();
        presenter.release();
    }

}
