package com.sydevia.activity.wbs.view;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import app.permission.BaseActivity2;
import app.base.util.SharedPrefs;
import app.core.cache.DeviceCache;
import app.core.control.OnPtzListener;
import app.core.control.OnVideoListener;
import app.core.device.EventDispatcher;
import app.core.monitor.OrientationHelper;
import core.app.device.WakeUpChecker;
import app.config.ability.AbilityChecker;
import app.core.device.channel.ChannelLoader;
import app.core.device.channel.ChannelStateCache;
import app.core.monitor.ability.ChnCountLoader;
import app.core.feature.preview.alarm.AlarmPreviewer;
import app.preview.callback.PreviewView;
import app.core.feature.scale.event.OnItemEvent;
import app.core.feature.dialog.helper.DialogHelper;
import app.core.playback.OnDeviceEventListener;
import app.core.listener.PlaybackActionListener;
import app.core.playback.PlaybackControlListener;
import common.app.listener.PlaybackEventListener;
import app.main.listener.PlaybackSeekListener;
import app.core.listener.PlaybackStateListener;
import app.core.listener.PlaybackTouchListener;
import app.main.player.PlayerControl;
import app.core.player.channel.ChannelInfo;
import app.main.player.channel.ChannelPlayer;
import app.core.presenter.WbsPresenter;
import app.core.touch.gesture.VideoGestureListener;
import app.alarm.record.util.helper.AlarmRecordUtil;
import app.text.DevNameUtils;
import app.view.loading.LoadingUtil;
import com.cofe.iclear.R;
import com.lib.DevSDK;
import com.lib.FunSDK;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.bean.multi.AVEncMultiChannelEncode;
import com.lib.sdk.bean.multi.MultiChannel;
import com.lib.sdk.entity.ResolutionInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.service.push.AlarmPushService;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import java.util.HashMap;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.OnCheckListener, MultiWinLayout.OnWinListener, PlaybackActionListener, PlaybackTouchListener, PlaybackSeekListener, PlaybackControlListener, CompoundButton.OnCheckedChangeListener, OnPtzListener, OnVideoListener, OnDeviceEventListener, PlaybackStateListener, PlaybackEventListener, PreviewView, View.OnLongClickListener, VideoGestureListener.Callback, AbilityChecker.Callback, ChnCountLoader.CloudServiceCheckListener, EventDispatcher.Listener, OnItemEvent, PlayerControl.OnPlayListener, SplitRelativeLayout.OnSplitListener {

    public ChannelPlayer[] channelViews;
    public MultiWinLayout multiWinLayout;
    public boolean[] channelChecked;
    public ButtonCheck manualButton;
    public ButtonCheck audioButton;
    /*各通道是否为主码流*/
    public Map<String, Boolean> boolStates;
    public BroadcastListener connectionReceiver;
    public RotationObserver rotationObserver;
    public int[] reviewHandles; /*回放界面传来的窗口句柄值*/
    public boolean splitMode2;
    public ButtonCheck alertButton;
    public ButtonCheck btnGSensor;
    public ButtonCheck btnFullView;
    /*全景云台入口*/
    public ImageView ivRecordAction;
    public PanoramaView panoramaView;
    public AlarmPreviewer alarmPreview;
    public AVEncMultiChannelEncode encodeConfig;
    public GeneralLocationBean locationBean;
    public WbsPresenter presenter;
    public MultiChannel multiChannelInfo;
    public ButtonCheck lightButton;
    public boolean autoPlay;
    /*右边通道列表*/
    public RecyclerView channelList;
    public TextView titleText;
    /*横向刻度尺*/
    public XMScaleSeekBar horizontalZoomBar;
    public LinearLayout linearLayout;
    /*竖向刻度尺*/
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    /*底部Fragment*/
    public WbsMonitorBottomFragment bottomFragment;
    public OrientationHelper orientationHelper;
    public VideoGestureListener deviceManager;
    public ChannelLoader eventListener;
    public ChannelStateCache alarmController;
    public String[] devIds; /*设备序列号链表*/
    public AbilityChecker capabilityChecker;
    public int[] channelIds; /*真实通道号链表*/
    public int[] devTypes; /*设备类型链表*/
    /*网络状态监听*/
    public EventDispatcher eventHandler;
    public int[] windowTypes;
    /*刻度尺适配*/
    public DialogHelper scaleHelper;
    public boolean isFinished;
    public SwitchFishEyeView fishEyeView;
    public boolean isFullscreen;
    public int splitMode = 4; /*分屏模式：1、4、9*/
    public boolean isFullScreen2 = false;
    /*主线程Handler，更新UI*/
    public Handler mainHandler = new Handler(Looper.myLooper());
    public String fromActivity = null; /*判断是否从"搜索AP"入口进入*/
    public Handler delayHandler = new Handler();
    public int lastSelectedIndex = -1;
    /*码流只切换一次*/
    public boolean isFirstFishEyeFrame = true;
    public String cachedDevId = "";
    public boolean hasPlayed = true;

    @Override
    public void onSensorInfo(String deviceId, int channel, SensorInfoBean infoBean) {
        // Only reports for the device and channel shown in the selected window are applied; an
        // empty window or a null report is ignored.
        ChannelPlayer playerInfo = channelViews[multiWinLayout.getSelectedId()];
        if (playerInfo != null && !deviceId.equals(playerInfo.getDevId())) {
            return;
        }
        if (playerInfo != null && channel != playerInfo.getChannel()) {
            return;
        }
        if (infoBean == null || playerInfo == null) return;
        /*横向，竖向刻度划线数目*/
        if (infoBean.getMaxTimes() > 0) {
            // The sub count is one less than the reported maximum, e.g. a maximum of 5 gives 4; it
            // is set only when it differs, so repeated reports leave the bar as is.
            if (horizontalZoomBar.getSubCount() != (infoBean.getMaxTimes() - 1)) {
                horizontalZoomBar.setSubCount(infoBean.getMaxTimes() - 1);
            }
            if (verticalScaleSeekBar.getSubCount() != (infoBean.getMaxTimes() - 1)) {
                verticalScaleSeekBar.setSubCount(infoBean.getMaxTimes() - 1);
            }
        } else if (scaleHelper.getLensCount() == 2) {
            if (horizontalZoomBar.getSubCount() != 7) {
                horizontalZoomBar.setSubCount(7);
            }
            if (verticalScaleSeekBar.getSubCount() != 7) {
                verticalScaleSeekBar.setSubCount(7);
            }
        } else if (scaleHelper.getLensCount() == 3) {
            if (horizontalZoomBar.getSubCount() != 19) {
                horizontalZoomBar.setSubCount(19);
            }
            if (verticalScaleSeekBar.getSubCount() != 19) {
                verticalScaleSeekBar.setSubCount(19);
            }
        }

        // Fewer than 7 divisions get 10 small ticks each, otherwise 5; only the horizontal bar
        // also sets the helper's scale step.
        if (horizontalZoomBar.getSubCount() < 7) {
            horizontalZoomBar.setSmallSubCount(10);/*刻度线样式*/
            scaleHelper.setScaleStep(10);
        } else {
            horizontalZoomBar.setSmallSubCount(5);
            scaleHelper.setScaleStep(5);
        }

        if (verticalScaleSeekBar.getSubCount() < 7) {
            verticalScaleSeekBar.setSmallSubCount(10);
        } else {
            verticalScaleSeekBar.setSmallSubCount(5);
        }

        /*是否支持双镜头或三镜头变倍*/
        boolean isTwoScaleStream = SharedPrefs.getInstance(this).getBoolean("SupportScaleTwoLens" + deviceId + playerInfo.getChannel(), false);
        boolean isThreeScaleStream = SharedPrefs.getInstance(this).getBoolean("SupportScaleThreeLens" + deviceId + playerInfo.getChannel(), false);

        // Keys are the prefix, device id and channel joined, e.g. device "A" channel 1 reads
        // "SupportScaleTwoLensA1".
        if (isTwoScaleStream || isThreeScaleStream) {
            int value = 0;
            // Stream type 0 reads the main sensor and 1 the extra one; any other type passes 0.
            if (playerInfo.getStreamType() == 0) {
                /*主码流*/
                value = infoBean.getSensorMain();
            } else if (playerInfo.getStreamType() == 1) {
                value = infoBean.getSensorExtra();
            }
            scaleHelper.setSensor(value);

            // The stream switch is sent at most once while isFirstFishEyeFrame is true; nothing
            // here sets it back.
            if (isFirstFishEyeFrame && playerInfo.getStreamType() != infoBean.getScaleStream()) {
                scaleHelper.switchScaleStream(deviceId, playerInfo.getStreamType(), scaleHelper.getScaleValue(), playerInfo.getChannel(), 1);
                isFirstFishEyeFrame = false;
            }
            applyScaleProgress(deviceId, playerInfo);
        }
    }

    public final void switchToFourWindows() {
        splitMode = 4;
        // Read before the windows are reset, so the new page is built around the channel that was
        // selected.
        int channel = channelViews[multiWinLayout.getSelectedId()].getChannel();
        // The page starts at the channel rounded down to a multiple of 4, and the selection is the
        // offset within it: channel 6 shows 4 to 7 with window 2 selected.
        resetChannelViews(4, channel / 4 * 4);
        multiWinLayout.setSelected(channel % splitMode);

        refreshSplitSelection();
        bottomFragment.resetViews();
        fishEyeView.reset();
        fishEyeView.refresh();

        channelViews[multiWinLayout.getSelectedId()].setEnlarged(false);
        if (ivRecordAction.getVisibility() == View.VISIBLE) {
            ivRecordAction.setVisibility(View.GONE);
        }

        if (panoramaView.getVisibility() == View.VISIBLE) {
            panoramaView.setVisibility(View.GONE);
        }
        updateSplitButtons(splitMode);
        /*右边显示通道列表*/
        if (channelChecked != null && channelChecked.length > 1) {
            channelList.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < channelViews.length; i++) {
            // Channels beyond windowTypes count as type 4; only types 4 and 8 resume in the
            // windows that are not selected.
            int ability = channelViews[i].getChannel() < windowTypes.length ? windowTypes[channelViews[i].getChannel()] : 4;
            if (i != multiWinLayout.getSelectedId() && (8 == ability || 4 == ability)) {
                channelViews[i].resumePlay();
            }
        }

        /*主码流时切换到辅码流*/
        if (channelViews[multiWinLayout.getSelectedId()].getStreamType() == 0) {
            // The selected window drops from main (0) to extra (1) stream; it is stopped before
            // the switch, and the audio and G-sensor buttons are set back to 0.
            channelViews[multiWinLayout.getSelectedId()].stop();
            channelViews[multiWinLayout.getSelectedId()].switchStream(1);
            audioButton.setBtnValue(0);
            btnGSensor.setBtnValue(0);
        }
        refreshWinStates(-1); /*更新通道状态*/
    }

    /*判断是否为无效通道*/
    public final boolean isChannelUnavailable(int channelIndex) {
        // A null or empty serial marks an empty slot; outside full screen the split buttons are
        // redrawn as well as the tip shown.
        boolean channelInvalid = TextUtils.isEmpty(devIds[channelIndex]);
        if (channelInvalid) {
            LoadingUtil.showTip(FunSDK.TS("Current_channel_not_available"));
            if (!isFullScreen2) {
                updateSplitButtons(splitMode);
            }
        }
        return channelInvalid;
    }

    public final void switchToNineWindows() {
        int channel = channelViews[multiWinLayout.getSelectedId()].getChannel();
        splitMode = 9;
        // Same paging as four windows with pages of 9: channel 10 shows 9 to 17 with window 1
        // selected.
        resetChannelViews(9, channel / 9 * 9);
        multiWinLayout.setSelected(channel % splitMode);
        refreshSplitSelection();
        bottomFragment.resetViews();
        fishEyeView.reset();
        fishEyeView.refresh();
        channelViews[multiWinLayout.getSelectedId()].setEnlarged(false);
        if (ivRecordAction.getVisibility() == View.VISIBLE) {
            ivRecordAction.setVisibility(View.GONE);
        }
        if (panoramaView.getVisibility() == View.VISIBLE) {
            panoramaView.setVisibility(View.GONE);
        }

        updateSplitButtons(splitMode);
        /*右边显示通道列表*/
        if (channelChecked != null && channelChecked.length > 1) {
            channelList.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < channelViews.length; i++) {
            int ability = channelViews[i].getChannel() < windowTypes.length ? windowTypes[channelViews[i].getChannel()] : 4;
            if (i != multiWinLayout.getSelectedId() && (8 == ability || 4 == ability)) {
                channelViews[i].resumePlay();
            }
        }
        /*主码流时切换到辅码流*/
        if (channelViews[multiWinLayout.getSelectedId()].getStreamType() == 0) {
            channelViews[multiWinLayout.getSelectedId()].stop();
            channelViews[multiWinLayout.getSelectedId()].switchStream(1);
            audioButton.setBtnValue(0);
            btnGSensor.setBtnValue(0);
        }
        refreshWinStates(-1); /*更新通道状态*/
    }

    public final boolean isFeatureAvailable() {
        // True only when the device type supports it, it is enabled for the current device, and
        // talk is selected or full view is on.
        return AlarmRecordUtil.isSupported(devTypes[multiWinLayout.getSelectedId()])
                && AlarmRecordUtil.isEnabled(this, getDevId())
                && (bottomFragment.isTalkSelected() || btnFullView.getBtnValue() == 1);
    }

    @Override
    public void onDevNetTypeChanged(String deviceId, boolean isCellular, int signalLevel) {
        for (ChannelPlayer channelPlayer : channelViews) {
            // This is a substring match, so any window whose id contains deviceId is updated; a
            // null id never matches.
            if (channelPlayer != null && StringUtils.contains(channelPlayer.getDevId(), deviceId)) {
                if (isCellular) {
                    showSignalLevel(signalLevel, channelPlayer);
                } else if (FunSDK.GetDevAbility(deviceId, "NetServerFunction/WifiRouteSignalLevel") > 0) {
                    /*查询路由器信号强度*/
                    FunSDK.DevCmdGeneral(getUserId(), deviceId, 1020, "WifiRouteInfo", -1, 8000, null, 0, channelPlayer.getWndIndex());
                }
            }
        }
    }

    public final void switchToOneWindow() {
        splitMode = 1;
        startAlarmCountdown();
        // devIds, channelIds and devTypes are indexed by the window's channel number, not by the
        // window index.
        DataCenter.getInstance().setCurDevSn(devIds[channelViews[multiWinLayout.getSelectedId()].getChannel()]);
        DataCenter.getInstance().setCurChannel(channelIds[channelViews[multiWinLayout.getSelectedId()].getChannel()]);
        if (SharedPrefs.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false)) {
            ivRecordAction.setVisibility(View.VISIBLE);
        } else {
            ivRecordAction.setVisibility(View.GONE);
        }
        updateSplitButtons(splitMode);
        /*右边不显示通道列表*/
        channelList.setVisibility(View.GONE);
        /*停止其余通道*/
        for (int i = 0; i < channelViews.length; i++) {
            if (i != multiWinLayout.getSelectedId()) {
                channelViews[i].stop();
            }
        }
    }

    /*切换码流：多通道编码设备切换分辨率，其余设备切换主辅码流*/
    public final boolean applyStreamConfig() {
        // In splitMode2 the resolution toggles between D1 and 720P on the device's multi-channel
        // encode config, with the bit rate recomputed for the new resolution.
        if (splitMode2) {
            AVEncMultiChannelEncode encode = encodeConfig;
            if (encode != null && multiChannelInfo != null) {
                if ("D1".equals(encode.getVideo().getResolution())) {
                    // H.265 maps to 7, any other compression to 8.
                    int encodeType = "H.265".equals(encodeConfig.getVideo().getCompression()) ? 7 : 8;
                    int resolution = ResolutionInfo.GetIndex("720P");
                    int quality = encodeConfig.getVideo().getQuality();
                    int gop = encodeConfig.getVideo().getGOP();
                    int fps = encodeConfig.getVideo().getFPS();
                    GeneralLocationBean bean = locationBean;
                    // Video format is 0 for PAL or when no location is known, 1 otherwise.
                    int bitRate = DevSDK.GetDefaultBitRate(encodeType, resolution, quality, gop, fps,
                            bean == null || "PAL".equals(bean.VideoFormat) ? 0 : 1,
                            DataCenter.getInstance().getDevInfo(DataCenter.getInstance().getCurDevSn()).st_7_nType);
                    encodeConfig.getVideo().setBitRate(bitRate);
                    encodeConfig.getVideo().setResolution("720P");
                } else {
                    int encodeType = "H.265".equals(encodeConfig.getVideo().getCompression()) ? 7 : 8;
                    int resolution = ResolutionInfo.GetIndex("D1");
                    int quality = encodeConfig.getVideo().getQuality();
                    int gop = encodeConfig.getVideo().getGOP();
                    int fps = encodeConfig.getVideo().getFPS();
                    GeneralLocationBean bean = locationBean;
                    int bitRate = DevSDK.GetDefaultBitRate(encodeType, resolution, quality, gop, fps,
                            bean == null || "PAL".equals(bean.VideoFormat) ? 0 : 1,
                            DataCenter.getInstance().getDevInfo(DataCenter.getInstance().getCurDevSn()).st_7_nType);
                    encodeConfig.getVideo().setBitRate(bitRate);
                    encodeConfig.getVideo().setResolution("D1");
                }
                FunSDK.DevSetConfigByJson(getUserId(), DataCenter.getInstance().getCurDevSn(), "AVEnc.MultiChannelEncode",
                        HandleConfigData.getSendData("AVEnc.MultiChannelEncode", "0x00000002", encodeConfig), -1, 5000, 0);
            } else if (encode == null) {
                FunSDK.DevGetConfigByJson(getUserId(), DataCenter.getInstance().getCurDevSn(), "AVEnc.MultiChannelEncode", 4096, -1, 5000, 100);
            } else if (multiChannelInfo == null) {
                FunSDK.DevCmdGeneral(getUserId(), DataCenter.getInstance().getCurDevSn(), 1360, "MultiChannel", 4096, 5000, null, 0, 0);
            }
        } else {
            // Otherwise the selected window toggles between main and extra stream; false means
            // nothing was changed.
            if (com.lib.sdk.bean.StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
                return false;
            }
            if (!channelViews[multiWinLayout.getSelectedId()].canPlay()) {
                Toast.makeText(this, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
                return false;
            }
            // Going from extra to main is refused when the layout cannot show HD.
            if (!multiWinLayout.canShowHd() && channelViews[multiWinLayout.getSelectedId()].getStreamType() == 1) {
                Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (channelViews[multiWinLayout.getSelectedId()].getStreamType() == 1) {
                channelViews[multiWinLayout.getSelectedId()].setAutoSwitchStream(false);
                channelViews[multiWinLayout.getSelectedId()].switchStream(0);
            } else {
                channelViews[multiWinLayout.getSelectedId()].setAutoSwitchStream(false);
                channelViews[multiWinLayout.getSelectedId()].switchStream(1);
            }
            // A recording in progress is restarted after the switch.
            if (channelViews[multiWinLayout.getSelectedId()].isRecording()) {
                restartRecord();
            }
            if (boolStates == null) {
                boolStates = new HashMap<>();
            }
            /*记录各通道是否为主码流*/
            for (PlayerControl player : channelViews) {
                boolStates.put(player.getDevId() + player.getChannel(), player.getStreamType() == 0);
            }
            updateStreamButtons();
        }
        return true;
    }

    public final boolean toggleOperation() {
        if (com.lib.sdk.bean.StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
            return false;
        }

        // Talk only works on a window whose play state is 0.
        if (channelViews[multiWinLayout.getSelectedId()].getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // With the feature on, duplex talk is used and sound is muted while talking unless
        // recording; without it, talk is half duplex and refused while recording.
        if (isFeatureAvailable()) {
            if (channelViews[multiWinLayout.getSelectedId()].isTalking()) {
                channelViews[multiWinLayout.getSelectedId()].setDuplexTalk(false);
                if (!channelViews[multiWinLayout.getSelectedId()].isRecording()) {
                    channelViews[multiWinLayout.getSelectedId()].resumeSound();
                }
            } else {
                if (!channelViews[multiWinLayout.getSelectedId()].isRecording()) {
                    channelViews[multiWinLayout.getSelectedId()].setSoundEnabled(false);
                }
                channelViews[multiWinLayout.getSelectedId()].setDuplexTalk(true);
            }
        } else {
            if (channelViews[multiWinLayout.getSelectedId()].isRecording()) {
                Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
                toast.setMargin(0.0f, 0.15f);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
            if (channelViews[multiWinLayout.getSelectedId()].isTalking()) {
                channelViews[multiWinLayout.getSelectedId()].stopTalk();
                channelViews[multiWinLayout.getSelectedId()].resumeAfterTalk();
            } else {
                channelViews[multiWinLayout.getSelectedId()].startTalk();
            }
        }
        return true;
    }

    @Override
    public boolean onWindowChanged(int channelIndex, boolean focus) {
        // Callbacks are dropped before the checks, so a refused change still leaves them
        // unregistered.
        unregisterDeviceCallbacks();
        if (!focus || isChannelUnavailable(channelIndex)) {
            return false;
        }

        // The global current device, channel and type follow the newly focused window.
        DataCenter.getInstance().setCurDevSn(devIds[channelViews[channelIndex].getChannel()]);
        DataCenter.getInstance().setCurChannel(channelIds[channelViews[channelIndex].getChannel()]);
        DataCenter.getInstance().setCurDevType(devTypes[channelViews[channelIndex].getChannel()]);

        if (bottomFragment.isPtzShown()) {
            bottomFragment.showPtz(false);
        }
        if (bottomFragment.isPresetShown()) {
            bottomFragment.showPreset(false);
        }
        hideLoading();
        resetChannelState(multiWinLayout.getSelectedId());
        refreshChannel(channelIndex);
        /*停止所有通道的对讲*/
        for (ChannelPlayer channelPlayer : channelViews) {
            channelPlayer.stopTalk();
        }

        /*刷新状态*/
        manualButton.setBtnValue(0);
        alertButton.setBtnValue(0);
        return true;
    }

    public final void registerCallbacks() {
        if (isFinished) {
            return;
        }
        /*防止多次注册*/
        if (!autoPlay) {
            WakeUpChecker.getInstance().unregister(devIds[0], this);
            WakeUpChecker.getInstance().register(devIds[0], this);
            autoPlay = true;
        }
    }

    @Override
    public void onBackPressed() {
        int orientation = getResources().getConfiguration().orientation;
        // In landscape, back only rotates to portrait; the activity finishes from portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            orientationHelper.switchToPortrait(this, true);
        } else {
            // True when fromActivity is part of the search AP class name; null never matches, an
            // empty string always does.
            if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), fromActivity)) {
                DataCenter.getInstance().setMainTabIndex(1);
                startActivity(new Intent(WbsMonitorActivity.this, MainActivity.class));
            }
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user presses act, so check changes made in code are ignored.
        if (buttonView.isPressed()) {
            if (buttonView.getId() == R.id.light_switch) {
                // In full screen only switching the light on does anything, by opening the preview
                // dialog.
                if (isFullScreen2) {
                    if (isChecked) {
                        showPreviewDialog();
                    }
                } else {
                    if (isChecked) {
                        bottomFragment.setLightOn(true);
                    } else {
                        bottomFragment.setLightOn(false);
                    }
                }
            } else if (buttonView.getId() == R.id.manual_switch) {
                if (isChecked) {
                    startManualAlarm();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            restoreNormalLayout();
        }
        // The layout is switched before the superclass handles the new configuration.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        if (mainHandler != null) {
            // The manual alarm is sent off and the presenter stopped only while it is running.
            if (presenter != null && presenter.isRunning()) {
                sendManualAlarm(false);
                presenter.stop();
            }
            mainHandler.removeCallbacksAndMessages(null);
        }

        delayHandler.removeCallbacksAndMessages(null);
        /*记录上次选中的通道*/
        SharedPrefs.getInstance(WbsMonitorActivity.this).putInt("CUR_SELECTED_WND_ID" + devIds[0], channelViews[multiWinLayout.getSelectedId()].getChannel());
        /*释放播放*/
        releasePlayers();
        /*注销监听*/
        EventBus.getDefault().unregister(this);
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
        rotationObserver.unregister();
        // The keyguard is re-enabled only when the screen was opened from the alarm push service.
        if (StringUtils.contains(fromActivity, AlarmPushService.class.getSimpleName())) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock keyLock = keyguardManager.newKeyguardLock(this.getLocalClassName());
            if (null != keyLock) {
                keyLock.reenableKeyguard(); /*恢复锁屏*/
            }
        }
        /*停止网络监听*/
        if (eventHandler != null) {
            eventHandler.release();
        }
        if (null != alarmPreview) {
            alarmPreview.release();
        }
        if (orientationHelper != null) {
            orientationHelper.release(this);
        }

        if (null != deviceManager) {
            deviceManager.removeCallback(this);
        }
        if (eventListener != null) {
            // The loader is cleared for the first device and dropped, so nothing later reloads it.
            eventListener.clear(devIds[0]);
            eventListener = null;
        }

        if (alarmController != null) {
            alarmController.removeListener(channelStateListener);
            alarmController.release(this, devIds[0]);
        }

        if (capabilityChecker != null) {
            capabilityChecker.removeCallback(this);
        }

        // The fish-eye view is refreshed on destroy only when hasPlayed is false.
        if (!hasPlayed) {
            refreshFishEyeView();
        }

        super.onDestroy();
    }

    @Override
    public boolean onLongClick(View view) {
        if (view == ivRecordAction) {/*全景云台*/
            startActivity(new Intent(WbsMonitorActivity.this, PanoramicPTZActivity.class));
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only message id 2, a device rename, is handled; other ids are ignored.
        if (event == null) {
            return;
        }
        int messageId = event.getMessageId();
        switch (messageId) {
            /*设备名称修改*/
            case 2:
                // Renames for devices not in the cache are ignored.
                if (DeviceCache.getInstance().getDevice(event.getDevId()) == null) {
                    return;
                }

                /*查找序列号对应的设备名称*/
                String deviceName = "";
                for (SDBDeviceInfo sdbDeviceInfo1 : DataCenter.getInstance().getDevList()) {
                    String devSN = DevNameUtils.bytesToString(sdbDeviceInfo1.st_0_Devmac);
                    if (devSN.equals(event.getDevId())) {
                        deviceName = DevNameUtils.bytesToString(sdbDeviceInfo1.st_1_Devname);
                        break;
                    }
                }

                // deviceName stays empty when no serial matches, and empty names are never
                // applied.
                String finalDeviceName = deviceName;
                for (PlayerControl channelPlayer : channelViews) {
                    // Only the first channel item of each window is compared and renamed.
                    if (((ChannelInfo) channelPlayer.getChannelData().getItem(0)).devId.equals(event.getDevId()) && finalDeviceName != null && !finalDeviceName.isEmpty()) {
                        ((ChannelInfo) channelPlayer.getChannelData().getItem(0)).chnName = finalDeviceName;
                        channelPlayer.getChannelData().setChnName(0, finalDeviceName);
                    }
                }
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Pending delayed tasks are dropped before the new extras replace the old ones.
        delayHandler.removeCallbacksAndMessages(null);
        setIntent(intent);
        devIds = getIntent().getStringArrayExtra("devIds");
        devTypes = getIntent().getIntArrayExtra("devTypes");
        fromActivity = getIntent().getStringExtra("fromActivity");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");

        buildChannelIndexMap();
        resetWindowLayout();
        // Review handles are used only to rebuild the layout for this intent, then cleared.
        reviewHandles = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (alarmPreview != null) {
            alarmPreview.pause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        isFullscreen = true;
        if (eventListener != null) {
            // The channel loader reloads only the first device on restart.
            eventListener.reload(devIds[0]);
        }
    }

}
