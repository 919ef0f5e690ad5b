package com.sydevia.activity.wbs.view;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WiFiInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.xm.device.idr.entity.ElectCapacityBean;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;

import app.permission.BaseActivity2;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.alarm.record.util.helper.AlarmRecordUtil;
import app.lib.sdk.device.record.DevStateLog;
import app.main.callback.MonitorViewCallback;
import app.main.callback.MonitorWindowCallback;
import app.main.device.manager.DevicePlayManager;
import app.core.dialog.DialogUtils;
import app.main.feature.lens.contract.LensScaleView;
import app.core.feature.dialog.helper.DialogHelper;
import app.main.feature.preview.gesture.PlayerGestureHandler;
import app.main.feature.preview.fisheye.FishEyeController;
import app.preview.callback.PreviewView;
import app.core.listener.PlaybackActionListener;
import app.core.playback.PlaybackCaptureListener;
import app.core.listener.PlaybackModeListener;
import app.core.listener.PlaybackRecordListener;
import app.main.listener.PlaybackSeekListener;
import app.core.listener.PlaybackStateListener;
import app.core.listener.PlaybackTouchListener;
import app.main.play.DeviceInfoChecker;
import app.core.monitor.OrientationHelper;
import app.main.control.TalkManager;
import app.config.ability.AbilityChecker;
import app.core.monitor.ability.ChnCountLoader;
import app.main.play.helper.LiveSession;
import app.main.play.helper.SystemInfoLoader;
import app.main.play.helper.WifiInfoProvider;
import app.main.player.PlayerControl;
import app.main.player.RetryPassEvent;
import app.main.player.channel.ChannelPlayer;
import app.media.night.eye.control.NightEyeController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 监控预览和回放合并
 */
public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.BtnCheckChangedCallback,
        MultiWinLayout.OnWindowSelectListener,
        PlaybackStateListener,
        PlaybackTouchListener,
        PlaybackSeekListener, PlaybackCaptureListener, CompoundButton.OnCheckedChangeListener,
        MonitorViewCallback, MonitorWindowCallback, PlaybackRecordListener,
        PlaybackActionListener, PlaybackModeListener, PreviewView, View.OnLongClickListener, DevicePlayManager.Callback
        , AbilityChecker.Callback, ChnCountLoader.CloudServiceCheckListener, DeviceInfoChecker.Callback, LensScaleView,
        PlayerControl.OnPlayStateListener, SplitRelativeLayout.OnSplitWindowListener {
    public ChannelPlayer[] channelViews;
    public ExtraSpinner<Integer> extraSpinner;

    public MultiWinLayout multiWinLayout;

    public SplitRelativeLayout splitLayout;

    public int[] channelIds;
    public DevicePlayManager deviceManager;
    public AbilityChecker capabilityChecker;
    public WifiInfoProvider wifiInfoProvider;
    public OrientationHelper orientationHelper;
    public FishEyeController fishEyeController;
    public NightEyeController nightEyeContr;
    public LiveSession liveSession;

    public boolean isFullscreen;
    public boolean dialogShowing;

    public TextView titleText;
    public Button actionButton;

    public ImageView ivCaptureAction;
    public ImageView ivRecordAction;
    public ImageView ivExtraAction;

    public ButtonCheck audioCheck2;
    public boolean hasPlayed;

    public ButtonCheck btnFullView;

    public WindowManager.LayoutParams windowParams;
    public String[] devIds;
    public int[] devTypes;
    public int[] reviewHandles;

    public int splitMode = 4;

    public boolean autoRotate = true;
    public boolean isFullScreen2 = false;
    public boolean splitMode2;
    public int currentPage2 = 0;
    public String fromActivity = null;
    // 多目模式的相关配置帮助类
    public OPMultiChannelSplit multiChannelSplit;
    public BtnColorBK colorButton;
    public GeneralLocationBean locationBean;


    public boolean autoPlay = true;
    public DialogHelper scaleHelper;
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    public Handler delayHandler = new Handler();
    public HashMap<String, String> channelNames = new HashMap<>();
    /**
     * -1 means no pending channel. setWndCount receives pendingChannel >= 0 as its flag.
     */
    public int pendingChannel = -1;
    public List<Integer> selectedChannelList = new ArrayList<>();
    public String cachedText = "";

    public SwitchFishEyeView fishEyeView;
    public int fullScreenViewCount;
    public int currentWindowCount;
    public ButtonCheck alertButton;
    public XMScaleSeekBar horizontalZoomBar;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public FishEyePlatformBean fishEyePlatform;
    public PanoramaView panoramaView;
    public boolean fullscreenFlag;
    public WbsMonitorBottomFragment bottomFragment;

    public int lastSelectedIndex = -1;

    @Override
    public void onResume() {
        super.onResume();

        if (isFullscreen) {
            // Coming back from full screen releases state once, then clears the flag.
            releaseResources(); // 释放资源
            isFullscreen = false;
        }

        // Only the first device type and id decide recording. Recording started here is stopped in
        // onStop.
        boolean isEC20 = AlarmRecordUtil.isRecordType(devTypes[0]);
        if (isEC20) {
            AlarmRecordUtil.startRecord(devIds[0]);
        }

        if (fishEyeController != null) {
            fishEyeController.resume();
        }
        boolean isPositiveSitching = SharedPrefs.getInstance(this).getBoolean("isPositiveSitching", true);
        panoramaView.setPositiveSitching(isPositiveSitching);

        updateDeviceInfo(multiWinLayout.getSelectedId());
        // 跟随亮度
        boolean isAutoBrightnessOpen = SharedPrefs.getInstance(this).getBoolean("is_auto_brightest", false);
        if (isAutoBrightnessOpen) {
            // Auto-brightness maps the system brightness (0–255) to the window range 0–1 and adds
            // 0.1, capped at 1.0. For example, 204 gives 0.8 + 0.1 = 0.9, while 240 gives about
            // 1.04, which is clamped to 1.0.
            float cur = TimeUtils2.getScreenBrightness(this) / 255.0f + 0.1f;
            cur = Math.min(cur, 1.0f);
            windowParams.screenBrightness = cur;
            getWindow().setAttributes(windowParams);
        }

        if (bottomFragment != null) {
            // Talk always starts off on each resume, and the bottom panel is synced to that.
            audioCheck2.setBtnValue(0);
            bottomFragment.updateTalkState(audioCheck2.getBtnValue());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Restores system-controlled brightness so the override set in onResume does not outlive
        // the screen.
        windowParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(windowParams);
        // Drops every pending post on delayHandler, including the one-minute talk reminder, so it
        // cannot fire after the activity stops.
        delayHandler.removeCallbacksAndMessages(null);
        releaseAllWindows();
        bottomFragment.resetTalk();
        btnFullView.setBtnValue(0);
        channelViews[multiWinLayout.getSelectedId()].setTalkEnable(false);

        boolean isEC20 = AlarmRecordUtil.isRecordType(devTypes[0]);
        if (isEC20) {
            AlarmRecordUtil.stopRecord();
        }
        if (wifiInfoProvider != null){
            wifiInfoProvider.stop(devIds[0]);
        }
        super.onStop();
        DialogUtils.dismissAll();
        if (liveSession != null) {
            liveSession.release();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // PTZ controls work as press-and-hold. DOWN calls the setter with false, and UP or CANCEL
        // calls it with true. CANCEL is included so an interrupted gesture still sends the true
        // call. Normal and full-screen ids drive the selected window alike.
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.ptz_focus_far:
                    case R.id.ptz_focus_far_full:
                        channelViews[multiWinLayout.getSelectedId()].getPtzControl().setFocusFar(false);
                        return true;
                    case R.id.ptz_focus_near:
                    case R.id.ptz_focus_near_full:
                        channelViews[multiWinLayout.getSelectedId()].getPtzControl().setFocusNear(false);
                        return true;
                    case R.id.ptz_zoom_in:
                    case R.id.ptz_zoom_in_full:
                        channelViews[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(false);
                        return true;
                    case R.id.ptz_zoom_out:
                    case R.id.ptz_zoom_out_full:
                        channelViews[multiWinLayout.getSelectedId()].getPtzControl().setZoomOut(false);
                        return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                switch (v.getId()) {
                    case R.id.ptz_focus_far:
                    case R.id.ptz_focus_far_full:
                        channelViews[multiWinLayout.getSelectedId()].getPtzControl().setFocusFar(true);
                        return true;
                    case R.id.ptz_focus_near:
                    case R.id.ptz_focus_near_full:
                        channelViews[multiWinLayout.getSelectedId()].getPtzControl().setFocusNear(true);
                        return true;
                    case R.id.ptz_zoom_in:
                    case R.id.ptz_zoom_in_full:
                        channelViews[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(true);
                        return true;
                    case R.id.ptz_zoom_out:
                    case R.id.ptz_zoom_out_full:
                        channelViews[multiWinLayout.getSelectedId()].getPtzControl().setZoomOut(true);
                        return true;
                }
        }
        // Unhandled ids and other actions are not consumed.
        return false;
    }

    /**
     * Clears the playing flag and applies the parameter even when the index falls outside the
     * range. The result is true only for an index above 0 and below windowHandles.length.
     */
    public final boolean bindChannelToWindow(String deviceId, ChannelPlayer cameraHandle) {
        if (deviceManager == null) return false;
        deviceManager.setPlaying(deviceId, false);
        int winIdx = deviceManager.indexOf(deviceId);
        applyPrimaryParam(winIdx, cameraHandle);
        return winIdx > 0 && winIdx < windowHandles.length;
    }


    @Override
    public void checkWirelessPairing(int winIndex) {
        // channelViews[winIndex] is read here, before the null and length checks below, so
        // winIndex must already be a valid window index.
        SDBDeviceInfo dev = DataCenter.getInstance().getDevInfo(channelViews[winIndex].getDevId());
        if (dev == null) {
            return;
        }
        // The pairing guide opens only for play type 1, outside full screen, and when the device
        // ability value is exactly 1. Without config-modify permission, a toast is shown instead.
        if (channelViews != null && winIndex < channelViews.length
                && channelViews[winIndex].getPlayType() == 1 && !isFullScreen2
                && FunSDK.GetDevAbility(channelViews[winIndex].getDevId(),
                "OtherFunction/SupportAPPCtrlWifiNVRPairIPC") == 1) {
            if (dev.hasPermissionModifyConfig()) {
                turnToActivity(WirelessPairingGuideActivity.class);
            } else {
                Toast.makeText(this, FunSDK.TS("TR_No_Permission_Hint"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 更新变焦条和画中画按钮的显示/隐藏状态
     */
    public final void updateFocusControls() {
        // Zoom bars and picture-in-picture are offered only in live view.
        if (!isLive()) {
            horizontalZoomBar.setVisibility(View.GONE);
            verticalScaleSeekBar.setVisibility(View.GONE);
            setViewVisibility(R.id.iv_show_pip, View.GONE);
            return;
        }

        String devid = channelViews[multiWinLayout.getSelectedId()].getDevId();
        int channelIndex = channelViews[multiWinLayout.getSelectedId()].getChannel();
        // Lens flags are stored per device and channel under a key of prefix + devId + channel
        // index, for example "MultiLensTwoSensor" + devid + 0.
        boolean isTowSensor = SharedPrefs.getInstance(this).getBoolean("MultiLensTwoSensor" + devid + channelIndex, false);
        //获取是否是三摄
        boolean isThreeSensor = SharedPrefs.getInstance(this).getBoolean("MultiLensThreeSensor" + devid + channelIndex, false);
        boolean hasTwoScaleAbility = SharedPrefs.getInstance(this).getBoolean("SupportScaleTwoLens" + devid + channelIndex, false);
        boolean hasThreeScaleAbility = SharedPrefs.getInstance(this).getBoolean("SupportScaleThreeLens" + devid + channelIndex, false);
        boolean hasScaleAbility = hasTwoScaleAbility || hasThreeScaleAbility;
        if (hasScaleAbility) {
            // Two lenses win whenever the two-sensor flag or the two-lens scale ability is set.
            // Three lenses are chosen only when the three-lens ability is the sole one.
            if (isTowSensor || hasTwoScaleAbility) {
                scaleHelper.setLensCount(2);
            } else {
                scaleHelper.setLensCount(3);
            }
            String[] items = {FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
            // values must stay index-aligned with items: 0, 1 and 2 select lenses, and -1 closes
            // the picture-in-picture.
            Integer[] values = {0, 1, -1};
            // The sub count is reset only while the bars are hidden, so a scale bar already on
            // screen keeps its current ticks: 7 for two lenses, 19 for three.
            if (horizontalZoomBar.getVisibility() != View.VISIBLE && verticalScaleSeekBar.getSubCount() != 0) {
                horizontalZoomBar.setSubCount(7);
                verticalScaleSeekBar.setSubCount(7);
            }
            scaleHelper.setMaxScale(18);
            if (scaleHelper.getLensCount() == 3) {
                items = new String[]{FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Middle_Focus"),
                        FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
                values = new Integer[]{0, 1, 2, -1};
                if (horizontalZoomBar.getVisibility() == View.VISIBLE || verticalScaleSeekBar.getVisibility() == View.VISIBLE) {

                } else {
                    horizontalZoomBar.setSubCount(19);
                    verticalScaleSeekBar.setSubCount(19);
                }
            }

            // 暗黑主题
            extraSpinner.setIsDarkMode(true);
            extraSpinner.initData(items, values, R.layout.adapter_extra_sensor_item);
            // Full screen uses the vertical bar, and the normal layout uses the horizontal one.
            if (isFullScreen2){
                verticalScaleSeekBar.setVisibility(View.VISIBLE);
            }else {
                horizontalZoomBar.setVisibility(View.VISIBLE);
            }
            int nLensType = channelViews[multiWinLayout.getSelectedId()].getLensType();
            // The picture-in-picture button is hidden when the lens type is non-zero or the extra
            // layout is already showing.
            if ((nLensType != 0 || findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE)) {
                setViewVisibility(R.id.iv_show_pip, View.GONE);
            }

            scaleHelper.update(devid, nLensType, channelIndex);
        } else {
            horizontalZoomBar.setVisibility(View.GONE);
            verticalScaleSeekBar.setVisibility(View.GONE);
            setViewVisibility(R.id.iv_show_pip, View.GONE);
        }
    }

    public final void loadChannelInfo(final String devId2) {
        // Only indices between the channel of the first view and the channel of the last view are
        // queried. Both ends are inclusive.
        for (int i = 0; i < channelIds.length; i++) {
            if (i < channelViews[0].getChannel() || i > channelViews[channelViews.length - 1].getChannel())
                continue;
            capabilityChecker.check(devId2, i, "ChannelSystemFunction", true);
            capabilityChecker.check(devId2, i, "SystemFunction", true);
            SystemInfoLoader.getInstance().load(devId2, i, new SystemInfoLoader.OnSystemInfoListener() {
                @Override
                public void onSystemInfo(int i, SystemInfoBean systemInfoBean) {
                    // A result refreshes the bottom panel only when its index matches the selected
                    // window. Results for other windows are ignored.
                    if (i == getMultiWinLayout(WbsMonitorActivity.this).getSelectedId() && systemInfoBean != null) {
                        getBottomFragment(WbsMonitorActivity.this).refreshSystemInfo();
                    }
                }
            });
        }
    }

    /**
     * 重试密码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverRetryPass(RetryPassEvent evt) {
        // The event is logged before the empty check, so empty ids are logged too.
        DevStateLog.log(evt.getDevId());
        if (TextUtils.isEmpty(evt.getDevId())) {
            return;
        }

        if (devIds != null && devIds.length > 0) {
            // Events for any device other than the first one are ignored.
            if (!evt.getDevId().equals(devIds[0])) return;
            if (!AlarmRecordUtil.isRecordType(devTypes[0])) {
            }
        }
    }

    @Override
    public void setMuted(boolean muted) {
        audioCheck2.setVisibility(muted ? View.VISIBLE : View.GONE);
    }

    public final void refreshDevice(String deviceId){
        if (TextUtils.isEmpty(deviceId)) return;
        // Any exception stops the remaining steps in this order (channel info, callbacks, focus
        // controls) without crashing the screen.
        try {
            loadChannelInfo(deviceId);
            registerCallbacks();
            updateFocusControls();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final ChannelPlayer createChannelHandle(String devName, int index, int windowOffset, int partitionMode) {
        ChannelPlayer handler;
        // partitionMode is passed on only when reviewHandles exists. Otherwise it is ignored.
        if (reviewHandles != null) {
            handler = new ChannelPlayer(this, 1, devName, index, windowOffset, partitionMode);
        } else {
            handler = new ChannelPlayer(this, 1, devName, index, windowOffset);
        }
        handler.setMultiSplit(splitMode2, pendingChannel);

        if (splitMode2 && multiChannelSplit != null) {
            handler.setSplitChannel(multiChannelSplit.getSplitChannel());
        }

        handler.setPlayStateListener(this);
        handler.setPlayTouchListener(this);
        handler.setSeekListener(this);
        handler.setCaptureListener(this);
        handler.setRecordListener(this);
        handler.setActionListener(this);
        handler.setModeListener(this);
        handler.setPreviewView(this);
        handler.setGestureHandler(new PlayerGestureHandler(this, handler));
        handler.setTalkListener(new TalkManager.OnTalkListener() {
            @Override
            public void onTalkResult(int i) {
                // Talk result 17 means the connection was created, and 18 means it failed.
                if (i == 17) {
                    if (AlarmRecordUtil.isRecordType(getDevTypes(WbsMonitorActivity.this)[0])) {
                        // For record-type devices, any earlier reminder is cleared first so at
                        // most one 60000 ms (one minute) reminder is pending. This also clears any
                        // other post on delayHandler.
                        getDelayHandler(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
                        getDelayHandler(WbsMonitorActivity.this).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                        .getSelectedId()].isTalking()) {
                                    Toast.makeText(getApplicationContext(), FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG).show();
                                }
                            }
                        }, 60000);
                    }
                    Log.d(getTag(), "对讲创建连接成功");
                    Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
                    // The vertical margin of 0.15 lifts the toast to 15% of the screen height
                    // above the bottom.
                    toast.setMargin(0, (float) 0.15);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                } else if (i == 18) {
                    Log.d(getTag(), "对讲创建连接失败");
                    Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
                    toast.setMargin(0, (float) 0.15);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                    // On failure, talk is closed and the talk UI and buttons are reset so they do
                    // not show a talking state.
                    getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                            .getSelectedId()].closeTalk();

                    getBottomFragment(WbsMonitorActivity.this).resetTalk();
                    getBtnMute(WbsMonitorActivity.this).setBtnValue(0);
                    getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                            .getSelectedId()].setTalkEnable(false);
                    if (AlarmRecordUtil.isRecordType(getDevTypes(WbsMonitorActivity.this)[0])) {
                        getDelayHandler(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
                        getBtnPreview(WbsMonitorActivity.this).setBtnValue(0);
                        getBtnSnapshot(WbsMonitorActivity.this).setBtnValue(0);
                        getBtnMute(WbsMonitorActivity.this).setBtnValue(0);
                        getBottomFragment(WbsMonitorActivity.this).resetTalk();
                        getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                .getSelectedId()].setTalkEnable(false);
                        getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                .getSelectedId()].setTalkOpened(false);
                    }
                }
            }

            @Override
            public void onSessionResult(int sessionType, int errorCode) {
                switch (sessionType) {
                    case 1: {
                        // Only session type 1 with code 17 marks talk as opened. Other types and
                        // codes are ignored.
                        if (errorCode == 17) {
                            getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()].setTalkOpened(true);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onTalkClosed(int sessionType) {
            }
        });
        return handler;
    }

    @Override
    public void onZoomFinished(String devId, float posY, boolean isRecover) {
        // Acts only when this screen showed the loading dialog. The flag is then cleared, so
        // repeated callbacks do nothing.
        if (dialogShowing) {
            getLoadingDialog().dismiss();
            if (isRecover) {
                applyStreamConfig();
            }
            dialogShowing = false;
        }
    }

    /**
     * 应用分屏或窗口布局的变化
     */
    public void applySplitLayout() {
        if (multiChannelSplit != null) {
            // Stores the window count in the split helper so restoreSplitLayout can read it back.
            multiChannelSplit.setSplitWinType(fullScreenViewCount);
        }
        if (fullscreenFlag)
            currentWindowCount = fullScreenViewCount;

        if (splitLayout != null) {
            splitLayout.setWndCount(fullScreenViewCount, pendingChannel >= 0);
        }

        // With auto-rotate on, the split layout is hidden.
        if (autoRotate) {
            if (splitLayout != null)
                splitLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 恢复分屏或窗口布局的变化
     */
    public void restoreSplitLayout() {
        if (multiChannelSplit != null) {
            fullScreenViewCount = multiChannelSplit.getSplitWinType();
        }

        if (splitLayout != null) {
            splitLayout.setVisibility(View.VISIBLE);
        }

        if (splitLayout != null) {
            // While a channel is pending (index 0 or above), controls are disabled and the window
            // count is applied after a delay. Otherwise it is applied at once with controls
            // enabled.
            if (pendingChannel >= 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVideoControlEnabled(false);
                        getSplitLayout(WbsMonitorActivity.this).setWndCount(getWindowMode(WbsMonitorActivity.this),
                                getPendingChannel(WbsMonitorActivity.this) >= 0);
                    }
                }, 2000);
            } else {
                setVideoControlEnabled(true);
                splitLayout.setWndCount(fullScreenViewCount, pendingChannel >= 0);
            }
        }

        // A single window needs no split layout.
        if (fullScreenViewCount == 1 && splitLayout != null) {
            splitLayout.setVisibility(View.GONE);
        }else {
            splitLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 释放资源
     */
    public final void releaseResources() {
        try {
            // Split mode 1 re-enables orientation handling. Any exception is swallowed so onResume
            // can continue.
            if (splitMode == 1) {
                orientationHelper.enable(this, true);
            }

            setupWhiteLight();
            doorLockMap.clear();
            if (ivCaptureAction.getVisibility() == View.VISIBLE) {
                // devIds is indexed by window id here, so it must hold an entry for the selected
                // window.
                fishEyeController.refresh(devIds[multiWinLayout.getSelectedId()]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void modifyDevicePassword(String devId, String newPwd) {
        // The new password is stored in channelNames before the device replies.
        channelNames.put(devId, newPwd);
        // The new and the current local password are both MD5-encoded by the SDK, matching
        // EncryptType "MD5".
        String cryptedAdminNewPwd = FunSDK.DevMD5Encrypt(newPwd);
        String cryptedAdminOldPwd = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(devId));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EncryptType", "MD5");
            jsonObject.put("NewPassWord", cryptedAdminNewPwd);
            jsonObject.put("PassWord", cryptedAdminOldPwd);
            jsonObject.put("SessionID", "0x" + Integer.toHexString(1));
            jsonObject.put("UserName", "admin");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getLoadingDialog().show();
        // Timeout is 5000 ms. devId.hashCode() is passed as the sequence value so the reply can be
        // tied to this device.
        FunSDK.DevSetConfigByJson(getHandlerId(), devId, "ModifyPassword", jsonObject.toString(),
                -1, 5000, devId.hashCode());
    }

    @Override
    public void setChannelEnabled(int chnIndex, boolean status) {
        channelViews[multiWinLayout.getSelectedId()].setChannelState(chnIndex, status);
    }

    /**
     * 更新WiFi信号和电量信息
     * @param index 窗口序号
     */
    public final void updateWifiSignal(int index) {
        // Returns early for an index beyond devIds or before the provider exists.
        // channelViews[index] is also read, so it must be at least as long.
        if (index >= devIds.length || wifiInfoProvider == null) return;
        try {
            WiFiInfoBean wiFiInfo = wifiInfoProvider.getWifiInfo(index);
            if (wiFiInfo != null) {
                applySecondaryParam(wiFiInfo.getLevel(), channelViews[index]);
            }
            ElectCapacityBean elect = wifiInfoProvider.getElectCapacity(index);
            if (elect != null) {
                // An electable value of 3 or more shows no battery. A value of 1 passes true to
                // showBattery, and 0 or 2 pass false.
                if(elect.getElectable() >= 3) return;
                boolean elePlay = elect.getElectable() == 1;
                channelViews[index].showBattery(elePlay, elect.getLevel(), elect.getPercent());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
