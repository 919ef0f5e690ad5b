package com.sydevia.activity.monitor.view;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import common.app.control.BoxLightControl;
import common.app.control.BulbLightControl;
import common.app.control.DefaultLightControl;
import common.app.control.DoubleLightControl;
import common.app.control.MusicLightControl;
import app.xworld.listener.PlayerEventListener;
import common.app.control.PlayerStateListener;
import app.core.dialog.DialogUtils;
import common.app.func.split.callback.SplitStateListener;
import common.app.func.split.callback.SplitWindowListener;
import common.app.func.split.manager.SplitStreamManager;
import app.core.listener.PlaybackActionListener;
import app.listener.PlaybackCallback;
import common.app.listener.PlaybackEventListener;
import app.main.playback.PlaybackMenuListener;
import app.main.listener.PlaybackSeekListener;
import app.core.listener.PlaybackStateListener;
import app.core.listener.PlaybackTouchListener;
import app.main.player.PlayerControl;
import app.main.player.channel.ChannelPlayer;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import common.app.tool.bar.ToolbarCallback;
import app.log.AppLogger;
import app.core.monitor.ControlBarAnimator;
import app.core.monitor.OrientationHelper;
import app.core.player.user.UserInfoLoader;
import app.permission.BaseActivity;
import common.base.config.ScreenUtils;
import app.base.util.SharedPrefs;
import common.media.feature.frame.core.DeviceInfo;
import common.support.app.AppContext;
import app.device.wake.core.helper.DeviceWakeHelper;
import messaging.bus.core.MessageBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MonitorActivity extends BaseActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener,
        PlaybackActionListener, AdapterView.OnItemSelectedListener, PlaybackTouchListener, PlaybackSeekListener, PlaybackCallback,
        CompoundButton.OnCheckedChangeListener, PlayerEventListener, PlayerStateListener, PlaybackMenuListener, PlaybackStateListener,
        PlaybackEventListener, SplitWindowListener, View.OnLongClickListener, ToolbarCallback.Callback, SplitStateListener {
    public static final String TAG = MonitorActivity.class.getSimpleName();
    public ChannelPlayer[] channels;
    public DeviceInfo deviceInfo;
    public FrameLayout fishEyeContainer;
    public MultiWinLayout multiWinLayout;
    public RelativeLayout.LayoutParams previewLayoutParams;
    public ArcProgressBar arcProgress;
    public ButtonCheck talkButton;
    public ChannelPlayer currentChannel;
    public ButtonCheck audioButton;
    public TextView wndTipText;
    public RelativeLayout pipLayout;
    public CheckBox extraCheck;
    public LinearLayout pipControlLayout;
    public ImageView pipImage;
    public RingProgressView recordProgress;
    public ConnectionReceiver networkReceiver;
    public RotationObserver rotationObserver;
    public ButtonCheck extraFuncButton;
    public ButtonCheck talkButtonLand;
    public ButtonCheck audioButtonLand;
    public DeviceWakeHelper[] wakeHelpers;
    public WindowManager.LayoutParams windowAttributes;
    public RingProgressView recordProgressLand;
    public int[] reviewHandles;
    public ButtonCheck btnCapture;
    public ButtonCheck btnRecordVideo;
    public ButtonCheck btnPlayback;
    public ArrowView arrowView;
    public ButtonCheck btnDual;
    public TipView landTipView;
    public TipView landHintView;
    public ImageView panoramaIcon;
    public PanoramaView panoramaView;
    public ButtonCheck pipButton;
    public XTitleBar titleBar;
    public AlertDialog alertDialog;
    public XTitleBar landTitleBar;
    public ImageView fullscreenIcon;
    public String recordPath;
    public XMScaleSeekBar scaleSeekBar;
    public String[] deviceIds;
    public XMScaleVerticalSeekBar verticalSeekBar;
    public ExtraSpinner<Integer> extraSensorSpinner;
    public LinearLayout bottomBar;
    public MonitorBottomFragment bottomFragment;
    public LinearLayout sideBar;
    public OrientationHelper orientationHelper;
    public ControlBarAnimator transitionHelper;
    public SplitStreamManager splitManager;
    public SwitchFishEyeView fishEyeView;
    public HandleConfigData<Object> handleConfig;
    public int viewMode = 1;
    public boolean fullScreen = false;
    public int recordState = 0;
    /**
     * Default 4:3 aspect ratio used for preview heights.
     */
    public float aspectRatio = 1.3333334F;
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper.
     */
    public final Handler mainHandler = new Handler();
    public boolean showWndTip = false;
    public int splitWidth = 0;
    public Map<String, SystemFunctionBean> systemFunctionMap = new HashMap<>();
    public int layoutStep = 0;
    public boolean isFirstLoad = true;

    /**
     * Follows the system auto-rotate setting.
     */
    public class RotationObserver extends ContentObserver {
        public ContentResolver resolver = MonitorActivity.this.getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }

        public void registerObserver() {
            resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregisterObserver() {
            resolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Settings callbacks are handed to the main handler because they touch views. Rotation
            // mode 1 follows the sensor. Any other mode fixes the orientation, leaves full screen
            // and releases the channels.
            MonitorActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (OrientationHelper.getRotationMode() == 1) {
                        getMonitorHelper(MonitorActivity.this).enable(MonitorActivity.this);
                    } else {
                        getMonitorHelper(MonitorActivity.this).setFixed(MonitorActivity.this, true);
                        setFullScreen(MonitorActivity.this, false);
                        releaseChannels(MonitorActivity.this);
                    }
                }
            });
        }
    }

    public final void toggleRecord() {
        // Every step acts on the channel selected at the time of the call. A stop refused by
        // canStopRecord only shows the minimum-time toast. A null path from stopRecord leaves the
        // recording flag, the rings and recordState untouched.
        if (channels[multiWinLayout.getSelectedId()].isRecording()) {
            if (channels[multiWinLayout.getSelectedId()].canStopRecord()) {
                String path = channels[multiWinLayout.getSelectedId()].stopRecord();
                recordPath = path;
                if (path != null) {
                    // Only .mp4 output triggers the notice image. The rings stop and recordState
                    // becomes 2 for any non-null path.
                    if (path.endsWith(".mp4")) {
                        showNoticeImage(true, recordPath, "montage_notice");
                    }
                    recordProgress.stop();
                    recordProgressLand.stop();
                    channels[multiWinLayout.getSelectedId()].setRecording(false);
                    recordState = 2;
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), 0).show();
            }
        } else if (channels[multiWinLayout.getSelectedId()].startRecord(
                MyApplication.getRecordPath(channels[multiWinLayout.getSelectedId()].getDevId()))) {
            recordProgress.start();
            recordProgressLand.start();
            channels[multiWinLayout.getSelectedId()].setRecording(true);
        }
    }

    @Override
    public boolean onWndClick(int index, View view) {
        // Each tap toggles the control bars. Returning false leaves the click unconsumed.
        if (transitionHelper.isShowing()) {
            transitionHelper.hide();
        } else {
            transitionHelper.show();
        }
        fishEyeView.refresh();
        return false;
    }

    public final void requestExUserMap(String devId) {
        // The final argument comes from the device id, so the same device always passes the same
        // value.
        FunSDK.DevGetConfigByJson(getMsgHandle(), devId, "System.ExUserMap", 1024, -1, 5000, devId.hashCode());
    }

    public final void resetFishEyeView() {
        // The view is removed first because addView throws if the child still has a parent. A
        // different player gets a freshly built switch view; the same player gets the old view
        // back.
        fishEyeContainer.removeView(fishEyeView);
        if (!fishEyeView.getPlayer().equals(channels[multiWinLayout.getSelectedId()])) {
            addFishEyeSwitchView();
        } else {
            fishEyeContainer.addView(fishEyeView);
        }
        // The wall or ceiling mode is applied only while the selected channel is in play state 0,
        // which this class treats as playing.
        if (channels[multiWinLayout.getSelectedId()].getPlayState() == 0) {
            if (channels[multiWinLayout.getSelectedId()].isFishEyeWall()) {
                fishEyeView.showWallMode();
            } else if (channels[multiWinLayout.getSelectedId()].isFishEyeCeiling()) {
                fishEyeView.showCeilingMode();
            }
        }
        // Orientation 2 is landscape. There the switch view is wrap-content and pinned with the
        // given gravity.
        if (getResources().getConfiguration().orientation == 2) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 8388691);
            fishEyeView.setLayoutParams(params);
        }
    }

    public final void loadUserInfo() {
        UserInfoLoader loader = UserInfoLoader.getInstance(this);
        loader.setCallback(new UserInfoLoader.Callback() {
            @Override
            public void onResult(XMUserInfoBean bean) {
                if (bean != null) {
                    setUserId(MonitorActivity.this, bean.getUserId());
                }
            }
        });
        loader.load();
    }

    public final void showLoginErrorDialog(int type, Message message) {
        // Type 2 uses the device-password title and type 1 the user-exit title; any other type
        // gets an empty title. The dialog always targets deviceIds[0]. The last argument is true
        // only in view mode 4.
        String title = type == 2 ? FunSDK.TS("input_device_psd") : type == 1 ? FunSDK.TS("TR_Dlg_User_Exit_Title") : "";
        DialogUtils.showPasswordDialog(AppContext.getTopActivity(), DataCenter.getInstance().getDevice(deviceIds[0]), message.what,
                title, type, true, result -> handleLoginDialogResult(result), viewMode == 4);
    }

    public final int getVideoScaleMode(String devId) {
        return !SharedPrefs.getInstance(this).getBoolean("video_scale" + devId, false) ? 1 : 0;
    }

    /**
     * Stops every channel except keepIndex. An out-of-range keepIndex stops them all.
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
        // The icon shows only when both the reported result and DataCenter agree. The preference
        // stores the raw reported value regardless.
        panoramaIcon.setVisibility(supported && DataCenter.getInstance().isSupportPanorama(getCurDevId()) ? 0 : 8);
        SharedPrefs.getInstance(this).putBoolean("is_support_panoramicPTZ" + getCurDevId(), supported);
        if (supported && DataCenter.getInstance().isSupportPanorama(getCurDevId())) {
            refreshPanorama();
            if (bitmap != null) {
                // Cache file named after the selected device id, for example
                // cachePath/abc_Panoramic_0.jpg.
                String path = MyApplication.cachePath + File.separator + deviceIds[multiWinLayout.getSelectedId()] + "_Panoramic_0.jpg";
                SharedPrefs.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getCurDevId(), true);
                panoramaView.setVisibility(0);
                panoramaView.initPanorama(9, width, height);
                panoramaView.setBitmap(bitmap);
                panoramaView.setViewMode(0);
                panoramaView.setSavePath(path);
                panoramaView.startDisplay();
                panoramaView.setShowTouchFlag(true);
            } else {
                // The show flag is cleared when support is reported without a bitmap.
                SharedPrefs.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getCurDevId(), false);
            }
        }
    }

    public final void closePip() {
        // Does nothing when there are no split streams or the PIP is locked. Otherwise it switches
        // the selected device back to stream 0 and restores the single-view controls.
        if (splitManager.getStreamCount() > 0 && !isPipLocked()) {
            splitManager.switchStream(deviceIds[multiWinLayout.getSelectedId()], 0, scaleSeekBar.getProgress(), -1, 1);
            deviceInfo.reset();
            setViewVisibility(com.cofe.iclear.R.id.fl_extra_layout, 8);
            setViewVisibility(com.cofe.iclear.R.id.view_cover, 8);
            extraSensorSpinner.setVisibility(8);
            audioButton.setVisibility(0);
            audioButtonLand.setVisibility(0);
            pipImage.setVisibility(0);
            pipImage.setImageResource(com.cofe.iclear.R.drawable.ic_show_pip);
            pipControlLayout.setVisibility(8);
            pipButton.setBtnValue(0);
        }
    }

    public final void startMonitor() {
        updateAllChannels(-1);
        rotationObserver.registerObserver();
        // A light control is attached only to players that have none yet and whose "_WhiteLight"
        // preference is 1. The checks run in priority order: box, double, music, bulb, then the
        // default. The LED control is the fallback when only "_LedAbility" is 1. Keys are the
        // device id followed by the exact suffix shown.
        for (ChannelPlayer player : channels) {
            if (player.getExtraFunction() == null) {
                if (SharedPrefs.getInstance(getApplication()).getInt(player.getDevId() + "_WhiteLight", 0) == 1) {
                    if (SharedPrefs.getInstance(getApplication()).getInt(player.getDevId() + "SupportDoubleLightBoxCamera", 0) == 1) {
                        player.setExtraFunction(new BoxLightControl(this, player.getDevId()));
                    } else if (SharedPrefs.getInstance(getApplication()).getInt(player.getDevId() + "_support_double_light", 0) == 1) {
                        player.setExtraFunction(new DoubleLightControl(this, player.getDevId()));
                    } else if (SharedPrefs.getInstance(getApplication()).getInt(player.getDevId() + "support_music_light", 0) == 1) {
                        player.setExtraFunction(new MusicLightControl(this, player.getDevId()));
                    } else if (SharedPrefs.getInstance(getApplication()).getInt(player.getDevId() + "SupportBoxCameraBulb", 0) == 1) {
                        player.setExtraFunction(new BulbLightControl(this, player.getDevId()));
                    } else {
                        player.setExtraFunction(new DefaultLightControl(this, player.getDevId()));
                    }
                    updateLightViews(multiWinLayout.getSelectedId());
                } else if (SharedPrefs.getInstance(getApplication()).getInt(player.getDevId() + "_LedAbility", 0) == 1) {
                    initLedControl(player);
                }
            }
        }
        transitionHelper.addAnimView(findViewById(com.cofe.iclear.R.id.rl_top_function), com.cofe.iclear.R.anim.top_in,
                com.cofe.iclear.R.anim.top_out);
        transitionHelper.setAutoHide(true);
        transitionHelper.setHideDelay(5);
        transitionHelper.show();
        talkButton.setBtnValue(0);
        talkButtonLand.setBtnValue(0);
        orientationHelper.setFixed(this, true);
        channels[multiWinLayout.getSelectedId()].setPaused(false);
        showPtzButton();
    }

    @Override
    public void onExtraFunctionShow(ViewGroup group, boolean show) {
        // Listeners are attached before show so that events raised during showing reach this
        // activity. With a null group or show false, the function is hidden instead.
        extraCheck.setChecked(show);
        if (group != null && show) {
            if (channels[multiWinLayout.getSelectedId()].getExtraFunction() != null) {
                channels[multiWinLayout.getSelectedId()].getExtraFunction().setEventListener(this);
                channels[multiWinLayout.getSelectedId()].getExtraFunction().setStateListener(this);
                channels[multiWinLayout.getSelectedId()].getExtraFunction().show(group, null);
                channels[multiWinLayout.getSelectedId()].getExtraFunction().setAutoHide(false);
            } else {
                AppLogger.debug(TAG, "\u5f53\u524d\u8bbe\u5907\u6ca1\u6709\u62d3\u5c55\u529f\u80fd");
            }
            return;
        }
        if (channels[multiWinLayout.getSelectedId()].getExtraFunction() != null) {
            channels[multiWinLayout.getSelectedId()].getExtraFunction().hide();
        }
    }

    public final void hideExtraFuncButton() {
        extraFuncButton.setVisibility(8);
        bottomFragment.setExtraVisible(false);
    }

    public void reportPlaySuccess() {
        // The play-success event is reported at most once per activity instance.
        if (isFirstLoad) {
            isFirstLoad = false;
            new EventTracker(EventType.PAGE_MONITOR_PLAY_SUCCESS).report();
        }
    }

    @Override
    public void onCreateLayout(Bundle bundle) {
        // The no-title window feature and the theme must be set before setContentView; Android
        // refuses window features requested after content has been added.
        requestWindowFeature(1);
        setTheme(com.cofe.iclear.R.style.SampleTheme);
        setContentView(com.cofe.iclear.R.layout.activity_monitor);
        getWindow().addFlags(6815872);
        initData();
        initViews();
        initListeners();
        initChannels(0);
        addFishEyeSwitchView();
        new EventTracker(EventType.INTO_PAGE_MONITOR).report();
        MessageBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        ConnectionReceiver receiver = new ConnectionReceiver();
        // Kept in a field so the same receiver instance can be unregistered later.
        networkReceiver = receiver;
        // From API 33 registerReceiver accepts an explicit export flag, so the flagged overload is
        // used only there.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, 2);
        } else {
            registerReceiver(receiver, filter);
        }
        // Created before the startMonitor call below, because startMonitor registers this
        // observer.
        rotationObserver = new RotationObserver(mainHandler);
        windowAttributes = getWindow().getAttributes();
        // A nonzero first handle starts monitoring at once. Otherwise the first wake helper, if
        // present, gets the wake callback. The field is cleared afterwards, so this decision is
        // made only once per creation.
        int[] handles = reviewHandles;
        if (handles != null && handles[0] != 0) {
            startMonitor();
        } else {
            DeviceWakeHelper[] helpers = wakeHelpers;
            if (helpers != null && helpers.length > 0 && helpers[0] != null) {
                helpers[0].setCallback(wakeCallback);
            }
        }
        reviewHandles = null;
    }

    @Override
    public void onDirectionChanged(ArrowView.Direction direction) {
        if (viewMode == 1) {
            ArrowView arrowView = this.arrowView;
            if (arrowView != null) {
                arrowView.setDirection(direction);
            }
        }
    }

    public final void showTwoWnd() {
        // Split-stream work runs only when streams exist. The bottom fragment update and the
        // control-bar setup run in every case.
        if (splitManager.getStreamCount() > 0) {
            splitManager.switchStream(deviceIds[multiWinLayout.getSelectedId()], 0, scaleSeekBar.getProgress(), -1, 1);
            pipImage.setImageResource(com.cofe.iclear.R.drawable.ic_show_pip);
            PlayerControl player = channels[multiWinLayout.getSelectedId()];
            if (player != null && player.getWndIndex() != 0) {
                currentChannel.setSelected(false);
                player.setSelected(true);
                transitionHelper.addAnimView(player.getControlView(), com.cofe.iclear.R.anim.top_in, com.cofe.iclear.R.anim.top_out);
            }
            releasePipCamera();
            multiWinLayout.setSupportPTZ(true);
            multiWinLayout.setSupportDoubleClick(true);
            pipLayout.setVisibility(8);
            // 4:3 preview height, truncated to int. For example, splitWidth 1080 gives 810.
            previewLayoutParams.height = (int) (splitWidth / 1.3333334F);
            updateLayout();
            setViewVisibility(com.cofe.iclear.R.id.ll_split_fun, 0);
            wndTipText.setVisibility(0);
            audioButton.setVisibility(0);
            audioButtonLand.setVisibility(0);
            if (getRequestedOrientation() == 0) {
                orientationHelper.setFixed(this, true);
            }
        }
        MonitorBottomFragment bottomFragment = this.bottomFragment;
        if (bottomFragment != null) {
            bottomFragment.onShowTwoWnd();
            // Used only for the log line. It is the screen height minus the title height minus two
            // full-width previews at aspectRatio. For example, 2340 − 150 − 2 × 810 = 570 px, then
            // converted to dp.
            int bottomHeight = ScreenUtils.px2dp(this,
                    (int) (ScreenUtils.getScreenHeight(this) - getResources().getDimension(com.cofe.iclear.R.dimen.title_height)
                    - screenWidth / aspectRatio * 2.0F));
            AppLogger.debug(TAG, "showTwoWnd: bottomheight" + bottomHeight + "dp");
            updateBottomLayout();
        }
        // Reset so the next layout pass starts from the first step.
        layoutStep = 0;
        transitionHelper.addAnimView(findViewById(com.cofe.iclear.R.id.ll_split_fun), com.cofe.iclear.R.anim.top_in,
                com.cofe.iclear.R.anim.top_out);
        transitionHelper.setAutoHide(true);
        transitionHelper.setHideDelay(5);
        transitionHelper.show();
    }

    public final void exitFullScreen() {
        fullScreen = false;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 8388691);
        fishEyeView.setLayoutParams(params);
        transitionHelper.hide();
        transitionHelper.removeView(bottomBar);
        transitionHelper.removeView(sideBar);
        transitionHelper.removeView(landTitleBar);
        transitionHelper.removeView(findViewById(com.cofe.iclear.R.id.ll_function));
        transitionHelper.removeView(findViewById(com.cofe.iclear.R.id.rl_wnd_bottom_layout));
        transitionHelper.addAnimView(findViewById(com.cofe.iclear.R.id.ll_split_fun), com.cofe.iclear.R.anim.top_in,
                com.cofe.iclear.R.anim.top_out);
        transitionHelper.setAutoHide(true);
        findViewById(com.cofe.iclear.R.id.ll_function).setVisibility(0);
        findViewById(com.cofe.iclear.R.id.rl_wnd_bottom_layout).setVisibility(0);
        titleBar.setVisibility(0);
        landHintView.setVisibility(8);
        landTipView.setVisibility(8);
        updateFunctionViews(systemFunctionMap.get(deviceIds[multiWinLayout.getSelectedId()]));
        // Carries the landscape button states back to the portrait buttons so both sets agree
        // after leaving full screen.
        audioButton.setBtnValue(audioButtonLand.getBtnValue());
        talkButton.setBtnValue(talkButtonLand.getBtnValue());
        // With the PIP layout showing, the height is two 16:9 panes. The division is truncated
        // before doubling: 1080 / 1.7777778 = 607.5, which becomes 607, so the height is 1214.
        // Otherwise the height is one pane at aspectRatio.
        if (pipLayout.getVisibility() == 0) {
            previewLayoutParams.height = (int) (splitWidth / 1.7777778F) * 2;
        } else {
            previewLayoutParams.height = (int) (screenWidth / aspectRatio);
        }
        previewLayoutParams.width = screenWidth;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.flags &= ~0x400;
        getWindow().setAttributes(attributes);
        getWindow().clearFlags(512);
        updateLayout();
        // G-sensor control is re-enabled on every channel only when the "gsensor_switch"
        // preference is 1.
        if (SharedPrefs.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            ChannelPlayer[] players = channels;
            for (ChannelPlayer player : players) {
                player.enableGSensor();
            }
        }
        AlertDialog alertDialog = this.alertDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // The PIP icon returns only for channels with the saved single-PIP flag. Its progress arc
        // shows only when the channel's PIP ratio is a number.
        if (SharedPrefs.getInstance(this).getBoolean("is_single_pip" + channels[multiWinLayout.getSelectedId()].getDevId()
                + channels[multiWinLayout.getSelectedId()].getChannel(), false)) {
            pipImage.setVisibility(0);
            if (!Float.isNaN(channels[multiWinLayout.getSelectedId()].getPipRatio())) {
                arcProgress.setVisibility(0);
                setViewVisibility(com.cofe.iclear.R.id.iv_close_pip, 8);
                channels[multiWinLayout.getSelectedId()].setPipState(0);
            }
        }
        updatePipViews();
        bottomFragment.onExitFullScreen();
        if (pipLayout.getVisibility() != 0) {
            setViewVisibility(com.cofe.iclear.R.id.ll_split_fun, 0);
        }
        if (verticalSeekBar.getVisibility() == 0) {
            scaleSeekBar.setVisibility(0);
            verticalSeekBar.setVisibility(8);
        }
    }

    @Override
    public boolean isCurrentPlaying() {
        // Guards against missing channels and against a selected window index beyond the channel
        // array.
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
        // Devices with none of the three light abilities get the "Alert" title only when the alert
        // is supported; otherwise the title is left unchanged. With a light ability, the title is
        // "Light" or "Light/Alert".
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
        fishEyeContainer.removeView(fishEyeView);
        // The helper for deviceIds[0] is only stopped, while every other helper is released. Each
        // non-null slot is nulled afterwards, so nothing is stopped or released twice.
        if (wakeHelpers != null) {
            int index = 0;
            while (true) {
                DeviceWakeHelper[] helpers = wakeHelpers;
                if (index >= helpers.length) {
                    break;
                }
                DeviceWakeHelper helper = helpers[index];
                if (helper != null) {
                    if (deviceIds[0].equals(helper.getDevId())) {
                        helper.stopWake();
                    } else {
                        helper.release();
                    }
                    wakeHelpers[index] = null;
                }
                index++;
            }
        }
        stopAllChannels();
        if (showWndTip) {
            wndTipText.setVisibility(0);
        }
        // Set before setViewCount and initChannels so both use the single-window count. Because of
        // this, the zoom loop below always enables zoom.
        viewMode = 1;
        transitionHelper.setAutoHide(true);
        transitionHelper.show();
        multiWinLayout.setViewCount(viewMode);
        initChannels(0);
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
        addFishEyeSwitchView();
        audioButton.setBtnValue(1);
        audioButtonLand.setBtnValue(1);
        // Full screen is re-entered when it was active. Otherwise the channel-change handling runs
        // for the selected window.
        if (fullScreen) {
            enterFullScreen();
        } else {
            onChannelChange(multiWinLayout.getSelectedId());
        }
        refreshPanorama();
        MonitorBottomFragment bottomFragment = this.bottomFragment;
        if (bottomFragment != null) {
            bottomFragment.updateDevId(deviceIds[0]);
        }
    }

    public final void showBottomFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.setCustomAnimations(com.cofe.iclear.R.anim.quick_left_in, com.cofe.iclear.R.anim.quick_left_out);
        bottomFragment = new MonitorBottomFragment();
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceIds[0]);
        bottomFragment.setArguments(bundle);
        bottomFragment.setLandscape(false);
        bottomFragment.setTalkTouchListener(talkTouchListener);
        // The fragment tag is the class name, so at most one tagged instance is added.
        if (supportFragmentManager.findFragmentByTag(MonitorBottomFragment.class.getName()) == null) {
            transaction.add(com.cofe.iclear.R.id.fragment_container, bottomFragment, MonitorBottomFragment.class.getName());
            transaction.commit();
        } else if (bottomFragment.isHidden()) {
            transaction.show(bottomFragment);
            transaction.commit();
        }
    }
}
