package com.sydevia.activity.monitor.view;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.TipView;

import app.permission.BaseActivity2;
import app.common.storage.PrefsHelper;
import app.ble.config.DeviceConfig;
import app.core.monitor.OrientationHelper;
import app.main.control.TalkManager;
import app.main.feature.monitor.callback.WindowCallback;
import app.main.feature.monitor.listener.MonitorDataCallback;
import app.main.callback.MonitorViewCallback;
import app.main.feature.monitor.presenter.DisplayController;
import app.core.presenter.MonitorPresenter;
import app.main.listener.OnCaptureListener;
import app.main.listener.OnPanoramaListener;
import app.main.listener.OnPlayStateListener;
import app.main.listener.OnRecordListener;
import app.main.listener.OnSensorInfoListener;
import app.main.listener.OnViewTouchListener;
import app.main.listener.OnWindowModeListener;
import app.main.media.MediaErrorListener;
import app.core.media.MediaPlayListener;
import app.main.play.BasePlayer;
import app.main.player.channel.ChannelPlayer;
import app.main.task.timer.TimerHelper;
import app.main.utils.ImageUtils;
import app.main.utils.LogUtils;
import app.sdk.core.api.manager.DevManager;
import app.sdk.core.api.view.DevPlayerView;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The live-monitor screen owns the per-window channel players and routes their playback, talk,
 * capture, record and sensor callbacks. It also turns taps into PTZ locate commands.
 */
public class MonitorActivity extends BaseActivity2 implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, OnWindowModeListener, AdapterView.OnItemSelectedListener, OnPanoramaListener, OnViewTouchListener, OnCaptureListener, CompoundButton.OnCheckedChangeListener, MediaPlayListener, MediaErrorListener, OnRecordListener, OnSensorInfoListener, OnPlayStateListener, MonitorViewCallback, View.OnLongClickListener, TimerHelper.Callback, MonitorDataCallback {
    public static final String TAG = MonitorActivity.class.getSimpleName();
    public Button operationButton;
    public ChannelPlayer[] channels;
    public MultiWinLayout multiWinLayout;
    public ChannelPlayer currentChannel;
    public CheckBox audioCheck;
    public MultiWinLayout secondMultiWndLayout;
    public CheckBox checkBox;
    public Map<String, Boolean> boolParams;
    public ImageView pipImage;
    public Map<String, Integer> deviceIndexMap;
    public boolean isFullScreen;
    public ButtonCheck talkButton;
    public ButtonCheck pipToggleBtn;
    public DevPlayerView[] playerViews;
    public int[] reviewHandles;
    public ButtonCheck fullscreenToggleBtn;
    public TipView tipView;
    public ButtonCheck deviceSettingsBtn;
    public PanoramaView panoramaView;
    public ButtonCheck pipDefaultBtn;
    public MonitorPresenter presenter;
    public XTitleBar titleBar2;
    public TextView cloudSyncText;
    public ImageView fullscreenIcon;
    public LinearLayout auxLayout;
    public ImageView noticeImage;
    public LinearLayout noticeLayout;
    public XMScaleSeekBar scaleSeekBar;
    public String[] deviceIds;
    public XMScaleVerticalSeekBar verticalSeekBar;
    public int[] channelIds;
    public LinearLayout optionsContainer;
    public MonitorBottomFragment bottomFragment;
    public DisplayController displayController;
    public DeviceConfig deviceConfig;
    /**
     * 1 means a single window. The player arrays in initPlayers are sized from this value.
     */
    public int viewMode = 1;
    public final Handler mainHandler = new Handler();
    /**
     * -1 means no window has been selected yet.
     */
    public int selectedIndex = -1;
    public boolean firstSensorCheck = true;
    public String lastFlipCmd = "";
    /**
     * This hides the PiP guide layout and is posted with a delay by showNoticeImage.
     */
    public Runnable hideControlTask = new Runnable() {
        @Override
        public void run() {
            MonitorActivity.getPipGuideLayout(MonitorActivity.this).setVisibility(View.GONE);
        }
    };
    public boolean isFirstLoad = true;
    public Set<Integer> pendingChannels = new HashSet<>();

    /**
     * Watches the system auto-rotate setting.
     */
    public class RotationObserver extends ContentObserver {
        public ContentResolver resolver = MonitorActivity.this.getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }

        public void register() {
            // notifyForDescendants is false, so only this exact setting triggers onChange.
            resolver.registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), false, this);
        }

        public void unregister() {
            resolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The setting is read on the main thread because the rest of the handler changes views
            // and players.
            MonitorActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // An auto-rotate value of 1 means enabled. Any other value locks the
                    // orientation, leaves full screen and releases the channels.
                    if (OrientationHelper.getAutoRotate() == 1) {
                        MonitorActivity.getMonitorHelper(MonitorActivity.this).enableAutoRotate(MonitorActivity.this);
                    } else {
                        MonitorActivity.getMonitorHelper(MonitorActivity.this).setOrientationLocked(MonitorActivity.this, true);
                        MonitorActivity.setFullScreen(MonitorActivity.this, false);
                        MonitorActivity.releaseChannels(MonitorActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Builds a single-window player for the device and channel selected in the main layout and
     * binds it to the second layout.
     */
    public final void initWindowListeners() {
        (currentChannel = new ChannelPlayer(this, 1, deviceIds[multiWinLayout.getSelectedId()], channelIds[multiWinLayout.getSelectedId()], 0)).setWindowInfo(0, 1);
        currentChannel.setOnPlayStateListener(this);

        // Messages from this player are shown as the PiP guide.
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
                // Selecting the single window refreshes its player.
                MonitorActivity.getCurrentChannel(MonitorActivity.this).refresh();
            }

            @Override
            public boolean onWindowDoubleTap(int id, boolean isMainStream) {
                return false;
            }

            @Override
            public boolean onWindowClick(int id, View view) {
                if (getPlayerHelper(MonitorActivity.this).isShowing()) {
                    getPlayerHelper(MonitorActivity.this).hide();
                } else {
                    getPlayerHelper(MonitorActivity.this).show();
                }
                // The panel is toggled, but false is still returned for this click.
                return false;
            }

            @Override
            public boolean onWindowScale(int id, float scale) {
                return false;
            }
        });

        // Taps in the second layout are forwarded as PTZ locate offsets.
        secondMultiWndLayout.setOnClickPosListener((xOffset2, yOffset2) -> sendPtzLocate(xOffset2, yOffset2));
    }

    public final void updateTalkButtons() {
        // When talk is unsupported only the fragment is disabled, and the audio checkbox keeps its
        // current visibility.
        if (!DataCenter.getInstance().isSupportTalk(deviceIds[multiWinLayout.getSelectedId()])) {
            bottomFragment.setTalkEnabled(false);
        } else {
            if (audioCheck.getVisibility() != View.VISIBLE) {
                audioCheck.setVisibility(View.VISIBLE);
            }
            // The audio checkbox is reset to unchecked on every call for talk-capable devices.
            audioCheck.setChecked(false);
            bottomFragment.setTalkEnabled(true);
            if (deviceSettingsBtn.getVisibility() != View.VISIBLE) {
                deviceSettingsBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns false when the selected device id is empty, or in multi-window view when the stream
     * type is 1. Otherwise it switches type 1 to 0 and any other type to 1, then restarts
     * playback.
     */
    public final boolean toggleHdStream() {
        if (StringUtils.isStringNULL(deviceIds[multiWinLayout.getSelectedId()])) {
            return false;
        }
        if (!multiWinLayout.isSingleWnd() && channels[multiWinLayout.getSelectedId()].getStreamType() == 1) {
            Toast.makeText(MonitorActivity.this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (channels[multiWinLayout.getSelectedId()].getStreamType() == 1) {
                // Auto-switch is turned off so the manually chosen stream is kept.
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

            // Keyed by device id, so when two channels share a device the later one in the array
            // wins.
            for (BasePlayer player : channels) {
                boolParams.put(player.getDevId(), player.getStreamType() == 0);
            }

            // The PiP controls are hidden only in single-window view, and only when the
            // per-device-and-channel flag is unset. That flag's key is the prefix, device id and
            // channel id joined with no separator.
            if ((pipImage.getVisibility() == View.VISIBLE || pipDefaultBtn.getVisibility() == View.VISIBLE) && !PrefsHelper.getInstance(this).getBoolean("is_single_pip" + channels[multiWinLayout.getSelectedId()].getDevId() + channels[multiWinLayout.getSelectedId()].getChnId(), false)) {
                if (multiWinLayout.isSingleWnd()) {
                    pipImage.setVisibility(View.GONE);
                    pipDefaultBtn.setVisibility(View.GONE);
                }
            }
            return true;
        }
    }

    public final void initPlayers(int index) {
        // An index outside deviceIds falls back to the first device.
        if (index < 0 || index > deviceIds.length - 1) {
            index = 0;
        }
        int count = viewMode;
        channels = new ChannelPlayer[count];
        playerViews = new DevPlayerView[count];
        String[] devIds = new String[count];
        // The arrays are sized by viewMode, but the loop also stops at deviceIds.length. With
        // fewer devices than windows, the trailing slots stay null.
        for (int i = 0; i < viewMode && i < deviceIds.length; i++) {
            // A single window always plays the selected device
            boolean single = viewMode == 1;
            if (reviewHandles != null) {
                // When review handles are present, they are indexed the same way as the device and
                // channel ids.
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
                    // A result of 17 is the talk-open success path and 18 the failure path,
                    // matching the toasts shown.
                    if (result == 17) {
                        if (DevManager.isLowPower(MonitorActivity.getWindowSizes(MonitorActivity.this)[0])) {
                            // This clears every pending message on the UI handler, not only an
                            // earlier restart. That leaves at most one 60-second restart pending.
                            MonitorActivity.getUiHandler(MonitorActivity.this).removeCallbacksAndMessages(null);
                            MonitorActivity.getUiHandler(MonitorActivity.this).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // After 60000 ms the selected channel is restarted, and the
                                    // power notice is shown only if the restart reports true.
                                    if (MonitorActivity.getChannels(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                            .getSelectedId()].restartPlay()) {
                                        Toast.makeText(MonitorActivity.this.getApplicationContext(),
                                                FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, 60000L);
                        }
                        LogUtils.info(MonitorActivity.getTag(), "\u5bf9\u8bb2\u521b\u5efa\u8fde\u63a5\u6210\u529f");
                        Toast toast = Toast.makeText(MonitorActivity.this.getApplication(),
                                FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
                        toast.setMargin(0.0F, 0.15F);
                        // 80 is Gravity.BOTTOM, and the 0.15 vertical margin lifts the toast by
                        // 15% of the container height.
                        toast.setGravity(80, 0, 0);
                        toast.show();
                    } else if (result == 18) {
                        LogUtils.info(MonitorActivity.getTag(), "\u5bf9\u8bb2\u521b\u5efa\u8fde\u63a5\u5931\u8d25");
                        Toast toast = Toast.makeText(MonitorActivity.this.getApplication(),
                                FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
                        toast.setMargin(0.0F, 0.15F);
                        toast.setGravity(80, 0, 0);
                        toast.show();
                        MonitorActivity.getChannels(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                .getSelectedId()].stopTalk();
                        MonitorActivity.getBottomFragment(MonitorActivity.this).resetTalkState();
                        MonitorActivity.getChannels(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                .getSelectedId()].setTalking(false);
                        // On failure for a low-power device, pending UI messages are cleared and
                        // the talk buttons and flags on the selected channel are reset.
                        if (DevManager.isLowPower(MonitorActivity.getWindowSizes(MonitorActivity.this)[0])) {
                            MonitorActivity.getUiHandler(MonitorActivity.this).removeCallbacksAndMessages(null);
                            MonitorActivity.getFButton(MonitorActivity.this).setBtnValue(0);
                            MonitorActivity.getRButton(MonitorActivity.this).setBtnValue(0);
                            MonitorActivity.getBottomFragment(MonitorActivity.this).resetTalkState();
                            MonitorActivity.getChannels(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                    .getSelectedId()].setTalking(false);
                            MonitorActivity.getChannels(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                    .getSelectedId()].setTalkConnected(false);
                        }
                    }
                }

                @Override
                public void onStateChanged(int type, int state) {
                    // Only type 1 with state 17 marks talk as connected. All other pairs are
                    // ignored.
                    if (type == 1 && state == 17) {
                        MonitorActivity.getChannels(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                .getSelectedId()].setTalkConnected(true);
                    }
                }

                @Override
                public void onClose(int result) {
                }
            });
            playerViews[i] = new DevPlayerView(this, channelIds[i], deviceIds[i]);
            playerViews[i].init();
            devIds[i] = deviceIds[i];
        }
        DevManager.setDevIds(devIds);
        multiWinLayout.setPlayers(channels);
        multiWinLayout.setSelected(index);
        multiWinLayout.setOnMultiWndListener(this);
        multiWinLayout.setOnClickPosListener(new MultiWinLayout.OnClickPosListener() {
            @Override
            public void onClickPos(float x, float y) {
                // Tap-to-locate runs only in single-window view, with the PiP layout hidden and
                // play type 0, on a device that reports PTZ locate support.
                if (MonitorActivity.getMultiWinLayout(MonitorActivity.this).isSingleWnd() && MonitorActivity.getChannels(MonitorActivity.this) != null) {
                    BasePlayer player = MonitorActivity.getChannels(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                            .getSelectedId()];
                    if (player != null && DataCenter.getInstance().isSupportPtzLocate(player.getDevId())
                            && MonitorActivity.getPipLayout(MonitorActivity.this).getVisibility() != View.VISIBLE
                            && player.getPlayType() == 0) {
                        boolean supportTwoLens = PrefsHelper.getInstance(MonitorActivity.this).getBoolean("SupportScaleTwoLens" + player.getDevId(), false);
                        boolean supportThreeLens = PrefsHelper.getInstance(MonitorActivity.this).getBoolean("SupportScaleThreeLens" + player.getDevId(), false);
                        // Tap positions are mapped to the device's PTZ locate range of -4096..4096
                        if (!supportTwoLens && !supportThreeLens || MonitorActivity.getPanoramaController(MonitorActivity.this) == null
                                || FunSDK.GetDevAbility(player.getDevId(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                            // In the no-lens or no-controller path, a tap is sent only when the
                            // gun-ball two-sensor ability is above 0. Otherwise it is ignored.
                            if (FunSDK.GetDevAbility(player.getDevId(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                                int xOffset;
                                int yOffset;
                                if (MonitorActivity.isFullScreen(MonitorActivity.this)) {
                                    // In full screen, only display mode 0 accepts taps.
                                    if (player.getDisplayMode() != 0) {
                                        return;
                                    }
                                    // The full-screen two-sensor view is treated as a 16:9 strip
                                    // split in half, centred vertically. For example, a width of
                                    // 1920 gives a viewHeight of 1920*9/16/2 = 540. Taps above
                                    // that strip return without sending.
                                    int viewHeight = MonitorActivity.getMultiWinLayout(MonitorActivity.this).getWidth() * 9 / 16 / 2;
                                    float top = y - (MonitorActivity.getMultiWinLayout(MonitorActivity.this).getHeight() - viewHeight) / 2;
                                    if (!(top >= 0.0F)) {
                                        return;
                                    }
                                    // X is scaled over half the width, so only the left half lands
                                    // in -4096..4096. With a width of 1920, x=480 gives 0, and any
                                    // x past 960 falls out of range and is dropped below.
                                    xOffset = (int) (x * 8192.0F * 2.0F
                                            / MonitorActivity.getMultiWinLayout(MonitorActivity.this).getWidth() - 4096.0F);
                                    yOffset = (int) (top * 8192.0F / viewHeight - 4096.0F);
                                } else {
                                    xOffset = (int) (x * 8192.0F / MonitorActivity.getMultiWinLayout(MonitorActivity.this).getWidth()
                                            - 4096.0F);
                                    // Outside full screen, y is scaled over the upper half of the
                                    // layout. With a height of 800, y=200 gives 0, and taps in the
                                    // lower half fall out of range and are not sent.
                                    yOffset = (int) (y * 8192.0F
                                            / (MonitorActivity.getMultiWinLayout(MonitorActivity.this).getHeight() / 2) - 4096.0F);
                                }
                                // The sign is flipped so that a tap above centre gives a positive
                                // yoffset.
                                int invertedY = -yOffset;
                                // Offsets outside the locate range are dropped rather than
                                // clamped.
                                if (xOffset >= -4096 && xOffset <= 4096 && invertedY >= -4096 && invertedY <= 4096) {
                                    JSONObject object = new JSONObject();
                                    object.put("Name", "OPPtzLocate");
                                    JSONObject offsets = new JSONObject();
                                    offsets.put("xoffset", Integer.valueOf(xOffset));
                                    offsets.put("yoffset", Integer.valueOf(invertedY));
                                    JSONArray array = new JSONArray();
                                    array.add(offsets);
                                    object.put("OPPtzLocate", array);
                                    LogUtils.debug("jdoe", "json:" + object.toString());
                                    FunSDK.DevCmdGeneral(MonitorActivity.this.getUserId(), player.getDevId(), 3032, "OPPtzLocate", 0,
                                            8000, object.toString().getBytes(), -1, 0);
                                }
                            }
                        } else {
                            int xOffset;
                            float scaledY;
                            int height;
                            int yOffset;
                            // A stored display mode of 0 maps the whole layout directly with no
                            // letterbox correction. The default when unset is 1.
                            if (PrefsHelper.getInstance(MonitorActivity.this).getInt("full_screen_display_mode", 1) == 0) {
                                xOffset = (int) (x * 8192.0F / MonitorActivity.getMultiWinLayout(MonitorActivity.this).getWidth() - 4096.0F);
                                scaledY = y * 8192.0F;
                                height = MonitorActivity.getMultiWinLayout(MonitorActivity.this).getHeight();
                                yOffset = -(int) (scaledY / height - 4096.0F);
                            } else if (!MonitorActivity.isFullScreen(MonitorActivity.this)
                                    || !(MonitorActivity.getMultiWinLayout(MonitorActivity.this).getHeight()
                                    < MonitorActivity.getMultiWinLayout(MonitorActivity.this).getWidth() / player.getAspectRatio())) {
                                // The video fills the width and is letterboxed top and bottom.
                                // With a width of 1080 and an aspect of 16/9, videoHeight is 607.
                                // With a height of 800, the video starts (800-607)/2 = 96 px down,
                                // and taps above that return.
                                int videoHeight = (int) (MonitorActivity.getMultiWinLayout(MonitorActivity.this).getWidth() / player.getAspectRatio());
                                float top = y - (MonitorActivity.getMultiWinLayout(MonitorActivity.this).getHeight() - videoHeight) / 2;
                                if (!(top >= 0.0F)) {
                                    return;
                                }
                                xOffset = (int) (x * 8192.0F / MonitorActivity.getMultiWinLayout(MonitorActivity.this).getWidth() - 4096.0F);
                                yOffset = -(int) (top * 8192.0F / videoHeight - 4096.0F);
                            } else {
                                // The layout is wider than the video, so it is pillarboxed. The
                                // left margin is removed before scaling, and taps in it return.
                                int videoWidth = (int) (MonitorActivity.getMultiWinLayout(MonitorActivity.this).getHeight() * player.getAspectRatio());
                                float left = x - (MonitorActivity.getMultiWinLayout(MonitorActivity.this).getWidth() - videoWidth) / 2;
                                if (!(left >= 0.0F)) {
                                    return;
                                }
                                xOffset = (int) (left * 8192.0F / videoWidth - 4096.0F);
                                scaledY = y * 8192.0F;
                                height = MonitorActivity.getMultiWinLayout(MonitorActivity.this).getHeight();
                                yOffset = -(int) (scaledY / height - 4096.0F);
                            }
                            Log.e("jdoe",
                                    "width:" + MonitorActivity.getMultiWinLayout(MonitorActivity.this).getWidth() + " height:"
                                    + MonitorActivity.getMultiWinLayout(MonitorActivity.this).getHeight() + " xOffset:" + xOffset
                                    + " yOffset:" + yOffset + " zoomScale:"
                                    + (MonitorActivity.getPanoramaController(MonitorActivity.this).getZoomScale() + 1.0F));
                            if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
                                JSONObject object = new JSONObject();
                                object.put("Name", "OPPtzLocate");
                                JSONObject offsets = new JSONObject();
                                offsets.put("xoffset", Integer.valueOf(xOffset));
                                offsets.put("yoffset", Integer.valueOf(yOffset));
                                // The panorama controller is non-null here because the outer
                                // condition routes a null controller to the other branch. The raw
                                // zoom scale is sent, while the log line above prints it plus 1.
                                offsets.put("zoomScale", Float.valueOf(MonitorActivity.getPanoramaController(MonitorActivity.this).getZoomScale()));
                                JSONArray array = new JSONArray();
                                array.add(offsets);
                                object.put("OPPtzLocate", array);
                                LogUtils.debug("jdoe", "json:" + object.toString());
                                FunSDK.DevCmdGeneral(MonitorActivity.this.getUserId(), player.getDevId(), 3032, "OPPtzLocate", 0, 8000,
                                        object.toString().getBytes(), -1, 0);
                            }
                        }
                    }
                }
            }
        });
        updateWindowState();
    }

    /**
     * A null path still shows the notice frame but skips the thumbnail and upload.
     */
    public final void showNoticeImage(boolean isVideo, String path, String extra) {
        if (path != null) {
            setViewVisibility(com.cofe.iclear.R.id.fl_show_notice_img, 0);
            // 0 and 8 are View.VISIBLE and View.GONE.
            setViewVisibility(com.cofe.iclear.R.id.iv_show_play_btn, isVideo ? 0 : 8);
            ImageUtils.loadImage(this, noticeImage, path);
            UploadManager.Companion.uploadMedia(this, isVideo, new File(path));
        } else {
            setViewVisibility(com.cofe.iclear.R.id.fl_show_notice_img, 0);
        }
        cloudSyncText.setText(FunSDK.TS(CloudMemberData.isSynced(path) ? "TR_CLOUD_Is_Synchronized_Cloud"
                : "TR_CLOUD_Not_Synchronized_Cloud"));
        LinearLayout layout = this.noticeLayout;
        layout.getVisibility();
        layout.setVisibility(View.VISIBLE);
        // The pending hide is removed first, so repeated calls restart the 5-second timer instead
        // of stacking.
        mainHandler.removeCallbacks(hideControlTask);
        mainHandler.postDelayed(hideControlTask, 5000L);
    }

    @Override
    public boolean isSingleWindowMode() {
        // Returns false before the layout exists.
        return multiWinLayout != null && multiWinLayout.isSingleWnd();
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

        if (sensorInfoBean.getMaxTimes() > 0) {
            // The seek bar gets maxTimes-1 subdivisions; a maxTimes of 8 gives 7. If maxTimes is 0
            // or less and the lens count is neither 2 nor 3, the bars keep their current counts.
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

        // Coarse bars with fewer than 7 subdivisions get 10 small ticks, and finer bars get 5. The
        // zoom step follows the horizontal bar only.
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

        // This stores the subdivision count plus one, so 7 is saved as 8, keyed by the device
        // string with no separator.
        PrefsHelper.getInstance(this).setInt("sensor_max_time" + str, this.scaleSeekBar.getSubCount() + 1);

        // A device missing from the map falls back to 0. Because of the check below, the lens and
        // stream logic runs only for indexes 1 to channels.length-1.
        Integer integer = this.deviceIndexMap.get(str);

        if (integer == null) {
            integer = 0;
        }

        if (integer > 0 && integer < this.channels.length) {
            boolean supportScaleTwoLens = PrefsHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + str, false);
            boolean supportScaleThreeLens = PrefsHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + str, false);
            if (supportScaleTwoLens || supportScaleThreeLens) {
                // The sensor follows the stream: type 0 uses the main sensor, type 1 the extra
                // sensor, and any other type 0.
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
                // The stream switch happens at most once per activity instance, and only when the
                // current stream differs from the scale stream the sensor reports.
                if (firstSensorCheck && channels[integer].getStreamType() != sensorInfoBean.getScaleStream()) {
                    displayController.switchStream(str, channels[integer].getStreamType(), displayController.getSensor(), -1, 2);
                    firstSensorCheck = false;
                }
            }
        }
        updateZoom(str);
    }
}
