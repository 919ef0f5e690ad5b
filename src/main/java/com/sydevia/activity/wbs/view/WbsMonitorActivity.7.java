package com.sydevia.activity.wbs.view;

import android.content.ContentResolver;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.multi.MultiChannel;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;

import app.permission.BaseActivity2;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.gesture.listener.TouchGestureListener;
import app.main.callback.BaseDeviceCallback;
import app.main.callback.DeviceResultListener;
import app.main.callback.DeviceStateCallback;
import app.main.callback.DoubleLightBoxCallback;
import app.main.callback.LightControlCallback;
import app.main.device.DeviceStateManager;
import app.main.dialog.TipDialog;
import app.preview.callback.PreviewView;
import app.main.feature.preview.presenter.PreviewPresenter;
import app.core.feature.dialog.helper.DialogHelper;
import app.core.feature.zoom.callback.ZoomListener;
import app.core.monitor.ControlBarAnimator;
import app.main.helper.MonitorEventHelper;
import app.main.helper.MonitorTipHelper;
import app.core.monitor.OrientationHelper;
import app.config.ability.AbilityChecker;
import app.core.device.channel.ChannelStateCache;
import app.core.monitor.ability.ChnCountLoader;
import app.main.helper.ability.CloudServiceChecker;
import app.main.helper.ability.PlaybackListener;
import app.main.listener.ChannelActionListener;
import app.core.monitor.MonitorEventListener;
import app.main.listener.MonitorViewListener;
import app.main.listener.PlayControlListener;
import app.core.listener.PlaybackActionListener;
import app.core.listener.PlaybackStateListener;
import app.core.listener.PlaybackTouchListener;
import app.main.player.PlayerControl;
import app.main.player.channel.ChannelPlayer;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import app.media.fisheye.MediaPlayerManager;
import app.media.fisheye.play.listener.OnFishEyeFrameListener;
import app.media.fisheye.play.model.PlayerInfo;
import app.media.fisheye.play.view.MediaPlayView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnWindowSelectListener, PlaybackActionListener, PlaybackTouchListener, PlayControlListener, ChannelActionListener, CompoundButton.OnCheckedChangeListener, DeviceResultListener, DeviceStateCallback, MonitorEventListener, PlaybackStateListener, MonitorViewListener, PreviewView, View.OnLongClickListener, DeviceStateManager.OnDeviceStateListener, AbilityChecker.OnAbilityListener, ChnCountLoader.CloudServiceCheckListener, MonitorEventHelper.Callback, ZoomListener, PlayerControl.OnPlayStateListener, SplitRelativeLayout.OnSplitClickListener {
    public IntelliAlertAlarmBean intelliAlertAlarm;
    public ChannelPlayer[] channelViews;
    public PlaybackListener liveSession;
    public FrameLayout containerLayout;
    public MultiWinLayout multiWinLayout;
    public boolean[] channelChecked;
    public int currentPage;
    public ButtonCheck fullScreenButton;
    public CheckBox alertCheckBox;
    public MediaPlayView dataView;
    public BroadcastListener connectionReceiver;
    public ButtonCheck muteButton;
    public RotationObserver rotationObserver;
    public WindowManager.LayoutParams windowParams;
    public int[] reviewHandles;
    public ButtonCheck recordButton;
    public ArrowView arrowView;
    public PreviewPresenter previewPresenter;
    public ButtonCheck talkButton;
    public TipDialog tipDialog;
    public MultiChannel multiChannel;
    public ButtonCheck alertButton;
    public OPMultiChannelSplit multiChannelSplit;
    public XTitleBar titleBar;
    public XTitleBar secondTitleBar;
    public ImageView coverImage;
    public TextView tipText;
    public XMScaleSeekBar horizontalZoomBar;
    public LinearLayout controlLayout;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public WbsMonitorBottomFragment bottomFragment;
    public OrientationHelper orientationHelper;
    public String currentDevId;
    public DeviceStateManager deviceManager;
    public CloudServiceChecker cloudServiceChecker;
    public ChannelStateCache alarmController;
    public String[] devIds;
    public AbilityChecker capabilityChecker;
    public int[] channelIds;
    public ChnCountLoader fisheyeController;
    public int[] devTypes;
    public MonitorEventHelper eventHandler;
    public int[] windowTypes;
    public DialogHelper scaleHelper;
    public ControlBarAnimator animationHelper;
    public SwitchFishEyeView fishEyeView;
    public boolean[] channelEnabled;
    public HandleConfigData<Object> configData;
    public int splitMode = 4;
    public final Handler uiHandler = new Handler();
    public String fromActivity = null;
    public HashMap<String, Boolean> channelStatusMap = new HashMap<>();
    public List<Integer> selectedChannels = new ArrayList<>();
    public String extraText = "";
    public boolean firstEnter = true;

    // Watches the system auto-rotate setting
    public class RotationObserver extends ContentObserver {
        public ContentResolver contentResolver = WbsMonitorActivity.this.getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }

        public void register() {
            // Only the exact setting URI is watched, not its descendants.
            contentResolver.registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), false, this);
        }

        public void unregister() {
            contentResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The content change is handled on uiHandler so the orientation work runs on the
            // thread that owns the views.
            WbsMonitorActivity.this.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // With auto-rotate on, the sensor drives orientation; with it off, the sensor
                    // is stopped, the lock is released and the current orientation is applied
                    // again.
                    if (OrientationHelper.getAutoRotateState() == 1) {
                        WbsMonitorActivity.getOrientationHelper(WbsMonitorActivity.this).enableSensor(WbsMonitorActivity.this);
                    } else {
                        WbsMonitorActivity.getOrientationHelper(WbsMonitorActivity.this).disableSensor(WbsMonitorActivity.this, true);
                        WbsMonitorActivity.setOrientationLocked(WbsMonitorActivity.this, false);
                        WbsMonitorActivity.refreshOrientation(WbsMonitorActivity.this);
                    }
                }
            });
        }
    }

    @Override
    public void onChannelItemSelected(int index) {
        // The old channel is read before the switch, so reselecting the same channel toggles the
        // control bar instead of reloading.
        int i_2 = channelViews[0].getChannelId();
        unregisterDeviceCallbacks();
        if (channelViews[0].getPlayState() == 13) {
            channelViews[0].resetPlay();
        } else {
            //更新当前通道id
            if (index <= selectedChannels.size() - 1 && index >= 0) {
                DataCenter.getInstance().setCurChnId(selectedChannels.get(index).intValue());
            } else {
                DataCenter.getInstance().setCurChnId(selectedChannels.get(0).intValue());
            }

            SDBDeviceInfo dev = DataCenter.getInstance().getDevInfo(DataCenter.getInstance().getCurDevId());
            if (dev != null) {
                // Channel ids are zero-based, and the title shows them one-based, e.g. id 0 is
                // shown as channel 1.
                titleBar.setTitleText(dev.getDevName() + "("
                        + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurChnId() + 1) + ")");
                secondTitleBar.setTitleText(dev.getDevName() + "("
                        + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurChnId() + 1) + ")");
            }
        }

        //通知底部控制栏通道变化
        bottomFragment.onChannelChanged(DataCenter.getInstance().getCurDevId(), DataCenter.getInstance().getCurChnId());
        //在预览窗口显示新的通道码流
        channelViews[multiWinLayout.getSelectedId()].changeChannel(DataCenter.getInstance().getCurChnId());
        refreshDevice(DataCenter.getInstance().getCurDevId());
        if (i_2 == DataCenter.getInstance().getCurChnId()) {
            if (animationHelper.isShowing()) {
                animationHelper.hide();
            } else {
                animationHelper.show();
            }

            fishEyeView.refresh();
        }
    }

    public final void initChannelView(ChannelPlayer iChannelPlayView) {
        // An existing callback is kept, so a light-control callback set earlier by onAbilityResult
        // is not replaced by the base one.
        if (iChannelPlayView.getCallback() == null) {
            BaseDeviceCallback callBackProxy = new BaseDeviceCallback(this, iChannelPlayView.getDevId());
            iChannelPlayView.setCallback(callBackProxy);
        }
        onChannelSelected(multiWinLayout.getSelectedId());
    }

    public final void updateChannelStatus(int channelID, int channelState) {
        // 更新通道按钮的状态
        PlayerControl temp = null;
        // Players are matched by channel id only; when several devices share that id, the first
        // one in channelViews gets the update.
        for (PlayerControl iChannelPlayView : channelViews) {
            if (iChannelPlayView != null && channelID == iChannelPlayView.getChannelId()) {
                temp = iChannelPlayView;
                break;
            }
        }
        if (null == temp) {
            return;
        }

        ButtonCheck tempBtn = temp.getButtonCheck();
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
                // Any state without its own case, including 0, is drawn as offline.
                default:
                    tempBtn.setNormalBg(R.drawable.ic_chn_state_offline);
                    tempBtn.setBottomText(FunSDK.TS("TR_Offline"));
                    break;
            }
        }
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView; Android throws once content has
        // been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setTheme(R.style.SampleTheme);
        setContentView(R.layout.activity_monitor_wbs);
        // Window flags are set after setContentView but before any view work, so the page can show
        // over the lock screen and keep the display on while video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // The order matters: initIntentData fills devIds, channelIds and fisheyeController, and
        // later steps such as the load call below index into them.
        initIntentData();
        initViews();
        initListeners();
        // A stored or passed page that is past the last channel falls back to window 0, e.g.
        // currentPage 5 with 4 channel ids opens window 0.
        setupWindows(currentPage < channelIds.length ? currentPage : 0);
        // This must follow setupWindows because it reads channelViews at the selected window.
        initSwitchFishEyeView();

        new EventTracker(EventType.INTO_PAGE_MONITOR).report();

        m.b.a.c_2.c().o(this);

        //添加网络变化监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectionReceiver = new BroadcastListener();
        // RECEIVER_EXPORTED only exists from API 33, so older versions use the overload without
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectionReceiver, intentFilter,
                    RECEIVER_EXPORTED);
        } else {
            registerReceiver(connectionReceiver, intentFilter);
        }

        rotationObserver = new RotationObserver(uiHandler);

        windowParams = getWindow().getAttributes();

        eventHandler = new MonitorEventHelper(this);
        // Only the first device is loaded; in a multi-device list the others are not asked here.
        fisheyeController.load(devIds[0], true);
        liveSession = new PlaybackListener();
    }

    @Override
    public void onArrowDirectionChanged(ArrowView.Direction direction) {
        // The arrow only follows direction changes while splitMode is 1.
        if (splitMode == 1) {
            if (arrowView != null) {
                arrowView.setDirection(direction);
            }
        }
    }

    public final void initIntentData() {
        screenWidth = TimeUtils2.getScreenWidth(this);
        screenHeight = TimeUtils2.getScreenHeight(this);

        devIds = getIntent().getStringArrayExtra("devIds");
        channelIds = getIntent().getIntArrayExtra("devChnIds");
        devTypes = getIntent().getIntArrayExtra("devTypes");
        windowTypes = getIntent().getIntArrayExtra("devChnStates");
        currentPage = getIntent().getIntExtra("chnId", 0);
        // A negative chnId means no window was passed, so the last selected window saved for the
        // first device is restored.
        if (currentPage < 0) {
            currentPage = SharedPrefs.getInstance(this).getInt("CUR_SELECTED_WND_ID" + devIds[0], 0);
        }

        // devIds, channelIds and windowTypes are read as parallel arrays; windowTypes must not be
        // longer than the other two, or the loop below goes out of bounds.
        channelEnabled = new boolean[devIds.length];

        for (int i_2 = 0; i_2 < windowTypes.length; i_2++) {
            // State 8 is the value updateChannelStatus draws with the sleep icon; every other
            // state counts as active. The key is the device id followed by the channel number,
            // e.g. "abc" and 2 give "abc2".
            if (windowTypes[i_2] != 8) {
                channelStatusMap.put(devIds[i_2] + channelIds[i_2], true);
            } else {
                channelStatusMap.put(devIds[i_2] + channelIds[i_2], false);
            }
        }

        // 每页4个窗口
        if (devIds.length % 4 == 0) {
            channelChecked = new boolean[(devIds.length / 4)];
        } else {
            channelChecked = new boolean[(devIds.length / 4) + 1];
        }

        DataCenter.getInstance().setDevList(devIds, devTypes);
        fromActivity = getIntent().getStringExtra("fromActivity");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        configData = new HandleConfigData<>();

        previewPresenter = new PreviewPresenter(this, this);
        orientationHelper = OrientationHelper.getInstance();
        deviceManager = DeviceStateManager.getInstance();
        deviceManager.addListener(this);
        new MonitorTipHelper(this);

        scaleHelper = new DialogHelper(this);

        capabilityChecker = AbilityChecker.getInstance();
        capabilityChecker.addListener(this);
        fisheyeController = new ChnCountLoader(this);

        updateScaleRatio();

        buildChannelIndexMap();

        loadUserInfo();
    }

    public final void applyScaleProgress(String devId, ChannelPlayer channelPlayer) {
        horizontalZoomBar.setProgress(scaleHelper.getZoomProgress());
        verticalScaleSeekBar.setProgress(scaleHelper.getZoomProgress());
        // Nothing beyond the seek bars is changed unless the player shows the same device the zoom
        // values came from.
        if (channelPlayer != null && devId.equals(channelPlayer.getDevId())) {
            boolean supportTwoLensScale = SharedPrefs.getInstance(this).getBoolean("SupportScaleTwoLens" + devId + channelPlayer.getChannelId(), false);
            boolean supportThreeLensScale = SharedPrefs.getInstance(this).getBoolean("SupportScaleThreeLens" + devId + channelPlayer.getChannelId(), false);
            // These flags are written per device and channel by onAbilityResult; when either is
            // set, no scale or center is pushed to the player here.
            if (!supportTwoLensScale && !supportThreeLensScale) {
                if (scaleHelper.getLensParam() != null) {
                    int size = scaleHelper.getLensCount();
                    if (size > 0) {
                        // The lens scale is shifted by one and spread over the lens count, e.g. a
                        // lens scale of 3.0 with 2 lenses gives (3.0 + 1) / 2 = 2.0.
                        channelPlayer.setScale((scaleHelper.getLensScale(size) + 1.0f) / (float) size);
                    } else {
                        channelPlayer.setScale(scaleHelper.getDefaultScale(size) + 1.0f);
                    }
                }

                channelPlayer.setScaleCenter(scaleHelper.getScaleCenter());
            }
        }
    }

    @Override
    public boolean isSelectedChannelIdle() {
        // The selected id is checked against the array length before indexing, so a layout with
        // more windows than players reports not idle rather than throwing.
        return channelViews != null
                && multiWinLayout.getSelectedId() < channelViews.length
                && channelViews[multiWinLayout.getSelectedId()].getPlayState() == 0;
    }

    public final void initFishEyeConfig() {
        cloudServiceChecker = new CloudServiceChecker();
        cloudServiceChecker.setListener(channelSelectListener);
        // Only the first device is checked.
        cloudServiceChecker.check(devIds[0]);
    }

    public final void initLensQuery() {
        alarmController = ChannelStateCache.getInstance();
        alarmController.addListener(channelStateListener);
        // The query runs for the first device only; results arrive through channelStateListener.
        alarmController.query(this, devIds[0]);
    }

    @Override
    public boolean onAbilityResult(String devId, int channel, Object data, boolean isLocalValue) {
        WbsMonitorBottomFragment fragment = bottomFragment;
        if (fragment != null && !isLocalValue) {
            fragment.updateFunctionViews();
        }
        if (data instanceof ChannelSystemFunction) {
            ChannelSystemFunction vs = (ChannelSystemFunction) data;
            // White light is checked first, and it replaces any callback the player already has;
            // the alert branch below only fills a player that has none.
            if (vs.isSupport("SupportCameraWhiteLight", channel) && DataCenter.getInstance().isDeviceOnline(devId)) {
                boolean isDoubleLightBox = capabilityChecker.isSupport(devId, channel, "SupportDoubleLightBoxCamera", true);
                for (ChannelPlayer temp : channelViews) {
                    if (devId.equals(temp.getDevId()) && channel == temp.getChannelId()) {
                        if (isDoubleLightBox) {
                            DoubleLightBoxCallback cbProxy = new DoubleLightBoxCallback(this, temp.getDevId());
                            temp.setCallback(cbProxy);
                        } else {
                            LightControlCallback cbProxy = new LightControlCallback(this, temp.getDevId());
                            temp.setCallback(cbProxy);
                        }
                        break;
                    }
                }
                // Reselecting the current window makes the newly set callback take effect on the
                // controls.
                onChannelSelected(multiWinLayout.getSelectedId());
                return false;
            } else if (vs.isSupport("IntellAlertAlarm", channel) && DataCenter.getInstance().isDeviceOnline(devId)) {
                for (ChannelPlayer temp : channelViews) {
                    if (devId.equals(temp.getDevId()) && channel == temp.getChannelId() && temp.getCallback() == null) {
                        LightControlCallback cbProxy = new LightControlCallback(this, temp.getDevId(), false);
                        temp.setCallback(cbProxy);
                        break;
                    }
                }
                onChannelSelected(multiWinLayout.getSelectedId());
                return false;
            }
        } else if (data instanceof SystemFunctionBean) {
            // devIds is indexed by the selected window, so it must have an entry for every window.
            if (!DataCenter.getInstance().isDeviceOnline(devIds[multiWinLayout.getSelectedId()])) {
                alertCheckBox.setVisibility(View.GONE);
                alertButton.setVisibility(View.GONE);
                if (null != bottomFragment) {
                    bottomFragment.setIntelliAlertVisible(channelViews[multiWinLayout.getSelectedId()].getChannelId(), false);
                }
            } else {
                SystemFunctionBean sysFuncBean = (SystemFunctionBean) data;
                // A channel of -1 marks a device-level result; the alert config is only fetched
                // when none is loaded yet.
                if (channel == -1) {
                    if (intelliAlertAlarm == null &&
                            sysFuncBean.AlarmFunction.ManuIntellAlertAlarm) {
                        FunSDK.DevGetConfigByJson(getUserId(), getDevId(),
                                "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
                        alertCheckBox.setVisibility(View.VISIBLE);
                        alertCheckBox.setChecked(false);
                        alertButton.setVisibility(View.VISIBLE);

                        // The dialog is built and shown once; later results reuse it.
                        if (tipDialog == null) {
                            tipDialog = new TipDialog(this);
                            tipDialog.setCancelable(false);
                            tipDialog.setOnClickListener(view -> onStopClick(view));
                            tipDialog.show();
                        }
                    }
                }
                // These per-channel flags are saved for applyScaleProgress, which reads them back
                // by the same keys.
                if (channel >= 0) {
                    SharedPrefs.getInstance(this).putBoolean("MultiLensTwoSensor" + devId + channel, sysFuncBean.OtherFunction.MultiLensTwoSensor);
                    SharedPrefs.getInstance(this).putBoolean("MultiLensThreeSensor" + devId + channel, sysFuncBean.OtherFunction.MultiLensThreeSensor);

                    //是否两镜头变倍功能
                    SharedPrefs.getInstance(this).putBoolean("SupportScaleTwoLens" + devId + channel, sysFuncBean.OtherFunction.SupportScaleTwoLens);
                    //是否三镜头变倍功能
                    SharedPrefs.getInstance(this).putBoolean("SupportScaleThreeLens" + devId + channel, sysFuncBean.OtherFunction.SupportScaleThreeLens);

                    ChannelPlayer channelPlayer = null;
                    for (ChannelPlayer temp : channelViews) {
                        // Only a player without a callback is taken, so a callback from an earlier
                        // result is never overwritten here.
                        if (devId.equals(temp.getDevId()) && channel == temp.getChannelId() && temp.getCallback() == null) {
                            channelPlayer = temp;
                            break;
                        }
                    }
                    if (channelPlayer != null) {
                        // The first supported light type wins: double light box, then white light,
                        // then the LP4G double-light switch.
                        if (sysFuncBean.OtherFunction.SupportDoubleLightBoxCamera) {
                            DoubleLightBoxCallback cbProxy = new DoubleLightBoxCallback(this, channelPlayer.getDevId());
                            channelPlayer.setCallback(cbProxy);
                            onChannelSelected(multiWinLayout.getSelectedId());
                        } else if (sysFuncBean.OtherFunction.SupportCameraWhiteLight) {
                            LightControlCallback cbProxy = new LightControlCallback(this, channelPlayer.getDevId());
                            channelPlayer.setCallback(cbProxy);
                            onChannelSelected(multiWinLayout.getSelectedId());
                        } else if (sysFuncBean.OtherFunction.LP4GSupportDoubleLightSwitch) {
                            LightControlCallback cbProxy = new LightControlCallback(this, channelPlayer.getDevId(), false);
                            channelPlayer.setCallback(cbProxy);
                            onChannelSelected(multiWinLayout.getSelectedId());
                        }
                    }
                    return false;
                }
            }
        }
        return false;
    }

    public final void initFishEyeView() {
        dataView = MediaPlayerManager.getInstance().createPlayView((ViewGroup) findViewById(R.id.fl_extra_surface));
        dataView.setDevId(devIds[multiWinLayout.getSelectedId()]);
        dataView.setPlayMode(1);
        dataView.setOnFrameListener(new OnFishEyeFrameListener() {
            @Override
            public void onFishEyeFrame(PlayerInfo playerInfo, SDK_FishEyeFrame data) {
                if (playerInfo.getLensType() == 1) {
                    // The value is copied out before posting so the runnable does not keep the
                    // frame; the byte-to-int cast sign-extends, so a raw 200 arrives as -56.
                    final byte sensorExtra = ((MultiLensParam) data).st_2_sensorExtra;
                    // The spinner is a view, so the update is moved onto the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            WbsMonitorActivity.getExtraSpinner(WbsMonitorActivity.this).setValue((int) sensorExtra);
                        }
                    });
                }
            }
        });

        dataView.setOnGestureListener(new TouchGestureListener() {
            @Override
            public void onTouched(float v, float v1, View view, MotionEvent motionEvent) {
                // Only the first touch of a gesture shows the spinner; moves and lifts leave it as
                // is.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    WbsMonitorActivity.getExtraSpinner(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onModeChanged(boolean first, boolean second) {
            }

            @Override
            public void onMoved(float v, float v1) {
            }
        });
    }

    @Override
    public void onSplitChanged() {
        // The split is applied to the local player first, then sent to the first device.
        channelViews[multiWinLayout.getSelectedId()].setSplitChannel(multiChannelSplit.getSplitChannel());

        FunSDK.DevCmdGeneral(getUserId(), devIds[0], 2142,
                "OPMultiChannelSplit", -1, 5000,
                HandleConfigData.getSendData("OPMultiChannelSplit",
                        "0x00000002", multiChannelSplit).getBytes(), 0, 0);
    }

    public final void initSwitchFishEyeView() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The switch view sits in the bottom-start corner of the container and is bound to the
        // player that is selected at creation time.
        lp.gravity = Gravity.BOTTOM | Gravity.START;
        fishEyeView = new SwitchFishEyeView(getApplication(), channelViews[multiWinLayout.getSelectedId()]);
        fishEyeView.setLayoutParams(lp);
        containerLayout.addView(fishEyeView);
    }

}
