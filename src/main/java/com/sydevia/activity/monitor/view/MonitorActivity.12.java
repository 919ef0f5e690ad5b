package com.sydevia.activity.monitor.view;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.cameralink.CameraLinkInitActivity;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import app.core.dialog.DialogUtils;
import core.app.feature.monitor.contract.MonitorView;
import core.app.feature.monitor.contract.ZoomView;
import app.core.presenter.MonitorPresenter;
import core.app.feature.monitor.presenter.ZoomController;
import core.app.light.BoxCameraBulbController;
import core.app.light.DoubleLightBoxCameraController;
import core.app.light.DoubleLightController;
import core.app.light.LightChangeListener;
import core.app.light.LightStateListener;
import core.app.light.MusicLightController;
import core.app.light.WhiteLightController;
import common.core.device.DeviceDataListener;
import app.core.listener.PanoramaListener;
import core.app.listener.PasswordChangeListener;
import app.core.listener.PlaybackActionListener;
import app.core.listener.PlaybackStateListener;
import app.core.listener.PlaybackTouchListener;
import app.xworld.monitor.PtzListener;
import app.xworld.listener.WindowSelectListener;
import core.app.monitor.ActivityTracker;
import app.core.monitor.ControlBarAnimator;
import app.core.monitor.OrientationHelper;
import core.app.monitor.StreamTipManager;
import app.main.player.PlayerControl;
import app.main.player.channel.ChannelPlayer;
import core.app.record.view.RecordPanel;
import app.log.AppLogger;
import app.core.utils.PasswordValidator;
import app.permission.BaseActivity2;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.event.model.PlayerEvent;
import app.alarm.record.util.helper.AlarmRecordUtil;
import app.device.wake.core.helper.DeviceWakeHelper;
import java.util.HashMap;
import java.util.Map;

public class MonitorActivity extends BaseActivity2 implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnWindowListener, PlaybackActionListener, AdapterView.OnItemSelectedListener,
        PlaybackTouchListener, PtzListener, PanoramaListener, CompoundButton.OnCheckedChangeListener,
        LightStateListener, LightChangeListener, WindowSelectListener, PlaybackStateListener,
        DeviceDataListener, MonitorView, View.OnLongClickListener, RecordPanel.Listener, ZoomView {
    public static final String TAG = MonitorActivity.class.getSimpleName();

    public ChannelPlayer[] channels; // 窗口数组
    public ImageView ivTopIcon;
    public MultiWinLayout multiWinLayout;
    public RelativeLayout.LayoutParams layoutParams;
    public ImageView ivSideIcon;
    public ButtonCheck btnAudio;
    public ButtonCheck btnStream;
    public RelativeLayout llFun;
    public CheckBox cbOption;
    public ImageView ivLensIcon;
    /**
     * Maps a device id to its channel index. A missing id makes updateZoom skip the channel step.
     */
    public Map<String, Integer> deviceIndexMap;
    public ButtonCheck btnCapture;
    public ButtonCheck btnRecord;
    public ConnectionReceiver connectionReceiver;
    public ButtonCheck btnTalk;
    public ButtonCheck btnAudioFull;
    public ButtonCheck btnStreamFull;
    public DeviceWakeHelper[] playerViews;
    public boolean isFocus;
    public ButtonCheck btnSetting;
    public TipView tipView;
    public TipView tipViewSecond;
    public ImageView pipImage;
    public PanoramaView panoramaView;
    public MonitorPresenter presenter;
    public XTitleBar titleBar;
    public ImageView ivFullIcon;
    public LinearLayout llTipContainer;
    public XMScaleSeekBar scaleSeekBar;
    public String[] deviceIds;
    public XMScaleVerticalSeekBar vertiscaleSeekbar;
    public ExtraSpinner<Integer> extraSensorSpinner;
    public LinearLayout llBottom;
    public MonitorBottomFragment bottomFragment;
    public OrientationHelper orientationHelper;
    public ControlBarAnimator rlWidget;
    public FishEyePlatformBean fishEyePlatformBean;
    public ZoomController zoomController;
    public SwitchFishEyeView switchFisheye;
    public HandleConfigData<Object> mHandleConfigData;
    public boolean isDeviceReady;
    public int viewModeInt = 1;         // 当前窗口模式
    public boolean fullScreen = false;  // 全屏标志
    public float aspectRatio = 4f / 3f; // 宽高比
    public final Handler handler = new Handler();
    public int width = 0;               // 显示宽
    public int height = 0;              // 显示高
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    /**
     * Starts at -1, so the stream tip, which needs 0, stays hidden until the index is set.
     */
    public int selectedIndex = -1;
    public int sceneSwitchFlag = 0;

    public final void updateZoom(String devId) {
        scaleSeekBar.setProgress(zoomController.getProgress());
        vertiscaleSeekbar.setProgress(zoomController.getProgress());
        // An id missing from deviceIndexMap ends the call after the seek bars have been updated.
        Integer chn = deviceIndexMap.get(devId);
        if (chn == null) {
            return;
        }
        // Only indices from 1 up to channels.length - 1 get a zoom scale here. Index 0 and
        // out-of-range indices are left unchanged.
        if (chn > 0 && chn < channels.length) {
            boolean isSupportScaleTwoLens = SharedPrefs.getInstance(this).getBoolean("SupportScaleTwoLens" + devId, false);
            boolean isSupportScaleThreeLens = SharedPrefs.getInstance(this).getBoolean("SupportScaleThreeLens" + devId, false);
            // If either lens flag is stored for this device, the channel's scale and mode are not
            // touched. Only the seek bars above are updated.
            if (!isSupportScaleTwoLens && !isSupportScaleThreeLens) {
                if (zoomController.getLensInfo() != null) {
                    int mudouleCount = zoomController.getLensCount();
                    // With n lenses the scale is (lensZoom + 1) / n; for example, lens zoom 3 with
                    // 2 lenses gives 2.0. Zoom mode is still applied when lens info is null.
                    if (mudouleCount > 0)
                        channels[chn].setZoomScale((zoomController.getLensZoom(mudouleCount) + 1f) / mudouleCount);
                    else
                        channels[chn].setZoomScale(zoomController.getZoom(mudouleCount) + 1f);
                }
                channels[chn].setZoomMode(zoomController.getZoomMode());
            }
        }
    }

    public final void saveSupportQuickReply(SystemFunctionBean bean) {
        if (bean != null) {
            // A null bean is ignored. The flag is stored per device id of the selected window.
            SharedPrefs.getInstance(this).putBoolean("SUPPORT_VOICE_REPLY" + deviceIds[multiWinLayout.getSelectedId()], bean.OtherFunction.SupportQuickReply);
        }
    }

    /*
     * 重置视图(停止监控)
     */
    public final void resetPlayers() {
        try {
            if (viewModeInt == 1) {
                // Copies deviceIds by playerViews index, so deviceIds must be at least as long as
                // playerViews.
                String[] seids = new String[playerViews.length];
                for (int i = 0; i < playerViews.length; i++) {
                    playerViews[i].release();
                    seids[i] = deviceIds[i];
                }
                AlarmRecordUtil.clearDevices(seids);
                // In mode 1 every wake helper is released first. A successful wake-up of the
                // selected one forces portrait and shows the dialog of helper 0.
                if (playerViews[multiWinLayout.getSelectedId()].wakeUp(callbackA)) {
                    orientationHelper.restorePortrait(this, true);
                    playerViews[0].showWakeDialog(this);
                }
            } else {
                String[] seids = new String[playerViews.length];
                for (int i = 0; i < playerViews.length; i++) {
                    playerViews[i].release();
                    seids[i] = deviceIds[i];
                }
                AlarmRecordUtil.clearDevices(seids);
                initLightControls();
            }
            doorLockMap.clear();
            // The pip is refreshed only while its image is visible.
            if (pipImage.getVisibility() == View.VISIBLE) {
                presenter.updatePip(deviceIds[multiWinLayout.getSelectedId()]);
            }
        } catch (Exception e) {
            // Any exception here skips the remaining steps, including clearing doorLockMap and the
            // pip update.
            e.printStackTrace();
        }
    }

    @Override
    public void onPtzZoomChanged(int vValue, boolean bStop) {
        channels[multiWinLayout.getSelectedId()].setPtzZoom(vValue, bStop);
    }

    public final void computeScaleFactors() {
        if (deviceIds != null && deviceIds.length > 0) {
            // Only the first device decides the square ratio, even in multi-window mode.
            boolean hasFishEyeConfig = hasFishEyeConfig(deviceIds[0], 0);
            if (hasFishEyeConfig) {
                aspectRatio = 1F;
            }
        }
        // When screenHeight is 0 or less, the adjustment is skipped and only the fisheye or
        // default ratio applies.
        int screenHeight = TimeUtils2.getScreenHeight(this);
        // 预览区域下方剩余高度不足屏高的 40% 时，按 60% 屏高重新计算宽高比
        if (screenHeight > 0) {
            float titleHeight = getResources().getDimension(com.cofe.iclear.R.dimen.title_height);
            // The result is truncated to int before being stored. Example: screenHeight 2000,
            // screenWidth 1080, title 150, ratio 4/3 gives a 810 px preview and 1040 px left over,
            // which is not below 800, so the ratio is kept.
            float errorWidthHeight = (int) (screenHeight - titleHeight - screenWidth / aspectRatio);
            if (errorWidthHeight < 0.4f * screenHeight) {
                // Continuing the example with a fisheye ratio of 1: the preview is 1080 px and 770
                // px is left over, which is below 800. The ratio becomes 1080 / (1200 - 150) ≈
                // 1.03, so height is about 1050.
                aspectRatio = screenWidth * 1.0f / (0.6f * screenHeight - titleHeight);
            }
        }
        // width is always reset to the full screen width, and height is derived from it.
        height = (int) ((float) (width = screenWidth) / aspectRatio);
    }

    @Override
    public void onResetPanorama() {
        panoramaView.reset();
    }

    public final void onChannelSelected(int index) {
        String devId = channels[index].getDevId();
        // The bottom fragment gets the new device id first, so its refresh at the end uses it.
        bottomFragment.setDevId(devId);
        applyAbilityBg(devId, 0);
        // Stream type 1 maps to button value 0, and every other type to 1, on both buttons.
        if (channels[index].getStreamType() == 1) {
            btnStream.setBtnValue(0);
            btnStreamFull.setBtnValue(0);
        } else {
            btnStream.setBtnValue(1);
            btnStreamFull.setBtnValue(1);
        }
        // System functions are loaded only when the play state is 0.
        if (channels[index].getPlayState() == 0) {
            loadSystemFunction(devId);
        }
        refreshDisplayMode(index);
        refreshTitleBar(index);
        selectChannel(index);
        bottomFragment.refreshViews();
    }

    @Override
    public void onPlayStarted(MsgContent content) {
        for (ChannelPlayer channel : channels) {
            SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(channel.getDevId());
            // 本地密码不合规时提示修改密码
            if (content.sender == channel.getHandle()
                    && !PasswordValidator.isPasswordValid(this, FunSDK.DevGetLocalPwd(channel.getDevId()), false)
                    && PasswordValidator.needsPasswordCheck(this, channel.getDevId())
                    && info != null && !info.isSharedDev() && channel.needsPwdCheck()
                    && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(channel.getDevId()))) {
                // Playback stops before the dialog opens. Cancelling resumes it, while a new
                // password goes through refreshDeviceInfo. The rest of this iteration still runs
                // for the stopped channel.
                channel.stopPlay();
                DialogUtils.showModifyPasswordDialog(this, info, new PasswordChangeListener() {
                    @Override
                    public void onChanged(String devId, String devPwd) {
                        MonitorActivity.refreshDeviceInfo(MonitorActivity.this, devId, devPwd);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        channel.resumePlay();
                    }
                });
            }
            // Runs for every channel each time any channel starts, not only for the sender.
            if (viewModeInt == 4) {
                channel.setFullInfoVisible(false);
            } else {
                channel.setFullInfoVisible(true);
            }
            if (content.sender == channel.getHandle()) {
                queryDeviceOemIds(channel.getDevId());
                // 按设备能力选择灯光控制
                if (FunSDK.GetDevAbility(channel.getDevId(), "OtherFunction/SupportCameraWhiteLight") > 0) {
                    AppLogger.debug(TAG, "\u652f\u6301\u57fa\u7840\u767d\u5149\u706f");
                    SharedPrefs.getInstance(getApplication()).putInt(channel.getDevId() + "_WhiteLight", 1);
                    // Only the first matching ability in this chain chooses the controller. The
                    // preference keys differ in shape, some with a leading underscore and some
                    // without, so readers must use exactly these strings.
                    if (FunSDK.GetDevAbility(channel.getDevId(), "OtherFunction/SupportDoubleLightBulb") > 0) {
                        AppLogger.debug(TAG, "\u652f\u6301\u53cc\u5149      " + channel.getDevId());
                        SharedPrefs.getInstance(getApplication()).putInt(channel.getDevId() + "_support_double_light", 1);
                        channel.setLightController(new DoubleLightController(this, channel.getDevId()));
                    } else if (FunSDK.GetDevAbility(channel.getDevId(), "OtherFunction/SupportDoubleLightBoxCamera") > 0) {
                        AppLogger.debug(TAG, "\u652f\u6301\u53cc\u5149\u67aa\u673a   " + channel.getDevId());
                        SharedPrefs.getInstance(getApplication()).putInt(channel.getDevId() + "SupportDoubleLightBoxCamera", 1);
                        channel.setLightController(new DoubleLightBoxCameraController(this, channel.getDevId()));
                    } else if (FunSDK.GetDevAbility(channel.getDevId(), "OtherFunction/SupportMusicLightBulb") > 0) {
                        AppLogger.debug(TAG, "\u652f\u6301\u97f3\u4e50\u706f     " + channel.getDevId());
                        SharedPrefs.getInstance(getApplication()).putInt(channel.getDevId() + "support_music_light", 1);
                        channel.setLightController(new MusicLightController(this, channel.getDevId()));
                    } else if (FunSDK.GetDevAbility(channel.getDevId(), "OtherFunction/SupportBoxCameraBulb") > 0) {
                        AppLogger.debug(TAG, "\u652f\u6301\u5ead\u9662\u53cc\u5149\u706f     " + channel.getDevId());
                        SharedPrefs.getInstance(getApplication()).putInt(channel.getDevId() + "SupportBoxCameraBulb", 1);
                        channel.setLightController(new BoxCameraBulbController(this, channel.getDevId()));
                    } else {
                        AppLogger.debug(TAG, "\u652f\u6301\u767d\u5149\u706f     " + channel.getDevId());
                        channel.setLightController(new WhiteLightController(this, channel.getDevId()));
                    }
                } else if (FunSDK.GetDevAbility(channel.getDevId(), "OtherFunction/LP4GSupportDoubleLightSwitch") > 0
                        || FunSDK.GetDevAbility(channel.getDevId(), "AlarmFunction/IntellAlertAlarm") > 0
                        || FunSDK.GetDevAbility(channel.getDevId(), "OtherFunction/SupportLowPowerDoubleLightToLightingSwitch") > 0) {
                    AppLogger.debug(TAG,
                            "\u652f\u6301\u4f4e\u529f\u8017\u8bbe\u5907\u706f\u5149\u80fd\u529b / \u652f\u6301\u5355\u54c1\u667a\u80fd\u8b66\u6212 / \u5ead\u9662\u706f\u7167\u660e\u5f00\u5173   "
                            + channel.getDevId());
                    // Without the white-light ability, any of these three abilities gives a
                    // WhiteLightController built with false. Other devices get no controller here.
                    channel.setLightController(new WhiteLightController(this, channel.getDevId(), false));
                }
                // The stream tip is shown only in mode 1, with selectedIndex 0, and once per
                // device. In full screen it follows the full-screen stream button.
                if (viewModeInt == 1) {
                    switchFisheye.setFishShow(channel.getDevId(), channel.getChannel());
                    if (selectedIndex == 0) {
                        if (!StreamTipManager.getInstance().isTipShown(channel.getDevId())) {
                            if (fullScreen) {
                                if (btnStreamFull.getBtnValue() == 1) {
                                    tipViewSecond.show(10000L);
                                    tipView.setVisibility(View.GONE);
                                } else {
                                    tipView.setVisibility(View.GONE);
                                    tipViewSecond.setVisibility(View.GONE);
                                }
                            } else if (btnStream.getBtnValue() == 1) {
                                tipView.show(10000L);
                                tipViewSecond.setVisibility(View.GONE);
                            } else {
                                tipView.setVisibility(View.GONE);
                                tipViewSecond.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        tipView.setVisibility(View.GONE);
                        tipViewSecond.setVisibility(View.GONE);
                    }
                }
                // A stored value of 0, also the default when nothing is stored, sends the
                // FishEyePlatform request. A value of 1 attaches the device listener, and any
                // other value does neither.
                if (SharedPrefs.getInstance(getApplication()).getInt(channel.getDevId() + "_LedAbility", 0) == 0) {
                    FunSDK.DevCmdGeneral(getUserId(), channel.getDevId(), 1360, "FishEyePlatform", 1024, 8000,
                            HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0, channel.getHandle());
                } else if (SharedPrefs.getInstance(getApplication()).getInt(channel.getDevId() + "_LedAbility", 0) == 1) {
                    AppLogger.debug(TAG, "\u652f\u6301\u9c7c\u773c\u706f\u6ce1");
                    ensureDeviceListener(channel);
                }
                updateLayout();
                FunSDK.DevGetConfigByJson(getUserId(), channel.getDevId(), "SystemInfo", 1024, -1, 8000, channel.getHandle());
                // Audio and stream buttons are only synced for the channel in the selected window.
                if (channels[multiWinLayout.getSelectedId()].equals(channel)) {
                    if (!isTwoWayTalking()) {
                        // Sound follows the audio button of the current screen mode and is left
                        // alone during two-way talk.
                        if (fullScreen ? btnAudioFull.getBtnValue() == 0 : btnAudio.getBtnValue() == 0) {
                            channel.muteAudio();
                        } else {
                            channel.playAudio();
                        }
                    }
                    // Stream type 0 forces both buttons to 1 and type 1 forces both to 0, keeping
                    // the pair in step. Other types leave the buttons as they are.
                    if (channel.getStreamType() == 0) {
                        if (channel.isUltraHd()) {
                            btnStream.setSelectedBg(com.cofe.iclear.R.drawable.uhd);
                            btnStreamFull.setSelectedBg(com.cofe.iclear.R.drawable.uhd);
                        } else {
                            btnStream.setSelectedBg(com.cofe.iclear.R.drawable.hd);
                            btnStreamFull.setSelectedBg(com.cofe.iclear.R.drawable.hd);
                        }
                        if (btnStream.getBtnValue() != 1 || btnStreamFull.getBtnValue() != 1) {
                            btnStream.setBtnValue(1);
                            btnStreamFull.setBtnValue(1);
                        }
                    } else if (channel.getStreamType() == 1
                            && (btnStream.getBtnValue() != 0 || btnStreamFull.getBtnValue() != 0)) {
                        btnStream.setBtnValue(0);
                        btnStreamFull.setBtnValue(0);
                    }
                }
                // Low-power devices switch to low-power mode with keep-alive mode 1 on every
                // start.
                if (AlarmRecordUtil.isLowPowerDevice(DataCenter.getInstance().getDeviceType(channel.getDevId()))) {
                    channel.setLowPowerMode(true);
                    channel.setKeepAliveMode(1);
                }
                DeviceWakeHelper[] wakeHelpers = playerViews;
                if (wakeHelpers != null && wakeHelpers.length > 0 && wakeHelpers[0] != null) {
                    wakeHelpers[0].setCallback(batteryCallBack);
                    playerViews[0].startListening();
                }
                // This is overwritten on every matching start, so the last started channel decides
                // isDeviceReady.
                isDeviceReady = bindChannelWindow(channel.getDevId(), channel);
                // 新添加的枪球联动设备提示进行联动设置
                if (SharedPrefs.getInstance(this).getBoolean("is_wifi_added" + channel.getDevId(), false)
                        && FunSDK.GetDevAbility(channel.getDevId(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                    // Both buttons clear the flag, so the linkage prompt appears only once per
                    // device.
                    DialogUtils.showTwoButtonDialog(this, FunSDK.TS("TR_Camera_linkage_tips"), FunSDK.TS("later_on"), FunSDK.TS("ok"),
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SharedPrefs.getInstance(MonitorActivity.this).putBoolean("is_wifi_added" + channel.getDevId(), false);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SharedPrefs.getInstance(MonitorActivity.this).putBoolean("is_wifi_added" + channel.getDevId(), false);
                            DataCenter.getInstance().setCurrentDevId(channel.getDevId());
                            MonitorActivity.this.startActivity(new Intent(MonitorActivity.this,
                                    CameraLinkInitActivity.class));
                        }
                    });
                }
            }
        }
        // This runs for the selected device no matter which channel started.
        loadSystemFunction(deviceIds[multiWinLayout.getSelectedId()]);
        if (viewModeInt == 1) {
            presenter.updatePip(deviceIds[multiWinLayout.getSelectedId()]);
            updatePipState();
        }
        if (!fullScreen && llFun.getVisibility() != View.VISIBLE) {
            setViewVisibility(com.cofe.iclear.R.id.ll_split_fun, View.VISIBLE);
        }
        PlayerControl playerControl = getChannelView(0);
        if (playerControl != null && playerControl.hasBatteryLayout()) {
            ViewGroup batteryView = playerControl.getBatteryLayout();
            if (batteryView != null) {
                ViewGroup batteryLayout = (ViewGroup) findViewById(com.cofe.iclear.R.id.ll_battery_layout);
                if (batteryLayout != null) {
                    // Each layout is padded by the other's position, so the page battery bar and
                    // the player battery view line up.
                    batteryLayout.setPadding(0, batteryView.getTop(), 0, 0);
                    batteryView.setPadding(0, batteryLayout.getHeight(), 0, 0);
                }
            }
        }
        ActivityTracker.getInstance().register(this);
    }

    public final void startChannelAnimation(int index, ChannelPlayer channel) {
        // The index must be valid for streamIcons, and a null channel is ignored.
        if (index < 0 || index >= streamIcons.length || channel == null) {
            return;
        }

        channel.setStreamIcon(streamIcons[index]);

        rlWidget.bind(channel.getControlBar(), com.cofe.iclear.R.anim.top_in, com.cofe.iclear.R.anim.top_out);
        rlWidget.setAutoHide(true);
        // The control bar hides itself 5 seconds after it is shown.
        rlWidget.setHideSeconds(5);
        rlWidget.start();
    }

    /**
     * The empty overrides below are required by the implemented interfaces and deliberately do
     * nothing.
     */
    @Override
    public void onEventStart(PlayerEvent event) {}

    @Override
    public void onEventStop(PlayerEvent event) {}

    @Override
    public void onEventResult(boolean success, PlayerEvent event) {}

    @Override
    public void onSwitchChanged(boolean isOn) {}

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onWindowTouch(View view, MotionEvent event) {}

    @Override
    public void onNothingSelected(AdapterView<?> view) {}

    @Override
    public void onPageChanged(int position) {}

    @Override
    public void onDataReceived(int cmdId, int length, byte[] data) {}

    /**
     * Watches the system auto-rotate setting and applies changes on the activity handler.
     */
    public class RotationObserver extends ContentObserver {
        public ContentResolver resolver;

        public RotationObserver(Handler handler) {
            super(handler);
            resolver = getContentResolver();
        }

        public void registerObserver() {
            // false: only this exact setting URI triggers onChange, not its descendants.
            resolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false,
                    this);
        }

        public void unregisterObserver() {
            resolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The handler was created with the activity, so the UI work below runs on its thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Any state other than 1 is treated as auto-rotate off.
                    if (OrientationHelper.getAutoRotateState() == 1) {
                        getMonitorHelper(MonitorActivity.this).enableAutoRotate(MonitorActivity.this);
                    } else {// 关闭自动旋转时恢复竖屏并退出全屏
                        getMonitorHelper(MonitorActivity.this).restorePortrait(MonitorActivity.this, true);
                        setFullScreen(MonitorActivity.this, false);
                        releaseChannels(MonitorActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Restarts playback when connectivity changes while this activity is on top.
     */
    public class ConnectionReceiver extends BroadcastReceiver {
        public boolean firstFlag = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while another activity is on top are dropped, not deferred.
            if (!TimeUtils2.isTopActivity(context, MonitorActivity.class.getName())) {
                return;
            }

            // This clears every pending message on the shared activity handler, not just earlier
            // network runnables. A burst of broadcasts therefore runs only once, but a rotation
            // update posted just before is dropped as well.
            handler.removeCallbacksAndMessages(null);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager == null) {
                        return ;
                    }
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (activeNetwork != null) {
                        // The selected index is updated even on the first broadcast, which is
                        // otherwise ignored. firstFlag is only cleared when an active network
                        // exists, so a first broadcast with no network still shows the toast.
                        setSelectedIndex(MonitorActivity.this, activeNetwork.getType());
                        // 注册时收到的首次广播不处理
                        if (firstFlag) {
                            firstFlag = false;
                            return;
                        }
                        if (activeNetwork.isConnected() && activeNetwork.isAvailable()) {// 网络可用
                            // For a low-power device only channel 0 is stopped and the selected
                            // device is logged out. A sleeping device is woken and shown the wake
                            // dialog.
                            if (AlarmRecordUtil.isLowPowerDevice(getWindowSizes(MonitorActivity.this)[0])) {
                                getChannels(MonitorActivity.this)[0].stopPlay();
                                FunSDK.DevLogout(-1, getDeviceNames(MonitorActivity.this)
                                        [getMultiWinLayout(MonitorActivity.this).getSelectedId()], 0);

                                if (getPlaybackChannels(MonitorActivity.this) != null && getPlaybackChannels(MonitorActivity.this).length > 0
                                        && getPlaybackChannels(MonitorActivity.this)[0] != null) {
                                    if (getPlaybackChannels(MonitorActivity.this)[0].isDeviceSleeping()) {
                                        if (getPlaybackChannels(MonitorActivity.this)[0].wakeUp(getCallbackA(MonitorActivity.this))) {
                                            getMonitorHelper(MonitorActivity.this).restorePortrait(MonitorActivity.this, true);
                                            getPlaybackChannels(MonitorActivity.this)[0].showWakeDialog(MonitorActivity.this);
                                        }
                                    }
                                }
                            } else {
                                // 重新播放所有通道
                                for (ChannelPlayer value : getChannels(MonitorActivity.this)) {
                                    // Each channel is stopped and then started again, including
                                    // channels that were already playing.
                                    value.stopPlay();
                                    value.startPlay();
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
