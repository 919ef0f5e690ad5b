package com.sydevia.activity.monitor.view;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import app.permission.BaseActivity2;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.gesture.listener.TouchGestureListener;
import app.media.fisheye.FishEyeManager;
import app.main.feature.preview.fisheye.FishEyeController;
import app.media.fisheye.render.listener.FrameListener;
import app.media.fisheye.render.source.FishEyeSource;
import app.monitor.feature.lens.listener.MonitorDeviceListener;
import app.main.listener.MonitorViewListener;
import app.core.feature.dialog.helper.DialogHelper;
import app.core.presenter.MonitorPresenter;
import app.core.listener.PlaybackActionListener;
import app.core.playback.PlaybackControlListener;
import common.app.listener.PlaybackEventListener;
import app.main.listener.PlaybackProgressListener;
import app.core.listener.PlaybackStateListener;
import app.main.media.PlaybackStatusListener;
import app.core.listener.PlaybackTouchListener;
import app.monitor.media.PlayStateListener;
import app.monitor.media.PtzCallback;
import app.monitor.media.VideoCallback;
import app.main.play.BasePlayer;
import app.main.player.channel.ChannelPlayer;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import app.monitor.task.channel.ChannelManager;
import app.core.monitor.ControlBarAnimator;
import app.monitor.view.DeviceController;
import app.core.monitor.OrientationHelper;
import app.widget.base.popup.PopupHelper;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MonitorActivity extends BaseActivity2 implements ButtonCheck.b,
        MultiWinLayout.OnWindowChangeListener,
        PlaybackActionListener, AdapterView.OnItemSelectedListener,
        PlaybackTouchListener,
        PlaybackProgressListener, PlaybackControlListener,
        CompoundButton.OnCheckedChangeListener, PtzCallback,
        VideoCallback, PlaybackEventListener, PlaybackStateListener, PlaybackStatusListener,
        MonitorViewListener, View.OnLongClickListener,
        ChannelManager.Listener, MonitorDeviceListener {
    public static final String TAG = MonitorActivity.class.getSimpleName();
    public ChannelPlayer[] channels;
    public FishEyeController fishEyeController;
    public FrameLayout fishEyeContainer;
    public View blankView;
    public MultiWinLayout multiWinLayout;
    public ImageView arrowImage;
    public RelativeLayout.LayoutParams previewLayoutParams;
    public ArcProgressBar arcProgress;
    public ButtonCheck audioButton;
    public ButtonCheck btnAudio;
    public LinearLayout auxLayout;
    public ImageView pipImage;
    public RingProgressView ringProgress;
    public Map<String, Integer> lensIndexMap;
    public boolean streamSwitching;
    public ButtonCheck btnPtzFocus;
    public boolean coverHidden;
    public boolean coverShown;
    public ButtonCheck intercomButton;
    public ButtonCheck ptzButton;
    public ButtonCheck audioButton2;
    public ButtonCheck btnCapture2;
    public RingProgressView montageScrProgress;
    public int[] reviewHandles;
    public ButtonCheck btnSplit;
    public ButtonCheck adaptButton;
    public ButtonCheck adaptSideButton;
    public ButtonCheck splitButton;
    public ButtonCheck btnPipClose;
    public TipView tipView;
    public ButtonCheck btnSplit2;
    public TipView tipViewSecond;
    public PanoramaView panoramaView;
    public ButtonCheck btnAdapt;
    public MonitorPresenter presenter;
    public XTitleBar titleBar;
    public XTitleBar titleBar2;
    public ImageView noticeImage;
    public LinearLayout ballTelescopicLayout;
    public TextView displayModeText;
    public LinearLayout extraFunctionLayout;
    public String montagePath;
    public XMScaleSeekBar scaleSeekBar;
    public String[] deviceIds;
    public XMScaleVerticalSeekBar verticalSeekBar;
    public int[] channelIds;
    public LinearLayout bottomBar;
    public MonitorBottomFragment bottomFragment;
    public LinearLayout controlsLeftScr;
    public OrientationHelper orientationHelper;
    public ControlBarAnimator transitionHelper;
    public DeviceController deviceController;
    public ChannelManager channelManager;
    public boolean hasMultiLens;
    public DialogHelper displayController;
    public SwitchFishEyeView fishEyeSwitchView;
    public HandleConfigData<Object> handleConfig;
    public boolean fullScreen = false;
    public int monitorStatus = 0;
    public boolean initialized = false;
    public int screenWidth = 0;
    public int focusLevel = 0;
    public String fromActivity = null;
    public int selectedIndex = -1;
    public int layoutStep = 0;
    public Set<Integer> pendingChannels = new HashSet<>();

    // Follows changes of the system auto-rotate setting.
    public class RotationObserver extends ContentObserver {
        public ContentResolver mResolver = MonitorActivity.this.getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }

        public void registerObserver() {
            // Passing false means only this exact setting URI triggers onChange, not its
            // descendants.
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false, this);
        }

        public void unregisterObserver() {
            mResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // onChange runs on the observer's handler thread. All UI work is posted to the main
            // handler.
            MonitorActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // ACCELEROMETER_ROTATION reads 1 when auto-rotate is enabled. Otherwise the
                    // screen is forced to portrait, full screen is left and the channels are
                    // released.
                    if (OrientationHelper.getRotationSetting() == 1) {
                        MonitorActivity.getMonitorHelper(MonitorActivity.this).applySensorOrientation(MonitorActivity.this);
                    } else {
                        MonitorActivity.getMonitorHelper(MonitorActivity.this).setPortrait(MonitorActivity.this, true);
                        MonitorActivity.setFullScreen(MonitorActivity.this, false);
                        MonitorActivity.releaseChannels(MonitorActivity.this);
                    }
                }
            });
        }
    }

    public final void reportMonitorErrorInfo() {
        ChannelPlayer channelPlayer;
        try {
            // Any exception aborts the loop, so the channels after a failing one are not reported.
            for (int i = 0; i < channels.length; i++) {
                channelPlayer = channels[i];
                int playType = channelPlayer.getPlayType();
                String devId = channelPlayer.getDevId();

                // Only channels that reported a connection error
                if (playType != -1) {
                    // When a value is absent, the "" + concatenation below reports the text
                    // "null".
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
        // The state listener is created only once per player. The selected window is re-selected
        // on every call.
        if (channelPlayer.getStateListener() == null)
            channelPlayer.setStateListener(new PlayStateListener(this, channelPlayer.getDevId()));
        selectChannel(multiWinLayout.getSelectedId());
    }

    public void reportErrorCode(Integer erroeCode) {
        // Each error code is reported once for as long as it stays in the set. A duplicate code
        // returns without tracking.
        if (pendingChannels.contains(erroeCode))
            return;

        pendingChannels.add(erroeCode);

        new EventTracker(EventType.PAGE_MONITOR_ERROR).put("error_code_str", "" + erroeCode).report();
    }

    // Reads the data passed in with the intent
    public final void initData() {
        displayWidth = TimeUtils2.getScreenWidth(this);
        displayHeight = TimeUtils2.getScreenHeight(this);
        hasMultiLens = true;

        // The device ids and the "devTypes" array are published to DataCenter before the presenter
        // and controllers are built.
        deviceIds = getIntent().getStringArrayExtra("devIds");
        channelIds = getIntent().getIntArrayExtra("devTypes");
        DataCenter.getInstance().setMonitorDevices(deviceIds, channelIds);

        fromActivity = getIntent().getStringExtra("fromActivity");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        handleConfig = new HandleConfigData<>();
        presenter = new MonitorPresenter(this, this);
        orientationHelper = OrientationHelper.getInstance();
        channelManager = ChannelManager.getInstance();
        // Registration makes this activity receive ChannelManager.Listener callbacks.
        channelManager.register(this);
        deviceController = new DeviceController(this);
        displayController = new DialogHelper(this);
        computeScaleFactors();
        buildLensIndexMap();
        fetchUserInfo();
    }

    public final void savePipZoom(ChannelPlayer channelPlayer) {
        if (SharedPrefs.getInstance(this).getBoolean("is_single_pip" + channelPlayer.getDevId() + channelPlayer.getChannel(), false)) {
            double[] pipZoom = new double[4];
            channelPlayer.getPipZoom(pipZoom);
            // An all-zero zoom is not written, so the last stored values stay in place. The four
            // values are keyed by device id only, while the flag above also includes the channel.
            if (pipZoom[0] != 0 || pipZoom[1] != 0 || pipZoom[2] != 0 || pipZoom[3] != 0) {
                SharedPrefs.getInstance(this).putString("pip_zoom_rx" + channelPlayer.getDevId(), String.valueOf(pipZoom[0]));
                SharedPrefs.getInstance(this).putString("pip_zoom_ry" + channelPlayer.getDevId(), String.valueOf(pipZoom[1]));
                SharedPrefs.getInstance(this).putString("pip_zoom_rz" + channelPlayer.getDevId(), String.valueOf(pipZoom[2]));
                SharedPrefs.getInstance(this).putString("pip_zoom" + channelPlayer.getDevId(), String.valueOf(pipZoom[3]));
            }
        }
    }

    @Override
    public boolean e0(ButtonCheck check, boolean isSelected) {
        Boolean landscape = Boolean.TRUE;
        // Window listeners are registered for every button before the id is dispatched.
        registerWindowListeners();
        int id = check.getId();
        boolean fromScreen = false;
        int supported = 1;
        switch (id) {
            case R.id.bc_monitor_full:
            case R.id.bc_monitor_full_src:
            case R.id.monitor_scr:
                // The current full-screen state is reported before the orientation is requested.
                // fullScreen itself is not changed here.
                new EventTracker(EventType.CLICK_MONITOR_SCREEN_ORIENTATION).put("mIsFullScreen", fullScreen).report();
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
                // The split buttons take the opposite of isSelected: 1 when it was false, 0
                // otherwise.
                splitButton.setBtnValue(!isSelected ? 1 : 0);
                btnSplit2.setBtnValue(!isSelected ? 1 : 0);
                if (!isAudioReady()) {
                    scaleSeekBar.setVisibility(View.GONE);
                    verticalSeekBar.setVisibility(View.GONE);
                    pipImage.setVisibility(View.GONE);
                    auxLayout.setVisibility(View.GONE);
                    btnAdapt.setVisibility(View.GONE);
                }
                return false;
            case R.id.bc_monitor_view_auto:
            case R.id.bc_monitor_view_auto_src:
                {
                    new EventTracker(EventType.CLICK_MONITOR_AUTO).put("check_state", !isSelected)
                            .put("screen_orientation", check.getId() == R.id.bc_monitor_view_auto_src).report();
                    SharedPrefs.getInstance(this).putInt("full_screen_display_mode", !isSelected ? 1 : 0);
                    if (!isSelected) {
                        displayModeText.setText(FunSDK.TS("TR_Adaptation_Display"));
                        adaptButton.setBtnValue(1);
                        adaptSideButton.setBtnValue(1);
                    } else {
                        displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
                        adaptButton.setBtnValue(0);
                        adaptSideButton.setBtnValue(0);
                    }
                    // The new display mode is written before the scale check below. That check
                    // reads the two-sensor flags of the selected window's device, and when neither
                    // seek bar is visible or the result is 0, the lens scale is reset to 0.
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
                // The selected window has no device id, so the G-sensor is left unchanged.
                if (StringUtils.isStringNULL(deviceIds[multiWinLayout.getSelectedId()])) {
                    return false;
                }
                if (channels[multiWinLayout.getSelectedId()].isGSensorEnabled()) {
                    channels[multiWinLayout.getSelectedId()].closeGSensor();
                } else {
                    channels[multiWinLayout.getSelectedId()].openGSensor();
                }
                return true;
            case R.id.monitor_intercom:
                new EventTracker(EventType.CLICK_MONITOR_INTERCOM).put("checkState", !isSelected).report();
                // The intercom and PTZ panels exclude each other. Opening one resets the other's
                // button to 0.
                ptzButton.setBtnValue(0);
                bottomFragment.setIntercomVisible(!isSelected);
                // Two-way talk is stopped only once the fragment reports the intercom as hidden.
                if (bottomFragment.isIntercomHidden()) {
                    stopTwoWayTalk();
                }
                return true;
            case R.id.monitor_light_scr:
                new EventTracker(EventType.CLICK_MONITOR_LIGHT).put("check_state", !isSelected).put("screen_orientation", landscape).report();
                showSettingDialog();
                return false;
            case R.id.monitor_manual_scr:
                new EventTracker(EventType.CLICK_MONITOR_STOP_ALARM).put("check_state", !isSelected).put("screen_orientation", landscape).report();
                startTimedManualMode();
                return false;
            case R.id.monitor_pip_scr:
                new EventTracker(EventType.CLICK_MONITOR_PIP).put("check_state", !isSelected).put("screen_orientation", landscape).report();
                // With the extra layout visible, this closes pip and resets layoutStep to 0. The
                // cover views are only hidden when coverShown was set, and the two cover flags are
                // swapped.
                if (getViewVisibility(R.id.fl_extra_layout) == View.VISIBLE) {
                    hidePipLayout();
                    layoutStep = 0;
                    if (coverShown) {
                        blankView.setVisibility(View.GONE);
                        arrowImage.setVisibility(View.GONE);
                        coverHidden = true;
                        coverShown = false;
                    }
                } else {
                    blankView.setVisibility(View.GONE);
                    arrowImage.setVisibility(View.GONE);
                    setViewVisibility(R.id.view_cover, View.GONE);
                    // Entering pip first re-requests the current lens in mode 1.
                    displayController.switchLens(deviceIds[multiWinLayout.getSelectedId()], displayController.getCurrentLens(), 1, -1);
                    enterPipMode();
                }
                return false;
            case R.id.monitor_ptz:
                new EventTracker(EventType.CLICK_MONITOR_PTZ).put("check_state", !isSelected).report();
                intercomButton.setBtnValue(0);
                bottomFragment.setPtzVisible(!isSelected);
                return true;
            case R.id.monitor_type:
            case R.id.monitor_type_scr:
                {
                    new EventTracker(EventType.CLICK_MONITOR_VIDEO_TYPE)
                            .put("screen_orientation", check.getId() == R.id.monitor_type_scr)
                            .put("checkState", !isSelected).report();
                    // In a multi-window layout, a selected channel on stream type 1 is refused
                    // here. The early return comes before stopMontage, so a running montage keeps
                    // recording.
                    if (!multiWinLayout.isSingleWindow() && channels[multiWinLayout.getSelectedId()].getStreamType() == 1) {
                        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // Switching the stream ends a running montage recording
                    String path = channels[multiWinLayout.getSelectedId()].stopMontage();
                    montagePath = path;
                    if (path != null) {
                        // Any non-null path resets both progress rings and sets monitorStatus to
                        // 2. Only a path ending in ".mp4" also shows the notice image.
                        if (path.endsWith(".mp4")) {
                            showNoticeImage(true, montagePath, "montage_notice");
                        }
                        ringProgress.reset();
                        montageScrProgress.reset();
                        channels[multiWinLayout.getSelectedId()].setMontaging(false);
                        monitorStatus = 2;
                    }
                    if (displayController.getLensCount() > 0) {
                        BasePlayer player = channels[multiWinLayout.getSelectedId()];
                        boolean scaleTwoLens = SharedPrefs.getInstance(this).getBoolean("SupportScaleTwoLens" + player.getDevId(), false);
                        boolean scaleThreeLens = SharedPrefs.getInstance(this).getBoolean("SupportScaleThreeLens" + player.getDevId(), false);
                        // The lens request asks for the other stream: type 0 asks for 1, any other
                        // type asks for 0. Devices flagged for two- or three-lens scaling go
                        // through switchScaleLens and carry the current seek bar progress.
                        if (player.getStreamType() == 0) {
                            if (!scaleTwoLens && !scaleThreeLens) {
                                displayController.switchLens(deviceIds[multiWinLayout.getSelectedId()], -1, 1, -1);
                            } else {
                                displayController.switchScaleLens(player.getDevId(), 1, scaleSeekBar.getProgress(), -1, 1);
                            }
                        } else if (!scaleTwoLens && !scaleThreeLens) {
                            displayController.switchLens(deviceIds[multiWinLayout.getSelectedId()], -1, 0, -1);
                        } else {
                            displayController.switchScaleLens(player.getDevId(), 0, scaleSeekBar.getProgress(), -1, 1);
                        }
                        // On this path the lens switch replaces toggleHdStream. The flag and
                        // loading dialog stay set until the switch result comes back.
                        streamSwitching = true;
                        getLoadingDialog().show();
                        return true;
                    }
                    return toggleHdStream();
                }
            case R.id.monitor_voice:
            case R.id.monitor_voice_scr:
                // Only the _scr button reports a true orientation. Every other id reports
                // fromScreen, which is always false.
                new EventTracker(EventType.CLICK_MONITOR_VOICE)
                        .put("screen_orientation", check.getId() == R.id.monitor_voice_scr ? true : fromScreen)
                        .put("checkState", !isSelected).report();
                return togglePlayback();
            default:
                return false;
        }
    }

    @Override
    public void refreshFishEyeFrame() {
        // Calls the frame handler with null source and frame, so it must accept both as null.
        onFishEyeFrame(null, null);
    }

    public final void initFishEyeSurface() {
        fishEyeController = FishEyeManager.getInstance().createController((ViewGroup) findViewById(R.id.fl_extra_surface));
        // Binds to the device of the window selected at this moment. multiWinLayout and deviceIds
        // must already be set.
        fishEyeController.setDevId(deviceIds[multiWinLayout.getSelectedId()]);
        fishEyeController.setMode(1);
        fishEyeController.setFrameListener(new FrameListener() {
            @Override
            public void onFrame(FishEyeSource source, SDK_FishEyeFrame frame) {
                // Frames from a type 1 source are cast to MultiLensParam, so a type 1 source must
                // deliver that frame class. The spinner update is posted to the main looper
                // because the frame callback thread is not assumed to be the UI thread.
                if (source.getType() == 1) {
                    byte sensorValue = ((MultiLensParam) frame).st_2_sensorExtra;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MonitorActivity.getLensSpinner(MonitorActivity.this).setValue((int) sensorValue);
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
                // Only ACTION_DOWN shows the lens spinner, and only while the extra layout is
                // hidden.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!MonitorActivity.isExtraShown(MonitorActivity.this)) {
                        MonitorActivity.getLensSpinner(MonitorActivity.this).setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        initWindowListeners();
    }

    public final void enterFullScreen() {
        // With layoutStep 2, both windows are shown again before the full-screen layout is
        // applied.
        if (layoutStep == 2) {
            showTwoWindows();
        }
        // Windowed sizes are captured only on the first entry. A repeat call while already in full
        // screen keeps the sizes from the windowed layout.
        if (!fullScreen) {
            focusLevel = multiWinLayout.getHeight();
            screenWidth = multiWinLayout.getWidth();
        }
        fullScreen = true;

        FrameLayout.LayoutParams mLayoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeSwitchView.setLayoutParams(mLayoutParams2);

        transitionHelper.addAnimView(bottomBar, R.anim.bottom_in, R.anim.bottom_out);

        transitionHelper.addAnimView(titleBar2, R.anim.top_in, R.anim.top_out);

        transitionHelper.addAnimView(findViewById(R.id.rl_wnd_bottom_layout), R.anim.bottom_in, R.anim.bottom_out);
        transitionHelper.removeAnimView(findViewById(R.id.ll_split_fun));

        findViewById(R.id.ll_function).setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
        tipViewSecond.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);

        if (ballTelescopicLayout.getVisibility() == View.VISIBLE) {
            transitionHelper.addAnimView(controlsLeftScr, R.anim.push_left_in, R.anim.push_left_out);
            ballTelescopicLayout.setVisibility(View.INVISIBLE);
        }
        transitionHelper.startAutoHide();

        // Mirror the state of the bottom function bar
        audioButton2.setBtnValue(audioButton.getBtnValue());
        btnCapture2.setBtnValue(btnAudio.getBtnValue());

        // The preview must fill the parent before adjustPreviewSize runs below.
        previewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        previewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        btnSplit.setBtnValue(SharedPrefs.getInstance(this).getInt("gsensor_switch", 0));

        updateLayout();
        // With the saved G-sensor switch on, every channel opens its sensor, not only the selected
        // one.
        if (SharedPrefs.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (ChannelPlayer channel : channels) channel.openGSensor();
        }
        // A single-pip channel is put in display mode 0 in full screen, and its pip controls are
        // hidden.
        if (SharedPrefs.getInstance(this).getBoolean("is_single_pip" + channels[multiWinLayout.getSelectedId()].getDevId() + channels[multiWinLayout.getSelectedId()].getChannel(), false)) {
            channels[multiWinLayout.getSelectedId()].setDisplayMode(0);
            pipImage.setVisibility(View.GONE);
            btnAdapt.setVisibility(View.GONE);
            setViewVisibility(R.id.iv_close_pip, View.GONE);
            arcProgress.setVisibility(View.GONE);
        }

        adjustPreviewSize();

        bottomFragment.refreshPagerAdapter();
        setViewVisibility(R.id.ll_split_fun, View.INVISIBLE);

        // In full screen the horizontal scale bar is swapped for the vertical one.
        if (scaleSeekBar.getVisibility() == View.VISIBLE) {
            scaleSeekBar.setVisibility(View.GONE);
            verticalSeekBar.setVisibility(View.VISIBLE);
        }
    }

    public final void addFishEyeSwitchView() {
        FrameLayout.LayoutParams mLayoutParams2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM);
        // The switch view is tied to the channel selected when it is created. A later window
        // change does not rebind it.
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
                // Scroll events only update the arc for a channel saved as single-pip. The method
                // always returns false.
                if (SharedPrefs.getInstance(MonitorActivity.this).getBoolean("is_single_pip" + channel.getDevId() + channel.getChannel(), false)) {
                    float scale = channel.getScale();
                    if (!Float.isNaN(scale)) {
                        // Maps the channel scale onto the arc, so scale 0 gives 100 and scale 0.5
                        // gives 150. The arc is only updated when the value differs.
                        int progress = (int) (scale * 100 + 100);
                        if (progress != MonitorActivity.getProgressArc(MonitorActivity.this).getProgress()) {
                            MonitorActivity.getProgressArc(MonitorActivity.this).setProgress(progress);
                        }
                        // The arc is only shown in windowed mode and while the close-pip button is
                        // hidden.
                        if (!MonitorActivity.isFullScreen(MonitorActivity.this)
                                && MonitorActivity.this.getViewVisibility(R.id.iv_close_pip) != View.VISIBLE)
                            MonitorActivity.getProgressArc(MonitorActivity.this).setVisibility(View.VISIBLE);
                    } else {
                        // A NaN scale resets the arc to its neutral 100 and hides it.
                        MonitorActivity.getProgressArc(MonitorActivity.this).setProgress(100);
                        MonitorActivity.getProgressArc(MonitorActivity.this).setVisibility(View.GONE);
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
        PopupHelper.with(this).show();
    }

    @Override
    public void onPreviewCheck(String devId, boolean canPreview) {
        if (canPreview) {
            // Playback is restarted with stop then start on the selected window.
            channels[multiWinLayout.getSelectedId()].stopPlay();
            channels[multiWinLayout.getSelectedId()].startPlay();
        } else {
            // Without preview rights, the same device lists are handed to NotPreviewActivity and
            // this activity finishes.
            Intent intent = new Intent(this, NotPreviewActivity.class);
            intent.putExtra("devIds", deviceIds);
            intent.putExtra("devTypes", channelIds);
            intent.putExtra("devId", devId);
            DataCenter.getInstance().setCurDevId(devId);
            startActivity(intent);
            finish();
        }
    }
}
