package com.sydevia.activity.monitor.view;

import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.TipView;
import app.permission.BaseActivity2;
import app.base.util.SharedPrefs;
import app.core.device.ChannelControlListener;
import app.core.device.ChannelStatusListener;
import app.core.feature.monitor.contract.DeviceCallback;
import app.core.feature.monitor.contract.DeviceEventListener;
import app.core.feature.dialog.helper.DialogHelper;
import app.core.feature.monitor.presenter.PanoramaViewListener;
import app.core.listener.PlaybackActionListener;
import app.core.listener.PlaybackModeListener;
import app.main.listener.PlaybackSeekListener;
import app.core.listener.PlaybackSpeedListener;
import app.core.listener.PlaybackStateListener;
import app.core.listener.PlaybackTouchListener;
import app.core.listener.PlaybackViewListener;
import app.core.monitor.ControlBarAnimator;
import app.core.monitor.OrientationHelper;
import core.app.device.WakeUpChecker;
import app.main.player.channel.ChannelPlayer;
import app.core.tool.snapshot.SnapshotHelper;
import app.core.util.AppConfigUtils;
import app.log.AppLogger;
import app.media.view.widget.control.PlayerViewController;
import app.lib.ui.widget.select.extra.spinner.listener.ExtraSpinnerItemListener;

public class MonitorActivity extends BaseActivity2 implements ButtonCheck.OnButtonClickListener, MultiWinLayout.WindowSelectListener
        , PlaybackActionListener, AdapterView.OnItemSelectedListener
        , PlaybackTouchListener, PlaybackViewListener, PlaybackSeekListener
        , CompoundButton.OnCheckedChangeListener, ChannelControlListener, ChannelStatusListener
        , PlaybackSpeedListener, PlaybackStateListener, PlaybackModeListener, DeviceCallback, View.OnLongClickListener
        , SnapshotHelper.Callback, DeviceEventListener {
    public Button btnAction;
    public ChannelPlayer[] channels;
    public RelativeLayout bottomBarLayout;
    public PlayerViewController deviceInfo;
    public FrameLayout fishEyeContainer;
    public ImageView batteryIcon;
    public View selectAreaView;
    public MultiWinLayout multiWinLayout;
    public ImageView ivArrowDown;
    public ImageView closeExtraViewIcon;
    public RelativeLayout.LayoutParams previewLayoutParams;
    public ImageView ivArrowRight;
    public ArcProgressBar arcProgress;
    public ButtonCheck audioButton;
    public ImageView hdIcon;
    public ButtonCheck btnAudio;
    public TextView batteryText;
    public RelativeLayout extraLayout;
    public CheckBox audioCheck;
    public TextView sdStatusText;
    public MultiWinLayout secondMultiWndLayout;
    public CheckBox checkBox;
    public LinearLayout linkageLayout;
    public Spinner spinnerStream;
    public ImageView pipImage;
    public RingProgressView ringProgress;
    public ButtonCheck btnCapture;
    public ButtonCheck btnRecordVideo;
    public ButtonCheck btnFourth;
    public ButtonCheck btnPtzFocus;
    public ButtonCheck btnFifth;
    public ButtonCheck adaptBtn;
    public ButtonCheck btnVoiceScr;
    public ButtonCheck btnCapture2;
    public RingProgressView montageScrProgress;
    public ButtonCheck btnSplit;
    public BatteryView batteryView;
    public ButtonCheck btnDisplayMode;
    public ImageView chargingIcon;
    public ButtonCheck btnSwitchLens;
    public ButtonCheck btnPlayback;
    public NumberPickDialog numberPickDialog;
    public ButtonCheck adaptButton;
    public ButtonCheck adaptSideButton;
    public ButtonCheck splitButton;
    public ArrowView arrowView;
    public ButtonCheck bButton;
    public TipView tipView;
    public ButtonCheck btnPipClose;
    public TipView tipViewSecond;
    public ButtonCheck btnDevSetting;
    public ImageView panoramaIcon;
    public ButtonCheck alarmBtn;
    public PanoramaView panoramaView;
    public ButtonCheck btnAdapt;
    public PanoramaViewListener presenter;
    public XTitleBar titleBar;
    public XTitleBar titleBar2;
    public TextView noticeMessageText;
    public ImageView fullscreenIcon;
    public LinearLayout ballTelescopicLayout;
    public TextView titleText;
    public boolean callbacksRegistered;
    public ImageView backIcon;
    public LinearLayout auxLayout;
    public FrameLayout frameOverlay;
    public XMScaleSeekBar scaleSeekBar;
    public String[] deviceIds;
    public XMScaleVerticalSeekBar verticalSeekBar;
    public ExtraSpinner<Integer> extraSensorSpinner;
    public LinearLayout bottomBar;
    public LinearLayout controlsLeftScr;
    public ControlBarAnimator transitionHelper;
    public DialogHelper displayController;
    public boolean isDeviceReady;
    public boolean isLoading;
    /**
     * viewMode starts at 1.
     */
    public int viewMode = 1;
    /**
     * aspectRatio is the width:height ratio used to size the main preview.
     */
    public float aspectRatio = 4.f / 3;
    public boolean hasSplitHint = false;
    /**
     * layoutStep is 0 until picture-in-picture mode is entered, which sets it to 1.
     */
    public int layoutStep = 0;

    @Override
    public void onDeviceStatusChanged(String deviceId, boolean isOnline, int windowIndex) {
        for (ChannelPlayer channel : channels) {
            // This is a substring match, not equality, so one status event can hit several
            // channels. The commons-lang contains returns false when the channel has no device id.
            if (channel != null && org.apache.commons.lang3.StringUtils.contains(channel.getDevId(), deviceId)) {
                if (isOnline) {
                    // The online branch uses the window index from the event. The offline query
                    // below uses the channel's own window index.
                    startChannelAnimation(windowIndex, channel);
                } else {
                    // The Wi-Fi route query is sent only when the device reports a positive
                    // ability level for it. Otherwise an offline event does nothing.
                    if (FunSDK.GetDevAbility(deviceId, "NetServerFunction/WifiRouteSignalLevel") > 0) {
                        FunSDK.DevCmdGeneral(getUserId(), deviceId, 1020, "WifiRouteInfo", -1,
                                8000, null, 0, channel.getWindowIndex());
                    }
                }
            }
        }
    }

    /**
     * Watches the system auto-rotate setting, not the device sensor. registerObserver and
     * unregisterObserver must be paired, or the resolver keeps a reference to this activity.
     */
    public class RotationObserver extends ContentObserver {

        public ContentResolver resolver;

        public RotationObserver(Handler handler) {
            super(handler);
            resolver = MonitorActivity.this.getContentResolver();
        }

        public void registerObserver() {
            resolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false, this);
        }

        public void unregisterObserver() {
            resolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The work is posted to mainHandler so the layout changes run on that handler,
            // whichever handler delivered onChange.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (OrientationHelper.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {//竖屏
                        MonitorActivity.getMonitorHelper(MonitorActivity.this).applyPortrait(MonitorActivity.this);
                    } else {
                        // Landscape applies the landscape layout first, then leaves full screen,
                        // then releases the channels, in that order.
                        MonitorActivity.getMonitorHelper(MonitorActivity.this).applyLandscape(MonitorActivity.this, true);
                        MonitorActivity.setFullScreen(MonitorActivity.this, false);
                        MonitorActivity.releaseChannels(MonitorActivity.this);
                    }
                }
            });
        }
    }


    /**
     * Returns false without changing anything in three cases: the selected window has no device
     * id, its play state is not 0, or the channel is blocked. Returns true after a toggle. The
     * selected id must be a valid index into both deviceIds and channels.
     */
    public final boolean togglePlayback() {
        if (StringUtils.isStringNULL(deviceIds[multiWinLayout.getSelectedId()])) {
            return false;
        }
        if (channels[multiWinLayout.getSelectedId()].getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }
        // During two-way talk only the enabled flag is flipped. Outside talk, turning off also
        // releases the channel.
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

            // disable runs before release. Turning back on calls only enable.
            if (channels[multiWinLayout.getSelectedId()].isEnabled()) {
                channels[multiWinLayout.getSelectedId()].disable();
                channels[multiWinLayout.getSelectedId()].release();
            } else {
                channels[multiWinLayout.getSelectedId()].enable();
            }
        }

        return true;
    }

    /**
     * Does nothing unless the device has at least one extra sensor and the lens is not fish-eye.
     * In that case layoutStep ends at 1.
     */
    public final void enterPipMode() {
        int panoramaMode = displayController.getExtraSensorCount();
        if (panoramaMode > 0 && !isFishEyeLens()) {
            displayController.zoomDevice(deviceIds[multiWinLayout.getSelectedId()], 0, scaleSeekBar.getProgress(), -1, 2);
            pipImage.setVisibility(View.VISIBLE);
            pipImage.setImageResource(R.drawable.icon_normal_mode);
            linkageLayout.setVisibility(View.GONE);
            setViewVisibility(R.id.fl_extra_layout, View.VISIBLE);
            adjustPreviewSize();
            btnAudio.setVisibility(View.GONE);
            btnCapture2.setVisibility(View.GONE);
            // A selected sensor of -1 means none is chosen, so the spinner falls back to index 0.
            if (displayController.getSelectedSensor() != -1) {
                extraSensorSpinner.setValue(displayController.getSelectedSensor());
            } else {
                extraSensorSpinner.setValue(0);
            }
            deviceInfo.refresh();
            deviceInfo.setPipEnabled(true);
            deviceInfo.setExtraEnabled(true);
            btnAdapt.setBtnValue(1);
            layoutStep = 1;
        }
    }

    /**
     * Registers this screen's listeners for the first device, once.
     */
    public final void registerDeviceCallbacks() {
        // Once the device is ready no listeners are added. callbacksRegistered prevents adding the
        // wake and status listeners twice.
        if (isDeviceReady) {
            return;
        }
        if (!callbacksRegistered) {
            // Only the first device id is watched, so deviceIds must hold at least one entry.
            WakeUpChecker.getInstance().addWakeListener(deviceIds[0], this);
            WakeUpChecker.getInstance().addStatusListener(deviceIds[0], this);
            callbacksRegistered = true;
        }
    }

    /**
     * Needs deviceIds non-empty and screenWidth set before it runs. presenter is handed to
     * panoramaView as it stands at this point.
     */
    public final void initViews() {
        titleBar = findViewById(R.id.monitor_title);
        titleBar2 = findViewById(R.id.monitor_title_scr);
        batteryView = findViewById(R.id.batteryView);
        batteryView.setShowPercent(true);
        chargingIcon = findViewById(R.id.iv_charging);

        transitionHelper = new ControlBarAnimator();

        titleText = findViewById(R.id.tv_monitor_title_bar_scale);
        multiWinLayout = findViewById(R.id.mywndviews);
        multiWinLayout.setViewCount(1);
        secondMultiWndLayout = findViewById(R.id.mywndviews2);
        extraLayout = findViewById(R.id.rl_mywndviews2);
        audioButton = findViewById(R.id.monitor_voice);
        btnAudio = findViewById(R.id.monitor_type);
        spinnerStream = findViewById(R.id.monitor_split);
        ringProgress = findViewById(R.id.monitor_montage);
        btnCapture = findViewById(R.id.monitor_scr);
        btnVoiceScr = findViewById(R.id.monitor_voice_scr);
        btnCapture2 = findViewById(R.id.monitor_type_scr);
        btnCapture2.setIsChangeImgWhite(true);
        montageScrProgress = findViewById(R.id.monitor_montage_scr);
        if (AppConfigUtils.useWordRecordIcon(this)) {
            ringProgress.setImageResource(R.drawable.record_selector_word);
            montageScrProgress.setImageResource(R.drawable.record_selector_word);
        }
        ringProgress.setShowCountText(false);
        montageScrProgress.setShowCountText(false);
        montageScrProgress.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel});
        btnRecordVideo = findViewById(R.id.monitor_view);
        btnFourth = findViewById(R.id.monitor_snapshot);
        btnSwitchLens = findViewById(R.id.monitor_talk_scr);
        btnSplit = findViewById(R.id.monitor_gsensor_scr);
        auxLayout = findViewById(R.id.ll_show_notice_message);
        frameOverlay = findViewById(R.id.fl_show_notice_img);
        noticeMessageText = findViewById(R.id.tv_show_notice_message);
        // Alpha 76 of 255 gives roughly 30% black behind the notice text.
        noticeMessageText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        backIcon = findViewById(R.id.iv_show_notice_message);
        fishEyeContainer = findViewById(R.id.layout_wnd);
        bottomBar = findViewById(R.id.monitor_controls_layout_scr);
        controlsLeftScr = findViewById(R.id.monitor_controls_left_scr);
        btnAction = findViewById(R.id.low_lux);
        bottomBarLayout = findViewById(R.id.ptz_layout_view);
        batteryIcon = findViewById(R.id.ptz_up_arrow);
        ivArrowDown = findViewById(R.id.ptz_down_arrow);
        ivArrowRight = findViewById(R.id.ptz_right_arrow);
        hdIcon = findViewById(R.id.ptz_left_arrow);

        hasSplitHint = AppConfigUtils.showNetworkSpeed(this);
        batteryText = findViewById(R.id.show_network_speed);
        batteryText.setVisibility(hasSplitHint ? View.VISIBLE : View.GONE);

        sdStatusText = findViewById(R.id.txtSD);
        numberPickDialog = new NumberPickDialog();
        arrowView = findViewById(R.id.arrow_view);
        tipView = (TipView) findViewById(R.id.tip_view);
        tipViewSecond = (TipView) findViewById(R.id.tip_view_src);
        tipView.setText(FunSDK.TS("4G_Network_Tips"));
        tipViewSecond.setText(FunSDK.TS("4G_Network_Tips"));
        tipView.setIsTriangleUp(true);
        panoramaIcon = findViewById(R.id.show_panorama);
        LinearLayout panoramaLayout = findViewById(R.id.ll_panorama);
        panoramaView = findViewById(R.id.panoramaView);
        panoramaView.setOnPanormaViewListener(presenter);

        ballTelescopicLayout = findViewById(R.id.ptz_zoom_ll);
        LinearLayout ptzFocusLayout = findViewById(R.id.ptz_focus_ll);
        audioCheck = findViewById(R.id.light_switch);
        checkBox = findViewById(R.id.manual_switch);

        ViewGroup fragmentContainer = findViewById(R.id.fragment_container);

        btnPtzFocus = findViewById(R.id.monitor_intercom);
        btnFifth = findViewById(R.id.monitor_capture);
        adaptBtn = findViewById(R.id.monitor_ptz);
        btnDisplayMode = findViewById(R.id.monitor_capture_scr);
        btnPlayback = findViewById(R.id.bc_monitor_full);
        adaptButton = findViewById(R.id.bc_monitor_view_auto);
        adaptSideButton = findViewById(R.id.bc_monitor_view_auto_src);
        splitButton = findViewById(R.id.bc_monitor_split);
        bButton = findViewById(R.id.bc_monitor_full_src);
        btnPipClose = findViewById(R.id.bc_monitor_split_src);
        btnDevSetting = findViewById(R.id.monitor_light_scr);
        alarmBtn = findViewById(R.id.monitor_manual_scr);
        btnAdapt = findViewById(R.id.monitor_pip_scr);
        previewLayoutParams = (RelativeLayout.LayoutParams) fishEyeContainer.getLayoutParams();
        // The main preview fills the screen width at aspectRatio. With 1080 px and the default
        // 4:3, height = 1080 / 1.333 = 810.
        previewLayoutParams.height = (int) ((float) screenWidth / aspectRatio);
        previewLayoutParams.width = screenWidth;

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) extraLayout.getLayoutParams();
        // The extra window is fixed at 16:9. With 1080 px width, height = 1080 / 1.7777778 = 607
        // after truncation.
        layoutParams1.height = (int) ((float) screenWidth / 1.7777778f);
        layoutParams1.width = screenWidth;


        // A missing preference defaults to 1, which is adaptation display. Only 0 selects
        // full-screen display, and both adapt buttons mirror the chosen value.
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

        // The adapt buttons are hidden for a fish-eye lens on channel 0 of the first device.
        boolean isFishEye = hasFishEyeConfig(deviceIds[0], 0);
        if (isFishEye) {
            adaptButton.setVisibility(View.GONE);
            adaptSideButton.setVisibility(View.GONE);
        }
        updateSplitIcons();

        applyAbilityBg(deviceIds[0], 0);

        addBottomFragment();

        // Runs last, after the layout sizes and bottom fragment are in place.
        initExtraViews();
    }

    public final void initExtraViews() {
        scaleSeekBar = (XMScaleSeekBar) findViewById(R.id.sb_video_scale);
        verticalSeekBar = (XMScaleVerticalSeekBar) findViewById(R.id.sb_video_scale_vertical);

        scaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int progress, boolean isIncrease) {
                if (isIncrease) {
                    // The zoom is saved per device under the prefix plus the device id, as
                    // progress divided by the bar's small subdivision count. Progress 15 with 5
                    // subdivisions stores 3.0. Only changes with isIncrease set are saved and
                    // sent, and the last zoom argument is 2 while the picture-in-picture view
                    // shows, else 1.
                    SharedPrefs.getInstance(MonitorActivity.this).putFloat("last_change_scale_times" + getChannels(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDevId(), progress * (1.0f / getZoomSeekBar(MonitorActivity.this).getSmallSubCount()));
                    getPanoramaController(MonitorActivity.this).zoomChannel(getChannels(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()], progress, -1, isPipVisible(MonitorActivity.this) ? 2 : 1);
                }
            }
        });

        verticalSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int progress, boolean isIncrease) {
                if (isIncrease) {
                    // Same rule as the horizontal bar, but the factor is divided by the vertical
                    // bar's subdivision count.
                    SharedPrefs.getInstance(MonitorActivity.this).putFloat("last_change_scale_times" + getChannels(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDevId(), progress * (1.0f / getVerticalZoomBar(MonitorActivity.this).getSmallSubCount()));
                    getPanoramaController(MonitorActivity.this).zoomChannel(getChannels(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()], progress, -1, isPipVisible(MonitorActivity.this) ? 2 : 1);
                }
            }
        });

        pipImage = findViewById(R.id.iv_show_pip);
        pipImage.setOnClickListener(this::onPipCloseClick);

        ImageView pipCloseIcon = findViewById(R.id.iv_close_pip);
        pipCloseIcon.setOnClickListener(this::onPipShowClick);

        extraSensorSpinner = findViewById(R.id.sp_select_extra_sensor);
        extraSensorSpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemSelected(int selectedIndex, String label, Integer extraSensor) {
                // A sensor value of -1 closes the extra layout and resets the extra index to 0.
                // Any other value subscribes to that sensor and hides the lens spinner.
                if (extraSensor == -1) {
                    hideExtraLayout(MonitorActivity.this);
                    setExtraIndex(MonitorActivity.this, 0);
                } else {
                    getPanoramaController(MonitorActivity.this).subscribeSensor(getDeviceNames(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()], extraSensor, 1, -1);
                    getLensSpinner(MonitorActivity.this).setVisibility(View.GONE);
                }
            }
        });

        selectAreaView = findViewById(R.id.view_select_area);
        closeExtraViewIcon = findViewById(R.id.iv_close_extra_view);
        closeExtraViewIcon.setOnClickListener(this::onExtraHideClick);

        arcProgress = findViewById(R.id.arc_progress_bar);
        View coverView = findViewById(R.id.view_cover);
        //单击事件
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (DataCenter.getInstance().supportsPtzLocate(getChannels(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDevId())) {
                        // Map the tap onto the device's -4096..4096 coordinate range (y grows upwards)
                        int xOffset = (int) ((event.getX() * 8192.0f / coverView.getWidth()) - 4096);
                        // Y is negated so a tap above the centre gives a positive offset. With a
                        // 608 px high view, a tap at y=152 gives 152*8192/608 - 4096 = -2048,
                        // which becomes +2048. For x, a 1080 px wide view tapped at x=810 gives
                        // 6144 - 4096 = 2048.
                        int yOffset = -(int) ((event.getY() * 8192.0f / coverView.getHeight()) - 4096);
                        Log.e("monitor", "View width:" + coverView.getWidth() + " height:" + coverView.getHeight() + " x:" + event.getX() + " y:" + event.getY() + " xOffset:" + xOffset + " yOffset:" + yOffset);
                        // ACTION_UP keeps arriving after the finger slides off the view, so its
                        // coordinates can lie outside the view. Those taps map past ±4096 and send
                        // no command.
                        if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
                            //发送云台到固定点指令
                            JSONObject json = new JSONObject();
                            json.put("Name", "OPPtzLocate");

                            com.alibaba.fastjson.JSONObject tmp = new com.alibaba.fastjson.JSONObject();
                            tmp.put("xoffset", xOffset);
                            tmp.put("yoffset", yOffset);
                            tmp.put("zoomScale", 0);
                            com.alibaba.fastjson.JSONArray jr = new com.alibaba.fastjson.JSONArray();
                            // The command carries an array holding exactly one target point, and
                            // zoomScale is always 0 here.
                            jr.add(tmp);

                            json.put("OPPtzLocate", jr);
                            AppLogger.d("monitor", "json:" + json.toString());

                            FunSDK.DevCmdGeneral(getUserId(), getChannels(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDevId(), 3032, "OPPtzLocate"
                                    , 0, 8000, json.toString().getBytes(), -1, 0);
                        }
                    }
                }
                // Returning false leaves the event to the view's own touch handling. ACTION_UP
                // only reaches this listener if that handling consumes ACTION_DOWN.
                return false;
            }
        });

        linkageLayout = findViewById(R.id.ll_select_pip_mode);
        findViewById(R.id.iv_two_wnd).setOnClickListener(this::onGuideClick);
        findViewById(R.id.iv_pip).setOnClickListener(this::onExtraClick);
        findViewById(R.id.iv_close).setOnClickListener(this::onShowPipClick);
    }

    public final void showPtzButton() {
        adaptBtn.setVisibility(View.VISIBLE);
    }
}
