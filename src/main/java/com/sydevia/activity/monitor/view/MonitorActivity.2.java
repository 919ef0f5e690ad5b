package com.sydevia.activity.monitor.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import core.app.device.WakeUpChecker;
import core.app.feature.monitor.contract.MonitorView;
import core.app.feature.monitor.contract.MultiLensView;
import app.core.presenter.MonitorPresenter;
import core.app.feature.monitor.presenter.MultiLensController;
import core.app.listener.DeviceListener;
import core.app.listener.PlayListener;
import core.app.listener.RecordListener;
import core.app.listener.SnapshotListener;
import core.app.listener.StreamListener;
import core.app.listener.TalkListener;
import core.app.listener.ViewListener;
import core.app.page.BaseSettingsPage;
import core.app.page.LivePage;
import core.app.page.PageListener;
import core.app.page.PageStateListener;
import core.app.page.PlaybackPage;
import core.app.page.RecordPage;
import app.main.play.BasePlayer;
import app.main.player.channel.ChannelPlayer;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import app.task.TaskHelper;
import core.xworld.utils.ShareHelper;
import app.permission.BaseActivity;
import app.base.util.ClickGuard;
import core.common.util.DisplayUtils;
import app.common.storage.PrefsHelper;
import core.media.sdk.ui.view.PlayerView;
import core.video.fisheye.FishEyeFrameInfo;
import java.util.ArrayList;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;

/**
 * Real-time preview page.
 */
public class MonitorActivity extends BaseActivity implements
        ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, DeviceListener,
        AdapterView.OnItemSelectedListener, StreamListener, PlayListener,
        ViewListener, CompoundButton.OnCheckedChangeListener, PageListener, PageStateListener,
        RecordListener, TalkListener,
        SnapshotListener, MonitorView, View.OnLongClickListener, TaskHelper.Callback,
        MultiLensView {
    public  final static String        TAG           = MonitorActivity.class.getSimpleName();
    public  PlayerView[]         playerViews;
    public  MultiLensController displayController;
    public  MonitorPresenter presenter;

    /** 标题栏 */
    public XTitleBar titleBar, titleBar2;
    public ButtonCheck btnExtra, splitButton, btnDevSetting, btnPipClose,
                btnThird, btnFourth, btnFifth;
    public Button btnAction;

    public  RelativeLayout.LayoutParams    previewLayoutParams;
    public  MultiWinLayout                 multiWinLayout;
    public  ChannelPlayer[]                channels;

    public  ButtonCheck btnAudio, btnCapture2, btnAdapt, adaptButton,
                        adaptSideButton, btnPlayback;
    public  int[]  stateIcons;

    // Fisheye
    public  boolean          fishEyeMode;
    public  SwitchFishEyeView fishEyeSwitchView;

    public  ImageView pipImage, panoramaIcon, fullscreenIcon;
    public  ArcProgressBar arcProgress;

    public  RelativeLayout extraLayout;
    public  BatteryView    batteryView;
    public  TextView       batteryText, sdStatusText;

    public  PanoramaView  panoramaView;
    public  View blankView;
    public  CheckBox      audioCheck;
    public  Spinner       spinnerStream;
    public  RingProgressView ringProgress, montageScrProgress;

    public  DoorLockFragment doorLockFragment;
    public  MonitorBottomFragment bottomFragment;
    public  TipView               tipView;
    public  XMScaleSeekBar        scaleSeekBar;
    public  XMScaleVerticalSeekBar verticalSeekBar;

    public  Map<String, Integer> deviceIndexMap;
    public  String[] deviceIds;
    public  int viewMode = 1;
    public  boolean fullScreen   = false;

    public  int  monitorStatus     = 0;
    public  float              aspectRatio       = 4 / 3f;        // Default ratio

    public  int                screenWidth       = 0;
    public  int                focusLevel        = 0;

    public  CameraParamExBean cameraParam;
    public  String            currentVideoUrl;
    public  int               selectedIndex     = -1;
    public  boolean           coverHidden;
    public  boolean           hasMultiLens;
    public  boolean           firstSensorCheck  = true;
    public  boolean           isFirstLoad       = true;

    /**
     * Select a channel at runtime.
     *
     * @param channel The channel to be selected
     */
    public final void selectChannel(int channel) {
        // Only the upper bound is checked against deviceIds. Any exception below is printed and
        // swallowed, so the UI may stay partly updated.
        if (channel >= deviceIds.length)
            return;

        try {
            DataCenter.getInstance().setCurDevId(channels[channel].getDevId());

            BaseSettingsPage settingsPage;
            settingsPage = channels[channel].getSettingsPage();
            if (settingsPage != null) {
                updateTalkButtons();
                updateLightAbility(channel);
                // Playback is enabled for live and playback pages and disabled for record pages.
                // Other page types leave it unchanged.
                if (settingsPage instanceof LivePage
                        || settingsPage instanceof PlaybackPage) {
                    bottomFragment.setPlaybackEnable(true);
                } else if (settingsPage instanceof RecordPage) {
                    bottomFragment.setPlaybackEnable(false);
                }
            } else {
                bottomFragment.setSettingEnable(false);
                bottomFragment.setPlaybackEnable(true);
                audioCheck.setVisibility(View.GONE);
                btnDevSetting.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void applyZoomScale(float zoomFactor) {
        // For zoomFactor >= 0 the scale stays in (0, 1]. For example, zoomFactor 1 gives 0.5, so a
        // 300 px frame with 6 px padding (2 dp at density 3) yields a blank width of (300 - 12) *
        // 0.5 = 144 px.
        float scale = (1 / (zoomFactor + 1f));
        ViewGroup frameLayout = findViewById(R.id.fl_extra_layout);
        ViewGroup.LayoutParams frameParams = frameLayout.getLayoutParams();
        ViewGroup.LayoutParams blankParams = blankView.getLayoutParams();

        int padding = DisplayUtils.dp2px(this, 2f);
        blankParams.width  = (int) ((frameParams.width  - 2*padding) * scale);
        blankParams.height = (int) ((frameParams.height - 2*padding) * scale);
        blankView.requestLayout();
    }

    @Override
    public void onZoomUpdated(String devId, ArrayList<Float> list) {
        updateZoom(devId);
    }

    @Override
    public void onDeviceEvent(String devId, int index, int param1, int msgId) {
        // The recording progress rings reset when the selected channel's play state is non-zero
        // and it has no record file or is not recording. The channel's recording flag is then
        // forced off.
        if (channels[multiWinLayout.getSelectedId()].getPlayState()
                != 0 && (channels[multiWinLayout.getSelectedId()].getRecordFile() == null
                || !channels[multiWinLayout.getSelectedId()].isRecording())) {
            ringProgress.reset();
            montageScrProgress.reset();
            channels[multiWinLayout.getSelectedId()].setRecording(false);
        }
        // Each message id triggers a separate UI path. Ids not listed here only get the recording
        // check above.
        if (msgId == 14) {
            showNotPreviewTips(devId);
        } else if (msgId == 0) {
            // The fisheye switch is only managed in view mode 1. A channel already in fisheye
            // forces stream selection 0.
            if (viewMode == 1) {
                if (channels[multiWinLayout.getSelectedId()].isFishEye()) {
                    if (!fishEyeSwitchView.isSwitchShown()) {
                        fishEyeSwitchView.showSwitch();
                    }
                    spinnerStream.setSelection(0, true);
                } else if (channels[multiWinLayout.getSelectedId()].isFishEyeSupported()) {
                    if (!fishEyeSwitchView.isSwitchShown()) {
                        fishEyeSwitchView.showSwitchWithType(channels[multiWinLayout.getSelectedId()].getFishEyeType());
                    }
                }
                updateLayout();
            }
            // The device callback is registered only for message 0.
            registerDeviceCallback(devId);
        } else if (msgId == 4) {
            // Guards against a missing or empty player array before refreshing ability.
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
        if (frame instanceof MultiLensParam) {
            MultiLensParam param = (MultiLensParam) frame;

            byte sensor;
            // Lens index 0 reads the main sensor and 1 reads the extra one. Any other index falls
            // back to sensor 0, which takes the single-scale branch below.
            if (frameInfo.lensIndex == 0) {
                sensor = param.st_1_sensorMain;
            } else if (frameInfo.lensIndex == 1) {
                sensor = param.st_2_sensorExtra;
            } else {
                sensor = 0;
            }

            float multiple = param.st_4_times;
            // Find the channel this frame belongs to
            BasePlayer channel     = null;
            // Frames are matched to a channel by play handle. A frame whose handle matches no
            // channel is dropped by the check below.
            for (ChannelPlayer ch : channels) {
                if (ch.getPlayHandle() == frameInfo.playHandle) {
                    channel = ch;
                    break;
                }
            }

            if (channel == null) {
                return;
            }

            // The zoom is persisted per device only when the frame reports the stream this channel
            // is playing.
            if (param.st_3_scaleStream == channel.getStreamType()) {
                PrefsHelper.getInstance(this).putFloat("last_change_scale_times" + channel.getDevId(), param.st_4_times);
            }

            displayController.selectSensor(sensor);
            if (displayController.getLensInfo() != null) {
                if (sensor > 0) {
                    // Only reached with sensor > 0, so there is no division by zero. For example,
                    // a sensor scale of 3 on sensor 2 gives (3 + 1) / 2 = 2.0.
                    float zoomFactor = (displayController.getSensorScale(sensor) + 1.0F) / sensor;
                    channel.setZoomScale(zoomFactor);
                } else {
                    channel.setZoomScale(displayController.getSingleScale(sensor) + 1.0F);
                }
            }

            // Check device support
            boolean scaleTwoLens = PrefsHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + frameInfo.devId, false);
            boolean scaleThreeLens = PrefsHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + frameInfo.devId, false);
            PrefsHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + frameInfo.devId, false);
            PrefsHelper.getInstance(this).getBoolean("MultiLensThreeSensor" + frameInfo.devId, false);

            // Devices that support neither two- nor three-lens scaling return here. For them,
            // firstSensorCheck, initSensor and setWaitFrameInfo below are never reached.
            if (!scaleTwoLens && !scaleThreeLens) {
                return;
            }

            if (!scaleTwoLens && !scaleThreeLens) {
                channel.setStartLensIndex(displayController.getStartLensIndex(frameInfo.devId, sensor));
                channel.setEndLensIndex(displayController.getEndLensIndex(frameInfo.devId, sensor));
                channel.setSensor(sensor);
                if (!displayController.isLensOffsetSet()) {
                    channel.setLensOffset(displayController.getLensOffset());
                }
            } else {
                // The extra window is auto-managed only for stream 0 on the playing stream, with
                // the cover not hidden, in single-window mode, with the extra layout not yet
                // visible and a seek bar of at least 7 subdivisions.
                if (param.st_3_scaleStream == channel.getStreamType() && param.st_3_scaleStream == 0 && !coverHidden
                        && multiWinLayout.isSingleWnd() && extraLayout.getVisibility() != View.VISIBLE
                        && scaleSeekBar.getSubCount() >= 7) {
                    // The view changes are posted to the main looper so they run on the UI thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        // The threshold is st_4_times + 1 >= 5, meaning a reported 4.0 shows the
                        // extra window and 3.5 hides it. An extra index of 2 hides the cover
                        // instead of opening the window.
                        if (param.st_4_times + 1F >= 5f && !isSingleScreen(MonitorActivity.this)) {
                            if (getExtraIndex(MonitorActivity.this) == 2) {
                                setCoverHidden(MonitorActivity.this, true);
                            } else if (getViewVisibility(R.id.fl_extra_layout) != View.VISIBLE) {
                                setExtraShown(MonitorActivity.this, true);
                                setViewVisibility(R.id.view_cover, View.VISIBLE);
                                refreshLayout(MonitorActivity.this);
                                getPanoramaController(MonitorActivity.this)
                                        .showLens(getDeviceNames(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()], 0, 1, -1);
                                applyZoom(MonitorActivity.this, param.st_4_times);
                                getCoverView(MonitorActivity.this).setVisibility(View.VISIBLE);
                                getExtraImage(MonitorActivity.this).setVisibility(View.VISIBLE);
                            } else if (isExtraShown(MonitorActivity.this)) {
                                applyZoom(MonitorActivity.this, param.st_4_times);
                            }
                        } else {
                            if (isExtraShown(MonitorActivity.this)) {
                                setExtraShown(MonitorActivity.this, false);
                                hideExtraLayout(MonitorActivity.this);
                                setExtraIndex(MonitorActivity.this, 0);
                                getCoverView(MonitorActivity.this).setVisibility(View.GONE);
                                getExtraImage(MonitorActivity.this).setVisibility(View.GONE);
                            }
                        }
                    });
                }

                // Seek bars follow the device on the first frame, or whenever the frame is for the
                // playing stream. Progress is smallSubCount * multiple, so 10 * 2.5 gives 25.
                if (firstSensorCheck || param.st_3_scaleStream == channel.getStreamType()) {
                    displayController.setScaleTimes(multiple);
                    // Only follow the device value while the user is not dragging the seek bar
                    if (!scaleSeekBar.isDragging()) {
                        scaleSeekBar.setProgress((int) (scaleSeekBar.getSmallSubCount() * multiple));
                    }
                    if (!verticalSeekBar.isDragging()) {
                        verticalSeekBar.setProgress((int) (verticalSeekBar.getSmallSubCount() * multiple));
                    }
                    PrefsHelper.getInstance(this).putFloat("turn_around_step_length_multi" + frameInfo.devId, multiple);
                }

                // On the first frame from a different stream, a lens switch is sent once so the
                // device matches the seek bar. The last argument is 2 while the picture-in-picture
                // view is visible and 1 otherwise.
                if (firstSensorCheck && param.st_3_scaleStream != channel.getStreamType()) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        MultiLensController controller = getPanoramaController(MonitorActivity.this);
                        controller.switchLens(frameInfo.devId, frameInfo.lensIndex, getZoomSeekBar(MonitorActivity.this).getProgress(), -1, isPipVisible(MonitorActivity.this) ? 2 : 1);
                    });
                }
            }

            // Not initialized yet, initialize here
            if (displayController.getInitSensor() == -1) {
                displayController.initSensor(sensor);
                updateZoom(frameInfo.devId);
            }

            // Cleared only after a scale-capable frame is fully handled, so the first-frame
            // branches above run once per activity.
            firstSensorCheck = false;
            channel.setWaitFrameInfo(false);
        } else if (frame instanceof SDK_FishEyeFrameSW) {
            if (multiWinLayout.isSingleWnd() && hasFishEyeConfig(frameInfo.devId, frameInfo.channel)) {
                adaptButton.setVisibility(View.GONE);
                adaptSideButton.setVisibility(View.GONE);
            }
            if (!isSplitModeAvailable()) {
                splitButton.setVisibility(View.GONE);
                btnPipClose.setVisibility(View.GONE);
            }
            if (PrefsHelper.getInstance(this).getBoolean("is_single_pip" + frameInfo.devId + frameInfo.channel, false)
                    && multiWinLayout.isSingleWnd()) {
                // Relayout happens only outside fullscreen and while screenWidth differs from
                // focusLevel. Height is width / aspectRatio, so 1080 px at 4/3 gives 810 px.
                // screenWidth is clamped so it never exceeds focusLevel.
                if (!fullScreen && screenWidth != focusLevel) {
                    computeScaleFactors();
                    previewLayoutParams.height = (int) (displayWidth / aspectRatio);
                    previewLayoutParams.width  = displayWidth;
                    if (screenWidth > focusLevel) {
                        screenWidth = focusLevel;
                    }
                    updateLayout();
                }

                // Picture-in-picture setup runs on the first frame, or again whenever the selected
                // channel's show mode has moved away from 22.
                if (firstSensorCheck
                        || channels[multiWinLayout.getSelectedId()].getShowMode() != 22) {
                    firstSensorCheck = false;
                    channels[multiWinLayout.getSelectedId()].setShowMode(22);
                    pipImage.setVisibility(View.GONE);
                    btnAdapt.setVisibility(View.GONE);
                    // Only displayed on a single screen
                    if (multiWinLayout.isSingleWnd()) {
                        setViewVisibility(R.id.iv_close_pip, View.VISIBLE);
                    }

                    arcProgress.setVisibility(View.GONE);
                    channels[multiWinLayout.getSelectedId()].setCacheMode(3);
                    setupPipGestureListener(channels[multiWinLayout.getSelectedId()]);
                    // Restore the saved picture-in-picture view parameters
                    String rx = PrefsHelper.getInstance(this).getString("pip_zoom_rx" + frameInfo.devId, "");
                    String ry = PrefsHelper.getInstance(this).getString("pip_zoom_ry" + frameInfo.devId, "");
                    String rz = PrefsHelper.getInstance(this).getString("pip_zoom_rz" + frameInfo.devId, "");
                    String pipZoom = PrefsHelper.getInstance(this).getString("pip_zoom" + frameInfo.devId, "");
                    // If any of the four saved values is missing, the arc follows the channel's
                    // current pip scale: k = 0.5 gives progress 150, and NaN falls back to 100.
                    if (StringUtils.isEmpty(rx) || StringUtils.isEmpty(ry)
                            || StringUtils.isEmpty(rz) || StringUtils.isEmpty(pipZoom)) {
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
                        // The saved values are restored 200 ms later on the main looper. The
                        // restore is skipped when all four parse to zero, but the arc is still
                        // resynced.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                double ax = Double.parseDouble(rx);
                                double ay = Double.parseDouble(ry);
                                double az = Double.parseDouble(rz);
                                double zoom = Double.parseDouble(pipZoom);
                                if (ax != 0f || ay != 0f || az != 0f || zoom != 0f) {
                                    getChannels(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()]
                                            .restorePipParams(
                                                    Double.parseDouble(rx), Double.parseDouble(ry),
                                                    Double.parseDouble(rz), Double.parseDouble(pipZoom)
                                            );
                                }

                                float k = getChannels(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getPipScale();
                                if (!Float.isNaN(k)) {
                                    int progress = (int) (k * 100f + 100);
                                    if (progress != getProgressArc(MonitorActivity.this).getProgress()) {
                                        getProgressArc(MonitorActivity.this).setProgress(progress);
                                    }
                                } else {
                                    getProgressArc(MonitorActivity.this).setProgress(100);
                                }
                            }
                        }, 200);
                    }
                }
            } else if (PrefsHelper.getInstance(this).getBoolean("is_two_lens_view" + frameInfo.devId + frameInfo.channel, false)
                    && multiWinLayout.isSingleWnd() && !fullScreen && screenWidth != focusLevel) {
                // The height keeps a 1920:2160 frame ratio, so 1080 px width gives 1215 px.
                // Multiplying before dividing keeps integer precision.
                previewLayoutParams.height = (displayWidth * 2160) / 1920;
                previewLayoutParams.width  = displayWidth;
                updateLayout();
            }
        } else {
            // For any other frame type, the UI is updated on the main looper. Waiting for frame
            // info is cleared and playback-stop handling runs for the selected channel.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                if (getMultiWinLayout(MonitorActivity.this).isSingleWnd() && isCapable(MonitorActivity.this, getChannels(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDevId(), getChannels(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getChannel())) {
                    getAdaptButton(MonitorActivity.this).setVisibility(View.GONE);
                    getAdaptSideButton(MonitorActivity.this).setVisibility(View.GONE);

                    if (getChannels(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].isFishEye()) {
                        if (!getFishEyeView(MonitorActivity.this).isSwitchShown()) {
                            getFishEyeView(MonitorActivity.this).showSwitch();
                        }
                    } else if (getChannels(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].isFishEyeSupported()) {
                        if (!getFishEyeView(MonitorActivity.this).isSwitchShown()) {
                            getFishEyeView(MonitorActivity.this).showSwitchWithType(getChannels(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getFishEyeType());
                        }
                    }
                }

                // The split and pip-close buttons are hidden whenever the screen is not in
                // landscape.
                if (!isLandscape(MonitorActivity.this)) {
                    getSplitButton(MonitorActivity.this).setVisibility(View.GONE);
                    getPipCloseButton(MonitorActivity.this).setVisibility(View.GONE);
                }
                getChannels(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setWaitFrameInfo(false);
                onPlayStop(MonitorActivity.this);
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
        // A null or empty device id leaves the button backgrounds unchanged.
        if (deviceId == null || deviceId.length() == 0)
            return;
        int ability = FunSDK.GetDSSAbility(deviceId, 0);
        int start = 0;
        int highest = 0;
        // Skip the highest set bit and take the next set bit below it
        for (int i = 7; i >= 0; i--) {
            // Scans bits 7 down to 0, skips the highest set bit and keeps the next set bit below
            // it. For example, ability 0b00010110 gives highest 4 and start 2. With one set bit or
            // none, start stays 0.
            if (highest == 0 && (1 << i & ability) != 0) {
                highest = i;
            } else if ((1 << i & ability) != 0) {
                start = i;
                break;
            }
        }
        // start indexes hdIcons, so it is always in 0..7.
        btnCapture2.setNormalBg(hdIcons[start]);
        btnCapture2.setSelectedBg(R.drawable.hd);
        btnAudio.setNormalBg(hdIcons[start]);
        btnAudio.setSelectedBg(R.drawable.hd);
        btnAudio.invalidate();
    }

    public final void refreshTitleBar(int channel) {
        // Out-of-range channels and unknown devices leave the title bars untouched.
        if (channel >= channels.length)
            return;
        try {
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevInfo(
                    channels[channel].getDevId());
            if (deviceInfo == null)
                return;
            // The settings buttons and fullscreen icon follow the modify-config permission. The
            // icon becomes INVISIBLE rather than GONE, so it keeps its layout space.
            titleBar.getRightBtn().setVisibility(
                    deviceInfo.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
            titleBar2.getRightBtn().setVisibility(
                    deviceInfo.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
            fullscreenIcon.setVisibility(deviceInfo.hasPermissionModifyConfig() ? View.VISIBLE : View.INVISIBLE);
            titleBar.setTitleText(deviceInfo.getDevName());
            titleBar2.setTitleText(deviceInfo.getDevName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewClick(int viewId) {
        // Window listeners are registered on every click, before any case runs.
        registerWindowListeners();

        switch (viewId) {
            case R.id.show_panorama: {
                if (panoramaView.isAvailable())
                    panoramaView.setVisibility(panoramaView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                else {
                    // When the panorama view is unavailable, only a click whose guard count is at
                    // most 1 opens the PTZ page, so repeated taps do not stack activities.
                    if (ClickGuard.getInstance().getClickCount(MonitorActivity.this, panoramaIcon.hashCode()) > 1)
                        return;
                    startActivity(new Intent(MonitorActivity.this, PanoramicPTZActivity.class));
                }
                break;
            }
            case R.id.fl_show_notice_img:
                // Status 1 shares currentVideoUrl as a video and status 2 as an image. Any other
                // status shares nothing.
                if (monitorStatus == 1)
                    ShareHelper.getInstance(this).shareVideo(currentVideoUrl);
                if (monitorStatus == 2)
                    ShareHelper.getInstance(this).shareImage(currentVideoUrl);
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
                // The whole Camera.ParamEx bean is sent for the current channel with an 8000 ms
                // timeout and sequence 1010.
                FunSDK.DevSetConfigByJson(getUserId(), getDevId(),
                        "Camera.ParamEx", HandleConfigData.getSendData(szUrl,
                                "0x01", cameraParam), DataCenter.getInstance().getCurChannel(), 8000,
                        1010);
                break;
            }
            case R.id.monitor_montage:
            case R.id.monitor_montage_scr: {
                // The parameter is true only for the monitor_montage_scr button.
                new EventTracker(EventType.CLICK_MONITOR_MONTAGE)
                    .addParam("screen_orientation", viewId == R.id.monitor_montage_scr? true: false)
                    .report();
                toggleRecord();
                break;
            }
            case R.id.tip_view:
            case R.id.tip_view_src:
                // A wake-up check is run for the device in the selected window.
                WakeUpChecker.getInstance().check(channels[multiWinLayout.getSelectedId()].getDevId());
                break;
            default:
                break;
        }
    }
}
