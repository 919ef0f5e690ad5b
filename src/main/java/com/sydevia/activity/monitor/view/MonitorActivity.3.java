package com.sydevia.activity.monitor.view;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;
import com.alibaba.fastjson.JSONObject;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.TipView;
import app.ble.config.DeviceConfig;
import app.core.monitor.ControlBarAnimator;
import app.core.monitor.OrientationHelper;
import core.app.device.WakeUpChecker;
import app.ble.cloud.CloudDeviceManager;
import app.module.manager.cloud.CloudInfoCallback;
import app.core.dialog.DialogUtils;
import core.app.feature.panel.callback.PanelCallback;
import core.app.feature.panel.callback.PanelStateCallback;
import app.core.listener.PlaybackActionListener;
import app.core.playback.PlaybackControlListener;
import common.app.listener.PlaybackEventListener;
import app.core.listener.PlaybackModeListener;
import app.core.listener.PlaybackStateListener;
import app.core.listener.PlaybackTouchListener;
import app.core.listener.PlaybackViewListener;
import core.app.media.stream.StreamManager;
import core.app.monitor.MonitorCaptureListener;
import core.app.monitor.MonitorPlayListener;
import app.main.player.PlayerControl;
import app.main.player.channel.ChannelPlayer;
import app.core.utils.FishEyeFrameCache;
import core.app.utils.ImageLoader;
import core.app.utils.PathUtils;
import app.permission.BaseActivity2;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import java.util.Map;

/**
 * 主要视频界面
 */
public class MonitorActivity extends BaseActivity2 implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnWindowSelectListener, PlaybackActionListener , AdapterView.OnItemSelectedListener, PlaybackTouchListener, PlaybackViewListener, PlaybackControlListener
        , CompoundButton.OnCheckedChangeListener, MonitorPlayListener, MonitorCaptureListener, PlaybackEventListener, PlaybackStateListener, PlaybackModeListener, PanelCallback, View.OnLongClickListener, StreamManager.Listener, PanelStateCallback {

    public boolean fullScreen = false;
    public int monitorStatus = 0;
    /**
     * Width divided by height. The default is 4:3.
     */
    public float aspectRatio = 1.3333334F;//窗口宽高比
    public int screenWidth = 0;
    public int focusLevel = 0;
    public ImageView pipImage;
    public String currentVideoUrl;
    public RelativeLayout bottomBarLayout;
    public ControlBarAnimator transitionHelper;
    public boolean isLoading;
    public ButtonCheck tabChangePicture,adaptButton, adaptSideButton;
    /**
     * 是否是鱼眼画面
     */
    public boolean fishEyeMode;
    public RelativeLayout extraLayout;
    public ImageView fullscreenIcon;
    public RelativeLayout.LayoutParams previewLayoutParams;
    public ChannelPlayer[] channels;
    public boolean isFullScreen;
    public XMScaleSeekBar scaleSeekBar;
    /**
     * 1 means a single window and 4 means four windows.
     */
    public int viewMode = 1;
    public XTitleBar titleBar2;
    public MultiWinLayout multiWinLayout;
    public RotationObserver rotationObserver;
    public OrientationHelper orientationHelper;
    public DeviceConfig deviceConfig;
    public ButtonCheck btnSwitchLens, btnPtzFocus;
    /**
     * 多窗口数据<设备ID,窗口索引>
     */
    public Map<String, Integer> deviceIndexMap;
    public TipView tipView;
    public PanoramaView panoramaView; // 全景预览视图
    public ButtonCheck btnFourth;
    public CheckBox checkBox;
    public Spinner spinnerStream;
    /**
     * 底部Fragment
     */
    public MonitorBottomFragment bottomFragment;
    public ButtonCheck audioButton;

    public final void checkCellularTraffic(String id, Context context) {

        CloudDeviceManager.getInstance().queryCaps(context, id, new CloudInfoCallback<Map<String, Object>>() {
            private void openWeb(String id, Context context, View v) {

                // Cached capability data for the device is dropped before the purchase page opens.
                CloudDeviceManager.getInstance().clearCache(id);
                Intent intent;
                // The page class depends on TimeUtils2.useNewCloudWeb(). Both get the same device
                // id and goods type extras.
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
                // With no capability map, no dialog is shown at all.
                if (map == null) {
                    return;
                }

                // The checks run in a fixed order: allowed, then support, then enabled. Each
                // refusal returns, so at most one dialog is shown per query. A missing or
                // non-Boolean "caps.allowed" value counts as allowed.
                if (map.containsKey("caps.allowed")) {
                    boolean isAllowed = true;
                    Object isAllowedObj = map.get("caps.allowed");
                    if (isAllowedObj instanceof Boolean) {
                        isAllowed = (boolean) isAllowedObj;
                    }
                    if (!isAllowed) {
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
                        // Unlike the other reboot branches, this one leaves the activity open
                        // after sending the reboot.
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
                    long expirationTime = 0; //套餐过期时间
                    try {
                        if (map.containsKey("net.cellular.expirationtime")) {
                            Object expiration_object = map.get("net.cellular.expirationtime");
                            expirationTime = Long.parseLong(expiration_object.toString());
                        }
                        // A missing key or a value of 0 leaves expirationTime at 0, and the
                        // package is then treated as never expiring.
                        if (expirationTime > 0) {
                            long current_time = System.currentTimeMillis() / 1000;//获取当前时间,单位s
                            // Expiry is stored in seconds, so it is compared with the current time
                            // divided by 1000. A difference of zero already counts as expired:
                            // with expirationTime 1000 and now 1000 the dialog shows.
                            if (expirationTime - current_time <= 0) { //套餐过期
                                DialogUtils.showMessageDialog(context, FunSDK.TS("TR_Traffic_Expired"), (view) -> {
                                    openWeb(id, context, view);
                                }, null);
                                return;
                            }
                        }
                    } catch (Exception e) {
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
                    if (isFlowRunOut) { //流量用完
                        message = FunSDK.TS("TR_Traffic_Run_Out");
                    } else {
                        // The first pass sets the pending flag and shows a 30 second countdown.
                        // Later passes, while the flag is still set, offer a device reboot
                        // instead.
                        if (!MonitorActivity.isRotatePending(MonitorActivity.this)) {
                            MonitorActivity.setRotatePending(MonitorActivity.this, true);

                            DialogUtils.showCountdownDialog(MonitorActivity.this,
                                    FunSDK.TS("TR_Traffic_Opening"), // 内容
                                    FunSDK.TS("cancel"),               // 取消按钮
                                    FunSDK.TS("confirm"),              // OK按钮
                                    30L,
                                    null,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MonitorActivity.resetPlayback(MonitorActivity.this);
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
                        // Returning here skips the generic message dialog below, so only one
                        // dialog appears for an opened package with flow left.
                        return;
                    }
                } else {
                    message = FunSDK.TS("TR_Traffic_Not_Open");
                }
                // Reached only when the flow is used up or the service is not opened. Both cases
                // lead to the purchase page.
                DialogUtils.showMessageDialog(context, message, (view) -> {
                    openWeb(id, context, view);
                }, null);
            }

        }, "xmc.service");
    }


    public final void updateLayout() {
        int activeIndex = multiWinLayout.getSelectedId();
        String devId = channels[activeIndex].getDevId();
        boolean hasFishEyeConfig = hasFishEyeConfig(devId, channels[activeIndex].getChannel());
        int displayMode = SharedPrefs.getInstance(this).getInt("full_screen_display_mode", 1);
        float mCurrentRatio = channels[activeIndex].getRatio();
        int winMode = channels[activeIndex].getWinMode();
        SDK_FishEyeFrame fishEyeFrame = FishEyeFrameCache.getInstance().getFrame(devId + channels[activeIndex].getChannel());
        boolean isFisheyeFrame = fishEyeFrame instanceof SDK_FishEyeFrameSW;
        boolean stt1 = isFisheyeFrame && ((SDK_FishEyeFrameSW) fishEyeFrame).st_1_lensType == 9;
        // Fisheye mode needs all three conditions: a cached SW fisheye frame with lens type 9, a
        // portrait ratio below 1, and window mode 24. The cache key is the device id with the
        // channel number appended, so "abc" and channel 0 give "abc0".
        fishEyeMode = stt1 && mCurrentRatio < 1 && winMode == 24;
        if (fishEyeMode) {
            // The window ratio follows the stream while in fisheye mode, and any
            // picture-in-picture or extra layout is hidden.
            aspectRatio = mCurrentRatio;
            if (isExtraLayoutShown()) {
                hidePipLayout();
                pipImage.setVisibility(View.GONE);
                setViewVisibility(R.id.fl_extra_layout, View.GONE);
                extraLayout.setVisibility(View.GONE);
            }
        }

        if (fullScreen) {
            if (viewMode == 1) {
                // A display mode of 0, a fisheye config, or fisheye mode stretches to the full
                // screen. Any other mode keeps the stream ratio. The mode defaults to 1 when
                // unset.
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

                    // Height follows the stream ratio. A width of 1080 at ratio 0.5 gives a height
                    // of 2160.
                    windowHeight = (int) (windowWidth / mCurrentRatio);
                    previewLayoutParams.height = windowHeight;
                    previewLayoutParams.width = windowWidth;

                    channels[activeIndex].setSize(windowWidth, windowHeight);
                } else if (displayMode == 0 || hasFishEyeConfig) {
                    if (SharedPrefs.getInstance(MonitorActivity.this).getBoolean("is_single_pip"
                            + devId + channels[activeIndex].getChannel(), false)) {
                        channels[activeIndex].setSize(screenWidth, focusLevel);
                    } else {
                        // With the default 4:3 aspectRatio, a width of 1080 gives a height of 810.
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
                        // Each of the four windows gets half the width at the same ratio. A width
                        // of 1080 at 4:3 gives 540 by 405.
                        channels[i].setSize(windowWidth / 2, (int) (windowWidth / (aspectRatio * 2.0F)));

                    } else {
                        // Ratio sizing is skipped until both screenWidth and focusLevel are
                        // non-zero.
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
            // Only fisheye modes 1 and 2 are kept. Any other value is reset to 1.
            if (fisheyeDisplayMode != 1 && fisheyeDisplayMode != 2) {
                channels[activeIndex].setFishEyeMode(1);
            }
            updateVideoLayout();
            channels[activeIndex].setTouchListener(previewTouchListener);

            if (bottomFragment != null) {
                bottomFragment.refreshFunctionList();
                // The vertical bottom layout is used when less than 140dp is left below the title,
                // the video and the controls.
                if (TimeUtils2.px2dp(this, (int) (TimeUtils2.getWindowHeight(this)
                        - getResources().getDimension(R.dimen.title_height)
                        - windowWidth / aspectRatio - findViewById(R.id.monitor_controls_layout).getHeight())) < 140) {
                    bottomFragment.showVerticalLayout();
                }
            }
            // The two-lens guide is shown once: the preference is cleared right away and the guide
            // hides after 4 seconds. It covers half the window height.
            if (!fullScreen && SharedPrefs.getInstance(this).getBoolean("show_two_lens_guide_view", true) &&
                    channels[activeIndex].getWindowType() == 0 && DataCenter.getInstance().isTwoLensDevice(channels[activeIndex].getDevId())) {
                RelativeLayout guideLayout = (RelativeLayout) findViewById(R.id.rl_two_lens_guide);
                RelativeLayout.LayoutParams guideLayoutParams = (RelativeLayout.LayoutParams) guideLayout.getLayoutParams();
                guideLayoutParams.height = windowHeight / 2;
                guideLayout.setLayoutParams(guideLayoutParams);
                guideLayout.setVisibility(View.VISIBLE);
                ImageView guideView = (ImageView) findViewById(R.id.iv_two_lens_guide);
                getContext();
                e.d.a.c_2.r(this).r(R.drawable.ic_two_lens_guide).j(guideView);
                SharedPrefs.getInstance(this).putBoolean("show_two_lens_guide_view", false);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    hideTwoLensGuide();
                }, 4000L);
            }
        }
        // The lens and focus buttons show only for a multi-lens device whose bottom fragment
        // supports talk.
        boolean isTalkSupported = DataCenter.getInstance().isMultiLensDevice(channels[activeIndex].getDevId())
                && bottomFragment.isTalkSupported();
        btnPtzFocus.setVisibility(isTalkSupported ? View.VISIBLE : View.GONE);
        btnSwitchLens.setVisibility(isTalkSupported ? View.VISIBLE : View.GONE);
    }

    /**
     * 播放结果回调
     */
    @Override
    public void onPlayResult(String id, boolean success) {
        // Failed play results are ignored.
        if (!success) {
            //失败时暂不做处理
        } else {
            int index;
            try {
                // An id missing from deviceIndexMap fails the unboxing and lands in the catch, so
                // nothing else runs.
                index = deviceIndexMap.get(id);
                if (index < channels.length) {
                    int wPlayHandle = channels[index].getPlayHandle();
                    System.out.println("playHandle:" + wPlayHandle);
                }

                // This is a one-shot flag. After the first successful play in this state, the wait
                // dialog closes, the HD stream is toggled and the flag is cleared.
                if (isFullScreen) {
                    getWaitDialog().dismiss();
                    toggleHdStream();
                    isFullScreen = false;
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
        // A null id registers nothing.
        if (id == null) {
            return;
        }

        WakeUpChecker.getInstance().register(id, this, new WakeUpChecker.StateListener() {

            @Override
            public boolean isWatched(String id) {
                Map indexMap = MonitorActivity.getDeviceIndexMap(MonitorActivity.this);
                // A device is watched only when it maps to an in-range window index whose window
                // type is 0.
                boolean b = indexMap != null
                        && MonitorActivity.getDeviceIndexMap(MonitorActivity.this).get(id) != null;
                if (b) {
                    int index = (Integer) MonitorActivity.getDeviceIndexMap(MonitorActivity.this).get(id);
                    return index >= 0 && index < MonitorActivity.getChannels(MonitorActivity.this).length
                            && MonitorActivity.getChannels(MonitorActivity.this)[index].getWindowType() == 0;
                } else {
                    return false;
                }
            }

            @Override
            public void onNotOnline(String id) {
                // A device that is not online closes the whole monitor screen.
                MonitorActivity.this.finish();
            }

            @Override
            public void onOffline(String id) {
                if (MonitorActivity.getDeviceIndexMap(MonitorActivity.this) != null
                        && MonitorActivity.getDeviceIndexMap(MonitorActivity.this).get(id) != null) {
                    // Offline and online events are applied only to a mapped, in-range window
                    // index.
                    int index = (Integer) MonitorActivity.getDeviceIndexMap(MonitorActivity.this).get(id);
                    if (index >= 0 && index < MonitorActivity.getChannels(MonitorActivity.this).length) {
                        MonitorActivity.getChannels(MonitorActivity.this)[index].handleOffline();

                    }
                }
            }

            @Override
            public void onOnline(String deviceId) {
                if (MonitorActivity.getDeviceIndexMap(MonitorActivity.this) != null
                        && MonitorActivity.getDeviceIndexMap(MonitorActivity.this).get(deviceId) != null) {
                    int index = (Integer) MonitorActivity.getDeviceIndexMap(MonitorActivity.this).get(deviceId);
                    if (index >= 0 && index < MonitorActivity.getChannels(MonitorActivity.this).length) {
                        MonitorActivity activity = MonitorActivity.this;
                        MonitorActivity.applyChannel(activity, MonitorActivity.getChannels(activity)[index]);

                    }
                }
            }
        });
    }

    @Override
    public void onImageSaved(String path) {
        // The panorama view gets only paths that exist as files.
        if (PathUtils.isFileExist(path)) {
            panoramaView.setImagePath(path);
        }
    }

    @Override
    public boolean isSingleWindow() {
        // viewMode 1 is the single window and 4 is the four-window layout.
        return viewMode == 1;
    }

    /**
     * 注册监听器
     */
    public final void registerWindowListeners() {
        // Nothing is registered before the channels exist.
        if (channels == null) {
            return;
        }
        for (int i = 0, len = channels.length; i < len; i++) {
            ChannelPlayer channelPlayer = channels[i];
            if (channelPlayer.getWindowType() == 0) {
                String deviceId = channelPlayer.getDevId();
                // Unregistering before registering keeps repeated calls, made on every window
                // selection, from adding a second listener for the same device. Only windows of
                // type 0 are registered.
                WakeUpChecker.getInstance().unregister(deviceId, this);
                registerDeviceCallback(deviceId);
            }

        }

    }


    @Override
    public void onWindowSelected(int windowId, boolean needToggle) {
        registerWindowListeners();
        // A needToggle of false switches to the four-window layout (viewMode 4). A needToggle of
        // true shows the chosen window alone.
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

        // The channel is matched by play handle. If several channels share a handle, the last
        // match wins.
        for (ChannelPlayer mChannel : channels) {
            if (mChannel.getPlayHandle() == playHandle) {
                channel = mChannel;
            }
        }

        if (channel != null) {
            // Auto-save runs only for play state 0 with auto-save enabled for the device. It
            // decodes at most 2880 by 1616 and writes back over the same path.
            if (channel.getPlayState() == 0
                    && DataCenter.getInstance().isAutoSaveSnapshot(this, channel.getDevId())) {

                Bitmap frame = TimeUtils2.decodeBitmap(snapShotPath, 2880, 1616);

                if (frame != null) {
                    ImageLoader.saveBitmap(frame, snapShotPath);
                }
            }
            // Capture is marked finished whether or not a channel matched the handle.
            onCaptureFinished();
            currentVideoUrl = snapShotPath;
            // The snapshot notice shows only for a non-empty path and a non-negative result.
            // monitorStatus then becomes 1.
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
        int displayMode = SharedPrefs.getInstance(this).getInt("full_screen_display_mode", 1);
        // Display mode 0 maps to item 0, and every other mode maps to item 1.
        spinnerStream.setSelection(displayMode == 0 ? 0 : 1, true);
        adaptButton.setBtnValue(displayMode == 0 ? 0 : 1);
        adaptSideButton.setBtnValue(displayMode == 0 ? 0 : 1);
    }
}
