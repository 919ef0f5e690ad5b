/*
 * Live-monitor screen for a device whose channels arrive as parallel intent arrays (devIds,
 * devChnIds, devTypes, devChnStates), one entry per channel. It builds one ChannelPlayer per
 * visible window and pages them through a MultiWinLayout in 1-, 4- or 9-window modes. Devices that
 * support it can instead be asked, with an OPMultiChannelSplit command, to merge several channels
 * into one stream shown by a single player. onCreateContent must fill the arrays (initIntentData)
 * before building views and windows, because almost every method indexes channelViews by
 * multiWinLayout.getSelectedId() and devIds or channelIds by a window or channel index. Device
 * answers come back through OnFunSDKResult and the many listener callbacks this class implements;
 * they update the windows, the split layout, the button pairs (portrait and full-screen copies
 * kept in step) and the bottom fragment. Lifecycle methods release the players in onStop and
 * onDestroy and clean up listeners and the receiver in onDestroy.
 */
package com.sydevia.activity.wbs.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cofe.iclear.R;
import com.lib.DevSDK;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WiFiInfoBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.iot.IOTEvents;
import com.lib.sdk.bean.multi.AVEncMultiChannelEncode;
import com.lib.sdk.bean.multi.MultiChannel;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.entity.ResolutionInfo;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.service.push.AlarmPushService;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.WndGridView;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.ElectCapacityBean;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.alarm.record.util.helper.AlarmRecordUtil;
import app.base.util.ClickGuard;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.common.ByteUtils;
import app.common.config.DeviceUtils;
import app.config.ability.AbilityChecker;
import app.core.cache.DeviceCache;
import app.core.device.channel.ChannelStateCache;
import app.core.dialog.DialogUtils;
import core.app.feature.monitor.presenter.MultiLensController;
import core.app.feature.monitor.contract.MonitorView;
import app.core.listener.PlaybackActionListener;
import app.core.listener.PlaybackViewListener;
import common.app.listener.PlaybackEventListener;
import app.core.listener.PlaybackStateListener;
import app.core.listener.PlaybackTouchListener;
import core.app.listener.PasswordChangeListener;
import app.core.monitor.ControlBarAnimator;
import app.core.monitor.OrientationHelper;
import app.core.monitor.ability.ChnCountLoader;
import app.xworld.monitor.SnapListener;
import app.core.player.channel.ChannelInfo;
import app.core.player.user.UserInfoLoader;
import app.core.popup.SpinnerPopup;
import app.core.presenter.WbsPresenter;
import core.app.utils.ServerSyncUtils;
import app.core.util.AppConfigUtils;
import core.xworld.utils.FishEyeCache;
import app.core.utils.PasswordValidator;
import app.detect.track.PriveVioSettings;
import app.event.model.PlayerEvent;
import app.gesture.listener.TouchGestureListener;
import common.sdk.device.wake.util.RetryPassRecorder;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import app.monitor.media.PlayStateListener;
import core.app.light.DoubleLightBoxCameraController;
import core.app.light.WhiteLightController;
import app.main.control.TalkManager;
import app.main.device.DeviceStateManager;
import app.main.feature.preview.fisheye.FishEyeController;
import app.main.feature.monitor.callback.WindowCallback;
import app.main.helper.MonitorEventHelper;
import app.monitor.view.DeviceController;
import app.main.helper.ability.PlaybackListener;
import app.xworld.feature.lens.callback.GestureListener;

import shared.app.manager.device.DeviceBeanCache;
import app.main.play.helper.WifiInfoProvider;
import app.main.player.PlayerControl;
import app.main.player.RetryPassEvent;
import app.main.player.channel.ChannelPlayer;
import core.app.utils.ImageLoader;
import app.main.video.channel.ChannelSelectHelper;
import app.media.fisheye.FishEyeManager;
import app.media.fisheye.render.listener.FrameListener;
import app.media.fisheye.render.source.FishEyeSource;
import app.core.presenter.MonitorPresenter;
import app.permission.BaseActivity2;
import app.permission.MessageDispatcher;
import app.preview.callback.PreviewView;
import app.preview.splitwnd.PageDotAdapter;
import app.preview.splitwnd.SplitWndAdapter;
import app.ui.dialog.loading.LoadingDialogHelper;
import core.video.fisheye.FishEyeFrameInfo;
import app.view.loading.LoadingUtil;
import app.lib.ui.widget.select.extra.spinner.listener.ExtraSpinnerItemListener;

import core.app.device.WakeUpChecker;
import core.app.helper.ConfigResultHandler;
import core.base.utils.CommonUtils;
import core.xworld.utils.DeviceTypeUtils;
import core.xworld.utils.ShareHelper;



import app.base.utils.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * [实时监控首页] <br>
 * Monitor screen that shows one or several channel windows. It handles playback, zoom, record,
 * split and alarm callbacks itself.
 * 视频监控管理页面
 * Live-monitor screen that pages device channels through a MultiWinLayout. Most callbacks route
 * back here, so many listener setters below simply pass this.
 * Monitor screen that shows device channels in a split layout. multiChannelSplit holds the split
 * sent to devIds[0], and selectedChannels mirrors its channel list.
 * 监控预览和回放合并
 */
public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, PlaybackActionListener, PlaybackTouchListener,
        GestureListener, SnapListener, CompoundButton.OnCheckedChangeListener,
        MonitorView, PlaybackEventListener, PlaybackStateListener,
        PlaybackViewListener, PreviewView, View.OnLongClickListener, DeviceStateManager.OnDeviceStateListener,
        AbilityChecker.Listener, ChnCountLoader.CloudServiceCheckListener, MonitorEventHelper.Callback,
        app.main.listener.OnPlayStateListener, SplitRelativeLayout.OnSplitListener, NumberPickDialog.OnNumberPickedListener {

    /**
     * Watches the system auto-rotate setting (Settings.System.ACCELEROMETER_ROTATION). When it
     * changes, the page either hands its orientation back to the sensor or is pinned to portrait
     * and leaves full screen, so it never stays in landscape after the setting changes.
     */
    public class RotationObserver extends ContentObserver {
        public ContentResolver mResolver;

        /**
         * ContentObserver delivers onChange on the handler given here; onCreateContent passes
         * uiHandler, so the callback already runs on the looper that built the activity.
         */
        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = WbsMonitorActivity.this.getContentResolver();
        }

        //屏幕旋转设置改变时调用
        @Override
        public void onChange(boolean selfChange) {
            // The work is queued behind anything already posted on uiHandler rather than done
            // inline, so orientation and layout changes happen in the same order as other UI work
            // on that handler.
            WbsMonitorActivity.this.uiHandler.post(new Runnable() {
                @Override public void run() {
                    // A setting value of 1 lets the sensor choose the orientation again; any other
                    // value pins portrait, clears isFullScreen and rebuilds the portrait layout
                    // through restoreNormalLayout.
                    if (OrientationHelper.getRotationSetting() == 1) {
                        orientationHelper.applySensorOrientation(WbsMonitorActivity.this);
                    } else {
                        orientationHelper.setPortrait(WbsMonitorActivity.this, true);
                        WbsMonitorActivity.this.isFullScreen = false;
                        restoreNormalLayout();
                    }
                }
            });

        }

        /**
         * Only the rotation setting's own URI is watched (notifyForDescendants false).
         * registerObserver is called from restoreLivePreview, and onDestroy pairs it with
         * unregisterObserver.
         */
        public void registerObserver() {
            mResolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        /**
         * Called from onDestroy; ContentResolver ignores the call for an observer that was never
         * registered.
         */
        public void unregisterObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    public static final String TAG = WbsMonitorActivity.class.getSimpleName();
    public Button btnLowLux;
    public IntelliAlertAlarmBean intelliAlertAlarm;//检测信息
    /**
     * Players for the windows of the current page, in window order. setupWindows,
     * resetChannelViews, the swipe listener and the split popup each replace the whole array, so
     * any stored reference to an element can go stale after a page or split change.
     */
    public ChannelPlayer[] channelViews;
    public ImageView ivArrowUp;
    public PlaybackListener liveSession;
    public FrameLayout containerLayout; //视频容器布局
    public ImageView ivArrowDown;
    public PageDotAdapter channelSelectAdapter;
    public MultiWinLayout multiWinLayout;
    public ImageView ivArrowRight;
    /**
     * One flag per page of the page-dot list (channelSelectAdapter); only the page that holds the
     * current channel is set. Its length is the page count rounded up, for example 10 ids in pages
     * of 4 give 3 flags.
     */
    public boolean[] channelChecked;
    /**
     * Layout params of containerLayout, kept so enterFullScreen and restoreNormalLayout can resize
     * the video area in place by changing width and height.
     */
    public RelativeLayout.LayoutParams previewLayoutParams;
    public ImageView ivArrowLeft;
    /**
     * Index of the channel to open first. It comes from the intent extra chnId; a negative value
     * is replaced by the channel saved under CUR_SELECTED_WND_ID in onDestroy. setupWindows rounds
     * it down to the start of its page.
     */
    public int currentPage;
    public ButtonCheck btnVoice;
    public TextView speedText;
    public LinearLayout bottomBar;
    public ButtonCheck btnVideoType;
    public View oneWndView;
    public CheckBox lightSwitch;
    /*各通道是否为主码流*/
    public Map<String, Boolean> boolStates;
    /**
     * 分窗选者弹窗
     */
    public SpinnerPopup splitPopup;
    public CheckBox alertCheckBox;
    /**
     * Maps each device id to its position in devIds. initChannelIndexMap rebuilds it from scratch;
     * when an id occurs twice the later index wins.
     */
    public Map<String, Integer> channelIndexMap;
    // adapters of the 4-window and 9-window split grids
    public SplitWndAdapter fourWndAdapter;
    public ImageView ivSplit;
    public SplitWndAdapter nineWndAdapter;
    public RingProgressView recordRing;
    public FishEyeController fishEyeController;
    public ButtonCheck btnOrientation;
    /**
     * Receiver for connectivity broadcasts, registered in onCreateContent and unregistered in
     * onDestroy.
     */
    public BroadcastListener connectionReceiver;
    public boolean dialogShowing;
    public ButtonCheck btnTalk;
    public RotationObserver rotationObserver;
    public ButtonCheck btnSnapshot;
    public WindowManager.LayoutParams windowParams;
    public ButtonCheck btnIntercom;
    public SplitRelativeLayout splitLayout; //多窗口分屏切换操作区
    public ButtonCheck btnCapture;
    public int[] reviewHandles; /*回放界面传来的窗口句柄值*/
    /**
     * True when the device merges several channels into one stream; a single player then shows the
     * merged picture, and window taps and swipes change the split channels through changeSplit,
     * switchChannel and onWindowSelected instead of rebuilding windows. updateMultiChannelSplit
     * sets it.
     */
    public boolean isMultiChannelSplit;
    public ButtonCheck btnPtz;
    public ButtonCheck btnVoiceScr;
    public NumberPickDialog numberPickDialog;
    /**
     * Window count of the merged split as last confirmed by the device (1, 4 or 9).
     * restoreSplitLayout reads it back from multiChannelSplit after an OPMultiChannelSplit answer.
     */
    public int fullScreenViewCount;
    public ButtonCheck btnVideoTypeScr;
    public DoorLockFragment doorLockFragment;
    /**
     * Window count most recently requested for the merged split. changeSplit and onWindowSelected
     * set it before the device answers, and onWindowSelected uses it to wrap window indexes onto
     * the current page.
     */
    public int currentWindowCount;
    public RingProgressView recordRingScr;
    public ArrowView arrowView;
    /**
     * Grid size (4 or 9) before a tap zoomed a window to one; the next tap in onWindowTouch
     * returns to four windows when it is 4 and to nine windows otherwise.
     */
    public int lastSplitMode;
    public ButtonCheck gsensorButton;
    public TipView tipView;
    /**
     * True while an OPMultiChannelSplit command waits for its answer; OnFunSDKResult clears it on
     * both success and failure, and applySplitLayout only copies fullScreenViewCount into
     * currentWindowCount while it is set.
     */
    public boolean splitRequesting;
    public ButtonCheck btnCaptureScr;
    public TipView secondTipView;
    /**
     * Set when the video-type button is pressed in merged mode; when the AVEnc.MultiChannelEncode
     * answer arrives, applyStreamConfig runs once and the flag is cleared.
     */
    public boolean fullscreenFlag;
    public ButtonCheck btnTalkScr;
    /*全景云台入口*/
    public ImageView ivPanorama;
    public ButtonCheck btnFullScreen;
    public PanoramaView panoramaView;
    public ButtonCheck btnSplit;
    public MonitorPresenter monitorPresenter;
    // 分辨率
    public AVEncMultiChannelEncode encodeConfig;
    public ButtonCheck btnFullScreenScr;
    public AlertDialog alertDialog;
    public GeneralLocationBean locationBean;
    public ButtonCheck btnSplitScr;
    public WbsPresenter presenter;
    /**
     * Parsed MultiChannel answer. While it is null, the encode answer and applyStreamConfig
     * request it again before a resolution toggle can go through.
     */
    public MultiChannel multiChannelInfo;
    public ButtonCheck alertButton;
    // 多目模式的相关配置帮助类
    public OPMultiChannelSplit multiChannelSplit;
    public XTitleBar titleBar; //标题栏
    public ImageView ivSetting;
    public BtnColorBK btnSplitCancel;
    public XTitleBar secondTitleBar;
    public TextView scaleText;
    /**
     * Makes the 5125 message reach ConfigResultHandler only once per page.
     */
    public boolean channelReady;
    public RelativeLayout functionLayout;
    /**
     * Makes registerCallbacks run its wake-up check for devIds[0] only once.
     */
    public boolean hasPlayed;
    public LinearLayout bottomLayout; //底部操作区域
    public ImageView noticeImage;
    /*右边通道列表*/
    public RecyclerView channelList; //视频窗口选择列表
    public LinearLayout noticeLayout;
    public TextView noticeText; //视频标题文本框
    /*横向刻度尺*/
    public XMScaleSeekBar horizontalZoomBar;//水平伸缩
    public LinearLayout ptzZoomLayout;
    //垂直伸缩
    /*竖向刻度尺*/
    public XMScaleVerticalSeekBar verticalScaleSeekBar; //垂直的scaleBar
    public ExtraSpinner<Integer> extraSpinner;
    /*底部Fragment*/
    public WbsMonitorBottomFragment bottomFragment; //底部操作按钮
    public OrientationHelper orientationHelper;
    public String currentDevId;
    public DeviceStateManager deviceManager;
    public ChannelSelectHelper channelSelectHelper;
    public ChannelStateCache channelStateCache;
    public String[] devIds; /*设备序列号链表*/
    public AbilityChecker capabilityChecker;
    public WifiInfoProvider wifiInfoProvider;
    public int[] channelIds; /*真实通道号链表*/
    public ChnCountLoader chnCountLoader;
    public int[] devTypes; /*设备类型链表*/
    /*网络状态监听*/
    public MonitorEventHelper eventHandler;
    public int[] windowTypes;
    /*刻度尺适配*/
    public MultiLensController scaleHelper;
    public LinearLayout controlBar;
    public LinearLayout leftControlBar;
    public ControlBarAnimator animationHelper;
    /**
     * Set to bindChannelToWindow's result each time a window starts playing; once true,
     * registerCallbacks does nothing.
     */
    public boolean isFinished;
    public FishEyePlatformBean fishEyePlatform; //鱼眼信息
    /**
     * 鱼眼分屏切换
     */
    public SwitchFishEyeView fishEyeView;
    public boolean[] channelEnabled;
    public HandleConfigData<Object> configData;
    /**
     * Set in onRestart so the next onResume runs releaseResources once and clears it.
     */
    public boolean isRestarted;
    public CameraParamExBean cameraParamEx;
    /**
     * Number of windows in the multi-window layout. It starts at 4, and values above 1 mean
     * several windows are shown.
     * The page starts in four-window mode.
     * Starts as the four-window grid; the layout code uses 1, 4 and 9.
     * Windows per page in multi-window mode. It also serves as the page size when paging through
     * devIds.
     * showIndicator acts only when this is 1.
     */
    public int splitMode = 4; /*分屏模式：1、4、9*/
    public boolean isFullScreen = false;
    public int noticeType = 0;
    /**
     * 16:9, since 16 / 9 = 1.7777778.
     * 16:9, used to size the preview container from the screen width.
     */
    public float aspectRatio = 1.7777778F;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, as does
     * Looper.myLooper() below.
     * A Handler built without a looper uses the looper of the thread that creates the activity.
     */
    public final Handler uiHandler = new Handler();
    /*主线程Handler，更新UI*/
    public Handler mainHandler = new Handler(Looper.myLooper());
    /**
     * Set from the SHOW_NETWORK_SPEED feature in initViews. When true, speedText shows and
     * onDevMessage adds each window's reported flow to eventHandler.
     */
    public boolean isShowFlow = false;
    /**
     * Size of the video area outside full screen. updateScaleRatio sets it at start and
     * enterFullScreen captures it before its first switch; updateLayout divides it among the
     * windows when not in full screen.
     */
    public int savedWidth = 0;
    public int savedHeight = 0;
    public String fromActivity = null; /*判断是否从"搜索AP"入口进入*/
    /**
     * 门锁信息
     */
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    /**
     * Holds only the 60-second long-talk power warning posted by the talk listener in
     * createChannelHandle; it is cleared when talk stops, on a new intent, in onStop and in
     * onDestroy.
     */
    public Handler delayHandler = new Handler();
    /**
     * -1 means no index selected yet.
     * -1 means no window has been selected yet.
     * -1 means no window has been played yet.
     * -1 means nothing selected or pending.
     */
    public int lastSelectedIndex = -1;
    /**
     * The signal level indexes this array directly, so it must be 0 to 4. The same holds for
     * wifiIconResIds.
     */
    public int[] netIconResIds = {com.cofe.iclear.R.drawable.ic_monitor_4g_signal_0,
            com.cofe.iclear.R.drawable.ic_monitor_4g_signal_1, com.cofe.iclear.R.drawable.ic_monitor_4g_signal_2,
            com.cofe.iclear.R.drawable.ic_monitor_4g_signal_3, com.cofe.iclear.R.drawable.ic_monitor_4g_signal_4};
    /**
     * WiFi图标
     */
    public int[] wifiIconResIds = {com.cofe.iclear.R.drawable.device_wifi_none, com.cofe.iclear.R.drawable.device_wifi_weak_more,
            com.cofe.iclear.R.drawable.device_wifi_weak, com.cofe.iclear.R.drawable.device_wifi_general,
            com.cofe.iclear.R.drawable.device_wifi_strong};
    /**
     * Keyed by device id followed directly by the channel number. initIntentData stores false for
     * channels that start in state 8 (shown as sleeping) and true for the rest; the channel-state
     * listener flips a false entry to true when that channel wakes and asks its
     * ChannelSystemFunction once.
     */
    public HashMap<String, Boolean> channelStatusMap = new HashMap<>();
    /**
     * Holds the new password per device id from modifyDevicePassword; when ModifyPassword succeeds
     * it is read back and saved for user admin.
     */
    public HashMap<String, String> channelNames = new HashMap<>();
    /*码流只切换一次*/
    public boolean isFirstFishEyeFrame = true;
    /**
     * -1 together with an empty userId means no channel is pending.
     * -1 means no pending channel. setWndCount receives pendingChannel >= 0 as its flag.
     */
    public int pendingChannel = -1;
    /**
     * While true, the next OPMultiChannelSplit answer only clears it instead of closing the
     * loading dialog, and applySplitLayout hides the split layout. onSplitClosed also clears it.
     */
    public boolean autoRotate = true;
    public List<Integer> selectedChannels = new ArrayList<>();

    // 通道选择监听
    public ChannelSelectHelper.Listener channelSelectListener = new ChannelSelectHelper.Listener() {

        // Channel selection results for the station devIds[0]. onChannelStateChanged finds the
        // window showing the channel numbered handle; the last matching window wins. States 3 and
        // above are ignored, and only a window that is on screen gets the result: every window in
        // multi-window mode, only the selected one in single-window mode.
        @Override
        public void onChannelStateChanged(int handle, int state, int ret, int channelCount) {
            if (state >= 3) {
                return;
            }
            // The loop keeps scanning after a match, so with two windows on the same channel the
            // later one is updated.
            PlayerControl cp = null;
            for (PlayerControl player : channelViews) {
                if (player.getChannelId() == handle
                        && player.getDevId().equals(devIds[0])) {
                    cp = player;
                }
            }
            // Only a window on screen is started: with one window shown, the selected one.
            if (cp != null && (!multiWinLayout.isSingleWindow() || cp == channelViews[multiWinLayout.getSelectedId()])) {
                // handle indexes windowTypes directly, so it must be below its length. The
                // channel count is passed on only in states 8 or 4; otherwise -1 is passed.
                if (windowTypes[handle] == 8
                        || windowTypes[handle] == 4) {
                    cp.updatePlayResult(state == 1, ret, channelCount);
                } else {
                    cp.updatePlayResult(state == 1, ret, -1);
                }
            }
        }

        // On release, a window whose stored state is 8 or 4 is told play failed with the channel
        // count, so it can show that; any other window is marked as playing.
        @Override
        public void onChannelReleased(int handle, int channelCount,
                int windowCount) {
            ChannelPlayer cp = null;
            for (ChannelPlayer player : channelViews) {
                if (player.getChannelId() == handle
                        && player.getDevId().equals(devIds[0])) {
                    cp = player;
                }
            }
            if (cp != null) {
                if (windowTypes[handle] == 8
                        || windowTypes[handle] == 4) {
                    cp.updatePlayResult(false, -1, channelCount);
                } else {
                    cp.setPlaying(true);
                }
            }
        }
    };

    // 通道状态监听
    public ChannelStateCache.Listener channelStateListener = new ChannelStateCache.Listener() {

        // Channel state updates from ChannelStateCache. Only refresh updates (refurbish true) for
        // a device contained in devIds[0] are applied; they update the stored state, the window's
        // state view and, for sleep, the stream buttons and speed label.
        @Override
        public void onChannelState(String devId, int channel, int state, boolean refurbish) {
            System.out.println("onChannelState:" + devId + ":" + channel + " " + state + " "
                    + (channel < channelEnabled.length
                    ? channelEnabled[channel] : "超出数组长度"));
            if (!refurbish) {
                return;
            }
            // StringUtils.contains is true when devIds[0] contains devId as a substring; a null
            // devId never matches.
            if (StringUtils.contains(devIds[0], devId)) {
                // A channel that began asleep and now reports another state, and whose number lies
                // between the first and last window's channel ids, is marked awake and has its
                // ChannelSystemFunction requested once. Example: windows on channels 4 to 7,
                // channel 5 waking from 8 to 4 triggers one request for channel 5.
                if (channel < channelStatusMap.size()) {
                    if (!channelStatusMap.get(devId + channel) && state != 8
                            && channel >= channelViews[0].getChannelId()
                            && channel <= channelViews[channelViews.length - 1].getChannelId()) {
                        channelStatusMap.put(devId + channel, Boolean.TRUE);

                        capabilityChecker.requestConfig(devId, channel,
                                "ChannelSystemFunction", true);
                    }
                }

                // 重置状态
                if (state == 8 && !channelEnabled[channel]) {
                    state = 4;
                }
                // Set after the sleep check above, so only the very first sleep report of a
                // channel is rewritten to 4; later sleep reports pass through unchanged.
                channelEnabled[channel] = true;

                // windowTypes may be null or shorter than the channel; in that case the state is
                // not stored, but the window is still updated.
                if (windowTypes != null) {
                    if (channel < windowTypes.length) {
                        windowTypes[channel] = state;
                    }
                }
                ChannelPlayer cp = null;
                for (ChannelPlayer player : channelViews) {
                    if (player != null) {
                        if (channel == player.getChannelId()) {
                            cp = player;
                            break;
                        }
                    }
                }
                // The first window whose channel id matches gets the new state; with no such
                // window nothing on screen changes, although windowTypes was already updated.
                if (cp != null) {
                    cp.setChannelState(state);
                    // A channel going to sleep re-applies the stream choice for its window and
                    // shows zero network speed.
                    if (state == 8) {
                        updateWinState(cp);
                        speedText.setText("0.0KB/S");
                    }
                    updateChannelStatus(channel, state);
                }

            }
        }
    };

    /**
     * Push-to-talk handler shared by the bottom fragment and btnTalk. Devices with push talk and
     * talk-back enabled toggle a two-way session on each press; other devices talk one way only
     * while the finger is down. Every check runs against the selected window.
     */
    public View.OnTouchListener talkTouchListener = new View.OnTouchListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // In single-window live mode talk needs the selected window to be playing (play state
            // 0); otherwise a toast is shown, the talk UI is reset and the touch is not consumed.
            if (WbsMonitorActivity.this.isLive()
                    && channelViews[multiWinLayout.getSelectedId()].getPlayState() != 0) {
                Toast.makeText(WbsMonitorActivity.this,
                        FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
                        Toast.LENGTH_SHORT).show();
                bottomFragment.hideTalkView();
                btnTalkScr.setBtnValue(0);
                return false;
            }
            // Without the RECORD_AUDIO permission the talk UI is reset in the same way and the
            // touch is left unconsumed.
            if (!checkPermissions(FunSDK.TS("No_Permission_RECORD_AUDIO"),
                    new String[] { Manifest.permission.RECORD_AUDIO })) {
                bottomFragment.hideTalkView();
                btnTalkScr.setBtnValue(0);
                return false;
            }
            try {
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    animationHelper.setAutoHide(false);
                    // The two-way branch toggles on each press: it starts a duplex session when
                    // idle and stops the current one when talking.
                    if (AlarmRecordUtil.isPushTalk(devTypes[multiWinLayout.getSelectedId()])
                            && AlarmRecordUtil.isTalkBackEnabled(WbsMonitorActivity.this, WbsMonitorActivity.this.getDevId())) {
                        // 双向对讲
                        if (!channelViews[multiWinLayout.getSelectedId()].isTalking()) {
                            Log.d(TAG, "双向对讲开启");
                            btnVoice.setBtnValue(1);
                            btnVoiceScr.setBtnValue(1);
                            channelViews[multiWinLayout.getSelectedId()].setDuplexTalk(true);
                            bottomFragment.setTalkEnabled(false);
                            btnTalkScr.setBtnValue(1);
                            bottomFragment.showTalkView();
                            channelViews[multiWinLayout.getSelectedId()].setTalking(true);
                        } else {
                            if (channelViews[multiWinLayout.getSelectedId()].isDuplexTalk()) {
                                channelViews[multiWinLayout.getSelectedId()].stopTalk();
                            } else {
                                channelViews[multiWinLayout.getSelectedId()].stopTalk();
                            }
                            // Stopping talk also drops the 60 s power warning that the talk
                            // listener posted on delayHandler.
                            delayHandler.removeCallbacksAndMessages(null);
                            Log.d(TAG, "双向对讲关闭");
                            bottomFragment.hideTalkView();
                            btnTalkScr.setBtnValue(0);
                            channelViews[multiWinLayout.getSelectedId()].setTalking(false);
                        }

                    } else {
                        // 单向对讲开始对讲
                        if (WbsMonitorActivity.this.isLive()) {
                            channelViews[multiWinLayout.getSelectedId()]
                                    .startTalk();
                        } else {
                            channelViews[multiWinLayout.getSelectedId()].startTalk();
                        }
                        Log.d(TAG, "单向对讲开启");
                        // One-way talk turns the speaker buttons to 0 while the finger is down;
                        // release sets them back to 1 and restarts the device audio with
                        // playAudio.
                        btnVoice.setBtnValue(0);
                        btnVoiceScr.setBtnValue(0);
                        btnTalkScr.setBtnValue(1);
                    }

                    // Orientation is pinned while the button is held: portrait outside full
                    // screen, landscape in full screen when the device is not already landscape.
                    // Release hands orientation back to the sensor.
                    if (!isFullScreen) {
                        orientationHelper.setPortrait(WbsMonitorActivity.this, true);
                    } else if (WbsMonitorActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        orientationHelper.setLandscape(WbsMonitorActivity.this, true);
                    }
                } else if (MotionEvent.ACTION_UP == event.getAction() || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Release ends only one-way talk; a two-way session keeps running until the
                    // next press toggles it off.
                    if (!AlarmRecordUtil.isPushTalk(devTypes[multiWinLayout.getSelectedId()])
                            || !AlarmRecordUtil.isTalkBackEnabled(WbsMonitorActivity.this, WbsMonitorActivity.this.getDevId())) {
                        Log.d(TAG, "单向对讲关闭");
                        animationHelper.setAutoHide(true);
                        channelViews[multiWinLayout.getSelectedId()].stopTalk();
                        channelViews[multiWinLayout.getSelectedId()].setTalking(false);
                        channelViews[multiWinLayout.getSelectedId()].playAudio();
                        btnVoice.setBtnValue(1);
                        btnVoiceScr.setBtnValue(1);
                        btnTalkScr.setBtnValue(0);
                    }
                    orientationHelper.applySensorOrientation(WbsMonitorActivity.this);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true for every action that passed the checks keeps the rest of the
            // gesture, including the release, coming to this listener. Exceptions inside are
            // printed and still return true.
            return true;
        }
    };
    /**
     * Filled asynchronously by loadUserInfo, so it stays empty until the user info arrives; it is
     * passed to ServerSyncUtils after a password change.
     */
    public String userId = "";
    /**
     * Lets reportPlaySuccess report only the first successful play of the page, and decides
     * whether onDestroy refreshes the fish-eye view.
     */
    public boolean autoPlay = true;

    /**
     * Hides the notice bar; showNoticeImage removes any pending copy and posts it again 5 s after
     * each notice, so the bar stays for 5 s after the latest one.
     */
    public Runnable hideBarRunnable = new Runnable() {
        @Override
        public void run() {
            noticeLayout.setVisibility(View.GONE);
        }
    };

    // 多窗口缩放手势
    public View.OnTouchListener fishEyeTouchListener = new View.OnTouchListener() {

        // Passes the touch to the layout's scale gesture with unit factors and returns false so
        // the player still handles it; updateLayout installs this on the selected window for
        // new-type fish-eye views.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            multiWinLayout.dispatchScaleTouch(1.0F, 1.0F, view, event);
            return false;
        }
    };

    /**
     * Handles the layout's request for the previous (position 0) or next (position 1) group of
     * windows. fromIndex is the channel id of the window passed in and is used as an index into
     * devIds; count is the page size the layout asks for. The windows are rebuilt with a sleep
     * badge, then corrected by their stored state.
     */
    public MultiWinLayout.OnSwipeListener channelClickListener = (playerControl, position, count) -> {
        int fromIndex = playerControl.getChannelId();
        int maxCount = devIds.length;
        switch (position) {
            case 0:
                // In split mode, switch the split channel instead
                if (isMultiChannelSplit && multiChannelSplit != null) {
                    switchChannel(0, multiChannelSplit.getSplitChannel()[0]);
                    return;
                }
                // Going back is possible only when fromIndex is above 0; window 0 already at
                // channel 0 keeps the current page.
                if (fromIndex > 0) {
                    resetWindows();
                    speedText.setText("0.0KB/S");
                    int displayCount = Math.min(maxCount, count);
                    multiWinLayout.setViewCount(splitMode);
                    channelViews = new ChannelPlayer[displayCount];
                    // When fromIndex is within the first page the page starts at index 0,
                    // otherwise it ends just before fromIndex. Example: 10 devices, count 4:
                    // fromIndex 3 shows 0 to 3, fromIndex 8 shows 4 to 7.
                    if (fromIndex + 1 <= count) {
                        for (int i = 0; i < displayCount; i++) {
                            channelViews[i] = createChannelHandle(devIds[i], devTypes[i], i, -1);

                            if (channelIds != null && channelIds.length == devIds.length) {
                                channelViews[i].setChannelId(channelIds[i]);
                                channelViews[i].getStateView().setNormalBg(com.cofe.iclear.R.drawable.ic_chn_state_sleep);
                                channelViews[i].getStateView().setBottomText(FunSDK.TS("TR_Sleep"));
                            }
                            if (windowTypes != null && i < windowTypes.length) {
                                channelViews[i].setWindowType(windowTypes[i]);
                                updateChannelStatus(i, windowTypes[i]);
                            }
                        }
                    } else {
                        for (int i = 0; i < displayCount; i++) {
                            int devIdx = fromIndex - displayCount + i;
                            channelViews[i] = createChannelHandle(devIds[devIdx], devTypes[devIdx], devIdx, -1);

                            if (channelIds != null && channelIds.length == devIds.length) {
                                channelViews[i].setChannelId(channelIds[devIdx]);
                                channelViews[i].getStateView().setNormalBg(com.cofe.iclear.R.drawable.ic_chn_state_sleep);
                                channelViews[i].getStateView().setBottomText(FunSDK.TS("TR_Sleep"));
                            }
                            if (windowTypes != null && devIdx < windowTypes.length) {
                                channelViews[i].setWindowType(windowTypes[devIdx]);
                                updateChannelStatus(devIdx, windowTypes[devIdx]);
                            }
                        }
                    }
                    // After the new players are in place the first window is selected, stream
                    // choices are re-applied and the page dots are updated.
                    multiWinLayout.setPlayers(channelViews);
                    multiWinLayout.select(0);
                    refreshWinStates(-1);
                    refreshSplitSelection();
                }
                break;
            case 1:
                // In split mode, switch the split channel instead
                if (isMultiChannelSplit && multiChannelSplit != null) {
                    switchChannel(1, multiChannelSplit.getSplitChannel()[0]);
                    return;
                }
                // Going forward is possible only while fromIndex is not the last index; the new
                // page starts right after it.
                if (fromIndex < maxCount - 1) {
                    resetWindows();
                    speedText.setText("0.0KB/S");
                    multiWinLayout.setViewCount(splitMode);
                    // The next page may be short. Example: 10 devices, fromIndex 7, count 4 gives
                    // min(2, 4) = 2 windows for indexes 8 and 9.
                    int displayCount = Math.min(maxCount - (fromIndex + 1), count);
                    channelViews = new ChannelPlayer[displayCount];
                    for (int i = 0; i < displayCount; i++) {
                        int devIdx = fromIndex + i + 1;
                        channelViews[i] = createChannelHandle(devIds[devIdx], devTypes[devIdx], devIdx, -1);

                        if (channelIds != null && channelIds.length == devIds.length) {
                            channelViews[i].setChannelId(channelIds[devIdx]);
                            channelViews[i].getStateView().setNormalBg(com.cofe.iclear.R.drawable.ic_chn_state_sleep);
                            channelViews[i].getStateView().setBottomText(FunSDK.TS("TR_Sleep"));
                        }
                        if (windowTypes != null && devIdx < windowTypes.length) {
                            channelViews[i].setWindowType(windowTypes[devIdx]);
                            updateChannelStatus(devIdx, windowTypes[devIdx]);
                        }
                    }
                    multiWinLayout.setPlayers(channelViews);
                    multiWinLayout.select(0);
                    refreshWinStates(-1);
                    refreshSplitSelection();
                }
                break;
        }

    };

    /**
     * Button action of the not-preview tip dialog. It does nothing in multi-window modes; in one
     * window an available device opens NotPreviewActivity, and otherwise the page closes.
     */
    private void onDeviceClick(String devId, View view) {
        if (splitMode > 1) {
            return;
        }
        if (DataCenter.getInstance().isDeviceAvailable(devId)) {
            openNotPreview(devId);
        } else {
            finish();
        }
    }

    /**
     * Taps on the split popup's background close the popup.
     */
    private void onPtzStop(View view) {
        splitPopup.dismiss();
    }

    /**
     * 全屏单分屏或者多分屏
     */
    private void onSplitClick(View view) {
        // In merged mode the device is asked for a one-window split; changeSplit fills a single
        // window with the selected window's channel. Otherwise the regular layout drops to one
        // window.
        if (isMultiChannelSplit){
            changeSplit(1, 1, 0);
        } else {
            switchToSingleView();
        }
        splitPopup.dismiss();
    }

    /**
     * 停止
     */
    private void onStopClick(View view) {
        // Stops the manual alarm: both alarm controls are reset, the device is told to stop, the
        // presenter stops and the pending auto-stop posted by startAlarmCountdown on mainHandler
        // is cancelled.
        alertCheckBox.setChecked(false);
        alertButton.setBtnValue(0);
        sendManualAlarm(false);
        presenter.stop();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 消除报警
     */
    private void clearAlarmOnce(String devId, View view) {
        try {
            // Builds an OPRemoteCtrl request of type IOTCtrl.IOTAlarm with action OnceClear for
            // the current device. The local IOT alarm list for devId is cleared right after
            // sending, without waiting for the device's answer.
            JSONObject json = new JSONObject();
            json.put("SessionId", "0x000001");

            JSONObject remote = new JSONObject();
            remote.put("Type", "IOTCtrl.IOTAlarm");
            remote.put("Action", "OnceClear");
            json.put("OPRemoteCtrl", remote);
            json.put("Name", "OPRemoteCtrl");

            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 4000, "OPRemoteCtrl", -1,
                    4096, json.toString().getBytes(), 8000, 100);
            channelStateCache.clearAlarm(devId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Points the bottom bar, HD buttons, split buttons and title at the window at index; index
     * must be a valid position in channelViews.
     */
    public final void refreshChannel(int index) {
        String devId = channelViews[index].getDevId();
        bottomFragment.setDevice(devId, channelViews[index].getChannelId());
        // The HD buttons light only when the window's sound state is 0 and the stored state at the
        // same index is 4; any other combination turns both off.
        if (channelViews[index].getSoundState() == 0 && windowTypes[index] == 4) {
            btnVideoType.setBtnValue(1);
            btnVideoTypeScr.setBtnValue(1);
        } else {
            btnVideoType.setBtnValue(0);
            btnVideoTypeScr.setBtnValue(0);
        }
        // A playing window (state 0) also reloads its device's abilities, wake-up registration and
        // zoom controls through refreshDevice.
        if (channelViews[index].getPlayState() == 0) {
            refreshDevice(devId);
        }
        updateSplitButtons(splitMode);
        updateDeviceInfo(index);
        onChannelSelected(index);
    }

    /**
     * Returns to the portrait live view: re-registers the rotation observer, gives white-light
     * cameras their missing light controllers, turns the speaker buttons off, pins portrait and
     * leaves full screen for the selected window.
     */
    public final void restoreLivePreview() {
        refreshWinStates(-1);
        rotationObserver.registerObserver();
        for (ChannelPlayer player : channelViews) {
            // attach a light controller to devices that support the white light but have none yet
            if (player.getExtraFunction() == null && DataCenter.getInstance().isDeviceAvailable(player.getDevId())
                    && capabilityChecker.hasFunction(player.getDevId(), player.getChannelId(), "SupportCameraWhiteLight", true)) {
                if (capabilityChecker.hasFunction(player.getDevId(), player.getChannelId(), "SupportDoubleLightBoxCamera", true)) {
                    player.setExtraFunction(new DoubleLightBoxCameraController(this, player.getDevId()));
                } else {
                    player.setExtraFunction(new WhiteLightController(this, player.getDevId()));
                }
                // The bottom bar is refreshed for the selected window each time a controller is
                // attached, so the light entry appears without another selection.
                onChannelSelected(multiWinLayout.getSelectedId());
            }
        }
        animationHelper.reset();
        btnVoice.setBtnValue(0);
        btnVoiceScr.setBtnValue(0);
        orientationHelper.setPortrait(this, true);
        channelViews[multiWinLayout.getSelectedId()].setFullScreen(false);
        updateFocusControls();
    }

    @Override
    public void showNumberPickDialog(int first, int second, boolean checked) {
        // isAdded keeps a second request from showing the same fragment twice while it is still
        // attached; the data is set after show is called.
        if (!numberPickDialog.isAdded()) {
            numberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            numberPickDialog.setData(first, second, checked);
        }
    }

    /**
     * The picked values go to the selected window's extra function before the dialog closes, so
     * that window must have one; the dialog is opened by that function.
     */
    @Override
    public void onNumberPicked(int first, int second, boolean checked) {
        channelViews[multiWinLayout.getSelectedId()].getExtraFunction().setValue(first, second, checked);
        numberPickDialog.dismiss();
    }

    /**
     * Cellular signal icon: the level indexes netIconResIds, so only 0 to 4 change the icon;
     * negative or larger levels and a null player leave it unchanged.
     */
    public final void showSignalLevel(int index, ChannelPlayer player) {
        if (index >= 0) {
            int[] icons = this.netIconResIds;
            if (index < icons.length && player != null) {
                player.setWifiIcon(icons[index]);
            }
        }
    }

    /**
     * Reports the play-success event once per page; autoPlay is cleared on the first call.
     */
    public void reportPlaySuccess() {
        if (autoPlay) {
            autoPlay = false;
            new EventTracker(EventType.PAGE_MONITOR_PLAY_SUCCESS).report();
        }
    }

    /**
     * Counts traffic only while the speed label is enabled. Messages from a window's play handle
     * carry two ';'-separated items; the digits after '=' in the second are the flow. Example:
     * "a=1;b=2048" adds 2048 to that window's device and channel.
     */
    @Override
    public void onDevMessage(Message message, MsgContent content) {
        if (isShowFlow) {
            for (ChannelPlayer player : channelViews) {
                if (content.sender == player.getPlayHandle()) {
                    // the flow value follows the "=" of the second ";"-separated item
                    String[] items = content.str.split(";");
                    if (items.length == 2) {
                        long flow = Long.parseLong(items[1].substring(items[1].indexOf("=") + 1, items[1].length()));
                        MonitorEventHelper counter = this.eventHandler;
                        if (counter != null) {
                            counter.addFlow(player.getDevId(), player.getChannelId(), flow);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilt from scratch, so ids from an earlier intent do not linger after onNewIntent; a null
     * devIds leaves the map empty.
     */
    public final void initChannelIndexMap() {
        channelIndexMap = new HashMap<>();
        if (devIds != null) {
            for (int i = 0; i < devIds.length; i++) {
                channelIndexMap.put(devIds[i], i);
            }
        }
    }

    /**
     * Reverses enterFullScreen: title, function and bottom areas come back, the animated bars
     * leave the animator, the video area returns to screen width by aspectRatio, and the
     * full-screen and no-limits window flags are cleared.
     */
    public final void restoreNormalLayout() {
        isFullScreen = false;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        fishEyeView.setLayoutParams(params);
        animationHelper.hide();
        animationHelper.removeView(controlBar);
        animationHelper.removeView(leftControlBar);
        animationHelper.removeView(secondTitleBar);
        findViewById(R.id.rl_function_parent).setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
        secondTipView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        functionLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        // Portrait buttons take the values the full-screen copies held, so a change made in
        // landscape carries over.
        btnVideoType.setBtnValue(btnVideoTypeScr.getBtnValue());
        btnVoice.setBtnValue(btnVoiceScr.getBtnValue());
        RelativeLayout.LayoutParams layoutParams = previewLayoutParams;
        int width = screenWidth;
        // Example: a 1080-pixel-wide screen at 16:9 gives (int)(1080 / 1.7777778) = 607 pixels of
        // height.
        layoutParams.height = (int) (width / aspectRatio);
        layoutParams.width = width;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attributes);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        refreshFishEyeView();
        // G-sensor views opened in full screen are closed again only when the gsensor_switch
        // preference is 1.
        if (SharedPrefs.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (ChannelPlayer player : channelViews) {
                player.closeGSensor();
            }
        }
        AlertDialog dialog = alertDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        updateExtraLayoutSize();
        WbsMonitorBottomFragment fragment = this.bottomFragment;
        if (fragment != null) {
            fragment.showPortraitLayout();
        }
        setViewVisibility(R.id.ll_split_fun, View.VISIBLE);
        SpinnerPopup popup = splitPopup;
        if (popup != null) {
            popup.dismiss();
        }
        // The vertical zoom bar used in landscape hands over to the horizontal one, but only when
        // the vertical bar was showing.
        if (verticalScaleSeekBar.getVisibility() == View.VISIBLE) {
            horizontalZoomBar.setVisibility(View.VISIBLE);
            verticalScaleSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the selected window only when it has a device id, is not one of several merged
     * windows, and bindDevice returns non-null for that device's info.
     */
    public void onPreviewClick() {
        if (com.lib.sdk.bean.StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
            return;
        }
        if (isMultiChannelSplit) {
            SplitRelativeLayout layout = splitLayout;
            if (layout != null && !layout.isSingleWnd()) {
                ToastHelper.show(FunSDK.TS("TR_Combined_Codec_Preview_Disable"));
                return;
            }
        }
        if (channelViews[multiWinLayout.getSelectedId()].bindDevice(DataCenter.getInstance().getDevInfo(devIds[multiWinLayout.getSelectedId()])) != null) {
            startPreview();
        }
    }

    /**
     * Same bounds rules as showSignalLevel. The index picks from the five wifi icons, 0 (none)
     * to 4 (strong).
     */
    public final void applySecondaryParam(int index, ChannelPlayer player) {
        if (index >= 0) {
            int[] icons = this.wifiIconResIds;
            if (index < icons.length && player != null) {
                player.setWifiIcon(icons[index]);
            }
        }
    }

    /**
     * Back to the four-window grid: the fish-eye switch is rebuilt, windows are recreated around
     * currentPage, HD buttons are lit and the bottom bar points at devIds[0] and channelIds[0].
     */
    public final void exitSingleWindow() {
        containerLayout.removeView(fishEyeView);
        initSwitchFishEyeView();
        if (isShowFlow) {
            speedText.setVisibility(View.VISIBLE);
        }
        splitMode = 4;
        animationHelper.setAutoHide(true);
        animationHelper.reset();
        multiWinLayout.setViewCount(splitMode);
        int selectedId = currentPage;
        // setupWindows rounds currentPage down to its page of four; a currentPage past channelIds
        // falls back to the first page.
        setupWindows(selectedId >= channelIds.length ? 0 : selectedId);
        for (PlayerControl player : channelViews) {
            // splitMode was set to 4 just above and nothing in between changes it, so every window
            // is marked as part of a multi-window page.
            if (splitMode == 4) {
                player.setSingleWnd(false);
            } else {
                player.setSingleWnd(true);
            }
        }
        resetWindows();
        btnVideoType.setBtnValue(1);
        btnVideoTypeScr.setBtnValue(1);
        // In landscape the full-screen layout is re-applied for the new windows; in portrait only
        // the split buttons change.
        if (isFullScreen) {
            enterFullScreen();
        } else {
            updateSplitButtons(splitMode);
        }
        WbsMonitorBottomFragment fragment = this.bottomFragment;
        if (fragment != null) {
            fragment.setDevice(devIds[0], channelIds[0]);
        }
    }

    /**
     * Adds the local user to the device's "System.ExUserMap" config, or updates its password if already there.
     */
    public final void saveLocalUserToDevice(JSONObject config) {
        try {
            JSONObject userMap = config.getJSONObject("System.ExUserMap");
            JSONArray users = userMap.getJSONArray("User");
            for (int i = 0; i < users.size(); i++) {
                JSONObject user = (JSONObject) users.get(i);
                // Users are matched by name against the local user name stored for the device; the
                // first match gets the locally stored password, encoded, and the whole config is
                // written back at once.
                if (com.lib.sdk.bean.StringUtils.contrast(user.getString("Name"), FunSDK.DevGetLocalUserName(getDevId()))) {
                    user.put("Password", CommonUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
                    FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "System.ExUserMap", config.toString(), -1, 10000, 0);
                    return;
                }
            }
            // With no match the local user is appended with the encoded local password.
            JSONObject user = new JSONObject();
            user.put("Name", FunSDK.DevGetLocalUserName(getDevId()));
            user.put("Password", CommonUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
            users.add(user);
            // UserNum is raised by one alongside the appended entry, e.g. 2 becomes 3. A missing
            // System.ExUserMap or User key ends in the catch and nothing is sent.
            userMap.put("UserNum", Integer.valueOf(userMap.getIntValue("UserNum") + 1));
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "System.ExUserMap", config.toString(), -1, 10000, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same two-way talk toggle as a press on the talk button, for callers without a touch event;
     * devices without push talk or with talk-back disabled are left alone.
     */
    public final void toggleTwoWayTalk() {
        try {
            if (AlarmRecordUtil.isPushTalk(devTypes[multiWinLayout.getSelectedId()]) && AlarmRecordUtil.isTalkBackEnabled(this, getDevId())) {
                if (!channelViews[multiWinLayout.getSelectedId()].isTalking()) {
                    Log.d(TAG, "\u53cc\u5411\u5bf9\u8bb2\u5f00\u542f");
                    btnVoice.setBtnValue(1);
                    btnVoiceScr.setBtnValue(1);
                    channelViews[multiWinLayout.getSelectedId()].setTalking(true);
                    bottomFragment.setTalkEnabled(false);
                    btnTalkScr.setBtnValue(1);
                    bottomFragment.showTalkView();
                    channelViews[multiWinLayout.getSelectedId()].setTalking(true);
                } else {
                    if (channelViews[multiWinLayout.getSelectedId()].isSingleTalk()) {
                        channelViews[multiWinLayout.getSelectedId()].stopTalk();
                    } else {
                        channelViews[multiWinLayout.getSelectedId()].stopTalk();
                    }
                    delayHandler.removeCallbacksAndMessages(null);
                    Log.d(TAG, "\u53cc\u5411\u5bf9\u8bb2\u5173\u95ed");
                    bottomFragment.hideTalkView();
                    btnTalkScr.setBtnValue(0);
                    channelViews[multiWinLayout.getSelectedId()].setTalking(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message names the device by its display name; the dialog's button leads to
     * onDeviceClick. A null id shows nothing.
     */
    public final void showNotPreviewTips(String devId) {
        if (devId == null) {
            return;
        }
        DialogUtils.showTipDialog(this, String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), CommonUtils.getDevName(devId)),
                view -> onDeviceClick(devId, view), false);
    }

    /**
     * For each window with a known play type (not -1) an error event is sent with the device's
     * stored software and hardware info; missing info is sent as the text "null" through string
     * concatenation.
     */
    public final void reportPlayErrorInfo() {
        try {
            for (ChannelPlayer player : channelViews) {
                int playType = player.getPlayType();
                String devId = player.getDevId();
                // Windows whose play type is -1 are skipped.
                if (playType != -1) {
                    String softInfo = SharedPrefs.getInstance(MyApplication.getContext()).getString("device_software" + devId, null);
                    String hardwareInfo = SharedPrefs.getInstance(MyApplication.getContext()).getString("device_hardware" + devId, null);
                    new EventTracker(EventType.PAGE_WBSMONITOR_ERROR_INFO).put("playType", "" + playType).put("softInfo", "" + softInfo)
                            .put("hardwareInfo", "" + hardwareInfo).put("devId", devId).report();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the bottom fragment's intercom and PTZ panels on their buttons, and unchecks
     * lightSwitch when the fragment's light is off.
     */
    public void onBottomStateChanged() {
        // lightSwitch is only ever unchecked here, never re-checked.
        if (bottomFragment.isIntercomShown()) {
            btnIntercom.setBtnValue(1);
        } else {
            btnIntercom.setBtnValue(0);
        }
        if (bottomFragment.isPtzShown()) {
            btnPtz.setBtnValue(1);
        } else {
            btnPtz.setBtnValue(0);
        }
        if (!bottomFragment.isLightOn()) {
            lightSwitch.setChecked(false);
        }
    }

    /**
     * The window's state is reset; the recording rings stop and its loading clears only when it
     * has no media info or is not playing.
     */
    public final void resetChannelState(int index) {
        channelViews[index].resetState();
        if (channelViews[index].getMediaInfo() == null || !channelViews[index].isPlaying()) {
            recordRing.stop();
            recordRingScr.stop();
            channelViews[index].setLoading(false);
        }
    }

    /**
     * Switches to the landscape layout: the side areas are hidden, the control bars join the
     * animator, the video area fills the screen, the window goes full screen and G-sensor, zoom
     * bars and bottom fragment switch to their landscape forms.
     */
    public final void enterFullScreen() {
        // The portrait size is captured only on the first entry, so repeated calls made while
        // already in full screen (split changes, exitSingleWindow) keep the portrait size for
        // updateLayout.
        if (!isFullScreen) {
            savedHeight = multiWinLayout.getHeight();
            savedWidth = multiWinLayout.getWidth();
        }
        isFullScreen = true;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        fishEyeView.setLayoutParams(params);
        animationHelper.addView(controlBar, R.anim.bottom_in, R.anim.bottom_out);
        animationHelper.addView(secondTitleBar, R.anim.top_in, R.anim.top_out);
        findViewById(R.id.rl_function_parent).setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
        secondTipView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        functionLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        // The PTZ zoom bar moves into the animated left bar only when it was showing in portrait.
        if (ptzZoomLayout.getVisibility() == View.VISIBLE) {
            animationHelper.addView(leftControlBar, R.anim.push_left_in, R.anim.push_left_out);
            ptzZoomLayout.setVisibility(View.INVISIBLE);
        }
        animationHelper.reset();
        // Full-screen buttons copy the portrait values; restoreNormalLayout copies them back.
        btnVoiceScr.setBtnValue(btnVoice.getBtnValue());
        btnVideoTypeScr.setBtnValue(btnVideoType.getBtnValue());
        RelativeLayout.LayoutParams layoutParams = previewLayoutParams;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The G-sensor button shows the saved gsensor_switch value, and the sensor views open only
        // when it is 1.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        gsensorButton.setBtnValue(SharedPrefs.getInstance(this).getInt("gsensor_switch", 0));
        refreshFishEyeView();
        if (SharedPrefs.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (ChannelPlayer player : channelViews) {
                player.openGSensor();
            }
        }
        updateExtraLayoutSize();
        bottomFragment.showLandscapeLayout();
        setViewVisibility(R.id.ll_split_fun, View.GONE);
        SpinnerPopup popup = splitPopup;
        if (popup != null) {
            popup.dismiss();
        }
        // Landscape uses the vertical zoom bar, but only when the horizontal one was showing.
        if (horizontalZoomBar.getVisibility() == View.VISIBLE) {
            horizontalZoomBar.setVisibility(View.GONE);
            verticalScaleSeekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The zoom values are not read; the selected window's scale and both bars are resynced from
     * scaleHelper.
     */
    @Override
    public void onZoomUpdated(String devId, ArrayList<Float> values) {
        applyScaleProgress(devId, channelViews[multiWinLayout.getSelectedId()]);
    }

    /**
     * Play state changes for one device channel. The selected window drives the recording rings
     * and the fish-eye switch; state 0 closes the stream-switch loading and refreshes the playing
     * window; state 20 refreshes the window that sent it.
     */
    @Override
    public void onPlayStateChanged(String devId, int channel, int state, int bps) {
        // playerHandle ends as the play handle of the last window matching devId and channel, or 0
        // when none matches.
        int playerHandle = 0; for (ChannelPlayer p : channelViews) if (p != null && devId.equals(p.getDevId()) && p.getChannelId() == channel) playerHandle = p.getPlayHandle();
        int playState = channelViews[multiWinLayout.getSelectedId()].getPlayState();
        int i = 0;
        // A selected window that is not playing and has no media info, or is not playing, stops
        // the recording rings and its loading.
        if (playState != 0 && (channelViews[multiWinLayout.getSelectedId()].getMediaInfo() == null
                || !channelViews[multiWinLayout.getSelectedId()].isPlaying())) {
            recordRing.stop();
            recordRingScr.stop();
            channelViews[multiWinLayout.getSelectedId()].setLoading(false);
        }
        // In single-window mode a playing fish-eye window restarts the switch's hide timer when
        // hidden, and a window that supports fish-eye but is not one shows the switch for its
        // type.
        if (channelViews[multiWinLayout.getSelectedId()].getPlayState() == 0) {
            if (splitMode == 1) {
                if (channelViews[multiWinLayout.getSelectedId()].isFishEye()) {
                    if (!fishEyeView.isSwitchShown()) {
                        fishEyeView.refreshHideTimer();
                    }
                } else if (channelViews[multiWinLayout.getSelectedId()].isFishEyeSupported() && !fishEyeView.isSwitchShown()) {
                    fishEyeView.showSwitchWithType(channelViews[multiWinLayout.getSelectedId()].getFishEyeType());
                }
                refreshFishEyeView();
            }
        } else if (state == 14) {
            showNotPreviewTips(devId);
        }
        // State 0 is treated as play success: the loading of a pending stream switch closes, and
        // the window with the sending handle has its stream buttons refreshed.
        if (state == 0) {
            onPlayResult(devId, true);
            updatePlayingWindow(playerHandle);
        }
        // State 20 refreshes the bottom bar, buttons and title for the window whose play handle
        // sent it.
        if (state == 20) {
            // find the window whose player handle sent this state
            PlayerControl found = null;
            ChannelPlayer[] players = channelViews;
            int length = players.length;
            for (; i < length; i++) {
                ChannelPlayer player = players[i];
                if (player != null && playerHandle == player.getPlayHandle()) {
                    found = player;
                    break;
                }
            }
            if (found != null) {
                refreshChannel(found.getWndIndex());
            }
        }
    }

    /**
     * Sizes the extra (picture-in-picture) area at 40% by 22.5% of the short screen side: screen
     * height in full screen, width otherwise. Example: width 1080 gives 432 by 243 pixels.
     */
    public final void updateExtraLayoutSize() {
        ViewGroup.LayoutParams layoutParams = ((ViewGroup) findViewById(R.id.fl_extra_layout))
                .getLayoutParams();
        RelativeLayout.LayoutParams seekBarParams = (RelativeLayout.LayoutParams) horizontalZoomBar.getLayoutParams();
        // In full screen the horizontal bar also gets a 20 dp bottom margin, cleared again in
        // portrait.
        if (isFullScreen) {
            int height = screenHeight;
            layoutParams.width = (int) (height * 0.4);
            layoutParams.height = (int) (height * 0.225);
            seekBarParams.setMargins(0, 0, 0, TimeUtils2.dp2px(this, 20.0F));
        } else {
            int width = screenWidth;
            layoutParams.width = (int) (width * 0.4);
            layoutParams.height = (int) (width * 0.225);
            seekBarParams.setMargins(0, 0, 0, 0);
        }
    }

    /**
     * Sets the split buttons (mode 1 for any count other than 4 or 9), sizes channelChecked to the
     * page count rounded up and marks the page holding the first split channel. count must be
     * positive and multiChannelSplit must be set.
     */
    public final void initSplitWindows(int count) {
        if (count != 4 && count != 9) {
            updateSplitButtons(1);
        } else {
            updateSplitButtons(count);
        }
        String[] ids = this.devIds;
        // Example: 10 ids in pages of 4 give 2 full pages plus a remainder, so 3 flags; a first
        // split channel of 5 marks page 1.
        int pages = ids.length / count;
        if (ids.length % count == 0) {
            channelChecked = new boolean[pages];
        } else {
            channelChecked = new boolean[pages + 1];
        }
        channelList.setVisibility(View.VISIBLE);
        int page = multiChannelSplit.getSplitChannel()[0] / count;
        boolean[] checked = channelChecked;
        if (page < checked.length) {
            checked[page] = true;
        }
        PageDotAdapter adapter = channelSelectAdapter;
        if (adapter != null) {
            adapter.updateFlags(checked);
        }
    }

    /**
     * Recomputes the page dots for the current page; does nothing until channelChecked exists.
     */
    public final void refreshSplitSelection() {
        boolean[] checked = channelChecked;
        if (checked != null) {
            int channel = 0;
            Arrays.fill(checked, false);
            int count = splitMode;
            // In merged mode the page size is 1 when the split layout shows one window, and the
            // key channel is the first split channel; otherwise the page size is splitMode and the
            // key channel is the first window's channel.
            if (isMultiChannelSplit) {
                if (splitLayout.isSingleWnd()) {
                    count = 1;
                }
                OPMultiChannelSplit split = this.multiChannelSplit;
                if (split != null && split.getSplitChannel().length > 0) {
                    channel = this.multiChannelSplit.getSplitChannel()[0];
                }
            } else {
                channel = channelViews[0].getChannelId();
            }
            String[] ids = this.devIds;
            int pages = ids.length / count;
            if (ids.length % count == 0) {
                channelChecked = new boolean[pages];
            } else {
                channelChecked = new boolean[pages + 1];
            }
            // Example: splitMode 4, first window on channel 8, 10 ids gives 3 flags with page 2
            // set.
            int page = channel / count;
            boolean[] newChecked = channelChecked;
            if (page < newChecked.length) {
                newChecked[page] = true;
            }
            PageDotAdapter adapter = channelSelectAdapter;
            if (adapter != null) {
                adapter.updateFlags(newChecked);
            }
        }
    }

    /**
     * Rebuilds the windows of a page; page is the first channel index, not a page number. The
     * selected window stops first, then min(channelIds.length - page, splitMode) windows are
     * created. Example: 10 channels, splitMode 4, page 8 gives 2 windows for channels 8 and 9.
     */
    public final void resetChannelViews(int splitMode, int page) {
        channelViews[multiWinLayout.getSelectedId()].stopPlay();
        resetWindows();
        WbsMonitorActivity.this.splitMode = splitMode;
        speedText.setText("0.0KB/S");
        multiWinLayout.setViewCount(WbsMonitorActivity.this.splitMode);
        // The splitMode parameter shadows the field, so the field is set explicitly above and the
        // window count below uses the parameter.
        int devCount = Math.min(channelIds.length - page, splitMode);
        channelViews = new ChannelPlayer[devCount];
        int i = 0;
        while (i < channelViews.length) {
            channelViews[i] = createChannelHandle(devIds[page + i], devTypes[page + i], page + i, -1);
            if (channelIds != null && channelIds.length == devIds.length) {
                channelViews[i].setChannelId(channelIds[page + i]);
                channelViews[i].getStateView()
                        .setNormalBg(R.drawable.ic_chn_state_sleep);
                channelViews[i].getStateView()
                        .setBottomText(FunSDK.TS("TR_Sleep"));
            }
            if (windowTypes != null && page + i < windowTypes.length) {
                channelViews[i].setWindowType(windowTypes[page + i]);
                updateChannelStatus(page + i, windowTypes[page + i]);
            }
            i++;
        }
        multiWinLayout.setPlayers(channelViews);
    }

    /**
     * Refreshes the bottom bar for a window. Indexes at or past devIds.length are ignored;
     * exceptions are printed.
     */
    public final void onChannelSelected(int channelIndex) {
        if (channelIndex >= devIds.length) {
            return;
        }
        try {
            // Windows with an extra function (light controllers) pass the permission check to the
            // bottom bar and set the light title; others select their channel without extras.
            if (channelViews[channelIndex].getExtraFunction() != null) {
                refreshBottomFragment();
                updateLightMenu(channelIndex);
            } else {
                if (bottomFragment != null) bottomFragment.setSelectedChannel(channelViews[channelIndex].getChannelId(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Landscape light panel: the selected window's extra function draws into a transparent layout
     * shown as a cancelable dialog that also closes on an outside touch.
     */
    public final void showPreviewDialog() {
        LinearLayout imageLayout = new LinearLayout(this);
        imageLayout.setBackgroundResource(R.color.transparent);
        if (channelViews[multiWinLayout.getSelectedId()].getExtraFunction() != null) {
            channelViews[multiWinLayout.getSelectedId()].getExtraFunction()
                    .setEventListener(this);
            channelViews[multiWinLayout.getSelectedId()].getExtraFunction()
                    .setStateListener(this);
            channelViews[multiWinLayout.getSelectedId()].getExtraFunction()
                    .show(imageLayout, null);
        }
        alertDialog = new AlertDialog.Builder(this).setView(imageLayout)
                .create();
        // Dismissing clears the drawn views and unchecks lightSwitch, so the switch matches the
        // closed panel.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (imageLayout.getChildCount() > 0) {
                    imageLayout.removeAllViews();
                }
                lightSwitch.setChecked(false);
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Frames from the fish-eye renderer. Multi-lens frames update zoom and lens data for the
     * window whose play handle matches; any other frame, including the null pair sent by
     * refreshFishEyeFrame, posts a layout and bottom-bar refresh to the main looper.
     */
    @Override
    public void onFishEyeFrame(FishEyeFrameInfo handle, SDK_FishEyeFrame frame) {
        if (frame instanceof MultiLensParam) {
            MultiLensParam multiLens = (MultiLensParam) frame;
            byte val = 0;
            // Lens index 0 takes the main sensor value and index 1 the extra one; any other index
            // leaves 0.
            if (handle.lensIndex == 0) {
                val = multiLens.st_1_sensorMain;
            } else if (handle.lensIndex == 1) {
                val = multiLens.st_2_sensorExtra;
            }
            float scale = multiLens.st_4_times;
            ChannelPlayer currentChannel = null;
            for (ChannelPlayer item : channelViews) {
                if (item.getPlayHandle() == handle.playHandle) {
                    currentChannel = item;
                    break;
                }
            }
            // A frame from a handle no window owns is dropped before any state changes.
            if (currentChannel == null) return;
            scaleHelper.setSensor(val);
            if (scaleHelper.getLensInfo() != null) {
                // With a positive sensor value the scale is (zoom + 1) / sensor. Example: zoom 3
                // and sensor 2 give 2.0; a sensor of 0 gives zoom + 1.
                if (val > 0) {
                    currentChannel.setScale(((float) scaleHelper.getZoom(val) + 1) / (float) val);
                } else {
                    currentChannel.setScale((float) scaleHelper.getZoom(val) + 1);
                }
            }

            // Both preference keys are the prefix followed directly by devId and chnId, with no
            // separator. When neither flag is set, the lens and sensor indexes come from the lens
            // controller.
            boolean isSupportTwoLens = SharedPrefs.getInstance(WbsMonitorActivity.this)
                    .getBoolean("SupportScaleTwoLens" + handle.devId + handle.channel, false);
            boolean isSupportThreeLens = SharedPrefs.getInstance(WbsMonitorActivity.this)
                    .getBoolean("SupportScaleThreeLens" + handle.devId + handle.channel, false);
            SharedPrefs.getInstance(WbsMonitorActivity.this)
                    .getBoolean("MultiLensTwoSensor" + handle.devId + handle.channel, false);
            SharedPrefs.getInstance(WbsMonitorActivity.this)
                    .getBoolean("MultiLensThreeSensor" + handle.devId + handle.channel, false);
            // Without two- or three-lens scaling the lens range, sensor index and offset come from
            // the lens controller; the offset is copied only when the controller has not set its
            // own.
            if (!isSupportTwoLens && !isSupportThreeLens) {
                currentChannel.setStartLensIndex(scaleHelper.getStartLensIndex(handle.devId, val));
                currentChannel.setEndLensIndex(scaleHelper.getEndLensIndex(handle.devId, val));
                currentChannel.setSensorIndex(val);
                if (!scaleHelper.isLensOffsetSet()) {
                    currentChannel.setLensOffset(scaleHelper.getLensOffset());
                }
            } else {
                // 首帧或当前流与缩放流一致时同步缩放进度
                if (isFirstFishEyeFrame || multiLens.st_3_scaleStream == currentChannel.getStreamType()) {
                    scaleHelper.setScaleTimes(scale);
                    horizontalZoomBar.setProgress((int) (scale * horizontalZoomBar.getSmallSubCount()));
                    verticalScaleSeekBar.setProgress((int) (scale * horizontalZoomBar.getSmallSubCount()));
                }
                // On the first frame, if the device zooms on another stream than the one shown, a
                // stream switch is posted to the main thread with the bar's current progress.
                if (isFirstFishEyeFrame && multiLens.st_3_scaleStream != currentChannel.getStreamType()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            scaleHelper.switchStream(handle.devId,
                                    handle.lensIndex,
                                    horizontalZoomBar.getProgress(),
                                    handle.channel,
                                    1);
                        }
                    });
                }
            }
            // An initial sensor of -1 means none yet; the first frame sets it and syncs the bars
            // and scale.
            if (scaleHelper.getInitSensor() == -1.0F) {
                scaleHelper.initSensor(val);
                applyScaleProgress(handle.devId, currentChannel);
            }
            isFirstFishEyeFrame = false;
            currentChannel.setLoading(false);
            return;
        } else {
            // Layout work needs the main thread, so it is posted to the main looper instead of run
            // inline.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateLayout();
                    bottomFragment.refreshViews();
                }
            });
        }
    }

    /**
     * Click router for views that use this activity as listener. Every click first refreshes the
     * wake-up registrations of playing windows.
     */
    @Override
    public void onViewClick(int id) {
        unregisterDeviceCallbacks();
        switch (id) {
            case R.id.ll_show_notice_message:
                // noticeType picks picture messages (1) or video messages (2); any other value
                // opens nothing.
                if (noticeType == 1) ShareHelper.with(this).openImage(currentDevId);
                if (noticeType == 2) ShareHelper.with(this).openVideo(currentDevId);
                break;
            case R.id.low_lux:
                // Low-lux toggles LowLuxMode between 1 and 0 on the loaded Camera.ParamEx and
                // sends the whole config for the current channel; the icon changes before the
                // device answers. cameraParamEx must have been loaded by a Camera.ParamEx answer.
                if (cameraParamEx.LowLuxMode == 1) {
                    this.cameraParamEx.LowLuxMode = 0;
                    this.btnLowLux.setBackgroundResource(R.drawable.starlight_nor);
                } else {
                    this.cameraParamEx.LowLuxMode = 1;
                    this.btnLowLux.setBackgroundResource(R.drawable.starlight_sel);
                }
                FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Camera.ParamEx",
                        HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01", cameraParamEx),
                        DataCenter.getInstance()
                                .getCurrentChannel(), 8000, 1010);
                break;
            case R.id.monitor_montage_scr:
            case R.id.monitor_montage:
                // The event records whether the full-screen copy of the record button was used.
                new EventTracker(EventType.CLICK_MONITOR_MONTAGE).put("screen_orientation", id == R.id.monitor_montage_scr)
                        .report();
                toggleRecording();
                break;
            case R.id.monitor_split:
                refreshPopupLayout();
                break;
            case R.id.show_panorama: {
                // Once a panorama image is ready the button only toggles the panorama view and
                // does not open the PTZ page.
                if (panoramaView.isAvailable()) {
                    panoramaView.setVisibility(panoramaView.getVisibility() == View.VISIBLE
                            ? View.GONE
                            : View.VISIBLE);
                    return;
                }

                // Repeat launches are suppressed by a click count keyed on ivPanorama, not on
                // the view that was clicked.
                if (ClickGuard.getInstance()
                        .getClickCount(this, ivPanorama.hashCode()) > 1) {
                    return;
                }
                startActivity(new Intent(this, PanoramicPTZActivity.class));
            }
            break;
            case R.id.tip_view:
            case R.id.tip_view_src:
                // A tip-view tap asks WakeUpChecker to check the selected window's device.
                WakeUpChecker.getInstance()
                        .check(channelViews[multiWinLayout.getSelectedId()].getDevId());
                break;
            default:
                break;
        }
    }

    /**
     * Sets the settings buttons and title for the window at channelIndex; indexes at or past
     * devIds.length are ignored and exceptions are printed.
     */
    public final void updateDeviceInfo(int channelIndex) {
        if (channelIndex >= devIds.length) {
            return;
        }

        try {
            SDBDeviceInfo info = DataCenter.getInstance()
                    .getDevInfo(devIds[channelViews[channelIndex].getChannelId()]);
            if (info != null) {

                // The settings buttons show only with modify-config permission for the device's
                // serial.
                titleBar.getRightBtn()
                        .setVisibility(DataCenter.getInstance().hasModifyConfigPermission(info.getSN())
                                ? View.VISIBLE
                                : View.GONE);
                secondTitleBar.getRightBtn()
                        .setVisibility(DataCenter.getInstance().hasModifyConfigPermission(info.getSN())
                                ? View.VISIBLE
                                : View.GONE);
                ivSetting.setVisibility(DataCenter.getInstance().hasModifyConfigPermission(info.getSN())
                        ? View.VISIBLE
                        : View.INVISIBLE);
                // The title reads device name and a one-based channel number, so channel 0 shows
                // as 1.
                titleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (channelViews[channelIndex].getChannelId() + 1) + ")");
                secondTitleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (channelViews[channelIndex].getChannelId() + 1) + ")");

                // The IOT scene button shows only for multi-channel device types and only with
                // modify-config permission.
                if (DeviceTypeUtils.isMultiChannelType(info.st_7_nType)) {
                    titleBar.setSecondRightIvVisible(DataCenter.getInstance().hasModifyConfigPermission(info.getSN())
                            ? View.VISIBLE
                            : View.GONE);
                } else {
                    titleBar.setSecondRightIvVisible(View.GONE);
                }
                // btnIntercom is only ever hidden here, never shown again.
                if (!DataCenter.getInstance().hasIntercomPermission(info.getSN())) {
                    btnIntercom.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the bottom bar the selected channel and whether the user may change the device's
     * config, which it uses to decide what it offers.
     */
    public final void refreshBottomFragment() {
        if (!DataCenter.getInstance().hasModifyConfigPermission(devIds[multiWinLayout.getSelectedId()])) {
            if (bottomFragment != null) bottomFragment.setSelectedChannel(channelViews[multiWinLayout.getSelectedId()].getChannelId(), false);
        } else {
            if (bottomFragment != null) bottomFragment.setSelectedChannel(channelViews[multiWinLayout.getSelectedId()].getChannelId(), true);
        }
    }

    /** 更新布局 */
    public final void updateLayout() {

        // A single window in full screen fills the whole screen with the split layout, centred
        // horizontally.
        if (splitMode == 1 && isFullScreen) {
            // 视频展示区域设置为屏幕高宽
            int screenHeight = TimeUtils2.getScreenHeight(this);
            int screenWidth = TimeUtils2.getScreenWidth(this);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) splitLayout.getLayoutParams();
            layoutParams.height = screenHeight;
            layoutParams.width = screenWidth;
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            splitLayout.setLayoutParams(layoutParams);
        }

        // In full screen the window area is the screen size; otherwise it is the size stored in
        // savedWidth and savedHeight.
        int dw = isFullScreen
                ? TimeUtils2.getScreenWidth(this)
                : savedWidth;
        int dh = isFullScreen
                ? TimeUtils2.getScreenHeight(this)
                : savedHeight;
        // grid is the number of windows per row: the square root of 1, 4 or 9 gives 1, 2 or 3.
        // Example: 1080 by 608 in four windows gives 540 by 304 per window.
        int grid = (int) Math.sqrt(splitMode);
        for (int i = 0; i < channelViews.length; i++) {
            //获取镜头比例
            float lensScale = channelViews[i].getScale();
            int dewarpMode = channelViews[i].getFishEyeMode();
            SDK_FishEyeFrame lastFrame = FishEyeCache.getInstance()
                    .get(channelViews[i].getDevId() + channelViews[i].getChannelId());

            boolean isFishEyeNewType = false;
                if (lastFrame instanceof SDK_FishEyeFrameSW) {
                    if (((SDK_FishEyeFrameSW) lastFrame).st_1_lensType == 9) {
                        isFishEyeNewType = true;
                    }
                }

            // A cached frame of lens type 9 with a scale below 1 in dewarp mode 24 puts the window
            // in window mode 24 and sets fish-eye mode 1 unless the mode is already 1 or 2; the
            // selected window then takes fishEyeTouchListener.
            boolean fishEyeNewPort = isFishEyeNewType && lensScale < 1.0f && dewarpMode == 24;
            if (fishEyeNewPort) {
                channelViews[i].setWinMode(24);
                int linkageStatus=channelViews[i].getFishEyeMode();
                if (linkageStatus!=1&&linkageStatus!=2){
                    channelViews[i].setFishEyeMode(1);
                }
                channelViews[multiWinLayout.getSelectedId()].setTouchListener(fishEyeTouchListener);
            }
            channelViews[i].setSize(dw / grid, dh / grid);
        }
        boolean support = DataCenter.getInstance()
                .hasIntercomPermission(channelViews[multiWinLayout.getSelectedId()].getDevId());
        // The full-view button shows only for a supported device that is not live or whose bottom
        // panel is expanded. btnIntercom always takes the opposite visibility.
        if (support && !isLive()) {

        } else if (support && bottomFragment.isExpanded()) {

        } else {
            support = false;
        }
        btnTalkScr.setVisibility(support
                ? View.VISIBLE
                : View.GONE);
        btnIntercom.setVisibility(support
                ? View.GONE
                : View.VISIBLE);
        if (null != bottomFragment) {
            bottomFragment.refreshViews();
        }
    }

    /**
     * Shows the captured picture or video thumbnail, with a play icon for video, uploads the file
     * and sets the cloud-sync text. Only the image and upload depend on a non-null imageUrl; title
     * is not read.
     */
    public final void showNoticeImage(boolean isVideo, String imageUrl, String title) {
        if (imageUrl != null) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, isVideo ? View.VISIBLE : View.GONE);
            ImageLoader.loadImage(this, noticeImage, imageUrl);

            UploadManager.Companion.uploadMedia(this, isVideo, new File(imageUrl));

        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        // The sync text depends on whether CloudMemberData reports imageUrl as synced.
        boolean cloudNotice = CloudMemberData.isSynced(imageUrl);
        noticeText.setText(FunSDK.TS(cloudNotice
                ? "TR_CLOUD_Is_Synchronized_Cloud"
                : "TR_CLOUD_Not_Synchronized_Cloud"));

        noticeLayout.getVisibility();
        noticeLayout.setVisibility(View.VISIBLE);

        // The previous hide is removed first, so the bar hides 5 s after the latest notice.
        uiHandler.removeCallbacks(hideBarRunnable);
        uiHandler.postDelayed(hideBarRunnable, 5 * 1000);
    }

    /**
     * Closes the loading shown for a lens stream switch (dialogShowing) only on success, then
     * applies the stream config and clears the flag.
     */
    @Override
    public void onPlayResult(String devId, boolean playSuccess) {
        try {
            if (playSuccess && dialogShowing) {
                getLoadingDialog().dismiss();
                applyStreamConfig();
                dialogShowing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers wake-up watching for one device and channel; a null device id registers nothing.
     */
    public final void registerDeviceCallback(String devId, int channelId) {
        if (devId == null) {
            return;
        }
        // isWatched is true only while the device's window for this channel is playing (state 0);
        // a device that is not online closes the page; offline refreshes every window of the
        // device; online re-applies the stream choice to its windows in play state 1.
        WakeUpChecker.getInstance()
                .register(devId, this, new WakeUpChecker.StateListener() {
                    @Override
                    public boolean isWatched(String devId) {
                        // 遍历出devid所属窗口 如果窗口播放中就可以唤醒
                        for (PlayerControl view : channelViews) {
                            if (view.getDevId()
                                    .equals(devId) && view.getChannelId() == channelId) {
                                return view.getPlayState() == 0;
                            }
                        }
                        return false;
                    }

                    @Override
                    public void onNotOnline(String devId) {
                        WbsMonitorActivity.this.finish();
                    }

                    @Override
                    public void onOffline(String devId) {
                        for (ChannelPlayer view : channelViews) {
                            if (view.getDevId()
                                    .equals(devId)) {
                                view.refresh();
                            }
                        }

                    }

                    @Override
                    public void onOnline(String devId) {
                        for (ChannelPlayer view : channelViews) {
                            if (view.getDevId()
                                    .equals(devId) && view.getPlayState() == 1) {
                                updateWinState(view);
                            }
                        }
                    }
                });
    }

    /**
     * Opens the lens picker for multi-lens devices (lens count above 0): shows the extra area,
     * hides the PIP button, control bars and stream buttons, and preselects the current sensor.
     */
    public final void showLensLayout() {
        if (scaleHelper.getLensCount() > 0) {
            setViewVisibility(R.id.fl_extra_layout, View.VISIBLE);
            setViewVisibility(R.id.iv_show_pip, View.GONE);
            animationHelper.hide();
            btnVideoType.setVisibility(View.GONE);
            btnVideoTypeScr.setVisibility(View.GONE);
            // A sensor of -1 means none is known yet, so the picker starts at 0.
            if (scaleHelper.getSensor() != -1) {
                extraSpinner.setValue(scaleHelper.getSensor());
            } else {
                extraSpinner.setValue(0);
            }
            fishEyeController.show();
            fishEyeController.setOutsideTouchable(true);
            fishEyeController.setFocusable(true);
        }
    }

    /**
     * The string is handed to the panorama view as an image path; empty or null strings are
     * ignored.
     */
    @Override
    public void showError(String s) {
        if (StringUtils.isNotEmpty(s)) {
            panoramaView.setImagePath(s);
        }
    }

    @Override
    public boolean isSingleWindow() {
        return splitMode == 1;
    }

    /**
     * For every playing window (state 0) the wake-up registration for its device is dropped and
     * registered again bound to its current channel, so isWatched checks the current windows.
     * Windows not playing keep whatever was registered. Many handlers call this first.
     */
    public final void unregisterDeviceCallbacks() {
        if (channelViews != null) {
            for (PlayerControl view : channelViews) {
                if (view.getPlayState() == 0) {
                    WakeUpChecker.getInstance()
                            .unregister(view.getDevId(), this);
                    registerDeviceCallback(view.getDevId(), view.getChannelId());
                }
            }
        }
    }

    /**
     * 刷新弹窗
     */
    public final void refreshPopupLayout() {
        // The popup is built on first use; createSplitWndSelectView also creates the two adapters
        // and oneWndView read below.
        if (splitPopup == null) {
            SpinnerPopup.Builder builder = new SpinnerPopup.Builder(this);
            builder.setContentView(createSplitWndSelectView());
            builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            splitPopup = builder.build();
        }
        if (splitPopup != null) {
            // Each option marks the window count in use: fullScreenViewCount in merged mode,
            // splitMode otherwise.
            if (fourWndAdapter != null) {
                fourWndAdapter.setSelectedIndex(channelViews[multiWinLayout
                        .getSelectedId()].getWndIndex());
                int h = 4;
                // In isMultiChannelSplit the window count checked is fullScreenViewCount. Otherwise it is
                // splitMode.
                if (isMultiChannelSplit) {
                    fourWndAdapter.setPlaying(fullScreenViewCount == h);
                } else {
                    fourWndAdapter.setPlaying(splitMode == h);
                }
            }
            if (nineWndAdapter != null) {
                nineWndAdapter.setSelectedIndex(channelViews[multiWinLayout
                        .getSelectedId()].getWndIndex());
                int c = 9;
                if (isMultiChannelSplit) {
                    nineWndAdapter.setPaused(fullScreenViewCount == c);
                } else {
                    nineWndAdapter.setPaused(splitMode == c);
                }
            }
            if (oneWndView != null) {
                int selects = 1;
                if (isMultiChannelSplit) {
                    oneWndView.setSelected(fullScreenViewCount == selects);
                } else {
                    oneWndView.setSelected(splitMode == selects);
                }
            }
            // In full screen the popup is screen-wide and shown above the landscape control bar;
            // the cancel button is hidden there.
            if (isFullScreen) {
                bottomBar.getHeight();
                // Height grows with the channel count in steps of 16: up to 31 channels 170 dp, up
                // to 47 220 dp, up to 63 270 dp, otherwise 320 dp.
                int unit = channelIds.length / 16;
                int per = unit <= 1 ? TimeUtils2.dp2px(this, 170.0F) : unit <= 2 ? TimeUtils2.dp2px(this, 220.0F) :
                        unit <= 3 ? TimeUtils2.dp2px(this, 270.0F) : TimeUtils2.dp2px(this, 320.0F);
                splitPopup.getPopupWindow().setHeight(per);
                LinearLayout linearLayout = findViewById(com.cofe.iclear.R.id.monitor_controls_layout_scr);
                // offX centres a screen-wide popup on the control bar; offY is half of the bar's
                // bottom padding minus screen width and popup height.
                int offX = (linearLayout.getWidth() - screenWidth) / 2;
                int offY = linearLayout.getPaddingBottom() - screenWidth - per;
                splitPopup.getPopupWindow().setWidth(screenWidth);
                offY = offY / 2;
                splitPopup.show(linearLayout, offX, offY);
                btnSplitCancel.setVisibility(View.GONE);
            } else {
                LinearLayout linearLayout = findViewById(com.cofe.iclear.R.id.monitor_controls_layout);
                int utmp = 10;
                // The height falls back to the space left under the title, function, video, bottom
                // and control areas, less 10 px, when the bottom fragment has no view yet.
                int h = screenHeight - titleBar.getHeight() - functionLayout.getHeight()
                        - containerLayout.getHeight() - bottomLayout.getHeight() - linearLayout
                        .getHeight() - utmp;
                // Otherwise the popup takes the bottom fragment's height less 10 px and shows 10
                // px below the control bar.
                int kv22_v2_h = bottomFragment.getView() != null ? bottomFragment
                        .getView().getHeight() - utmp : h;
                splitPopup.getPopupWindow().setHeight(kv22_v2_h);
                splitPopup.getPopupWindow().setWidth(screenWidth);
                // 窗口位置
                splitPopup.show(linearLayout, 0, utmp);
                btnSplitCancel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checking a channel pauses every other window; both paths reset the control-bar animation.
     */
    public void onChannelChecked(int index, boolean checked) {
        unregisterDeviceCallbacks();
        if (!checked) {
            animationHelper.reset();
        } else {
            animationHelper.reset();
            pauseOtherPlayers(index);
        }
    }

    /**
     * Snapshot answer: hides the loading shown by the capture button. With a non-empty devId and a
     * non-negative code, devId is shown as the image path of a picture notice and a notice tap
     * then opens images.
     */
    @Override
    public void onDeviceStatus(int kv2, String devId, int msg) {
        hideLoading();
        currentDevId = devId;
        if (StringUtils.isNotEmpty(devId) && kv2 >= 0) {
            showNoticeImage(false, currentDevId, "snapshot_notice");
            noticeType = 1;
        }
    }

    /**
     * Leaves merged mode: windows reset, the split layout is hidden and
     * updateMultiChannelSplit(false) turns merged mode off with splitMode 4, then regular windows
     * are built around currentPage.
     */
    @Override
    public void onSplitClosed() {
        resetWindows();
        // 隐藏分屏切换菜单
        RelativeLayout layout = splitLayout;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }

        updateMultiChannelSplit(false);
        setupWindows((currentPage >= channelIds.length) ? 0 : currentPage);
        refreshWinStates(-1);
        // Clearing autoRotate lets later split answers close the loading dialog.
        autoRotate = false;
    }

    //切换窗口
    public final void updateViewVisibility() {
        int well = 4;
        // In merged mode the page dots show only for a four-window split with more than one page;
        // any other split hides them.
        if (isMultiChannelSplit) {
            if (fullScreenViewCount == well) {
                if (channelChecked != null && channelChecked.length > 1) {
                    channelList.setVisibility(View.VISIBLE);
                }
            } else {
                channelList.setVisibility(View.GONE);
            }
        } else {
            if (splitMode == well) {
                // 分屏提示信息
                if (SharedPrefs.getInstance(this).getBoolean("trans_tip", false)) {
                    // The tip is shown once: after the toast the trans_tip flag is cleared.
                    Toast toast = Toast.makeText(this, FunSDK.TS("trans_tip"), Toast.LENGTH_LONG);
                    toast.setMargin(0, 0.15f);
                    toast.show();
                    SharedPrefs.getInstance(this).putBoolean("trans_tip", false);
                }
                animationHelper.reset();
                bottomFragment.onMultiWndShown();
                if (ivPanorama.getVisibility() == View.VISIBLE) {
                    ivPanorama.setVisibility(View.GONE);
                }
                if (panoramaView.getVisibility() == View.VISIBLE) {
                    panoramaView.setVisibility(View.GONE);
                }
                // Page dots show only when there is more than one page.
                if (channelChecked != null && channelChecked.length > 1) {
                    channelList.setVisibility(View.VISIBLE);
                }
            } else {
                if (isShowFlow) {
                    speedText.setVisibility(View.VISIBLE);
                }
                animationHelper.reset();
                // Both ivPanorama and panoramaView follow the same per-device panoramic PTZ
                // preference.
                boolean openObtain = SharedPrefs.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false);
                if (openObtain) {
                    ivPanorama.setVisibility(View.VISIBLE);
                } else {
                    ivPanorama.setVisibility(View.GONE);
                }
                //全景
                if (SharedPrefs.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false)) {
                    panoramaView.setVisibility(View.VISIBLE);
                } else {
                    panoramaView.setVisibility(View.GONE);
                }
                channelList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Moves the regular layout to one window for the selected window's channel.
     */
    public final void switchToSingleView() {
        // A single-device list shows a toast and keeps its layout.
        if (devIds.length == 1) {
            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"), Toast.LENGTH_SHORT).show();
            return;
        }
        //设置单窗口
        containerLayout.removeView(fishEyeView);
        // The fish-eye switch is already removed when an existing single-window layout returns
        // here.
        if (splitMode == 1) {
            return;
        }
        splitMode = 1;
        if (bottomFragment.isPtzShown()) {
            btnPtz.setBtnValue(0);
            bottomFragment.showPtz(false);
        }
        channelViews[multiWinLayout.getSelectedId()].stopPlay();
        // sel is the selected window's index into devIds, read before the windows are rebuilt;
        // setupWindows then builds a one-window page for it.
        int sel = channelViews[multiWinLayout.getSelectedId()].getWndIndex();
        resetWindows();
        multiWinLayout.setViewCount(splitMode);
        setupWindows(sel);
        for (ChannelPlayer channelPlayer : channelViews) {
            if (splitMode == 4) {
                channelPlayer.setSingleWnd(false);
            } else {
                channelPlayer.setSingleWnd(true);
            }
        }
        initSwitchFishEyeView();
        refreshWinStates(-1);
        updateSplitButtons(splitMode);

        // In full screen the landscape layout is re-applied to the new window.
        if (isFullScreen) {
            enterFullScreen();
        }

        // 更新按钮位
        bottomFragment.setDevice(devIds[channelViews[multiWinLayout
                .getSelectedId()].getWndIndex()], channelIds[channelViews[multiWinLayout
                .getSelectedId()].getWndIndex()]);

        updateLayout();
        updateDeviceInfo(multiWinLayout.getSelectedId());
        onChannelSelected(multiWinLayout.getSelectedId());
        // splitMode is 1 at this point, so the page dots are hidden.
        if (splitMode == 4 && (channelChecked != null && channelChecked.length > 1)) {
            channelList.setVisibility(View.VISIBLE);
        } else {
            channelList.setVisibility(View.GONE);
        }
    }

    /**
     * Central handler for FunSDK answers. Negative arg1 is an error and returns early; otherwise
     * the answer is dispatched by message type and, for command and config messages, by the name
     * in msgContent.str. It returns 0 on every path.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every error closes the loading dialog first.
        if (msg.arg1 < 0) {
            getLoadingDialog().dismiss();
            // 显示错误ID
            if (msg.what == EUIMSG.DEV_GET_JSON) {
                int errid = msg.arg1;
                // Config-read errors other than -11301 and -11318 are shown through
                // MessageDispatcher and reported as an event.
                if (errid != -11301 && errid != -11318) {
                    MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, splitMode == 1);

                    new EventTracker(EventType.PAGE_MONITOR_ERROR)
                            .put("request_id_str", "" + msg.what)
                            .put("error_code_str", "" + msg.arg1)
                            .put("error_message", msgContent.str)
                            .report();
                    return 0;
                }
            }
            // A failed password change still restarts that device's windows; other failed writes
            // show "Save_Failed".
            if (msg.what == EUIMSG.DEV_SET_JSON) {
                if ("ModifyPassword".equals(msgContent.str)) {
                    SDBDeviceInfo devInfo = DataCenter.getInstance().getDevInfoByHash(msgContent.seq);
                    for (ChannelPlayer mChanelPlayer : channelViews) {
                        if (mChanelPlayer.getDevId() != null && mChanelPlayer.getDevId().equals(devInfo.getSN())) {
                            mChanelPlayer.restartPlay();
                        }
                    }
                    return 0;
                }
                Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            } else if (msg.what == EUIMSG.DEV_CMD_EN) {
                // A failed split request closes the loading and clears splitRequesting; a failed
                // MultiChannel query is sent again while no info is held.
                if (msgContent.str.equals("OPMultiChannelSplit")) {
                    setVideoControlEnabled(false);
                    if (autoRotate) {
                        autoRotate = false;
                    }
                    splitRequesting = false;
                } else if (msgContent.str.equals("MultiChannel") && multiChannelInfo == null) {
                    FunSDK.DevCmdGeneral(getUserId(), DataCenter.getInstance().getCurrentDevId(), 1360, "MultiChannel", 4096, 5000, null, 0, 0);
                }
            }
            return 0;
        }

        // Success answers below that name no device use the selected window's device id.
        String info = devIds[multiWinLayout
                .getSelectedId()];
        switch (msg.what) {
            // Message 5125 reaches ConfigResultHandler only the first time, guarded by
            // channelReady.
            case 5125:
                if (!channelReady) {
                    channelReady = true;
                    ConfigResultHandler.getInstance().handleSystemFunction(this, msg, msgContent);
                }
                break;
            case EUIMSG.DEV_CMD_EN:
                // FishEyePlatform answers are matched by comparing seq with each window's play
                // handle, the value passed as the request's last argument in onPlayStarted.
                if ("FishEyePlatform".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        HandleConfigData handle = new HandleConfigData<>();
                        if (handle.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                FishEyePlatformBean.class)) {
                            fishEyePlatform = (FishEyePlatformBean) handle.getObj();
                            if (fishEyePlatform != null) {
                                for (ChannelPlayer play : channelViews) {
                                    if (msgContent.seq != play.getPlayHandle()) {
                                        continue;
                                    }
                                    //灯光监控
                                    if (fishEyePlatform.LedAbility == 1) {
                                        // LedAbility is cached per device as 1 or -1, so
                                        // onPlayStarted stops asking once it is known.
                                        SharedPrefs.getInstance(getApplication())
                                                .putInt(play.getDevId()
                                                        + "_LedAbility", 1);
                                        initChannelView(play);
                                    } else {
                                        SharedPrefs.getInstance(getApplication())
                                                .putInt(play.getDevId()
                                                        + "_LedAbility", -1);
                                    }
                                }
                            }
                        }
                    }
                } else if ("WifiRouteInfo".equals(msgContent.str)) {//获取wifi信号强度
                    if (msgContent.pData != null) {
                        HandleConfigData handle = new HandleConfigData<>();
                        if (handle.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                WifiRouteInfo.class)) {
                            WifiRouteInfo wifiRouteInfo = (WifiRouteInfo) handle.getObj();
                            // The WiFi icon is set only when the device is on wireless and not on
                            // Ethernet. Levels: 80 and above strong, 60, 40, 5, below 5 none.
                            // Example: 65 picks wifiIconResIds[3].
                            if (wifiRouteInfo.isWlanStatus() && !wifiRouteInfo.isEth0Status()) {
                                int resId = (wifiRouteInfo.getSignalLevel() >= 80) ? wifiIconResIds[4] :
                                        (wifiRouteInfo.getSignalLevel() >= 60) ? wifiIconResIds[3] :
                                                (wifiRouteInfo.getSignalLevel() >= 40) ? wifiIconResIds[2] :
                                                        (wifiRouteInfo.getSignalLevel() >= 5) ? wifiIconResIds[1] :
                                                                wifiIconResIds[0];
                                // The icon goes to the window whose play handle equals the
                                // answer's seq.
                                for (ChannelPlayer channelPlayer : channelViews) {
                                    if (msgContent.seq == channelPlayer.getPlayHandle()) {
                                        channelPlayer.setWifiIcon(resId);
                                    }
                                }
                            }
                        }
                    }
                } else if (msgContent.str.equals("OPMultiChannelSplit")) {
                    /*分屏切换*/
                    restoreSplitLayout();
                    //获取分辨率
                    if (encodeConfig == null) {
                        // The encode config is read once, for the video-type button.
                        FunSDK.DevGetConfigByJson(getUserId(), info, "AVEnc.MultiChannelEncode", 4096, -1, 5000, 100);
                    }
                    // While autoRotate is set the first answer only clears it; later answers close
                    // the loading dialog.
                    if (autoRotate) {
                        autoRotate = false;
                    } else {
                        setVideoControlEnabled(false);
                    }
                    splitRequesting = false;
                } else if (msgContent.str.equals("MultiChannel")) {
                    // The MultiChannel answer closes the loading and keeps the parsed info for
                    // applyStreamConfig.
                    setVideoControlEnabled(false);
                    //通道参数
                    HandleConfigData handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), MultiChannel.class)) {
                        multiChannelInfo = (MultiChannel) handleConfigData.getObj();
                    }
                }
                break;
            case EUIMSG.DEV_GET_JSON:
                // Every successful config read is passed to ConfigResultHandler with configData
                // before the name checks below.
                ConfigResultHandler.getInstance().handleConfig(configData, msgContent);
                // Camera.ParamEx sets the low-lux icon: mode 1 shows the selected icon, any other
                // value the normal one.
                if ("Camera.ParamEx".equals(msgContent.str)) {
                    if (msgContent.pData == null) {
                        break;
                    }
                    if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                            CameraParamExBean.class)) {
                        cameraParamEx = (CameraParamExBean) configData.getObj();
                        if (cameraParamEx != null) {
                            if (cameraParamEx.LowLuxMode == 1) {
                                btnLowLux.setBackgroundResource(com.cofe.iclear.R.drawable.starlight_sel);
                            } else {
                                btnLowLux.setBackgroundResource(com.cofe.iclear.R.drawable.starlight_nor);
                            }
                        }
                    }

                } else if ("Consumer.IsDoorLockAdded".equals(msgContent.str)) {
                    //门锁通道
                    getLoadingDialog().dismiss();
                    // Door lock answers are stored per device id and show or hide the door-lock
                    // fragment by their ADD flag.
                    if (msgContent.pData == null) {
                        break;
                    }
                    if (!configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), DoorLockAdded.class)) {
                        break;
                    }
                    DoorLockAdded doorLockAdded = (DoorLockAdded) configData.getObj();
                    doorLockMap.put(info, doorLockAdded);

                    showDoorLockFragment(info, devTypes[multiWinLayout
                            .getSelectedId()], doorLockAdded.ADD);
                } else if ("General.AppBindFlag".equals(msgContent.str)) { //绑定设备
                    if (msgContent.pData == null) {
                        break;
                    }
                    HandleConfigData handleConfigData = new HandleConfigData<>();
                    if (!handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), DevAppBindFlagBean.class)) {
                        break;
                    }
                    DevAppBindFlagBean appBindFlagBean = (DevAppBindFlagBean) handleConfigData.getObj();
                    // A device not yet marked as bound to the app gets the flag set and written
                    // back.
                    if (appBindFlagBean != null && !appBindFlagBean.isBeBinded()) {
                        appBindFlagBean.setBeBinded(true);
                        FunSDK.DevSetConfigByJson(getUserId(), info,
                                "General.AppBindFlag",
                                HandleConfigData.getSendData("General.AppBindFlag", "0x08", appBindFlagBean),
                                -1, 8000, 0);
                    }

                } else if ("Alarm.IntellAlertAlarm".equals(msgContent.str)) {
                    // The intelligent alert config supplies the alarm duration used by
                    // startAlarmCountdown.
                    HandleConfigData handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                        intelliAlertAlarm = (IntelliAlertAlarmBean) handleConfigData.getObj();
                    }
                } else if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {
                    HandleConfigData handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), AVEncMultiChannelEncode.class)) {
                        encodeConfig = (AVEncMultiChannelEncode) handleConfigData.getObj();
                        // A "720P" resolution sets both btnVideoType and btnVideoTypeScr to 1. Any other
                        // resolution sets both to 0.
                        if ("720P".equals(encodeConfig.getVideo().getResolution())) {
                            btnVideoType.setBtnValue(1);
                            btnVideoTypeScr.setBtnValue(1);
                        } else {
                            btnVideoType.setBtnValue(0);
                            btnVideoTypeScr.setBtnValue(0);
                        }
                        // While no MultiChannel info is held, that query and a General.Location
                        // read are sent; the location's VideoFormat later chooses PAL or not for
                        // the bit rate.
                        if (multiChannelInfo == null) {
                            FunSDK.DevCmdGeneral(getUserId(), DataCenter.getInstance().getCurrentDevId(), 1360, "MultiChannel", 4096, 5000, null, 0, 0);
                            FunSDK.DevGetConfigByJson(getUserId(), DataCenter.getInstance().getCurrentDevId(), "General.Location", 4096, -1, 20000, 0);
                        }
                        // A press of the video-type button that was waiting for this answer is
                        // applied now.
                        if (fullscreenFlag) {
                            applyStreamConfig();
                            fullscreenFlag = false;
                        }
                    }
                } else if (msgContent.str.equals("General.Location")) {
                    HandleConfigData handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), GeneralLocationBean.class)) {
                        locationBean = (GeneralLocationBean) handleConfigData.getObj();
                    }
                } else if (com.lib.sdk.bean.StringUtils.contrast(msgContent.str, "System.ExUserMap")) {
                    // The user map is merged only when arg1 is above 0.
                    if (msg.arg1 > 0) {
                        saveLocalUserToDevice(JSON.parseObject(ByteUtils.bytesToString(msgContent.pData)));
                    }
                }
                break;
            case EUIMSG.DEV_SET_JSON:
                getLoadingDialog().dismiss();
                //修改密码
                if ("ModifyPassword".equals(msgContent.str)) {
                    SDBDeviceInfo devInfo = DataCenter.getInstance().getDevInfoByHash(msgContent.seq);
                    //保存密码
                    TimeUtils2.saveDevicePassword(devInfo.getSN(), "admin", channelNames.get(devInfo.getSN()));
                    // Every window of the device restarts so it plays with the new password.
                    for (ChannelPlayer mChanelPlayer : channelViews) {
                        if (mChanelPlayer.getDevId() != null && mChanelPlayer.getDevId().equals(devInfo.getSN())) {
                            mChanelPlayer.restartPlay();
                        }
                    }

                    // The change is synced to the server; both result callbacks are empty.
                    ServerSyncUtils.syncDevice(getDevId(), "update", this, userId, new ServerSyncUtils.Callback() {
                        @Override
                        public void onFailed() {

                        }

                        @Override
                        public void onSuccess() {

                        }
                    });

                    Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                    // Then System.ExUserMap is read, so saveLocalUserToDevice can add or update
                    // the local user there.
                    requestExUserMap(getDevId());
                } else if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {
                    // 保存分辨率
                    if ("720P".equals(encodeConfig.getVideo().getResolution())) {
                        // After a successful encode write the HD buttons follow the saved
                        // resolution: 720P lights them, anything else turns them off.
                        btnVideoType.setBtnValue(1);
                        btnVideoTypeScr.setBtnValue(1);
                    } else {
                        btnVideoType.setBtnValue(0);
                        btnVideoTypeScr.setBtnValue(0);
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * The split icon shows the single image for mode 1 and the four image for any other mode; the
     * two split buttons change only for modes 1, 4 and 9.
     */
    public final void updateSplitButtons(int mode) {
        int buttonIndex = mode == 1 ? 0 : 1;
        ivSplit.setImageResource(buttonIndex == 0 ? com.cofe.iclear.R.drawable.video_win1_split_sel : com.cofe.iclear.R.drawable.video_win4_sel);
        switch (mode) {
            case 1:
                btnSplit.setNormalBg(com.cofe.iclear.R.drawable.monitor_one_split_sel);
                btnSplitScr.setNormalBg(com.cofe.iclear.R.drawable.monitor_one_split_sel);
                break;
            case 4:
                btnSplit.setNormalBg(com.cofe.iclear.R.drawable.monitor_split_sel);
                btnSplitScr.setNormalBg(com.cofe.iclear.R.drawable.monitor_split_sel);
                break;
            case 9:
                btnSplit.setNormalBg(com.cofe.iclear.R.drawable.monitor_nine_split_sel);
                btnSplitScr.setNormalBg(com.cofe.iclear.R.drawable.monitor_nine_split_sel);
                break;
        }
    }

    /**
     * 开启报警倒计时
     * 发送手动报警信号
     */
    public final void startAlarmCountdown() {
        sendManualAlarm(true);
        // The alarm lasts 10 s by default, or the device's IntellAlertAlarm Duration in seconds,
        // e.g. 30 gives 30000 ms.
        long duration = 10*1000;
        if (intelliAlertAlarm != null) {
            duration = intelliAlertAlarm.Duration*1000;
        }
        presenter.startAlarm();
        // The auto-stop runs on mainHandler, so onStopClick and onDestroy can cancel it with
        // removeCallbacksAndMessages.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WbsMonitorActivity.this.sendManualAlarm(false);
                presenter.stopAlarm();
                alertCheckBox.setChecked(false);
                alertButton.setBtnValue(0);
            }
        }, duration);
        alertButton.setBtnValue(1);
    }

    /**
     * A window tap toggles between one window and the grid. From 4 or 9 windows only a playing
     * selected window zooms to one and the grid size is remembered; from one window the layout
     * returns to 4 when that was remembered and to 9 otherwise. It always returns false.
     */
    @Override
    public boolean onWindowTouch(View v, MotionEvent ev, boolean clicked) {
        unregisterDeviceCallbacks();
        //多通道分割模式下, 只允许单通道操作
        if (isMultiChannelSplit) {
            // In merged mode the tap is handed to onWindowSelected with the first split channel as
            // index.
            if (multiChannelSplit != null) {
                onWindowSelected(false, multiChannelSplit.getSplitChannel()[0]);
                return false;
            }
        }
        if (splitMode == 4) {
            if (channelViews[multiWinLayout.getSelectedId()].getPlayState() != 0) {
                return false;
            }
            lastSplitMode = splitMode;
            switchToOneWindow();
        } else if (splitMode == 9) {
            if (channelViews[multiWinLayout.getSelectedId()].getPlayState() != 0) {
                return false;
            }
            lastSplitMode = splitMode;
            switchToOneWindow();
        } else {
            if (lastSplitMode == 4) {
                switchToFourWindows();
            } else {
                switchToNineWindows();
            }
        }
        // After any switch the sizes are recomputed, the PTZ panel closes and the selected window
        // is marked and gets its zoom controls.
        updateLayout();
        if (bottomFragment.isPtzShown()) {
            btnPtz.setBtnValue(0);
            bottomFragment.showPtz(false);
        }
        channelViews[multiWinLayout.getSelectedId()].setSelected(true);
        updateFocusControls();

        return false;
    }

    /**
     * Pinch on a window. scale 1 means no zoom, so scaFloat is the zoom beyond 1, e.g. 1.5 gives
     * 0.5. Channels past the window list return false.
     */
    @Override
    public boolean onWindowScale(int channel, float scale) {
        float scaFloat = scale - 1;
        if (channel >= channelViews.length) {
            return false;
        }
        // Only while a zoom bar is visible are the bars synced; with both bars hidden the call
        // returns true.
        if (horizontalZoomBar.getVisibility() == View.VISIBLE || verticalScaleSeekBar.getVisibility() == View.VISIBLE) {

            boolean two = SharedPrefs.getInstance(this).getBoolean("SupportScaleTwoLens" + channelViews[channel].getDevId() + channelViews[channel].getChannelId(), false);
            boolean three = SharedPrefs.getInstance(this).getBoolean("SupportScaleThreeLens" + channelViews[channel].getDevId() + channelViews[channel].getChannelId(), false);
            // Two- and three-lens scaling devices return true without moving the bars.
            if ((two || three)) {
                return true;
            } else {
                int progress = scaleHelper.getZoomProgress(channelViews[channel], scaFloat, channelViews[channel].getChannelId(), 1);
                horizontalZoomBar.setProgress(progress);
                verticalScaleSeekBar.setProgress(progress);
                // Other devices move both bars to the matching progress and return false when
                // zooming in (scaFloat 0 or more), true when zooming out.
                if (scaFloat >= 0 ) {
                    return false;
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Does nothing before the first windows exist; otherwise stops both record rings, turns the
     * speaker buttons off and resets every window.
     */
    public final void resetWindows() {
        if (channelViews == null) {
            return;
        }
        recordRing.stop();
        recordRingScr.stop();
        btnVoice.setBtnValue(0);
        btnVoiceScr.setBtnValue(0);
        for (ChannelPlayer win : channelViews) {
            win.resetState();

        }
    }

    /**
     * 发送手动报警信号
     */
    public final void sendManualAlarm(boolean enable) {
        org.json.JSONObject jsonObj = new org.json.JSONObject();
        try {
            jsonObj.put("SessionId", "0x000001");
            org.json.JSONObject remoteCtrl = new org.json.JSONObject();
            remoteCtrl.put("Type", "ManuIntelAlarm");
            // msg is 0x1 to start and 0x0 to stop; the command goes to the current device from
            // getDevId.
            if (enable) {
                remoteCtrl.put("msg", "0x1");
            } else {
                remoteCtrl.put("msg", "0x0");
            }
            remoteCtrl.put("P1", "0x0");
            remoteCtrl.put("P2", "0x0");
            jsonObj.put("OPRemoteCtrl", remoteCtrl);
            FunSDK.DevCmdGeneral(
                    getUserId(), getDevId(), 4000, "OPRemoteCtrl", -1, 4096, jsonObj.toString().getBytes(), 8000, 0);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fades from full to half alpha over 1 s. Only the repeat mode is set, with the default repeat
     * count, so the view shows on start and hides on end.
     */
    public Animation createBlinkAnimation(final View view) {
        final Animation animation = new AlphaAnimation(1f, 0.5f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(1000);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 动画开始前设置为可见
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后设置隐藏
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        return animation;
    }

    /**
     * Chooses the stream for a playing window and lights the HD buttons when it is the selected
     * one. Null or non-playing windows are skipped.
     */
    public final void updateWinState(ChannelPlayer win) {
        if (win == null) {
            return;
        }
        if (!win.isPlaying()) {
            return;
        }
        String devId = win.getDevId();
        int chn = win.getChannelId();
        int type = DataCenter.getInstance().getDevType(devId);
        int selectChn = channelViews[multiWinLayout.getSelectedId()].getChannelId();
        boolean selectWin = selectChn == win.getChannelId();

        // Until a manual switch has filled boolStates, checkDeviceMode decides; afterwards the
        // stored per-channel choice does, defaulting to false. Either way main stream (0) is used
        // only in single-window mode and multi-window pages get the sub stream (1).
        if (boolStates == null) {
            if (checkDeviceMode(devId, type, chn) == 0 && multiWinLayout.isSingleWindow()) {
                if (selectWin ) {
                    btnVideoType.setBtnValue(1);
                    btnVideoTypeScr.setBtnValue(1);
                }
                win.setStreamType(0);
            }else {
                if (selectWin ) {
                    btnVideoType.setBtnValue(0);
                    btnVideoTypeScr.setBtnValue(0);
                }
                win.setStreamType(1);
            }
        } else {
            Boolean nightState = boolStates.get(devId + chn);
            if (nightState == null) {
                nightState = false;
            }
            if (nightState && multiWinLayout.isSingleWindow()) {
                if (selectWin ) {
                     btnVideoType.setBtnValue(1);
                     btnVideoTypeScr.setBtnValue(1);
                }
                win.setStreamType(0);
            } else {
                if (selectWin ) {
                     btnVideoType.setBtnValue(0);
                     btnVideoTypeScr.setBtnValue(0);
                }
                win.setStreamType(1);
            }
        }
    }

    /**
     * Zero readings are skipped, so the label keeps the last non-zero rate.
     */
    @Override
    public void updateSpeed(long speed) {
        if(speed == 0){
            return;
        }
        speedText.setText(TimeUtils2.formatSize(speed) + "/S");
    }

    /**
     * Returns 0 for the main stream or 1 for the sub stream. A fresh, unfilled net-config struct
     * is passed to the LAN search check.
     */
    public final int checkDeviceMode(String devId, int type, int chn) {
        SDK_CONFIG_NET_COMMON_V2 stNetCommon = new SDK_CONFIG_NET_COMMON_V2();
        // 多通道或局域网在线设备播放主码流
        if (isMultiChannelSplit || FunSDK.DevIsSearched(devId, ByteUtils.toBytes(stNetCommon)) == 1) {
            // Merged mode or a device found on the LAN plays main.
            return 0;
        }
        // A device not stored as fish-eye for this channel and whose type is not 10, 9 or 17 plays
        // sub.
        if (!SharedPrefs.getInstance(this).getBoolean("is_fish" + devId + chn, false) && type != 10 && type != 9 && type != 17) {
            return 1;
        }
        // 鱼眼设备按配置选择码流
        if (com.lib.sdk.bean.StringUtils.contrast(AppConfigUtils.getString(this, "STREAM_TYPE_IN_LAN"), "Main")) {
            // Remaining devices play main only when the app config STREAM_TYPE_IN_LAN is "Main".
            return 0;
        }
        return 1;
    }

    /**
     * In single full-window mode only the selected window is refreshed and exceptIndex is ignored.
     * Otherwise every window but exceptIndex is refreshed, so -1 refreshes them all. The
     * station's channels are checked again, so the windows of the online ones play.
     */
    public final void refreshWinStates(int exceptIndex) {
        // The station's channels are checked again first, so their selection results arrive in
        // channelSelectListener.
        if (channelSelectHelper != null) {
            channelSelectHelper.check(devIds[0]);
        }
        if (!multiWinLayout.isSingleWindow() || !multiWinLayout.isSingleWindow()) {
            for (int i = 0; i < channelViews.length; i++) {
                if (exceptIndex != i) {
                    updateWinState(channelViews[i]);
                }
            }
        }else {
            updateWinState(channelViews[multiWinLayout.getSelectedId()]);
        }
    }

    /**
     * Builds a new privacy-settings object for the selected window on each call and adds it to
     * overlay when one is given.
     */
    @Override
    public void showOverlay(ViewGroup overlay, boolean isFullscreen) {
        PlayerControl win = channelViews[multiWinLayout.getSelectedId()];
        channelViews[multiWinLayout.getSelectedId()].setPriveVioSettings(new PriveVioSettings(this, win.getDevId(), win.getChannelId(), capabilityChecker));
        if (overlay != null) {
            channelViews[multiWinLayout.getSelectedId()].getPriveVioSettings().addToParent(overlay, null);
        }
    }

    @Override
    public void hideLoading() {
        LoadingDialogHelper.getInstance(this).dismiss();
    }

    /**
     * The device id's hash is passed as the request's last argument.
     */
    public final void requestExUserMap(String devId) {
        FunSDK.DevGetConfigByJson(getUserId(), devId, "System.ExUserMap", 1024, -1, 5000, devId.hashCode());
    }

    /**
     * Stops and releases one window and drops its wake-up watcher; null is ignored.
     */
    public final void releaseWindow(ChannelPlayer win) {
        if (win == null) {
            return;
        }
        win.stopPlay();
        win.release();
        WakeUpChecker.getInstance().unregister(win.getDevId(), this);
    }

    /**
     * Single taps toggle the animated control bars and restart the fish-eye switch's hide timer;
     * returning false leaves the tap to others.
     */
    @Override
    public boolean onWindowClick(int index, View view) {
        if (animationHelper.isShowing()) {
            animationHelper.hide();
        } else {
            animationHelper.show();
        }
        fishEyeView.refreshHideTimer();
        return false;
    }

    public final void loadUserInfo() {
        UserInfoLoader helper = UserInfoLoader.getInstance(this);
        // The callback fills userId only when info is not null.
        helper.setCallback(new UserInfoLoader.UserInfoCallback() {
            @Override
            public void onUserInfo(XMUserInfoBean info) {
                if (info != null) {
                    WbsMonitorActivity.this.userId = info.getUserId();
                }
            }
        });
        helper.load();
    }

    /**
     * Stops and releases windows 0 to 3 when they exist and drops their wake-up watchers;
     * channelEnabled is then reset to all false with one entry per channel id.
     */
    public final void releaseAllWindows() {
        for (int i = 0; i < 4; i++) {
            if (i < channelViews.length) {
                channelViews[i].stopPlay();
                channelViews[i].release();
                WakeUpChecker.getInstance().unregister(channelViews[i].getDevId(), this);
            }
        }
        channelEnabled = new boolean[channelIds.length];
    }

    /**
     * Reverses showLensLayout for multi-lens devices: hides the lens controller, extra area and
     * picker and shows the stream buttons again.
     */
    public final void hideExtraLayout() {
        if (scaleHelper.getLensCount() > 0) {
            fishEyeController.hide();
            setViewVisibility(com.cofe.iclear.R.id.fl_extra_layout, View.GONE);
            extraSpinner.setVisibility(View.GONE);
            btnVideoType.setVisibility(View.VISIBLE);
            btnVideoTypeScr.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lazily creates the fragment. Showing replaces the content container and needs a door-lock
     * entry for devId with at least one DoorLockID; hiding removes it only when one is found by
     * tag.
     */
    public final void showDoorLockFragment(String devId, int channelId, boolean bShow) {
        FragmentManager fm = getSupportFragmentManager();
        if (doorLockFragment == null) {
            doorLockFragment = DoorLockFragment.newInstance(false);
        }

        if (bShow) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(com.cofe.iclear.R.anim.quick_left_in, com.cofe.iclear.R.anim.quick_left_out);
            transaction.replace(com.cofe.iclear.R.id.fragment_container, doorLockFragment, DoorLockFragment.class.getName());
            transaction.commitAllowingStateLoss();

            // setDoorLockInfo runs after the commit request; commitAllowingStateLoss lets the show
            // go through after state was saved.
            doorLockFragment.setDoorLockInfo(devId, doorLockMap.get(devId).DoorLockID.get(0), channelId);
        } else {
            Fragment addFragment = fm.findFragmentByTag(DoorLockFragment.class.getName());
            if (!bShow && addFragment != null) {
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.setCustomAnimations(com.cofe.iclear.R.anim.quick_left_in, com.cofe.iclear.R.anim.quick_left_out);
                transaction.remove(doorLockFragment);
                transaction.commit();
            }
        }
    }

    /**
     * Sets the bottom bar's light title: light features plus IntellAlertAlarm give "Light/Alert",
     * light only "Light", alert only "Alert"; with neither the title is left as it was.
     */
    public final void updateLightMenu(int chn) {
        String devId = devIds[channelViews[chn].getChannelId()];
        int channelNum =channelViews[chn].getChannelId();
        if (capabilityChecker.hasFunction(devId, channelNum, "SupportCameraWhiteLight", true)
                || capabilityChecker.hasFunction(devId, channelNum, "SupportDoubleLightBoxCamera", true)
                || capabilityChecker.hasAbility(devId, channelNum, "OtherFunction/LP4GSupportDoubleLightSwitch")) {
            if (capabilityChecker.hasFunction(devId, channelNum, "IntellAlertAlarm", true)) {
                bottomFragment.setLightTitle(FunSDK.TS("TR_Monitor_Fun_Light") + "/" + FunSDK.TS("TR_Alert"));
            } else {
                bottomFragment.setLightTitle(FunSDK.TS("TR_Monitor_Fun_Light"));
            }
        } else  if (capabilityChecker.hasFunction(devId, channelNum, "IntellAlertAlarm", true)) {
            bottomFragment.setLightTitle(FunSDK.TS("TR_Alert"));
        }
    }

    /**
     * 根据当前页码设置多通道分割
     */
    public final void updateMultiChannelSplit(boolean chooseSplit) {

        // Decides merged mode for the current device and, when chooseSplit asks for it, builds a
        // four-window split of the group holding currentPage.
        String devId = DataCenter.getInstance().getCurrentDevId();
        boolean isAc = FunSDK.GetDSSMixedChannel(devId, 0) >= 0
                && FunSDK.DevIsSearched(devId, ByteUtils.toBytes(new SDK_CONFIG_NET_COMMON_V2())) != 1;
        // A device with a DSS mixed channel that was not found on the LAN never uses merged mode.
        if (isAc) {
            isMultiChannelSplit = false;
        } else {
            // Otherwise the cached MultiChannel flag or the EncodeFunction/MultiChannel ability
            // turns merged mode on, but a device found on the LAN or not a cloud device turns it
            // off again.
            isMultiChannelSplit = false;
            // 多通道设备
            if (SharedPrefs.getInstance(this).getInt("MultiChannel" + devId, -1) == 1) {
                isMultiChannelSplit = true;
            } else if (FunSDK.GetDevAbility(devId, "EncodeFunction/MultiChannel") > 0) {
                isMultiChannelSplit = true;
            }
            pendingChannel = -1;
            if (FunSDK.DevIsSearched(devId, ByteUtils.toBytes(new SDK_CONFIG_NET_COMMON_V2())) == 1
                    || !DeviceUtils.isCloudDevice(devId)) {
                isMultiChannelSplit = false;
            }
        }
        // Special device types also turn it off, except the one type listed here.
        SDBDeviceInfo device = DataCenter.getInstance().getDevInfo(devId);
        if (device != null && DeviceTypeUtils.isSpecialType(device.st_7_nType) && device.st_7_nType != 305201668) {
            isMultiChannelSplit = false;
        }
        // currentChannelStart is the group of four holding currentPage.
        int currentChannelStart = currentPage / 4;
        List<Integer> chnList = new ArrayList<>();
        // The loop keeps the group of four channel ids that holds currentPage; the last group may
        // be shorter. Example: 10 channels, currentPage 9 picks ids 8 and 9; currentPage 5 picks 4
        // to 7.
        if (chooseSplit && isMultiChannelSplit) {
            for (int i = 0; i < channelIds.length; i += 4) {
                if (i <= currentChannelStart * 4 && currentPage < i + 4) {
                    if (i + 4 >= channelIds.length) {
                        chnList.clear();
                        for (int k = i; k < channelIds.length; k++) {
                            chnList.add(channelIds[k]);
                        }
                        break;
                    }
                    chnList.clear();
                    chnList.add(channelIds[i]);
                    chnList.add(channelIds[i + 1]);
                    chnList.add(channelIds[i + 2]);
                    chnList.add(channelIds[i + 3]);
                }
            }
            if (selectedChannels != null) {
                selectedChannels.clear();
            }
            for (int i = 0; i < chnList.size(); i++) {
                selectedChannels.add(chnList.get(i));
            }
            // Merged mode starts as one player showing a four-window split of that group; the
            // device's current channel becomes the group's first id and the request counts as
            // pending.
            splitMode = 1;
            multiChannelSplit = new OPMultiChannelSplit();
            fullScreenViewCount =  4;
            currentWindowCount = fullScreenViewCount;
            splitRequesting = true;
            multiChannelSplit.setSplitWinType( fullScreenViewCount);
            // The split holds at most four channels, fewer for a short last group.
            int num = Math.min(chnList.size(), fullScreenViewCount);
            int[] splitIds = new int[num];
            for (int i = 0; i < num; i++) {
                splitIds[i] = chnList.get(i);
            }
            multiChannelSplit.setChannelNumber(num);
            multiChannelSplit.setSplitChannel(splitIds);
            splitLayout.setCurrentChn(splitIds);
            DataCenter.getInstance().setCurrentChannel(splitIds[0]);
        } else {
            isMultiChannelSplit = false;
            splitMode = 4;
        }
    }

    /**
     * Panorama support result. Support is cached per device, and with a bitmap the panorama view
     * starts, saving its image as the device id followed by _Panoramic_0.jpg in the snapshot
     * folder.
     */
    @Override
    public void showSnapshot(boolean isSnapShot, Bitmap snapBmp, int index, int devChnCount) {
        ivPanorama.setVisibility(isSnapShot ? View.VISIBLE : View.GONE);

        // The cached flag also drives ivPanorama and panoramaView visibility in
        // updateViewVisibility and switchToOneWindow.
        SharedPrefs.getInstance(this).putBoolean("is_support_panoramicPTZ"+ getDevId(), isSnapShot);
        if (isSnapShot ) {
            Bitmap bitmap;
            if (snapBmp != null){
                bitmap = snapBmp;
            }else {
                bitmap =null;
            }
            // A missing bitmap records that the panorama is not shown for the device.
            if (bitmap != null) {
                String file = MyApplication.getSnapshotPath(devIds[multiWinLayout.getSelectedId()]) + File.separator
                        + devIds[multiWinLayout.getSelectedId()] + "_Panoramic_0.jpg";
                SharedPrefs.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), true);
                panoramaView.setVisibility(View.VISIBLE);
                panoramaView.initPanorama(9, index, devChnCount);
                panoramaView.setBitmap(bitmap);
                panoramaView.setViewMode(0);
                panoramaView.setSavePath(file);
                panoramaView.startDisplay();
                panoramaView.setShowTouchFlag(true);
            } else {
                SharedPrefs.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), false);
            }
        }
    }

    /**
     * Creates the bottom control fragment for devIds[0] and channelIds[0] and adds it under
     * MonitorBottomFragment's class name when none is there.
     */
    public final void initBottomFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(com.cofe.iclear.R.anim.quick_left_in, com.cofe.iclear.R.anim.quick_left_out);
        bottomFragment = new WbsMonitorBottomFragment(this, capabilityChecker);
        bottomFragment.setShowAll(false);
        bottomFragment.setTalkTouchListener(talkTouchListener);
        bottomFragment.setDevice(devIds[0], channelIds[0]);
        // A fragment found by tag is not reused; only the new fragment's hidden state decides
        // whether a show is committed.
        Fragment findFragment = fm.findFragmentByTag(MonitorBottomFragment.class.getName());
        if (findFragment == null) {
            transaction.add(com.cofe.iclear.R.id.fragment_container, bottomFragment, MonitorBottomFragment.class.getName());
            transaction.commit();
        } else if (bottomFragment.isHidden()) { // 恢复隐藏时的底部Fragment
            transaction.show(bottomFragment);
            transaction.commit();
        }
    }

    /**
     * Hands the device list to NotPreviewActivity, makes the selected device and the selected
     * window's channel current, then closes this page.
     */
    public void openNotPreview(String selectedDevId) {
        Intent intent = new Intent(this, NotPreviewActivity.class);
        intent.putExtra("devIds", devIds);
        intent.putExtra("devTypes", devTypes);
        intent.putExtra("devId", selectedDevId);

        DataCenter.getInstance().setCurrentDevId(selectedDevId);
        int curSelectedChannel = channelIds[channelViews[multiWinLayout.getSelectedId()].getChannelId()];
        DataCenter.getInstance().setCurrentChannel(curSelectedChannel);

        startActivity(intent);
        finish();
    }

    /**
     * Shows the selected window's extra function in group and keeps lightSwitch in step with show;
     * a window without one only logs.
     */
    @Override
    public void onExtraFunctionShow(ViewGroup group, boolean show) {
        lightSwitch.setChecked(show);
        if (group != null && show) {
            if (channelViews[multiWinLayout.getSelectedId()].getExtraFunction() != null) {
                channelViews[multiWinLayout.getSelectedId()].getExtraFunction().setEventListener(this);
                channelViews[multiWinLayout.getSelectedId()].getExtraFunction().setStateListener(this);
                channelViews[multiWinLayout.getSelectedId()].getExtraFunction().show(group, null);
            } else {
                Log.d(TAG, "\u5f53\u524d\u8bbe\u5907\u6ca1\u6709\u62d3\u5c55\u529f\u80fd");
            }
        }
    }

    /**
     * Page-dot or channel pick in merged mode. A window in state 13 only restarts play. Otherwise
     * the current channel becomes selectedChannels at index, or its first entry when index is out
     * of range, and the titles follow.
     */
    public void onChannelItemSelected(int index) {
        int previousChannel = channelViews[0].getChannelId();
        unregisterDeviceCallbacks();
        if (channelViews[0].getPlayState() == 13) {
            channelViews[0].startPlay();
        } else {
            //更新当前通道id
            if (index <= selectedChannels.size() - 1 && index >= 0) {
                // selectedChannels must not be empty, since the fallback reads its first entry.
                DataCenter.getInstance().setCurrentChannel(selectedChannels.get(index).intValue());
            } else {
                DataCenter.getInstance().setCurrentChannel(selectedChannels.get(0).intValue());
            }

            SDBDeviceInfo dev = DataCenter.getInstance().getDevInfo(DataCenter.getInstance().getCurrentDevId());
            if (dev != null) {
                titleBar.setTitleText(dev.getDevName() + "("
                        + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
                secondTitleBar.setTitleText(dev.getDevName() + "("
                        + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
            }
        }

        //通知底部控制栏通道变化
        bottomFragment.setDevice(DataCenter.getInstance().getCurrentDevId(), DataCenter.getInstance().getCurrentChannel());
        //在预览窗口显示新的通道码流
        channelViews[multiWinLayout.getSelectedId()].changeChannel(DataCenter.getInstance().getCurrentChannel());
        refreshDevice(DataCenter.getInstance().getCurrentDevId());
        // Picking the channel already shown toggles the control bars like a tap.
        if (previousChannel == DataCenter.getInstance().getCurrentChannel()) {
            if (animationHelper.isShowing()) {
                animationHelper.hide();
            } else {
                animationHelper.show();
            }

            fishEyeView.refreshHideTimer();
        }
    }

    /**
     * Gives a window a play-state proxy when it has none, then refreshes the bottom bar for the
     * selected window.
     */
    public final void initChannelView(ChannelPlayer iChannelPlayView) {
        if (iChannelPlayView.getStateListener() == null) {
            PlayStateListener callBackProxy = new PlayStateListener(this, iChannelPlayView.getDevId());
            iChannelPlayView.setOnPlayStateListener(callBackProxy);
        }
        onChannelSelected(multiWinLayout.getSelectedId());
    }

    /**
     * Draws a channel state on the window's status button: 1 no config, 2, 3, 5 and 7 login
     * failures with their own texts, 4 online, 8 sleep, 6 and any other value offline. Windows are
     * matched by channel id; no match changes nothing.
     */
    public final void updateChannelStatus(int channelID, int channelState) {
        // 更新通道按钮的状态
        PlayerControl temp = null;
        for (PlayerControl iChannelPlayView : channelViews) {
            if (iChannelPlayView != null && channelID == iChannelPlayView.getChannelId()) {
                temp = iChannelPlayView;
                break;
            }
        }
        if (null == temp) {
            return;
        }

        ButtonCheck tempBtn = temp.getStateView();
        if (tempBtn != null) {
            switch (channelState) {
                case 1:
                    tempBtn.setNormalBg(R.drawable.ic_chn_state_no_config);
                    tempBtn.setBottomText(FunSDK.TS("TR_No_Config"));
                    break;
                case 2:
                    tempBtn.setNormalBg(R.drawable.ic_chn_state_no_login);
                    tempBtn.setBottomText(FunSDK.TS("TR_Channel_Failed_2"));
                    break;
                case 3:
                    tempBtn.setNormalBg(R.drawable.ic_chn_state_no_login);
                    tempBtn.setBottomText(FunSDK.TS("TR_Channel_Failed_3"));
                    break;
                case 4:
                    tempBtn.setNormalBg(R.drawable.icon_play);
                    tempBtn.setBottomText(FunSDK.TS("TR_Online"));
                    break;
                case 5:
                    tempBtn.setNormalBg(R.drawable.ic_chn_state_no_login);
                    tempBtn.setBottomText(FunSDK.TS("TR_Channel_Failed_5"));
                    break;
                case 6:
                    tempBtn.setNormalBg(R.drawable.ic_chn_state_offline);
                    tempBtn.setBottomText(FunSDK.TS("TR_Offline"));
                    break;
                case 7:
                    tempBtn.setNormalBg(R.drawable.ic_chn_state_no_login);
                    tempBtn.setBottomText(FunSDK.TS("TR_Channel_Failed_7"));
                    break;
                case 8:
                    tempBtn.setNormalBg(R.drawable.ic_chn_state_sleep);
                    tempBtn.setBottomText(FunSDK.TS("TR_Sleep"));
                    break;
                default:
                    tempBtn.setNormalBg(R.drawable.ic_chn_state_offline);
                    tempBtn.setBottomText(FunSDK.TS("TR_Offline"));
                    break;
            }
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The window shows without a title, over the lock screen, turns the screen on and keeps it
        // on while the page is visible.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setTheme(R.style.SampleTheme);
        setContentView(R.layout.activity_monitor_wbs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // The order matters: initIntentData fills devIds, channelIds and chnCountLoader, and
        // later steps such as the load call below index into them.
        initIntentData();
        // initViews and initListeners must follow initIntentData and precede setupWindows, which
        // needs multiWinLayout and the buttons.
        initViews();
        initListeners();
        setupWindows(currentPage < channelIds.length ? currentPage : 0);
        initSwitchFishEyeView();

        new EventTracker(EventType.INTO_PAGE_MONITOR).report();

        EventBus.getDefault().register(this);

        //添加网络变化监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectionReceiver = new BroadcastListener();
        // From Android 13 registerReceiver takes an export flag; earlier versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectionReceiver, intentFilter,
                    RECEIVER_EXPORTED);
        } else {
            registerReceiver(connectionReceiver, intentFilter);
        }

        // The observer is created here but registered only by restoreLivePreview.
        rotationObserver = new RotationObserver(uiHandler);

        windowParams = getWindow().getAttributes();

        eventHandler = new MonitorEventHelper(this);
        // Asks for the station's channel count; the answer reaches onServiceChecked, which builds
        // the device state.
        chnCountLoader.check(devIds[0], true);
        liveSession = new PlaybackListener();
    }

    @Override
    public void onDirectionChanged(ArrowView.Direction direction) {
        if (splitMode == 1) {
            if (arrowView != null) {
                arrowView.setDirection(direction);
            }
        }
    }

    /**
     * Reads the parallel intent arrays, which share one index per channel. devIds, devChnIds and
     * devChnStates are read without null checks, so they must be present.
     */
    public final void initIntentData() {
        screenWidth = TimeUtils2.getScreenWidth(this);
        screenHeight = TimeUtils2.getScreenHeight(this);

        devIds = getIntent().getStringArrayExtra("devIds");
        channelIds = getIntent().getIntArrayExtra("devChnIds");
        devTypes = getIntent().getIntArrayExtra("devTypes");
        windowTypes = getIntent().getIntArrayExtra("devChnStates");
        currentPage = getIntent().getIntExtra("chnId", 0);
        // A negative chnId restores the channel saved by onDestroy for devIds[0], or 0 if none was
        // saved.
        if (currentPage < 0) {
            currentPage = SharedPrefs.getInstance(this).getInt("CUR_SELECTED_WND_ID" + devIds[0], 0);
        }

        channelEnabled = new boolean[devIds.length];

        // devIds and channelIds must be at least as long as devChnStates.
        for (int i = 0; i < windowTypes.length; i++) {
            if (windowTypes[i] != 8) {
                channelStatusMap.put(devIds[i] + channelIds[i], true);
            } else {
                channelStatusMap.put(devIds[i] + channelIds[i], false);
            }
        }

        // 每页4个窗口
        if (devIds.length % 4 == 0) {
            channelChecked = new boolean[(devIds.length / 4)];
        } else {
            channelChecked = new boolean[(devIds.length / 4) + 1];
        }

        // The monitored devices are shared through DataCenter for other screens.
        DataCenter.getInstance().setMonitorDevices(devIds, devTypes);
        fromActivity = getIntent().getStringExtra("fromActivity");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        configData = new HandleConfigData<>();

        monitorPresenter = new MonitorPresenter(this, this);
        orientationHelper = OrientationHelper.getInstance();
        deviceManager = DeviceStateManager.getInstance();
        deviceManager.addListener(this);
        new DeviceController(this);

        scaleHelper = new MultiLensController(this);

        capabilityChecker = AbilityChecker.getInstance();
        capabilityChecker.addListener(this);
        chnCountLoader = new ChnCountLoader(this);

        // updateScaleRatio reads screenWidth set at the start of this method.
        updateScaleRatio();

        initChannelIndexMap();

        loadUserInfo();
    }

    /**
     * Both bars take scaleHelper's progress. For the matching window of a device without two- or
     * three-lens scaling, the scale is (zoom + 1) / lens count, e.g. zoom 2 with 3 lenses gives
     * 1.0, and the zoom mode is copied.
     */
    public final void applyScaleProgress(String devId, ChannelPlayer channelPlayer) {
        horizontalZoomBar.setProgress(scaleHelper.getProgress());
        verticalScaleSeekBar.setProgress(scaleHelper.getProgress());
        if (channelPlayer != null && devId.equals(channelPlayer.getDevId())) {
            boolean supportTwoLensScale = SharedPrefs.getInstance(this).getBoolean("SupportScaleTwoLens" + devId + channelPlayer.getChannelId(), false);
            boolean supportThreeLensScale = SharedPrefs.getInstance(this).getBoolean("SupportScaleThreeLens" + devId + channelPlayer.getChannelId(), false);
            if (!supportTwoLensScale && !supportThreeLensScale) {
                if (scaleHelper.getLensInfo() != null) {
                    int size = scaleHelper.getLensCount();
                    if (size > 0) {
                        channelPlayer.setScale((scaleHelper.getZoom(size) + 1.0f) / (float) size);
                    } else {
                        channelPlayer.setScale(scaleHelper.getZoom(size) + 1.0f);
                    }
                }

                channelPlayer.setZoomMode(scaleHelper.getZoomMode());
            }
        }
    }

    /**
     * True only when windows exist, the selected index is inside them and that window is playing
     * (state 0).
     */
    @Override
    public boolean isCurrentPlaying() {
        return channelViews != null
                && multiWinLayout.getSelectedId() < channelViews.length
                && channelViews[multiWinLayout.getSelectedId()].getPlayState() == 0;
    }

    /**
     * Starts the station's channel check; its results arrive in channelSelectListener, and
     * onDestroy clears it.
     */
    public final void initFishEyeConfig() {
        channelSelectHelper = new ChannelSelectHelper();
        channelSelectHelper.setListener(channelSelectListener);
        channelSelectHelper.check(devIds[0]);
    }

    /**
     * Subscribes channelStateListener and queries channel states for devIds[0]; onDestroy removes
     * the listener and releases the query.
     */
    public final void initLensQuery() {
        channelStateCache = ChannelStateCache.getInstance();
        channelStateCache.addListener(channelStateListener);
        channelStateCache.query(this, devIds[0]);
    }

    /**
     * Ability answers. Values from the device, not the local cache, refresh the bottom bar first;
     * the result is false on every path.
     */
    @Override
    public boolean onAbilityResult(String devId, int channel, Object data, boolean isLocalValue) {
        WbsMonitorBottomFragment fragment = bottomFragment;
        if (fragment != null && !isLocalValue) {
            fragment.refreshViews();
        }
        // ChannelSystemFunction with white-light support on an online device gives the matching
        // window a light controller, the double-light box one when supported, replacing any it
        // had.
        if (data instanceof ChannelSystemFunction) {
            ChannelSystemFunction vs = (ChannelSystemFunction) data;
            if (vs.isSupport("SupportCameraWhiteLight", channel) && DataCenter.getInstance().isDeviceOnline(devId)) {
                boolean isDoubleLightBox = capabilityChecker.hasFunction(devId, channel, "SupportDoubleLightBoxCamera", true);
                for (ChannelPlayer temp : channelViews) {
                    if (devId.equals(temp.getDevId()) && channel == temp.getChannelId()) {
                        if (isDoubleLightBox) {
                            DoubleLightBoxCameraController cbProxy = new DoubleLightBoxCameraController(this, temp.getDevId());
                            temp.setExtraFunction(cbProxy);
                        } else {
                            WhiteLightController cbProxy = new WhiteLightController(this, temp.getDevId());
                            temp.setExtraFunction(cbProxy);
                        }
                        break;
                    }
                }
                onChannelSelected(multiWinLayout.getSelectedId());
                return false;
            } else if (vs.isSupport("IntellAlertAlarm", channel) && DataCenter.getInstance().isDeviceOnline(devId)) {
                // Alert support without white light gives a window without an extra function a
                // light controller with lighting off (false).
                for (ChannelPlayer temp : channelViews) {
                    if (devId.equals(temp.getDevId()) && channel == temp.getChannelId() && temp.getExtraFunction() == null) {
                        WhiteLightController cbProxy = new WhiteLightController(this, temp.getDevId(), false);
                        temp.setExtraFunction(cbProxy);
                        break;
                    }
                }
                onChannelSelected(multiWinLayout.getSelectedId());
                return false;
            }
        } else if (data instanceof SystemFunctionBean) {
            // SystemFunctionBean for an offline selected device hides the alert controls and the
            // bottom bar's alert entry.
            if (!DataCenter.getInstance().isDeviceOnline(devIds[multiWinLayout.getSelectedId()])) {
                alertCheckBox.setVisibility(View.GONE);
                alertButton.setVisibility(View.GONE);
                if (null != bottomFragment) {
                    bottomFragment.setIntelliAlertVisible(channelViews[multiWinLayout.getSelectedId()].getChannelId(), false);
                }
            } else {
                SystemFunctionBean sysFuncBean = (SystemFunctionBean) data;
                // For the whole device (channel -1) with manual intelligent alert support and no
                // alert config yet, the config is requested and the alert controls shown.
                if (channel == -1) {
                    if (intelliAlertAlarm == null &&
                            sysFuncBean.AlarmFunction.ManuIntellAlertAlarm) {
                        FunSDK.DevGetConfigByJson(getUserId(), getDevId(),
                                "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
                        alertCheckBox.setVisibility(View.VISIBLE);
                        alertCheckBox.setChecked(false);
                        alertButton.setVisibility(View.VISIBLE);

                        // The alarm presenter is created and shown once; its button stops the
                        // alarm through onStopClick.
                        if (presenter == null) {
                            presenter = new WbsPresenter(this);
                            presenter.setCancelable(false);
                            presenter.setOnClickListener(view -> onStopClick(view));
                            presenter.show();
                        }
                    }
                }
                // For a channel the lens flags are cached per device and channel; onFishEyeFrame,
                // updateFocusControls and the zoom handlers read them.
                if (channel >= 0) {
                    SharedPrefs.getInstance(this).putBoolean("MultiLensTwoSensor" + devId + channel, sysFuncBean.OtherFunction.MultiLensTwoSensor);
                    SharedPrefs.getInstance(this).putBoolean("MultiLensThreeSensor" + devId + channel, sysFuncBean.OtherFunction.MultiLensThreeSensor);

                    //是否两镜头变倍功能
                    SharedPrefs.getInstance(this).putBoolean("SupportScaleTwoLens" + devId + channel, sysFuncBean.OtherFunction.SupportScaleTwoLens);
                    //是否三镜头变倍功能
                    SharedPrefs.getInstance(this).putBoolean("SupportScaleThreeLens" + devId + channel, sysFuncBean.OtherFunction.SupportScaleThreeLens);

                    ChannelPlayer channelPlayer = null;
                    for (ChannelPlayer temp : channelViews) {
                        if (devId.equals(temp.getDevId()) && channel == temp.getChannelId() && temp.getExtraFunction() == null) {
                            channelPlayer = temp;
                            break;
                        }
                    }
                    // A window without an extra function gets one by priority: double-light box,
                    // then white light, then a light controller for LP4G double-light switch
                    // devices.
                    if (channelPlayer != null) {
                        if (sysFuncBean.OtherFunction.SupportDoubleLightBoxCamera) {
                            DoubleLightBoxCameraController cbProxy = new DoubleLightBoxCameraController(this, channelPlayer.getDevId());
                            channelPlayer.setExtraFunction(cbProxy);
                            onChannelSelected(multiWinLayout.getSelectedId());
                        } else if (sysFuncBean.OtherFunction.SupportCameraWhiteLight) {
                            WhiteLightController cbProxy = new WhiteLightController(this, channelPlayer.getDevId());
                            channelPlayer.setExtraFunction(cbProxy);
                            onChannelSelected(multiWinLayout.getSelectedId());
                        } else if (sysFuncBean.OtherFunction.LP4GSupportDoubleLightSwitch) {
                            WhiteLightController cbProxy = new WhiteLightController(this, channelPlayer.getDevId(), false);
                            channelPlayer.setExtraFunction(cbProxy);
                            onChannelSelected(multiWinLayout.getSelectedId());
                        }
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Creates the lens controller in fl_extra_surface for the selected window's device in mode 1.
     * Each setupWindows call creates a new controller.
     */
    public final void initFishEyeView() {
        fishEyeController = FishEyeManager.getInstance().createController((ViewGroup) findViewById(R.id.fl_extra_surface));
        fishEyeController.setDevId(devIds[multiWinLayout.getSelectedId()]);
        fishEyeController.setMode(1);
        // Frames of type 1 carry the extra sensor; its value is posted to the main thread for the
        // sensor picker.
        fishEyeController.setFrameListener(new FrameListener() {
            @Override
            public void onFrame(FishEyeSource playerInfo, SDK_FishEyeFrame data) {
                if (playerInfo.getType() == 1) {
                    final byte sensorExtra = ((MultiLensParam) data).st_2_sensorExtra;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            extraSpinner.setValue((int) sensorExtra);
                        }
                    });
                }
            }
        });

        // A touch down on the lens view shows the sensor picker.
        fishEyeController.setGestureListener(new TouchGestureListener() {
            @Override
            public void onTouch(float v, float v1, View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    extraSpinner.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScale(boolean first, boolean second) {
            }

            @Override
            public void onMove(float v, float v1) {
            }
        });
    }

    /**
     * Sends the current split to devIds[0] and tells the selected player which channels it merges;
     * the device answers as OPMultiChannelSplit in OnFunSDKResult.
     */
    @Override
    public void onSplitChanged() {
        channelViews[multiWinLayout.getSelectedId()].setSplitChannels(multiChannelSplit.getSplitChannel());

        FunSDK.DevCmdGeneral(getUserId(), devIds[0], 2142,
                "OPMultiChannelSplit", -1, 5000,
                HandleConfigData.getSendData("OPMultiChannelSplit",
                        "0x00000002", multiChannelSplit).getBytes(), 0, 0);
    }

    /**
     * Builds a new fish-eye switch for the selected window and adds it at the bottom-left of the
     * video container; every caller removes the previous one from containerLayout first.
     */
    public final void initSwitchFishEyeView() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.START;
        fishEyeView = new SwitchFishEyeView(getApplication(), channelViews[multiWinLayout.getSelectedId()]);
        fishEyeView.setLayoutParams(lp);
        containerLayout.addView(fishEyeView);
    }

    /**
     * Wires the buttons to this activity's handlers; must run after initViews because it reads the
     * views it found.
     */
    public final void initListeners() {
        noticeLayout.setOnClickListener(this);

        gsensorButton.setOnButtonClick(this);
        // When the talk button has no layout it gets no touch handler here; the bottom fragment
        // still has one.
        if (btnTalk.getLayout() != null) {
            btnTalk.getLayout().setOnTouchListener(talkTouchListener);
        }
        btnSnapshot.setOnButtonClick(this);
        btnVoice.setOnButtonClick(this);
        btnVideoType.setOnButtonClick(this);
        ivSplit.setOnClickListener(this);
        recordRing.setOnClickListener(this);

        btnOrientation.setOnButtonClick(this);
        btnVoiceScr.setOnButtonClick(this);
        btnVideoTypeScr.setOnButtonClick(this);
        recordRingScr.setOnClickListener(this);

        btnTalkScr.setOnButtonClick(this);
        btnIntercom.setOnButtonClick(this);
        btnCapture.setOnButtonClick(this);
        btnPtz.setOnButtonClick(this);
        btnCaptureScr.setOnButtonClick(this);
        btnFullScreen.setOnButtonClick(this);
        btnSplit.setOnButtonClick(this);
        btnFullScreenScr.setOnButtonClick(this);
        btnSplitScr.setOnButtonClick(this);
        alertButton.setOnButtonClick(this);
        ivPanorama.setOnClickListener(this);
        ivPanorama.setOnLongClickListener(this);
        numberPickDialog.setOnNumberPickedListener(this);

        btnLowLux.setOnClickListener(this);
        containerLayout.setOnClickListener(this);

        tipView.setOnClickListener(this);

        secondTipView.setOnClickListener(this);
        lightSwitch.setOnCheckedChangeListener(this);
        alertCheckBox.setOnCheckedChangeListener(this);

        // The PTZ focus and zoom buttons, portrait and full-screen copies, go to onTouch.
        findViewById(com.cofe.iclear.R.id.ptz_zoom_in).setOnTouchListener(this);
        findViewById(com.cofe.iclear.R.id.ptz_zoom_in_full).setOnTouchListener(this);
        findViewById(com.cofe.iclear.R.id.ptz_zoom_out).setOnTouchListener(this);
        findViewById(com.cofe.iclear.R.id.ptz_zoom_out_full).setOnTouchListener(this);
        findViewById(com.cofe.iclear.R.id.ptz_focus_far).setOnTouchListener(this);
        findViewById(com.cofe.iclear.R.id.ptz_focus_far_full).setOnTouchListener(this);
        findViewById(com.cofe.iclear.R.id.ptz_focus_near).setOnTouchListener(this);
        findViewById(com.cofe.iclear.R.id.ptz_focus_near_full).setOnTouchListener(this);

        // Keep the tips' arrows pointing at their buttons after each layout pass
        btnVideoType.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int[] location = new int[2];
                        btnVideoType.getLocationInWindow(location);
                        int width = btnVideoType.getWidth();
                        tipView
                                .setTriangleTopPositionInWindow(location[0] + width / 2, location[1]);
                    }
                });
        btnVideoTypeScr.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (btnVideoTypeScr.getVisibility() == View.VISIBLE) {
                            int[] location = new int[2];
                            btnVideoTypeScr.getLocationInWindow(location);
                            int width = btnVideoTypeScr.getWidth();
                            secondTipView
                                    .setTriangleTopPositionInWindow(location[0] + width / 2, location[1]);
                        }
                    }
                });
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Coming from the device search flow, go back to the main page
                String pid = fromActivity;
                if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), pid)) {
                    DataCenter.getInstance().setMainTabIndex(1);
                    startActivity(new Intent(WbsMonitorActivity.this, MainActivity.class));
                }

                finish();
            }
        });
        titleBar.setRightIvClick(
                new XTitleBar.OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        new EventTracker(EventType.CLICK_MONITOR_SETTING)
                                .put("screen_orientation", false)
                                .report();

                        // Settings open for the selected window's device and channel, both picked
                        // by the window's index in devIds.
                        DataCenter.getInstance().setCurrentDevId(devIds[channelViews[multiWinLayout.getSelectedId()].getWndIndex()]);
                        DataCenter.getInstance().setCurrentChannel(channelIds[(channelViews[multiWinLayout.getSelectedId()].getWndIndex())]);

                        if (!com.lib.sdk.bean.StringUtils.isStringNULL(DataCenter.getInstance().getCurrentDevId())) {
                            openActivity(WbsDevSettingActivity.class);
                        }
                    }
                });
        titleBar.setSecondRightTvClick(
                new XTitleBar.OnSecondRightClickListener() {
                    @Override
                    public void onSecondRightClick() {
                        DataCenter.getInstance().setCurrentDevId(devIds[channelViews[multiWinLayout.getSelectedId()].getWndIndex()]);
                        DataCenter.getInstance().setCurrentChannel(channelIds[(channelViews[multiWinLayout.getSelectedId()].getWndIndex())]);
                        if (!com.lib.sdk.bean.StringUtils.isStringNULL(DataCenter.getInstance().getCurrentDevId())) {
                            openActivity(IOTSceneSetActivity.class);
                        }
                    }
                });

        secondTitleBar.setLeftClick(
                new XTitleBar.OnLeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        // The landscape back arrow only returns to portrait.
                        if (getResources().getConfiguration().orientation
                                == Configuration.ORIENTATION_LANDSCAPE) {
                            orientationHelper.setPortrait(WbsMonitorActivity.this, true);
                        }
                    }
                });

        ivSetting = findViewById(com.cofe.iclear.R.id.iv_monitor_title_bar_set);
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EventTracker(EventType.CLICK_MONITOR_SETTING)
                        .put("screen_orientation", true)
                        .report();

                unregisterDeviceCallbacks();
                DataCenter.getInstance().setCurrentDevId(devIds[channelViews[multiWinLayout.getSelectedId()].getWndIndex()]);
                DataCenter.getInstance().setCurrentChannel(channelIds[(channelViews[multiWinLayout.getSelectedId()].getWndIndex())]);

                // The settings icon opens settings only when the selected window is online.
                if (channelViews[multiWinLayout.getSelectedId()].isOnline()) {
                    openActivity(WbsDevSettingActivity.class);
                }
            }
        });
        scaleText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unregisterDeviceCallbacks();
                        // Toggles full_screen_display_mode between 0 and 1 and relabels: 1 shows
                        // "full screen display", 0 "adaptation display".
                        int mode =
                                SharedPrefs.getInstance(WbsMonitorActivity.this)
                                        .getInt("full_screen_display_mode", 0);
                        if (mode == 0) {
                            mode = 1;
                            scaleText.setText(FunSDK.TS("TR_Full_Screen_Display"));
                        } else {
                            mode = 0;
                            scaleText.setText(FunSDK.TS("TR_Adaptation_Display"));
                        }
                        SharedPrefs.getInstance(WbsMonitorActivity.this)
                                .putInt("full_screen_display_mode", mode);
                        updateLayout();
                    }
                });
        // The page dots read channelChecked, so the adapter shares that array until
        // refreshSplitSelection or initSplitWindows replace it.
        channelSelectAdapter = new PageDotAdapter(channelChecked);
        channelList.setAdapter(channelSelectAdapter);
        // The record ring's cut times are copied to the selected window on each update.
        recordRing.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdate() {
                channelViews[multiWinLayout.getSelectedId()]
                        .setCutTimes(recordRing.getCutTimes());
            }
        });

    }

    /**
     * Builds channelViews for the page holding startIndex; a negative startIndex counts as 0.
     */
    public final void setupWindows(int startIndex) {
        if (startIndex < 0) {
            startIndex = 0;
        }

        int viewCount = splitMode;
        // startPos rounds startIndex down to a multiple of splitMode, and the last page may be
        // shorter. Example: 10 ids, splitMode 4, startIndex 9 give startPos 8, 2 windows and
        // window 1 selected.
        int startPos = (startIndex / viewCount) * viewCount;
        int showCnt = viewCount;
        if (devIds.length - startPos < viewCount) {
            showCnt = devIds.length - startPos;
        }

        int groupIndex = startPos;
        // Merged mode shows one window for startIndex itself, with swiping between channels
        // enabled.
        if (isMultiChannelSplit) {
            // Single-window mode shows only the requested channel
            multiWinLayout.setViewCount(1);
            multiWinLayout.setIsSupportSingleWndFling(true);
            showCnt = 1;
            groupIndex = startIndex;
        } else {
            multiWinLayout.setViewCount(splitMode);
            multiWinLayout.setIsSupportSingleWndFling(false);
        }
        channelViews = new ChannelPlayer[showCnt];

        for (int i = 0; i < showCnt; i++) {
            if (i >= devIds.length) {
                break;
            }

            // Review handles from playback are read at the channel index, so reviewHandles must
            // cover every index used.
            if (reviewHandles != null) {
                channelViews[i] = createChannelHandle(devIds[groupIndex + i], devTypes[groupIndex + i], groupIndex + i, reviewHandles[groupIndex + i]);
            } else {
                channelViews[i] = createChannelHandle(devIds[groupIndex + i], devTypes[groupIndex + i], groupIndex + i, -1);
            }

            // New windows start with the sleep badge; the stored state just below replaces it when
            // there is one.
            if (channelIds != null && channelIds.length == devIds.length) {
                channelViews[i].setChannelId(channelIds[groupIndex + i]);
                channelViews[i].getStateView().setNormalBg(com.cofe.iclear.R.drawable.ic_chn_state_sleep);
                channelViews[i].getStateView().setBottomText(FunSDK.TS("TR_Sleep"));
            }

            if (windowTypes != null && groupIndex + i < windowTypes.length) {
                channelViews[i].setWindowType(windowTypes[groupIndex + i]);
                updateChannelStatus(groupIndex + i, windowTypes[groupIndex + i]);
            }
        }

        multiWinLayout.setPlayers(channelViews);
        multiWinLayout.setOnMultiWndListener(this);
        multiWinLayout.setOnLoadNextGroupListener(channelClickListener);
        // The selected window is startIndex modulo splitMode, and the current device and channel
        // follow it.
        multiWinLayout.select(startIndex % splitMode);
        DataCenter.getInstance().setCurrentDevId(devIds[channelViews[multiWinLayout.getSelectedId()].getWndIndex()]);
        DataCenter.getInstance().setCurrentChannel(channelIds[channelViews[multiWinLayout.getSelectedId()].getWndIndex()]);

        updateViewVisibility();
        // Merged mode shows page dots for groups of four and the four-window split button.
        if (isMultiChannelSplit) {
            initSplitWindows(4);
            updateSplitButtons(4);
        } else {
            refreshSplitSelection();
            updateSplitButtons(splitMode);
        }

        // initFishEyeView reads the selected window, so it runs last.
        initFishEyeView();
    }

    /**
     * Button router. Every press first refreshes wake-up registrations; the value returned comes
     * from the handler chosen, false for buttons not listed.
     */
    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean checkState) {
        unregisterDeviceCallbacks();

        switch (buttonCheck.getId()) {
            case com.cofe.iclear.R.id.bc_monitor_split:
            case com.cofe.iclear.R.id.bc_monitor_split_src: {
                refreshPopupLayout();
                // In multi-window mode the zoom bars hide while the split popup is open.
                if (!isLive()) {
                    horizontalZoomBar.setVisibility(View.GONE);
                    verticalScaleSeekBar.setVisibility(View.GONE);
                }
                break;
            }
            case com.cofe.iclear.R.id.monitor_voice_scr:
            case com.cofe.iclear.R.id.monitor_voice: {
                new EventTracker(EventType.CLICK_MONITOR_VOICE)
                        .put("screen_orientation", buttonCheck.getId() == com.cofe.iclear.R.id.monitor_voice_scr)
                        .put("checkState", !checkState)
                        .report();
                return toggleOperation();
            }
            case com.cofe.iclear.R.id.monitor_type_scr:
            case com.cofe.iclear.R.id.monitor_type: {
                new EventTracker(EventType.CLICK_MONITOR_VIDEO_TYPE)
                        .put("screen_orientation", buttonCheck.getId() == com.cofe.iclear.R.id.monitor_type_scr)
                        .put("checkState", !checkState)
                        .report();

                // A device with lenses uses the lens controller's stream switch. Otherwise the
                // local stream config is applied.
                if (scaleHelper.getLensCount() > 0) {
                    // HD is refused in multi-window mode while the window is on the sub stream.
                    if ((!multiWinLayout.isSingleWindow() && channelViews[multiWinLayout
                            .getSelectedId()].getStreamType() == 1)) {
                        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT)
                                .show();
                        return false;
                    }
                    ChannelPlayer control = channelViews[multiWinLayout.getSelectedId()];
                    // The lens scaling flag keys here end in the window index from getWndIndex.
                    boolean isTwolen =
                            SharedPrefs.getInstance(this)
                                    .getBoolean(
                                            "SupportScaleTwoLens"
                                                    + control.getDevId()
                                                    + control.getWndIndex(),
                                            false);
                    boolean isThreelen =
                            SharedPrefs.getInstance(this)
                                    .getBoolean(
                                            "SupportScaleThreeLens"
                                                    + control.getDevId()
                                                    + control.getWndIndex(),
                                            false);
                    // From the main stream (0) the switch goes to 1, from any other to 0; two- and
                    // three-lens devices switch stream keeping the bar progress, others switch
                    // lens with sensor -1.
                    if (control.getStreamType() == 0) {
                        if (isTwolen || isThreelen) {
                            scaleHelper.switchStream(
                                    control.getDevId(),
                                    1,
                                    horizontalZoomBar.getProgress(),
                                    control.getWndIndex(),
                                    1);
                        } else {
                            scaleHelper.switchLens(
                                    devIds[multiWinLayout.getSelectedId()],
                                    -1,
                                    1,
                                    control.getWndIndex());
                        }
                    } else {
                        if (isTwolen || isThreelen) {
                            scaleHelper.switchStream(
                                    control.getDevId(),
                                    0,
                                    horizontalZoomBar.getProgress(),
                                    control.getWndIndex(),
                                    1);
                        } else {
                            scaleHelper.switchLens(
                                    devIds[multiWinLayout.getSelectedId()],
                                    -1,
                                    0,
                                    control.getWndIndex());
                        }
                    }
                    // The loading stays until onPlayResult or onZoomFinished closes it and clears
                    // dialogShowing.
                    dialogShowing = true;
                    getLoadingDialog().show();
                    return true;
                } else {
                    // In single-window mode fullscreenFlag is set before the stream config is
                    // applied.
                    if (isMultiChannelSplit) {
                        // The flag lets the encode answer apply the config when it was not loaded
                        // yet.
                        fullscreenFlag = true;
                    }
                    return applyStreamConfig();
                }
            }
            case com.cofe.iclear.R.id.monitor_gsensor_scr:
                if (com.lib.sdk.bean.StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
                    return false;
                }
                // The G-sensor button toggles the selected window's sensor view; an empty device
                // id returns false.
                if (channelViews[multiWinLayout.getSelectedId()].isGSensorEnabled()) {
                    channelViews[multiWinLayout.getSelectedId()].closeGSensor();
                } else {
                    channelViews[multiWinLayout.getSelectedId()].openGSensor();
                }
                return true;
            case com.cofe.iclear.R.id.monitor_scr:
            case com.cofe.iclear.R.id.bc_monitor_full_src:
            case com.cofe.iclear.R.id.bc_monitor_full: {
                new EventTracker(EventType.CLICK_MONITOR_SCREEN_ORIENTATION)
                        .put("mIsFullScreen", isFullScreen)
                        .report();

                // Flips the orientation based on isFullScreen. false is returned, so the button's
                // own state is left alone.
                if (isFullScreen) {
                    orientationHelper.setPortrait(this, true);
                } else {
                    orientationHelper.setLandscape(this, true);
                }
                return false;
            }
            case com.cofe.iclear.R.id.monitor_capture_scr:
            case com.cofe.iclear.R.id.monitor_capture: {
                new EventTracker(EventType.CLICK_MONITOR_CAPTURE)
                        .put("screen_orientation", buttonCheck.getId() == com.cofe.iclear.R.id.monitor_capture_scr)
                        .put("checkState", !checkState)
                        .report();

                // The loading shows until the snapshot answer reaches onDeviceStatus.
                showLoading();
                // The loading shows until the snapshot is answered (onDeviceStatus).
                channelViews[multiWinLayout.getSelectedId()].capture(MyApplication.getSnapshotPath(getDevId()));
                break;
            }
            case com.cofe.iclear.R.id.monitor_manual_scr: {
                new EventTracker(EventType.CLICK_MONITOR_STOP_ALARM)
                        .put("check_state", !checkState)
                        .put("screen_orientation", true)
                        .report();

                // The full-screen alarm button starts the same countdown as the alert checkbox.
                startAlarmCountdown();
                break;
            }
            case com.cofe.iclear.R.id.monitor_intercom:
                new EventTracker(EventType.CLICK_MONITOR_INTERCOM)
                        .put("checkState", !checkState)
                        .report();

                // Opening the intercom resets the PTZ button, and opening PTZ resets the intercom
                // button.
                btnPtz.setBtnValue(0);
                bottomFragment.showIntercom(!checkState);
                return true;
            case com.cofe.iclear.R.id.monitor_ptz:
                new EventTracker(EventType.CLICK_MONITOR_PTZ)
                        .put("check_state", !checkState)
                        .report();

                btnIntercom.setBtnValue(0);
                bottomFragment.showPtz(!checkState);
                return true;
        }

        return false;
    }

    /**
     * Calling with nulls takes the non-multi-lens branch of onFishEyeFrame, which posts a layout
     * and bottom-bar refresh.
     */
    @Override
    public void refreshFishEyeFrame() {
        onFishEyeFrame(null, null);
    }

    @Override
    public void showLoading() {
        LoadingDialogHelper.getInstance(this).show();
    }

    /**
     * Sets up the zoom bars, the PIP button and the sensor picker.
     */
    public final void initControls() {
        horizontalZoomBar = findViewById(R.id.sb_video_scale);
        verticalScaleSeekBar = findViewById(R.id.sb_video_scale_vertical);
        // Both bars zoom the selected window only for touch changes (isTouch), so progress set
        // from frames or sensor info does not zoom again.
        horizontalZoomBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onProgressChanged(int i, boolean isTouch) {
                if(isTouch){
                    scaleHelper.zoomChannel(
                            channelViews[multiWinLayout.getSelectedId()], i,
                            channelViews[multiWinLayout.getSelectedId()].getChannelId(), 1);
                }
            }
        });
        verticalScaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onProgressChanged(int i, boolean isTouch) {
                if(isTouch){
                    scaleHelper.zoomChannel(
                            channelViews[multiWinLayout.getSelectedId()], i,
                            channelViews[multiWinLayout.getSelectedId()].getChannelId(), 1);
                }
            }
        });
        // The PIP button restores the portrait layout and switches to the current sensor.
        findViewById(R.id.iv_show_pip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unregisterDeviceCallbacks();
                restoreNormalLayout();
                // show pip
                scaleHelper.switchLens(
                        devIds[multiWinLayout.getSelectedId()],
                        scaleHelper.getSensor(), 1,
                        channelViews[multiWinLayout.getSelectedId()].getChannelId());
            }
        });
        extraSpinner = findViewById(R.id.sp_select_extra_sensor);
        // Picking a sensor switches the lens and hides the picker.
        extraSpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemSelected(int pos, String name, Integer value) {
                // -1 is the entry without a sensor to switch to
                if (value == -1) {
                    hideExtraLayout();
                }else{
                    scaleHelper.switchLens(
                            devIds[multiWinLayout.getSelectedId()], value, 1,
                            channelViews[multiWinLayout.getSelectedId()].getChannelId());
                    extraSpinner.setVisibility(View.GONE);

                }
            }
        });
    }

    @Override
    public void setChannelSelected(int type, boolean selected) {
        // 8: zoom out, 9: zoom in
        if (type == 8) {
            channelViews[multiWinLayout.getSelectedId()].getPtzControl().setZoomOut(selected);
        } else if (type == 9) {
            channelViews[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(selected);
        }
    }

    /**
     * PTZ limit arrows blink only in single-window mode with the bottom bar's indicator enabled: 0
     * down, 1 right, 2 up, 3 left; other types show nothing.
     */
    public void showIndicator(int type) {
        if (splitMode == 1) {
            if(bottomFragment!=null && bottomFragment.getIndicatorState().isEnabled()){
                switch (type) {
                    case 3:
                        ivArrowLeft.setVisibility(View.VISIBLE);
                        ivArrowLeft.startAnimation(createBlinkAnimation(ivArrowLeft));
                        break;
                    case 2:
                        ivArrowUp.setVisibility(View.VISIBLE);
                        ivArrowUp.startAnimation(createBlinkAnimation(ivArrowUp));
                        break;
                    case 1:
                        ivArrowRight.setVisibility(View.VISIBLE);
                        ivArrowRight.startAnimation(createBlinkAnimation(ivArrowRight));
                        break;
                    case 0:
                        ivArrowDown.setVisibility(View.VISIBLE);
                        ivArrowDown.startAnimation(createBlinkAnimation(ivArrowDown));
                        break;
                }
            }
        }
    }

    /**
     * Device state from the device manager or the channel-count check. Only an online state acts;
     * false changes nothing.
     */
    @Override
    public void onDeviceStateChanged(String devId, boolean state, int errorCode) {
        // Merged mode is chosen, the windows rebuilt, channel state and selection queries started,
        // light controllers attached and SystemFunction requested.
        if (state) {
            updateMultiChannelSplit(true);
            setupWindows(currentPage >= channelIds.length ? 0 : currentPage);
            initLensQuery();
            initFishEyeConfig();
            setupWhiteLight();
            // Pending IOT alarms offer a dialog that clears them for the device; cancel does
            // nothing.
            capabilityChecker.requestConfig(devId, -1, "SystemFunction", false);
            List<IOTEvents> iotAlarmList = channelStateCache.getIotAlarms(devId);
            if (iotAlarmList != null && iotAlarmList.size() > 0) {
                // offer to close the IOT alarm of the device
                DialogUtils.showConfirmDialog(this, String.format(FunSDK.TS("TR_Close_IOT_Alarm_Tips"), iotAlarmList.get(0).getDevName()),
                        view -> clearAlarmOnce(devId, view), view -> {
                        });
            }
            // The listener is added again on each online report.
            DeviceStateManager.getInstance().addListener(this);
        }
    }

    /**
     * Inflates the split popup: a one-window option plus grids of channel groups of 4 and 9.
     */
    public final View createSplitWndSelectView() {
        View v = LayoutInflater.from(this).inflate(R.layout.split_wnd_select_layout,null);
        RelativeLayout layoutRoot = v.findViewById(R.id.layoutRoot);
        layoutRoot.setOnClickListener(f->onPtzStop(f));
        bottomBar = v.findViewById(R.id.ll_split_wnd);

        oneWndView = v.findViewById(R.id.one_wnd);
        btnSplitCancel = v.findViewById(R.id.split_wnd_cancel);
        btnSplitCancel.setText(FunSDK.TS("wnd_cancel"));
        btnSplitCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                splitPopup.dismiss();
            }
        });
        oneWndView.setOnClickListener(f->onSplitClick(f));
        GridView gridViewA = (WndGridView) v.findViewById(R.id.gv_split_wnd);
        // With four channels or fewer each grid is a single centred column.
        if(channelIds.length<=4){
            gridViewA.setNumColumns(1);
            gridViewA.setGravity(Gravity.CENTER);
            bottomBar.setGravity(Gravity.CENTER);
        }
        fourWndAdapter = new SplitWndAdapter(this, channelIds, 4);
        gridViewA.setAdapter(fourWndAdapter);
        gridViewA.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(i>=0 && i<fourWndAdapter.getCount()){
                    // first channel of the selected group of four
                    int index = i*4;
                    // streamCount is the number of channels from the group's start to the end.
                    // Example: 10 channels, item 2 gives index 8 and 2 channels left.
                    int streamCount = channelIds.length - index;
                    if (streamCount > 0) {
                        // Merged mode asks the device for the split; the regular layout rebuilds
                        // four windows locally.
                        if(isMultiChannelSplit){
                            changeSplit(4, streamCount,index);
                        }else{
                            if(bottomFragment.isIntercomShown()){
                                btnIntercom.setBtnValue(0);
                                bottomFragment.showIntercom(false);
                            }
                            // The intercom panel closes and the selected window stops before the
                            // windows are replaced.
                            channelViews[multiWinLayout.getSelectedId()].stopPlay();
                            resetWindows();
                            // The page count is set before setViewCount, which reads it back
                            // through getSplitMode.
                            WbsMonitorActivity.this.splitMode = 4;
                            speedText.setText("0.0KB/S");
                            multiWinLayout.setViewCount(splitMode);
                            int count = Math.min(streamCount, 4);
                            WbsMonitorActivity.this.channelViews = new ChannelPlayer[count];
                            for (int j = 0; j < count; j++) {
                                channelViews[j] = createChannelHandle(
                                        devIds[index + j],
                                        devTypes[index + j], index + j, -1);
                                if (channelIds != null
                                        && channelIds.length == devIds.length) {
                                    channelViews[j].setChannelId(channelIds[index + j]);
                                    channelViews[j].getStateView().setNormalBg(R.drawable.ic_chn_state_sleep);
                                    channelViews[j].getStateView().setBottomText(FunSDK.TS("TR_Sleep"));
                                }
                                if (windowTypes != null && index + j < windowTypes.length) {
                                    channelViews[j].setWindowType(windowTypes[index + j]);
                                    updateChannelStatus(index + j, windowTypes[index + j]);
                                }

                            }
                            multiWinLayout.setPlayers(channelViews);
                            multiWinLayout.select(0);
                            refreshWinStates(-1);
                            refreshSplitSelection();
                            if (!isFullScreen) {
                                updateSplitButtons(splitMode);
                            }
                            // In full screen the new windows are released right after they are
                            // built.
                            if (isFullScreen) {
                                releaseAllWindows();
                            }
                            bottomFragment.setDevice(
                                    devIds[channelViews[multiWinLayout.getSelectedId()].getChannelId()],
                                    channelIds[channelViews[multiWinLayout.getSelectedId()].getChannelId()]);
                            updateLayout();
                            // releaseResources applies the sensor orientation in single-window
                            // mode, re-attaches light controllers and clears the door-lock map.
                            releaseResources();
                            refreshChannel(multiWinLayout.getSelectedId());
                            updateDeviceInfo(multiWinLayout.getSelectedId());
                            // Page dots show for a four-window split with more than one page.
                            if(splitMode == 4 &&
                                    channelChecked!=null &&
                                    channelChecked.length>1){
                                channelList.setVisibility(View.VISIBLE);
                            }else{
                                channelList.setVisibility(View.GONE);
                            }

                        }
                    }
                    splitPopup.dismiss();
                }
            }
        });

        GridView gridViewB = (WndGridView) v.findViewById(R.id.gv_split_nine_wnd);
        if(channelIds.length<=4){
            gridViewB.setNumColumns(1);
            gridViewB.setGravity(Gravity.CENTER);
            bottomBar.setGravity(Gravity.CENTER);
        }
        // Same flow as the four-window grid, for groups of nine.
        nineWndAdapter = new SplitWndAdapter(this, channelIds,9);
        gridViewB.setAdapter(nineWndAdapter);
        gridViewB.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(i>=0 && i<nineWndAdapter.getCount()){
                    // first channel of the selected group of nine
                    int index = i*9;
                    // Example: 10 channels, item 1 gives index 9 and one channel left.
                    int streamCount = channelIds.length - index;
                    if (streamCount > 0) {
                        if(isMultiChannelSplit){
                            changeSplit(9, streamCount,index);
                        }else{
                            if(bottomFragment.isIntercomShown()){
                                btnIntercom.setBtnValue(0);
                                bottomFragment.showIntercom(false);
                            }
                            channelViews[multiWinLayout.getSelectedId()].stopPlay();
                            resetWindows();
                            WbsMonitorActivity.this.splitMode = 9;
                            speedText.setText("0.0KB/S");
                            multiWinLayout.setViewCount(splitMode);
                            int count = Math.min(streamCount, 9);
                            WbsMonitorActivity.this.channelViews = new ChannelPlayer[count];
                            for (int j = 0; j < count; j++) {
                                channelViews[j] = createChannelHandle(
                                        devIds[index + j],
                                        devTypes[index + j], index + j, -1);
                                if (channelIds != null
                                        && channelIds.length == devIds.length) {
                                    channelViews[j].setChannelId(channelIds[index + j]);
                                    channelViews[j].getStateView().setNormalBg(R.drawable.ic_chn_state_sleep);
                                    channelViews[j].getStateView().setBottomText(FunSDK.TS("TR_Sleep"));
                                }
                                if (windowTypes != null && index + j < windowTypes.length) {
                                    channelViews[j].setWindowType(windowTypes[index + j]);
                                    updateChannelStatus(index + j, windowTypes[index + j]);
                                }

                            }
                            multiWinLayout.setPlayers(channelViews);
                            multiWinLayout.select(0);
                            refreshWinStates(-1);
                            refreshSplitSelection();
                            if (!isFullScreen) {
                                updateSplitButtons(splitMode);
                            }
                            if (isFullScreen) {
                                releaseAllWindows();
                            }
                            bottomFragment.setDevice(
                                    devIds[channelViews[multiWinLayout.getSelectedId()].getChannelId()],
                                    channelIds[channelViews[multiWinLayout.getSelectedId()].getChannelId()]);
                            updateLayout();
                            releaseResources();
                            refreshChannel(multiWinLayout.getSelectedId());
                            updateDeviceInfo(multiWinLayout.getSelectedId());
                            if(splitMode == 9 &&
                                    channelChecked!=null &&
                                    channelChecked.length>1){
                                channelList.setVisibility(View.VISIBLE);
                            }else{
                                channelList.setVisibility(View.GONE);
                            }
                        }
                    }
                    splitPopup.dismiss();
                }
            }
        });
        return v;
    }

    /**
     * true shows the loading dialog while a split or stream change waits for the device; false
     * hides it.
     */
    public void setVideoControlEnabled(boolean enabled) {
        if (enabled) {
            getLoadingDialog().show();
        } else {
            getLoadingDialog().dismiss();
        }
    }

    /**
     * Asks the device for a new merged split: winNum windows holding min(devChnNum, winNum)
     * channels from startChn. Example: winNum 4, 6 channels left from 8 give channelIds 8 to 11.
     */
    public final void changeSplit(int winNum, int devChnNum, int startChn) {
        // An active recording stops first, with the rings reset.
        if (this.channelViews[this.multiWinLayout.getSelectedId()].isRecording()) {
            this.channelViews[this.multiWinLayout.getSelectedId()].stopRecord();
            this.recordRing.stop();
            this.recordRingScr.stop();
            this.channelViews[this.multiWinLayout.getSelectedId()].setRecording(false);
        }
        this.currentWindowCount = winNum;
        this.splitRequesting = true;
        this.multiChannelSplit.setSplitWinType(winNum);
        int totalChannels = Math.min(devChnNum, winNum);
        this.multiChannelSplit.setChannelNumber(totalChannels);
        int[] splitChannels = new int[totalChannels];
        List<Integer> list = this.selectedChannels;
        if (list != null) {
            list.clear();
        }
        for (int i = startChn; i < startChn + totalChannels; i++) {
            // A one-window split repeats the selected window's channel; larger splits take
            // consecutive channel ids.
            if (winNum == 1) {
                splitChannels[i - startChn] = this.channelViews[this.multiWinLayout.getSelectedId()].getChannelId();
                this.selectedChannels.add(Integer.valueOf(this.channelViews[this.multiWinLayout.getSelectedId()].getChannelId()));
            } else {
                splitChannels[i - startChn] = this.channelIds[i];
                this.selectedChannels.add(Integer.valueOf(this.channelIds[i]));
            }
        }
        this.multiChannelSplit.setSplitChannel(splitChannels);
        this.splitLayout.setCurrentChn(splitChannels);
        // The first split channel becomes the device's current channel, and loading shows until
        // the answer.
        DataCenter.getInstance().setCurrentChannel(splitChannels[0]);
        setVideoControlEnabled(true);
        this.channelViews[this.multiWinLayout.getSelectedId()].setSplitChannels(splitChannels);
        FunSDK.DevCmdGeneral(getUserId(), this.devIds[0], 2142, "OPMultiChannelSplit", -1, 5000, HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", this.multiChannelSplit).getBytes(), 0, 0);
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(DataCenter.getInstance().getCurrentDevId());
        if (info != null) {
            this.titleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
            this.secondTitleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
        }
        this.bottomFragment.setDevice(DataCenter.getInstance().getCurrentDevId(), DataCenter.getInstance().getCurrentChannel());
        this.channelViews[this.multiWinLayout.getSelectedId()].changeChannel(DataCenter.getInstance().getCurrentChannel());
        // The page dots and split layout follow the new window count, and the selected player
        // refreshes.
        initSplitWindows(winNum);
        this.splitLayout.setmIsSingleWnd(winNum == 1);
        updateLayout();
        if (this.bottomFragment.isPtzShown()) {
            this.btnPtz.setBtnValue(0);
            this.bottomFragment.showPtz(false);
        }
        this.channelViews[this.multiWinLayout.getSelectedId()].refresh();
    }

    /**
     * Finds and configures the views; initListeners must run after it. The video area starts at
     * screen width by aspectRatio, and the bottom fragment and zoom bars are set up at the end.
     */
    public final void initViews() {
        this.titleBar = findViewById(R.id.monitor_title);
        this.secondTitleBar = findViewById(R.id.monitor_title_scr);
        this.functionLayout = findViewById(R.id.top_view);
        this.bottomLayout = findViewById(R.id.bottom_view);
        this.channelList = findViewById(R.id.wnd_page);
        this.channelList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.animationHelper = new ControlBarAnimator();
        this.scaleText = findViewById(R.id.tv_monitor_title_bar_scale);
        // The scale label shows the saved display mode: 0 adaptation, anything else full screen.
        if (SharedPrefs.getInstance(this).getInt("full_screen_display_mode", 0) == 0) {
            this.scaleText.setText(FunSDK.TS("TR_Adaptation_Display"));
        } else {
            this.scaleText.setText(FunSDK.TS("TR_Full_Screen_Display"));
        }
        this.multiWinLayout = findViewById(R.id.mywndviews);
        // The grid starts with four windows, matching splitMode's initial value.
        this.multiWinLayout.setViewCount(4);
        this.btnVoice = findViewById(R.id.monitor_voice);
        this.btnVideoType = findViewById(R.id.monitor_type);
        this.ivSplit = findViewById(R.id.monitor_split);
        this.recordRing = findViewById(R.id.monitor_montage);
        this.btnOrientation = findViewById(R.id.monitor_scr);
        this.btnVoiceScr = findViewById(R.id.monitor_voice_scr);
        this.btnVideoTypeScr = findViewById(R.id.monitor_type_scr);
        this.btnVideoTypeScr.setIsChangeImgWhite(true);
        this.recordRingScr = findViewById(R.id.monitor_montage_scr);
        if (AppConfigUtils.hasFeature(this, "USE_WORD_RECORD_ICON")) {
            this.recordRing.setImageResource(R.drawable.record_selector_word);
            this.recordRingScr.setImageResource(R.drawable.record_selector_word);
        }
        this.recordRing.setShowCountText(false);
        this.recordRingScr.setShowCountText(false);
        this.recordRingScr.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel});
        this.btnIntercom = findViewById(R.id.monitor_intercom);
        this.btnCapture = findViewById(R.id.monitor_capture);
        this.btnPtz = findViewById(R.id.monitor_ptz);
        this.btnTalk = findViewById(R.id.monitor_view);
        this.btnSnapshot = findViewById(R.id.monitor_snapshot);
        this.btnTalkScr = findViewById(R.id.monitor_talk_scr);
        this.gsensorButton = findViewById(R.id.monitor_gsensor_scr);
        this.noticeLayout = findViewById(R.id.ll_show_notice_message);
        this.btnCaptureScr = findViewById(R.id.monitor_capture_scr);
        this.btnFullScreen = findViewById(R.id.bc_monitor_full);
        this.btnSplit = findViewById(R.id.bc_monitor_split);
        this.btnFullScreenScr = findViewById(R.id.bc_monitor_full_src);
        this.btnSplitScr = findViewById(R.id.bc_monitor_split_src);
        this.alertButton = findViewById(R.id.monitor_manual_scr);
        this.noticeText = findViewById(R.id.tv_show_notice_message);
        // The notice text gets a translucent black background (alpha 76 of 255).
        this.noticeText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        this.noticeImage = findViewById(R.id.iv_show_notice_message);
        this.containerLayout = findViewById(R.id.layout_wnd);
        this.controlBar = findViewById(R.id.monitor_controls_layout_scr);
        this.leftControlBar = findViewById(R.id.monitor_controls_left_scr);
        this.btnLowLux = findViewById(R.id.low_lux);
        this.ivArrowUp = findViewById(R.id.ptz_up_arrow);
        this.ivArrowDown = findViewById(R.id.ptz_down_arrow);
        this.ivArrowRight = findViewById(R.id.ptz_right_arrow);
        this.ivArrowLeft = findViewById(R.id.ptz_left_arrow);
        // isShowFlow here carries the show-network-speed setting and only drives the visibility of
        // speedText.
        this.isShowFlow = AppConfigUtils.hasFeature(this, "SHOW_NETWORK_SPEED");
        this.speedText = findViewById(R.id.show_network_speed);
        this.speedText.setVisibility(this.isShowFlow ? View.VISIBLE : View.GONE);
        this.numberPickDialog = new NumberPickDialog();
        this.arrowView = findViewById(R.id.arrow_view);
        this.tipView = findViewById(R.id.tip_view);
        this.secondTipView = findViewById(R.id.tip_view_src);
        this.tipView.setText(FunSDK.TS("4G_Network_Tips"));
        this.secondTipView.setText(FunSDK.TS("4G_Network_Tips"));
        this.ivPanorama = findViewById(R.id.show_panorama);
        LinearLayout panoramaLayout = findViewById(R.id.ll_panorama);
        this.panoramaView = findViewById(R.id.panoramaView);
        this.panoramaView.setOnPanormaViewListener(this.monitorPresenter);
        this.ptzZoomLayout = findViewById(R.id.ptz_zoom_ll);
        LinearLayout ptzFocusLayout = findViewById(R.id.ptz_focus_ll);
        this.lightSwitch = findViewById(R.id.light_switch);
        this.alertCheckBox = findViewById(R.id.manual_switch);
        ViewGroup fragmentContainer = findViewById(R.id.fragment_container);
        this.splitLayout = findViewById(R.id.relative_split);
        this.splitLayout.setSimpleGestureLs(this);
        // The preview height is screen width divided by aspectRatio, already adjusted by
        // updateScaleRatio.
        this.previewLayoutParams = (RelativeLayout.LayoutParams) this.containerLayout.getLayoutParams();
        this.previewLayoutParams.height = (int) (screenWidth / this.aspectRatio);
        this.previewLayoutParams.width = screenWidth;
        // initBottomFragment reads devIds and channelIds, so initIntentData must have run.
        initBottomFragment();
        setViewVisibility(R.id.bc_monitor_view_auto, View.GONE);
        setViewVisibility(R.id.bc_monitor_view_auto_src, View.GONE);
        initControls();
    }

    @Override
    public boolean isLive() {
        // In isMultiChannelSplit, a split layout showing several windows is never live. Otherwise live
        // means the multi-window layout exists and is in single-window mode.
        if (this.isMultiChannelSplit) {
            SplitRelativeLayout splitRelativeLayout = this.splitLayout;
            if (splitRelativeLayout != null && !splitRelativeLayout.isSingleWnd()) {
                return false;
            }
        }
        return this.multiWinLayout != null && this.multiWinLayout.isSingleWindow();
    }

    /**
     * Puts the panorama view in mode 0.
     */
    @Override
    public void stopPlayback() {
        this.panoramaView.setMode(0);
    }

    // direction 0 moves to the previous channels, direction 1 to the next ones
    public void switchChannel(int direction, int displayMode) {
        // Moves a merged split to the previous channels (direction 0) or the next ones (1) and
        // sends it to the device; displayMode is not read.
        unregisterDeviceCallbacks();
        int targetChannel = -1;
        if (direction == 0) {
            // With one split channel, targetChannel takes its id value, then indexes channelIds:
            // the new split holds channelIds[target - 1]. An id of 0 or one not found leaves the
            // split unchanged.
            if (this.multiChannelSplit.getSplitChannel().length == 1) {
                for (int i = 0; i < this.channelIds.length; i++) {
                    if (this.channelIds[i] == this.multiChannelSplit.getSplitChannel()[0]) {
                        targetChannel = this.channelIds[i];
                        break;
                    }
                }
                if (targetChannel <= 0) {
                    return;
                }
                int[] splitChannels = {this.channelIds[targetChannel - 1]};
                this.multiChannelSplit.setSplitChannel(splitChannels);
                this.splitLayout.setCurrentChn(new int[]{this.channelIds[targetChannel - 1]});
                DataCenter.getInstance().setCurrentChannel(this.multiChannelSplit.getSplitChannel()[0]);
            } else {
                // With several channels, a first id equal to channelIds[0] means the start is
                // reached and nothing changes.
                if (this.multiChannelSplit.getSplitChannel()[0] == this.channelIds[0]) {
                    return;
                }
                for (int i2 = 0; i2 < this.channelIds.length; i2++) {
                    if (this.channelIds[i2] == this.multiChannelSplit.getSplitChannel()[0]) {
                        targetChannel = this.channelIds[i2];
                        break;
                    }
                }
                if (targetChannel <= 0) {
                    return;
                }
                this.selectedChannels.clear();
                // The previous full group ends just before the first split channel, or is the
                // first min(length, count) ids. Example: count 4, first id 6 gives ids 2 to 5.
                if (targetChannel > this.fullScreenViewCount - 1) {
                    for (int j = 0; j < this.fullScreenViewCount; j++) {
                        this.selectedChannels.add(Integer.valueOf(this.channelIds[(targetChannel - this.fullScreenViewCount) + j]));
                    }
                } else {
                    int min = Math.min(this.channelIds.length, this.fullScreenViewCount);
                    for (int j = 0; j < min; j++) {
                        this.selectedChannels.add(Integer.valueOf(this.channelIds[j]));
                    }
                }
                int[] splitChannels2 = new int[this.selectedChannels.size()];
                for (int i3 = 0; i3 < splitChannels2.length; i3++) {
                    splitChannels2[i3] = this.selectedChannels.get(i3).intValue();
                }
                this.multiChannelSplit.setSplitChannel(splitChannels2);
                this.splitLayout.setCurrentChn(splitChannels2);
                this.multiChannelSplit.setChannelNumber(splitChannels2.length);
                DataCenter.getInstance().setCurrentChannel(this.selectedChannels.get(0).intValue());
            }
        } else if (direction == 1) {
            // With one split channel, targetChannel is its index in channelIds and the next
            // index's id is shown; the last index leaves the split unchanged.
            if (this.multiChannelSplit.getSplitChannel().length == 1) {
                for (int i4 = 0; i4 < this.channelIds.length; i4++) {
                    if (this.channelIds[i4] == this.multiChannelSplit.getSplitChannel()[0]) {
                        targetChannel = i4;
                        break;
                    }
                }
                if (targetChannel >= this.channelIds.length - 1) {
                    return;
                }
                int[] splitChannels3 = {this.channelIds[targetChannel + 1]};
                this.multiChannelSplit.setSplitChannel(splitChannels3);
                this.splitLayout.setCurrentChn(new int[]{this.channelIds[targetChannel + 1]});
                DataCenter.getInstance().setCurrentChannel(this.multiChannelSplit.getSplitChannel()[0]);
            } else {
                // With several channels, a last id equal to channelIds' last one means the end is
                // reached.
                if (this.multiChannelSplit.getSplitChannel()[this.multiChannelSplit.getSplitChannel().length - 1] == this.channelIds[this.channelIds.length - 1]) {
                    return;
                }
                for (int i5 = 0; i5 < this.channelIds.length; i5++) {
                    if (this.channelIds[i5] == this.multiChannelSplit.getSplitChannel()[this.multiChannelSplit.getChannelNumber() - 1]) {
                        targetChannel = i5;
                        break;
                    }
                }
                if (targetChannel >= this.channelIds.length - 1) {
                    return;
                }
                List<Integer> list = this.selectedChannels;
                if (list != null) {
                    list.clear();
                }
                // The next group starts after the last split channel; when fewer remain, the last
                // ones are taken. Example: 10 channels, count 4: last id 5 gives 6 to 9, last id 7
                // gives 8 and 9.
                if ((this.channelIds.length - targetChannel) - 1 >= this.fullScreenViewCount) {
                    for (int k = 0; k < this.fullScreenViewCount; k++) {
                        this.selectedChannels.add(Integer.valueOf(this.channelIds[targetChannel + 1 + k]));
                    }
                } else {
                    int tailCount = Math.min((this.channelIds.length - targetChannel) - 1, this.fullScreenViewCount);
                    for (int k = 0; k < tailCount; k++) {
                        this.selectedChannels.add(Integer.valueOf(this.channelIds[(this.channelIds.length - tailCount) + k]));
                    }
                }
                int[] splitChannels4 = new int[this.selectedChannels.size()];
                for (int i6 = 0; i6 < splitChannels4.length; i6++) {
                    splitChannels4[i6] = this.selectedChannels.get(i6).intValue();
                }
                this.multiChannelSplit.setSplitChannel(splitChannels4);
                this.splitLayout.setCurrentChn(splitChannels4);
                this.multiChannelSplit.setChannelNumber(splitChannels4.length);
                DataCenter.getInstance().setCurrentChannel(this.selectedChannels.get(0).intValue());
            }
        }
        // Loading shows until the device answers the split; an active recording stops first.
        setVideoControlEnabled(true);
        if (this.channelViews[this.multiWinLayout.getSelectedId()].isRecording()) {
            this.channelViews[this.multiWinLayout.getSelectedId()].stopRecord();
            this.recordRing.stop();
            this.recordRingScr.stop();
            this.channelViews[this.multiWinLayout.getSelectedId()].setRecording(false);
        }
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(DataCenter.getInstance().getCurrentDevId());
        if (info != null) {
            this.titleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
            this.secondTitleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
        }
        // The selected player learns the new channels before the command goes to devIds[0].
        this.channelViews[this.multiWinLayout.getSelectedId()].setSplitChannels(this.multiChannelSplit.getSplitChannel());
        FunSDK.DevCmdGeneral(getUserId(), this.devIds[0], 2142, "OPMultiChannelSplit", -1, 5000, HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", this.multiChannelSplit).getBytes(), 0, 0);
        this.bottomFragment.setDevice(DataCenter.getInstance().getCurrentDevId(), DataCenter.getInstance().getCurrentChannel());
        this.channelViews[this.multiWinLayout.getSelectedId()].changeChannel(DataCenter.getInstance().getCurrentChannel());
        refreshDevice(DataCenter.getInstance().getCurrentDevId());
        // isMultiChannelSplit rebuilds the split windows for the new page. Otherwise only the selection in
        // the existing layout is refreshed.
        if (this.isMultiChannelSplit) {
            initSplitWindows(this.fullScreenViewCount);
        } else {
            refreshSplitSelection();
        }
    }

    /**
     * Sensor info for the selected window only; other devices or channels and null info are
     * ignored.
     */
    @Override
    public void onSensorInfo(String deviceId, int channel, SensorInfoBean infoBean) {
        ChannelPlayer playerInfo = channelViews[multiWinLayout.getSelectedId()];
        if (playerInfo != null && !deviceId.equals(playerInfo.getDevId())) {
            return;
        }
        if (playerInfo != null && channel != playerInfo.getChannelId()) {
            return;
        }
        if (infoBean == null || playerInfo == null) return;
        /*横向，竖向刻度划线数目*/
        if (infoBean.getMaxTimes() > 0) {
            // The tick count is maxTimes minus 1 when given, e.g. 8 gives 7; without it two lenses
            // use 7 and three use 19.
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

        // Fewer than 7 ticks use 10 small steps per tick and the zoom step follows; otherwise 5.
        if (horizontalZoomBar.getSubCount() < 7) {
            horizontalZoomBar.setSmallSubCount(10);/*刻度线样式*/
            scaleHelper.setZoomStep(10);
        } else {
            horizontalZoomBar.setSmallSubCount(5);
            scaleHelper.setZoomStep(5);
        }

        if (verticalScaleSeekBar.getSubCount() < 7) {
            verticalScaleSeekBar.setSmallSubCount(10);
        } else {
            verticalScaleSeekBar.setSmallSubCount(5);
        }

        /*是否支持双镜头或三镜头变倍*/
        boolean isTwoScaleStream = SharedPrefs.getInstance(this).getBoolean("SupportScaleTwoLens" + deviceId + playerInfo.getChannelId(), false);
        boolean isThreeScaleStream = SharedPrefs.getInstance(this).getBoolean("SupportScaleThreeLens" + deviceId + playerInfo.getChannelId(), false);

        // For two- and three-lens scaling the sensor follows the stream shown: main takes
        // sensorMain, sub takes sensorExtra.
        if (isTwoScaleStream || isThreeScaleStream) {
            int value = 0;
            if (playerInfo.getStreamType() == 0) {
                /*主码流*/
                value = infoBean.getSensorMain();
            } else if (playerInfo.getStreamType() == 1) {
                value = infoBean.getSensorExtra();
            }
            scaleHelper.setSensor(value);

            // On the first report, a stream differing from the zoom stream switches once and
            // clears isFirstFishEyeFrame.
            if (isFirstFishEyeFrame && playerInfo.getStreamType() != infoBean.getScaleStream()) {
                scaleHelper.switchStream(deviceId, playerInfo.getStreamType(), scaleHelper.getProgress(), playerInfo.getChannelId(), 1);
                isFirstFishEyeFrame = false;
            }
            applyScaleProgress(deviceId, playerInfo);
        }
    }

    /**
     * From one window back to four: the page starts at the selected channel rounded down to a
     * multiple of 4 and that channel stays selected. Example: channel 6 gives windows 4 to 7 with
     * window 2 selected.
     */
    public final void switchToFourWindows() {
        splitMode = 4;
        int channel = channelViews[multiWinLayout.getSelectedId()].getChannelId();
        resetChannelViews(4, channel / 4 * 4);
        multiWinLayout.select(channel % splitMode);

        refreshSplitSelection();
        bottomFragment.resetViews();
        fishEyeView.reset();
        fishEyeView.refreshHideTimer();

        channelViews[multiWinLayout.getSelectedId()].resetView();
        if (ivPanorama.getVisibility() == View.VISIBLE) {
            ivPanorama.setVisibility(View.GONE);
        }

        if (panoramaView.getVisibility() == View.VISIBLE) {
            panoramaView.setVisibility(View.GONE);
        }
        updateSplitButtons(splitMode);
        /*右边显示通道列表*/
        if (channelChecked != null && channelChecked.length > 1) {
            channelList.setVisibility(View.VISIBLE);
        }

        // Other windows whose stored state is 8 or 4 resume; channel ids past windowTypes count as
        // 4.
        for (int i = 0; i < channelViews.length; i++) {
            int ability = channelViews[i].getChannelId() < windowTypes.length ? windowTypes[channelViews[i].getChannelId()] : 4;
            if (i != multiWinLayout.getSelectedId() && (8 == ability || 4 == ability)) {
                channelViews[i].resumePlay();
            }
        }

        /*主码流时切换到辅码流*/
        if (channelViews[multiWinLayout.getSelectedId()].getStreamType() == 0) {
            // The selected window on the main stream stops and moves to the sub stream, and the HD
            // buttons go off.
            channelViews[multiWinLayout.getSelectedId()].stopPlay();
            channelViews[multiWinLayout.getSelectedId()].switchStream(1);
            btnVideoType.setBtnValue(0);
            btnVideoTypeScr.setBtnValue(0);
        }
        refreshWinStates(-1); /*更新通道状态*/
    }

    /*判断是否为无效通道*/
    public final boolean isChannelUnavailable(int channelIndex) {
        // A channel with an empty device id shows a loading message and, outside full screen,
        // re-applies the split buttons.
        boolean channelInvalid = TextUtils.isEmpty(devIds[channelIndex]);
        if (channelInvalid) {
            LoadingUtil.show(FunSDK.TS("Current_channel_not_available"));
            if (!isFullScreen) {
                updateSplitButtons(splitMode);
            }
        }
        return channelInvalid;
    }

    /**
     * Same as switchToFourWindows with pages of nine. Example: channel 10 gives windows 9 to 17
     * with window 1 selected.
     */
    public final void switchToNineWindows() {
        int channel = channelViews[multiWinLayout.getSelectedId()].getChannelId();
        splitMode = 9;
        resetChannelViews(9, channel / 9 * 9);
        multiWinLayout.select(channel % splitMode);
        refreshSplitSelection();
        bottomFragment.resetViews();
        fishEyeView.reset();
        fishEyeView.refreshHideTimer();
        channelViews[multiWinLayout.getSelectedId()].resetView();
        if (ivPanorama.getVisibility() == View.VISIBLE) {
            ivPanorama.setVisibility(View.GONE);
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
            int ability = channelViews[i].getChannelId() < windowTypes.length ? windowTypes[channelViews[i].getChannelId()] : 4;
            if (i != multiWinLayout.getSelectedId() && (8 == ability || 4 == ability)) {
                channelViews[i].resumePlay();
            }
        }
        /*主码流时切换到辅码流*/
        if (channelViews[multiWinLayout.getSelectedId()].getStreamType() == 0) {
            channelViews[multiWinLayout.getSelectedId()].stopPlay();
            channelViews[multiWinLayout.getSelectedId()].switchStream(1);
            btnVideoType.setBtnValue(0);
            btnVideoTypeScr.setBtnValue(0);
        }
        refreshWinStates(-1); /*更新通道状态*/
    }

    /**
     * True when two-way talk applies to the device and talk is on in either the bottom bar or the
     * full-screen button.
     */
    public final boolean isFeatureAvailable() {
        return AlarmRecordUtil.isPushTalk(devTypes[multiWinLayout.getSelectedId()])
                && AlarmRecordUtil.isTalkBackEnabled(this, getDevId())
                && (bottomFragment.isTalkSelected() || btnTalkScr.getBtnValue() == 1);
    }

    /**
     * Network type of a device: cellular shows the signal level icon; otherwise, when the device
     * supports it, WifiRouteInfo is asked, tagged with the window's play handle, and answered in
     * OnFunSDKResult.
     */
    @Override
    public void onDevNetTypeChanged(String deviceId, boolean isCellular, int signalLevel) {
        for (ChannelPlayer channelPlayer : channelViews) {
            // Windows whose device id contains deviceId match.
            if (channelPlayer != null && StringUtils.contains(channelPlayer.getDevId(), deviceId)) {
                if (isCellular) {
                    showSignalLevel(signalLevel, channelPlayer);
                } else if (FunSDK.GetDevAbility(deviceId, "NetServerFunction/WifiRouteSignalLevel") > 0) {
                    /*查询路由器信号强度*/
                    FunSDK.DevCmdGeneral(getUserId(), deviceId, 1020, "WifiRouteInfo", -1, 8000, null, channelPlayer.getChannelId(), channelPlayer.getPlayHandle());
                }
            }
        }
    }

    /**
     * Only the view count changes; windows are not rebuilt. The current device follows the
     * selected window, the panorama button follows its cached support and every other window
     * stops.
     */
    public final void switchToOneWindow() {
        splitMode = 1;
        multiWinLayout.setViewCount(splitMode);
        DataCenter.getInstance().setCurrentDevId(devIds[channelViews[multiWinLayout.getSelectedId()].getChannelId()]);
        DataCenter.getInstance().setCurrentChannel(channelIds[channelViews[multiWinLayout.getSelectedId()].getChannelId()]);
        if (SharedPrefs.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false)) {
            ivPanorama.setVisibility(View.VISIBLE);
        } else {
            ivPanorama.setVisibility(View.GONE);
        }
        updateSplitButtons(splitMode);
        /*右边不显示通道列表*/
        channelList.setVisibility(View.GONE);
        /*停止其余通道*/
        for (int i = 0; i < channelViews.length; i++) {
            if (i != multiWinLayout.getSelectedId()) {
                channelViews[i].stopPlay();
            }
        }
    }

    /*切换码流：多通道编码设备切换分辨率，其余设备切换主辅码流*/
    public final boolean applyStreamConfig() {
        // In isMultiChannelSplit the resolution toggles between D1 and 720P on the device's multi-channel
        // encode config, with the bit rate recomputed for the new resolution.
        if (isMultiChannelSplit) {
            // In merged mode both the encode config and the channel info are needed before the
            // resolution can toggle.
            AVEncMultiChannelEncode encode = encodeConfig;
            if (encode != null && multiChannelInfo != null) {
                if ("D1".equals(encode.getVideo().getResolution())) {
                    // The bit rate for the new resolution comes from DevSDK.GetDefaultBitRate,
                    // with compression H.265 or not, the config's quality, GOP and FPS, PAL or an
                    // unknown location as 0, and the device type.
                    int encodeType = "H.265".equals(encodeConfig.getVideo().getCompression()) ? 7 : 8;
                    int resolution = ResolutionInfo.GetIndex("720P");
                    int quality = encodeConfig.getVideo().getQuality();
                    int gop = encodeConfig.getVideo().getGOP();
                    int fps = encodeConfig.getVideo().getFPS();
                    GeneralLocationBean bean = locationBean;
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
                // A missing config or channel info is requested instead; the toggle happens on the
                // next press, or when the encode answer arrives if fullscreenFlag is set.
                FunSDK.DevGetConfigByJson(getUserId(), DataCenter.getInstance().getCurDevSn(), "AVEnc.MultiChannelEncode", 4096, -1, 5000, 100);
            } else if (multiChannelInfo == null) {
                FunSDK.DevCmdGeneral(getUserId(), DataCenter.getInstance().getCurDevSn(), 1360, "MultiChannel", 4096, 5000, null, 0, 0);
            }
        } else {
            // Regular devices need a selected window with a device id that is online.
            if (com.lib.sdk.bean.StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
                return false;
            }
            if (!channelViews[multiWinLayout.getSelectedId()].isOnline()) {
                Toast.makeText(this, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
                return false;
            }
            // HD is refused in multi-window mode while on the sub stream.
            if (!multiWinLayout.isSingleWindow() && channelViews[multiWinLayout.getSelectedId()].getStreamType() == 1) {
                Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
                return false;
            }
            // The selected window flips between sub (1) and main (0), with automatic switching
            // turned off.
            if (channelViews[multiWinLayout.getSelectedId()].getStreamType() == 1) {
                channelViews[multiWinLayout.getSelectedId()].setAutoSwitch(false);
                channelViews[multiWinLayout.getSelectedId()].switchStream(0);
            } else {
                channelViews[multiWinLayout.getSelectedId()].setAutoSwitch(false);
                channelViews[multiWinLayout.getSelectedId()].switchStream(1);
            }
            // An active recording restarts in a new file on the new stream.
            if (channelViews[multiWinLayout.getSelectedId()].isRecording()) {
                restartRecord();
            }
            // boolStates is created on the first switch and then decides the stream for every
            // window in updateWinState.
            if (boolStates == null) {
                boolStates = new HashMap<>();
            }
            /*记录各通道是否为主码流*/
            for (ChannelPlayer player : channelViews) {
                boolStates.put(player.getDevId() + player.getChannelId(), player.getStreamType() == 0);
            }
            refreshWinStates(-1);
        }
        return true;
    }

    /**
     * Speaker button. It needs a selected window with a device id that is playing; otherwise it
     * returns false.
     */
    public final boolean toggleOperation() {
        if (com.lib.sdk.bean.StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
            return false;
        }

        if (channelViews[multiWinLayout.getSelectedId()].getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // With two-way talk on, the button toggles duplex mode, and the device audio too unless
        // recording.
        if (isFeatureAvailable()) {
            if (channelViews[multiWinLayout.getSelectedId()].isTalking()) {
                channelViews[multiWinLayout.getSelectedId()].setDuplexTalk(false);
                if (!channelViews[multiWinLayout.getSelectedId()].isRecording()) {
                    channelViews[multiWinLayout.getSelectedId()].playAudio();
                }
            } else {
                if (!channelViews[multiWinLayout.getSelectedId()].isRecording()) {
                    channelViews[multiWinLayout.getSelectedId()].closeVoice();
                }
                channelViews[multiWinLayout.getSelectedId()].setDuplexTalk(true);
            }
        } else {
            // Without two-way talk the button is refused while recording and otherwise toggles
            // talk, restarting audio when talk stops.
            if (channelViews[multiWinLayout.getSelectedId()].isRecording()) {
                Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
                toast.setMargin(0.0f, 0.15f);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
            if (channelViews[multiWinLayout.getSelectedId()].isTalking()) {
                channelViews[multiWinLayout.getSelectedId()].stopTalk();
                channelViews[multiWinLayout.getSelectedId()].playAudio();
            } else {
                channelViews[multiWinLayout.getSelectedId()].startTalk();
            }
        }
        return true;
    }

    /**
     * Double tap makes a focused, available window current (device, channel and type), closes the
     * PTZ and preset panels and refreshes the bottom bar.
     */
    @Override
    public boolean onWindowDoubleTap(int channelIndex, boolean focus) {
        unregisterDeviceCallbacks();
        // An unfocused tap or a channel without a device id does nothing.
        if (!focus || isChannelUnavailable(channelIndex)) {
            return false;
        }

        DataCenter.getInstance().setCurrentDevId(devIds[channelViews[channelIndex].getChannelId()]);
        DataCenter.getInstance().setCurrentChannel(channelIds[channelViews[channelIndex].getChannelId()]);
        DataCenter.getInstance().setDeviceType(devTypes[channelViews[channelIndex].getChannelId()]);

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
            // Every window stops talking and the speaker buttons reset.
            channelPlayer.stopTalk();
        }

        /*刷新状态*/
        btnVoice.setBtnValue(0);
        btnVoiceScr.setBtnValue(0);
        return true;
    }

    /**
     * Runs its wake-up check for devIds[0] once per page, and not after isFinished is set.
     */
    public final void registerCallbacks() {
        if (isFinished) {
            return;
        }
        /*防止多次注册*/
        if (!hasPlayed) {
            WakeUpChecker.getInstance().unregister(devIds[0], this);
            WakeUpChecker.getInstance().check(devIds[0]);
            hasPlayed = true;
        }
    }

    /**
     * In landscape Back only returns to portrait. In portrait the page closes, first reopening the
     * main page on tab 1 when it came from the AP search flow.
     */
    @Override
    public void onBackPressed() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            orientationHelper.setPortrait(this, true);
        } else {
            if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), fromActivity)) {
                DataCenter.getInstance().setMainTabIndex(1);
                startActivity(new Intent(WbsMonitorActivity.this, MainActivity.class));
            }
            finish();
        }
    }

    /**
     * Checkbox changes from the user only: isPressed filters out setChecked calls made by code.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) {
            if (buttonView.getId() == R.id.light_switch) {
                // In landscape the light switch opens the light dialog when checked; in portrait
                // it turns the bottom fragment's light on or off.
                if (isFullScreen) {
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
                // The alert checkbox starts the alarm countdown only when checked; unchecking does
                // nothing here.
                if (isChecked) {
                    startAlarmCountdown();
                }
            }
        }
    }

    /**
     * Landscape enters the full-screen layout and portrait restores the normal one; other values
     * change nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            restoreNormalLayout();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Cleanup order: a running alarm is stopped on the device, handlers cleared, the selected
     * channel saved, players released, then receivers, observers and listeners dropped.
     */
    @Override
    public void onDestroy() {
        if (mainHandler != null) {
            // A running alarm is stopped on the device before the auto-stop on mainHandler is
            // dropped.
            if (presenter != null && presenter.isRunning()) {
                sendManualAlarm(false);
                presenter.stop();
            }
            mainHandler.removeCallbacksAndMessages(null);
        }

        delayHandler.removeCallbacksAndMessages(null);
        /*记录上次选中的通道*/
        SharedPrefs.getInstance(WbsMonitorActivity.this).putInt("CUR_SELECTED_WND_ID" + devIds[0], channelViews[multiWinLayout.getSelectedId()].getChannelId());
        /*释放播放*/
        releaseAllWindows();
        /*注销监听*/
        EventBus.getDefault().unregister(this);
        // The connectivity receiver is registered in onCreateContent, so it is unregistered here.
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
        rotationObserver.unregisterObserver();
        // Pages opened by the alarm push re-enable the keyguard on exit.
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
        if (null != monitorPresenter) {
            monitorPresenter.release();
        }
        if (orientationHelper != null) {
            orientationHelper.release(this);
        }

        if (null != deviceManager) {
            deviceManager.removeCallback(this);
        }
        // Channel selection and channel state tracking for devIds[0] end with the page.
        if (channelSelectHelper != null) {
            channelSelectHelper.clear(devIds[0]);
            channelSelectHelper = null;
        }

        if (channelStateCache != null) {
            channelStateCache.removeListener(channelStateListener);
            channelStateCache.release(this, devIds[0]);
        }

        if (capabilityChecker != null) {
            capabilityChecker.removeCallback(this);
        }

        // The fish-eye view is refreshed on destroy only when autoPlay is false.
        if (!autoPlay) {
            refreshFishEyeView();
        }

        super.onDestroy();
    }

    /**
     * Long press on the panorama button opens the panoramic PTZ page; every long press is
     * consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view == ivPanorama) {/*全景云台*/
            startActivity(new Intent(WbsMonitorActivity.this, PanoramicPTZActivity.class));
        }
        return true;
    }

    /**
     * EventBus message on the main thread. Message 2 renames the windows of a changed device;
     * other ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        int messageId = event.getMessageId();
        switch (messageId) {
            /*设备名称修改*/
            case 2:
                // Devices missing from the device cache are ignored.
                if (DeviceCache.getInstance().getDevice(event.getDevId()) == null) {
                    return;
                }

                /*查找序列号对应的设备名称*/
                String deviceName = "";
                // The new name is found by comparing each device's serial bytes with the event's
                // device id.
                for (SDBDeviceInfo sdbDeviceInfo1 : DataCenter.getInstance().getDevList()) {
                    String devSN = ByteUtils.bytesToString(sdbDeviceInfo1.st_0_Devmac);
                    if (devSN.equals(event.getDevId())) {
                        deviceName = ByteUtils.bytesToString(sdbDeviceInfo1.st_1_Devname);
                        break;
                    }
                }

                String finalDeviceName = deviceName;
                // Only non-empty names are applied, to the window info and its first channel name.
                for (PlayerControl channelPlayer : channelViews) {
                    if (((ChannelInfo) channelPlayer.getWindowInfo().getItem(0)).devId.equals(event.getDevId()) && finalDeviceName != null && !finalDeviceName.isEmpty()) {
                        ((ChannelInfo) channelPlayer.getWindowInfo().getItem(0)).name = finalDeviceName;
                        channelPlayer.getWindowInfo().setChnName(0, finalDeviceName);
                    }
                }
                break;
        }
    }

    /**
     * A new intent re-reads the arrays and rebuilds the windows from window 0.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        delayHandler.removeCallbacksAndMessages(null);
        setIntent(intent);
        devIds = getIntent().getStringArrayExtra("devIds");
        channelIds = getIntent().getIntArrayExtra("devChnIds");
        windowTypes = getIntent().getIntArrayExtra("devChnStates");
        devTypes = getIntent().getIntArrayExtra("devTypes");
        fromActivity = getIntent().getStringExtra("fromActivity");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");

        // Pending delayed talk warnings were cleared above, and the device index map is rebuilt
        // for the new list.
        initChannelIndexMap();
        setupWindows(0);
        // Review handles are used for this rebuild only, so later rebuilds create live players.
        reviewHandles = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (monitorPresenter != null) {
            monitorPresenter.pause();
        }
    }

    /**
     * Marks the restart and reloads the station's channel selection.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        isRestarted = true;
        if (channelSelectHelper != null) {
            channelSelectHelper.reload(devIds[0]);
        }
    }

    /**
     * Resume re-applies device info, auto brightness and a closed PTZ panel; a restart also runs
     * releaseResources once.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isRestarted) {
            releaseResources(); // 释放资源
            isRestarted = false;
        }

        // Devices for which isIdrDevice is true start their wake-up here; onStop stops it.
        boolean isEC20 = AlarmRecordUtil.isIdrDevice(devTypes[0]);
        if (isEC20) {
            AlarmRecordUtil.startWakeUp(devIds[0]);
        }

        if (monitorPresenter != null) {
            monitorPresenter.onResume();
        }
        boolean isPositiveSitching = SharedPrefs.getInstance(this).getBoolean("isPositiveSitching", true);
        panoramaView.setPositiveSitching(isPositiveSitching);

        updateDeviceInfo(multiWinLayout.getSelectedId());
        // 跟随亮度
        boolean isAutoBrightnessOpen = SharedPrefs.getInstance(this).getBoolean("is_auto_brightest", false);
        // Brightness follows the system value plus 0.1, capped at 1. Example: 200 of 255 gives
        // about 0.88.
        if (isAutoBrightnessOpen) {
            float cur = TimeUtils2.getSystemBrightness(this) / 255.0f + 0.1f;
            cur = Math.min(cur, 1.0f);
            windowParams.screenBrightness = cur;
            getWindow().setAttributes(windowParams);
        }

        // The PTZ button is reset to 0 before showPtz reads it, so the panel closes on every
        // resume.
        if (bottomFragment != null) {
            btnPtz.setBtnValue(0);
            bottomFragment.showPtz(btnPtz.getBtnValue() == 1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Stop restores system brightness, cancels the talk warning, releases windows 0 to 3, resets
     * talk and stops the device wake-up and WiFi provider.
     */
    @Override
    public void onStop() {
        windowParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(windowParams);
        delayHandler.removeCallbacksAndMessages(null);
        releaseAllWindows();
        bottomFragment.resetTalk();
        btnTalk.setBtnValue(0);
        channelViews[multiWinLayout.getSelectedId()].setTalking(false);

        boolean isEC20 = AlarmRecordUtil.isIdrDevice(devTypes[0]);
        if (isEC20) {
            AlarmRecordUtil.stopWakeUp();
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

    /**
     * PTZ hold buttons: pressing calls the focus or zoom setter with false, release or cancel
     * calls it with true. Matching buttons consume the touch; others return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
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
        return false;
    }

    /**
     * Marks the device as not playing in the device manager and shows its cellular level by its
     * index. Returns true only for an index from 1 up to the last window; the caller stores it in
     * isFinished.
     */
    public final boolean bindChannelToWindow(String deviceId, ChannelPlayer cameraHandle) {
        if (deviceManager == null) return false;
        deviceManager.setPlaying(deviceId, false);
        int winIdx = deviceManager.indexOf(deviceId);
        showSignalLevel(winIdx, cameraHandle);
        // A station's camera plays over its Wi-Fi: the window's signal is asked.
        onDevNetTypeChanged(deviceId, false, 0);
        return winIdx > 0 && winIdx < channelViews.length;
    }

    /**
     * Long press on a window of play type 1 outside full screen opens wireless pairing when the
     * device supports app-controlled pairing and the user may change config; without permission a
     * toast shows.
     */
    @Override
    public void onWindowLongPress(int winIndex) {
        SDBDeviceInfo dev = DataCenter.getInstance().getDevInfo(channelViews[winIndex].getDevId());
        if (dev == null) {
            return;
        }
        if (channelViews != null && winIndex < channelViews.length
                && channelViews[winIndex].getPlayType() == 1 && !isFullScreen
                && FunSDK.GetDevAbility(channelViews[winIndex].getDevId(),
                "OtherFunction/SupportAPPCtrlWifiNVRPairIPC") == 1) {
            if (DataCenter.getInstance().hasModifyConfigPermission(dev.getSN())) {
                openActivity(WirelessPairingGuideActivity.class);
            } else {
                Toast.makeText(this, FunSDK.TS("TR_No_Permission_Hint"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 更新变焦条和画中画按钮的显示/隐藏状态
     */
    public final void updateFocusControls() {
        // Outside live single-window mode the zoom bars and PIP button are hidden.
        if (!isLive()) {
            horizontalZoomBar.setVisibility(View.GONE);
            verticalScaleSeekBar.setVisibility(View.GONE);
            setViewVisibility(R.id.iv_show_pip, View.GONE);
            return;
        }

        String devid = channelViews[multiWinLayout.getSelectedId()].getDevId();
        int channelIndex = channelViews[multiWinLayout.getSelectedId()].getChannelId();
        boolean isTowSensor = SharedPrefs.getInstance(this).getBoolean("MultiLensTwoSensor" + devid + channelIndex, false);
        //获取是否是三摄
        boolean isThreeSensor = SharedPrefs.getInstance(this).getBoolean("MultiLensThreeSensor" + devid + channelIndex, false);
        boolean hasTwoScaleAbility = SharedPrefs.getInstance(this).getBoolean("SupportScaleTwoLens" + devid + channelIndex, false);
        boolean hasThreeScaleAbility = SharedPrefs.getInstance(this).getBoolean("SupportScaleThreeLens" + devid + channelIndex, false);
        boolean hasScaleAbility = hasTwoScaleAbility || hasThreeScaleAbility;
        // Lens count is 2 for two sensors or two-lens scaling, otherwise 3.
        if (hasScaleAbility) {
            if (isTowSensor || hasTwoScaleAbility) {
                scaleHelper.setLensCount(2);
            } else {
                scaleHelper.setLensCount(3);
            }
            // Picker entries map to sensors 0 and 1, plus 2 for three lenses; -1 closes the PIP.
            String[] items = {FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
            Integer[] values = {0, 1, -1};
            // A hidden horizontal bar with ticks gets 7 ticks; three lenses without a visible bar
            // get 19.
            if (horizontalZoomBar.getVisibility() != View.VISIBLE && verticalScaleSeekBar.getSubCount() != 0) {
                horizontalZoomBar.setSubCount(7);
                verticalScaleSeekBar.setSubCount(7);
            }
            scaleHelper.setZoomRange(18);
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
            extraSpinner.setData(items, values, R.layout.adapter_extra_sensor_item);
            // Full screen shows the vertical bar, portrait the horizontal one.
            if (isFullScreen){
                verticalScaleSeekBar.setVisibility(View.VISIBLE);
            }else {
                horizontalZoomBar.setVisibility(View.VISIBLE);
            }
            // The PIP button hides when the lens type is not 0 or the extra area is already open.
            int nLensType = channelViews[multiWinLayout.getSelectedId()].getLensType();
            if ((nLensType != 0 || findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE)) {
                setViewVisibility(R.id.iv_show_pip, View.GONE);
            }

            // The lens config load for the channel follows.
            scaleHelper.loadLensConfig(devid, channelIndex, -1);
        } else {
            horizontalZoomBar.setVisibility(View.GONE);
            verticalScaleSeekBar.setVisibility(View.GONE);
            setViewVisibility(R.id.iv_show_pip, View.GONE);
        }
    }

    /**
     * Requests abilities for channel indexes from the first to the last window's channel id.
     * Example: windows on channels 4 to 7 ask channels 4 to 7.
     */
    public final void loadChannelInfo(final String devId2) {
        for (int i = 0; i < channelIds.length; i++) {
            if (i < channelViews[0].getChannelId() || i > channelViews[channelViews.length - 1].getChannelId())
                continue;
            capabilityChecker.requestConfig(devId2, i, "ChannelSystemFunction", true);
            capabilityChecker.requestConfig(devId2, i, "SystemFunction", true);
            // The device bean of the selected window's index refreshes the bottom bar.
            DeviceBeanCache.getInstance().getDeviceBean(devId2, i, new DeviceBeanCache.Callback() {
                @Override
                public void onDeviceBean(int i, SystemInfoBean systemInfoBean) {
                    if (i == multiWinLayout.getSelectedId() && systemInfoBean != null) {
                        bottomFragment.refreshViews();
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
        // Records the retry for the device; nothing more is done for this page's device.
        RetryPassRecorder.record(evt.getDevId());
        if (TextUtils.isEmpty(evt.getDevId())) {
            return;
        }

        if (devIds != null && devIds.length > 0) {
            if (!evt.getDevId().equals(devIds[0])) return;
            if (!AlarmRecordUtil.isIdrDevice(devTypes[0])) {
            }
        }
    }

    /**
     * The muted state is shown as the PTZ button's visibility, and isMuted reads it back from
     * there.
     */
    @Override
    public void setMuted(boolean muted) {
        btnPtz.setVisibility(muted ? View.VISIBLE : View.GONE);
    }

    /**
     * Reloads abilities, wake-up registration and zoom controls for a device; empty ids are
     * ignored and exceptions printed.
     */
    public final void refreshDevice(String deviceId){
        if (TextUtils.isEmpty(deviceId)) return;
        try {
            loadChannelInfo(deviceId);
            registerCallbacks();
            updateFocusControls();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a player for one channel. Callers pass the device id, the device type, the channel's
     * index in devIds and a review handle, -1 for live.
     */
    public final ChannelPlayer createChannelHandle(String devName, int index, int windowOffset, int partitionMode) {
        ChannelPlayer handler;
        // While review handles are held the constructor with the review handle is used.
        if (reviewHandles != null) {
            handler = new ChannelPlayer(this, 1, devName, index, windowOffset, partitionMode);
        } else {
            handler = new ChannelPlayer(this, 1, devName, index, windowOffset);
        }
        // The player learns whether merged mode is on and which channel is pending; in merged mode
        // it also gets the split channels.
        handler.setMultiSplit(isMultiChannelSplit, pendingChannel);

        if (isMultiChannelSplit && multiChannelSplit != null) {
            handler.setSplitChannels(multiChannelSplit.getSplitChannel());
        }

        // The activity receives the player's state, touch, sensor, capture, record, info, size and
        // message callbacks.
        handler.setOnPlayStateListener(this);
        handler.setTouchListener(this);
        handler.setOnSensorInfoListener(this);
        handler.setOnCaptureListener(this);
        handler.setOnRecordListener(this);
        handler.setOnPlayInfoListener(this);
        handler.setOnVideoSizeListener(this);
        handler.setOnMessageListener(this);
        handler.setWindowCallback(new WindowCallback(this, windowOffset));
        handler.setOnTalkListener(new TalkManager.OnTalkListener() {
            @Override
            public void onResult(int i) {
                // Talk result 17 shows "talk opened"; for devices that need wake-up a warning
                // follows after 60 s if still talking.
                if (i == 17) {
                    if (AlarmRecordUtil.needsWakeUp(devTypes[0])) {
                        delayHandler.removeCallbacksAndMessages(null);
                        delayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (channelViews[multiWinLayout
                                        .getSelectedId()].isTalking()) {
                                    Toast.makeText(getApplicationContext(), FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG).show();
                                }
                            }
                        }, 60000);
                    }
                    Log.d(TAG, "对讲创建连接成功");
                    Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
                    toast.setMargin(0, (float) 0.15);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                } else if (i == 18) {
                    // Talk result 18 shows "talk failed" and resets the talk state and buttons.
                    Log.d(TAG, "对讲创建连接失败");
                    Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
                    toast.setMargin(0, (float) 0.15);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                    channelViews[multiWinLayout
                            .getSelectedId()].stopTalk();

                    bottomFragment.resetTalk();
                    btnTalkScr.setBtnValue(0);
                    channelViews[multiWinLayout
                            .getSelectedId()].setTalking(false);
                    if (AlarmRecordUtil.needsWakeUp(devTypes[0])) {
                        delayHandler.removeCallbacksAndMessages(null);
                        btnVoice.setBtnValue(0);
                        btnVoiceScr.setBtnValue(0);
                        btnTalkScr.setBtnValue(0);
                        bottomFragment.resetTalk();
                        channelViews[multiWinLayout
                                .getSelectedId()].setTalking(false);
                        channelViews[multiWinLayout
                                .getSelectedId()].setTalking(false);
                    }
                }
            }

            @Override
            public void onStateChanged(int sessionType, int errorCode) {
                // Session type 1 with code 17 marks the selected window as talking.
                switch (sessionType) {
                    case 1: {
                        if (errorCode == 17) {
                            channelViews[multiWinLayout
                                    .getSelectedId()].setTalking(true);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onClose(int sessionType) {
            }
        });
        return handler;
    }

    /**
     * Closes the loading of a lens stream switch; isRecover also re-applies the stream config.
     */
    public void onZoomFinished(String devId, float posY, boolean isRecover) {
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
        // The sent split uses fullScreenViewCount as its window type.
        if (multiChannelSplit != null) {
            multiChannelSplit.setSplitWinType(fullScreenViewCount);
        }
        // currentWindowCount follows only while a split request is pending.
        if (splitRequesting)
            currentWindowCount = fullScreenViewCount;

        if (splitLayout != null) {
            splitLayout.setWndCount(fullScreenViewCount, pendingChannel >= 0);
        }

        // With autoRotate set the split layout is hidden.
        if (autoRotate) {
            if (splitLayout != null)
                splitLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 恢复分屏或窗口布局的变化
     */
    public void restoreSplitLayout() {
        // Runs after an OPMultiChannelSplit answer: the window count is read back from the split
        // that was sent.
        if (multiChannelSplit != null) {
            fullScreenViewCount = multiChannelSplit.getSplitWinType();
        }

        if (splitLayout != null) {
            splitLayout.setVisibility(View.VISIBLE);
        }

        if (splitLayout != null) {
            // With a pending channel the layout updates 2 s later and the loading closes then;
            // otherwise the loading shows and the layout updates now.
            if (pendingChannel >= 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVideoControlEnabled(false);
                        splitLayout.setWndCount(fullScreenViewCount,
                                pendingChannel >= 0);
                    }
                }, 2000);
            } else {
                setVideoControlEnabled(true);
                splitLayout.setWndCount(fullScreenViewCount, pendingChannel >= 0);
            }
        }

        // A one-window split hides the split layout; any other count shows it.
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
            // In single-window mode the sensor decides the orientation again.
            if (splitMode == 1) {
                orientationHelper.applySensorOrientation(this);
            }

            setupWhiteLight();
            doorLockMap.clear();
            // With the right PTZ arrow showing, the presenter updates the PIP for the selected
            // device.
            if (ivArrowRight.getVisibility() == View.VISIBLE) {
                monitorPresenter.updatePip(devIds[multiWinLayout.getSelectedId()]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends ModifyPassword for user admin with MD5 hashes of the stored old and new passwords; the
     * device id's hash tags the request.
     */
    public final void modifyDevicePassword(String devId, String newPwd) {
        // The new password waits in channelNames until the success answer saves it.
        channelNames.put(devId, newPwd);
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
        // Loading shows until the DEV_SET_JSON answer closes it.
        getLoadingDialog().show();
        FunSDK.DevSetConfigByJson(getUserId(), devId, "ModifyPassword", jsonObject.toString(),
                -1, 5000, devId.hashCode());
    }

    /**
     * Passes a channel's enabled state to the selected window.
     */
    @Override
    public void setChannelEnabled(int chnIndex, boolean status) {
        channelViews[multiWinLayout.getSelectedId()].setChannelState(chnIndex, status);
    }

    /**
     * 更新WiFi信号和电量信息
     * @param index 窗口序号
     */
    public final void updateWifiSignal(int index) {
        // Indexes at or past devIds.length and a missing provider are ignored; exceptions are
        // printed.
        if (index >= devIds.length || wifiInfoProvider == null) return;
        try {
            WiFiInfoBean wiFiInfo = wifiInfoProvider.getWifiInfo(index);
            if (wiFiInfo != null) {
                applySecondaryParam(wiFiInfo.getLevel(), channelViews[index]);
            }
            ElectCapacityBean elect = wifiInfoProvider.getElectCapacity(index);
            if (elect != null) {
                // An electable value of 3 or more skips the battery; 1 is shown with true, others
                // with false.
                if(elect.getElectable() >= 3) return;
                boolean elePlay = elect.getElectable() == 1;
                channelViews[index].showBattery(elePlay, elect.getLevel(), elect.getPercent());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Record button for the selected window. Merged mode with several windows refuses it.
     */
    public final void toggleRecording() {
        if (isMultiChannelSplit && splitLayout != null && !splitLayout.isSingleWnd()) {
            Toast.makeText(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, FunSDK.TS("TR_Combined_Codec_Preview_Disable"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Starting runs the rings only when startRecord succeeds.
        if (!channelViews[multiWinLayout.getSelectedId()].isRecording()) {
            boolean result = channelViews[multiWinLayout.getSelectedId()].startRecord(MyApplication.getRecordPath(channelViews[multiWinLayout.getSelectedId()].getDevId()));
            if (result) {
                recordRing.start();
                recordRingScr.start();
                channelViews[multiWinLayout.getSelectedId()].setRecording(true);
            }
        } else {
            // Stopping needs canStopRecord, otherwise a minimum-length toast shows; the path
            // returned by stopRecord is kept in currentDevId and an .mp4 shows a video notice.
            if (channelViews[multiWinLayout.getSelectedId()].canStopRecord()) {
                currentDevId = channelViews[multiWinLayout.getSelectedId()].stopRecord();
                if (currentDevId == null) {
                    return;
                }
                if (currentDevId.endsWith(".mp4")) {
                    showNoticeImage(true, currentDevId, "montage_notice");
                }
                recordRing.stop();
                recordRingScr.stop();
                channelViews[multiWinLayout.getSelectedId()].setRecording(false);
                noticeType = 2;
            } else {
                Toast.makeText(com.sydevia.activity.wbs.view.WbsMonitorActivity.this.getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResetPanorama() {
        this.panoramaView.reset();
    }

    /**
     * Window selection. Without a split the window's channel becomes current and the window is
     * refreshed.
     */
    public void onWindowSelected(boolean split, int channel) {
        com.sydevia.activity.wbs.view.WbsMonitorActivity.this.unregisterDeviceCallbacks();
        if (multiChannelSplit == null) {
            // Without a multi-channel split the selected window's channel is the current one.
            DataCenter.getInstance().setCurrentChannel(channelViews[channel].getChannelId());
            refreshChannel(channel);
            return;
        }
        // The channel must be non-negative and either beyond the window count or within
        // selectedChannels; anything else goes to the last branch.
        if (channel >= 0 && (channel >= this.currentWindowCount || channel <= selectedChannels.size() - 1)) {
            if (channel < this.currentWindowCount) {
                DataCenter.getInstance().setCurrentChannel(selectedChannels.get(channel));
            } else {
                // Wrap the index back into the current page of windows
                while (channel >= this.currentWindowCount) {
                    // Indexes past the window count wrap back onto the page, e.g. 6 with 4 windows
                    // becomes 2; after wrapping only indexes from 1 up to size - 2 change the
                    // current channel.
                    channel -= currentWindowCount;
                }
                if (channel > 0 && channel < selectedChannels.size() - 1) {
                    DataCenter.getInstance().setCurrentChannel(selectedChannels.get(channel));
                }
            }
            // split true zooms the split to that one channel, with any recording stopped.
            if (split) {
                multiChannelSplit.setSplitChannel(new int[]{selectedChannels.get(channel)});
                splitLayout.setCurrentChn(new int[]{selectedChannels.get(channel)});
                this.currentWindowCount = this.fullScreenViewCount;
                lastSplitMode = this.currentWindowCount;
                if (channelViews[multiWinLayout.getSelectedId()].isRecording()) {
                    channelViews[multiWinLayout.getSelectedId()].stopRecord();
                    recordRing.stop();
                    recordRingScr.stop();
                    channelViews[multiWinLayout.getSelectedId()].setRecording(false);
                }
                // A one-window split is sent for the chosen channel, and the titles, bottom bar,
                // player and page dots follow.
                multiChannelSplit.setSplitWinType(1);
                multiChannelSplit.setChannelNumber(multiChannelSplit.getSplitChannel().length);
                com.sydevia.activity.wbs.view.WbsMonitorActivity.this.setVideoControlEnabled(true);
                channelViews[multiWinLayout.getSelectedId()].setSplitChannels(multiChannelSplit.getSplitChannel());
                FunSDK.DevCmdGeneral(getUserId(), devIds[0], 2142, "OPMultiChannelSplit", -1, 5000,
                        HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", multiChannelSplit).getBytes(), 0, 0);
                SDBDeviceInfo dev = DataCenter.getInstance().getDevInfo(DataCenter.getInstance().getCurrentDevId());
                if (dev != null) {
                    titleBar.setTitleText(dev.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
                    secondTitleBar.setTitleText(dev.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
                }
                bottomFragment.setDevice(DataCenter.getInstance().getCurrentDevId(), DataCenter.getInstance().getCurrentChannel());
                channelViews[multiWinLayout.getSelectedId()].changeChannel(DataCenter.getInstance().getCurrentChannel());
                com.sydevia.activity.wbs.view.WbsMonitorActivity.this.refreshDevice(DataCenter.getInstance().getCurrentDevId());
                initSplitWindows(1);
                if (splitLayout.isSingleWnd() != split) {
                    splitLayout.setmIsSingleWnd(split);
                }
                updateLayout();
                if (bottomFragment.isPtzShown()) {
                    btnPtz.setBtnValue(0);
                    bottomFragment.showPtz(false);
                }
                channelViews[multiWinLayout.getSelectedId()].refresh();
            } else {
                // split false returns to the grid: from one window to the remembered size,
                // otherwise keeping 4 or 9.
                int count = 1;
                if (this.fullScreenViewCount == 1) {
                    this.currentWindowCount = 1;
                    count = lastSplitMode;
                } else if (this.fullScreenViewCount == 4) {
                    this.currentWindowCount = 4;
                    lastSplitMode = 4;
                } else {
                    this.currentWindowCount = 9;
                    lastSplitMode = 9;
                }
                // The group starts at the first window's channel rounded down to count, e.g.
                // channel 6 with count 4 gives 4; changeSplit receives windowTypes.length - start
                // as the channels left.
                int start = channelViews[0].getChannelId() / count * count;
                changeSplit(count, windowTypes.length - start, start);
            }
        } else {
            // Indexes that fail the check set double-click-back and make the first selected
            // channel current.
            splitLayout.setDoubleClickBack(!split);
            DataCenter.getInstance().setCurrentChannel(selectedChannels.get(0));
        }
    }

    /**
     * Keeps at least 40% of the screen height below the video. If 16:9 leaves less, the ratio is
     * widened so title plus video take 60%. Example: height 1000, width 1080, title 100 gives
     * 1080/1.7778 ≈ 608, leaving 292 < 400. The ratio becomes 1080/(600−100) = 2.16, so
     * savedHeight = 500.
     */
    public final void updateScaleRatio() {

        // Without a known screen height the ratio stays 16:9.
        int frameHeight = TimeUtils2.getScreenHeight(this);
        if (frameHeight > 0) {
            float titleHeight = getResources().getDimension(R.dimen.title_height);
            int videoViewHeight = (int) ((frameHeight - titleHeight) - (screenWidth * 1.0f / aspectRatio));
            if (videoViewHeight < 0.4F * frameHeight) {
                aspectRatio = (screenWidth * 1.0f / (0.6f * frameHeight - titleHeight));
            }
        }
        savedWidth = screenWidth;
        savedHeight = (int) (savedWidth / aspectRatio);
    }

    /**
     * Reattaches the fish-eye switch: a switch built for another player is rebuilt, otherwise it
     * is re-added.
     */
    public final void refreshFishEyeView() {
        containerLayout.removeView(fishEyeView);
        if (!fishEyeView.getPlayer().equals(channelViews[multiWinLayout.getSelectedId()])) {
            initSwitchFishEyeView();
        } else {
            containerLayout.addView(fishEyeView);
        }
        // A playing wall or ceiling fish-eye shows its mode.
        if (channelViews[multiWinLayout.getSelectedId()].getPlayState() == 0) {
            if (channelViews[multiWinLayout.getSelectedId()].isFishEyeWall()) {
                fishEyeView.showWallMode();
            } else if (channelViews[multiWinLayout.getSelectedId()].isFishEyeCeiling()) {
                fishEyeView.showCeilingMode();
            }
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
            fishEyeView.setLayoutParams(params);
        }
        bottomFragment.refreshViews();
    }

    /**
     * Connectivity receiver; it acts only while this page is on top.
     */
    public class BroadcastListener extends BroadcastReceiver {
        // The first broadcast after registering only reports the current state
        public boolean ignoreFirst = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TimeUtils2.isTopActivity(context, WbsMonitorActivity.class.getName())) {
                // Everything queued on uiHandler is removed first, so a burst of broadcasts runs
                // only the last one.
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ConnectivityManager connectivityManager = (ConnectivityManager) com.sydevia.activity.wbs.view.WbsMonitorActivity.this
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (connectivityManager == null) {
                            return;
                        }
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (networkInfo != null) {
                            // The active network's type is stored even for the first broadcast.
                            WbsMonitorActivity.this.lastSelectedIndex = networkInfo.getType();
                            if (ignoreFirst) {
                                ignoreFirst = false;
                                return;
                            }
                            if (networkInfo.isConnected() && networkInfo.isAvailable()) {
                                // On reconnect, devices that need wake-up stop window 0, log the
                                // selected device out and return to portrait; others reset and
                                // refresh their windows.
                                if (AlarmRecordUtil.needsWakeUp(devTypes[0])) {
                                    channelViews[0].stopPlay();
                                    FunSDK.DevLogout(-1, devIds[multiWinLayout.getSelectedId()], 0);
                                    orientationHelper.setPortrait(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, true);
                                } else {
                                    WbsMonitorActivity.this.resetWindows();
                                    WbsMonitorActivity.this.refreshWinStates(-1);
                                }
                            } else {
                                // A lost or missing network shows a toast.
                                Toast.makeText(com.sydevia.activity.wbs.view.WbsMonitorActivity.this.getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(com.sydevia.activity.wbs.view.WbsMonitorActivity.this.getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Swiping between groups is enabled.
     */
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /** The station answered chnCountLoader (its channel count kept for DeviceTypeUtils): it is online, its channels are asked. */
    @Override
    public void onServiceChecked(String deviceId, boolean isExpired, int usedCnt) {
        // isExpired is passed as the online state to onDeviceStateChanged.
        onDeviceStateChanged(deviceId, isExpired, 0);
    }

    /**
     * Shows or hides the shared loading dialog.
     */
    @Override
    public void onLoadingChanged(boolean showDialog) {
        if (showDialog) showLoading(); else hideLoading();
    }

    @Override
    public void onEventStart(PlayerEvent what) {

    }

    @Override
    public void onEventStop(PlayerEvent what) {

    }

    @Override
    public void onEventResult(boolean waiting, PlayerEvent what) {

    }

    @Override
    public void onWindowTouchUp(View view, MotionEvent event) {
    }

    @Override
    public void onSwitchChanged(boolean isMute) {

    }

    @Override
    public void onDataReceived(int operation, int data_type, byte[] data) {

    }

    /**
     * A window started playing; msg.sender is its play handle. Every window gets its info overlay
     * set; the window that started also gets password, light, tip, LED, stream badge, audio and
     * power handling.
     */
    @Override
    public void onPlayStarted(MsgContent msg) {
        for (ChannelPlayer channelView : channelViews) {
            SDBDeviceInfo dev = DataCenter.getInstance().getDevInfo(channelView.getDevId());
            // The password dialog appears when the started window's device has an invalid local
            // password that needs checking, is not shared, the player asks for it and no
            // encryption token exists; play stops until the user changes it or taps the other
            // button to restart.
            if (msg.sender == channelView.getPlayHandle() && !PasswordValidator.isValid(FunSDK.DevGetLocalPwd(channelView.getDevId()))
                    && PasswordValidator.needsPasswordCheck(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, channelView.getDevId()) && dev != null && !dev.isSharedDev() && channelView.needsPwdCheck() && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(channelView.getDevId()))) {
                channelView.stopPlay();
                DialogUtils.showModifyPasswordDialog(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, dev, new PasswordChangeListener() {
                    @Override
                    public void onChanged(String userName, String password) {
                        WbsMonitorActivity.this.modifyDevicePassword(userName, password);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        channelView.startPlay();
                    }
                });
            }

            // Windows in four-window mode hide their full info; other modes show it.
            if (splitMode == 4) {
                channelView.setFullInfoVisible(false);
            } else {
                channelView.setFullInfoVisible(true);
            }
            if (msg.sender == channelView.getPlayHandle()) {
                // White-light cameras on online devices get a light controller, the double-light
                // box one when supported.
                if (capabilityChecker.hasFunction(channelView.getDevId(), channelView.getChannelId(), "SupportCameraWhiteLight", true)) {
                    if (DataCenter.getInstance().isDeviceOnline(channelView.getDevId())) {
                        if (capabilityChecker.hasFunction(channelView.getDevId(), channelView.getChannelId(), "SupportDoubleLightBoxCamera", true)) {
                            channelView.setExtraFunction(new DoubleLightBoxCameraController(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, channelView.getDevId()));
                        } else {
                            channelView.setExtraFunction(new WhiteLightController(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, channelView.getDevId()));
                        }
                    }
                }

                // In single-window mode the fish-eye switch follows the window, and the stream tip
                // shows only on a mobile network for a device that is not sleeping.
                if (splitMode == 1) {
                    fishEyeView.setFishShow(channelView.getDevId(), channelView.getChannelId());
                    // Tips appear only in split mode 1 with lastSelectedIndex 0, each for 10 s.
                    // Full screen uses the second tip, keyed on btnVideoTypeScr; otherwise the first
                    // tip, keyed on btnVideoType. A sleeping device leaves both tips as they were.
                    if (lastSelectedIndex == 0) {
                        if (!WakeUpChecker.getInstance().isSleeping(channelView.getDevId())) {
                            if (isFullScreen) {
                                if (btnVideoTypeScr.getBtnValue() == 1) {
                                    secondTipView.show(10000L);
                                    tipView.setVisibility(View.GONE);
                                } else {
                                    tipView.setVisibility(View.GONE);
                                    secondTipView.setVisibility(View.GONE);
                                }
                            } else {
                                if (btnVideoType.getBtnValue() == 1) {
                                    tipView.show(10000L);
                                    secondTipView.setVisibility(View.GONE);
                                } else {
                                    tipView.setVisibility(View.GONE);
                                    secondTipView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        tipView.setVisibility(View.GONE);
                        secondTipView.setVisibility(View.GONE);
                    }
                }

                // LED ability 0 (unknown) asks FishEyePlatform, tagged with the play handle; 1
                // sets up the window's state listener; -1 does nothing.
                if (SharedPrefs.getInstance(getApplication()).getInt(channelView.getDevId() + "_LedAbility", 0) == 0) {
                    FunSDK.DevCmdGeneral(getUserId(), channelView.getDevId(), 1360, "FishEyePlatform", 1024, 8000, HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0, channelView.getPlayHandle());
                } else if (SharedPrefs.getInstance(getApplication()).getInt(channelView.getDevId() + "_LedAbility", 0) == 1) {
                    Log.d(TAG, "支持鱼眼灯泡");
                    initChannelView(channelView);
                }
                // Sizes are recomputed for the new window.
                updateLayout();

                // For the selected window a main stream shows the ultra-HD or HD badge, and audio
                // follows btnVoice.
                if (channelViews[multiWinLayout.getSelectedId()].equals(channelView)) {
                    // The HD/UHD badge changes only for stream type 0. Voice follows btnVoice:
                    // 0 closes it, anything else opens it.
                    if (channelView.getStreamType() == 0) {
                        if (channelView.isUltraHd()) {
                            btnVideoType.setSelectedBg(R.drawable.uhd);
                            btnVideoTypeScr.setSelectedBg(R.drawable.uhd);
                        } else {
                            btnVideoType.setSelectedBg(R.drawable.hd);
                            btnVideoTypeScr.setSelectedBg(R.drawable.hd);
                        }
                    }
                    if (btnVoice.getBtnValue() == 0) {
                        channelView.closeVoice();
                    } else {
                        channelView.playAudio();
                    }

                }

                // Devices that need wake-up play in low-power mode 1.
                if (AlarmRecordUtil.needsWakeUp(DataCenter.getInstance().getDevType(channelView.getDevId()))) {
                    channelView.setLowPowerMode(true);
                    channelView.setPlayMode(1);
                }
                // isFinished takes bindChannelToWindow's result, which stops registerCallbacks
                // once true.
                isFinished = bindChannelToWindow(channelView.getDevId(), channelView);
            }
        }

        // The selected device's abilities and controls refresh after the loop.
        refreshDevice(devIds[multiWinLayout.getSelectedId()]);

        // For multi-channel devices the live session refreshes with the channel count from the
        // device info, or the number of channel ids.
        if (liveSession != null && DeviceTypeUtils.isMultiChannelType(DataCenter.getInstance().getDevType(getDevId()))) {
            SDBDeviceInfo dev = DataCenter.getInstance().getDevInfo(getDevId());
            // The device's channel count is used when its info exists, otherwise
            // the number of channel ids it was opened with.
            liveSession.refresh(getDevId(), dev != null ? dev.getChnCount() : channelIds.length);
        }
    }

    /**
     * Pauses every window except index.
     */
    public final void pauseOtherPlayers(int index) {
        for (int i = 0; i < channelViews.length; i++) {
            if (index != i) {
                channelViews[i].setPaused(true);
            }
        }
    }

    /**
     * Toast for a channel error code: 1 shows nothing, 4 and unknown codes show "cannot play".
     */
    public final void showErrorTip(int error) {
        switch (error) {
            case 1:
                break;
            case 2:
                Toast.makeText(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, FunSDK.TS("TR_Channel_Not_Login"), Toast.LENGTH_LONG).show();
                break;
            case 3:
                Toast.makeText(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, FunSDK.TS("TR_Channel_Not_Connect"), Toast.LENGTH_LONG).show();
                break;
            case 5:
                Toast.makeText(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, FunSDK.TS("TR_Channel_Login_Failed"), Toast.LENGTH_LONG).show();
                break;
            case 6:
                Toast.makeText(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, FunSDK.TS("TR_Channel_Offline"), Toast.LENGTH_LONG).show();
                break;
            case 7:
                Toast.makeText(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, FunSDK.TS("TR_Channel_IP_Limit"), Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /** The window layout's selection, in this screen's own form: one window alone (single) shows that channel split. */
    @Override
    public void onWindowSelected(int winID, boolean single) {
        onWindowSelected(single, winID);
    }

    /**
     * Starts the selected window.
     */
    public final void startPreview() {
        channelViews[multiWinLayout.getSelectedId()].startPlay();
    }

    /** The window whose player (by its handle) started playing gets its buttons refreshed. */
    public final void updatePlayingWindow(int playHandle) {
        for (ChannelPlayer player : channelViews) {
            if (player.getPlayHandle() == playHandle) updateWinState(player);
        }
    }

    /** Gives each white-light camera's window without one its light controller (double-light box when supported). */
    public final void setupWhiteLight() {
        for (ChannelPlayer player : channelViews) {
            if (player.getExtraFunction() == null && capabilityChecker.hasFunction(player.getDevId(), player.getChannelId(), "SupportCameraWhiteLight", true)) {
                player.setExtraFunction(capabilityChecker.hasFunction(player.getDevId(), player.getChannelId(), "SupportDoubleLightBoxCamera", true)
                        ? new DoubleLightBoxCameraController(this, player.getDevId()) : new WhiteLightController(this, player.getDevId()));
            }
        }
    }

    /** A clip being recorded goes on in a new file after the stream type changed. */
    public final void restartRecord() {
        // Stops the selected window's recording and starts a new one; the recording flag follows
        // startRecord's result.
        ChannelPlayer player = channelViews[multiWinLayout.getSelectedId()];
        player.stopRecord();
        player.setRecording(player.startRecord(MyApplication.getRecordPath(player.getDevId())));
    }

    /**
     * The selected window, by multiWinLayout's selection.
     */
    @Override
    public ChannelPlayer getSelectedChannel() {
        return channelViews[multiWinLayout.getSelectedId()];
    }

    /** The live view checks the card only for doorbells; a base station's channels pass. */
    @Override
    public boolean checkSdCardReady() {
        return true;
    }

    /**
     * True only when the layout exists and shows one window.
     */
    @Override
    public boolean isSingleWindowMode() {
        return multiWinLayout != null && multiWinLayout.isSingleWindow();
    }

    @Override
    public void onPageChanged(int position) {
    }

    /**
     * Forwarded to showSnapshot.
     */
    @Override
    public void onPanoramaResult(boolean supported, Bitmap bitmap, int width, int height) {
        showSnapshot(supported, bitmap, width, height);
    }

    @Override
    public void resetPanorama() {
        stopPlayback();
    }

    /**
     * Resets the selected window's display mode to 0.
     */
    @Override
    public void onResetDisplayMode() {
        channelViews[multiWinLayout.getSelectedId()].setDisplayMode(0);
    }

    /** The speed comes through MonitorEventHelper (updateSpeed). */
    @Override
    public void onPlayInfo(Message message, MsgContent content) {
    }

    @Override
    public void onShowPriveVio(ViewGroup parent, boolean checkState) {
        showOverlay(parent, checkState);
    }

    @Override
    public void onDismissDialog() {
        hideLoading();
    }

    /**
     * Reads back the state set by setMuted.
     */
    @Override
    public boolean isMuted() {
        return btnPtz.getVisibility() == View.VISIBLE;
    }

    /**
     * Recording state of the selected window.
     */
    @Override
    public boolean isRecording() {
        return channelViews[multiWinLayout.getSelectedId()].isRecording();
    }

    @Override
    public void refreshView() {
        refreshWinStates(-1);
    }

    /**
     * Removes every view from overlay; request is not read.
     */
    @Override
    public void hideOverlay(ViewGroup overlay, boolean request) {
        overlay.removeAllViews();
    }
}
