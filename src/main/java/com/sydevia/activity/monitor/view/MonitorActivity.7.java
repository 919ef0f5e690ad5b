package com.sydevia.activity.monitor.view;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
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
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.DoorLockMainSetActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.TipView;
import app.main.callback.MonitorCallback;
import ext.app.callback.MonitorUiCallback;
import common.core.feature.stream.contract.StreamCallback;
import ext.app.feature.stream.contract.StreamView;
import ext.app.feature.stream.presenter.StreamPresenter;
import ext.app.listener.MonitorControlListener;
import app.core.monitor.MonitorEventListener;
import common.core.listener.MonitorStateListener;
import app.main.listener.MonitorViewListener;
import app.core.listener.PlaybackActionListener;
import app.core.listener.PlaybackStateListener;
import app.core.listener.PlaybackTouchListener;
import app.core.monitor.OrientationHelper;
import app.ble.cloud.CloudDeviceManager;
import ext.app.monitor.MonitorDelegate;
import app.main.player.channel.ChannelPlayer;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import app.camera.util.PlaybackRules;
import ext.app.widget.helper.PanelHelper;
import app.permission.BaseActivity2;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.alarm.record.util.helper.AlarmRecordUtil;
import app.device.wake.core.helper.DeviceWakeHelper;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity registers itself as the listener for most controls in initListeners. Per-window
 * arrays such as channels are indexed by the multi-window layout's selected id.
 */
public class MonitorActivity extends BaseActivity2
        implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWinListener, PlaybackActionListener
    , AdapterView.OnItemSelectedListener, PlaybackTouchListener, MonitorViewListener, MonitorControlListener
    , CompoundButton.OnCheckedChangeListener, MonitorCallback, MonitorUiCallback
    , MonitorStateListener, PlaybackStateListener, MonitorEventListener, StreamView
    , View.OnLongClickListener, PanelHelper.Callback, StreamCallback {

    public Button btnAction;
    public ChannelPlayer[] channels;
    public RelativeLayout bottomBarLayout;
    public FrameLayout fishEyeContainer;
    public ImageView ivArrowUp;
    public MultiWinLayout multiWinLayout;
    public ImageView ivArrowDown;
    public ImageView ivArrowRight;
    public ButtonCheck audioButton;
    public ImageView ivArrowLeft;
    public ButtonCheck btnAudio;
    public RelativeLayout extraLayout;
    public CheckBox audioCheck;
    public CheckBox checkBox;
    public Spinner spinnerStream;
    public RingProgressView ringProgress;
    public ButtonCheck btnCapture;
    public ButtonCheck btnRecordVideo;
    public ButtonCheck btnFourth;
    public ButtonCheck btnPtzFocus;
    public ButtonCheck btnFifth;
    public ButtonCheck adaptBtn;
    public ButtonCheck btnSixth;
    public ButtonCheck btnCapture2;
    public DeviceWakeHelper[] playerViews;
    public RingProgressView montageScrProgress;
    public int[] windowSizes;
    public ButtonCheck btnSplit;
    public ButtonCheck btnDisplayMode;
    public ButtonCheck btnSwitchLens;
    public ButtonCheck btnPlayback;
    public NumberPickDialog numberPickDialog;
    public ButtonCheck adaptButton;
    public ButtonCheck adaptSideButton;
    public ButtonCheck splitButton;
    public ButtonCheck btnOption;
    public TipView tipView;
    public ButtonCheck btnPipClose;
    public TipView tipViewSecond;
    public ButtonCheck btnDevSetting;
    public ImageView panoramaIcon;
    public ButtonCheck alarmBtn;
    public ButtonCheck btnAdapt;
    public StreamPresenter streamPresenter;
    public XTitleBar titleBar;
    public AlertDialog alertDialog;
    public XTitleBar titleBar2;
    public ImageView fullscreenIcon;
    public TextView titleText;
    public boolean isFirstShow;
    public FrameLayout videoLayout;
    public LinearLayout bottomBar;
    public MonitorDelegate monitorDelegate;
    /**
     * Starts at 1, the only mode in which showPtzArrow draws anything.
     */
    public int viewMode = 1;
    public boolean fullScreen = false;
    public Map<String, SystemFunctionBean> systemFunctionMap = new HashMap<>();
    public int temContrast = -1;
    /**
     * This handler is bound to the looper of the thread that builds the activity, which is the
     * main thread when the system launches it.
     */
    public Handler delayHandler = new Handler(Looper.myLooper());

    /**
     * Watches the system auto-rotate setting. Once registered, the resolver keeps a reference to
     * this observer and so to the activity, so every registerObserver needs a matching
     * unregisterObserver.
     */
    public class RotationObserver extends ContentObserver {
        public ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        public void registerObserver() {
            // With notifyForDescendants false, only changes to this exact setting URI are
            // reported.
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregisterObserver() {
            mResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {

            // The UI work is posted to mainHandler, so it runs on that handler's thread whichever
            // handler delivers the change.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Auto-rotate on (state 1) follows the sensor. Otherwise the screen is forced
                    // to portrait, leaves full screen and releases the channels, in that order.
                    if (OrientationHelper.getAutoRotateState() == 1) {
                        getMonitorHelper(MonitorActivity.this).followSensor(MonitorActivity.this);
                    } else {
                        getMonitorHelper(MonitorActivity.this).toPortrait(MonitorActivity.this, true);
                        setFullScreen(MonitorActivity.this, false);
                        releaseChannels(MonitorActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Every view field used here must already be bound, because none of them, apart from the
     * switch-lens layout, is checked for null.
     */
    public final void initListeners() {
        videoLayout.setOnClickListener(this);
        btnSplit.setOnButtonClick(this);
        // The switch-lens button may have no layout, so the touch listener is attached only when
        // there is one.
        if(null != btnSwitchLens.getLayout()){
            btnSwitchLens.getLayout().setOnTouchListener(talkTouchListener);
        }
        btnFourth.setOnButtonClick(this);
        audioButton.setOnButtonClick(this);
        btnAudio.setOnButtonClick(this);
        spinnerStream.setOnItemSelectedListener(this);
        spinnerStream.setOnTouchListener(this);
        ringProgress.setOnClickListener(this);
        btnCapture.setOnButtonClick(this);
        btnSixth.setOnButtonClick(this);
        btnCapture2.setOnButtonClick(this);
        montageScrProgress.setOnClickListener(this);
        btnRecordVideo.setOnButtonClick(this);
        btnPtzFocus.setOnButtonClick(this);
        btnFifth.setOnButtonClick(this);
        adaptBtn.setOnButtonClick(this);
        btnDisplayMode.setOnButtonClick(this);
        btnPlayback.setOnButtonClick(this);
        adaptButton.setOnButtonClick(this);
        adaptSideButton.setOnButtonClick(this);
        splitButton.setOnButtonClick(this);
        btnOption.setOnButtonClick(this);
        btnPipClose.setOnButtonClick(this);
        btnDevSetting.setOnButtonClick(this);
        alarmBtn.setOnButtonClick(this);
        btnAdapt.setOnButtonClick(this);
        panoramaIcon.setOnClickListener(this);
        panoramaIcon.setOnLongClickListener(this);
        numberPickDialog.setOnNumberPickedListener(this);

        btnAction.setOnClickListener(this);
        fishEyeContainer.setOnClickListener(this);
        tipView.setOnClickListener(this);

        tipViewSecond.setOnClickListener(this);

        audioCheck.setOnCheckedChangeListener(this);

        checkBox.setOnCheckedChangeListener(this);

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
        btnAudio.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // This runs on every layout pass, so the tip's triangle follows
                                // the anchor's horizontal centre. For example, left 100 and width
                                // 60 give x = 130, with y at the anchor's top.
                                int[] gp = new int[2];
                                getFirstTipAnchor(MonitorActivity.this).getLocationInWindow(gp);
                                int w = getFirstTipAnchor(MonitorActivity.this).getWidth();
                                getTipView(MonitorActivity.this)
                                        .setTriangleTopPositionInWindow(gp[0] + w / 2,
                                                gp[1]);
                            }
                        });

        // 监听布局变化
        btnCapture2.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                // The second anchor is measured only while it is visible;
                                // otherwise the triangle keeps its last position.
                                if (getSecondTipAnchor(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                                    int[] gp = new int[2];
                                    getSecondTipAnchor(MonitorActivity.this).getLocationInWindow(gp);
                                    int w = getSecondTipAnchor(MonitorActivity.this).getWidth();
                                    getTipViewSecond(MonitorActivity.this).setTriangleTopPositionInWindow(
                                            gp[0] + w / 2, gp[1]);
                                }
                            }
                        });

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // The class's simple name is searched for the serial, not the other way round;
                // commons-lang3 returns false when either side is null. On a match, the main
                // screen opens on tab 1 before this screen closes; finish() runs either way.
                if (org.apache.commons.lang3.StringUtils.contains(
                        SearchDevApActivity.class.getSimpleName(),
                        getCurrentSerial(MonitorActivity.this))
                        || org.apache.commons.lang3.StringUtils.contains(
                        NotPreviewActivity.class.getSimpleName(),
                        getCurrentSerial(MonitorActivity.this))) {
                    DataCenter.getInstance().setCurrentTab(1);
                    startActivity(new Intent(MonitorActivity.this, MainActivity.class));
                }
                finish();
            }
        });

        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {

            @Override
            public void onRightClick() {
                // The portrait title bar reports screen_orientation false; the full-screen icon
                // reports true. The selected window id must be a valid index into the device names
                // and window sizes.
                new EventTracker(EventType.CLICK_MONITOR_SETTING)
                        .put("screen_orientation", false).report();
                DataCenter.getInstance().setCurrentDevice(
                        getDeviceNames(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()]);
                // With no braces, the else below belongs to the inner isIdrDevice test, so when
                // the current device id is empty, nothing is launched at all.
                if (!StringUtils.isStringNULL(DataCenter.getInstance().getCurrentDevId())) if (AlarmRecordUtil.isIdrDevice(getWindowSizes(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()])) {
                    if (AlarmRecordUtil.isDoorLock(getWindowSizes(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()])) {
                        // The door-lock and IDR settings screens open only when playback channel 0
                        // exists; otherwise the click does nothing.
                        if (getPlaybackChannels(MonitorActivity.this) != null
                                && getPlaybackChannels(MonitorActivity.this).length > 0
                                && getPlaybackChannels(MonitorActivity.this)[0] != null){
                            DoorLockMainSetActivity.launch(MonitorActivity.this,
                                getPlaybackChannels(MonitorActivity.this)[0].getDevId(), false);}
                    } else {
                        if (getPlaybackChannels(MonitorActivity.this) != null && getPlaybackChannels(MonitorActivity.this).length > 0
                                && getPlaybackChannels(MonitorActivity.this)[0] != null)
                            IDRMainSetActivity.launch(MonitorActivity.this, getPlaybackChannels(MonitorActivity.this)[0]
                                    .getDevId(), false);
                    }
                } else {
                    // Non-IDR devices choose the Wbs settings screen or the general one, based on
                    // the device just made current.
                    String dev = getDeviceNames(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this)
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

        titleBar2.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                // The value 2 is Configuration.ORIENTATION_LANDSCAPE; in portrait, this back
                // button does nothing.
                int mOrientation = getResources().getConfiguration().orientation;
                if (mOrientation == 2) {
                    // landspace
                    getMonitorHelper(MonitorActivity.this).toPortrait(MonitorActivity.this,
                            true);
                }
            }
        });


        // 全屏标题栏设置按钮
        fullscreenIcon = (ImageView) findViewById(com.cofe.iclear.R.id.iv_monitor_title_bar_set);
        fullscreenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EventTracker(EventType.CLICK_MONITOR_SETTING)
                        .put("screen_orientation", true).report();
                MonitorActivity.refreshDeviceStatus(MonitorActivity.this);
                DataCenter.getInstance().setCurrentDevice(
                        getDeviceNames(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()]);
                // Unlike the portrait title bar, this path has no door-lock branch and no empty-id
                // check; IDR devices always open IDRMainSetActivity, and only when playback
                // channel 0 exists.
                if (AlarmRecordUtil.isIdrDevice(getWindowSizes(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()])) {
                    if (getPlaybackChannels(MonitorActivity.this) != null
                            && getPlaybackChannels(MonitorActivity.this).length > 0
                            && getPlaybackChannels(MonitorActivity.this)[0] != null) {
                        IDRMainSetActivity.launch(MonitorActivity.this, getPlaybackChannels(MonitorActivity.this)[0]
                                .getDevId(), false);
                    }
                } else {
                    String dev = getDeviceNames(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this)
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
                refreshDeviceStatus(MonitorActivity.this);
                int displayMode = 0;
                // This toggles the stored mode. A stored 0 becomes 1 (adaptation); anything else,
                // including the default 1, becomes 0 (full screen). Both display-mode buttons are
                // set to the same value so they stay in step.
                int mode = SharedPrefs.getInstance(MonitorActivity.this).getInt(
                        "full_screen_display_mode", 1);
                if (mode == 0) {
                    getTitleText(MonitorActivity.this).setText(FunSDK
                            .TS("TR_Adaptation_Display"));
                    displayMode = 1;
                    getDisplayModeButton(MonitorActivity.this).setBtnValue(1);
                    getFullDisplayModeButton(MonitorActivity.this).setBtnValue(1);
                } else {
                    getTitleText(MonitorActivity.this).setText(FunSDK
                            .TS("TR_Full_Screen_Display"));
                    displayMode = 0;
                    getDisplayModeButton(MonitorActivity.this).setBtnValue(0);
                    getFullDisplayModeButton(MonitorActivity.this).setBtnValue(0);
                }
                SharedPrefs.getInstance(MonitorActivity.this).putInt(
                        "full_screen_display_mode", displayMode);
                // The MultiLensTwoSensor flag is keyed per device id and defaults to false.
                boolean isVertLens = SharedPrefs.getInstance(MonitorActivity.this)
                        .getBoolean("MultiLensTwoSensor"
                                        + getChannels(MonitorActivity.this)[getMultiWinLayout(
                                        MonitorActivity.this)
                                        .getSelectedId()].getDevId(),
                                false)
                        || SharedPrefs.getInstance(MonitorActivity.this)
                        .getBoolean("MultiLensTwoSensor"
                                        + getChannels(MonitorActivity.this)[getMultiWinLayout(
                                        MonitorActivity.this)
                                        .getSelectedId()].getDevId(),
                                false);
                // While a zoom bar is showing, the zoom is reset only for devices without that
                // flag; otherwise it is always reset. Playback stops after the reset.
                if (getZoomSeekBar(MonitorActivity.this).getVisibility() == View.VISIBLE || getVerticalZoomBar(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                    if (!isVertLens) {
                        getChannels(MonitorActivity.this)[getMultiWinLayout(
                                MonitorActivity.this)
                                .getSelectedId()].setZoomScale(0.0f);
                    }
                } else {
                    getChannels(MonitorActivity.this)[getMultiWinLayout(
                            MonitorActivity.this)
                            .getSelectedId()].setZoomScale(0.0f);
                }
                MonitorActivity.onPlayStop(MonitorActivity.this);

            }
        });

        // 添加ringprogress拍照进度监听
        ringProgress.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdateView() {
                // Each ring-progress update copies its cut count to the selected channel.
                getChannels(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this)
                        .getSelectedId()].setCutTimes(getRingProgress(MonitorActivity.this)
                        .getCutTimes());
            }
        });

    }

    public final void showSettingDialog() {
        LinearLayout container = new LinearLayout(this);
        // Without a stream helper, the dialog still opens, but with an empty container.
        if (channels[multiWinLayout.getSelectedId()].getStreamHelper() != null) {
            channels[multiWinLayout.getSelectedId()].getStreamHelper().setViewListener(this);
            channels[multiWinLayout.getSelectedId()].getStreamHelper().setResultListener(this);
            channels[multiWinLayout.getSelectedId()].getStreamHelper().showIn(container, null);
            channels[multiWinLayout.getSelectedId()].getStreamHelper().refresh(true);
        }

        // 对话框高度不超过屏幕高度的70%
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = container.getHeight();
                // The height is capped at 70% of the screen. For example, a 2000 px screen caps
                // the dialog at 1400 px; the new height takes effect on a later layout pass.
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
                // The helper's views are emptied from this container on dismiss, because a View
                // can have only one parent and each call builds a new container for them.
                if(container.getChildCount() > 0){
                    container.removeAllViews();
                }
                // Closing the dialog unchecks mute and resets the setting button to 0; showing it
                // sets btnDevSetting to 1.
                getMuteCheck(MonitorActivity.this).setChecked(false);
                getSettingButton(MonitorActivity.this).setBtnValue(0);
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // 关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
        Window window = alertDialog.getWindow();
        window.setContentView(container);
        // The transparent window background leaves only the container's own drawing visible.
        window.setBackgroundDrawableResource(com.cofe.iclear.R.color.transparent);
        btnDevSetting.setBtnValue(1);

    }

    @Override
    public void onPtzZoomChanged(int value, boolean zoomIn) {
        // Value 8 drives setZoomOut and value 9 drives setZoomIn, each passing the flag through
        // unchanged; any other value is ignored.
        if (value == 8) {
            channels[multiWinLayout.getSelectedId()].getPtzZoomView().setZoomOut(zoomIn);
        } else if (value == 9) {
            channels[multiWinLayout.getSelectedId()].getPtzZoomView().setZoomIn(zoomIn);
        }
    }

    /**
     * 显示云台方向箭头动画
     *
     * @param type 0:下 1:右 2:上 3:左
     */
    @Override
    public void showPtzArrow(int type) {
        // Arrows are shown only in view mode 1 and only when PTZ is supported for the current
        // device and channel.
        if (viewMode != 1 || !PlaybackRules.isPtzSupported(DataCenter.getInstance().getCurrentDevId(),
                DataCenter.getInstance().getCurrentChannel())) {
            return;
        }
        switch (type) {
            case 0:
                // With the extra layout visible, its own arrows get their animation through
                // setAnimation, while the standard arrows start theirs at once. A type outside 0–3
                // shows nothing.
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
        if (fullScreen) {
            bottomParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // In full screen mode 0, the bar is half the screen width at 16:9, aligned right. For
            // example, width 1920 gives 960 × 540.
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
            // Outside full screen, the bar spans screenWidth and half of screenHeight, anchored to
            // the bottom. For example, 1080 × 2340 gives 1080 × 1170.
            bottomParams.width = screenWidth;
            bottomParams.height = screenHeight / 2;
            bottomParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        // The edited params are applied only through this call.
        bottomBarLayout.setLayoutParams(bottomParams);
    }
}
