/*
 * Runs the live-view screen for one to four camera windows. Intent extras give parallel arrays of
 * device ids and devTypes codes, and initPlayers builds one ChannelPlayer and one DeviceWakeHelper
 * per window, so multiWinLayout's selected id indexes every per-window array. Player callbacks,
 * FunSDK results, wake-up watchers, EventBus events and connectivity broadcasts all land on this
 * activity. It keeps shared state such as viewMode, fullScreen, layoutStep and the SharedPrefs
 * capability flags, which later calls read back. SystemFunction answers write those flags and
 * re-enter loadSystemFunction, which then runs the per-device setup from its cache. Multi-lens
 * devices get a second player, currentChannel, for picture-in-picture and a two-window layout, and
 * taps become PTZ locate commands in a -4096..4096 range.
 */
package com.sydevia.activity.monitor.view;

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
import android.view.GestureDetector;
import android.view.Gravity;
import android.Manifest;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.cofe.iclear.R;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.cameralink.CameraLinkInitActivity;
import com.sydevia.devset.doorlock.DoorLockMainSetActivity;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.service.push.AlarmPushService;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;

import app.alarm.record.util.helper.AlarmRecordUtil;
import app.base.util.ClickGuard;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.ble.cloud.CloudDeviceManager;
import app.camera.util.PlaybackRules;
import app.common.ByteUtils;
import app.core.cache.DeviceCache;
import app.core.dialog.DialogUtils;
import app.core.listener.PlaybackActionListener;
import app.core.listener.PlaybackStateListener;
import app.core.listener.PlaybackTouchListener;
import app.core.listener.PlaybackViewListener;
import app.core.monitor.ControlBarAnimator;
import app.core.monitor.OrientationHelper;
import app.core.playback.PlaybackControlListener;
import app.core.player.channel.ChannelInfo;
import app.core.player.user.UserInfoLoader;
import app.core.presenter.MonitorPresenter;
import app.core.util.AppConfigUtils;
import app.core.utils.PasswordValidator;
import app.detect.track.PriveVioSettings;
import app.device.wake.core.helper.DeviceWakeHelper;
import app.event.model.PlayerEvent;
import app.gesture.listener.TouchGestureListener;
import app.lib.ui.widget.select.extra.spinner.listener.ExtraSpinnerItemListener;
import app.log.AppLogger;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import app.main.callback.MonitorCallback;
import app.main.control.TalkManager;
import app.main.feature.monitor.callback.WindowCallback;
import app.main.feature.preview.fisheye.FishEyeController;
import app.main.listener.OnPlayStateListener;
import app.main.manager.device.DeviceManager;
import app.main.player.PlayerControl;
import app.main.player.RetryPassEvent;
import app.main.player.channel.ChannelPlayer;
import app.main.utils.ServerConfig;
import app.media.fisheye.FishEyeManager;
import app.media.fisheye.render.listener.FrameListener;
import app.media.fisheye.render.source.FishEyeSource;
import app.module.manager.cloud.CloudInfoCallback;
import app.monitor.media.PlayStateListener;
import app.monitor.task.channel.ChannelManager;
import app.monitor.view.DeviceController;
import app.permission.BaseActivity2;
import app.permission.MessageDispatcher;
import app.preview.alarm.AlarmPresenter;
import app.preview.callback.AlarmView;
import app.sdk.core.api.manager.DevManager;
import app.ui.dialog.loading.LoadingDialogHelper;
import app.view.loading.LoadingUtil;
import app.widget.base.popup.PopupHelper;
import app.xworld.feature.lens.callback.GestureListener;
import app.xworld.monitor.SnapListener;
import common.app.dialog.AlarmTipDialog;
import common.app.helper.DeviceBatteryManager;
import common.app.listener.PlaybackEventListener;
import common.app.setting.PushSubscriber;
import common.media.lens.device.info.MultiLensDeviceInfo;
import common.sdk.device.wake.util.RetryPassRecorder;
import core.app.device.WakeUpChecker;
import core.app.feature.monitor.contract.MonitorView;
import core.app.feature.monitor.presenter.MultiLensController;
import core.app.helper.ConfigResultHandler;
import core.app.light.BoxCameraBulbController;
import core.app.light.DoubleLightBoxCameraController;
import core.app.light.DoubleLightController;
import core.app.light.MusicLightController;
import core.app.light.WhiteLightController;
import core.app.listener.PasswordChangeListener;
import core.app.monitor.ActivityTracker;
import core.app.monitor.StreamTipManager;
import core.app.page.BaseSettingsPage;
import core.app.page.LivePage;
import core.app.page.PlaybackPage;
import core.app.page.RecordPage;
import core.app.utils.DeviceAbilityChecker;
import core.app.utils.ImageLoader;
import core.app.utils.PathUtils;
import core.app.utils.ServerSyncUtils;
import core.base.utils.CommonUtils;
import core.video.fisheye.FishEyeFrameInfo;
import core.video.stream.StreamConfig;
import core.video.stream.StreamType;
import core.xworld.utils.FishEyeCache;
import core.xworld.utils.ShareHelper;
import support.app.adapter.StreamAdapter;
import support.app.devset.config.bind.AppBindHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Real-time preview page. 主要视频界面, 直播页面
 * Live view screen for one or more devices. deviceIds and channelIds are parallel arrays indexed
 * like the windows of multiWinLayout.
 * The live-monitor screen owns the per-window channel players and routes their playback, talk,
 * capture, record and sensor callbacks. It also turns taps into PTZ locate commands.
 * The activity registers itself as the listener for most controls in initListeners. Per-window
 * arrays such as channels are indexed by the multi-window layout's selected id.
 */
public class MonitorActivity extends BaseActivity2 implements
        ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener,
        PlaybackActionListener,
        AdapterView.OnItemSelectedListener,
        PlaybackTouchListener,
        PlaybackViewListener,
        PlaybackControlListener,
        CompoundButton.OnCheckedChangeListener,
        MonitorCallback,
        SnapListener,
        PlaybackEventListener,
        PlaybackStateListener,
        OnPlayStateListener,
        MonitorView,
        View.OnLongClickListener,
        ChannelManager.Listener,
        GestureListener,
        AlarmView {
    public static final String TAG = MonitorActivity.class.getSimpleName();

    /* 播放视频控件数组 */
    public ChannelPlayer[] channels; // 窗口数组

    /**
     * The ptz_layout_view container that updateVideoLayout resizes. In portrait it spans
     * screenWidth by half of screenHeight and is pinned to the bottom. In full screen it becomes a
     * right-aligned 16:9 box of half the screen width when the selected window's display mode is
     * 0, and otherwise the whole screen.
     */
    public RelativeLayout bottomBarLayout;
    /**
     * The selection rectangle (view_select_area) drawn inside the picture-in-picture frame.
     * applyZoomScale sizes it to 1/(zoom+1) of the frame. It is shown only while the pip was
     * opened by zooming in, as set in onFishEyeFrame, and hidden whenever that pip closes.
     */
    public View blankView;

    /* 多窗口布局 */
    public MultiWinLayout multiWinLayout;

    /**
     * Full-screen settings icon, looked up again in initListeners. refreshTitleBar makes it
     * INVISIBLE rather than GONE when the user lacks modify-config permission, so the title bar
     * keeps its spacing.
     */
    public ImageView settingsIcon;
    public ImageView closeExtraViewIcon;
    /**
     * Shows the single-pip zoom as a percent. A window scale s gives progress s*100+100, so 0
     * reads 100 and 0.5 reads 150; a NaN scale resets it to 100. It is hidden in full screen and
     * while the pip close icon shows.
     */
    public ArcProgressBar arcProgress;
    /**
     * Portrait sound button. Its value is copied to btnVoiceScr when entering full screen and back
     * when leaving, and onPlayStarted reads whichever one matches the orientation to decide
     * between closeVoice and playAudio.
     */
    public ButtonCheck audioButton;

    /**
     * The current control element
     */
    public ChannelPlayer currentChannel;

    /**
     * Stream button: value 1 marks the main stream (stream type 0) and value 0 the sub stream
     * (type 1). onChannelSelected, updateChannelButtons and onPlayStarted keep it equal to
     * streamTypeScrButton, and its selected background switches between the hd and uhd drawables.
     */
    public ButtonCheck streamTypeButton;
    /**
     * Network speed label, shown only when the SHOW_NETWORK_SPEED feature is on. onPlayInfo writes
     * the formatted rate, and it is hidden while four windows or the two-window layout show.
     */
    public TextView netSpeedText;
    /**
     * Container of the second window (rl_mywndviews2). VISIBLE means the two-window layout of
     * enterTwoWindowMode is up, and many branches test it before opening a pip, choosing PTZ arrow
     * views, handling taps or sizing the preview.
     */
    public RelativeLayout extraLayout;
    /**
     * Portrait light switch. Code sets its checked state in several places (updateTalkButtons,
     * onExtraFunctionShow, the dialog dismiss); onCheckedChanged only reacts when the user pressed
     * it.
     */
    public CheckBox lightSwitch;
    public TextView sdStatusText;
    /**
     * Hosts currentChannel as a one-window layout inside extraLayout. initWindowListeners wires
     * its window clicks to the control-bar toggle and its tap positions to locatePtz.
     */
    public MultiWinLayout secondMultiWndLayout;
    /**
     * Portrait switch for the manual intelligent alarm. Checking it by hand runs
     * startTimedManualMode, and the timed reset or the alarm dialog's stop button unchecks it.
     */
    public CheckBox manualSwitch;
    /**
     * Chooser offering the two-window layout or the pip, shown by onShowPipClick only on devices
     * with the SupportMultiLensLinkageSplitScreen ability.
     */
    public LinearLayout linkageLayout;
    /**
     * Portrait pip icon. Its image is ic_show_pip while no pip shows and icon_normal_mode while
     * the pip frame or the two-window layout is open.
     */
    public ImageView pipImage;
    /**
     * Recording ring of the portrait bar. toggleRecord starts and stops it with
     * montageScrProgress, and its cut-time listener feeds the selected window.
     */
    public RingProgressView ringProgress;

    /**
     * 多窗口数据<设备ID,窗口索引>
     * Maps a device id to its channel index. A missing id makes updateZoom skip the channel step.
     */
    public Map<String, Integer> deviceIndexMap;

    /**
     * Set once the user closes the zoom-driven pip or it would open during the two-window layout.
     * While true, onFishEyeFrame no longer opens the pip automatically at high zoom; nothing in
     * this class sets it back to false.
     */
    public boolean coverHidden;
    /**
     * True while the pip was opened automatically by zooming to 5x or more in onFishEyeFrame. Then
     * the selection rectangle and its close icon are visible, updateExtraLayoutSize re-applies the
     * zoom to the rectangle, and falling below 5x closes the pip again.
     */
    public boolean extraShown;
    /**
     * Record button of the bottom bar; updateBottomButtons copies the bottom fragment's recording
     * state into it.
     */
    public ButtonCheck recordButton;
    /**
     * Alarm dialog created and shown once by updateIntelliAlarmView for intelligent-alert devices.
     * startTimedManualMode starts its timer, and the delayed reset, onCloseAlarmClick or onDestroy
     * stops it.
     */
    public AlarmTipDialog alarmTimer;
    public ButtonCheck talkButton;
    public ButtonCheck btnThird;
    public ButtonCheck adaptSideButton;
    /**
     * One DeviceWakeHelper per window at the same index as channels. Index 0 carries wakeCallback,
     * the SD card state and the wake dialog for the first device. Entries become null when
     * showOneWnd or releasePlayers pauses or releases them before a layout change.
     */
    public DeviceWakeHelper[] playerViews;
    /**
     * Full-screen twin of ringProgress, started and stopped with it.
     */
    public RingProgressView montageScrProgress;
    public BatteryView batteryView;
    public ImageView chargingIcon;
    /**
     * Full-screen talk button; its layout's touches go to talkTouchListener, and talkButtonLand
     * refers to the same object.
     */
    public ButtonCheck talkScrButton;
    /**
     * Number picker used by extra functions. showNumberPickDialog shows it, and the picked value
     * goes to the selected window's extra function in onNumberPicked.
     */
    public NumberPickDialog numberPickDialog;

    /**
     * 播放比例调整按键
     */
    public ButtonCheck adaptButton;

    /**
     * PTZ panel button. Its value is reset to 0 whenever the intercom panel opens, the bottom
     * functions collapse or the screen resumes.
     */
    public ButtonCheck ptzButton;
    /**
     * Split button: value 1 while four windows or the multi-window state show, 0 with one window.
     * Hidden when isSplitModeAvailable is false.
     */
    public ButtonCheck splitButton;
    /**
     * Intercom button, visible only when the selected device is multi-lens and the bottom fragment
     * supports talk (updateLayout).
     */
    public ButtonCheck intercomButton;
    /**
     * Tip about the 4G network under the portrait stream button, shown for 10 s by onPlayStarted;
     * its triangle is placed by a layout listener in initListeners, and a tap checks the device's
     * wake state.
     */
    public TipView tipView;
    public ButtonCheck splitSideButton;
    public TipView tipViewSecond;
    public ButtonCheck lightScrButton;
    public ButtonCheck manualScrButton;
    /**
     * Panorama view of panoramic PTZ devices. onPanoramaResult fills it with the device bitmap and
     * a save path, and it is hidden in four-window mode.
     */
    public PanoramaView panoramaView; // 全景预览视图

    /** 标题栏 */
    public XTitleBar secondTitleBar;

    /**
     * Blinking PTZ arrows of the single-window view. showPtzArrow starts a one-pass fade on them;
     * the arrow2 views take over while the two-window layout shows.
     */
    public ImageView ivArrowDown;
    /**
     * Full-screen display mode label. Tapping it flips full_screen_display_mode between 0 and 1
     * and relays out the windows.
     */
    public TextView titleText;

    /* 多传感器seekbar*/
    public XMScaleSeekBar scaleSeekBar;

    /**
     * Device incoming device ID List
     */
    public String[] deviceIds; /* 待加载设备Id数组 */

    /* 全屏垂直多传感器seekbar*/
    public XMScaleVerticalSeekBar verticalSeekBar;

    /**
     * Pass into the device channel ID List
     */
    public int[] channelIds; /* 待加载通道号数组 */

    /**
     * Picks which lens shows in the pip frame. updateSensorViews fills it with values 0, 1 and,
     * for three lenses, 2, plus -1 for closing the pip; the pip surface's frames and touches keep
     * its value and visibility current.
     */
    public ExtraSpinner<Integer> extraSensorSpinner;

    /**
     * 底部Fragment
     */
    public MonitorBottomFragment bottomFragment; /* 底部设置菜单 */

    /**
     * Locks or frees the orientation. setLandscape and setPortrait requests cause
     * onConfigurationChanged, which enters or leaves full screen.
     */
    public OrientationHelper orientationHelper;
    /**
     * Holds the multi-lens state: lens count, current sensor, start and end lens indexes, zoom
     * progress, zoom step and scale times. Frames and sensor info write to it, and the seek bars,
     * pip, two-window layout and PTZ locate read from it.
     */
    public MultiLensController displayController;
    /**
     * Fish-eye mode switcher bound to one player. It is recreated by addFishEyeSwitchView whenever
     * the players are rebuilt and removed from fishEyeContainer before that.
     */
    public SwitchFishEyeView fishEyeSwitchView;

    /**
     * The current mode of display: 1 is single window, 4 is multi window.
     * 1 means a single window. The player arrays in initPlayers are sized from this value.
     * Starts at 1, the only mode in which showPtzArrow draws anything.
     */
    public int viewMode = 1; // 视频通道数, 当前窗口模式

    /**
     * Whether full screen display
     */
    public boolean fullScreen = false; // 是否是全屏

    /**
     * Set from the SHOW_NETWORK_SPEED feature in initViews; onPlayInfo updates netSpeedText only
     * while it is true.
     */
    public boolean showNetSpeed = false;
    /**
     * Simple class name of the calling screen, from the fromActivity extra. Back navigation opens
     * the main screen first for the AP search and not-preview callers, and onDestroy re-enables
     * the keyguard when it names the alarm push service.
     */
    public String fromActivity = null;

    /**
     * Bound to the looper of the thread that constructs the activity, as is alarmHandler below.
     * That is the main thread when the system launches it.
     */
    public Handler delayHandler = new Handler();

    /**
     * -1 means no window has been selected yet.
     * Starts at -1, so the stream tip, which needs 0, stays hidden until the index is set.
     */
    public int selectedIndex = -1;

    /**
     * Runs the timed reset of the manual alarm. onCloseAlarmClick and onDestroy clear it so the
     * reset cannot fire after the alarm was stopped or the screen closed.
     */
    public Handler alarmHandler = new Handler(Looper.myLooper());
    /**
     * Lets checkCellularTraffic show the 30 s countdown dialog only on the first valid check after
     * each resume; onResume clears it again.
     */
    public boolean isDoorbellAwake = false;

    /**
     * A value of 2 moves the Wi-Fi icon onto currentChannel; it is reset to 0 when the extra
     * layout is hidden.
     * layoutStep is 0 until picture-in-picture mode is entered, which sets it to 1.
     */
    public int layoutStep = 0;

    /**
     * Holds the account user id that loadUserInfo reads. A successful password change passes it to
     * ServerSyncUtils.syncDevice.
     */
    public String pendingSerial = "";
    /**
     * Created in initData before initViews, which gives it to panoramaView as listener; it also
     * decides split support and pip updates and is paused, resumed and released with the screen.
     */
    public MonitorPresenter presenter;
    /**
     * Searches a device's alarms and sends PTZ direction commands. Its FunSDK id is unregistered
     * in onDestroy so late answers do not arrive here.
     */
    public AlarmPresenter alarmPresenter;

    /** 标题栏 */
    public XTitleBar titleBar;

    public ButtonCheck snapshotButton;
    public ButtonCheck captureButton;
    /**
     * Low-lux toggle. Its background shows starlight_sel when the cached Camera.ParamEx has
     * LowLuxMode 1 and starlight_nor otherwise.
     */
    public Button btnAction;
    /**
     * Layout params of the preview container (layout_wnd), kept so size changes apply on the next
     * layout pass. Full screen sets both sides to MATCH_PARENT, portrait sets screenWidth by
     * screenWidth/aspectRatio, and the two-window layout doubles a 16:9 height.
     */
    public RelativeLayout.LayoutParams previewLayoutParams;
    public ButtonCheck streamTypeScrButton;
    public ButtonCheck pipScrButton;
    public ButtonCheck fullButton;
    /**
     * Normal-state icons of the stream buttons, indexed 0 to 7. applyAbilityBg picks one by the
     * second-highest set bit among the low eight bits of the stream ability mask.
     */
    public  int[]  stateIcons = {R.drawable.ic_stream_state_0, R.drawable.ic_stream_state_1, R.drawable.ic_stream_state_2, R.drawable.ic_stream_state_3,
            R.drawable.ic_stream_state_4, R.drawable.ic_stream_state_5, R.drawable.ic_stream_state_6, R.drawable.ic_stream_state_7};

    /**
     * 是否是鱼眼画面
     */
    public boolean fishEyeMode;

    public ImageView panoramaIcon;
    /**
     * Layout spinner with two or three icons. In onItemSelected position 0 stretches the picture,
     * 1 keeps its ratio and 2 switches to four windows.
     */
    public Spinner spinnerStream;
    /**
     * Door lock menu fragment, created on first use by showDoorLockFragment and placed in
     * fragment_container.
     */
    public DoorLockFragment doorLockFragment;
    /**
     * Set to 1 by onDeviceStatus after a snapshot notice and to 2 after toggleRecord or the stream
     * button ended a recording; the notice click picks its share call from it.
     */
    public int monitorStatus = 0;

    /**
     * Width divided by height. The default is 4:3.
     * aspectRatio is the width:height ratio used to size the main preview.
     */
    public float aspectRatio = 1.3333334F;//窗口宽高比

    /**
     * Portrait height of multiWinLayout, captured by enterFullScreen just before the first switch
     * to full screen. updateLayout and the single-pip branch of onFishEyeFrame use it as the
     * portrait window height; it stays 0 until then.
     */
    public int focusLevel = 0;
    /**
     * Cached Camera.ParamEx answer. The low-lux button flips its LowLuxMode and writes the whole
     * bean back.
     */
    public CameraParamExBean cameraParam;
    /**
     * Path of the latest snapshot or recording; the notice image shows it and the notice click
     * shares it.
     */
    public String currentVideoUrl;
    /**
     * Set true in initData and cleared by the first handled spinner selection, which then replaces
     * the selected position with the device's saved scale mode.
     */
    public boolean hasMultiLens;
    /**
     * True until the first multi-lens frame or sensor info is handled. While true, onFishEyeFrame
     * and onSensorInfo align the device's zoom stream and the seek bars with the window;
     * releaseChannels sets it back to true for the next play.
     */
    public boolean firstSensorCheck = true;
    /**
     * Cleared by reportPlaySuccess on the first successful play. onDestroy sends the error info
     * report only when it was cleared.
     */
    public boolean isFirstLoad = true;
    /**
     * Animates the control bars in and out. Views are added with enter and exit animations, and
     * with auto hide on they hide after the set delay in seconds.
     */
    public ControlBarAnimator transitionHelper;
    /**
     * Set by onRestart; the next onResume then rebuilds the wake-up state with resetPlayers and
     * clears it.
     */
    public boolean isLoading;
    /**
     * Set by the stream button on multi-lens devices while the loading dialog waits. onPlayResult
     * on success, or onBatteryInfo, dismisses the dialog, ends the switch with toggleHdStream when
     * it applies, and clears the flag.
     */
    public boolean streamSwitching;
    public RotationObserver rotationObserver;
    /**
     * The spinner's icon adapter, built once by updateSplitIcons and updated with new icons
     * afterwards.
     */
    public StreamAdapter deviceConfig;
    public MultiLensDeviceInfo deviceInfo;

    /* 智能分析告警数据 */
    public IntelliAlertAlarmBean intelliAlarmBean;

    /**
     * Full-screen sound button; its value is copied from and back to audioButton at each
     * orientation change.
     */
    public ButtonCheck btnVoiceScr;
    /**
     * Play handles passed in the reviewHandles extra. A non-zero first handle lets onCreateContent
     * start monitoring at once; the field is then cleared, so later initPlayers calls build
     * players without them.
     */
    public int[] reviewHandles;
    /**
     * Makes OnFunSDKResult handle message 5125 only once per activity.
     */
    public boolean initRequested;
    public ButtonCheck fullSideButton;
    /**
     * When enabled, each SystemFunction answer is followed by a SystemInfo request for the same
     * device.
     */
    public DeviceController deviceController;
    /**
     * Last FishEyePlatform answer; its LedAbility decides the per-device _LedAbility flag.
     */
    public FishEyePlatformBean fishEyeBean;
    /**
     * Shared parser for config answers. getDataObj parses JSON into the given class and getObj
     * returns the last parsed object, so each branch reads it right after parsing.
     */
    public HandleConfigData<Object> handleConfig;
    /**
     * Parsed SystemFunction per device id. loadSystemFunction requests only ids missing here, and
     * exitFullScreen re-runs the setup for the selected device from it.
     */
    public Map<String, SystemFunctionBean> systemFunctionMap = new HashMap<>();
    /**
     * Door lock answer per device id. checkDoorLock reads it before asking the device,
     * showDoorLockFragment takes the first lock id from it, and resetPlayers clears it.
     */
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();

    /**
     * New passwords by device ID, kept until the device confirms the change
     */
    public HashMap<String, String> devicePasswords = new HashMap<>();

    /**
     * The preview container (layout_wnd). It holds the fish-eye switch view and its layout params
     * are previewLayoutParams.
     */
    public FrameLayout fishEyeContainer;
    public ConnectionReceiver networkReceiver;
    public ButtonCheck extraFuncButton;
    /**
     * Same object as talkScrButton, set at the end of initViews.
     */
    public ButtonCheck talkButtonLand;
    /**
     * Window attributes read in onCreateContent. onResume raises screenBrightness when auto
     * brightest is on, and onStop sets it to -1, which WindowManager treats as following the
     * system brightness.
     */
    public WindowManager.LayoutParams windowAttributes;
    /**
     * Full-screen toggle; it is also disabled while a capture is pending and enabled again by
     * onCaptureFinished.
     */
    public ButtonCheck fullScreenButton;
    public ButtonCheck viewButton;
    public ArrowView arrowView;
    /**
     * The light settings dialog of showSettingDialog; exitFullScreen dismisses it.
     */
    public AlertDialog alertDialog;
    public LinearLayout bottomBar;
    public LinearLayout controlsLeftScr;

    /**
     * Main-thread handler shared by the rotation observer, the notice hide timer and
     * ConnectionReceiver. The receiver clears every message queued on it before posting its own
     * check.
     */
    public final Handler mainHandler = new Handler();

    /**
     * Portrait preview width, set to screenWidth by computeScaleFactors together with wndHeight.
     */
    public int windowWidth = 0;               // 显示宽
    public FishEyeController fishEyeController;
    public ButtonCheck gsensorScrButton;
    public ImageView noticeImage;
    /**
     * Zoom control row of ball cameras, visible only with SupportBallTelescopic. Entering full
     * screen hides it and adds the left full-screen controls to the animated bars.
     */
    public LinearLayout ballTelescopicLayout;
    public ChannelManager channelManager;
    /**
     * Error codes already sent by reportErrorCode in this activity, so each code is reported once.
     */
    public Set<Integer> pendingChannels = new HashSet<>();
    public ImageView ivArrowUp;
    public ImageView ivArrowRight;
    public ImageView ivArrowLeft;
    public ButtonCheck captureScrButton;
    public FrameLayout videoLayout;
    /**
     * Per device id, true when the last HD toggle left the device on the main stream (type 0).
     * Once toggleHdStream creates it, updateChannelButtons uses it instead of checkStreamType.
     */
    public Map<String, Boolean> boolParams;
    public TextView noticeMessageText;
    public LinearLayout noticeLayout;
    public boolean callbacksRegistered;
    public FrameLayout frameOverlay;
    /**
     * Result of bindChannelWindow in onPlayStarted. While true, registerDeviceCallbacks adds no
     * wake or status listeners.
     */
    public boolean isDeviceReady;
    /**
     * Same object as talkButton; isTwoWayTalking reads its value.
     */
    public ButtonCheck btnTalk;
    /**
     * Gates onItemSelected. It starts true, is cleared after each handled selection and is set
     * again on each touch-down on the spinner, so later setSelection calls made by code without a
     * touch are ignored.
     */
    public boolean firstSelection = true; // 是否第一次选画面

    /**
     * Shows the pip guide for multi-lens devices while the show_pip_guide_view preference is true.
     * The preference is cleared as soon as it appears, so it shows once, and hidePipGuide runs 4 s
     * later. It is registered as currentChannel's message listener; the message content is not
     * read.
     */
    private void showPipGuide(MsgContent content) {
        if (SharedPrefs.getInstance(this).getBoolean("show_pip_guide_view", true)
                && DataCenter.getInstance().isMultiLensDevice(currentChannel.getDevId())) {
            findViewById(com.cofe.iclear.R.id.rl_pip_guide).setVisibility(View.VISIBLE);
            ImageView view = findViewById(com.cofe.iclear.R.id.iv_pip_guide);
            getContext();
            Glide.with(this).load(com.cofe.iclear.R.drawable.ic_pip_guide).into(view);
            SharedPrefs.getInstance(this).putBoolean("show_pip_guide_view", false);
            // the guide hides itself after a few seconds
            new Handler(Looper.getMainLooper()).postDelayed(() -> hidePipGuide(), 4000L);
        }
    }

    /**
     * Handles the pip icon. In single-pip mode it switches the selected window to lens view mode 3
     * and shows the close icon. Otherwise it ignores clicks while the guide shows, leaves an open
     * two-window layout, closes an open pip frame, offers the linkage chooser on devices with the
     * split-screen linkage ability, or opens the pip on the current sensor.
     */
    private void onShowPipClick(View view) {
        exitFullScreen();
        ChannelPlayer selected = channels[multiWinLayout.getSelectedId()];
        if (SharedPrefs.getInstance(this).getBoolean("is_single_pip" + selected.getDevId() + selected.getChannelId(), false)) {
            setViewVisibility(com.cofe.iclear.R.id.iv_close_pip, View.VISIBLE);
            pipImage.setVisibility(View.GONE);
            channels[multiWinLayout.getSelectedId()].setLensViewMode(3);
            arcProgress.setVisibility(View.GONE);
        } else {
            if (findViewById(com.cofe.iclear.R.id.rl_pip_guide).getVisibility() == View.VISIBLE) {
                return;
            }
            // The checks run in this order, so an open two-window layout is left before the pip
            // frame is considered, and a pip opened by zoom also clears its selection rectangle.
            if (extraLayout.getVisibility() == View.VISIBLE) {
                showTwoWnd();
            } else if (getViewVisibility(com.cofe.iclear.R.id.fl_extra_layout) == View.VISIBLE) {
                hidePipLayout();
                layoutStep = 0;
                if (extraShown) {
                    blankView.setVisibility(View.GONE);
                    closeExtraViewIcon.setVisibility(View.GONE);
                    coverHidden = true;
                    extraShown = false;
                }
            } else if (FunSDK.GetDevAbility(channels[multiWinLayout.getSelectedId()].getDevId(),
                    "OtherFunction/SupportMultiLensLinkageSplitScreen") > 0) {
                pipImage.setVisibility(View.GONE);
                linkageLayout.setVisibility(View.VISIBLE);
            } else {
                blankView.setVisibility(View.GONE);
                closeExtraViewIcon.setVisibility(View.GONE);
                setViewVisibility(com.cofe.iclear.R.id.view_cover, View.GONE);
                // The pip shows the current sensor in single mode (1) before enterPipMode switches
                // the stream.
                displayController.switchLens(deviceIds[multiWinLayout.getSelectedId()], displayController.getSensor(), 1, -1);
                enterPipMode();
            }
        }
    }

    /**
     * Returns a single-pip window from lens view mode 3 to mode 0 and shows the arc again with the
     * window's current scale: a scale of 0.25 gives progress 125. A NaN scale sets 100 and leaves
     * the arc's visibility as it was.
     */
    private void onClosePipClick(View view) {
        exitFullScreen();
        pipImage.setVisibility(View.VISIBLE);
        setViewVisibility(com.cofe.iclear.R.id.iv_close_pip, View.GONE);
        float scale = channels[multiWinLayout.getSelectedId()].getScale();
        if (!Float.isNaN(scale)) {
            int progress = (int) (scale * 100.0F + 100.0F);
            if (progress != arcProgress.getProgress()) {
                arcProgress.setProgress(progress);
            }
            arcProgress.setVisibility(View.VISIBLE);
        } else {
            arcProgress.setProgress(100);
        }
        channels[multiWinLayout.getSelectedId()].setLensViewMode(0);
    }

    /**
     * Close icon of the zoom-driven pip. Besides hiding the frame it sets coverHidden, so
     * onFishEyeFrame does not reopen the pip while the user stays zoomed in.
     */
    private void onHideExtraClick(View view) {
        hidePipLayout();
        layoutStep = 0;
        blankView.setVisibility(View.GONE);
        closeExtraViewIcon.setVisibility(View.GONE);
        coverHidden = true;
        extraShown = false;
    }

    /**
     * Two-window choice of the linkage chooser.
     */
    private void onSwitchLensViewClick(View view) {
        enterTwoWindowMode();
    }

    /**
     * Pip choice of the linkage chooser. It toggles the pip frame, opening it on the current
     * sensor after hiding the selection rectangle and cover.
     */
    private void onExtraLayoutClick(View view) {
        exitFullScreen();
        if (getViewVisibility(com.cofe.iclear.R.id.fl_extra_layout) == View.VISIBLE) {
            hidePipLayout();
            layoutStep = 0;
        } else {
            blankView.setVisibility(View.GONE);
            closeExtraViewIcon.setVisibility(View.GONE);
            setViewVisibility(com.cofe.iclear.R.id.view_cover, View.GONE);
            displayController.switchLens(deviceIds[multiWinLayout.getSelectedId()], displayController.getSensor(), 1, -1);
            enterPipMode();
        }
    }

    /**
     * Closes the linkage chooser and restores the plain pip icon.
     */
    private void onCloseLinkageClick(View view) {
        linkageLayout.setVisibility(View.GONE);
        pipImage.setVisibility(View.VISIBLE);
        pipImage.setImageResource(com.cofe.iclear.R.drawable.ic_show_pip);
    }

    private void wakeUpDevice(int index) {
        DeviceWakeHelper[] helpers = playerViews;
        // The first helper is woken only when it already holds wakeCallback, so the answer reaches
        // connectDevice.
        if (helpers != null && helpers.length > 0 && helpers[0] != null && helpers[0].hasCallback(wakeCallback)) {
            playerViews[0].wakeUp(wakeCallback);
        }
    }

    /**
     * Stop button of the alarm dialog. It sends the manual alarm off, cancels the dialog and drops
     * the pending timed reset so it cannot fire later.
     */
    private void onCloseAlarmClick(View view) {
        manualSwitch.setChecked(false);
        manualScrButton.setBtnValue(0);
        sendRemoteAlarmCtrl(false);
        alarmTimer.cancel();
        alarmHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Confirm of the not-preview tip. With more than one window it does nothing; otherwise an
     * available device is reconnected without the loading dialog and an unavailable one closes the
     * screen.
     */
    private void onNotPreviewConfirm(String devId, View view) {
        if (viewMode > 1) {
            return;
        }
        if (DataCenter.getInstance().isDeviceAvailable(devId)) {
            reconnectDevice(devId, false);
        } else {
            finish();
        }
    }

    /**
     * Posted 4 s after the two-lens guide appears in updateLayout.
     */
    private void hideTwoLensGuide() {
        findViewById(com.cofe.iclear.R.id.rl_two_lens_guide).setVisibility(View.GONE);
    }

    /**
     * Turns a tap on the second window (currentChannel) into an OPPtzLocate command for the
     * selected device. It acts only while currentChannel plays (state 0), the device is flagged
     * for two- or three-lens scaling and DataCenter marks it multi-lens. On a 1080 px wide view a
     * tap at x 270 gives 270*8192/1080-4096 = -2048; y is negated, so the top edge maps to +4096.
     * zoomScale is always sent as 0.
     */
    private void locatePtz(float x, float y) {
        PlayerControl player = currentChannel;
        if (player != null && player.getPlayState() == 0) {
            PlayerControl selected = channels[multiWinLayout.getSelectedId()];
            boolean supportTwoLens = SharedPrefs.getInstance(this).getBoolean("SupportScaleTwoLens" + selected.getDevId(), false);
            boolean supportThreeLens = SharedPrefs.getInstance(this).getBoolean("SupportScaleThreeLens" + selected.getDevId(), false);
            if ((supportTwoLens || supportThreeLens) && displayController != null
                    && DataCenter.getInstance().isMultiLensDevice(currentChannel.getDevId())) {
                // map the touch point onto the device's -4096..4096 coordinate range
                int xOffset = (int) (x * 8192.0F / secondMultiWndLayout.getWidth() - 4096.0F);
                int yOffset = -(int) (y * 8192.0F / secondMultiWndLayout.getHeight() - 4096.0F);
                Log.e("xyz",
                        "width:" + multiWinLayout.getWidth() + " height:" + multiWinLayout.getHeight() + " xOffset:" + xOffset
                        + " yOffset:" + yOffset + " zoomScale:" + (displayController.getZoomScale() + 1.0F));
                // Taps that fall outside the view map beyond ±4096 and are dropped here.
                if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
                    JSONObject object = new JSONObject();
                    object.put("Name", "OPPtzLocate");
                    JSONObject locate = new JSONObject();
                    locate.put("xoffset", Integer.valueOf(xOffset));
                    locate.put("yoffset", Integer.valueOf(yOffset));
                    locate.put("zoomScale", Integer.valueOf(0));
                    JSONArray array = new JSONArray();
                    array.add(locate);
                    object.put("OPPtzLocate", array);
                    AppLogger.d("xyz", "json:" + object.toString());
                    // The JSON text's bytes are the payload of a general device command with an 8
                    // s timeout.
                    FunSDK.DevCmdGeneral(getUserId(), selected.getDevId(), 3032, "OPPtzLocate", 0, 8000,
                            object.toString().getBytes(), -1, 0);
                }
            }
        }
    }

    /**
     * Rebuilds the id-to-index map from deviceIds; null ids leave it empty. A duplicate id keeps
     * its last index, so {A, B, A} maps A to 2. onNewIntent calls it again for the new extras
     * before checking them.
     */
    public final void initDeviceIndexMap() {
        deviceIndexMap = new HashMap<>();
        if (deviceIds != null) {
            int index = 0;
            while (true) {
                String[] ids = deviceIds;
                if (index >= ids.length) {
                    return;
                }
                deviceIndexMap.put(ids[index], index);
                index++;
            }
        }
    }

    @Override
    public void showNumberPickDialog(int min, int max, boolean isHorizontal) {
        // isAdded keeps a second request from showing the dialog twice; the range and orientation
        // are set after show is requested.
        if (!numberPickDialog.isAdded()) {
            numberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            numberPickDialog.setData(min, max, isHorizontal);
        }
    }

    @Override
    public void onNumberPicked(int value, int type, boolean isHorizontal) {
        // The picked value and type go to the selected window's extra function, which must exist
        // since it asked for the picker.
        channels[multiWinLayout.getSelectedId()].getExtraFunction().setValue(value, type, isHorizontal);
        numberPickDialog.dismiss();
    }

    /**
     * Re-enters the two-window layout when releaseChannels saved layoutStep 2 for this device, the
     * window is on the main stream and it is not a fish-eye lens. For a fish-eye lens any pip
     * frame and cover are closed instead.
     */
    public final void restoreLensViewType() {
        if (SharedPrefs.getInstance(this).getInt("last_multi_lens_view_type" + deviceIds[multiWinLayout.getSelectedId()], 0) == 2
                && channels[multiWinLayout.getSelectedId()].getStreamType() == 0 && !isFishEyeLens()) {
            enterTwoWindowMode();
        }
        if (isFishEyeLens() && isExtraLayoutShown()) {
            hidePipLayout();
            pipImage.setVisibility(View.GONE);
            setViewVisibility(com.cofe.iclear.R.id.fl_extra_layout, View.GONE);
            setViewVisibility(com.cofe.iclear.R.id.view_cover, View.GONE);
        }
    }

    @Override
    public void onPlayInfo(Message message, MsgContent content) {
        // Updates the speed label from the playing window's info string. Only a window whose play
        // handle equals the sender matches. The string must split on ';' into exactly two parts,
        // and the text after the first '=' of the second part is read as a byte count, so
        // "a;b=2048" shows formatSize(2048) followed by "/S".
        if (showNetSpeed) {
            for (ChannelPlayer player : channels) {
                if (content.sender == player.getPlayHandle()) {
                    String[] parts = content.str.split(";");
                    if (parts.length == 2) {
                        // the speed value follows the '=' of the second part
                        String speed = parts[1].substring(parts[1].indexOf("=") + 1, parts[1].length());
                        netSpeedText.setText(TimeUtils2.formatSize(Long.parseLong(speed)) + "/S");
                    }
                }
            }
        }
    }

    /**
     * Makes sure the System.ExUserMap config lists this app's local user for getDevId() with the
     * MD5 of the local password. A user already listed by name gets its password replaced and the
     * whole config is written back; otherwise a new entry is appended and UserNum grows by one,
     * e.g. 3 to 4. Any parsing or write exception is only logged.
     */
    public final void addExUser(JSONObject config) {
        try {
            JSONObject userMap = config.getJSONObject("System.ExUserMap");
            JSONArray users = userMap.getJSONArray("User");
            for (int i = 0; i < users.size(); i++) {
                JSONObject user = (JSONObject) users.get(i);
                if (StringUtils.contrast(user.getString("Name"), FunSDK.DevGetLocalUserName(getDevId()))) {
                    user.put("Password", FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(getDevId())));
                    // The whole config object is written, so other users in the map are sent back
                    // unchanged; the return skips the append below.
                    FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "System.ExUserMap", config.toString(), -1, 10000, 0);
                    return;
                }
            }
            JSONObject user = new JSONObject();
            user.put("Name", FunSDK.DevGetLocalUserName(getDevId()));
            user.put("Password", FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(getDevId())));
            users.add(user);
            userMap.put("UserNum", Integer.valueOf(userMap.getIntValue("UserNum") + 1));
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "System.ExUserMap", config.toString(), -1, 10000, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceChanged() {
        // An empty id for the selected window stops here.
        if (StringUtils.isStringNULL(deviceIds[multiWinLayout.getSelectedId()])) {
            return;
        }
        // The selected window is rebound to the device info held by DataCenter and played only
        // when binding returns a non-null result.
        if (channels[multiWinLayout.getSelectedId()].bindDevice(DataCenter.getInstance().getDevInfo(deviceIds[multiWinLayout.getSelectedId()])) != null) {
            connectDevice();
        }
    }

    @Override
    public ChannelPlayer getSelectedChannel() {
        return channels[multiWinLayout.getSelectedId()];
    }

    /**
     * Formats the not-preview tip with the device name; confirming goes to onNotPreviewConfirm,
     * and a null id shows nothing.
     */
    public final void showNotPreviewTip(String devId) {
        if (devId == null) {
            return;
        }
        DialogUtils.showTipDialog(this, String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), CommonUtils.getDevName(devId)),
                view -> onNotPreviewConfirm(devId, view), false);
    }

    /**
     * Stops talk on the window. The rings and talking flag reset only when the window has no talk
     * manager or reports no talk, so a talk that is still running stays marked.
     */
    public final void stopChannelTalk(int index) {
        channels[index].stopTalk();
        if (channels[index].getTalkManager() == null || !channels[index].isTalking()) {
            ringProgress.stop();
            montageScrProgress.stop();
            channels[index].setTalking(false);
        }
    }

    /**
     * Sizes the pip frame at 40% by 22.5% of a base length, a 16:9 box: a base of 1080 px gives
     * 432 × 243. Full screen uses screenHeight as the base and leaves a 50 dp end margin on the
     * function column; portrait uses screenWidth and no margin. While extraShown the selection
     * rectangle is recomputed for the new frame.
     */
    public final void updateExtraLayoutSize() {
        ViewGroup.LayoutParams layoutParams = ((ViewGroup) findViewById(com.cofe.iclear.R.id.fl_extra_layout))
                .getLayoutParams();
        RelativeLayout.LayoutParams functionParams = (RelativeLayout.LayoutParams) ((LinearLayout) findViewById(com.cofe.iclear.R.id.ll_function_parent))
                .getLayoutParams();
        if (fullScreen) {
            int height = screenHeight;
            layoutParams.width = (int) (height * 0.4);
            layoutParams.height = (int) (height * 0.225);
            functionParams.setMarginEnd(TimeUtils2.dp2px(this, 50.0F));
        } else {
            int width = screenWidth;
            layoutParams.width = (int) (width * 0.4);
            layoutParams.height = (int) (width * 0.225);
            functionParams.setMarginEnd(0);
        }
        if (extraShown) {
            applyZoomScale(displayController.getZoomScale());
        }
    }

    @Override
    public void updateBottomButtons() {
        // Mirrors the bottom fragment's record, talk and audio states into this screen's buttons.
        // Leaving record also resets viewButton through onRecordStopped; audio on checks
        // lightSwitch, audio off leaves it as it was.
        if (bottomFragment.isRecording()) {
            recordButton.setBtnValue(1);
        } else {
            recordButton.setBtnValue(0);
            onRecordStopped();
        }
        if (bottomFragment.isTalkEnabled()) {
            talkButton.setBtnValue(1);
        } else {
            talkButton.setBtnValue(0);
        }
        if (bottomFragment.isAudioOn()) {
            lightSwitch.setChecked(true);
        }
    }

    /**
     * Select a channel at runtime.
     *
     * @param channel The channel to be selected
     */
    public final void selectChannel(int channel) {
        // An index at or beyond the device list is ignored.
        if (channel >= deviceIds.length)
            return;

        try {
            // Makes the window's device the current one for DataCenter. The settings page type
            // then decides playback: live and playback pages enable it, a record page disables it.
            // Without a page the settings entry and light controls are hidden. Any exception is
            // only logged.
            DataCenter.getInstance().setCurrentDevId(channels[channel].getDevId());

            BaseSettingsPage settingsPage;
            settingsPage = channels[channel].getSettingsPage();
            if (settingsPage != null) {
                updateTalkButtons();
                updateLightTitle(channel);
                if (settingsPage instanceof LivePage
                        || settingsPage instanceof PlaybackPage) {
                    bottomFragment.setPlaybackEnable(true);
                } else if (settingsPage instanceof RecordPage) {
                    bottomFragment.setPlaybackEnable(false);
                }
            } else {
                bottomFragment.setSettingEnable(false);
                bottomFragment.setPlaybackEnable(true);
                lightSwitch.setVisibility(View.GONE);
                lightScrButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void applyZoomScale(float zoomFactor) {
        // The selection rectangle shows which part of the pip the zoomed main view covers. A zoom
        // factor of 3 gives 1/(3+1) = 0.25, so a 432 × 243 frame with 6 px padding on each side
        // gives (432-12)*0.25 = 105 by (243-12)*0.25 = 57.
        float scale = (1 / (zoomFactor + 1f));
        ViewGroup frameLayout = findViewById(R.id.fl_extra_layout);
        ViewGroup.LayoutParams frameParams = frameLayout.getLayoutParams();
        ViewGroup.LayoutParams blankParams = blankView.getLayoutParams();

        int padding = TimeUtils2.dp2px(this, 2f);
        blankParams.width  = (int) ((frameParams.width  - 2*padding) * scale);
        blankParams.height = (int) ((frameParams.height - 2*padding) * scale);
        // requestLayout makes the new size take effect.
        blankView.requestLayout();
    }

    @Override
    public void onZoomUpdated(String devId, ArrayList<Float> list) {
        // The zoom list is not read; the bars and window scale come from displayController.
        updateZoom(devId);
    }

    @Override
    public void onDeviceEvent(String devId, int index, int param1, int msgId) {
        // The record rings stop when the selected window is no longer playing and has no recording
        // in progress.
        if (channels[multiWinLayout.getSelectedId()].getPlayState()
                != 0 && (channels[multiWinLayout.getSelectedId()].getRecordFile() == null
                || !channels[multiWinLayout.getSelectedId()].isRecording())) {
            ringProgress.stop();
            montageScrProgress.stop();
            channels[multiWinLayout.getSelectedId()].setRecording(false);
        }
        // msgId 14 shows the not-preview tip; 0 refreshes the fish-eye switch and layout in
        // single-window mode and registers the device's online watcher; 4 refreshes the first wake
        // helper's abilities; 21 checks the cellular plan.
        if (msgId == 14) {
            showNotPreviewTip(devId);
        } else if (msgId == 0) {
            if (viewMode == 1) {
                if (channels[multiWinLayout.getSelectedId()].isFishEye()) {
                    if (!fishEyeSwitchView.isSwitchShown()) {
                        fishEyeSwitchView.refreshHideTimer();
                    }
                    // A fish-eye picture resets the layout spinner to position 0, which stretches
                    // the picture.
                    spinnerStream.setSelection(0, true);
                } else if (channels[multiWinLayout.getSelectedId()].isFishEyeSupported()) {
                    if (!fishEyeSwitchView.isSwitchShown()) {
                        fishEyeSwitchView.showSwitchWithType(channels[multiWinLayout.getSelectedId()].getFishEyeType());
                    }
                }
                updateLayout();
            }
            registerDeviceCallback(devId);
        } else if (msgId == 4) {
            if (playerViews != null && playerViews.length > 0
                    && playerViews[0] != null) {
                playerViews[0].refreshAbility();
            }
        } else if (msgId == 21) {
            checkCellularTraffic(devId, this);
        }
    }

    @Override
    public void onFishEyeFrame(FishEyeFrameInfo frameInfo, SDK_FishEyeFrame frame) {
        // MultiLensParam frames carry the device's sensor and zoom state. They update
        // displayController, the window's scale and lens indexes and the seek bars, and may open
        // or close the zoom-driven pip. SDK_FishEyeFrameSW frames set up fish-eye, single-pip and
        // two-lens layouts. Any other value, including the nulls from refreshFishEyeFrame, posts a
        // layout refresh.
        if (frame instanceof MultiLensParam) {
            MultiLensParam param = (MultiLensParam) frame;

            byte sensor;
            // lensIndex 0 reads the main sensor, 1 the extra sensor, and any other index uses
            // sensor 0.
            if (frameInfo.lensIndex == 0) {
                sensor = param.st_1_sensorMain;
            } else if (frameInfo.lensIndex == 1) {
                sensor = param.st_2_sensorExtra;
            } else {
                sensor = 0;
            }

            float multiple = param.st_4_times;
            // Find the channel this frame belongs to
            ChannelPlayer channel     = null;
            // The frame's play handle picks the window; a frame of no current window is ignored.
            for (ChannelPlayer ch : channels) {
                if (ch.getPlayHandle() == frameInfo.playHandle) {
                    channel = ch;
                    break;
                }
            }

            if (channel == null) {
                return;
            }

            // The times value is stored only when the frame's scale stream equals the window's
            // stream type, so the other stream's value is not saved.
            if (param.st_3_scaleStream == channel.getStreamType()) {
                SharedPrefs.getInstance(this).putFloat("last_change_scale_times" + channel.getDevId(), param.st_4_times);
            }

            displayController.setSensor(sensor);
            if (displayController.getLensInfo() != null) {
                // With a sensor above 0 the zoom is divided by the sensor: getZoom 3 on sensor 2
                // gives (3+1)/2 = 2. Sensor 0 uses getZoom+1 as it is.
                if (sensor > 0) {
                    float zoomFactor = (displayController.getZoom(sensor) + 1.0F) / sensor;
                    channel.setScale(zoomFactor);
                } else {
                    channel.setScale(displayController.getZoom(sensor) + 1.0F);
                }
            }

            // Check device support
            boolean scaleTwoLens = SharedPrefs.getInstance(this).getBoolean("SupportScaleTwoLens" + frameInfo.devId, false);
            boolean scaleThreeLens = SharedPrefs.getInstance(this).getBoolean("SupportScaleThreeLens" + frameInfo.devId, false);
            SharedPrefs.getInstance(this).getBoolean("MultiLensTwoSensor" + frameInfo.devId, false);
            SharedPrefs.getInstance(this).getBoolean("MultiLensThreeSensor" + frameInfo.devId, false);

            // Devices that support neither two- nor three-lens scaling take the lens and sensor
            // indexes from the display controller.
            if (!scaleTwoLens && !scaleThreeLens) {
                channel.setStartLensIndex(displayController.getStartLensIndex(frameInfo.devId, sensor));
                channel.setEndLensIndex(displayController.getEndLensIndex(frameInfo.devId, sensor));
                channel.setSensorIndex(sensor);
                if (!displayController.isLensOffsetSet()) {
                    channel.setLensOffset(displayController.getLensOffset());
                }
            } else {
                // The zoom-driven pip is considered only on the main stream (0) of a single window
                // with no two-window layout, while coverHidden is false and the bar has at least 7
                // steps. The view changes are posted to the main looper.
                if (param.st_3_scaleStream == channel.getStreamType() && param.st_3_scaleStream == 0 && !coverHidden
                        && multiWinLayout.isSingleWindow() && extraLayout.getVisibility() != View.VISIBLE
                        && scaleSeekBar.getSubCount() >= 7) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        // A times value plus one of 5 or more opens the pip, e.g. times 4.0. In
                        // the two-window layout (layoutStep 2) it only sets coverHidden. An
                        // automatically opened pip then follows the zoom, and going below 5 closes
                        // it again.
                        if (param.st_4_times + 1F >= 5f && !isFishEyeLens()) {
                            if (layoutStep == 2) {
                                coverHidden = true;
                            } else if (getViewVisibility(R.id.fl_extra_layout) != View.VISIBLE) {
                                extraShown = true;
                                setViewVisibility(R.id.view_cover, View.VISIBLE);
                                enterPipMode();
                                displayController
                                        .switchLens(deviceIds[multiWinLayout.getSelectedId()], 0, 1, -1);
                                applyZoomScale(param.st_4_times);
                                blankView.setVisibility(View.VISIBLE);
                                closeExtraViewIcon.setVisibility(View.VISIBLE);
                            } else if (extraShown) {
                                applyZoomScale(param.st_4_times);
                            }
                        } else {
                            if (extraShown) {
                                extraShown = false;
                                hidePipLayout();
                                layoutStep = 0;
                                blankView.setVisibility(View.GONE);
                                closeExtraViewIcon.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                // The first frame, or one on the window's own stream, drives the seek bars: the
                // times value multiplied by the small step count is the progress, so 2.0 with 5
                // steps gives 10. A bar the user is dragging keeps its value.
                if (firstSensorCheck || param.st_3_scaleStream == channel.getStreamType()) {
                    displayController.setScaleTimes(multiple);
                    // Only follow the device value while the user is not dragging the seek bar
                    if (!scaleSeekBar.isDragging()) {
                        scaleSeekBar.setProgress((int) (scaleSeekBar.getSmallSubCount() * multiple));
                    }
                    if (!verticalSeekBar.isDragging()) {
                        verticalSeekBar.setProgress((int) (verticalSeekBar.getSmallSubCount() * multiple));
                    }
                    SharedPrefs.getInstance(this).putFloat("turn_around_step_length_multi" + frameInfo.devId, multiple);
                }

                // On the first frame only, a device zooming on the other stream is switched to
                // this frame's lens with the bar's progress, in two-window mode (2) when the extra
                // layout shows.
                if (firstSensorCheck && param.st_3_scaleStream != channel.getStreamType()) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        MultiLensController controller = displayController;
                        controller.switchStream(frameInfo.devId, frameInfo.lensIndex, scaleSeekBar.getProgress(), -1, isExtraLayoutShown() ? 2 : 1);
                    });
                }
            }

            // Not initialized yet, initialize here
            if (displayController.getInitSensor() == -1) {
                displayController.initSensor(sensor);
                updateZoom(frameInfo.devId);
            }

            // Cleared after the first multi-lens frame is handled, so the first-frame branches
            // above run once per activity.
            firstSensorCheck = false;
            channel.setWaitFrameInfo(false);
        } else if (frame instanceof SDK_FishEyeFrameSW) {
            // For software fish-eye frames the adapt buttons hide where the device has a fish-eye
            // config, and the split buttons hide when split mode is unavailable.
            if (multiWinLayout.isSingleWindow() && hasFishEyeConfig(frameInfo.devId, frameInfo.channel)) {
                adaptButton.setVisibility(View.GONE);
                adaptSideButton.setVisibility(View.GONE);
            }
            if (!isSplitModeAvailable()) {
                splitButton.setVisibility(View.GONE);
                splitSideButton.setVisibility(View.GONE);
            }
            if (SharedPrefs.getInstance(this).getBoolean("is_single_pip" + frameInfo.devId + frameInfo.channel, false)
                    && multiWinLayout.isSingleWindow()) {
                // In portrait single-pip mode the ratio is recomputed and the preview set to
                // screenWidth by screenWidth/aspectRatio before relayout.
                if (!fullScreen && screenWidth != focusLevel) {
                    computeScaleFactors();
                    previewLayoutParams.height = (int) (screenWidth / aspectRatio);
                    previewLayoutParams.width  = screenWidth;
                    if (screenWidth > focusLevel) {
                        screenWidth = focusLevel;
                    }
                    updateLayout();
                }

                // Single-pip setup runs on the first frame or whenever the window's show mode is
                // not 22. It sets show mode 22 and cache mode 3, hides the pip buttons and the
                // arc, and attaches the scroll listener that keeps the arc current.
                if (firstSensorCheck
                        || channels[multiWinLayout.getSelectedId()].getShowMode() != 22) {
                    firstSensorCheck = false;
                    channels[multiWinLayout.getSelectedId()].setShowMode(22);
                    pipImage.setVisibility(View.GONE);
                    pipScrButton.setVisibility(View.GONE);
                    // Only displayed on a single screen
                    if (multiWinLayout.isSingleWindow()) {
                        setViewVisibility(R.id.iv_close_pip, View.VISIBLE);
                    }

                    arcProgress.setVisibility(View.GONE);
                    channels[multiWinLayout.getSelectedId()].setCacheMode(3);
                    setupPipGestureListener(channels[multiWinLayout.getSelectedId()]);
                    // Restore the saved picture-in-picture view parameters
                    String rx = SharedPrefs.getInstance(this).getString("pip_zoom_rx" + frameInfo.devId, "");
                    String ry = SharedPrefs.getInstance(this).getString("pip_zoom_ry" + frameInfo.devId, "");
                    String rz = SharedPrefs.getInstance(this).getString("pip_zoom_rz" + frameInfo.devId, "");
                    String pipZoom = SharedPrefs.getInstance(this).getString("pip_zoom" + frameInfo.devId, "");
                    // With any of the four saved pip values missing, the arc just shows the
                    // current pip scale. Otherwise the values written by savePipZoom are restored
                    // after 200 ms unless all four are 0, and the arc follows the restored scale.
                    if (org.apache.commons.lang3.StringUtils.isEmpty(rx) || org.apache.commons.lang3.StringUtils.isEmpty(ry)
                            || org.apache.commons.lang3.StringUtils.isEmpty(rz) || org.apache.commons.lang3.StringUtils.isEmpty(pipZoom)) {
                        float k = channels[multiWinLayout.getSelectedId()].getPipScale();
                        if (!Float.isNaN(k)) {
                            int progress = (int) (k * 100f + 100);
                            if (progress != arcProgress.getProgress()) {
                                arcProgress.setProgress(progress);
                            }
                        } else {
                            arcProgress.setProgress(100);
                        }
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                double ax = Double.parseDouble(rx);
                                double ay = Double.parseDouble(ry);
                                double az = Double.parseDouble(rz);
                                double zoom = Double.parseDouble(pipZoom);
                                if (ax != 0f || ay != 0f || az != 0f || zoom != 0f) {
                                    channels[multiWinLayout.getSelectedId()]
                                            .restorePipParams(
                                                    Double.parseDouble(rx), Double.parseDouble(ry),
                                                    Double.parseDouble(rz), Double.parseDouble(pipZoom)
                                            );
                                }

                                float k = channels[multiWinLayout.getSelectedId()].getPipScale();
                                if (!Float.isNaN(k)) {
                                    int progress = (int) (k * 100f + 100);
                                    if (progress != arcProgress.getProgress()) {
                                        arcProgress.setProgress(progress);
                                    }
                                } else {
                                    arcProgress.setProgress(100);
                                }
                            }
                        }, 200);
                    }
                }
            } else if (SharedPrefs.getInstance(this).getBoolean("is_two_lens_view" + frameInfo.devId + frameInfo.channel, false)
                    && multiWinLayout.isSingleWindow() && !fullScreen && screenWidth != focusLevel) {
                // A two-lens view is 1920 wide by 2160 tall, so a 1080 px wide preview gets
                // 1080*2160/1920 = 1215 px of height.
                previewLayoutParams.height = (screenWidth * 2160) / 1920;
                previewLayoutParams.width  = screenWidth;
                updateLayout();
            }
        } else {
            // Also reached with the nulls from refreshFishEyeFrame; all views are touched inside
            // the posted runnable.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                if (multiWinLayout.isSingleWindow() && hasFishEyeConfig(channels[multiWinLayout.getSelectedId()].getDevId(), channels[multiWinLayout.getSelectedId()].getChannelId())) {
                    adaptButton.setVisibility(View.GONE);
                    adaptSideButton.setVisibility(View.GONE);

                    if (channels[multiWinLayout.getSelectedId()].isFishEye()) {
                        if (!fishEyeSwitchView.isSwitchShown()) {
                            fishEyeSwitchView.refreshHideTimer();
                        }
                    } else if (channels[multiWinLayout.getSelectedId()].isFishEyeSupported()) {
                        if (!fishEyeSwitchView.isSwitchShown()) {
                            fishEyeSwitchView.showSwitchWithType(channels[multiWinLayout.getSelectedId()].getFishEyeType());
                        }
                    }
                }

                if (!isSplitModeAvailable()) {
                    splitButton.setVisibility(View.GONE);
                    splitSideButton.setVisibility(View.GONE);
                }
                channels[multiWinLayout.getSelectedId()].setWaitFrameInfo(false);
                updateLayout();
            });
        }
    }

    /**
     * Sets the HD button backgrounds from the device's stream ability.
     *
     * @param deviceId Device id.
     * @param channel  Channel number.
     */
    public final void applyAbilityBg(String deviceId, int channel) {
        if (deviceId == null || deviceId.length() == 0)
            return;
        // GetDSSAbility gives a bit mask, of which only bits 0 to 7 are read. Example: mask 0x16
        // has bits 4, 2 and 1 set; bit 4 is skipped and start becomes 2, so stateIcons[2] is used.
        // With one bit set or none, start stays 0.
        int ability = FunSDK.GetDSSAbility(deviceId, 0);
        int start = 0;
        int highest = 0;
        // Skip the highest set bit and take the next set bit below it
        for (int i = 7; i >= 0; i--) {
            if (highest == 0 && (1 << i & ability) != 0) {
                highest = i;
            } else if ((1 << i & ability) != 0) {
                start = i;
                break;
            }
        }
        // start indexes stateIcons, so it is always in 0..7.
        streamTypeScrButton.setNormalBg(stateIcons[start]);
        // The selected background is always the hd drawable here; onPlayStarted switches it to uhd
        // for ultra HD streams.
        streamTypeScrButton.setSelectedBg(R.drawable.hd);
        streamTypeButton.setNormalBg(stateIcons[start]);
        streamTypeButton.setSelectedBg(R.drawable.hd);
        streamTypeButton.invalidate();
    }

    public final void refreshTitleBar(int channel) {
        // An index beyond the windows, or a device DataCenter does not know, leaves the title bars
        // as they are.
        if (channel >= channels.length)
            return;
        try {
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevInfo(
                    channels[channel].getDevId());
            if (deviceInfo == null)
                return;
            // The settings entries show only with modify-config permission; the full-screen icon
            // uses INVISIBLE to keep its space.
            titleBar.getRightBtn().setVisibility(
                    DataCenter.getInstance().hasModifyConfigPermission(channels[channel].getDevId()) ? View.VISIBLE : View.GONE);
            secondTitleBar.getRightBtn().setVisibility(
                    DataCenter.getInstance().hasModifyConfigPermission(channels[channel].getDevId()) ? View.VISIBLE : View.GONE);
            settingsIcon.setVisibility(DataCenter.getInstance().hasModifyConfigPermission(channels[channel].getDevId()) ? View.VISIBLE : View.INVISIBLE);
            titleBar.setTitleText(deviceInfo.getDevName());
            secondTitleBar.setTitleText(deviceInfo.getDevName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewClick(int viewId) {
        // Online watchers are re-registered before each click is handled, as in most user actions
        // on this screen.
        registerWindowListeners();

        switch (viewId) {
            case R.id.show_panorama: {
                // An available panorama toggles in place; otherwise the panoramic PTZ screen
                // opens, with ClickGuard dropping repeated taps counted on the icon.
                if (panoramaView.isAvailable())
                    panoramaView.setVisibility(panoramaView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                else {
                    if (ClickGuard.getInstance().getClickCount(MonitorActivity.this, panoramaIcon.hashCode()) > 1)
                        return;
                    startActivity(new Intent(MonitorActivity.this, PanoramicPTZActivity.class));
                }
                break;
            }
            case R.id.fl_show_notice_img:
                if (monitorStatus == 1)
                    ShareHelper.with(this).shareVideo(currentVideoUrl);
                if (monitorStatus == 2)
                    ShareHelper.with(this).shareImage(currentVideoUrl);
                break;
            case R.id.low_lux: {
                // Low illuminance
                if (cameraParam.LowLuxMode == 1) {
                    cameraParam.LowLuxMode = 0;
                    btnAction.setBackgroundResource(
                            R.drawable.starlight_nor);
                } else {
                    cameraParam.LowLuxMode = 1;
                    btnAction.setBackgroundResource(
                            R.drawable.starlight_sel);
                }

                String szUrl = HandleConfigData.getFullName("Camera.ParamEx", 0);
                FunSDK.DevSetConfigByJson(getUserId(), getDevId(),
                        "Camera.ParamEx", HandleConfigData.getSendData(szUrl,
                                "0x01", cameraParam), DataCenter.getInstance().getCurrentChannel(), 8000,
                        1010);
                break;
            }
            case R.id.monitor_montage:
            case R.id.monitor_montage_scr: {
                new EventTracker(EventType.CLICK_MONITOR_MONTAGE)
                    .put("screen_orientation", viewId == R.id.monitor_montage_scr? true: false)
                    .report();
                toggleRecord();
                break;
            }
            case R.id.tip_view:
            case R.id.tip_view_src:
                // Tapping the 4G tip asks WakeUpChecker to check the selected device.
                WakeUpChecker.getInstance().check(channels[multiWinLayout.getSelectedId()].getDevId());
                break;
            default:
                break;
        }
    }

    public final void checkCellularTraffic(String id, Context context) {

        // Asks the cloud service for the device's cellular plan and acts on the first rule that
        // applies. Remote 4G video forbidden or cellular unsupported offers a reboot; an expired
        // plan, a used-up plan or one not opened offers the purchase page; a valid plan shows a 30
        // s countdown whose confirm starts monitoring. Keys absent from the map skip their rule,
        // and a null map does nothing.
        CloudDeviceManager.getInstance().queryServiceInfo(context, id, false, new CloudInfoCallback<Map<String, Object>>() {
            private void openWeb(String id, Context context, View v) {

                // Clears the device's cached service info, then opens the new or old cloud web
                // screen for the net.cellular goods type.
                CloudDeviceManager.getInstance().clearCache(id);
                Intent intent;
                if (TimeUtils2.useNewCloudWeb())
                    intent = new Intent(MonitorActivity.this, CloudWebActivity.class);
                else
                    intent = new Intent(MonitorActivity.this, OldCloudWebActivity.class);
                intent.putExtra("devId",id);
                intent.putExtra("goodsType","net.cellular");

                context.startActivity(intent);
            }



            @Override
            public void onResult(Map<String, Object> map) {
                if (map == null) {
                    return;
                }

                if (map.containsKey("caps.allowed")) {
                    // caps.allowed counts as allowed unless its value is a Boolean false.
                    boolean isAllowed = true;
                    Object isAllowedObj = map.get("caps.allowed");
                    if (isAllowedObj instanceof Boolean) {
                        isAllowed = (boolean) isAllowedObj;
                    }
                    if (!isAllowed) {
                        // The confirm sends the OPMachine Reboot action and keeps this screen
                        // open; the unsupported and failure branches below also close it.
                        DialogUtils.showTwoButtonDialog(MonitorActivity.this, FunSDK.TS("EE_DVR_FORBID_4G_REMOTE_VIDEO"), FunSDK.TS("cancel"), FunSDK.TS("TR_Reboot_Now"), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //重启设备
                                JSONObject json = new JSONObject();
                                json.put("Action", "Reboot");
                                FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getUserId(), 1450, "OPMachine", 1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", json).getBytes(), -1, 0);
                                Toast.makeText(MonitorActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();

                            }
                        });
                        return;
                    }
                }

                if (map.containsKey("net.cellular.support")) {
                    boolean isSupport = (boolean) map.get("net.cellular.support");

                    if (!isSupport) {
                        DialogUtils.showTwoButtonDialog(MonitorActivity.this, FunSDK.TS("EE_DVR_FORBID_4G_REMOTE_VIDEO"), FunSDK.TS("cancel"), FunSDK.TS("TR_Reboot_Now"), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //重启设备并关闭当前界面
                                JSONObject json = new JSONObject();
                                json.put("Action", "Reboot");
                                FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getUserId(), 1450, "OPMachine", 1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", json).getBytes(), -1, 0);
                                Toast.makeText(MonitorActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                                MonitorActivity.this.finish();
                            }
                        });
                        return;
                    }
                }


                // 是否已开通
                boolean c_enable = false;
                if (map.containsKey("net.cellular.enable")) {
                    c_enable = (boolean) map.get("net.cellular.enable");
                }

                String message;
                if (c_enable) {
                    // Expiration is in seconds since the epoch and is compared with the current
                    // time in seconds. 0 or a missing key skips the check; a value at or before
                    // now counts as expired and offers the purchase page.
                    long expirationTime = 0; //套餐过期时间
                    try {
                        if (map.containsKey("net.cellular.expirationtime")) {
                            Object expiration_object = map.get("net.cellular.expirationtime");
                            expirationTime = Long.parseLong(expiration_object.toString());
                        }
                        if (expirationTime > 0) {
                            long current_time = System.currentTimeMillis() / 1000;//获取当前时间,单位s
                            if (expirationTime - current_time <= 0) { //套餐过期
                                DialogUtils.showTipDialog(context, FunSDK.TS("TR_Traffic_Expired"), (view) -> {
                                    openWeb(id, context, view);
                                }, null);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // A value that does not parse as a long ends here and offers the reboot.
                        e.printStackTrace();
                        String content = FunSDK.TS("EE_DVR_FORBID_4G_REMOTE_VIDEO");
                        DialogUtils.showTwoButtonDialog(MonitorActivity.this, content, FunSDK.TS("cancel"), FunSDK.TS("TR_Reboot_Now"), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //重启设备并关闭当前界面
                                JSONObject json = new JSONObject();
                                json.put("Action", "Reboot");
                                FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getUserId(), 1450, "OPMachine", 1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", json).getBytes(), -1, 0);
                                Toast.makeText(MonitorActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                                MonitorActivity.this.finish();
                            }
                        });
                        return;
                    }

                    // 流量
                    boolean isFlowRunOut = SysDevAbilityInfoBean.getUsedFlow(map) >= SysDevAbilityInfoBean.getTotalFlow(map);
                    // Flow used at or above the total counts as run out, e.g. 1024 of 1024.
                    if (isFlowRunOut) { //流量用完
                        message = FunSDK.TS("TR_Traffic_Run_Out");
                    } else {
                        // The first valid check after each resume shows the countdown dialog;
                        // later checks in the same resume offer a reboot instead, because
                        // isDoorbellAwake stays set until onResume.
                        if (!isDoorbellAwake) {
                            isDoorbellAwake = true;

                            DialogUtils.showCountdownDialog(MonitorActivity.this,
                                    FunSDK.TS("TR_Traffic_Opening"), // 内容
                                    FunSDK.TS("cancel"),               // 取消按钮
                                    FunSDK.TS("confirm"),              // OK按钮
                                    30L,
                                    null,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startMonitor();
                                        }
                                    }
                            );

                        } else {
                            DialogUtils.showTwoButtonDialog(MonitorActivity.this,
                                    FunSDK.TS("TR_Traffic_Opening"),      // 内容
                                    FunSDK.TS("cancel"),                  // 取消按钮
                                    FunSDK.TS("TR_Reboot_Now"),           // OK按钮
                                    null,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //重启设备并关闭当前界面
                                            JSONObject json = new JSONObject();
                                            json.put("Action", "Reboot");
                                            FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getUserId(), 1450, "OPMachine", 1024,
                                                    5000, HandleConfigData.getSendData("OPMachine", "0x01", json).getBytes(), -1, 0);
                                            Toast.makeText(MonitorActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                                            MonitorActivity.this.finish();
                                        }
                                    }
                            );

                        }
                        return;
                    }
                } else {
                    message = FunSDK.TS("TR_Traffic_Not_Open");
                }
                // Plans not opened and used-up plans end here with a tip whose confirm opens the
                // purchase page.
                DialogUtils.showTipDialog(context, message, (view) -> {
                    openWeb(id, context, view);
                }, null);
            }

        }, "xmc.service");
    }

    public final void updateLayout() {
        // Sizes the player windows for the current mode. Full screen gives one window the whole
        // screen and four windows a quarter each; portrait uses windowWidth and focusLevel.
        // Display mode 0 or a fish-eye config stretches to the box, otherwise setSizeWithRatio
        // keeps the picture's ratio. It then finishes fish-eye setup and sets the talk buttons'
        // visibility.
        int activeIndex = multiWinLayout.getSelectedId();
        String devId = channels[activeIndex].getDevId();
        boolean hasFishEyeConfig = hasFishEyeConfig(devId, channels[activeIndex].getChannelId());
        // full_screen_display_mode 0 stretches the picture; the default 1 keeps its ratio.
        int displayMode = SharedPrefs.getInstance(this).getInt("full_screen_display_mode", 1);
        float mCurrentRatio = channels[activeIndex].getRatio();
        int winMode = channels[activeIndex].getWinMode();
        SDK_FishEyeFrame fishEyeFrame = FishEyeCache.getInstance().get(devId + "_" + channels[activeIndex].getChannelId());
        boolean isFisheyeFrame = fishEyeFrame instanceof SDK_FishEyeFrameSW;
        boolean stt1 = isFisheyeFrame && ((SDK_FishEyeFrameSW) fishEyeFrame).st_1_lensType == 9;
        // Fisheye mode needs all three conditions: a cached SW fisheye frame with lens type 9, a
        // portrait ratio below 1, and window mode 24. The cache key is the device id with the
        // channel number joined by "_", so "abc" and channel 0 give "abc_0".
        fishEyeMode = stt1 && mCurrentRatio < 1 && winMode == 24;
        if (fishEyeMode) {
            aspectRatio = mCurrentRatio;
            // With a fish-eye picture the preview takes its ratio, and any pip frame or second
            // window is closed.
            if (isExtraLayoutShown()) {
                hidePipLayout();
                pipImage.setVisibility(View.GONE);
                setViewVisibility(R.id.fl_extra_layout, View.GONE);
                extraLayout.setVisibility(View.GONE);
            }
        }

        if (fullScreen) {
            if (viewMode == 1) {
                // One full-screen window fills the screen when stretching, when the device has a
                // fish-eye config or in fish-eye mode; otherwise its ratio decides the size, with
                // 1 as the window count.
                if (displayMode == 0 || hasFishEyeConfig || fishEyeMode) {
                    channels[activeIndex].setSize(
                            TimeUtils2.getScreenWidth(MonitorActivity.this),
                            TimeUtils2.getScreenHeight(MonitorActivity.this));

                } else {
                    channels[activeIndex].setSizeWithRatio(
                            channels[activeIndex].getRatio()
                            , 1,
                            TimeUtils2.getScreenWidth(MonitorActivity.this),
                            TimeUtils2.getScreenHeight(MonitorActivity.this));
                }

            } else {
                // Four full-screen windows get half the screen width and height each, e.g. 960 ×
                // 540 on 1920 × 1080. The loops touch indexes 0 to 3.
                if (displayMode == 0 || hasFishEyeConfig) {
                    for (int i = 0; i < 4; i++) {
                        channels[i].setSize(
                                TimeUtils2.getScreenWidth(MonitorActivity.this) / 2,
                                TimeUtils2.getScreenHeight(MonitorActivity.this) / 2);

                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        channels[i].setSizeWithRatio(channels[i].getRatio(),
                                1,
                                TimeUtils2.getScreenWidth(MonitorActivity.this) / 2,
                                TimeUtils2.getScreenHeight(MonitorActivity.this) / 2);
                    }
                }

            }

        } else {
            if (viewMode == 1) {

                if (fishEyeMode) {

                    // A portrait fish-eye picture sets the preview height from its own ratio: 1080
                    // wide at 0.5625 gives 1920.
                    wndHeight = (int) (windowWidth / mCurrentRatio);
                    previewLayoutParams.height = wndHeight;
                    previewLayoutParams.width = windowWidth;

                    channels[activeIndex].setSize(windowWidth, wndHeight);
                } else if (displayMode == 0 || hasFishEyeConfig) {
                    // A single-pip window takes the captured portrait size (screenWidth by
                    // focusLevel); others get windowWidth by windowWidth/aspectRatio, e.g. 1080 ×
                    // 810 at 4:3.
                    if (SharedPrefs.getInstance(MonitorActivity.this).getBoolean("is_single_pip"
                            + devId + channels[activeIndex].getChannelId(), false)) {
                        channels[activeIndex].setSize(screenWidth, focusLevel);
                    } else {
                        channels[activeIndex].setSize(windowWidth, (int) (windowWidth / aspectRatio));
                    }

                } else {
                    channels[activeIndex].setSizeWithRatio(
                            channels[activeIndex].getRatio(),
                            1, screenWidth, focusLevel);
                }

            } else {
                for (int i = 0; i < 4; i++) {
                    if (displayMode == 0 || hasFishEyeConfig) {
                        // Each of four portrait windows is half windowWidth wide and
                        // windowWidth/(aspectRatio*2) tall: 540 × 405 for 1080 at 4:3.
                        channels[i].setSize(windowWidth / 2, (int) (windowWidth / (aspectRatio * 2.0F)));

                    } else {
                        // Ratio sizing is skipped while screenWidth or focusLevel is 0; focusLevel
                        // stays 0 until enterFullScreen captures it.
                        if (screenWidth == 0 || focusLevel == 0) {
                            continue;
                        }
                        channels[i].setSizeWithRatio(channels[i].getRatio(),
                                4, screenWidth, focusLevel);
                    }
                }
            }
        }

        if (fishEyeMode) {
            channels[activeIndex].setWinMode(24);
            int fisheyeDisplayMode = channels[activeIndex].getFishEyeMode();
            // Fish-eye display modes other than 1 and 2 are reset to 1.
            if (fisheyeDisplayMode != 1 && fisheyeDisplayMode != 2) {
                channels[activeIndex].setFishEyeMode(1);
            }
            updateVideoLayout();
            channels[activeIndex].setTouchListener(previewTouchListener);

            if (bottomFragment != null) {
                bottomFragment.refreshFunctionList();
                // If less than 140 dp would remain under the title, the preview and the control
                // bar, the bottom fragment switches to its vertical layout. With a 2340 px screen,
                // a 144 px title, a 1920 px preview and 120 px controls, 156 px remain, 52 dp at
                // 3x density.
                if (TimeUtils2.px2dp(this, (int) (TimeUtils2.getScreenHeight(this)
                        - getResources().getDimension(R.dimen.title_height)
                        - windowWidth / aspectRatio - findViewById(R.id.monitor_controls_layout).getHeight())) < 140) {
                    bottomFragment.showVerticalLayout();
                }
            }
            // The two-lens guide shows once, in portrait, for the main window of a two-lens
            // device, sized to half of wndHeight, and hides after 4 s.
            if (!fullScreen && SharedPrefs.getInstance(this).getBoolean("show_two_lens_guide_view", true) &&
                    channels[activeIndex].getWindowType() == 0 && DataCenter.getInstance().isTwoLensDevice(channels[activeIndex].getDevId())) {
                RelativeLayout guideLayout = findViewById(R.id.rl_two_lens_guide);
                RelativeLayout.LayoutParams guideLayoutParams = (RelativeLayout.LayoutParams) guideLayout.getLayoutParams();
                guideLayoutParams.height = wndHeight / 2;
                guideLayout.setLayoutParams(guideLayoutParams);
                guideLayout.setVisibility(View.VISIBLE);
                ImageView guideView = findViewById(R.id.iv_two_lens_guide);
                getContext();
                Glide.with(this).load(R.drawable.ic_two_lens_guide).into(guideView);
                SharedPrefs.getInstance(this).putBoolean("show_two_lens_guide_view", false);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    hideTwoLensGuide();
                }, 4000L);
            }
        }
        // The intercom buttons show only for multi-lens devices whose bottom fragment supports
        // talk.
        boolean isTalkSupported = DataCenter.getInstance().isMultiLensDevice(channels[activeIndex].getDevId())
                && bottomFragment.isTalkSupported();
        intercomButton.setVisibility(isTalkSupported ? View.VISIBLE : View.GONE);
        talkScrButton.setVisibility(isTalkSupported ? View.VISIBLE : View.GONE);
    }

    /**
     * 播放结果回调
     */
    @Override
    public void onPlayResult(String id, boolean success) {
        if (!success) {
            //失败时暂不做处理
        } else {
            int index;
            try {
                // Only success is handled. An id missing from deviceIndexMap throws on unboxing
                // and is caught below, so a pending stream switch is then not finished here.
                index = deviceIndexMap.get(id);
                if (index < channels.length) {
                    int wPlayHandle = channels[index].getPlayHandle();
                    System.out.println("playHandle:" + wPlayHandle);
                }

                // Completes the stream button's asynchronous switch: the loading dialog closes and
                // the stream type flips through toggleHdStream.
                if (streamSwitching) {
                    getLoadingDialog().dismiss();
                    toggleHdStream();
                    streamSwitching = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 注册设备上下线状态回调
     */
    public final void registerDeviceCallback(String id) {
        if (id == null) {
            return;
        }

        // Each listener method looks the id up in deviceIndexMap when called, so after onNewIntent
        // they use the new map. Only windows of type 0 count as watched. A device that is not
        // online at all closes the screen, an offline one is handed to its window's handleOffline,
        // and an online one refreshes its stream buttons.
        WakeUpChecker.getInstance().register(id, this, new WakeUpChecker.StateListener() {

            @Override
            public boolean isWatched(String id) {
                Map indexMap = deviceIndexMap;
                boolean b = indexMap != null
                        && deviceIndexMap.get(id) != null;
                if (b) {
                    int index = deviceIndexMap.get(id);
                    return index >= 0 && index < channels.length
                            && channels[index].getWindowType() == 0;
                } else {
                    return false;
                }
            }

            @Override
            public void onNotOnline(String id) {
                MonitorActivity.this.finish();
            }

            @Override
            public void onOffline(String id) {
                if (deviceIndexMap != null
                        && deviceIndexMap.get(id) != null) {
                    int index = deviceIndexMap.get(id);
                    if (index >= 0 && index < channels.length) {
                        channels[index].handleOffline();

                    }
                }
            }

            @Override
            public void onOnline(String deviceId) {
                if (deviceIndexMap != null
                        && deviceIndexMap.get(deviceId) != null) {
                    int index = deviceIndexMap.get(deviceId);
                    if (index >= 0 && index < channels.length) {
                        updateChannelButtons(channels[index]);

                    }
                }
            }
        });
    }

    @Override
    public void onImageSaved(String path) {
        // The panorama takes the saved image only when the file exists.
        if (PathUtils.isFileExist(path)) {
            panoramaView.setImagePath(path);
        }
    }

    @Override
    public boolean isSingleWindow() {
        return viewMode == 1;
    }

    /**
     * 注册监听器
     */
    public final void registerWindowListeners() {
        if (channels == null) {
            return;
        }
        // Each type-0 window's watcher is removed before a new one is registered, so repeated
        // calls replace rather than add.
        for (int i = 0, len = channels.length; i < len; i++) {
            ChannelPlayer channelPlayer = channels[i];
            if (channelPlayer.getWindowType() == 0) {
                String deviceId = channelPlayer.getDevId();
                WakeUpChecker.getInstance().unregister(deviceId, this);
                registerDeviceCallback(deviceId);
            }

        }

    }

    @Override
    public void onWindowSelected(int windowId, boolean needToggle) {
        registerWindowListeners();
        // needToggle false selects the four-window state, true returns to one window; the bars'
        // animation state is reset in both.
        if (!needToggle) {

            viewMode = 4;
            transitionHelper.reset();
            showMultiWindow(windowId);
        } else {

            transitionHelper.reset();
            showSingleWindow(windowId);
        }
    }

    @Override
    public void onDeviceStatus(int result, String snapShotPath, int playHandle) {

        PlayerControl channel = null;

        // The window is found by play handle; the loop does not break, so with several matches the
        // last one wins.
        for (ChannelPlayer mChannel : channels) {
            if (mChannel.getPlayHandle() == playHandle) {
                channel = mChannel;
            }
        }

        if (channel != null) {
            // A playing window whose device auto-saves snapshots has the file decoded at most 2880
            // × 1616 and written back to the same path.
            if (channel.getPlayState() == 0
                    && DataCenter.getInstance().isAutoSaveSnapshot(this, channel.getDevId())) {

                Bitmap frame = TimeUtils2.decodeBitmap(snapShotPath, 2880, 1616);

                if (frame != null) {
                    ImageLoader.saveBitmap(frame, snapShotPath);
                }
            }
            // The full-screen button is enabled again on every path.
            onCaptureFinished();
            currentVideoUrl = snapShotPath;
            // A non-empty path with a result of 0 or more shows the snapshot notice and sets
            // monitorStatus to 1.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(snapShotPath)
                    && result >= 0) {

                showNoticeImage(false, currentVideoUrl, "snapshot_notice");
                monitorStatus = 1;
            }

        } else {
            onCaptureFinished();
        }




    }

    public final void refreshDisplayMode(int marginBottom) {
        // Saved mode 0 selects spinner position 0 and clears the adapt buttons; any other mode
        // selects position 1 and sets them.
        int displayMode = SharedPrefs.getInstance(this).getInt("full_screen_display_mode", 1);
        spinnerStream.setSelection(displayMode == 0 ? 0 : 1, true);
        adaptButton.setBtnValue(displayMode == 0 ? 0 : 1);
        adaptSideButton.setBtnValue(displayMode == 0 ? 0 : 1);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        // Negative arg1 is an error. The loading dialog closes first; SystemInfo read errors are
        // shown and reported, a failed password change reconnects the device's windows, and other
        // failed writes show Save_Failed. All errors return here.
        if (msg.arg1 < 0) {
            getLoadingDialog().dismiss();
            if (msg.what == EUIMSG.DEV_GET_JSON) {
                // errors -11301 and -11318 are not reported
                if (msg.arg1 != -11301 && msg.arg1 != -11318 && msgContent.str.equals("SystemInfo")) {
                    MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, viewMode == 1);
                    new EventTracker(EventType.PAGE_MONITOR_ERROR)
                            .put("request_id_str", msg.what + "")
                            .put("error_code_str", msg.arg1 + "")
                            .put("error_message", msgContent.str)
                            .report();
                    return 0;
                }
            }

            if (msg.what == EUIMSG.DEV_SET_JSON) {
                if ("ModifyPassword".equals(msgContent.str)) {
                    // seq is the device id's hash as sent by modifyDevicePassword, and DataCenter
                    // maps it back to the device.
                    SDBDeviceInfo device = DataCenter.getInstance().getDevInfoByHash(msgContent.seq);
                    for (ChannelPlayer it : channels) {
                        if (it.getDevId() != null && it.getDevId().equals(device.getSN())) {
                            it.reconnect();
                        }
                    }
                } else {
                    Toast.makeText(this.getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }
            }

            return 0;
        }

        // Defaults for the branches below. The SystemFunction branch replaces sysName with the
        // device whose id hash equals seq.
        String sysName = deviceIds[multiWinLayout.getSelectedId()];
        int channelId = channelIds[multiWinLayout.getSelectedId()];
        switch (msg.what) {
            case 5125:
                // Message 5125 is handled once per activity.
                if (!initRequested) {
                    initRequested = true;
                    ConfigResultHandler.getInstance().handleSystemFunction(this, msg, msgContent);
                }
                break;

            case EUIMSG.DEV_GET_JSON:

                ConfigResultHandler.getInstance().handleConfig(handleConfig, msgContent);

                // A null payload or a failed parse leaves the previous cameraParam.
                if ("Camera.ParamEx".equals(msgContent.str)) {
                    if (msgContent.pData == null) {
                        break;
                    }
                    String json = ByteUtils.bytesToString(msgContent.pData);
                    if (!handleConfig.getDataObj(json, CameraParamExBean.class)) {
                        break;
                    }
                    cameraParam = (CameraParamExBean) handleConfig.getObj();
                    if (cameraParam != null) {
                        if (cameraParam.LowLuxMode == 1) {
                            btnAction.setBackgroundResource(R.drawable.starlight_sel);
                        } else {
                            btnAction.setBackgroundResource(R.drawable.starlight_nor);
                        }

                    }

                } else if ("SystemInfo".equals(msgContent.str)) {
                    if (msgContent.pData == null) {
                        break;
                    }
                    String json = ByteUtils.bytesToString(msgContent.pData);

                    if (handleConfig.getDataObj(json, SystemInfoBean.class)) {
                        SystemInfoBean bean = (SystemInfoBean) handleConfig.getObj();
                        // seq is compared with each window's getSeq to find whose system info this
                        // is.
                        for (ChannelPlayer it : channels) {
                            if (msgContent.seq == it.getSeq()) {
                                DataCenter.getInstance().setSystemInfo(it.getDevId(), bean);
                                bottomFragment.refreshIfReady();

                                // These versions are read back by reportMonitorErrorInfo.
                                SharedPrefs.getInstance(this).putString("device_software" + it.getDevId(), bean.getSoftWareVersion());
                                SharedPrefs.getInstance(this).putString("device_hardware" + it.getDevId(), bean.getHardWare());

                                int deviceState = SharedPrefs.getInstance(this).getInt("device_subscribe_status_" + bean.getSerialNo(), 0);
                                boolean isSubscribe = SharedPrefs.getInstance(this).getBoolean("device_push_" + bean.getSerialNo(), false);
                                // Subscribe a new device to push messages once
                                if (DataCenter.getInstance().isLoggedIn(this) && deviceState == 0 && !isSubscribe &&
                                        DataCenter.getInstance().isDeviceOwner(bean.getSerialNo())) {
                                    // Status 2 and the device_push flag are written before
                                    // subscribing, so later SystemInfo answers skip the
                                    // subscription.
                                    SharedPrefs.getInstance(this).putInt("device_subscribe_status_" + bean.getSerialNo(), 2);
                                    PushSubscriber subscribe = new PushSubscriber(this);
                                    SDBDeviceInfo deviceBean = DataCenter.getInstance().getDevInfo(bean.getSerialNo());
                                    subscribe.subscribe(
                                            bean.getSerialNo(),
                                            deviceBean != null ? deviceBean.getDevName() : bean.getSerialNo(), 0);
                                    SharedPrefs.getInstance(this).putBoolean("device_push_" + bean.getSerialNo(), true);
                                }
                            }
                        }

                        // Switch the matching window to general video
                        DeviceAbilityChecker.getInstance().record(bean.getHardWare(), bean.getBuildTime(), bean.getSerialNo());
                        // Only the first window among the first viewMode holding the device
                        // switches to general video, and the method returns at once, skipping the
                        // rest of the dispatch.
                        if (DeviceAbilityChecker.getInstance().isGeneralVideoDevice(bean.getSerialNo())) {
                            for (int i = 0; i < viewMode; i++) {
                                if (bean.getSerialNo().equals(channels[i].getDevId())) {
                                    StreamConfig videoQuality = new StreamConfig(StreamType.GENERAL_VIDEO);
                                    channels[i].setStreamConfig(videoQuality);
                                    return 0;
                                }
                            }
                        }
                    }
                } else if ("SystemFunction".equals(msgContent.str)) {
                    // the request sequence is the hash code of the device ID
                    if (deviceIds != null) {
                        // If two ids share a hash the later one in deviceIds wins; with no match
                        // the selected device is kept.
                        for (String devId : deviceIds) {
                            if (devId != null && devId.hashCode() == msgContent.seq) {
                                sysName = devId;
                            }
                        }
                    }
                    if (msgContent.pData != null) {
                        String json = ByteUtils.bytesToString(msgContent.pData);
                        if (handleConfig.getDataObj(json, SystemFunctionBean.class)) {
                            SystemFunctionBean systemFunction = (SystemFunctionBean) handleConfig.getObj();
                            // These four flags drive lens handling in onFishEyeFrame,
                            // onSensorInfo, updateSensorViews, onWindowScale, the stream button
                            // and PTZ locate.
                            SharedPrefs.getInstance(this).putBoolean("MultiLensTwoSensor" + sysName,
                                    systemFunction.OtherFunction.MultiLensTwoSensor);
                            SharedPrefs.getInstance(this).putBoolean("MultiLensThreeSensor" + sysName,
                                    systemFunction.OtherFunction.MultiLensThreeSensor);
                            SharedPrefs.getInstance(this).putBoolean("SupportScaleTwoLens" + sysName,
                                    systemFunction.OtherFunction.SupportScaleTwoLens);
                            SharedPrefs.getInstance(this).putBoolean("SupportScaleThreeLens" + sysName,
                                    systemFunction.OtherFunction.SupportScaleThreeLens);
                            systemFunctionMap.put(sysName, systemFunction);
                            // With the bean now cached, this call runs the per-device setup
                            // instead of requesting again.
                            loadSystemFunction(sysName);
                        }
                    }
                    if (deviceController.isEnabled()) {
                        requestDeviceConfig(getUserId(), sysName);
                    }
                } else if ("Consumer.IsDoorLockAdded".equals(msgContent.str)) {
                    getLoadingDialog().dismiss();
                    if (msgContent.pData == null) {
                        break;
                    }
                    String json = ByteUtils.bytesToString(msgContent.pData);
                    // The answer is cached so later checkDoorLock calls for the device skip the
                    // request.
                    if (handleConfig.getDataObj(json, DoorLockAdded.class)) {
                        DoorLockAdded doorLockAdded = (DoorLockAdded) handleConfig.getObj();
                        doorLockMap.put(sysName, doorLockAdded);
                        // show Door LockFragment
                        showDoorLockFragment(sysName, channelId, doorLockAdded.ADD);
                    }

                } else if ("General.AppBindFlag".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        try {
                            HandleConfigData<Object> paramsInfo = new HandleConfigData<Object>();
                            if (paramsInfo.getDataObj(ByteUtils.bytesToString(msgContent.pData), DevAppBindFlagBean.class)) {
                                DevAppBindFlagBean devAppBindFlagBean = (DevAppBindFlagBean) paramsInfo.getObj();
                                // An unbound flag is set to bound and written back with an 8 s
                                // timeout; a parse exception asks for the flag again.
                                if (devAppBindFlagBean != null && !devAppBindFlagBean.isBeBinded()) {
                                    devAppBindFlagBean.setBeBinded(true);
                                    FunSDK.DevSetConfigByJson(getUserId(), sysName, "General.AppBindFlag",
                                            HandleConfigData.getSendData("General.AppBindFlag", "0x08", devAppBindFlagBean),
                                            -1, 8 * 1000, 0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FunSDK.DevGetConfigByJson(getUserId(), sysName,
                                    "General.AppBindFlag", 1024, -1, 8 * 1000, 0);
                        }
                    }
                } else if ("Alarm.IntellAlertAlarm".equals(msgContent.str)) {
                    HandleConfigData<IntelliAlertAlarmBean> paramsInfo = new HandleConfigData<IntelliAlertAlarmBean>();
                    if (paramsInfo.getDataObj(ByteUtils.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                        // Its Duration, in seconds, sets how long startTimedManualMode keeps the
                        // manual alarm on.
                        intelliAlarmBean = paramsInfo.getObj();
                    }
                } else if (StringUtils.contrast(msgContent.str, "System.ExUserMap")) {
                    // Only a positive arg1 comes with the user map.
                    if (msg.arg1 > 0)
                        addExUser(JSON.parseObject(ByteUtils.bytesToString(msgContent.pData)));
                }
                break;
            case EUIMSG.DEV_SET_JSON:
                getLoadingDialog().dismiss();
                if ("ModifyPassword".equals(msgContent.str)) {
                    SDBDeviceInfo device = DataCenter.getInstance().getDevInfoByHash(msgContent.seq);
                    if (device != null) {
                        String user = FunSDK.DevGetLocalUserName(device.getSN());
                        // The password kept by modifyDevicePassword becomes the local password,
                        // with admin as the user when none is stored.
                        String pwd = devicePasswords.get(device.getSN());
                        FunSDK.DevSetLocalPwd(device.getSN(), TextUtils.isEmpty(user) ? "admin" : user, pwd);
                        // Event id 2 also reaches this activity's onMessageEvent, which refreshes
                        // window names.
                        EventBus.getDefault().post(new MessageEvent(2, device.getSN()));
                        for (ChannelPlayer it : channels) {
                            if (it.getDevId() != null && it.getDevId().equals(device.getSN())) {
                                it.reconnect();
                            }
                        }
                        // The change is synced to the server with the user id from loadUserInfo;
                        // its result is ignored.
                        ServerSyncUtils.syncDevice(getDevId(), "update", this, this.pendingSerial, new ServerSyncUtils.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFailed() {
                            }
                        });

                        Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                        this.reloadDevice(getDevId());
                    }
                }

                break;
            case EUIMSG.DEV_CMD_EN:
                // LedAbility is cached as 1 or -1 per device, so onPlayStarted sends the
                // FishEyePlatform query only while the value is still 0. A value of 1 also
                // attaches a play-state listener.
                if ("FishEyePlatform".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        HandleConfigData<FishEyePlatformBean> params = new HandleConfigData<>();
                        if (params.getDataObj(ByteUtils.bytesToString(msgContent.pData), FishEyePlatformBean.class)) {
                            fishEyeBean = params.getObj();
                            if (fishEyeBean != null) {
                                for (ChannelPlayer it : channels) {
                                    if (msgContent.seq == it.getSeq()) {
                                        if (fishEyeBean.LedAbility == 1) {
                                            SharedPrefs.getInstance(getApplication()).putInt(it.getDevId() + "_LedAbility", 1);
                                            ensureDeviceListener(it);
                                        } else {
                                            SharedPrefs.getInstance(getApplication()).putInt(it.getDevId() + "_LedAbility", -1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if ("WifiRouteInfo".equals(msgContent.str) && msgContent.pData != null) {
                    try {
                        HandleConfigData<WifiRouteInfo> configData = new HandleConfigData<>();
                        if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), WifiRouteInfo.class)) {
                            WifiRouteInfo mWifiRouteInfo = configData.getObj();
                            // Only wireless links without Ethernet get an icon: 80 and up strong,
                            // 60 general, 40 weak, 5 very weak, below 5 none. A level of 65 gives
                            // the general icon.
                            if (mWifiRouteInfo.isWlanStatus() && !mWifiRouteInfo.isEth0Status()) {
                                int resId;

                                if (mWifiRouteInfo.getSignalLevel() >= 80) {
                                    resId = R.drawable.device_wifi_strong;
                                } else if (mWifiRouteInfo.getSignalLevel() >= 60) {
                                    resId = R.drawable.device_wifi_general;
                                } else if (mWifiRouteInfo.getSignalLevel() >= 40) {
                                    resId = R.drawable.device_wifi_weak;
                                } else if (mWifiRouteInfo.getSignalLevel() >= 5) {
                                    resId = R.drawable.device_wifi_weak_more;
                                } else {
                                    resId = R.drawable.device_wifi_none;
                                }

                                for (ChannelPlayer it : channels) {
                                    if (msgContent.seq == it.getSeq()) {
                                        it.setWifiIcon(resId);
                                        // In the two-window layout the icon moves onto the second
                                        // window, which then joins the animated bars.
                                        if (layoutStep == 2 && currentChannel != null) {
                                            currentChannel.setWifiIcon(resId);
                                            currentChannel.setWifiIconVisible(true);
                                            it.setWifiIconVisible(false);
                                            transitionHelper.addView(currentChannel.getStatusView(),
                                                    R.anim.top_in, R.anim.top_out);
                                        } else {
                                            it.setWifiIconVisible(true);
                                            transitionHelper.addView(it.getStatusView(),
                                                    R.anim.top_in, R.anim.top_out);
                                        }
                                        // The status bar hides again 5 s after showing.
                                        transitionHelper.setAutoHide(true);
                                        transitionHelper.setHideDelay(5);
                                        transitionHelper.show();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

        return 0;
    }

    public final void releaseSecondaryChannel() {
        //tear down secondary view
        if (null != currentChannel) {
            // Used when leaving the two-window layout and by nothing that rebuilds currentChannel
            // afterwards; initWindowListeners makes a new one.
            currentChannel.closeVoice();
            currentChannel.release();
            currentChannel.stopPlay();
        }
    }

    @Override
    public boolean onWindowTouch(View v, MotionEvent event, boolean advance) {

        // advance true puts the screen into the multi-window state; false returns to one window.
        // updateLayout below applies the sizes for either.
        registerWindowListeners();

        String sysName = deviceIds[multiWinLayout.getSelectedId()];
        //multiWindow && singleWindow switch
        if (advance) {
            viewMode = 4;
            bottomFragment.hideFragments();
            secondTitleBar.setSecondRightIvVisible(View.GONE);
            fishEyeSwitchView.hide();
            fishEyeSwitchView.reset();
            channels[multiWinLayout.getSelectedId()].setFishEyeEnabled(false);
            if (panoramaIcon.getVisibility() == View.VISIBLE) {
                panoramaIcon.setVisibility(View.GONE);
            }
            if (panoramaView.getVisibility() == View.VISIBLE) {
                panoramaView.setVisibility(View.GONE);
            }
            if (findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
                hidePipLayout();
                layoutStep = 0;
            }
            //update controll status
            splitButton.setBtnValue(1);
            splitSideButton.setBtnValue(1);
            // Lens type 0 windows lose their sound and get play mode 1 in the multi-window state.
            if (channels[multiWinLayout.getSelectedId()].getLensType() == 0) {
                channels[multiWinLayout.getSelectedId()].closeVoice();
                channels[multiWinLayout.getSelectedId()].setPlayMode(1);
                streamTypeButton.setBtnValue(1);
                streamTypeScrButton.setBtnValue(1);
            }
        } else {
            viewMode = 1;
            refreshPlayerView();
            DataCenter.getInstance().setCurrentDevId(sysName);
            // The panorama icon shows only for a panoramic PTZ device that is online.
            if (SharedPrefs.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false) &&
                    DataCenter.getInstance().isDeviceOnline(getDevId())) {
                panoramaIcon.setVisibility(View.VISIBLE);
            } else {
                panoramaIcon.setVisibility(View.GONE);
            }
            //update button status
            splitButton.setBtnValue(0);
            splitSideButton.setBtnValue(0);

            // Only the selected window keeps its sound.
            for (ChannelPlayer it : channels) {
                if (it != channels[multiWinLayout.getSelectedId()]) {
                    it.closeVoice();
                }
            }
        }

        updateLayout();
        //open && close bottom fragment
        if (bottomFragment.isExpanded()) {
            ptzButton.setBtnValue(0);
            bottomFragment.showFunctionView(false);
        }

        updateSensorViews();
        // in full-screen fish eye mode pick the sensor from the touched half of the view
        if (fishEyeMode && fullScreen) {
            if (channels[multiWinLayout.getSelectedId()].getSensorType() != 0) {
                channels[multiWinLayout.getSelectedId()].setSensorIndex(0);
            } else {
                // In full-screen fish-eye mode the left half selects sensor 1 and the right half
                // sensor 2; a window whose sensor type is not 0 uses sensor 0.
                if (event.getX() <= (v.getWidth() / 2)) {
                    channels[multiWinLayout.getSelectedId()].setSensorIndex(1);
                } else {
                    channels[multiWinLayout.getSelectedId()].setSensorIndex(2);
                }
            }
            updateVideoLayout();
        }

        return false;
    }

    @Override
    public boolean onWindowScale(int id, float zoom) {
        if (id >= channels.length) {
            return false;
        }
        // The pinch scale arrives with 1 meaning no zoom and is shifted so 0 means none.
        zoom = zoom - 1;
        if (scaleSeekBar.getVisibility() == View.VISIBLE || verticalSeekBar.getVisibility() == View.VISIBLE) {
            boolean supportTwoLens = SharedPrefs.getInstance(this).getBoolean("SupportScaleTwoLens" + channels[id].getDevId(), false);
            boolean supportThreeLens = SharedPrefs.getInstance(this).getBoolean("SupportScaleThreeLens" + channels[id].getDevId(), false);
            // Scale-lens devices return true here and zoom through the seek bars instead.
            if (supportTwoLens || supportThreeLens) {
                return true;
            } else {
                // Other devices get the zoom converted to bar progress; the result is true only
                // when zoomed out below the start. Without a visible bar it returns true.
                int percent = displayController.getZoomProgress(channels[id], zoom, -1,
                        isExtraLayoutShown() ? 2 : 1);
                scaleSeekBar.setProgress(percent);
                verticalSeekBar.setProgress(percent);
                return zoom < 0;
            }
        }
        return true;
    }

    /**
     * Resource release
     */
    public final void stopAllChannels() {
        // Stops every window and the secondary player, clears recording flags and both sound
        // buttons, and releases deviceInfo.
        ringProgress.stop();
        montageScrProgress.stop();
        audioButton.setBtnValue(0);
        btnVoiceScr.setBtnValue(0);
        for (ChannelPlayer it : channels) {
            it.setRecording(false);
            it.stopPlay();
        }
        deviceInfo.release();
        if (null != currentChannel) {
            currentChannel.stopPlay();
        }
    }

    public Animation createBlinkAnimation(final View id) {
        // fade between full and half opacity, 300 ms per pass
        AlphaAnimation anima = new AlphaAnimation(1.0f, 0.5f);
        anima.setRepeatMode(Animation.REVERSE);
        anima.setDuration(300);
        anima.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation paramAnimation) {
                id.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation paramAnimation) {
            }

            @Override
            public void onAnimationEnd(Animation paramAnimation) {
                id.setVisibility(View.GONE);
            }
        });

        return anima;
    }

    // Returns 0 for a device found on the LAN, or for a special lens device set to the "Main" stream; 1 otherwise.
    public final int checkStreamType(String deviceId, int device, int channel) {
        if (FunSDK.DevIsSearched(deviceId, ByteUtils.toBytes(new SDK_CONFIG_NET_COMMON_V2())) == 1) {
            return 0;
        }
        // The device argument is compared with 10, 9 and 17; updateChannelButtons passes the
        // channel id there.
        if (SharedPrefs.getInstance(this).getBoolean("is_fish" + deviceId + channel, false) ||
                SharedPrefs.getInstance(this).getBoolean("is_single_pip" + deviceId + channel, false) ||
                SharedPrefs.getInstance(this).getBoolean("SupportScaleTwoLens" + deviceId, false) ||
                device == 10 ||
                device == 9 ||
                device == 17) {
            if (StringUtils.contrast(AppConfigUtils.getString(this, "STREAM_TYPE_IN_LAN"), "Main")) {
                return 0;
            } else {
                return 1;
            }
        }
        return 1;
    }

    public final void modifyDevicePassword(String sysName, String pwd) {
        // Sends ModifyPassword with both passwords as MD5 and the local user name, admin when none
        // is stored. seq is the id's hash so OnFunSDKResult can find the device, and the loading
        // dialog stays until that answer. The plain password is kept in devicePasswords and
        // becomes the local password only after success.
        devicePasswords.put(sysName, pwd);
        String newPwd = FunSDK.DevMD5Encrypt(pwd);
        String oldPwd = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(sysName));
        String user = FunSDK.DevGetLocalUserName(sysName);

        JSONObject paramsJSON = new JSONObject();
        try {
            paramsJSON.put("EncryptType", "MD5");
            paramsJSON.put("NewPassWord", newPwd);
            paramsJSON.put("PassWord", oldPwd);
            paramsJSON.put("SessionID", "0x1");
            paramsJSON.put("UserName", TextUtils.isEmpty(user) ? "admin" : user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getLoadingDialog().show();
        FunSDK.DevSetConfigByJson(this.getUserId(), sysName, "ModifyPassword", paramsJSON.toString(), -1, 5 * 1000,
                sysName.hashCode());
    }

    @Override
    public void onShowPriveVio(ViewGroup parent, boolean checkState) {
        // New settings are created for the selected window on each call and added to the parent
        // when one is given.
        channels[multiWinLayout.getSelectedId()].setPriveVioSettings(
                new PriveVioSettings(this, getSelectedChannel().getDevId(), getSelectedChannel().getChannelId()));
        if (parent != null) {
            channels[multiWinLayout.getSelectedId()].getPriveVioSettings().addToParent(parent, null);
        }
    }

    @Override
    public void onResetDisplayMode() {
        channels[multiWinLayout.getSelectedId()].setDisplayMode(0);
    }

    @Override
    public void onDismissDialog() {
        LoadingDialogHelper.getInstance(this).dismiss();
    }

    public final ChannelPlayer getChannelView(int index) {
        // Null when there are no windows or the index is beyond them.
        if (null != channels && channels.length > index) {
            return channels[index];
        }
        return null;
    }

    public final void toggleRecord() {
        // Every step acts on the channel selected at the time of the call. A stop refused by
        // canStopRecord only shows the minimum-time toast. A null path from stopRecord leaves the
        // recording flag, the rings and monitorStatus untouched.
        if (channels[multiWinLayout.getSelectedId()].isRecording()) {
            if (channels[multiWinLayout.getSelectedId()].canStopRecord()) {
                String path = channels[multiWinLayout.getSelectedId()].stopRecord();
                currentVideoUrl = path;
                if (path != null) {
                    // Only .mp4 output triggers the notice image. The rings stop and monitorStatus
                    // becomes 2 for any non-null path.
                    if (path.endsWith(".mp4")) {
                        showNoticeImage(true, currentVideoUrl, "montage_notice");
                    }
                    ringProgress.stop();
                    montageScrProgress.stop();
                    channels[multiWinLayout.getSelectedId()].setRecording(false);
                    monitorStatus = 2;
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        } else if (channels[multiWinLayout.getSelectedId()].startRecord(
                MyApplication.getRecordPath(channels[multiWinLayout.getSelectedId()].getDevId()))) {
            ringProgress.start();
            montageScrProgress.start();
            channels[multiWinLayout.getSelectedId()].setRecording(true);
        }
    }

    @Override
    public boolean onWindowClick(int index, View view) {
        // A window click toggles the control bars and restarts the fish-eye switch's hide timer.
        if (transitionHelper.isShowing()) {
            transitionHelper.hide();
        } else {
            transitionHelper.show();
        }
        fishEyeSwitchView.refreshHideTimer();
        return false;
    }

    public final void requestExUserMap(String devId) {
        // seq is the id's hash; a positive answer goes to addExUser.
        FunSDK.DevGetConfigByJson(getUserId(), devId, "System.ExUserMap", 1024, -1, 5000, devId.hashCode());
    }

    public final void resetFishEyeView() {
        // Re-attaches the fish-eye switch, making a new one when it belongs to another player, and
        // shows wall or ceiling mode for a playing window. In landscape it is placed at the bottom
        // start.
        fishEyeContainer.removeView(fishEyeSwitchView);
        if (!fishEyeSwitchView.getPlayer().equals(channels[multiWinLayout.getSelectedId()])) {
            addFishEyeSwitchView();
        } else {
            fishEyeContainer.addView(fishEyeSwitchView);
        }
        if (channels[multiWinLayout.getSelectedId()].getPlayState() == 0) {
            if (channels[multiWinLayout.getSelectedId()].isFishEyeWall()) {
                fishEyeSwitchView.showWallMode();
            } else if (channels[multiWinLayout.getSelectedId()].isFishEyeCeiling()) {
                fishEyeSwitchView.showCeilingMode();
            }
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 8388691);
            fishEyeSwitchView.setLayoutParams(params);
        }
    }

    public final void loadUserInfo() {
        // The callback stores the user id in pendingSerial for the server sync after a password
        // change.
        UserInfoLoader loader = UserInfoLoader.getInstance(this);
        loader.setCallback(new UserInfoLoader.UserInfoCallback() {
            @Override
            public void onUserInfo(XMUserInfoBean bean) {
                if (bean != null) {
                    pendingSerial = bean.getUserId();
                }
            }
        });
        loader.load();
    }

    public final void showLoginErrorDialog(int type, Message message) {
        // Type 2 titles the dialog as a device password request, type 1 as a user exit, others get
        // no title. The dialog is for the first device and its result reconnects it.
        String title = type == 2 ? FunSDK.TS("input_device_psd") : type == 1 ? FunSDK.TS("TR_Dlg_User_Exit_Title") : "";
        DialogUtils.showLoginDialog(MyApplication.getInstance().getTopActivity(), DataCenter.getInstance().getDevInfo(deviceIds[0]), message.what,
                title, type, true, result -> handleLoginDialogResult(result), viewMode == 4);
    }

    public final int getVideoScaleMode(String devId) {
        // Maps the saved video_scale flag to a spinner position: true gives 0 (stretch), missing
        // or false gives 1.
        return !SharedPrefs.getInstance(this).getBoolean("video_scale" + devId, false) ? 1 : 0;
    }

    /**
     * Stops every window except keepIndex.
     */
    public final void stopOtherChannels(int keepIndex) {
        int index = 0;
        while (true) {
            ChannelPlayer[] players = channels;
            if (index >= players.length) {
                return;
            }
            if (keepIndex != index) {
                players[index].stopPlay();
            }
            index++;
        }
    }

    @Override
    public void onPanoramaResult(boolean supported, Bitmap bitmap, int width, int height) {
        // The icon shows only when supported and DataCenter counts the device as panoramic; the
        // support flag is saved for later views.
        panoramaIcon.setVisibility(supported && DataCenter.getInstance().isPanoramicDevice(MonitorActivity.this, getDevId()) ? View.VISIBLE : View.GONE);
        SharedPrefs.getInstance(this).putBoolean("is_support_panoramicPTZ" + getDevId(), supported);
        if (supported && DataCenter.getInstance().isPanoramicDevice(MonitorActivity.this, getDevId())) {
            refreshPanorama();
            if (bitmap != null) {
                // The bitmap is saved under the cache path as the device id plus _Panoramic_0.jpg,
                // and the show flag read by refreshPanorama is stored as true or false.
                String path = MyApplication.cachePath + File.separator + deviceIds[multiWinLayout.getSelectedId()] + "_Panoramic_0.jpg";
                SharedPrefs.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), true);
                panoramaView.setVisibility(View.VISIBLE);
                panoramaView.initPanorama(9, width, height);
                panoramaView.setBitmap(bitmap);
                panoramaView.setViewMode(0);
                panoramaView.setSavePath(path);
                panoramaView.startDisplay();
                panoramaView.setShowTouchFlag(true);
            } else {
                SharedPrefs.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), false);
            }
        }
    }

    public final void hidePipLayout() {
        // Closes the pip frame and returns the device to its main lens in single mode. This
        // happens only on devices with extra sensors and while the selected window is not
        // recording; otherwise nothing changes. Callers reset layoutStep themselves.
        if (displayController.getExtraSensorCount() > 0 && !isPipLocked()) {
            displayController.switchStream(deviceIds[multiWinLayout.getSelectedId()], 0, scaleSeekBar.getProgress(), -1, 1);
            deviceInfo.reset();
            setViewVisibility(com.cofe.iclear.R.id.fl_extra_layout, View.GONE);
            setViewVisibility(com.cofe.iclear.R.id.view_cover, View.GONE);
            extraSensorSpinner.setVisibility(View.GONE);
            audioButton.setVisibility(View.VISIBLE);
            btnVoiceScr.setVisibility(View.VISIBLE);
            pipImage.setVisibility(View.VISIBLE);
            pipImage.setImageResource(com.cofe.iclear.R.drawable.ic_show_pip);
            linkageLayout.setVisibility(View.GONE);
            pipScrButton.setBtnValue(0);
        }
    }

    /**
     * Starts live viewing after a wake-up or with passed play handles: stream buttons are
     * refreshed, the rotation observer registered, and each window without an extra function gets
     * a light controller from the flags onPlayStarted saved. The top bar then shows for 5 s and
     * the selected window is unpaused.
     */
    public final void startMonitor() {
        updateAllChannels(-1);
        rotationObserver.registerObserver();
        for (ChannelPlayer player : channels) {
            if (player.getExtraFunction() == null) {
                // The first saved flag that matches picks the controller, with the plain white
                // light as fallback; a device without white light but with LED ability only gets a
                // play-state listener.
                if (SharedPrefs.getInstance(getApplication()).getInt(player.getDevId() + "_WhiteLight", 0) == 1) {
                    if (SharedPrefs.getInstance(getApplication()).getInt(player.getDevId() + "SupportDoubleLightBoxCamera", 0) == 1) {
                        player.setExtraFunction(new DoubleLightBoxCameraController(this, player.getDevId()));
                    } else if (SharedPrefs.getInstance(getApplication()).getInt(player.getDevId() + "_support_double_light", 0) == 1) {
                        player.setExtraFunction(new DoubleLightController(this, player.getDevId()));
                    } else if (SharedPrefs.getInstance(getApplication()).getInt(player.getDevId() + "support_music_light", 0) == 1) {
                        player.setExtraFunction(new MusicLightController(this, player.getDevId()));
                    } else if (SharedPrefs.getInstance(getApplication()).getInt(player.getDevId() + "SupportBoxCameraBulb", 0) == 1) {
                        player.setExtraFunction(new BoxCameraBulbController(this, player.getDevId()));
                    } else {
                        player.setExtraFunction(new WhiteLightController(this, player.getDevId()));
                    }
                    updateLightTitle(multiWinLayout.getSelectedId());
                } else if (SharedPrefs.getInstance(getApplication()).getInt(player.getDevId() + "_LedAbility", 0) == 1) {
                    ensureDeviceListener(player);
                }
            }
        }
        transitionHelper.addView(findViewById(com.cofe.iclear.R.id.rl_top_function), com.cofe.iclear.R.anim.top_in,
                com.cofe.iclear.R.anim.top_out);
        transitionHelper.setAutoHide(true);
        transitionHelper.setHideDelay(5);
        transitionHelper.show();
        talkButton.setBtnValue(0);
        talkButtonLand.setBtnValue(0);
        orientationHelper.setPortrait(this, true);
        channels[multiWinLayout.getSelectedId()].setPaused(false);
        showPtzButton();
    }

    @Override
    public void onExtraFunctionShow(ViewGroup group, boolean show) {
        // The switch follows the panel. When showing, the selected window's extra function is
        // placed in the group with this activity as event and state listener and without auto
        // hide; when hiding, it is told to hide.
        lightSwitch.setChecked(show);
        if (group != null && show) {
            if (channels[multiWinLayout.getSelectedId()].getExtraFunction() != null) {
                channels[multiWinLayout.getSelectedId()].getExtraFunction().setEventListener(this);
                channels[multiWinLayout.getSelectedId()].getExtraFunction().setStateListener(this);
                channels[multiWinLayout.getSelectedId()].getExtraFunction().show(group, null);
                channels[multiWinLayout.getSelectedId()].getExtraFunction().setAutoHide(false);
            } else {
                AppLogger.d(TAG, "\u5f53\u524d\u8bbe\u5907\u6ca1\u6709\u62d3\u5c55\u529f\u80fd");
            }
            return;
        }
        if (channels[multiWinLayout.getSelectedId()].getExtraFunction() != null) {
            channels[multiWinLayout.getSelectedId()].getExtraFunction().hide();
        }
    }

    public final void hideExtraFuncButton() {
        // Hides the extra function button and collapses the bottom functions.
        extraFuncButton.setVisibility(View.GONE);
        bottomFragment.showFunctionView(false);
    }

    public void reportPlaySuccess() {
        // Reported once per activity, on the first successful play.
        if (isFirstLoad) {
            isFirstLoad = false;
            new EventTracker(EventType.PAGE_MONITOR_PLAY_SUCCESS).report();
        }
    }

    @Override
    public void onCreateContent(Bundle bundle) {
        // The window keeps the screen on and shows over the lock screen. The init calls run in
        // order: initData sets screen size, ids and presenters; initViews builds views and the
        // bottom fragment; initListeners wires them; initPlayers needs multiWinLayout;
        // addFishEyeSwitchView needs the selected player.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(com.cofe.iclear.R.style.SampleTheme);
        setContentView(com.cofe.iclear.R.layout.activity_monitor);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        initData();
        initViews();
        initListeners();
        initPlayers(0);
        addFishEyeSwitchView();
        new EventTracker(EventType.INTO_PAGE_MONITOR).report();
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        ConnectionReceiver receiver = new ConnectionReceiver();
        networkReceiver = receiver;
        // On API level 33 and up a flags argument is passed with the registration; the receiver
        // skips its first broadcast.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, 2);
        } else {
            registerReceiver(receiver, filter);
        }
        rotationObserver = new RotationObserver(mainHandler);
        windowAttributes = getWindow().getAttributes();
        int[] handles = reviewHandles;
        // A non-zero first play handle starts monitoring at once; otherwise the first wake helper
        // gets wakeCallback and playing starts when the device is awake.
        if (handles != null && handles[0] != 0) {
            startMonitor();
        } else {
            DeviceWakeHelper[] helpers = playerViews;
            if (helpers != null && helpers.length > 0 && helpers[0] != null) {
                helpers[0].registerCallback(wakeCallback);
            }
        }
        // Cleared so players built later do not reuse the handles.
        reviewHandles = null;
    }

    @Override
    public void onDirectionChanged(ArrowView.Direction direction) {
        // Direction arrows change only with one window.
        if (viewMode == 1) {
            ArrowView arrowView = this.arrowView;
            if (arrowView != null) {
                arrowView.setDirection(direction);
            }
        }
    }

    public final void showTwoWnd() {
        // Leaves the two-window layout: the device returns to its main lens, the selected window
        // becomes the selected player again, the second player is released, PTZ and double tap
        // come back and the preview gets a 4:3 height. The bottom layout refresh and the 5 s split
        // bar run even without extra sensors.
        if (displayController.getExtraSensorCount() > 0) {
            displayController.switchStream(deviceIds[multiWinLayout.getSelectedId()], 0, scaleSeekBar.getProgress(), -1, 1);
            pipImage.setImageResource(com.cofe.iclear.R.drawable.ic_show_pip);
            PlayerControl player = channels[multiWinLayout.getSelectedId()];
            if (player != null && player.getWndIndex() != 0) {
                currentChannel.setSelected(false);
                player.setSelected(true);
                transitionHelper.addView(player.getControlView(), com.cofe.iclear.R.anim.top_in, com.cofe.iclear.R.anim.top_out);
            }
            releaseSecondaryChannel();
            multiWinLayout.setSupportPTZ(true);
            multiWinLayout.setSupportDoubleClick(true);
            extraLayout.setVisibility(View.GONE);
            // 4:3 preview height, truncated to int. For example, windowWidth 1080 gives 810.
            previewLayoutParams.height = (int) (windowWidth / 1.3333334F);
            updateLayout();
            setViewVisibility(com.cofe.iclear.R.id.ll_split_fun, View.VISIBLE);
            netSpeedText.setVisibility(View.VISIBLE);
            audioButton.setVisibility(View.VISIBLE);
            btnVoiceScr.setVisibility(View.VISIBLE);
            // Orientation 0 is landscape for requested orientations; the screen goes back to
            // portrait.
            if (getRequestedOrientation() == 0) {
                orientationHelper.setPortrait(this, true);
            }
        }
        MonitorBottomFragment bottomFragment = this.bottomFragment;
        if (bottomFragment != null) {
            bottomFragment.showVerticalLayout();
            // The remaining height is only computed for the log.
            int bottomHeight = TimeUtils2.px2dp(this,
                    (int) (TimeUtils2.getScreenHeight(this) - getResources().getDimension(com.cofe.iclear.R.dimen.title_height)
                    - screenWidth / aspectRatio * 2.0F));
            AppLogger.d(TAG, "showTwoWnd: bottomheight" + bottomHeight + "dp");
            updateBottomLayout();
        }
        layoutStep = 0;
        transitionHelper.addView(findViewById(com.cofe.iclear.R.id.ll_split_fun), com.cofe.iclear.R.anim.top_in,
                com.cofe.iclear.R.anim.top_out);
        transitionHelper.setAutoHide(true);
        transitionHelper.setHideDelay(5);
        transitionHelper.show();
    }

    public final void exitFullScreen() {
        // Returns to portrait: the animated bars switch back to the split bar, the title and
        // function rows show, button values come back from their full-screen twins, the preview
        // height is restored and the full-screen window flags are cleared before updateLayout.
        fullScreen = false;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 8388691);
        fishEyeSwitchView.setLayoutParams(params);
        transitionHelper.hide();
        transitionHelper.removeView(bottomBar);
        transitionHelper.removeView(controlsLeftScr);
        transitionHelper.removeView(secondTitleBar);
        transitionHelper.removeView(findViewById(com.cofe.iclear.R.id.ll_function));
        transitionHelper.removeView(findViewById(com.cofe.iclear.R.id.rl_wnd_bottom_layout));
        transitionHelper.addView(findViewById(com.cofe.iclear.R.id.ll_split_fun), com.cofe.iclear.R.anim.top_in,
                com.cofe.iclear.R.anim.top_out);
        transitionHelper.setAutoHide(true);
        findViewById(com.cofe.iclear.R.id.ll_function).setVisibility(View.VISIBLE);
        findViewById(com.cofe.iclear.R.id.rl_wnd_bottom_layout).setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
        tipViewSecond.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        // Re-runs the per-device setup for the selected device from its cached SystemFunction.
        updateFunctionViews(systemFunctionMap.get(deviceIds[multiWinLayout.getSelectedId()]));
        audioButton.setBtnValue(btnVoiceScr.getBtnValue());
        talkButton.setBtnValue(talkButtonLand.getBtnValue());
        if (extraLayout.getVisibility() == View.VISIBLE) {
            // Two stacked 16:9 windows: 1080 gives (int)(1080/1.7777778) = 607, times 2 = 1214.
            previewLayoutParams.height = (int) (windowWidth / 1.7777778F) * 2;
        } else {
            previewLayoutParams.height = (int) (screenWidth / aspectRatio);
        }
        previewLayoutParams.width = screenWidth;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attributes);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        updateLayout();
        // The g-sensor is reopened for every window when its switch is saved as on.
        if (SharedPrefs.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            ChannelPlayer[] players = channels;
            for (ChannelPlayer player : players) {
                player.openGSensor();
            }
        }
        AlertDialog alertDialog = this.alertDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (SharedPrefs.getInstance(this).getBoolean("is_single_pip" + channels[multiWinLayout.getSelectedId()].getDevId()
                + channels[multiWinLayout.getSelectedId()].getChannelId(), false)) {
            pipImage.setVisibility(View.VISIBLE);
            // A single-pip window shows its arc again and resets pip state when its ratio is a
            // number.
            if (!Float.isNaN(channels[multiWinLayout.getSelectedId()].getPipRatio())) {
                arcProgress.setVisibility(View.VISIBLE);
                setViewVisibility(com.cofe.iclear.R.id.iv_close_pip, View.GONE);
                channels[multiWinLayout.getSelectedId()].setPipState(0);
            }
        }
        updateExtraLayoutSize();
        bottomFragment.observeIndicatorLayout();
        if (extraLayout.getVisibility() != View.VISIBLE) {
            setViewVisibility(com.cofe.iclear.R.id.ll_split_fun, View.VISIBLE);
        }
        // The vertical seek bar of full screen gives way to the horizontal one.
        if (verticalSeekBar.getVisibility() == View.VISIBLE) {
            scaleSeekBar.setVisibility(View.VISIBLE);
            verticalSeekBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isCurrentPlaying() {
        // True when the selected window exists and its play state is 0.
        if (channels != null) {
            int selectedId = multiWinLayout.getSelectedId();
            ChannelPlayer[] players = channels;
            if (selectedId < players.length && players[multiWinLayout.getSelectedId()].getPlayState() == 0) {
                return true;
            }
        }
        return false;
    }

    public final void updateLightTitle(int index) {
        String devId = channels[index].getDevId();
        // Without any light ability the title becomes Alert only for intelligent-alert devices and
        // is otherwise left as it was; with a light ability it is Light, or Light/Alert with
        // intelligent alert too.
        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportCameraWhiteLight") <= 0
                && FunSDK.GetDevAbility(devId, "OtherFunction/SupportDoubleLightBoxCamera") <= 0
                && FunSDK.GetDevAbility(devId, "OtherFunction/LP4GSupportDoubleLightSwitch") <= 0) {
            if (FunSDK.GetDevAbility(devId, "AlarmFunction/IntellAlertAlarm") > 0) {
                bottomFragment.setLightTitle(FunSDK.TS("TR_Alert"));
            }
        } else if (FunSDK.GetDevAbility(devId, "AlarmFunction/IntellAlertAlarm") > 0) {
            bottomFragment.setLightTitle(FunSDK.TS("TR_Monitor_Fun_Light") + "/" + FunSDK.TS("TR_Alert"));
        } else {
            bottomFragment.setLightTitle(FunSDK.TS("TR_Monitor_Fun_Light"));
        }
    }

    public final void showOneWnd() {
        // Resets to one window for a new intent. The first device's helper is paused and the
        // others released, all helper slots become null, every window stops and single-window
        // players are built at index 0.
        fishEyeContainer.removeView(fishEyeSwitchView);
        if (playerViews != null) {
            int index = 0;
            while (true) {
                DeviceWakeHelper[] helpers = playerViews;
                if (index >= helpers.length) {
                    break;
                }
                DeviceWakeHelper helper = helpers[index];
                if (helper != null) {
                    if (deviceIds[0].equals(helper.getDevId())) {
                        helper.pause();
                    } else {
                        helper.release();
                    }
                    playerViews[index] = null;
                }
                index++;
            }
        }
        stopAllChannels();
        if (showNetSpeed) {
            netSpeedText.setVisibility(View.VISIBLE);
        }
        // Set before setViewCount and initPlayers so both use the single-window count. Because of
        // this, the zoom loop below always enables zoom.
        viewMode = 1;
        transitionHelper.setAutoHide(true);
        transitionHelper.show();
        multiWinLayout.setViewCount(viewMode);
        initPlayers(0);
        ChannelPlayer[] players = channels;
        int length = players.length;
        for (int index = 0; index < length; index++) {
            PlayerControl player = players[index];
            if (viewMode == 4) {
                player.setZoomEnabled(false);
            } else {
                player.setZoomEnabled(true);
            }
        }
        // The switch view is rebuilt for the new selected player.
        addFishEyeSwitchView();
        audioButton.setBtnValue(1);
        btnVoiceScr.setBtnValue(1);
        // Full screen is re-entered for the new players; otherwise the selected window's buttons
        // and title are refreshed.
        if (fullScreen) {
            enterFullScreen();
        } else {
            onChannelSelected(multiWinLayout.getSelectedId());
        }
        refreshPanorama();
        MonitorBottomFragment bottomFragment = this.bottomFragment;
        if (bottomFragment != null) {
            bottomFragment.onDeviceChanged(deviceIds[0]);
        }
    }

    public final void showBottomFragment() {
        // Adds the bottom fragment with the first device id and portrait layout under its class
        // name tag when the manager has none; its talk touches go to talkTouchListener.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.setCustomAnimations(com.cofe.iclear.R.anim.quick_left_in, com.cofe.iclear.R.anim.quick_left_out);
        bottomFragment = new MonitorBottomFragment();
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceIds[0]);
        bottomFragment.setArguments(bundle);
        bottomFragment.setLandscape(false);
        bottomFragment.setTalkTouchListener(talkTouchListener);
        if (supportFragmentManager.findFragmentByTag(MonitorBottomFragment.class.getName()) == null) {
            transaction.add(com.cofe.iclear.R.id.fragment_container, bottomFragment, MonitorBottomFragment.class.getName());
            transaction.commit();
        } else if (bottomFragment.isHidden()) {
            transaction.show(bottomFragment);
            transaction.commit();
        }
    }

    // Follows changes of the system auto-rotate setting.
    public class RotationObserver extends ContentObserver {
        public ContentResolver mResolver = MonitorActivity.this.getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }

        /**
         * Registered by startMonitor and removed in onDestroy.
         */
        public void registerObserver() {
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false, this);
        }

        public void unregisterObserver() {
            mResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // With auto-rotate on, the sensor chooses the orientation; with it off the screen is
            // forced to portrait and leaves full screen at once.
            MonitorActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (OrientationHelper.getRotationSetting() == 1) {
                        orientationHelper.applySensorOrientation(MonitorActivity.this);
                    } else {
                        orientationHelper.setPortrait(MonitorActivity.this, true);
                        fullScreen = false;
                        exitFullScreen();
                    }
                }
            });
        }
    }

    public final void reportMonitorErrorInfo() {
        // Sends playType with the stored software and hardware versions for each window; versions
        // never stored are sent as "null". Any exception is only logged.
        ChannelPlayer channelPlayer;
        try {
            for (int i = 0; i < channels.length; i++) {
                channelPlayer = channels[i];
                int playType = channelPlayer.getPlayType();
                String devId = channelPlayer.getDevId();

                // Only channels that reported a connection error
                if (playType != -1) {
                    String softWare = SharedPrefs.getInstance(MyApplication.getContext()).getString("device_software" + devId, null);
                    String hardware = SharedPrefs.getInstance(MyApplication.getContext()).getString("device_hardware" + devId, null);
                    new EventTracker(EventType.PAGE_MONITOR_ERROR_INFO)
                            .put("playType", "" + playType)
                            .put("softInfo", "" + softWare)
                            .put("hardwareInfo", "" + hardware)
                            .put("devId", devId)
                            .report();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void ensureDeviceListener(ChannelPlayer channelPlayer) {
        // A window without a state listener gets one for its device, then the selected channel's
        // buttons are refreshed.
        if (channelPlayer.getStateListener() == null)
            channelPlayer.setOnPlayStateListener(new PlayStateListener(this, channelPlayer.getDevId()));
        selectChannel(multiWinLayout.getSelectedId());
    }

    public void reportErrorCode(Integer erroeCode) {
        // Each error code is sent to analytics once per activity.
        if (pendingChannels.contains(erroeCode))
            return;

        pendingChannels.add(erroeCode);

        new EventTracker(EventType.PAGE_MONITOR_ERROR).put("error_code_str", "" + erroeCode).report();
    }

    // Reads the data passed in with the intent
    public final void initData() {
        screenWidth = TimeUtils2.getScreenWidth(this);
        screenHeight = TimeUtils2.getScreenHeight(this);
        // Set true so the first spinner selection is replaced by the device's saved scale mode.
        hasMultiLens = true;

        deviceIds = getIntent().getStringArrayExtra("devIds");
        channelIds = getIntent().getIntArrayExtra("devTypes");
        // channelIds comes from the devTypes extra; DataCenter gets both arrays for other screens.
        DataCenter.getInstance().setMonitorDevices(deviceIds, channelIds);

        fromActivity = getIntent().getStringExtra("fromActivity");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        handleConfig = new HandleConfigData<>();
        presenter = new MonitorPresenter(this, this);
        alarmPresenter = new AlarmPresenter(this);
        orientationHelper = OrientationHelper.getInstance();
        channelManager = ChannelManager.getInstance();
        channelManager.register(this);
        deviceController = new DeviceController(this);
        displayController = new MultiLensController(this);
        deviceInfo = new MultiLensDeviceInfo();
        // computeScaleFactors needs screenWidth and deviceIds, so it runs after both are read;
        // initDeviceIndexMap needs deviceIds too.
        computeScaleFactors();
        initDeviceIndexMap();
        loadUserInfo();
    }

    public final void savePipZoom(ChannelPlayer channelPlayer) {
        // Only single-pip windows save their view. The four values are stored as strings per
        // device when any is non-zero, e.g. 0.1, 0.0, 0.0 and 2.0; onFishEyeFrame restores them
        // 200 ms after the next single-pip setup.
        if (SharedPrefs.getInstance(this).getBoolean("is_single_pip" + channelPlayer.getDevId() + channelPlayer.getChannelId(), false)) {
            double[] pipZoom = new double[4];
            channelPlayer.getPipZoom(pipZoom);
            if (pipZoom[0] != 0 || pipZoom[1] != 0 || pipZoom[2] != 0 || pipZoom[3] != 0) {
                SharedPrefs.getInstance(this).putString("pip_zoom_rx" + channelPlayer.getDevId(), String.valueOf(pipZoom[0]));
                SharedPrefs.getInstance(this).putString("pip_zoom_ry" + channelPlayer.getDevId(), String.valueOf(pipZoom[1]));
                SharedPrefs.getInstance(this).putString("pip_zoom_rz" + channelPlayer.getDevId(), String.valueOf(pipZoom[2]));
                SharedPrefs.getInstance(this).putString("pip_zoom" + channelPlayer.getDevId(), String.valueOf(pipZoom[3]));
            }
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck check, boolean isSelected) {
        // Dispatches ButtonCheck clicks by id. The code treats !isSelected as the state after the
        // click and sends it to analytics.
        Boolean landscape = Boolean.TRUE;
        registerWindowListeners();
        int id = check.getId();
        boolean fromScreen = false;
        int supported = 1;
        switch (id) {
            case R.id.bc_monitor_full:
            case R.id.bc_monitor_full_src:
            case R.id.monitor_scr:
                new EventTracker(EventType.CLICK_MONITOR_SCREEN_ORIENTATION).put("mIsFullScreen", fullScreen).report();
                // Only the orientation is requested here; onConfigurationChanged enters or leaves
                // full screen when it changes.
                if (fullScreen) {
                    orientationHelper.setPortrait(this, true);
                } else {
                    orientationHelper.setLandscape(this, true);
                }
                return false;
            case R.id.bc_monitor_split:
            case R.id.bc_monitor_split_src:
                toggleDisplayMode();
                transitionHelper.reset();
                splitButton.setBtnValue(!isSelected ? 1 : 0);
                splitSideButton.setBtnValue(!isSelected ? 1 : 0);
                // Without a single playing window the multi-lens controls are hidden.
                if (!isAudioReady()) {
                    scaleSeekBar.setVisibility(View.GONE);
                    verticalSeekBar.setVisibility(View.GONE);
                    pipImage.setVisibility(View.GONE);
                    linkageLayout.setVisibility(View.GONE);
                    pipScrButton.setVisibility(View.GONE);
                }
                return false;
            case R.id.bc_monitor_view_auto:
            case R.id.bc_monitor_view_auto_src:
                {
                    new EventTracker(EventType.CLICK_MONITOR_AUTO).put("check_state", !isSelected)
                            .put("screen_orientation", check.getId() == R.id.bc_monitor_view_auto_src).report();
                    // The new display mode is saved first, so updateLayout below uses it.
                    SharedPrefs.getInstance(this).putInt("full_screen_display_mode", !isSelected ? 1 : 0);
                    if (!isSelected) {
                        titleText.setText(FunSDK.TS("TR_Adaptation_Display"));
                        adaptButton.setBtnValue(1);
                        adaptSideButton.setBtnValue(1);
                    } else {
                        titleText.setText(FunSDK.TS("TR_Full_Screen_Display"));
                        adaptButton.setBtnValue(0);
                        adaptSideButton.setBtnValue(0);
                    }
                    int twoSensor = !SharedPrefs.getInstance(this).getBoolean("MultiLensTwoSensor" + channels[multiWinLayout.getSelectedId()].getDevId(), false)
                            && !SharedPrefs.getInstance(this).getBoolean("MultiLensTwoSensor" + channels[multiWinLayout.getSelectedId()].getDevId(), false) ? 0 : supported;
                    if (scaleSeekBar.getVisibility() != View.VISIBLE && verticalSeekBar.getVisibility() != View.VISIBLE || twoSensor == 0) {
                        channels[multiWinLayout.getSelectedId()].setScale(0.0F);
                    }
                    updateLayout();
                    return false;
                }
            case R.id.monitor_capture:
            case R.id.monitor_capture_scr:
                new EventTracker(EventType.CLICK_MONITOR_CAPTURE)
                        .put("screen_orientation", check.getId() == R.id.monitor_capture_scr)
                        .put("checkState", !isSelected).report();
                capture();
                return false;
            case R.id.monitor_gsensor_scr:
                if (StringUtils.isStringNULL(deviceIds[multiWinLayout.getSelectedId()])) {
                    return false;
                }
                // The g-sensor button toggles the selected window's g-sensor; an empty device id
                // does nothing.
                if (channels[multiWinLayout.getSelectedId()].isGSensorEnabled()) {
                    channels[multiWinLayout.getSelectedId()].closeGSensor();
                } else {
                    channels[multiWinLayout.getSelectedId()].openGSensor();
                }
                return true;
            case R.id.monitor_intercom:
                new EventTracker(EventType.CLICK_MONITOR_INTERCOM).put("checkState", !isSelected).report();
                ptzButton.setBtnValue(0);
                // Opening intercom resets the PTZ button; closing it stops two-way talk.
                bottomFragment.setIntercomVisible(!isSelected);
                if (!bottomFragment.isIntercomVisible()) {
                    stopTwoWayTalk();
                }
                return true;
            case R.id.monitor_light_scr:
                new EventTracker(EventType.CLICK_MONITOR_LIGHT).put("check_state", !isSelected).put("screen_orientation", landscape).report();
                // The landscape light button opens the light dialog and the manual alarm button
                // starts the timed alarm.
                showSettingDialog();
                return false;
            case R.id.monitor_manual_scr:
                new EventTracker(EventType.CLICK_MONITOR_STOP_ALARM).put("check_state", !isSelected).put("screen_orientation", landscape).report();
                startTimedManualMode();
                return false;
            case R.id.monitor_pip_scr:
                new EventTracker(EventType.CLICK_MONITOR_PIP).put("check_state", !isSelected).put("screen_orientation", landscape).report();
                // With the extra layout visible, this closes pip and resets layoutStep to 0. The
                // cover views are only hidden when extraShown was set, and the two cover flags are
                // swapped.
                if (getViewVisibility(R.id.fl_extra_layout) == View.VISIBLE) {
                    hidePipLayout();
                    layoutStep = 0;
                    if (extraShown) {
                        blankView.setVisibility(View.GONE);
                        closeExtraViewIcon.setVisibility(View.GONE);
                        coverHidden = true;
                        extraShown = false;
                    }
                } else {
                    blankView.setVisibility(View.GONE);
                    closeExtraViewIcon.setVisibility(View.GONE);
                    setViewVisibility(R.id.view_cover, View.GONE);
                    displayController.switchLens(deviceIds[multiWinLayout.getSelectedId()], displayController.getSensor(), 1, -1);
                    enterPipMode();
                }
                return false;
            case R.id.monitor_ptz:
                new EventTracker(EventType.CLICK_MONITOR_PTZ).put("check_state", !isSelected).report();
                intercomButton.setBtnValue(0);
                bottomFragment.showPtzPanel(!isSelected);
                return true;
            case R.id.monitor_type:
            case R.id.monitor_type_scr:
                {
                    new EventTracker(EventType.CLICK_MONITOR_VIDEO_TYPE)
                            .put("screen_orientation", check.getId() == R.id.monitor_type_scr)
                            .put("checkState", !isSelected).report();
                    // In four windows a window already on the sub stream cannot switch to HD.
                    if (!multiWinLayout.isSingleWindow() && channels[multiWinLayout.getSelectedId()].getStreamType() == 1) {
                        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // Switching the stream ends a running montage recording
                    String path = channels[multiWinLayout.getSelectedId()].stopMontage();
                    currentVideoUrl = path;
                    if (path != null) {
                        if (path.endsWith(".mp4")) {
                            showNoticeImage(true, currentVideoUrl, "montage_notice");
                        }
                        ringProgress.stop();
                        montageScrProgress.stop();
                        channels[multiWinLayout.getSelectedId()].setMontaging(false);
                        monitorStatus = 2;
                    }
                    // Multi-lens devices switch asynchronously: streamSwitching is set and the
                    // loading dialog waits for onPlayResult or onBatteryInfo.
                    if (displayController.getLensCount() > 0) {
                        ChannelPlayer player = channels[multiWinLayout.getSelectedId()];
                        boolean scaleTwoLens = SharedPrefs.getInstance(this).getBoolean("SupportScaleTwoLens" + player.getDevId(), false);
                        boolean scaleThreeLens = SharedPrefs.getInstance(this).getBoolean("SupportScaleThreeLens" + player.getDevId(), false);
                        // The lens request asks for the other stream: type 0 asks for 1, any other
                        // type asks for 0. Devices flagged for two- or three-lens scaling go
                        // through switchStream and carry the current seek bar progress.
                        if (player.getStreamType() == 0) {
                            if (!scaleTwoLens && !scaleThreeLens) {
                                displayController.switchLens(deviceIds[multiWinLayout.getSelectedId()], -1, 1, -1);
                            } else {
                                displayController.switchStream(player.getDevId(), 1, scaleSeekBar.getProgress(), -1, 1);
                            }
                        } else if (!scaleTwoLens && !scaleThreeLens) {
                            displayController.switchLens(deviceIds[multiWinLayout.getSelectedId()], -1, 0, -1);
                        } else {
                            displayController.switchStream(player.getDevId(), 0, scaleSeekBar.getProgress(), -1, 1);
                        }
                        streamSwitching = true;
                        getLoadingDialog().show();
                        return true;
                    }
                    return toggleHdStream();
                }
            case R.id.monitor_voice:
            case R.id.monitor_voice_scr:
                new EventTracker(EventType.CLICK_MONITOR_VOICE)
                        .put("screen_orientation", check.getId() == R.id.monitor_voice_scr ? true : fromScreen)
                        .put("checkState", !isSelected).report();
                // The voice buttons go through togglePlayback.
                return togglePlayback();
            default:
                return false;
        }
    }

    @Override
    public void refreshFishEyeFrame() {
        // Nulls are not a MultiLensParam or SDK_FishEyeFrameSW, so onFishEyeFrame takes its last
        // branch and posts a layout refresh.
        onFishEyeFrame(null, null);
    }

    public final void initFishEyeSurface() {
        // The pip frame's own surface for the selected device in mode 1.
        fishEyeController = FishEyeManager.getInstance().createController((ViewGroup) findViewById(R.id.fl_extra_surface));
        fishEyeController.setDevId(deviceIds[multiWinLayout.getSelectedId()]);
        fishEyeController.setMode(1);
        fishEyeController.setFrameListener(new FrameListener() {
            @Override
            public void onFrame(FishEyeSource source, SDK_FishEyeFrame frame) {
                // Frames from source type 1 carry the extra sensor, which the spinner shows; the
                // update is posted to the main looper.
                if (source.getType() == 1) {
                    byte sensorValue = ((MultiLensParam) frame).st_2_sensorExtra;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            extraSensorSpinner.setValue((int) sensorValue);
                        }
                    });
                }
            }
        });
        fishEyeController.setGestureListener(new TouchGestureListener() {
            @Override
            public void onMove(float x, float y) {

            }

            @Override
            public void onScale(boolean zoomIn, boolean thirdPoint) {

            }

            @Override
            public void onTouch(float x, float y, View v, MotionEvent event) {
                // A touch on the pip shows the lens spinner unless the pip was opened by zoom.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!extraShown) {
                        extraSensorSpinner.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The second player is created with the surface.
        initWindowListeners();
    }

    public final void enterFullScreen() {
        // An open two-window layout is set up again before going full screen.
        if (layoutStep == 2) {
            enterTwoWindowMode();
        }
        if (!fullScreen) {
            // The portrait window size is captured only on the first entry, so later calls do not
            // record the full-screen size; screenWidth holds that portrait width from then on.
            focusLevel = multiWinLayout.getHeight();
            screenWidth = multiWinLayout.getWidth();
        }
        fullScreen = true;

        FrameLayout.LayoutParams mLayoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeSwitchView.setLayoutParams(mLayoutParams2);

        transitionHelper.addView(bottomBar, R.anim.bottom_in, R.anim.bottom_out);

        transitionHelper.addView(secondTitleBar, R.anim.top_in, R.anim.top_out);

        transitionHelper.addView(findViewById(R.id.rl_wnd_bottom_layout), R.anim.bottom_in, R.anim.bottom_out);
        transitionHelper.removeView(findViewById(R.id.ll_split_fun));

        findViewById(R.id.ll_function).setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
        tipViewSecond.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);

        // A ball camera's zoom row hides and the left full-screen controls join the animated bars.
        if (ballTelescopicLayout.getVisibility() == View.VISIBLE) {
            transitionHelper.addView(controlsLeftScr, R.anim.push_left_in, R.anim.push_left_out);
            ballTelescopicLayout.setVisibility(View.INVISIBLE);
        }
        transitionHelper.startAutoHide();

        // Mirror the state of the bottom function bar
        btnVoiceScr.setBtnValue(audioButton.getBtnValue());
        // The full-screen buttons take the portrait buttons' values.
        streamTypeScrButton.setBtnValue(streamTypeButton.getBtnValue());

        // The preview must fill the parent before updateExtraLayoutSize runs below.
        previewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        previewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // gsensorScrButton shows the saved g-sensor switch; with it on, every window opens its
        // g-sensor after updateLayout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        gsensorScrButton.setBtnValue(SharedPrefs.getInstance(this).getInt("gsensor_switch", 0));

        updateLayout();
        if (SharedPrefs.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (ChannelPlayer channel : channels) channel.openGSensor();
        }
        // A single-pip window returns to display mode 0 and loses its pip controls in full screen.
        if (SharedPrefs.getInstance(this).getBoolean("is_single_pip" + channels[multiWinLayout.getSelectedId()].getDevId() + channels[multiWinLayout.getSelectedId()].getChannelId(), false)) {
            channels[multiWinLayout.getSelectedId()].setDisplayMode(0);
            pipImage.setVisibility(View.GONE);
            pipScrButton.setVisibility(View.GONE);
            setViewVisibility(R.id.iv_close_pip, View.GONE);
            arcProgress.setVisibility(View.GONE);
        }

        updateExtraLayoutSize();

        bottomFragment.refreshPagerAdapter();
        setViewVisibility(R.id.ll_split_fun, View.INVISIBLE);

        // The horizontal seek bar gives way to the vertical one.
        if (scaleSeekBar.getVisibility() == View.VISIBLE) {
            scaleSeekBar.setVisibility(View.GONE);
            verticalSeekBar.setVisibility(View.VISIBLE);
        }
    }

    public final void addFishEyeSwitchView() {
        FrameLayout.LayoutParams mLayoutParams2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM);
        // The switch view is bound to the selected player and placed at the bottom start of the
        // preview.
        fishEyeSwitchView = new SwitchFishEyeView(getApplication(), channels[multiWinLayout.getSelectedId()]);
        fishEyeSwitchView.setLayoutParams(mLayoutParams2);
        fishEyeContainer.addView(fishEyeSwitchView);
    }

    public final void setupPipGestureListener(ChannelPlayer channel) {
        channel.setGestureListener(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scrolling a single-pip window moves the arc to the new scale, e.g. 0.2 reads
                // 120, and shows it outside full screen unless the close icon is up. A NaN scale
                // resets and hides the arc.
                if (SharedPrefs.getInstance(MonitorActivity.this).getBoolean("is_single_pip" + channel.getDevId() + channel.getChannelId(), false)) {
                    float scale = channel.getScale();
                    if (!Float.isNaN(scale)) {
                        int progress = (int) (scale * 100 + 100);
                        if (progress != arcProgress.getProgress()) {
                            arcProgress.setProgress(progress);
                        }
                        if (!fullScreen
                                && MonitorActivity.this.getViewVisibility(R.id.iv_close_pip) != View.VISIBLE)
                            arcProgress.setVisibility(View.VISIBLE);
                    } else {
                        arcProgress.setProgress(100);
                        arcProgress.setVisibility(View.GONE);
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    @Override
    public void showPopup() {
        // Opens the popup of this screen.
        PopupHelper.with(this).show();
    }

    @Override
    public void onPreviewCheck(String devId, boolean canPreview) {
        // A device that can be previewed restarts the selected window; otherwise the not-preview
        // screen opens with the same extras and this screen closes.
        if (canPreview) {
            channels[multiWinLayout.getSelectedId()].stopPlay();
            channels[multiWinLayout.getSelectedId()].startPlay();
        } else {
            Intent intent = new Intent(this, NotPreviewActivity.class);
            intent.putExtra("devIds", deviceIds);
            intent.putExtra("devTypes", channelIds);
            intent.putExtra("devId", devId);
            DataCenter.getInstance().setCurrentDevId(devId);
            startActivity(intent);
            finish();
        }
    }

    public final void initListeners() {
        // This activity is the listener for most controls; the spinner also takes its touches so
        // onTouch can re-arm firstSelection.
        videoLayout.setOnClickListener(this);
        gsensorScrButton.setOnButtonClick(this);
        if(null != talkScrButton.getLayout()){
            talkScrButton.getLayout().setOnTouchListener(talkTouchListener);
        }
        snapshotButton.setOnButtonClick(this);
        audioButton.setOnButtonClick(this);
        streamTypeButton.setOnButtonClick(this);
        spinnerStream.setOnItemSelectedListener(this);
        spinnerStream.setOnTouchListener(this);
        ringProgress.setOnClickListener(this);
        fullScreenButton.setOnButtonClick(this);
        btnVoiceScr.setOnButtonClick(this);
        streamTypeScrButton.setOnButtonClick(this);
        montageScrProgress.setOnClickListener(this);
        viewButton.setOnButtonClick(this);
        intercomButton.setOnButtonClick(this);
        captureButton.setOnButtonClick(this);
        ptzButton.setOnButtonClick(this);
        captureScrButton.setOnButtonClick(this);
        fullButton.setOnButtonClick(this);
        adaptButton.setOnButtonClick(this);
        adaptSideButton.setOnButtonClick(this);
        splitButton.setOnButtonClick(this);
        fullSideButton.setOnButtonClick(this);
        splitSideButton.setOnButtonClick(this);
        lightScrButton.setOnButtonClick(this);
        manualScrButton.setOnButtonClick(this);
        pipScrButton.setOnButtonClick(this);
        panoramaIcon.setOnClickListener(this);
        panoramaIcon.setOnLongClickListener(this);
        // Picked numbers come back through onNumberPicked.
        numberPickDialog.setOnNumberPickedListener(this);

        btnAction.setOnClickListener(this);
        fishEyeContainer.setOnClickListener(this);
        tipView.setOnClickListener(this);

        tipViewSecond.setOnClickListener(this);

        lightSwitch.setOnCheckedChangeListener(this);

        manualSwitch.setOnCheckedChangeListener(this);

        // 放大按钮
        findViewById(com.cofe.iclear.R.id.ptz_zoom_in).setOnTouchListener(this);
        // 放大按钮（全屏）
        findViewById(com.cofe.iclear.R.id.ptz_zoom_in_full).setOnTouchListener(this);
        // 缩小按钮
        findViewById(com.cofe.iclear.R.id.ptz_zoom_out).setOnTouchListener(this);
        // 缩小按钮（全屏）
        findViewById(com.cofe.iclear.R.id.ptz_zoom_out_full).setOnTouchListener(this);

        // 焦距后调
        findViewById(com.cofe.iclear.R.id.ptz_focus_far).setOnTouchListener(this);
        // 焦距后调(全屏)
        findViewById(com.cofe.iclear.R.id.ptz_focus_far_full).setOnTouchListener(this);
        // 焦距前调
        findViewById(com.cofe.iclear.R.id.ptz_focus_near).setOnTouchListener(this);
        // 焦距前调(全屏)
        findViewById(com.cofe.iclear.R.id.ptz_focus_near_full).setOnTouchListener(this);

        // 监听布局变化
        streamTypeButton.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Points the tip's triangle at the horizontal middle of the stream
                                // button, in window coordinates, after each layout pass.
                                int[] gp = new int[2];
                                streamTypeButton.getLocationInWindow(gp);
                                int w = streamTypeButton.getWidth();
                                tipView
                                        .setTriangleTopPositionInWindow(gp[0] + w / 2,
                                                gp[1]);
                            }
                        });

        // 监听布局变化
        streamTypeScrButton.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                // The full-screen tip is placed only while its button is visible.
                                if (streamTypeScrButton.getVisibility() == View.VISIBLE) {
                                    int[] gp = new int[2];
                                    streamTypeScrButton.getLocationInWindow(gp);
                                    int w = streamTypeScrButton.getWidth();
                                    tipViewSecond.setTriangleTopPositionInWindow(
                                            gp[0] + w / 2, gp[1]);
                                }
                            }
                        });

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Coming from the AP search or the not-preview screen, back first opens the main
                // screen on tab 1.
                if (org.apache.commons.lang3.StringUtils.contains(
                        SearchDevApActivity.class.getSimpleName(),
                        fromActivity)
                        || org.apache.commons.lang3.StringUtils.contains(
                        NotPreviewActivity.class.getSimpleName(),
                        fromActivity)) {
                    DataCenter.getInstance().setMainTabIndex(1);
                    startActivity(new Intent(MonitorActivity.this, MainActivity.class));
                }
                finish();
            }
        });

        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {

            @Override
            public void onRightClick() {
                new EventTracker(EventType.CLICK_MONITOR_SETTING)
                        .put("screen_orientation", false).report();
                DataCenter.getInstance().setCurrentDevId(
                        deviceIds[multiWinLayout.getSelectedId()]);
                // IDR devices open door lock settings or IDR settings by the first wake helper's
                // id; other devices open the WBS or general device settings.
                if (!StringUtils.isStringNULL(DataCenter.getInstance().getCurrentDevId())) if (AlarmRecordUtil.isIdrDevice(channelIds[multiWinLayout.getSelectedId()])) {
                    if (AlarmRecordUtil.isDoorLock(channelIds[multiWinLayout.getSelectedId()])) {
                        if (playerViews != null
                                && playerViews.length > 0
                                && playerViews[0] != null){
                            DoorLockMainSetActivity.launch(MonitorActivity.this,
                                playerViews[0].getDevId(), false);}
                    } else {
                        if (playerViews != null && playerViews.length > 0
                                && playerViews[0] != null)
                            IDRMainSetActivity.launch(MonitorActivity.this, playerViews[0]
                                    .getDevId(), false);
                    }
                } else {
                    String dev = deviceIds[multiWinLayout
                            .getSelectedId()];
                    if ((CloudDeviceManager.getInstance()).isWbsDevice(
                            MonitorActivity.this, dev)) {
                        startActivity(new Intent(MonitorActivity.this,
                                WbsDevSettingActivity.class));
                    } else {
                        startActivity(new Intent(MonitorActivity.this,
                                DevSettingActivity.class));
                    }

                }
            }
        });

        secondTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                int mOrientation = getResources().getConfiguration().orientation;
                // Orientation 2 is landscape; the left click then returns to portrait.
                if (mOrientation == 2) {
                    // landspace
                    orientationHelper.setPortrait(MonitorActivity.this,
                            true);
                }
            }
        });


        // 全屏标题栏设置按钮
        settingsIcon = findViewById(com.cofe.iclear.R.id.iv_monitor_title_bar_set);
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the portrait entry, this one has no door lock branch.
                new EventTracker(EventType.CLICK_MONITOR_SETTING)
                        .put("screen_orientation", true).report();
                registerWindowListeners();
                DataCenter.getInstance().setCurrentDevId(
                        deviceIds[multiWinLayout.getSelectedId()]);
                if (AlarmRecordUtil.isIdrDevice(channelIds[multiWinLayout.getSelectedId()])) {
                    if (playerViews != null
                            && playerViews.length > 0
                            && playerViews[0] != null) {
                        IDRMainSetActivity.launch(MonitorActivity.this, playerViews[0]
                                .getDevId(), false);
                    }
                } else {
                    String dev = deviceIds[multiWinLayout
                            .getSelectedId()];
                    if ((CloudDeviceManager.getInstance()).isWbsDevice(
                            MonitorActivity.this, dev)) {
                        startActivity(new Intent(MonitorActivity.this,
                                WbsDevSettingActivity.class));
                    } else {
                        startActivity(new Intent(MonitorActivity.this,
                                DevSettingActivity.class));
                    }

                }
            }
        });

        titleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                registerWindowListeners();
                // Flips the saved display mode between 0 and 1 and updates the label and adapt
                // buttons to match.
                int displayMode = 0;
                int mode = SharedPrefs.getInstance(MonitorActivity.this).getInt(
                        "full_screen_display_mode", 1);
                if (mode == 0) {
                    titleText.setText(FunSDK
                            .TS("TR_Adaptation_Display"));
                    displayMode = 1;
                    adaptButton.setBtnValue(1);
                    adaptSideButton.setBtnValue(1);
                } else {
                    titleText.setText(FunSDK
                            .TS("TR_Full_Screen_Display"));
                    displayMode = 0;
                    adaptButton.setBtnValue(0);
                    adaptSideButton.setBtnValue(0);
                }
                SharedPrefs.getInstance(MonitorActivity.this).putInt(
                        "full_screen_display_mode", displayMode);
                boolean isVertLens = SharedPrefs.getInstance(MonitorActivity.this)
                        .getBoolean("MultiLensTwoSensor"
                                        + channels[multiWinLayout
                                        .getSelectedId()].getDevId(),
                                false)
                        || SharedPrefs.getInstance(MonitorActivity.this)
                        .getBoolean("MultiLensTwoSensor"
                                        + channels[multiWinLayout
                                        .getSelectedId()].getDevId(),
                                false);
                // The selected window's scale resets unless a seek bar shows for a two-sensor
                // device.
                if (scaleSeekBar.getVisibility() == View.VISIBLE || verticalSeekBar.getVisibility() == View.VISIBLE) {
                    if (!isVertLens) {
                        channels[multiWinLayout
                                .getSelectedId()].setScale(0.0f);
                    }
                } else {
                    channels[multiWinLayout
                            .getSelectedId()].setScale(0.0f);
                }
                updateLayout();

            }
        });

        // 添加ringprogress拍照进度监听
        ringProgress.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdate() {
                // Each ring update passes the ring's cut times to the selected window.
                channels[multiWinLayout
                        .getSelectedId()].setCutTimes(ringProgress
                        .getCutTimes());
            }
        });

    }

    public final void showSettingDialog() {
        // Builds a borderless dialog whose whole window content is the selected window's light
        // controls.
        LinearLayout container = new LinearLayout(this);
        if (channels[multiWinLayout.getSelectedId()].getExtraFunction() != null) {
            channels[multiWinLayout.getSelectedId()].getExtraFunction().setEventListener(this);
            channels[multiWinLayout.getSelectedId()].getExtraFunction().setStateListener(this);
            channels[multiWinLayout.getSelectedId()].getExtraFunction().show(container, null);
            channels[multiWinLayout.getSelectedId()].getExtraFunction().refresh(true);
        }

        // 对话框高度不超过屏幕高度的70%
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The container is capped at 70% of the screen height: a 2340 px screen allows
                // 1638 px.
                int height = container.getHeight();
                float mainDialogMax = TimeUtils2.getScreenHeight(MonitorActivity.this) * 0.7f;
                if (height >= mainDialogMax) {
                    container.getLayoutParams().height = (int) mainDialogMax;
                }
            }
        });
        alertDialog = new AlertDialog.Builder(this)
                .create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(container.getChildCount() > 0){
                    container.removeAllViews();
                }
                // Closing the dialog unchecks mute and resets the setting button to 0; showing it
                // sets lightScrButton to 1.
                lightSwitch.setChecked(false);
                lightScrButton.setBtnValue(0);
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        // setContentView must come after show, once the dialog window exists, so it replaces the
        // whole window layout.
        alertDialog.show();
        // 关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
        Window window = alertDialog.getWindow();
        window.setContentView(container);
        window.setBackgroundDrawableResource(com.cofe.iclear.R.color.transparent);
        lightScrButton.setBtnValue(1);

    }

    @Override
    public void onPtzZoomChanged(int value, boolean zoomIn) {
        // Value 8 drives zoom out and 9 zoom in; zoomIn is passed as the stop flag of that action.
        if (value == 8) {
            channels[multiWinLayout.getSelectedId()].getPtzControl().setZoomOut(zoomIn);
        } else if (value == 9) {
            channels[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(zoomIn);
        }
    }

    /**
     * 显示云台方向箭头动画
     *
     * @param type 0:下 1:右 2:上 3:左
     */
    @Override
    public void showPtzArrow(int type) {
        // Arrows show only with one window on a device whose PTZ rules are supported; in the
        // two-window layout the arrow2 views are used.
        if (viewMode != 1 || !PlaybackRules.isSupported(DataCenter.getInstance().getCurrentDevId(),
                DataCenter.getInstance().getCurrentChannel())) {
            return;
        }
        switch (type) {
            case 0:
                if (extraLayout.getVisibility() == View.VISIBLE) {
                    findViewById(com.cofe.iclear.R.id.ptz_down_arrow2)
                            .setVisibility(View.VISIBLE);
                    findViewById(com.cofe.iclear.R.id.ptz_down_arrow2)
                            .setAnimation(
                                    createBlinkAnimation(findViewById(
                                            com.cofe.iclear.R.id.ptz_down_arrow2)));
                } else {
                    ivArrowDown.setVisibility(View.VISIBLE);
                    ivArrowDown.startAnimation(createBlinkAnimation(ivArrowDown));
                }
                break;
            case 1:
                if (extraLayout.getVisibility() == View.VISIBLE) {
                    findViewById(com.cofe.iclear.R.id.ptz_right_arrow2)
                            .setVisibility(View.VISIBLE);
                    findViewById(com.cofe.iclear.R.id.ptz_right_arrow2)
                            .setAnimation(
                                    createBlinkAnimation(findViewById(
                                            com.cofe.iclear.R.id.ptz_right_arrow2)));
                } else {
                    ivArrowRight.setVisibility(View.VISIBLE);
                    ivArrowRight.startAnimation(createBlinkAnimation(ivArrowRight));
                }
                break;
            case 2:
                if (extraLayout.getVisibility() == View.VISIBLE) {
                    findViewById(com.cofe.iclear.R.id.ptz_up_arrow2)
                            .setVisibility(View.VISIBLE);
                    findViewById(com.cofe.iclear.R.id.ptz_up_arrow2).setAnimation(
                            createBlinkAnimation(findViewById(com.cofe.iclear.R.id.ptz_up_arrow2)));
                } else {
                    ivArrowUp.setVisibility(View.VISIBLE);
                    ivArrowUp.startAnimation(createBlinkAnimation(ivArrowUp));
                }
                break;
            case 3:
                if (extraLayout.getVisibility() == View.VISIBLE) {
                    findViewById(com.cofe.iclear.R.id.ptz_left_arrow2)
                            .setVisibility(View.VISIBLE);
                    findViewById(com.cofe.iclear.R.id.ptz_left_arrow2).setAnimation(
                            createBlinkAnimation(findViewById(com.cofe.iclear.R.id.ptz_left_arrow2)));
                } else {
                    ivArrowLeft.setVisibility(View.VISIBLE);
                    ivArrowLeft.startAnimation(createBlinkAnimation(ivArrowLeft));
                }
                break;
            default:
                break;
        }
    }

    // 根据全屏状态和显示模式调整底部布局的大小和位置
    public final void updateVideoLayout() {
        int mode = channels[multiWinLayout.getSelectedId()].getDisplayMode();

        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomBarLayout
                .getLayoutParams();
        // Full screen with display mode 0 uses a right-aligned 16:9 box half the screen wide: 1920
        // gives 960 × 540.
        if (fullScreen) {
            bottomParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (mode == 0) {
                bottomParams.width = TimeUtils2.getScreenWidth(this) / 2;
                bottomParams.height = bottomParams.width * 9 / 16;
                bottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                bottomParams.width = TimeUtils2.getScreenWidth(this);
                bottomParams.height = TimeUtils2.getScreenHeight(this);
                bottomParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        } else {
            // Portrait spans screenWidth by half the screen height at the bottom.
            bottomParams.width = screenWidth;
            bottomParams.height = screenHeight / 2;
            bottomParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        bottomBarLayout.setLayoutParams(bottomParams);
    }

    /**
     * This hides the notice frame and is posted with a delay by showNoticeImage.
     */
    public Runnable hideControlTask = new Runnable() {
        @Override
        public void run() {
            setViewVisibility(com.cofe.iclear.R.id.fl_show_notice_img, View.GONE);
            noticeLayout.setVisibility(View.GONE);
        }
    };

    public final void initWindowListeners() {
        (currentChannel = new ChannelPlayer(this, 1, deviceIds[multiWinLayout.getSelectedId()], channelIds[multiWinLayout.getSelectedId()], 0)).setWindowInfo(0, 1);
        currentChannel.setOnPlayStateListener(this);

        currentChannel.setOnMessageListener(content -> showPipGuide(content));

        secondMultiWndLayout.setViewCount(1);
        secondMultiWndLayout.setPlayers(currentChannel);
        secondMultiWndLayout.setOnMultiWndListener(new MultiWinLayout.OnMultiWndListener() {

            @Override
            public boolean onWindowTouch(View v, MotionEvent event, boolean selected) {
                return false;
            }

            @Override
            public void onWindowTouchUp(View v, MotionEvent event) {

            }

            @Override
            public void onWindowLongPress(int winID) {

            }

            @Override
            public void onWindowSelected(int winID, boolean selected) {
                // Selecting the second window refreshes it.
                currentChannel.refresh();
            }

            @Override
            public boolean onWindowDoubleTap(int id, boolean isMainStream) {
                return false;
            }

            @Override
            public boolean onWindowClick(int id, View view) {
                // Clicking the second window toggles the control bars as the main window does.
                if (transitionHelper.isShowing()) {
                    transitionHelper.hide();
                } else {
                    transitionHelper.show();
                }
                return false;
            }

            @Override
            public boolean onWindowScale(int id, float scale) {
                return false;
            }
        });

        // Tap positions on the second window go to locatePtz.
        secondMultiWndLayout.setOnClickPosListener((xOffset2, yOffset2) -> locatePtz(xOffset2, yOffset2));
    }

    public final void updateTalkButtons() {
        // Without intercom permission only talk is disabled; with it the light controls show
        // unchecked and talk is enabled.
        if (!DataCenter.getInstance().hasIntercomPermission(deviceIds[multiWinLayout.getSelectedId()])) {
            bottomFragment.setTalkEnabled(false);
        } else {
            if (lightSwitch.getVisibility() != View.VISIBLE) {
                lightSwitch.setVisibility(View.VISIBLE);
            }
            lightSwitch.setChecked(false);
            bottomFragment.setTalkEnabled(true);
            if (lightScrButton.getVisibility() != View.VISIBLE) {
                lightScrButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public final boolean toggleHdStream() {
        // Flips the selected window between main (0) and sub (1) streams and restarts it. In four
        // windows a window on the sub stream cannot switch to HD.
        if (StringUtils.isStringNULL(deviceIds[multiWinLayout.getSelectedId()])) {
            return false;
        }
        if (!multiWinLayout.isSingleWindow() && channels[multiWinLayout.getSelectedId()].getStreamType() == 1) {
            Toast.makeText(MonitorActivity.this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (channels[multiWinLayout.getSelectedId()].getStreamType() == 1) {
                channels[multiWinLayout.getSelectedId()].setAutoSwitch(false);
                channels[multiWinLayout.getSelectedId()].setStreamType(0);
            } else {
                channels[multiWinLayout.getSelectedId()].setAutoSwitch(false);
                channels[multiWinLayout.getSelectedId()].setStreamType(1);
            }
            channels[multiWinLayout.getSelectedId()].restartPlay();
            if (boolParams == null) {
                boolParams = new HashMap<>();
            }

            // Every window's current stream is recorded, so updateChannelButtons keeps these
            // choices from now on.
            for (ChannelPlayer player : channels) {
                boolParams.put(player.getDevId(), player.getStreamType() == 0);
            }

            // In one window the pip buttons hide after a switch unless the window is a single pip.
            if ((pipImage.getVisibility() == View.VISIBLE || pipScrButton.getVisibility() == View.VISIBLE) && !SharedPrefs.getInstance(this).getBoolean("is_single_pip" + channels[multiWinLayout.getSelectedId()].getDevId() + channels[multiWinLayout.getSelectedId()].getChannelId(), false)) {
                if (multiWinLayout.isSingleWindow()) {
                    pipImage.setVisibility(View.GONE);
                    pipScrButton.setVisibility(View.GONE);
                }
            }
            return true;
        }
    }

    public final void initPlayers(int index) {
        // An index outside deviceIds falls back to 0.
        if (index < 0 || index > deviceIds.length - 1) {
            index = 0;
        }
        // Arrays are sized from viewMode, so one window gives one slot and four windows four.
        int count = viewMode;
        channels = new ChannelPlayer[count];
        playerViews = new DeviceWakeHelper[count];
        String[] devIds = new String[count];
        for (int i = 0; i < viewMode && i < deviceIds.length; i++) {
            // A single window always plays the selected device
            boolean single = viewMode == 1;
            // With reviewHandles the player gets the handle of the same index.
            if (reviewHandles != null) {
                channels[i] = new ChannelPlayer(this, 1, single ? deviceIds[index] : deviceIds[i], single ? channelIds[index] : channelIds[i], i,
                        single ? reviewHandles[index] : reviewHandles[i]);
            } else {
                channels[i] = new ChannelPlayer(this, 1, single ? deviceIds[index] : deviceIds[i], single ? channelIds[index] : channelIds[i], i);
            }
            channels[i].setOnPlayInfoListener(this);
            channels[i].setOnMessageListener(this);
            channels[i].setOnPlayStateListener(this);
            channels[i].setOnRecordListener(this);
            channels[i].setOnCaptureListener(this);
            channels[i].setOnSensorInfoListener(this);
            channels[i].setOnVideoSizeListener(this);
            channels[i].setWindowCallback(new WindowCallback(this, i));
            channels[i].setOnTalkListener(new TalkManager.OnTalkListener() {
                @Override
                public void onResult(int result) {
                    // Result 17 answers the talk request with success and 18 with failure, as the
                    // toasts show.
                    if (result == 17) {
                        // For devices that need wake-up, the stream restarts after 60 s of talk
                        // with a power consumption notice; each new result replaces the pending
                        // restart.
                        if (AlarmRecordUtil.needsWakeUp(channelIds[0])) {
                            delayHandler.removeCallbacksAndMessages(null);
                            delayHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (channels[multiWinLayout
                                            .getSelectedId()].restartPlay()) {
                                        Toast.makeText(MonitorActivity.this.getApplicationContext(),
                                                FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, 60000L);
                        }
                        AppLogger.d(TAG, "\u5bf9\u8bb2\u521b\u5efa\u8fde\u63a5\u6210\u529f");
                        Toast toast = Toast.makeText(MonitorActivity.this.getApplication(),
                                FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
                        toast.setMargin(0.0F, 0.15F);
                        // The 0.15 vertical margin lifts the toast by 15% of the container height.
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    } else if (result == 18) {
                        AppLogger.d(TAG, "\u5bf9\u8bb2\u521b\u5efa\u8fde\u63a5\u5931\u8d25");
                        Toast toast = Toast.makeText(MonitorActivity.this.getApplication(),
                                FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
                        toast.setMargin(0.0F, 0.15F);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                        channels[multiWinLayout
                                .getSelectedId()].stopTalk();
                        bottomFragment.resetTalkButton();
                        channels[multiWinLayout
                                .getSelectedId()].setTalking(false);
                        // A failed talk on a wake-up device also drops the pending restart and
                        // resets both talk buttons.
                        if (AlarmRecordUtil.needsWakeUp(channelIds[0])) {
                            delayHandler.removeCallbacksAndMessages(null);
                            talkButtonLand.setBtnValue(0);
                            talkButton.setBtnValue(0);
                            bottomFragment.resetTalkButton();
                            channels[multiWinLayout
                                    .getSelectedId()].setTalking(false);
                            channels[multiWinLayout
                                    .getSelectedId()].setTalking(false);
                        }
                    }
                }

                @Override
                public void onStateChanged(int type, int state) {
                    // Type 1 with state 17 marks the selected window as talking.
                    if (type == 1 && state == 17) {
                        channels[multiWinLayout
                                .getSelectedId()].setTalking(true);
                    }
                }

                @Override
                public void onClose(int result) {
                }
            });
            playerViews[i] = new DeviceWakeHelper(this, channelIds[i], deviceIds[i]);
            playerViews[i].init();
            devIds[i] = deviceIds[i];
        }
        // DevManager gets the ids of the windows just built.
        DevManager.setDevIds(devIds);
        multiWinLayout.setPlayers(channels);
        // select runs before the listener is set.
        multiWinLayout.select(index);
        multiWinLayout.setOnMultiWndListener(this);
        multiWinLayout.setOnClickPosListener(new MultiWinLayout.OnClickPosListener() {
            @Override
            public void onClickPos(float x, float y) {
                // Taps on the main window become PTZ locate commands only with one window, a
                // device that supports locate, no two-window layout and play type 0. Devices
                // without lens scaling, or with gun-ball locate, take the gun-ball mapping; the
                // others take the picture-based mapping below.
                if (multiWinLayout.isSingleWindow() && channels != null) {
                    ChannelPlayer player = channels[multiWinLayout
                            .getSelectedId()];
                    if (player != null && DataCenter.getInstance().isSupportPtzLocate(player.getDevId())
                            && extraLayout.getVisibility() != View.VISIBLE
                            && player.getPlayType() == 0) {
                        boolean supportTwoLens = SharedPrefs.getInstance(MonitorActivity.this).getBoolean("SupportScaleTwoLens" + player.getDevId(), false);
                        boolean supportThreeLens = SharedPrefs.getInstance(MonitorActivity.this).getBoolean("SupportScaleThreeLens" + player.getDevId(), false);
                        // Tap positions are mapped to the device's PTZ locate range of -4096..4096
                        if (!supportTwoLens && !supportThreeLens || displayController == null
                                || FunSDK.GetDevAbility(player.getDevId(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                            if (FunSDK.GetDevAbility(player.getDevId(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                                int xOffset;
                                int yOffset;
                                // In full screen only display mode 0 maps: the picture is a 16:9
                                // half-height band, and x is doubled so only the left half of the
                                // width lands in range. On 1920 × 1080, viewHeight is 540,
                                // starting 270 px down.
                                if (fullScreen) {
                                    if (player.getDisplayMode() != 0) {
                                        return;
                                    }
                                    int viewHeight = multiWinLayout.getWidth() * 9 / 16 / 2;
                                    float top = y - (multiWinLayout.getHeight() - viewHeight) / 2;
                                    if (!(top >= 0.0F)) {
                                        return;
                                    }
                                    xOffset = (int) (x * 8192.0F * 2.0F
                                            / multiWinLayout.getWidth() - 4096.0F);
                                    yOffset = (int) (top * 8192.0F / viewHeight - 4096.0F);
                                } else {
                                    // In portrait only the top half of the window maps: on 810 px,
                                    // y 202 gives about 0, and taps below 405 land out of range
                                    // and are dropped.
                                    xOffset = (int) (x * 8192.0F / multiWinLayout.getWidth()
                                            - 4096.0F);
                                    yOffset = (int) (y * 8192.0F
                                            / (multiWinLayout.getHeight() / 2) - 4096.0F);
                                }
                                int invertedY = -yOffset;
                                if (xOffset >= -4096 && xOffset <= 4096 && invertedY >= -4096 && invertedY <= 4096) {
                                    JSONObject object = new JSONObject();
                                    object.put("Name", "OPPtzLocate");
                                    JSONObject offsets = new JSONObject();
                                    offsets.put("xoffset", Integer.valueOf(xOffset));
                                    offsets.put("yoffset", Integer.valueOf(invertedY));
                                    JSONArray array = new JSONArray();
                                    array.add(offsets);
                                    object.put("OPPtzLocate", array);
                                    AppLogger.d("jdoe", "json:" + object.toString());
                                    FunSDK.DevCmdGeneral(MonitorActivity.this.getUserId(), player.getDevId(), 3032, "OPPtzLocate", 0,
                                            8000, object.toString().getBytes(), -1, 0);
                                }
                            }
                        } else {
                            int xOffset;
                            float scaledY;
                            int height;
                            int yOffset;
                            // Display mode 0 stretches the picture over the window, so the whole
                            // window maps to the range.
                            if (SharedPrefs.getInstance(MonitorActivity.this).getInt("full_screen_display_mode", 1) == 0) {
                                xOffset = (int) (x * 8192.0F / multiWinLayout.getWidth() - 4096.0F);
                                scaledY = y * 8192.0F;
                                height = multiWinLayout.getHeight();
                                yOffset = -(int) (scaledY / height - 4096.0F);
                            } else if (!fullScreen
                                    || !(multiWinLayout.getHeight()
                                    < multiWinLayout.getWidth() / player.getRatio())) {
                                // Outside full screen, or when the window is at least as tall as
                                // the picture, the picture fills the width and is centred
                                // vertically: 1080 wide at 16:9 gives 607 px starting 101 px down
                                // in an 810 px window. Taps above it return; taps below it land
                                // out of range.
                                int videoHeight = (int) (multiWinLayout.getWidth() / player.getRatio());
                                float top = y - (multiWinLayout.getHeight() - videoHeight) / 2;
                                if (!(top >= 0.0F)) {
                                    return;
                                }
                                xOffset = (int) (x * 8192.0F / multiWinLayout.getWidth() - 4096.0F);
                                yOffset = -(int) (top * 8192.0F / videoHeight - 4096.0F);
                            } else {
                                // A full-screen window wider than the picture centres it
                                // horizontally: 2340 × 1080 at 16:9 gives a 1920 px picture
                                // starting 210 px in.
                                int videoWidth = (int) (multiWinLayout.getHeight() * player.getRatio());
                                float left = x - (multiWinLayout.getWidth() - videoWidth) / 2;
                                if (!(left >= 0.0F)) {
                                    return;
                                }
                                xOffset = (int) (left * 8192.0F / videoWidth - 4096.0F);
                                scaledY = y * 8192.0F;
                                height = multiWinLayout.getHeight();
                                yOffset = -(int) (scaledY / height - 4096.0F);
                            }
                            Log.e("jdoe",
                                    "width:" + multiWinLayout.getWidth() + " height:"
                                    + multiWinLayout.getHeight() + " xOffset:" + xOffset
                                    + " yOffset:" + yOffset + " zoomScale:"
                                    + (displayController.getZoomScale() + 1.0F));
                            if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
                                JSONObject object = new JSONObject();
                                object.put("Name", "OPPtzLocate");
                                JSONObject offsets = new JSONObject();
                                offsets.put("xoffset", Integer.valueOf(xOffset));
                                offsets.put("yoffset", Integer.valueOf(yOffset));
                                // Only this mapping sends the controller's zoom scale with the
                                // offsets.
                                offsets.put("zoomScale", Float.valueOf(displayController.getZoomScale()));
                                JSONArray array = new JSONArray();
                                array.add(offsets);
                                object.put("OPPtzLocate", array);
                                AppLogger.d("jdoe", "json:" + object.toString());
                                FunSDK.DevCmdGeneral(MonitorActivity.this.getUserId(), player.getDevId(), 3032, "OPPtzLocate", 0, 8000,
                                        object.toString().getBytes(), -1, 0);
                            }
                        }
                    }
                }
            }
        });
        refreshPlayerView();
    }

    public final void showNoticeImage(boolean isVideo, String path, String extra) {
        // A path shows the image, the play icon for videos and starts the upload; a null path
        // shows only the frame.
        if (path != null) {
            setViewVisibility(com.cofe.iclear.R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(com.cofe.iclear.R.id.iv_show_play_btn, isVideo ? View.VISIBLE : View.GONE);
            ImageLoader.loadImage(this, noticeImage, path);
            UploadManager.Companion.uploadMedia(this, isVideo, new File(path));
        } else {
            setViewVisibility(com.cofe.iclear.R.id.fl_show_notice_img, View.VISIBLE);
        }
        // The message tells whether the path is already synced to the cloud.
        noticeMessageText.setText(FunSDK.TS(CloudMemberData.isSynced(path) ? "TR_CLOUD_Is_Synchronized_Cloud"
                : "TR_CLOUD_Not_Synchronized_Cloud"));
        LinearLayout layout = this.noticeLayout;
        layout.getVisibility();
        layout.setVisibility(View.VISIBLE);
        // The hide task is re-posted, so the notice stays 5 s after the latest call.
        mainHandler.removeCallbacks(hideControlTask);
        mainHandler.postDelayed(hideControlTask, 5000L);
    }

    @Override
    public boolean isSingleWindowMode() {
        return multiWinLayout != null && multiWinLayout.isSingleWindow();
    }

    @Override
    public void resetPanorama() {
        panoramaView.setMode(0);
    }

    @Override
    public void onSensorInfo(String str, int supportLens, SensorInfoBean sensorInfoBean) {
        if (sensorInfoBean == null) {
            return;
        }

        // The bar gets one step less than the maximum times, so max 8 gives 7 steps; without a
        // maximum, two lenses give 7 and three give 19.
        if (sensorInfoBean.getMaxTimes() > 0) {
            if (this.scaleSeekBar.getSubCount() != sensorInfoBean.getMaxTimes() - 1) {
                this.scaleSeekBar.setSubCount(sensorInfoBean.getMaxTimes() - 1);
            }
            if (this.verticalSeekBar.getSubCount() != sensorInfoBean.getMaxTimes() - 1) {
                this.verticalSeekBar.setSubCount(sensorInfoBean.getMaxTimes() - 1);
            }
        } else if (displayController.getLensCount() == 2) {
            if (this.scaleSeekBar.getSubCount() != 7) {
                this.scaleSeekBar.setSubCount(7);
            }
            if (this.verticalSeekBar.getSubCount() != 7) {
                this.verticalSeekBar.setSubCount(7);
            }
        } else if (displayController.getLensCount() == 3) {
            if (this.scaleSeekBar.getSubCount() != 19) {
                this.scaleSeekBar.setSubCount(19);
            }

            if (this.verticalSeekBar.getSubCount() != 19) {
                this.verticalSeekBar.setSubCount(19);
            }
        }

        // Fewer than 7 steps use 10 small steps each, otherwise 5, and the zoom step follows the
        // horizontal bar.
        if (this.scaleSeekBar.getSubCount() < 7) {
            this.scaleSeekBar.setSmallSubCount(10);
            displayController.setZoomStep(10);
        } else {
            this.scaleSeekBar.setSmallSubCount(5);
            displayController.setZoomStep(5);
        }

        if (this.verticalSeekBar.getSubCount() < 7) {
            this.verticalSeekBar.setSmallSubCount(10);
        } else {
            this.verticalSeekBar.setSmallSubCount(5);
        }

        // The maximum is saved per device as steps plus one, e.g. 8, for updateSensorViews to use
        // before the next info arrives.
        SharedPrefs.getInstance(this).putInt("sensor_max_time" + str, this.scaleSeekBar.getSubCount() + 1);

        Integer integer = this.deviceIndexMap.get(str);

        if (integer == null) {
            integer = 0;
        }

        if (integer > 0 && integer < this.channels.length) {
            boolean supportScaleTwoLens = SharedPrefs.getInstance(this).getBoolean("SupportScaleTwoLens" + str, false);
            boolean supportScaleThreeLens = SharedPrefs.getInstance(this).getBoolean("SupportScaleThreeLens" + str, false);
            // Scale-lens devices take the sensor from the window's stream: main sensor for 0,
            // extra sensor for 1, otherwise 0. On the first check a device zooming on the other
            // stream is switched in two-window mode.
            if (supportScaleTwoLens || supportScaleThreeLens) {
                if (channels[integer].getStreamType() == 0) {
                    supportLens = sensorInfoBean.getSensorMain();
                } else {
                    if (channels[integer].getStreamType() == 1) {
                        supportLens = sensorInfoBean.getSensorExtra();
                    } else {
                        supportLens = 0;
                    }
                }
                displayController.setSensor(supportLens);
                if (firstSensorCheck && channels[integer].getStreamType() != sensorInfoBean.getScaleStream()) {
                    displayController.switchStream(str, channels[integer].getStreamType(), displayController.getSensor(), -1, 2);
                    firstSensorCheck = false;
                }
            }
        }
        updateZoom(str);
    }

    @Override
    public void onDeviceStatusChanged(String deviceId, boolean isOnline, int windowIndex) {
        for (ChannelPlayer channel : channels) {
            // Windows match when their id contains deviceId.
            if (channel != null && org.apache.commons.lang3.StringUtils.contains(channel.getDevId(), deviceId)) {
                if (isOnline) {
                    startChannelAnimation(windowIndex, channel);
                } else {
                    // An offline device with the WiFi signal ability is asked for its route info;
                    // the answer sets the WiFi icon in OnFunSDKResult.
                    if (FunSDK.GetDevAbility(deviceId, "NetServerFunction/WifiRouteSignalLevel") > 0) {
                        FunSDK.DevCmdGeneral(getUserId(), deviceId, 1020, "WifiRouteInfo", -1,
                                8000, null, 0, channel.getWndIndex());
                    }
                }
            }
        }
    }

    public final boolean togglePlayback() {
        // Needs a playing window. During two-way talk the window is only enabled or disabled;
        // otherwise a blocked window shows a toast, and disabling also releases it.
        if (StringUtils.isStringNULL(deviceIds[multiWinLayout.getSelectedId()])) {
            return false;
        }
        if (channels[multiWinLayout.getSelectedId()].getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (isTwoWayTalking()) {
            if (channels[multiWinLayout.getSelectedId()].isEnabled()) {
                channels[multiWinLayout.getSelectedId()].setEnabled(false);
            } else {
                channels[multiWinLayout.getSelectedId()].setEnabled(true);
            }
        } else {
            if (channels[multiWinLayout.getSelectedId()].isOperationBlocked()) {

                Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
                toast.setMargin(0.0f, 0.15f);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }

            if (channels[multiWinLayout.getSelectedId()].isEnabled()) {
                channels[multiWinLayout.getSelectedId()].setEnabled(false);
                channels[multiWinLayout.getSelectedId()].release();
            } else {
                channels[multiWinLayout.getSelectedId()].setEnabled(true);
            }
        }

        return true;
    }

    public final void enterPipMode() {
        // Opens the pip on devices with extra sensors that are not fish-eye lenses: the stream
        // switches in two-window mode (2), the frame is sized, the stream buttons hide, the
        // spinner shows the current sensor or 0, and layoutStep becomes 1.
        int panoramaMode = displayController.getExtraSensorCount();
        if (panoramaMode > 0 && !isFishEyeLens()) {
            displayController.switchStream(deviceIds[multiWinLayout.getSelectedId()], 0, scaleSeekBar.getProgress(), -1, 2);
            pipImage.setVisibility(View.VISIBLE);
            pipImage.setImageResource(R.drawable.icon_normal_mode);
            linkageLayout.setVisibility(View.GONE);
            setViewVisibility(R.id.fl_extra_layout, View.VISIBLE);
            updateExtraLayoutSize();
            streamTypeButton.setVisibility(View.GONE);
            streamTypeScrButton.setVisibility(View.GONE);
            if (displayController.getSensor() != -1) {
                extraSensorSpinner.setValue(displayController.getSensor());
            } else {
                extraSensorSpinner.setValue(0);
            }
            deviceInfo.refresh();
            deviceInfo.setPipEnabled(true);
            deviceInfo.setExtraEnabled(true);
            pipScrButton.setBtnValue(1);
            layoutStep = 1;
        }
    }

    /**
     * Registers this screen's listeners for the first device, once.
     */
    public final void registerDeviceCallbacks() {
        if (isDeviceReady) {
            return;
        }
        if (!callbacksRegistered) {
            WakeUpChecker.getInstance().addWakeListener(deviceIds[0], this);
            WakeUpChecker.getInstance().addStatusListener(deviceIds[0], this);
            callbacksRegistered = true;
        }
    }

    public final void initViews() {
        titleBar = findViewById(R.id.monitor_title);
        secondTitleBar = findViewById(R.id.monitor_title_scr);
        batteryView = findViewById(R.id.batteryView);
        batteryView.setShowPercent(true);
        chargingIcon = findViewById(R.id.iv_charging);

        transitionHelper = new ControlBarAnimator();

        titleText = findViewById(R.id.tv_monitor_title_bar_scale);
        multiWinLayout = findViewById(R.id.mywndviews);
        // The layout starts with one window; initPlayers fills it later.
        multiWinLayout.setViewCount(1);
        secondMultiWndLayout = findViewById(R.id.mywndviews2);
        extraLayout = findViewById(R.id.rl_mywndviews2);
        audioButton = findViewById(R.id.monitor_voice);
        streamTypeButton = findViewById(R.id.monitor_type);
        spinnerStream = findViewById(R.id.monitor_split);
        ringProgress = findViewById(R.id.monitor_montage);
        fullScreenButton = findViewById(R.id.monitor_scr);
        btnVoiceScr = findViewById(R.id.monitor_voice_scr);
        streamTypeScrButton = findViewById(R.id.monitor_type_scr);
        // The full-screen stream button uses white images.
        streamTypeScrButton.setIsChangeImgWhite(true);
        montageScrProgress = findViewById(R.id.monitor_montage_scr);
        if (AppConfigUtils.hasFeature(this, "USE_WORD_RECORD_ICON")) {
            ringProgress.setImageResource(R.drawable.record_selector_word);
            montageScrProgress.setImageResource(R.drawable.record_selector_word);
        }
        ringProgress.setShowCountText(false);
        montageScrProgress.setShowCountText(false);
        montageScrProgress.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel});
        viewButton = findViewById(R.id.monitor_view);
        snapshotButton = findViewById(R.id.monitor_snapshot);
        talkScrButton = findViewById(R.id.monitor_talk_scr);
        gsensorScrButton = findViewById(R.id.monitor_gsensor_scr);
        noticeLayout = findViewById(R.id.ll_show_notice_message);
        frameOverlay = findViewById(R.id.fl_show_notice_img);
        noticeMessageText = findViewById(R.id.tv_show_notice_message);
        // The notice text sits on black at alpha 76 of 255.
        noticeMessageText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeImage = findViewById(R.id.iv_show_notice_message);
        fishEyeContainer = findViewById(R.id.layout_wnd);
        bottomBar = findViewById(R.id.monitor_controls_layout_scr);
        controlsLeftScr = findViewById(R.id.monitor_controls_left_scr);
        btnAction = findViewById(R.id.low_lux);
        bottomBarLayout = findViewById(R.id.ptz_layout_view);
        ivArrowUp = findViewById(R.id.ptz_up_arrow);
        ivArrowDown = findViewById(R.id.ptz_down_arrow);
        ivArrowRight = findViewById(R.id.ptz_right_arrow);
        ivArrowLeft = findViewById(R.id.ptz_left_arrow);

        showNetSpeed = AppConfigUtils.hasFeature(this, "SHOW_NETWORK_SPEED");
        netSpeedText = findViewById(R.id.show_network_speed);
        netSpeedText.setVisibility(showNetSpeed ? View.VISIBLE : View.GONE);

        sdStatusText = findViewById(R.id.txtSD);
        numberPickDialog = new NumberPickDialog();
        arrowView = findViewById(R.id.arrow_view);
        tipView = findViewById(R.id.tip_view);
        tipViewSecond = findViewById(R.id.tip_view_src);
        tipView.setText(FunSDK.TS("4G_Network_Tips"));
        tipViewSecond.setText(FunSDK.TS("4G_Network_Tips"));
        tipView.setIsTriangleUp(true);
        panoramaIcon = findViewById(R.id.show_panorama);
        LinearLayout panoramaLayout = findViewById(R.id.ll_panorama);
        panoramaView = findViewById(R.id.panoramaView);
        panoramaView.setOnPanormaViewListener(presenter);

        ballTelescopicLayout = findViewById(R.id.ptz_zoom_ll);
        LinearLayout ptzFocusLayout = findViewById(R.id.ptz_focus_ll);
        lightSwitch = findViewById(R.id.light_switch);
        manualSwitch = findViewById(R.id.manual_switch);

        ViewGroup fragmentContainer = findViewById(R.id.fragment_container);

        intercomButton = findViewById(R.id.monitor_intercom);
        captureButton = findViewById(R.id.monitor_capture);
        ptzButton = findViewById(R.id.monitor_ptz);
        captureScrButton = findViewById(R.id.monitor_capture_scr);
        fullButton = findViewById(R.id.bc_monitor_full);
        adaptButton = findViewById(R.id.bc_monitor_view_auto);
        adaptSideButton = findViewById(R.id.bc_monitor_view_auto_src);
        splitButton = findViewById(R.id.bc_monitor_split);
        fullSideButton = findViewById(R.id.bc_monitor_full_src);
        splitSideButton = findViewById(R.id.bc_monitor_split_src);
        lightScrButton = findViewById(R.id.monitor_light_scr);
        manualScrButton = findViewById(R.id.monitor_manual_scr);
        pipScrButton = findViewById(R.id.monitor_pip_scr);
        // The preview starts at screenWidth by screenWidth/aspectRatio: 810 for 1080 at 4:3.
        previewLayoutParams = (RelativeLayout.LayoutParams) fishEyeContainer.getLayoutParams();
        previewLayoutParams.height = (int) ((float) screenWidth / aspectRatio);
        previewLayoutParams.width = screenWidth;

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) extraLayout.getLayoutParams();
        // The second window container is 16:9: 1080 wide gives 607.
        layoutParams1.height = (int) ((float) screenWidth / 1.7777778f);
        layoutParams1.width = screenWidth;


        int displayMode = SharedPrefs.getInstance(this).getInt("full_screen_display_mode", 1);
        if (displayMode == 0) {
            titleText.setText(FunSDK.TS("TR_Full_Screen_Display"));
            adaptButton.setBtnValue(0);
            adaptSideButton.setBtnValue(0);

        } else {
            titleText.setText(FunSDK.TS("TR_Adaptation_Display"));
            adaptButton.setBtnValue(1);
            adaptSideButton.setBtnValue(1);
        }

        // Fish-eye config on the first device's channel 0 hides the adapt buttons.
        boolean isFishEye = hasFishEyeConfig(deviceIds[0], 0);
        if (isFishEye) {
            adaptButton.setVisibility(View.GONE);
            adaptSideButton.setVisibility(View.GONE);
        }
        updateSplitIcons();

        // The stream buttons' icon follows the first device's ability.
        applyAbilityBg(deviceIds[0], 0);

        // The bottom fragment exists before initListeners and initPlayers use it.
        showBottomFragment();

        initExtraViews();
        videoLayout = findViewById(R.id.fl_video_layout);
        talkButton = findViewById(R.id.monitor_talk);
        btnTalk = talkButton;
        talkButtonLand = talkScrButton;
        recordButton = findViewById(R.id.monitor_record);
        extraFuncButton = findViewById(R.id.monitor_extra_func);
    }

    public final void initExtraViews() {
        scaleSeekBar = findViewById(R.id.sb_video_scale);
        verticalSeekBar = findViewById(R.id.sb_video_scale_vertical);

        // Only increases reported by the bar zoom the window. The saved times value is progress
        // divided by the small step count: 15 with 5 gives 3.0.
        scaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onProgressChanged(int progress, boolean isIncrease) {
                if (isIncrease) {
                    SharedPrefs.getInstance(MonitorActivity.this).putFloat("last_change_scale_times" + channels[multiWinLayout.getSelectedId()].getDevId(), progress * (1.0f / scaleSeekBar.getSmallSubCount()));
                    displayController.zoomChannel(channels[multiWinLayout.getSelectedId()], progress, -1, isExtraLayoutShown() ? 2 : 1);
                }
            }
        });

        verticalSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onProgressChanged(int progress, boolean isIncrease) {
                if (isIncrease) {
                    SharedPrefs.getInstance(MonitorActivity.this).putFloat("last_change_scale_times" + channels[multiWinLayout.getSelectedId()].getDevId(), progress * (1.0f / verticalSeekBar.getSmallSubCount()));
                    displayController.zoomChannel(channels[multiWinLayout.getSelectedId()], progress, -1, isExtraLayoutShown() ? 2 : 1);
                }
            }
        });

        pipImage = findViewById(R.id.iv_show_pip);
        pipImage.setOnClickListener(this::onShowPipClick);

        ImageView pipCloseIcon = findViewById(R.id.iv_close_pip);
        pipCloseIcon.setOnClickListener(this::onClosePipClick);

        extraSensorSpinner = findViewById(R.id.sp_select_extra_sensor);
        extraSensorSpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemSelected(int selectedIndex, String label, Integer extraSensor) {
                // -1 is the Close PIP entry; any other value shows that lens in single mode and
                // hides the spinner.
                if (extraSensor == -1) {
                    hidePipLayout();
                    layoutStep = 0;
                } else {
                    displayController.switchLens(deviceIds[multiWinLayout.getSelectedId()], extraSensor, 1, -1);
                    extraSensorSpinner.setVisibility(View.GONE);
                }
            }
        });

        blankView = findViewById(R.id.view_select_area);
        closeExtraViewIcon = findViewById(R.id.iv_close_extra_view);
        closeExtraViewIcon.setOnClickListener(this::onHideExtraClick);

        arcProgress = findViewById(R.id.arc_progress_bar);
        View coverView = findViewById(R.id.view_cover);
        //单击事件
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Taps on the cover map over the whole cover, with zoomScale 0.
                    if (DataCenter.getInstance().isSupportPtzLocate(channels[multiWinLayout.getSelectedId()].getDevId())) {
                        // Map the tap onto the device's -4096..4096 coordinate range (y grows upwards)
                        int xOffset = (int) ((event.getX() * 8192.0f / coverView.getWidth()) - 4096);
                        int yOffset = -(int) ((event.getY() * 8192.0f / coverView.getHeight()) - 4096);
                        Log.e("monitor", "View width:" + coverView.getWidth() + " height:" + coverView.getHeight() + " x:" + event.getX() + " y:" + event.getY() + " xOffset:" + xOffset + " yOffset:" + yOffset);
                        if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
                            //发送云台到固定点指令
                            JSONObject json = new JSONObject();
                            json.put("Name", "OPPtzLocate");

                            com.alibaba.fastjson.JSONObject tmp = new com.alibaba.fastjson.JSONObject();
                            tmp.put("xoffset", xOffset);
                            tmp.put("yoffset", yOffset);
                            tmp.put("zoomScale", 0);
                            com.alibaba.fastjson.JSONArray jr = new com.alibaba.fastjson.JSONArray();
                            jr.add(tmp);

                            json.put("OPPtzLocate", jr);
                            AppLogger.d("monitor", "json:" + json.toString());

                            FunSDK.DevCmdGeneral(getUserId(), channels[multiWinLayout.getSelectedId()].getDevId(), 3032, "OPPtzLocate"
                                    , 0, 8000, json.toString().getBytes(), -1, 0);
                        }
                    }
                }
                return false;
            }
        });

        linkageLayout = findViewById(R.id.ll_select_pip_mode);
        findViewById(R.id.iv_two_wnd).setOnClickListener(this::onSwitchLensViewClick);
        findViewById(R.id.iv_pip).setOnClickListener(this::onExtraLayoutClick);
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseLinkageClick);
    }

    public final void showPtzButton() {
        ptzButton.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the device in ChannelManager and shows the window's stream icon; true only for a
     * channel index from 1 to 3.
     */
    public final boolean bindChannelWindow(String deviceId, ChannelPlayer player) {
        //绑定设备,ChannelManager
        if (channelManager != null) {
            channelManager.bindDevice(deviceId, false);
            int channelIndex = channelManager.getChannelIndex(deviceId);
            startChannelAnimation(channelIndex, player);
            if (channelIndex > 0 && channelIndex < streamIcons.length) {
                return true;
            }
        }
        return false;

    }

    public final void updateSplitIcons() {
        int[] icons;
        // Three layout icons when split mode is available (the third switches to four windows),
        // otherwise two.
        if (isSplitModeAvailable()) {
            icons = new int[]{R.drawable.video_win1_sel, R.drawable.video_win3_sel, R.drawable.video_win4_sel};
            splitButton.setVisibility(View.VISIBLE);
            splitSideButton.setVisibility(View.VISIBLE);
        } else {
            icons = new int[]{R.drawable.video_win1_sel, R.drawable.video_win3_sel};
            splitButton.setVisibility(View.GONE);
            splitSideButton.setVisibility(View.GONE);
        }

        if (deviceConfig == null) {
            deviceConfig = new StreamAdapter(this, icons);
            spinnerStream.setAdapter(deviceConfig);
        } else {
            deviceConfig.update(icons);
        }
    }

    public final void enterTwoWindowMode() {
        // Opens the two-window layout on devices with extra sensors. The main window switches to
        // the main lens in two-window mode, the second player shows lens 0, PTZ and double tap
        // turn off, and the preview becomes two 16:9 windows: 1080 gives 607 × 2 = 1214.
        int cn = displayController.getExtraSensorCount();
        if (cn > 0) {

            displayController.switchStream(deviceIds[multiWinLayout.getSelectedId()],
                    0, scaleSeekBar.getProgress(), -1, 2);
            displayController.switchLens(deviceIds[multiWinLayout.getSelectedId()], 0, 1, -1);
            orientationHelper.setPortrait(this, false);
            pipImage.setVisibility(View.VISIBLE);
            pipImage.setImageResource(R.drawable.icon_normal_mode);
            linkageLayout.setVisibility(View.GONE);
            multiWinLayout.setSupportPTZ(false);
            //2通道时不需要双击
            multiWinLayout.setSupportDoubleClick(false);
            extraLayout.setVisibility(View.VISIBLE);
            initWindowListeners();

            PlayerControl player = channels[multiWinLayout.getSelectedId()];
            // A non-zero channel id is copied to the second player and the main player stops
            // playing.
            if (player != null && player.getChannelId() != 0) {
                currentChannel.setChannelId(player.getChannelId());
                player.setPlaying(false);
                transitionHelper.show(player.getView());
            }
            currentChannel.resetView();

            channels[multiWinLayout.getSelectedId()].setSizeWithRatio(16f / 9, 1, TimeUtils2.getScreenWidth(this), TimeUtils2.getScreenHeight(this));
            previewLayoutParams.height = (int) (screenWidth / (16f / 9)) * 2;
            setViewVisibility(R.id.ll_split_fun, View.GONE);
            netSpeedText.setVisibility(View.GONE);
            streamTypeButton.setVisibility(View.GONE);
            streamTypeScrButton.setVisibility(View.GONE);
        }

        if (bottomFragment != null) {
            bottomFragment.refreshFunctionList();
            // This is the space left under two stacked windows, in dp. With screenWidth 1080 and
            // the 4:3 ratio, each window is 810 px and both are 1620 px; that and the title bar
            // are taken off the screen height. Below 140 dp the bottom split panel is hidden.
            int bottomHeight = TimeUtils2.px2dp(MonitorActivity.this, (int) (TimeUtils2.getScreenHeight(MonitorActivity.this) - getResources().getDimension(R.dimen.title_height) - screenWidth / aspectRatio * 2.0F));
            AppLogger.d(TAG, "showTwoWnd: bottomheight" + bottomHeight + "dp");
            if (bottomHeight < 140) {
                hideBottomSplit();
            }

        }
        // layoutStep 2 marks the two-window layout for enterFullScreen, onFishEyeFrame and
        // releaseChannels.
        layoutStep = 2;
        transitionHelper.show(findViewById(R.id.ll_split_fun));
        if (currentChannel.getChannelId() != 0) {
            transitionHelper.addView(currentChannel.getView(), R.anim.top_in, R.anim.top_out);
            transitionHelper.setAutoHide(true);
            transitionHelper.setHideDelay(5);
            transitionHelper.reset();
        }
    }

    public final void stopTwoWayTalk() {
        // Only with talk-back enabled and talk available: a talking window is marked not talking,
        // otherwise its talk is stopped; the pending restart and buttons are reset.
        if (AlarmRecordUtil.isTalkBackEnabled(this, getDevId()) && channels[multiWinLayout.getSelectedId()].isTalkAvailable()) {
            if (channels[multiWinLayout.getSelectedId()].isTalking()) {
                channels[multiWinLayout.getSelectedId()].setTalking(false);
            } else {
                channels[multiWinLayout.getSelectedId()].stopTalk();
            }
            delayHandler.removeCallbacksAndMessages(null);
            AppLogger.d(TAG, "双向对讲关闭");
            bottomFragment.stopTalkButton();
            btnTalk.setBtnValue(0);
            channels[multiWinLayout.getSelectedId()].setTalkMode(false);

        }
    }

    public final boolean checkChannelEmpty(int index) {
        // An empty id shows a notice and refreshes the display mode outside full screen; true
        // means the caller stops.
        if (TextUtils.isEmpty(deviceIds[index])) {
            LoadingUtil.show(FunSDK.TS("Current_channel_not_available"));
            if (!fullScreen) {
                refreshDisplayMode(multiWinLayout.getSelectedId());
            }
            return true;
        }
        return false;
    }

    public final void toggleDisplayMode() {
        // A single device cannot split.
        if (deviceIds.length == 1) {
            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        int currentIndex = 0;
        for (int i = 0; i < deviceIds.length; i++) {
            if (deviceIds[i].equals(channels[multiWinLayout.getSelectedId()].getDevId())) {
                currentIndex = i;
                break;
            }
        }

        // The fish-eye switch view and the players are taken down before the window count changes.
        // The view is added again after initPlayers.
        fishEyeContainer.removeView(fishEyeSwitchView);

        // Wake helpers pause and players stop before the window count changes.
        releasePlayers();
        stopAllChannels();

        if (viewMode == 1) {
            // The tip about switching shows once, on the first move to four windows.
            if (SharedPrefs.getInstance(this).getBoolean("trans_tip", true)) {
                Toast toast = Toast.makeText(MonitorActivity.this, FunSDK.TS("trans_tip"), Toast.LENGTH_LONG);
                toast.setMargin(0, 0.15f);
                toast.show();
                SharedPrefs.getInstance(this).putBoolean("trans_tip", false);
            }
            viewMode = 4;
            transitionHelper.reset();
            bottomFragment.refreshPagerAdapter();
            if (showNetSpeed) {
                netSpeedText.setVisibility(View.GONE);
            }
            if (panoramaIcon.getVisibility() == View.VISIBLE) panoramaIcon.setVisibility(View.GONE);
            if (panoramaView.getVisibility() == View.VISIBLE) panoramaView.setVisibility(View.GONE);
            View viewById = findViewById(R.id.fl_extra_layout);
            if (viewById.getVisibility() == View.VISIBLE) {
                hidePipLayout();
                layoutStep = 0;
            }
        } else {
            if (showNetSpeed) {
                netSpeedText.setVisibility(View.VISIBLE);
            }
            viewMode = 1;
            transitionHelper.reset();
            if (SharedPrefs.getInstance(this).getBoolean("is_support_panoramicPTZ" +
                    getDevId(), false) && DataCenter.getInstance().isPanoramicDevice(MonitorActivity.this, getDevId())) {
                panoramaIcon.setVisibility(View.VISIBLE);
            } else {
                panoramaIcon.setVisibility(View.GONE);
            }
            if (SharedPrefs.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false)
                    && DataCenter.getInstance().isPanoramicDevice(MonitorActivity.this, getDevId())) {
                panoramaView.setVisibility(View.VISIBLE);
            } else {
                panoramaView.setVisibility(View.GONE);
            }
        }

        // initPlayers builds players for the new viewMode around the previous device's index.
        multiWinLayout.setViewCount(viewMode);
        initPlayers(currentIndex);

        for (PlayerControl channel : channels) {
            if (viewMode == 4) {
                channel.setVisible(false);
            } else {
                channel.setVisible(true);
            }
            // The windows that have a device play, as the first one does on opening.
            if (!StringUtils.isStringNULL(channel.getDevId())) {
                ((ChannelPlayer) channel).startPlay();
            }
        }

        addFishEyeSwitchView();

        updateAllChannels(-1);

        if (!fullScreen) {
            refreshDisplayMode(multiWinLayout.getSelectedId());
        }

        if (fullScreen) {
            enterFullScreen();
        }
        bottomFragment.onDeviceChanged(channels[multiWinLayout.getSelectedId()].getDevId());

        updateLayout();
        refreshTitleBar(multiWinLayout.getSelectedId());
        selectChannel(multiWinLayout.getSelectedId());

    }

    // 获取设备的oemId
    public final void queryDeviceOemIds(final String deviceId) {
        // Asks the configured server for the device's OEM ids. The answer arrives on an OkHttp
        // worker thread, so DataCenter and prefs are updated on the main looper. Failures and
        // empty values change nothing.
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        OkHttpClient client = httpBuilder.build();
        String url = ServerConfig.INSTANCE.getServerUrl() + "/api/queryDevice?sn=" + deviceId;
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null) {
                    final String str = response.body().string();
                    try {
                        JSONObject jsonObject = JSON.parseObject(str);
                        if (jsonObject != null && jsonObject.containsKey("device")) {
                            JSONObject json = jsonObject.getJSONObject("device");
                            if (json != null && json.containsKey("chipOemId")) {
                                final String chipOemId = json.getString("chipOemId");
                                if (!StringUtils.isStringNULL(chipOemId))
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            int oenId = Integer.parseInt(chipOemId);
                                            DataCenter.getInstance().setChipOemId(deviceId, oenId);
                                        }

                                    });
                            }
                            if (json != null && json.containsKey("mfrsOemId")) {
                                final String mfrsOemId = json.getString("mfrsOemId");
                                if (!StringUtils.isStringNULL(mfrsOemId))
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            DataCenter.getInstance().setMfrsOemId(deviceId, mfrsOemId);
                                            SharedPrefs.getInstance(MonitorActivity.this).putString("DEV_MFRS_OEM_ID" + deviceId, mfrsOemId);
                                        }
                                    });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public final boolean isTwoWayTalking() {
        // Two-way talk is on when talk-back is enabled for the device and either the fragment or
        // the talk button shows talk.
        return AlarmRecordUtil.isTalkBackEnabled(this, getDevId()) && (bottomFragment.isTalkEnabled() || btnTalk.getBtnValue() == 1);
    }

    public final void releasePlayers() {
        // Every helper pauses and its slot becomes null.
        if (playerViews == null) return;
        for (int i = 0; i < playerViews.length; i++) {
            DeviceWakeHelper playerView = playerViews[i];
            if (playerView != null) {
                if (i != multiWinLayout.getSelectedId()) {
                    playerView.pause();
                } else {
                    playerView.pause();
                }
                playerViews[i] = null;
            }
        }
    }

    @Override
    public boolean onWindowDoubleTap(int position, boolean animate) {
        // A double tap with animation selects a non-empty window: the alert config is dropped when
        // the window changes, DataCenter gets the new device and type, talk stops on the old
        // window, and every window resets its state.
        if (animate) {
            if (!checkChannelEmpty(position)) {
                if (position != multiWinLayout.getSelectedId()) {
                    intelliAlarmBean = null;
                }
                DataCenter.getInstance().setCurrentDevId(deviceIds[position]);
                DataCenter.getInstance().setDeviceType(channelIds[position]);
                stopChannelTalk(multiWinLayout.getSelectedId());
                onChannelSelected(position);
                for (ChannelPlayer player : channels) {
                    player.resetState();
                }
                audioButton.setBtnValue(0);
                talkScrButton.setBtnValue(0);
                return true;
            }
        }
        return false;
    }

    public final void requestAppBindFlag(String deviceId, SystemFunctionBean systemFunctionBean) {
        //这里的装置是否支持app绑定
        if (systemFunctionBean == null || !systemFunctionBean.OtherFunction.SupportAppBindFlag)
            return;
        if (AppBindHelper.isSupported(this, deviceId)) {
            FunSDK.DevGetConfigByJson(getUserId(), deviceId, "General.AppBindFlag",
                    1024, -1, 8000, 0);
        }
    }

    public final boolean hasFishEyeConfig(String deviceId, int channelId) {
        // Any of four per-device, per-channel flags makes the window a special lens view: 360 or
        // 180 software fish-eye, single pip or two-lens view. Keys join id and channel with
        // nothing between, e.g. "abc" and 0 read "is_fish_sw_360abc0".
        return SharedPrefs.getInstance(this).getBoolean("is_fish_sw_360" + deviceId + channelId, false) ||
                SharedPrefs.getInstance(this).getBoolean("is_fish_sw_180" + deviceId + channelId, false) ||
                SharedPrefs.getInstance(this).getBoolean("is_single_pip" + deviceId + channelId, false) ||
                SharedPrefs.getInstance(this).getBoolean("is_two_lens_view" + deviceId + channelId, false);
    }

    /**
     * Starts the manual alarm and resets it after the alarm duration (10 s when none is known).
     */
    public final void startTimedManualMode() {
        boolean openPip = true;
        sendRemoteAlarmCtrl(openPip);
        IntelliAlertAlarmBean bean = intelliAlarmBean;
        // Duration is in seconds: 30 gives 30000 ms.
        int duration = bean != null ? bean.Duration * 1000 : 10 * 1000;
        alarmTimer.start();
        // The reset is posted on alarmHandler, so onDestroy's removeCallbacksAndMessages cancels it
        // if it is still pending.
        alarmHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendRemoteAlarmCtrl(false);
                alarmTimer.stop();
                manualSwitch.setChecked(false);
                manualScrButton.setBtnValue(0);
            }
        }, duration);
        manualScrButton.setBtnValue(1);
    }

    @Override
    public void onBackPressed() {
        // In landscape back only returns to portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationHelper.setPortrait(this, true);
        } else {
            if (org.apache.commons.lang3.StringUtils.contains(SearchDevApActivity.class.getSimpleName(), fromActivity) ||
                    org.apache.commons.lang3.StringUtils.contains(NotPreviewActivity.class.getSimpleName(), fromActivity)) {
                DataCenter.getInstance().setMainTabIndex(1);
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed filters out setChecked calls made by code.
        if (buttonView.isPressed()) {
            if (buttonView.getId() == R.id.light_switch) {
                if (fullScreen) {
                    if (isChecked) {
                        showSettingDialog();
                    }
                } else {
                    if (isChecked) {
                        // Outside full screen the light switch opens or closes the bottom light
                        // popup; in full screen checking it opens the light dialog.
                        bottomFragment.showLightAlarmPopup(true);
                    } else {
                        bottomFragment.showLightAlarmPopup(false);
                    }
                }
            } else if (buttonView.getId() == R.id.manual_switch) {
                if (isChecked) {
                    startTimedManualMode();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        int toInt = config.orientation;
        // Landscape enters full screen and portrait leaves it before the system handles the
        // change.
        if (toInt == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
        } else if (toInt == Configuration.ORIENTATION_PORTRAIT) {
            exitFullScreen();
        }
        super.onConfigurationChanged(config);
    }

    @Override
    public void onDestroy() {
        // A running manual alarm is switched off on the device before its reset is dropped.
        if (alarmHandler != null) {
            if (alarmTimer != null && alarmTimer.isRunning()) {
                sendRemoteAlarmCtrl(false);
                alarmTimer.stop();
            }
            alarmHandler.removeCallbacksAndMessages(null);
        }
        delayHandler.removeCallbacksAndMessages(null);

        // For record-capable first devices the device manager entry is removed and the helper's
        // state is posted as an IDRStateResult, with state 10000 sent as 10003.
        if (AlarmRecordUtil.isRecordSupported(channelIds[0])) {
            DeviceManager.getInstance().remove(deviceIds[0]);

            int state = 0;
            if (playerViews != null && playerViews.length > 0 && playerViews[0] != null) {
                state = playerViews[0].getState();
                if (state == 10000) {
                    state = 10003;
                }
                EventBus.getDefault().post(new IDRStateResult(deviceIds[0], state));
            }
        }

        if (playerViews != null) {
            for (DeviceWakeHelper view : playerViews) {
                if (view != null) {
                    view.pause();
                }
            }
        }

        stopAllChannels();

        EventBus.getDefault().unregister(this);

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        rotationObserver.unregisterObserver();

        // When the screen came from the alarm push service the keyguard is re-enabled.
        if (org.apache.commons.lang3.StringUtils.contains(fromActivity, AlarmPushService.class.getSimpleName())) {
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock kl = km.newKeyguardLock(getLocalClassName());
            if (kl != null) {
                kl.reenableKeyguard();
            }
        }

        if (presenter != null) {
            presenter.release();
        }
        // A late answer of the day's alarm search must not reach the closed live view.
        FunSDK.UnRegUser(alarmPresenter.funSdkId);
        if (orientationHelper != null) {
            orientationHelper.release(this);
        }

        if (channelManager != null) {
            channelManager.unregister(this);
        }
        // Error info is reported only after a play succeeded once.
        if (!isFirstLoad) {
            reportMonitorErrorInfo();
        }

        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Runs only for the first selection and after a touch-down on the spinner.
        if (firstSelection) {
            if (parent.getId() == R.id.monitor_split) {
                // The first selection is replaced by the saved mode, or 0 for fish-eye devices.
                if (hasMultiLens) {
                    hasMultiLens = false;
                    if (hasFishEyeConfig(deviceIds[multiWinLayout.getSelectedId()], 0)) {
                        position = 0;
                    } else {
                        position = getVideoScaleMode(deviceIds[multiWinLayout.getSelectedId()]);
                    }
                    spinnerStream.setSelection(position, true);
                }

                // Position 0 saves stretching, 1 keeps the ratio, 2 switches to four windows.
                switch (position) {
                    case 0:
                        SharedPrefs.getInstance(this).putBoolean("video_scale" + deviceIds[multiWinLayout.getSelectedId()], true);
                        updateLayout();
                        break;
                    case 1:
                        SharedPrefs.getInstance(this).putBoolean("video_scale" + deviceIds[multiWinLayout.getSelectedId()], false);
                        updateLayout();
                        break;
                    case 2:
                        toggleDisplayMode();
                        break;
                    default:
                        break;
                }
            }
            firstSelection = false;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the panorama icon opens the panoramic PTZ screen.
        if (v == panoramaIcon) {
            Intent panoramicPTZActivity = new Intent(MonitorActivity.this, PanoramicPTZActivity.class);
            startActivity(panoramicPTZActivity);
        }
        return true;
    }

    /**
     * 监听 设备名称改变广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        // Event 2 refreshes the names of the device's windows when its cache entry (id plus "0")
        // exists. The name comes from the device list entry whose MAC matches the id; an empty
        // name changes nothing.
        if (event.getMessageId() == 2) {
            if (DeviceCache.getInstance().getDevice(event.getDevId() + "0") == null) {
                return;
            }
            String result = "";
            for (SDBDeviceInfo sdbDeviceInfo : DataCenter.getInstance().getDeviceList()) {
                if (ByteUtils.bytesToString(sdbDeviceInfo.st_0_Devmac).equals(event.getDevId())) {
                    result = ByteUtils.bytesToString(sdbDeviceInfo.st_1_Devname);
                    break;
                }
            }
            for (PlayerControl player : channels) {
                if (((ChannelInfo) player.getWindowInfo().getItem(0)).devId.equals(event.getDevId())) {
                    if (result != null && !result.isEmpty()) {
                        ((ChannelInfo) player.getWindowInfo().getItem(0)).name = result;
                        player.getWindowInfo().setChnName(0, result);
                    }
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Pending delayed restarts from the previous device are dropped.
        delayHandler.removeCallbacksAndMessages(null);
        setIntent(intent);
        deviceIds = getIntent().getStringArrayExtra("devIds");
        channelIds = getIntent().getIntArrayExtra("devTypes");
        fromActivity = getIntent().getStringExtra("fromActivity");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        initDeviceIndexMap();
        // Without device ids the screen closes. initDeviceIndexMap above has already run with the
        // new extras.
        if (deviceIds == null) {
            finish();
            return;
        }
        // The stream icon follows the new first device before the single window is rebuilt.
        applyAbilityBg(deviceIds[0], 0);
        showOneWnd();
        reviewHandles = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            // The presenter pauses with the screen.
            presenter.pause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The next onResume resets the players.
        isLoading = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every helper resumes, and after a restart the wake-up state is rebuilt.
        if (playerViews != null) {
            for (DeviceWakeHelper d : playerViews) {
                if (d != null) {
                    d.resume();
                }
            }
        }
        if (isLoading) {
            resetPlayers();
            isLoading = false;
        }
        // IDR first devices keep being woken while the screen shows.
        if (AlarmRecordUtil.isIdrDevice(channelIds[0])) {
            AlarmRecordUtil.startWakeUp(deviceIds[0]);
        }

        if (presenter != null) {
            presenter.onResume();
        }
        panoramaView.setPositiveSitching(SharedPrefs.getInstance(MonitorActivity.this)
                .getBoolean("isPositiveSitching", true));
        refreshTitleBar(multiWinLayout.getSelectedId());
        if (SharedPrefs.getInstance(this).getBoolean("is_auto_brightest", false)) {
            // Auto brightest raises the window brightness 0.1 above the system value, capped at 1:
            // 204/255 + 0.1 = 0.9.
            float current = TimeUtils2.getSystemBrightness(this) / 255.0f + 0.1f;
            windowAttributes.screenBrightness = Math.min(current, 1.0f);
            getWindow().setAttributes(windowAttributes);
        }
        if (SharedPrefs.getInstance(this).getInt("full_screen_display_mode", 1) == 0) {
            titleText.setText(FunSDK.TS("TR_Full_Screen_Display"));
            adaptButton.setBtnValue(0);
            adaptSideButton.setBtnValue(0);
        } else {
            titleText.setText(FunSDK.TS("TR_Adaptation_Display"));
            adaptButton.setBtnValue(1);
            adaptSideButton.setBtnValue(1);
        }

        if (bottomFragment != null) {
            // The PTZ button resets and the fragment gets its value.
            ptzButton.setBtnValue(0);
            bottomFragment.updateAdaptState(ptzButton.getBtnValue());
        }
        // Allows the countdown dialog once more after resuming.
        isDoorbellAwake = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // 恢复系统亮度
        windowAttributes.screenBrightness = -1;
        getWindow().setAttributes(windowAttributes);
        delayHandler.removeCallbacksAndMessages(null);
        // Windows stop and release; each saves its pip view and, for multi-lens devices,
        // layoutStep for restoreLensViewType.
        releaseChannels();
        bottomFragment.hideFragments();
        bottomFragment.showFunctionView(false);
        channels[multiWinLayout.getSelectedId()].setVoiceTalk(false);
        if (playerViews != null) {
            for (DeviceWakeHelper d : playerViews) {
                if (d != null) {
                    d.pause();
                }
            }
        }
        // IDR first devices stop waking with the screen.
        if (AlarmRecordUtil.isIdrDevice(channelIds[0])) {
            AlarmRecordUtil.stopWakeUp();
        }
        hidePipLayout();
        super.onStop();
        DialogUtils.dismissAll();
    }

    @Override // View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        // Each inner case returns, so ACTION_DOWN never reaches the ACTION_UP block; the spinner
        // case falls into default and returns false unless the window is talking.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.monitor_split:
                        firstSelection = true;
                        if (channels[multiWinLayout.getSelectedId()].isTalking()) {
                            Toast.makeText(getApplication(), FunSDK.TS("Is_Talking_Not_Support_Other_Operate"), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    default:
                        return false;

                    // A press sends the PTZ action with false and the release or cancel sends it
                    // with true.
                    case R.id.ptz_zoom_out:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setZoomOut(false);
                        return true;
                    case R.id.ptz_zoom_out_full:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setZoomOut(false);
                        return true;

                    case R.id.ptz_zoom_in_full:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(false);
                        return true;
                    case R.id.ptz_zoom_in:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(false);
                        return true;

                    case R.id.ptz_focus_far_full:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setFocusFar(false);
                        return true;

                    case R.id.ptz_focus_far:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setFocusFar(false);
                        return true;

                    case R.id.ptz_focus_near:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setFocusNear(false);
                        return true;

                    case R.id.ptz_focus_near_full:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setFocusNear(false);
                        return true;

                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                switch (v.getId()) {
                    case R.id.ptz_zoom_out:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setZoomOut(true);
                        return true;
                    case R.id.ptz_zoom_out_full:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setZoomOut(true);
                        return true;

                    case R.id.ptz_zoom_in_full:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(true);
                        return true;
                    case R.id.ptz_zoom_in:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(true);
                        return true;

                    case R.id.ptz_focus_far_full:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setFocusFar(true);
                        return true;

                    case R.id.ptz_focus_far:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setFocusFar(true);
                        return true;

                    case R.id.ptz_focus_near:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setFocusNear(true);
                        return true;

                    case R.id.ptz_focus_near_full:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setFocusNear(true);
                        return true;
                }
        }

        return false;
    }

    /**
     * 根据多目多传感器配置刷新传感器相关控件
     */
    public final void updateSensorViews() {
        // Without a single playing window the lens controls are hidden.
        if (!isAudioReady()) {
            scaleSeekBar.setVisibility(View.GONE);
            verticalSeekBar.setVisibility(View.GONE);
            pipImage.setVisibility(View.GONE);
            pipScrButton.setVisibility(View.GONE);
            linkageLayout.setVisibility(View.GONE);
            return;
        }
        String deviceId = channels[multiWinLayout.getSelectedId()].getDevId();
        boolean isTwoDual = SharedPrefs.getInstance(MonitorActivity.this).getBoolean("MultiLensTwoSensor" + deviceId, false);
        boolean isThreeDual = SharedPrefs.getInstance(MonitorActivity.this).getBoolean("MultiLensThreeSensor" + deviceId, false);
        boolean isTwoScaleSensor = SharedPrefs.getInstance(MonitorActivity.this).getBoolean("SupportScaleTwoLens" + deviceId, false);
        boolean isThreeScaleSensor = SharedPrefs.getInstance(MonitorActivity.this).getBoolean("SupportScaleThreeLens" + deviceId, false);
        // Scale-lens devices get two lenses when flagged for two sensors or two-lens scaling,
        // otherwise three, with a lens spinner and a seek bar for the orientation.
        if (isTwoScaleSensor || isThreeScaleSensor) {
            if (isTwoDual || isTwoScaleSensor) {
                displayController.setLensCount(2);
            } else {
                displayController.setLensCount(3);
            }
            if (null != deviceInfo) {
                deviceInfo.bindDevice(deviceId);
            }
            String[] sensorStr = new String[]{FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
            Integer[] sensorCmd = new Integer[]{0, 1, -1};
            // A saved maximum sets the steps before the bar shows, e.g. 8 gives 7; otherwise 7 for
            // two lenses and 19 for three.
            int maxTime = SharedPrefs.getInstance(MonitorActivity.this).getInt("sensor_max_time" + deviceId, 0);
            if (scaleSeekBar.getVisibility() != View.VISIBLE && verticalSeekBar.getVisibility() != View.VISIBLE) {
                if (maxTime > 0) {
                    scaleSeekBar.setSubCount(maxTime - 1);
                    verticalSeekBar.setSubCount(maxTime - 1);
                } else {
                    scaleSeekBar.setSubCount(7);
                    verticalSeekBar.setSubCount(7);
                }
            }
            displayController.setZoomRange(18);
            if (displayController.getLensCount() == 3) {
                sensorStr = new String[]{FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Middle_Focus"), FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
                sensorCmd = new Integer[]{0, 1, 2, -1};
                if (scaleSeekBar.getVisibility() != View.VISIBLE && verticalSeekBar.getVisibility() != View.VISIBLE) {
                    if (maxTime > 0) {
                        scaleSeekBar.setSubCount(maxTime - 1);
                        verticalSeekBar.setSubCount(maxTime - 1);
                    } else {
                        scaleSeekBar.setSubCount(19);
                        verticalSeekBar.setSubCount(19);
                    }
                }
            }
            extraSensorSpinner.setIsDarkMode(true);
            extraSensorSpinner.setData(sensorStr, sensorCmd, R.layout.adapter_extra_sensor_item);
            if (fullScreen) {
                verticalSeekBar.setVisibility(View.VISIBLE);
            } else {
                scaleSeekBar.setVisibility(View.VISIBLE);
            }
            int channel = channels[multiWinLayout.getSelectedId()].getSensorChannel();
            // The pip buttons show only on sensor channel 0 of a non-fish-eye lens.
            boolean isPip = channel == 0;
            boolean isFish = isFishEyeLens();
            if (isPip && !isFish) {
                pipImage.setVisibility(View.VISIBLE);
                pipScrButton.setVisibility(View.VISIBLE);
            } else {
                pipImage.setVisibility(View.GONE);
                pipScrButton.setVisibility(View.GONE);
            }
            linkageLayout.setVisibility(View.GONE);
            displayController.loadLensConfig(deviceId, channel, -1);
        } else {
            scaleSeekBar.setVisibility(View.GONE);
            verticalSeekBar.setVisibility(View.GONE);
            if (!SharedPrefs.getInstance(MonitorActivity.this).getBoolean(
                    "is_single_pip" + channels[multiWinLayout.getSelectedId()]
                            .getDevId() + channels[multiWinLayout.getSelectedId()].getChannelId(), false)) {
                pipImage.setVisibility(View.GONE);
                pipScrButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 额外布局是否可见
     */
    public final boolean isExtraLayoutShown() {
        // True when either the pip frame or the second window container is visible.
        return getViewVisibility(R.id.fl_extra_layout) == View.VISIBLE || extraLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 向设备发送手动智能告警的控制命令
     *
     * @param isOpen 是否开启
     */
    public final void sendRemoteAlarmCtrl(boolean isOpen) {
        // Sends the manual intelligent alarm on or off to the current device as an OPRemoteCtrl
        // command with an 8 s timeout; JSON errors are only logged.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SessionId", "0x000001");
            JSONObject jsonData = new JSONObject();
            jsonData.put("Type", "ManuIntelAlarm");
            if (isOpen) {
                jsonData.put("msg", "0x00000001");
            } else {
                jsonData.put("msg", "0x00000000");
            }
            jsonData.put("P1", "0x0");
            jsonData.put("P2", "0x0");
            jsonObject.put("OPRemoteCtrl", jsonData);
            jsonObject.put("Name", "OPRemoteCtrl");
            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 4000, "OPRemoteCtrl", -1,
                    4096, jsonObject.toString().getBytes(), 8000, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测设备门锁属性
     */
    public final void checkDoorLock(String devId, int channel, SystemFunctionBean systemFunctionBean) {
        // Devices without door lock support hide the fragment. Door lock devices get a synthetic
        // entry with their own id; others use the cached answer or ask the device, whose answer
        // shows the fragment.
        if (systemFunctionBean == null || systemFunctionBean.OtherFunction == null || !systemFunctionBean.OtherFunction.SupportDoorLock) {
            showDoorLockFragment(devId, channel, false);
            return;
        }
        if (AlarmRecordUtil.isDoorLock(channelIds[multiWinLayout.getSelectedId()])) {
            DoorLockAdded doorLockAdded = new DoorLockAdded();
            doorLockAdded.ADD = true;
            doorLockAdded.DoorLockID = new ArrayList<>();
            doorLockAdded.DoorLockID.add(devId);
            doorLockMap.put(devId, doorLockAdded);
            showDoorLockFragment(devId, channel, true);
        } else {
            if (doorLockMap.get(devId) != null) {
                if (doorLockMap.get(devId).ADD) {
                    showDoorLockFragment(devId, channel, true);
                } else {
                    showDoorLockFragment(devId, channel, false);
                }
            } else {
                getLoadingDialog().show();
                FunSDK.DevGetConfigByJson(getUserId(), devId, "Consumer.IsDoorLockAdded", 1024 * 8, -1, 8000, 0);
            }
        }
    }

    /**
     * 判断设备是否支持分屏
     * @return true:支持  false:不支持
     */
    public final boolean isSplitModeAvailable() {
        // Split needs a second device id, presenter support, a non-IDR first device and no
        // fish-eye config on the first device.
        if (deviceIds.length <= 1 || StringUtils.isStringNULL(deviceIds[1])) {
            return false;
        } else if (presenter.isSplitUnsupported(deviceIds[multiWinLayout.getSelectedId()])) {
            return false;
        } else if (AlarmRecordUtil.isIdrDevice(channelIds[0])) {
            return false;
        } else if (hasFishEyeConfig(deviceIds[0], 0)) {
            return false;
        } else {
            return true;
        }
    }

    public final void updateChannelButtons(ChannelPlayer channel) {
        // Sets the window's stream type and, for the selected device only, both stream buttons.
        if (channel == null) {
            return;
        }

        final String devId = channel.getDevId();
        int channelId = channel.getChannelId();

        boolean isChannelIdEquals = StringUtils.contrast(deviceIds[multiWinLayout.getSelectedId()], devId);

        if (boolParams == null) {
            // Before any HD toggle the type comes from checkStreamType, and 0 is used only with
            // one window.
            int streamType = checkStreamType(devId, channelId, channel.getChannelId());
            if (streamType == 0 && multiWinLayout.isSingleWindow()) {
                if (isChannelIdEquals) {
                    streamTypeButton.setBtnValue(1);
                    streamTypeScrButton.setBtnValue(1);
                }
                channel.setStreamType(0);
            } else {
                if (isChannelIdEquals) {
                    streamTypeButton.setBtnValue(0);
                    streamTypeScrButton.setBtnValue(0);
                }
                channel.setStreamType(1);
            }
        } else {
            // After a toggle the saved choice wins; a device without an entry uses the sub stream.
            Boolean isLightOn = boolParams.get(devId);
            if (isLightOn == null) {
                isLightOn = false;
            }

            if (isLightOn && multiWinLayout.isSingleWindow()) {
                if (isChannelIdEquals) {
                    streamTypeButton.setBtnValue(1);
                    streamTypeScrButton.setBtnValue(1);
                }
                channel.setStreamType(0);
            } else {
                if (isChannelIdEquals) {
                    streamTypeButton.setBtnValue(0);
                    streamTypeScrButton.setBtnValue(0);
                }
                channel.setStreamType(1);
            }
        }
    }

    /**
     * 获取系统支持能力集
     */
    public final void loadSystemFunction(String devId) {
        // The first call for a device requests SystemFunction; its answer caches the bean and
        // calls this again. The second call runs door lock, low lux, app bind, ball zoom,
        // listeners, quick reply, lens and alarm setup. Any exception is only logged.
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        try {
            if (!systemFunctionMap.containsKey(devId)) {
                FunSDK.DevGetConfigByJson(getUserId(), devId,
                        "SystemFunction", 1024, -1, 8000, devId.hashCode());
            } else {
                SystemFunctionBean bean = systemFunctionMap.get(devId);

                if (bean != null) {
                    checkDoorLock(devId, channelIds[multiWinLayout.getSelectedId()], bean);
                    requestLowLuxConfig(devId, bean);
                    requestAppBindFlag(devId, bean);
                    updateBallTelescopic(bean);
                    registerDeviceCallbacks();
                    saveSupportQuickReply(bean);
                    updateSensorViews();
                    updateIntelliAlarmView(devId, bean);
                }
            }
            selectChannel(multiWinLayout.getSelectedId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否加载鱼眼镜片
     */
    public final boolean isFishEyeLens() {
        boolean ret = false;
        // Fisheye frames are looked up by device id, "_" and channel number. Only a software
        // frame with lens type 9 counts.
        SDK_FishEyeFrame frame = FishEyeCache.getInstance().get(getDevId() + "_" + channels[multiWinLayout.getSelectedId()].getChannelId());
        if (frame instanceof SDK_FishEyeFrameSW) {
            SDK_FishEyeFrameSW frameSW = (SDK_FishEyeFrameSW) frame;
            ret = frameSW.st_1_lensType == 9;
        }
        return ret;
    }

    /**
     * 更新通道按钮状态
     *
     * @param activeIndex 跳过的通道下标
     */
    public final void updateAllChannels(int activeIndex) {
        // With one linked window only that window is refreshed; otherwise every window except
        // activeIndex is, and -1 skips none.
        if (multiWinLayout.isSingleWindow() && multiWinLayout.isMultiViewLinked()) {
            ChannelPlayer channel = channels[multiWinLayout.getSelectedId()];
            updateChannelButtons(channel);
            return;
        }

        for (int i = 0; i < channels.length; ++i) {
            ChannelPlayer channel = channels[i];
            if (activeIndex == i) {
                continue;
            }
            updateChannelButtons(channel);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverRetryPass(RetryPassEvent bean) {
        // The retry is recorded first; then the first device is woken only when it is the IDR
        // device the event names.
        RetryPassRecorder.record(bean.getDevId());
        if (TextUtils.isEmpty(bean.getDevId())) {
            return;
        }
        if (deviceIds != null && deviceIds.length > 0 && playerViews != null && playerViews.length > 0 && playerViews[0] != null) {
            if (!bean.getDevId().equals(deviceIds[0])) {
                return;
            }
            if (!AlarmRecordUtil.isIdrDevice(channelIds[0])) {
                return;
            }
            playerViews[0].wakeUp(wakeCallback);
        }
    }

    @Override
    public void setAdaptButtonVisible(boolean b) {
        ptzButton.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public final void requestLowLuxConfig(String deviceId, SystemFunctionBean bean) {
        // Devices listing SupportLowLuxMode are asked for Camera.ParamEx, answered in
        // OnFunSDKResult.
        if (null != bean) {
            if (bean.OtherFunction.SupportLowLuxMode) {
                FunSDK.DevGetConfigByJson(getUserId(), deviceId, "Camera.ParamEx", 1024,
                        -1, 8000, 0);
            }
        }
    }

    public final void releaseChannels() {
        // Each window saves its pip view and, for multi-lens devices, layoutStep, then stops play
        // and recording, releases, and drops its battery listener; firstSensorCheck is re-armed.
        for (int i = 0; i < 4; i++) {
            if (i < channels.length) {
                savePipZoom(channels[i]);
                if (displayController.getLensCount() > 0) {
                    SharedPrefs.getInstance(this).putInt(
                            "last_multi_lens_view_type" + channels[i].getDevId(), layoutStep);
                }
                channels[i].stopPlay();
                channels[i].stopRecord();
                channels[i].release();
                firstSensorCheck = true;
                DeviceBatteryManager.getInstance().unregisterListener(channels[i].getDevId(), this);
            }
        }
        deviceInfo.release();
        if (currentChannel != null) {
            currentChannel.release();
        }
    }

    @Override
    public boolean checkSdCardReady() {
        // Only IDR first devices are checked: state 1 passes, -2 and 2 ask to wait, any other
        // state reports no SD card.
        if (AlarmRecordUtil.isIdrDevice(channelIds[0])) {
            if (playerViews.length > 0 && playerViews[0] != null) {
                //先验证SD卡是否可用
                int sdStatus = playerViews[0].getSdCardState();
                switch (sdStatus) {
                    case 1:
                        break;
                    case -2:
                    case 2:
                        Toast.makeText(MyApplication.getContext(), FunSDK.TS("wait_SD_card_load"), Toast.LENGTH_SHORT).show();
                        return false;
                    default:
                        Toast.makeText(MyApplication.getContext(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * 根据设备能力显示或隐藏手动智能告警控件
     *
     * @param deviceId    设备的ID
     * @param systemBean  系统配置参数
     */
    public final void updateIntelliAlarmView(String deviceId, SystemFunctionBean systemBean) {

        // Only the selected device's alarm controls change.
        if (deviceId.equals(deviceIds[multiWinLayout.getSelectedId()])) {

            if (!DataCenter.getInstance().isIntelliAlertDevice(deviceId) || !systemBean.AlarmFunction.ManuIntellAlertAlarm) {
                manualSwitch.setVisibility(View.GONE);
                manualScrButton.setVisibility(View.GONE);
                return;
            }

            // The alert config is asked for once until intelliAlarmBean is set.
            if (intelliAlarmBean == null) {
                FunSDK.DevGetConfigByJson(getUserId(), deviceId,
                        "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
            }
            manualSwitch.setVisibility(View.VISIBLE);
            manualSwitch.setChecked(false);
            manualScrButton.setVisibility(View.VISIBLE);

            // The alarm dialog is created and shown once.
            if (alarmTimer == null) {
                alarmTimer = new AlarmTipDialog(this);
                alarmTimer.setCancelable(false);
                alarmTimer.setOnButtonClickListener(this::onCloseAlarmClick);
                alarmTimer.show();
            }
        }
    }

    /**
     * 显示或隐藏门锁页面
     *
     * @param devId
     * @param channel
     * @param isShow  是否显示
     */
    public final void showDoorLockFragment(String devId, int channel, boolean isShow) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (doorLockFragment == null) {
            doorLockFragment = DoorLockFragment.newInstance(false);
        }
        // Showing replaces the fragment container with the door lock menu for the first lock id;
        // hiding removes it only when present.
        if (isShow) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
            transaction.replace(R.id.fragment_container, doorLockFragment, DoorLockFragment.class.getName());
            transaction.commitAllowingStateLoss();
            doorLockFragment.setDoorLockInfo(devId, doorLockMap.get(devId).DoorLockID.get(0), channel);
        } else if (!isShow) {
            if (fragmentManager.findFragmentByTag(DoorLockFragment.class.getName()) != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
                transaction.remove(doorLockFragment);
                transaction.commit();
            }
        }
    }

    @Override
    public void onBatteryInfo(String devId, float soc, boolean charging) {
        // A pending stream switch ends here; the stream flips only when the device is charging.
        if (streamSwitching) {
            getLoadingDialog().dismiss();
            if (charging) {
                toggleHdStream();
            }
            this.streamSwitching = false;
        }
    }

    /**根据设备情况更新球机伸缩控件 */
    public final void updateBallTelescopic(SystemFunctionBean bean) {
        // Ball cameras with SupportBallTelescopic show the zoom row; others keep its space but
        // hide it.
        if (bean != null && bean.OtherFunction.SupportBallTelescopic) {
            ballTelescopicLayout.setVisibility(View.VISIBLE);
        } else {
            ballTelescopicLayout.setVisibility(View.INVISIBLE);
        }
    }

    public final void updateZoom(String devId) {
        // The bars show the controller's progress even when the device is not in the map.
        scaleSeekBar.setProgress(displayController.getProgress());
        verticalSeekBar.setProgress(displayController.getProgress());
        Integer chn = deviceIndexMap.get(devId);
        if (chn == null) {
            return;
        }
        // Devices without lens scaling take the zoom divided by the lens count as scale: getZoom 3
        // with 2 lenses gives 2.
        if (chn > 0 && chn < channels.length) {
            boolean isSupportScaleTwoLens = SharedPrefs.getInstance(this).getBoolean("SupportScaleTwoLens" + devId, false);
            boolean isSupportScaleThreeLens = SharedPrefs.getInstance(this).getBoolean("SupportScaleThreeLens" + devId, false);
            if (!isSupportScaleTwoLens && !isSupportScaleThreeLens) {
                if (displayController.getLensInfo() != null) {
                    int mudouleCount = displayController.getLensCount();
                    if (mudouleCount > 0)
                        channels[chn].setScale((displayController.getZoom(mudouleCount) + 1f) / mudouleCount);
                    else
                        channels[chn].setScale(displayController.getZoom(mudouleCount) + 1f);
                }
                channels[chn].setZoomMode(displayController.getZoomMode());
            }
        }
    }

    public final void saveSupportQuickReply(SystemFunctionBean bean) {
        // The quick reply flag is saved under the selected device's id.
        if (bean != null) {
            SharedPrefs.getInstance(this).putBoolean("SUPPORT_VOICE_REPLY" + deviceIds[multiWinLayout.getSelectedId()], bean.OtherFunction.SupportQuickReply);
        }
    }

    /*
     * 重置视图(停止监控)
     */
    public final void resetPlayers() {
        try {
            // All helpers are released and their devices cleared. One window wakes the selected
            // device and shows the wake dialog in portrait; four windows start monitoring at once.
            // The door lock cache clears either way.
            if (viewMode == 1) {
                String[] seids = new String[playerViews.length];
                for (int i = 0; i < playerViews.length; i++) {
                    playerViews[i].release();
                    seids[i] = deviceIds[i];
                }
                AlarmRecordUtil.clearDevices(seids);
                if (playerViews[multiWinLayout.getSelectedId()].wakeUp(wakeCallback)) {
                    orientationHelper.setPortrait(this, true);
                    playerViews[0].showWakeDialog(this);
                }
            } else {
                String[] seids = new String[playerViews.length];
                for (int i = 0; i < playerViews.length; i++) {
                    playerViews[i].release();
                    seids[i] = deviceIds[i];
                }
                AlarmRecordUtil.clearDevices(seids);
                startMonitor();
            }
            doorLockMap.clear();
            if (panoramaIcon.getVisibility() == View.VISIBLE) {
                presenter.updatePip(deviceIds[multiWinLayout.getSelectedId()]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void computeScaleFactors() {
        // Fish-eye devices use a 1:1 preview. If less than 40% of the screen height would remain
        // under the title and preview, the ratio is recomputed so the preview takes 60% minus the
        // title: 1080 × 1500 with a 144 px title gives 1080/(900-144) ≈ 1.43.
        if (deviceIds != null && deviceIds.length > 0) {
            boolean hasFishEyeConfig = hasFishEyeConfig(deviceIds[0], 0);
            if (hasFishEyeConfig) {
                aspectRatio = 1F;
            }
        }
        int screenHeight = TimeUtils2.getScreenHeight(this);
        // 预览区域下方剩余高度不足屏高的 40% 时，按 60% 屏高重新计算宽高比
        if (screenHeight > 0) {
            float titleHeight = getResources().getDimension(com.cofe.iclear.R.dimen.title_height);
            float errorWidthHeight = (int) (screenHeight - titleHeight - screenWidth / aspectRatio);
            if (errorWidthHeight < 0.4f * screenHeight) {
                aspectRatio = screenWidth * 1.0f / (0.6f * screenHeight - titleHeight);
            }
        }
        // windowWidth becomes screenWidth and wndHeight follows the ratio: 1080 at 4:3 gives 810.
        wndHeight = (int) ((float) (windowWidth = screenWidth) / aspectRatio);
    }

    @Override
    public void onResetPanorama() {
        panoramaView.reset();
    }

    public final void onChannelSelected(int index) {
        // Refreshes the bottom fragment, stream buttons, title and settings for the window; a
        // playing window also loads its system functions.
        String devId = channels[index].getDevId();
        bottomFragment.onDeviceChanged(devId);
        applyAbilityBg(devId, 0);
        if (channels[index].getStreamType() == 1) {
            streamTypeButton.setBtnValue(0);
            streamTypeScrButton.setBtnValue(0);
        } else {
            streamTypeButton.setBtnValue(1);
            streamTypeScrButton.setBtnValue(1);
        }
        if (channels[index].getPlayState() == 0) {
            loadSystemFunction(devId);
        }
        refreshDisplayMode(index);
        refreshTitleBar(index);
        selectChannel(index);
        bottomFragment.refreshUi();
    }

    @Override
    public void onPlayStarted(MsgContent content) {
        // For the window whose play started: prompts for a new password when the local one fails
        // the rules, picks a light controller from the device's abilities, queries the fish-eye
        // platform once, asks for system info and sets sound and stream buttons.
        for (ChannelPlayer channel : channels) {
            SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(channel.getDevId());
            // 本地密码不合规时提示修改密码
            if (content.sender == channel.getPlayHandle()
                    && !PasswordValidator.isValid(FunSDK.DevGetLocalPwd(channel.getDevId()))
                    && PasswordValidator.needsPasswordCheck(this, channel.getDevId())
                    && info != null && !info.isSharedDev() && channel.needsPwdCheck()
                    && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(channel.getDevId()))) {
                channel.stopPlay();
                DialogUtils.showModifyPasswordDialog(this, info, new PasswordChangeListener() {
                    @Override
                    public void onChanged(String devId, String devPwd) {
                        modifyDevicePassword(devId, devPwd);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        channel.resumePlay();
                    }
                });
            }
            if (viewMode == 4) {
                channel.setFullInfoVisible(false);
            } else {
                channel.setFullInfoVisible(true);
            }
            if (content.sender == channel.getPlayHandle()) {
                queryDeviceOemIds(channel.getDevId());
                // 按设备能力选择灯光控制
                if (FunSDK.GetDevAbility(channel.getDevId(), "OtherFunction/SupportCameraWhiteLight") > 0) {
                    AppLogger.d(TAG, "\u652f\u6301\u57fa\u7840\u767d\u5149\u706f");
                    SharedPrefs.getInstance(getApplication()).putInt(channel.getDevId() + "_WhiteLight", 1);
                    if (FunSDK.GetDevAbility(channel.getDevId(), "OtherFunction/SupportDoubleLightBulb") > 0) {
                        AppLogger.d(TAG, "\u652f\u6301\u53cc\u5149      " + channel.getDevId());
                        SharedPrefs.getInstance(getApplication()).putInt(channel.getDevId() + "_support_double_light", 1);
                        channel.setExtraFunction(new DoubleLightController(this, channel.getDevId()));
                    } else if (FunSDK.GetDevAbility(channel.getDevId(), "OtherFunction/SupportDoubleLightBoxCamera") > 0) {
                        AppLogger.d(TAG, "\u652f\u6301\u53cc\u5149\u67aa\u673a   " + channel.getDevId());
                        SharedPrefs.getInstance(getApplication()).putInt(channel.getDevId() + "SupportDoubleLightBoxCamera", 1);
                        channel.setExtraFunction(new DoubleLightBoxCameraController(this, channel.getDevId()));
                    } else if (FunSDK.GetDevAbility(channel.getDevId(), "OtherFunction/SupportMusicLightBulb") > 0) {
                        AppLogger.d(TAG, "\u652f\u6301\u97f3\u4e50\u706f     " + channel.getDevId());
                        SharedPrefs.getInstance(getApplication()).putInt(channel.getDevId() + "support_music_light", 1);
                        channel.setExtraFunction(new MusicLightController(this, channel.getDevId()));
                    } else if (FunSDK.GetDevAbility(channel.getDevId(), "OtherFunction/SupportBoxCameraBulb") > 0) {
                        AppLogger.d(TAG, "\u652f\u6301\u5ead\u9662\u53cc\u5149\u706f     " + channel.getDevId());
                        SharedPrefs.getInstance(getApplication()).putInt(channel.getDevId() + "SupportBoxCameraBulb", 1);
                        channel.setExtraFunction(new BoxCameraBulbController(this, channel.getDevId()));
                    } else {
                        AppLogger.d(TAG, "\u652f\u6301\u767d\u5149\u706f     " + channel.getDevId());
                        channel.setExtraFunction(new WhiteLightController(this, channel.getDevId()));
                    }
                } else if (FunSDK.GetDevAbility(channel.getDevId(), "OtherFunction/LP4GSupportDoubleLightSwitch") > 0
                        || FunSDK.GetDevAbility(channel.getDevId(), "AlarmFunction/IntellAlertAlarm") > 0
                        || FunSDK.GetDevAbility(channel.getDevId(), "OtherFunction/SupportLowPowerDoubleLightToLightingSwitch") > 0) {
                    AppLogger.d(TAG,
                            "\u652f\u6301\u4f4e\u529f\u8017\u8bbe\u5907\u706f\u5149\u80fd\u529b / \u652f\u6301\u5355\u54c1\u667a\u80fd\u8b66\u6212 / \u5ead\u9662\u706f\u7167\u660e\u5f00\u5173   "
                            + channel.getDevId());
                    channel.setExtraFunction(new WhiteLightController(this, channel.getDevId(), false));
                }
                if (viewMode == 1) {
                    fishEyeSwitchView.setFishShow(channel.getDevId(), channel.getChannelId());
                    // selectedIndex holds the active network type from ConnectionReceiver, and 0
                    // is ConnectivityManager.TYPE_MOBILE, so the 4G tip shows on mobile data only.
                    if (selectedIndex == 0) {
                        if (!StreamTipManager.getInstance().isTipShown(channel.getDevId())) {
                            if (fullScreen) {
                                if (streamTypeScrButton.getBtnValue() == 1) {
                                    tipViewSecond.show(10000L);
                                    tipView.setVisibility(View.GONE);
                                } else {
                                    tipView.setVisibility(View.GONE);
                                    tipViewSecond.setVisibility(View.GONE);
                                }
                            } else if (streamTypeButton.getBtnValue() == 1) {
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
                // An unknown LED ability (0) sends the FishEyePlatform query; a cached 1 attaches
                // the play-state listener.
                if (SharedPrefs.getInstance(getApplication()).getInt(channel.getDevId() + "_LedAbility", 0) == 0) {
                    FunSDK.DevCmdGeneral(getUserId(), channel.getDevId(), 1360, "FishEyePlatform", 1024, 8000,
                            HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0, channel.getPlayHandle());
                } else if (SharedPrefs.getInstance(getApplication()).getInt(channel.getDevId() + "_LedAbility", 0) == 1) {
                    AppLogger.d(TAG, "\u652f\u6301\u9c7c\u773c\u706f\u6ce1");
                    ensureDeviceListener(channel);
                }
                updateLayout();
                FunSDK.DevGetConfigByJson(getUserId(), channel.getDevId(), "SystemInfo", 1024, -1, 8000, channel.getPlayHandle());
                // The selected window follows the sound button of the current orientation unless
                // two-way talk is on.
                if (channels[multiWinLayout.getSelectedId()].equals(channel)) {
                    if (!isTwoWayTalking()) {
                        if (fullScreen ? btnVoiceScr.getBtnValue() == 0 : audioButton.getBtnValue() == 0) {
                            channel.closeVoice();
                        } else {
                            channel.playAudio();
                        }
                    }
                    if (channel.getStreamType() == 0) {
                        if (channel.isUltraHd()) {
                            streamTypeButton.setSelectedBg(com.cofe.iclear.R.drawable.uhd);
                            streamTypeScrButton.setSelectedBg(com.cofe.iclear.R.drawable.uhd);
                        } else {
                            streamTypeButton.setSelectedBg(com.cofe.iclear.R.drawable.hd);
                            streamTypeScrButton.setSelectedBg(com.cofe.iclear.R.drawable.hd);
                        }
                        if (streamTypeButton.getBtnValue() != 1 || streamTypeScrButton.getBtnValue() != 1) {
                            streamTypeButton.setBtnValue(1);
                            streamTypeScrButton.setBtnValue(1);
                        }
                    } else if (channel.getStreamType() == 1
                            && (streamTypeButton.getBtnValue() != 0 || streamTypeScrButton.getBtnValue() != 0)) {
                        streamTypeButton.setBtnValue(0);
                        streamTypeScrButton.setBtnValue(0);
                    }
                }
                // Wake-up devices play in low power mode with keep-alive mode 1.
                if (AlarmRecordUtil.needsWakeUp(DataCenter.getInstance().getDevType(channel.getDevId()))) {
                    channel.setLowPowerMode(true);
                    channel.setKeepAliveMode(1);
                }
                DeviceWakeHelper[] wakeHelpers = playerViews;
                if (wakeHelpers != null && wakeHelpers.length > 0 && wakeHelpers[0] != null) {
                    wakeHelpers[0].registerCallback(wakeCallback);
                    playerViews[0].startListening();
                }
                // A window index from 1 to 3 marks the device ready and blocks
                // registerDeviceCallbacks.
                isDeviceReady = bindChannelWindow(channel.getDevId(), channel);
                // 新添加的枪球联动设备提示进行联动设置
                if (SharedPrefs.getInstance(this).getBoolean("is_wifi_added" + channel.getDevId(), false)
                        && FunSDK.GetDevAbility(channel.getDevId(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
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
        // Runs for the selected device after each play start.
        loadSystemFunction(deviceIds[multiWinLayout.getSelectedId()]);
        if (viewMode == 1) {
            presenter.updatePip(deviceIds[multiWinLayout.getSelectedId()]);
            updateSensorViews();
        }
        if (!fullScreen && extraLayout.getVisibility() != View.VISIBLE) {
            setViewVisibility(com.cofe.iclear.R.id.ll_split_fun, View.VISIBLE);
        }
        PlayerControl playerControl = getChannelView(0);
        // The first window's battery layout and the screen's battery row pad each other to line
        // up.
        if (playerControl != null && playerControl.hasBatteryLayout()) {
            ViewGroup batteryView = playerControl.getBatteryLayout();
            if (batteryView != null) {
                ViewGroup batteryLayout = findViewById(com.cofe.iclear.R.id.ll_battery_layout);
                if (batteryLayout != null) {
                    batteryLayout.setPadding(0, batteryView.getTop(), 0, 0);
                    batteryView.setPadding(0, batteryLayout.getHeight(), 0, 0);
                }
            }
        }
        // The activity registers with ActivityTracker on each play start.
        ActivityTracker.getInstance().register(this);
    }

    public final void startChannelAnimation(int index, ChannelPlayer channel) {
        // Indexes outside 0 to 3 or a null window are ignored.
        if (index < 0 || index >= streamIcons.length || channel == null) {
            return;
        }

        channel.setStreamIcon(streamIcons[index]);

        transitionHelper.addView(channel.getControlView(), com.cofe.iclear.R.anim.top_in, com.cofe.iclear.R.anim.top_out);
        transitionHelper.setAutoHide(true);
        transitionHelper.setHideDelay(5);
        transitionHelper.show();
    }

    /** Told of a sleeping device's wake-up: the selected window plays once the device is awake. */
    public final CallBack<Boolean> wakeCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean awake) {
            getLoadingDialog().dismiss();
            connectDevice();
        }

        @Override
        public void onError(Message msg, MsgContent data) {
            getLoadingDialog().dismiss();
        }

        @Override
        public void onFail(int attempts) {
            // Only the final failed attempt closes the dialog and reports the device offline.
            if (attempts >= DeviceWakeHelper.TRIES) {
                getLoadingDialog().dismiss();
                Toast.makeText(MonitorActivity.this, FunSDK.TS("Device_Offline"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onStartWakeUp() {
            getLoadingDialog().show();
        }
    };

    @Override
    public void onPlayStateChanged(String devId, int channel, int state, int bps) {
        // State 0 counts as success.
        onPlayResult(devId, state == 0);
        updateChannelButtons(channels[multiWinLayout.getSelectedId()]);
    }

    @Override
    public boolean isReady() {
        return channels != null && multiWinLayout != null;
    }

    @Override
    public boolean isVideoPlaying() {
        return isCurrentPlaying();
    }

    /** The album opens only while the selected window records no clip. */
    @Override
    public boolean canOpenAlbum() {
        return !channels[multiWinLayout.getSelectedId()].isRecording();
    }

    @Override
    public void setPtzEnabled(boolean enabled) {
        multiWinLayout.setSupportPTZ(enabled);
    }

    /** Turns the selected window's camera at the speed saved in its pan-tilt settings. */
    @Override
    public void sendDirection(int command, boolean stop) {
        // The selected device's turn speed is loaded before each PTZ command.
        alarmPresenter.setDeviceId(getSelectedChannel().getDevId());
        alarmPresenter.loadTurnAroundSpeed();
        alarmPresenter.controlPtz(command, stop);
    }

    @Override
    public void sendZoomCommand(int command, boolean stop) {
        // The zoom command goes to the selected window's PTZ control.
        channels[multiWinLayout.getSelectedId()].getPtzControl().send(command, stop);
    }

    /** One zoom-in step. */
    @Override
    public void startZoomIn() {
        channels[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(true);
        channels[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(false);
    }

    @Override
    public void takeSnapshot() {
        capture();
    }

    @Override
    public void setRecordState(String devId, boolean recording) {
        recordButton.setBtnValue(recording ? 1 : 0);
    }

    /** The bottom panel's light sheet: shown with the selected window's light controls in it, or hidden (emptied). */
    @Override
    public void setPanelVisible(View panel, boolean visible) {
        panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) ((ViewGroup) panel).removeAllViews();
        onExtraFunctionShow((ViewGroup) panel, visible);
    }

    /** The bottom panel's detect-track sheet: shown with the selected window's detect-track settings in it. */
    @Override
    public void showPanelWithAnimation(View panel, boolean visible) {
        panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        onShowPriveVio((ViewGroup) panel, visible);
        panel.startAnimation(android.view.animation.AnimationUtils.loadAnimation(this,
                visible ? com.cofe.iclear.R.anim.bottom_in : com.cofe.iclear.R.anim.bottom_out));
    }

    @Override
    public void refreshPanel() {
        updateLayout();
    }

    /** Snapshot of the selected window into the device's snapshot folder; answered in onDeviceStatus. */
    public final void capture() {
        ChannelPlayer channel = channels[multiWinLayout.getSelectedId()];
        // capture returning true disables the button until onDeviceStatus calls onCaptureFinished.
        fullScreenButton.setEnabled(!channel.capture(MyApplication.getSnapshotPath(channel.getDevId())));
    }

    public final void onCaptureFinished() {
        // Called for every capture result.
        fullScreenButton.setEnabled(true);
    }

    /** Plays the selected window's device. */
    public final void connectDevice() {
        // Starts play on the selected window.
        channels[multiWinLayout.getSelectedId()].startPlay();
    }

    public final void showSingleWindow(int windowId) {
        // Only the count changes; the players stay as built.
        viewMode = 1;
        multiWinLayout.setViewCount(1);
    }

    public final void showMultiWindow(int windowId) {
        refreshPlayerView();
    }

    /** Lays the windows out for the current viewMode. */
    public final void refreshPlayerView() {
        // The layout follows viewMode.
        multiWinLayout.setViewCount(viewMode);
    }

    public final void hidePipGuide() {
        // Posted 4 s after the guide shows.
        findViewById(com.cofe.iclear.R.id.rl_pip_guide).setVisibility(View.GONE);
    }

    public final void hideBottomSplit() {
        // Used when too little room remains below two windows.
        setViewVisibility(com.cofe.iclear.R.id.ll_split_fun, View.GONE);
    }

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
        // Returns the activity itself.
        return this;
    }

    /** The day's alarms of the device (AlarmPresenter); onAlarmInfoResult opens what it finds. */
    @Override
    public void searchAlarms(String devId) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        Calendar end = (Calendar) start.clone();
        // The day spans 00:00:00 to 23:59:59, 86399 s after the start.
        end.add(Calendar.SECOND, 86399);
        alarmPresenter.setDeviceId(devId);
        alarmPresenter.searchAlarmByTime(start, end, alarmPresenter.getChannel());
    }

    /** The notification screen for notification devices, else the picture grid of the alarms found. */
    @Override
    public void onAlarmInfoResult(String dateStr, boolean recordSupported, int seq) {
        // The notification screen for notification devices, else the alarm picture grid.
        bottomFragment.openAlarmDetail(dateStr, AlarmRecordUtil.isNotificationDevice(DataCenter.getInstance().getDevType(alarmPresenter.getDeviceId())));
    }

    @Override
    public boolean isLive() {
        return true;
    }

    @Override
    public boolean isPreviewing() {
        return isCurrentPlaying();
    }

    @Override
    public void showRecordControls(boolean visible) {}

    @Override
    public void onPriveVio(DetectTrackBean priveVioBean) {
        bottomFragment.onPriveVioChanged(priveVioBean);
    }

    @Override
    public void onWindowTouchUp(View view, MotionEvent event) {}

    @Override
    public void onWindowLongPress(int winID) {}

    @Override
    public void onNothingSelected(AdapterView<?> view) {}

    @Override
    public void onPageChanged(int position) {}

    @Override
    public void onDataReceived(int cmdId, int length, byte[] data) {}

    public class ConnectionReceiver extends BroadcastReceiver {
        public boolean firstFlag = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the visible screen reacts.
            if (!TimeUtils2.isTopActivity(context, MonitorActivity.class.getName())) {
                return;
            }

            // Everything queued on mainHandler is dropped, including a pending notice hide, so
            // only the latest broadcast's check runs.
            mainHandler.removeCallbacksAndMessages(null);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager == null) {
                        return ;
                    }
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (activeNetwork != null) {
                        // The network type is kept for the 4G tip, even for the skipped first
                        // broadcast.
                        selectedIndex = activeNetwork.getType();
                        // 注册时收到的首次广播不处理
                        if (firstFlag) {
                            firstFlag = false;
                            return;
                        }
                        if (activeNetwork.isConnected() && activeNetwork.isAvailable()) {// 网络可用
                            // Wake-up devices log out and wake again when sleeping; others restart
                            // every window.
                            if (AlarmRecordUtil.needsWakeUp(channelIds[0])) {
                                channels[0].stopPlay();
                                FunSDK.DevLogout(-1, deviceIds
                                        [multiWinLayout.getSelectedId()], 0);

                                if (playerViews != null && playerViews.length > 0
                                        && playerViews[0] != null) {
                                    if (playerViews[0].isDeviceSleeping()) {
                                        if (playerViews[0].wakeUp(wakeCallback)) {
                                            orientationHelper.setPortrait(MonitorActivity.this, true);
                                            playerViews[0].showWakeDialog(MonitorActivity.this);
                                        }
                                    }
                                }
                            } else {
                                // 重新播放所有通道
                                for (ChannelPlayer value : channels) {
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

    /** The icons of the windows' places among the bound devices. */
    public int[] streamIcons = {R.drawable.ic_stream_icon_0, R.drawable.ic_stream_icon_1, R.drawable.ic_stream_icon_2, R.drawable.ic_stream_icon_3};
    public CallBack storageInfoCallback;
    /** Touches on a fish-eye window come to the screen's own touch handling. */
    public final View.OnTouchListener previewTouchListener = this;
    public CallBack resultCallback;

    /** Plays every window of the device again; showLoading shows the loading dialog meanwhile. */
    public final void reconnectDevice(String devId, boolean showLoading) {
        // Reconnects each window of the device, optionally with the loading dialog.
        if (showLoading) {
            getLoadingDialog().show();
        }
        for (ChannelPlayer channel : channels) {
            if (devId.equals(channel.getDevId())) {
                channel.reconnect();
            }
        }
    }

    /** The device's login was entered again: its windows connect with it. */
    public final void handleLoginDialogResult(int msgId) {
        // The login result reconnects the first device with the loading dialog.
        reconnectDevice(deviceIds[0], true);
    }

    /** The windows of the device take its stored info again (e.g. a new password). */
    public final void reloadDevice(String devId) {
        // Each of the device's windows takes its stored info again.
        for (ChannelPlayer channel : channels) {
            if (devId.equals(channel.getDevId())) {
                channel.bindDevice(DataCenter.getInstance().getDevInfo(devId));
            }
        }
    }

    /** Asks the device for its system info (answered in OnFunSDKResult, "SystemInfo"). */
    public final void requestDeviceConfig(int userId, String devId) {
        // seq is the id's hash; OnFunSDKResult matches SystemInfo answers by window seq.
        FunSDK.DevGetConfigByJson(userId, devId, "SystemInfo", 1024, -1, 8000, devId.hashCode());
    }

    /** Shows the panorama strip when it was left shown for the selected device. */
    public final void refreshPanorama() {
        // Shows the panorama row when it was left shown for the current device.
        setViewVisibility(R.id.ll_panorama, SharedPrefs.getInstance(this)
                .getBoolean("is_monitor_page_show_panorama" + getDevId(), false) ? View.VISIBLE : View.GONE);
    }

    /** The picture-in-picture keeps its stream while the selected window records. */
    public final boolean isPipLocked() {
        // While recording, hidePipLayout leaves the pip stream alone.
        return channels[multiWinLayout.getSelectedId()].isRecording();
    }

    /** The sensor and zoom controls apply only to one playing window. */
    public final boolean isAudioReady() {
        // The lens and zoom controls apply to one playing window only.
        return isSingleWindow() && isCurrentPlaying();
    }

    public final void onRecordStopped() {
        // Resets the view button when recording stops.
        viewButton.setBtnValue(0);
    }

    public final void updateBottomLayout() {
        // Refreshes the bottom functions.
        if (bottomFragment != null) {
            bottomFragment.refreshFunctionList();
        }
    }

    /** Shows the function buttons of the selected device once its system functions are known. */
    public final void updateFunctionViews(SystemFunctionBean bean) {
        // A known bean re-runs the setup for the selected device.
        if (bean != null) {
            loadSystemFunction(deviceIds[multiWinLayout.getSelectedId()]);
        }
    }

    /** Talk on the selected window: with talk-back it toggles on each press, else it lasts while held. */
    public View.OnTouchListener talkTouchListener = (view, event) -> {
        // Needs a playing window and the record audio permission. With talk-back each press
        // toggles talk; otherwise talk lasts while the button is held and stops on release or
        // cancel.
        ChannelPlayer channel = channels[multiWinLayout.getSelectedId()];
        if (channel.getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!checkPermissions(FunSDK.TS("No_Permission_RECORD_AUDIO"), Manifest.permission.RECORD_AUDIO)) {
            return false;
        }
        boolean twoWay = AlarmRecordUtil.isTalkBackEnabled(this, getDevId());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (twoWay && channel.isTalking()) {
                channel.stopTalk();
            } else {
                channel.getTalkManager().startTalk(twoWay);
            }
        } else if (!twoWay && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            channel.stopTalk();
        }
        return true;
    };
}
