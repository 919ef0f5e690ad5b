package com.sydevia.activity.monitor.view;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.ui.widget.XMScaleSeekBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.service.push.AlarmPushService;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import app.log.AppLogger;
import app.core.cache.DeviceCache;
import app.main.utils.ServerConfig;
import app.core.listener.PlaybackActionListener;
import app.listener.PlaybackFrameListener;
import app.main.listener.PlaybackProgressListener;
import app.core.listener.PlaybackRecordListener;
import app.core.listener.PlaybackSpeedListener;
import app.core.listener.PlaybackStateListener;
import app.core.listener.PlaybackTouchListener;
import support.app.media.SplitWinListener;
import core.app.listener.TalkListener;
import app.xworld.dialog.AlarmTimer;
import support.app.feature.monitor.listener.ChannelSwitchListener;
import support.app.feature.monitor.listener.WindowSwitchListener;
import app.core.feature.dialog.helper.DialogHelper;
import support.app.feature.monitor.presenter.Presenter;
import support.app.adapter.StreamAdapter;
import support.app.devset.config.bind.AppBindHelper;
import app.monitor.task.channel.ChannelManager;
import app.core.monitor.ControlBarAnimator;
import app.main.manager.device.DeviceManager;
import app.core.monitor.OrientationHelper;
import support.app.device.WindowHelper;
import app.main.player.PlayerControl;
import app.core.player.channel.ChannelInfo;
import app.main.player.channel.ChannelPlayer;
import app.permission.BaseActivity2;
import app.common.ByteUtils;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.view.loading.LoadingUtil;
import app.alarm.record.util.helper.AlarmRecordUtil;
import app.device.wake.core.helper.DeviceWakeHelper;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Live view screen for one or more devices. deviceIds and channelIds are parallel arrays indexed
 * like the windows of multiWinLayout.
 */
public class MonitorActivity extends BaseActivity2
        implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnWinChangeListener, PlaybackActionListener,
        AdapterView.OnItemSelectedListener, PlaybackTouchListener, PlaybackSpeedListener,
        PlaybackFrameListener, CompoundButton.OnCheckedChangeListener, SplitWinListener, TalkListener,
        PlaybackProgressListener, PlaybackStateListener, PlaybackRecordListener,
        ChannelSwitchListener, View.OnLongClickListener, ChannelManager.Listener, WindowSwitchListener {

    public static final String TAG = MonitorActivity.class.getSimpleName();
    public ChannelPlayer[] channels;
    public RelativeLayout pipLayout;
    public FrameLayout flChannel;
    public MultiWinLayout multiWinLayout;
    public RelativeLayout.LayoutParams previewLayoutParams;
    public ButtonCheck ptzButton;
    public ChannelPlayer currentChannel;
    public ButtonCheck btnAudio;
    public TextView tvBattery;
    public RelativeLayout extraLayout;
    public CheckBox checkBox;
    public LinearLayout linkageLayout;
    public Spinner spinStream;
    public ImageView pipImage;
    public ConnectionReceiver networkReceiver;
    public RotationObserver rotationObserver;
    public IntelliAlertAlarmBean intelliAlarmBean;
    public AlarmTimer alarmTimer;
    public ButtonCheck btnSwitchLens;
    public ButtonCheck btnCapture2;
    public DeviceWakeHelper[] playerViews;
    public int[] reviewHandles;
    public ButtonCheck btnTalk;
    public ButtonCheck splitButton;
    public ButtonCheck btnPipStart;
    public TipView tipView;
    public ButtonCheck btnPipClose;
    public ImageView paNoramicIcon;
    public ButtonCheck alarmBtn;
    public PanoramaView panoramaView;
    public Presenter presenter;
    public XTitleBar titleBar;
    public TextView tvNotice;
    public ImageView ivSplitHint;
    public XMScaleSeekBar scaleSeekBar;
    public String[] deviceIds;
    public int[] channelIds;
    public MonitorBottomFragment bottomFragment;
    public OrientationHelper orientationHelper;
    public ControlBarAnimator transitionHelper;
    public WindowHelper windowHelper;
    public ChannelManager channelManager;
    public boolean hasMultiLens;
    public DialogHelper displayController;
    public StreamAdapter deviceConfig;
    public SwitchFishEyeView switchFishEyeView;
    public boolean isLoading;
    // 视频通道数
    public int viewMode = 1;
    // 是否是全屏
    public boolean isFullScreem = false;
    public float aspectRatio = 4f / 3f;
    public final Handler mainHandler = new Handler();
    public boolean isHintShowed = false;
    public int screenWidth = 0;
    public String fromActivity = null;
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    public Handler delayHandler = new Handler();
    public boolean firstSelection = true;
    public Handler uiHandler = new Handler(Looper.myLooper());
    public int layoutStep = 0;
    public boolean isFirstLoad = true;

    public final boolean bindChannelWindow(String deviceId, ChannelPlayer player) {
        //绑定设备,ChannelManager
        if (channelManager != null) {
            channelManager.bindDevice(deviceId, false);
            int channelIndex = channelManager.getChannelIndex(deviceId);
            startChannelAnimation(channelIndex, player);
            // Returns true only for an index from 1 to streamIcons.length - 1. The animation above
            // has already started even when false is returned.
            if (channelIndex > 0 && channelIndex < streamIcons.length) {
                return true;
            }
        }
        return false;

    }


    /**
     * Spinner position 2, which toggles the display mode in onItemSelected, exists only when split
     * mode is available; otherwise only positions 0 and 1 are offered. The adapter is created once
     * and later updated in place.
     */
    public final void updateSplitIcons() {
        int[] icons;
        if (isSplitModeAvailable()) {
            icons = new int[]{R.drawable.video_win1_sel, R.drawable.video_win3_sel, R.drawable.video_win4_sel};
            splitButton.setVisibility(View.VISIBLE);
            btnPipClose.setVisibility(View.VISIBLE);
        } else {
            icons = new int[]{R.drawable.video_win1_sel, R.drawable.video_win3_sel};
            splitButton.setVisibility(View.GONE);
            btnPipClose.setVisibility(View.GONE);
        }

        if (deviceConfig == null) {
            deviceConfig = new StreamAdapter(this, icons);
            spinStream.setAdapter(deviceConfig);
        } else {
            deviceConfig.update(icons);
        }
    }




    /**
     * Windows are set up only when the dialog helper reports at least one channel. The bottom
     * panel check and layoutStep = 2 apply either way.
     */
    public final void enterTwoWindowMode() {
        int cn = displayController.getChannelCount();
        if (cn > 0) {

            displayController.setVideoParams(deviceIds[multiWinLayout.getSelectedId()],
                    0, scaleSeekBar.getProgress(), -1, 2);
            displayController.setAudio(deviceIds[multiWinLayout.getSelectedId()], 0, 1, -1);
            orientationHelper.lockOrientation(this, false);
            pipImage.setVisibility(View.VISIBLE);
            pipImage.setImageResource(R.drawable.icon_normal_mode);
            linkageLayout.setVisibility(View.GONE);
            multiWinLayout.setSupportPTZ(false);
            //2通道时不需要双击
            multiWinLayout.setSupportDoubleClick(false);
            extraLayout.setVisibility(View.VISIBLE);
            initWindowListeners();

            PlayerControl player = channels[multiWinLayout.getSelectedId()];
            if (player != null && player.getChannelId() != 0) {
                currentChannel.setChannelId(player.getChannelId());
                player.setPlaying(false);
                transitionHelper.show(player.getView());
            }
            currentChannel.resetView();

            channels[multiWinLayout.getSelectedId()].setSize(16f / 9, 1, TimeUtils2.getScreenWidth(this), TimeUtils2.getWindowHeight(this));
            // The cast truncates one window's height before doubling. A 1080 px screen gives
            // (int)(1080 / 1.777…) = 607, so 1214 px for two stacked 16:9 windows.
            previewLayoutParams.height = (int) (screenWidth / (16f / 9)) * 2;
            setViewVisible(R.id.ll_split_fun, View.GONE);
            tvBattery.setVisibility(View.GONE);
            btnAudio.setVisibility(View.GONE);
            btnCapture2.setVisibility(View.GONE);
        }

        if (bottomFragment != null) {
            bottomFragment.refreshFunctionList();
            // This is the space left under two stacked windows, in dp. With displayWidth 1080 and
            // the 4:3 ratio, each window is 810 px and both are 1620 px; that and the title bar
            // are taken off the screen height. Below 140 dp the bottom split panel is hidden.
            int bottomHeight = TimeUtils2.toDp(MonitorActivity.this, (int) (TimeUtils2.getScreenHeightPx(MonitorActivity.this) - getResources().getDimension(R.dimen.title_height) - displayWidth / aspectRatio * 2.0F));
            AppLogger.d(TAG, "showTwoWnd: bottomheight" + bottomHeight + "dp");
            if (bottomHeight < 140) {
                hideBottomSplit();
            }

        }
        layoutStep = 2;
        transitionHelper.show(findViewById(R.id.ll_split_fun));
        // The top bar animation runs only when currentChannel has a non-zero channel id.
        if (currentChannel.getChannelId() != 0) {
            transitionHelper.showWithAnimation(currentChannel.getView(), R.anim.top_in, R.anim.top_out);
            transitionHelper.setEnabled(true);
            transitionHelper.setStep(5);
            transitionHelper.reset();
        }
    }




    public final void stopTwoWayTalk() {
        if (AlarmRecordUtil.isEnabled(this, getDeviceId()) && channels[multiWinLayout.getSelectedId()].isTalkAvailable()) {
            if (channels[multiWinLayout.getSelectedId()].isTalking()) {
                channels[multiWinLayout.getSelectedId()].setTalking(false);
            } else {
                channels[multiWinLayout.getSelectedId()].closeTalk();
            }
            // This clears every pending delayHandler task, not only the talk-related ones.
            delayHandler.removeCallbacksAndMessages(null);
            AppLogger.d(TAG, "双向对讲关闭");
            bottomFragment.stopTalkButton();
            btnTalk.setBtnValue(0);
            channels[multiWinLayout.getSelectedId()].setTalkMode(false);

        }
    }

    /**
     * Returns true and shows a message when the window has no device; callers then skip the
     * switch. index must lie within deviceIds.
     */
    public final boolean checkChannelEmpty(int index) {
        if (TextUtils.isEmpty(deviceIds[index])) {
            LoadingUtil.show(FunSDK.TS("Current_channel_not_available"));
            if (!isFullScreem) {
                refreshDisplayMode(multiWinLayout.getSelectedId());
            }
            return true;
        }
        return false;
    }

    public final void toggleDisplayMode() {
        if (deviceIds.length == 1) {
            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Falls back to index 0 when the selected window's device is not in deviceIds.
        int currentIndex = 0;
        for (int i = 0; i < deviceIds.length; i++) {
            if (deviceIds[i].equals(channels[multiWinLayout.getSelectedId()].getDeviceId())) {
                currentIndex = i;
                break;
            }
        }

        // The fish-eye switch view and the players are taken down before the window count changes.
        // The view is added again after initChannels.
        flChannel.removeView(switchFishEyeView);

        releasePlayers();
        stopAllChannels();

        // viewMode only alternates between 1 and 4 here.
        if (viewMode == 1) {
            // The hint toast appears once; after that the flag is stored as false.
            if (SharedPrefs.getInstance(this).getBoolean("trans_tip", true)) {
                Toast toast = Toast.makeText(MonitorActivity.this, FunSDK.TS("trans_tip"), Toast.LENGTH_LONG);
                toast.setMargin(0, 0.15f);
                toast.show();
                SharedPrefs.getInstance(this).putBoolean("trans_tip", false);
            }
            viewMode = 4;
            transitionHelper.reset();
            bottomFragment.refreshPagerAdapter();
            if (isHintShowed) {
                tvBattery.setVisibility(View.GONE);
            }
            if (paNoramicIcon.getVisibility() == View.VISIBLE) paNoramicIcon.setVisibility(View.GONE);
            if (panoramaView.getVisibility() == View.VISIBLE) panoramaView.setVisibility(View.GONE);
            View viewById = findViewById(R.id.fl_extra_layout);
            if (viewById.getVisibility() == View.VISIBLE) {
                hidePipLayout();
                layoutStep = 0;
            }
        } else {
            if (isHintShowed) {
                tvBattery.setVisibility(View.VISIBLE);
            }
            viewMode = 1;
            transitionHelper.reset();
            // The panoramic icon and view are shown only when the stored panoramic PTZ flag is set
            // and DataCenter reports a panoramic device.
            if (SharedPrefs.getInstance(this).getBoolean("is_support_panoramicPTZ" +
                    getDeviceId(), false) && DataCenter.getInstance().isPanoramicDevice(getDeviceId())) {
                paNoramicIcon.setVisibility(View.VISIBLE);
            } else {
                paNoramicIcon.setVisibility(View.GONE);
            }
            if (SharedPrefs.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDeviceId(), false)
                    && DataCenter.getInstance().isPanoramicDevice(getDeviceId())) {
                panoramaView.setVisibility(View.VISIBLE);
            } else {
                panoramaView.setVisibility(View.GONE);
            }
        }

        // The new count is applied to the layout before the channels are rebuilt.
        multiWinLayout.setViewCount(viewMode);
        initChannels(currentIndex);

        for (PlayerControl channel : channels) {
            if (viewMode == 4) {
                channel.setVisible(false);
            } else {
                channel.setVisible(true);
            }
        }

        addFishEyeSwitchView();

        updateAllChannels(-1);

        // These two branches are exclusive. Windowed mode refreshes the layout for the selected
        // window; full screen enters full screen again.
        if (!isFullScreem) {
            refreshDisplayMode(multiWinLayout.getSelectedId());
        }

        if (isFullScreem) {
            enterFullScreen();
        }
        bottomFragment.onDeviceChanged(channels[multiWinLayout.getSelectedId()].getDeviceId());

        updateLayout();
        refreshTitleBar(multiWinLayout.getSelectedId());
        selectChannel(multiWinLayout.getSelectedId());

    }

    // 获取设备的oemId
    public final void queryDeviceOemIds(final String deviceId) {
        // A new client is built for every call. Failures are ignored, so the OEM ids simply stay
        // unset.
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        OkHttpClient client = httpBuilder.build();
        String url = ServerConfig.instance.getServerUrl() + "/api/queryDevice?sn=" + deviceId;
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            // This runs on an OkHttp worker thread. The values reach DataCenter and SharedPrefs
            // only through posts to the main looper.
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
                                // Null or empty ids are not stored.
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
                                            // Only the manufacturer id is also persisted, under
                                            // "DEV_MFRS_OEM_ID" plus the device id. The chip id is
                                            // kept only in DataCenter.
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

    /**
     * True only when AlarmRecordUtil.isEnabled holds and either talk control is on.
     */
    public final boolean isTwoWayTalking() {
        return AlarmRecordUtil.isEnabled(this, getDeviceId()) && (bottomFragment.isTalkEnabled() || btnTalk.getBtnValue() == 1);
    }

    /**
     * The selected window's helper is paused and the others are stopped. Every slot is set to
     * null, so a second call does nothing.
     */
    public final void releasePlayers() {
        if (playerViews == null) return;
        for (int i = 0; i < playerViews.length; i++) {
            DeviceWakeHelper playerView = playerViews[i];
            if (playerView != null) {
                if (i != multiWinLayout.getSelectedId()) {
                    playerView.stop();
                } else {
                    playerView.pause();
                }
                playerViews[i] = null;
            }
        }
    }

    /**
     * Acts only on animated switches to a window that has a device, and returns true only then.
     * The old window's channel is stopped before the new one is selected.
     */
    @Override
    public boolean onWindowSwitching(int position, boolean animate) {
        if (animate) {
            if (!checkChannelEmpty(position)) {
                if (position != multiWinLayout.getSelectedId()) {
                    // The bean is cleared only on a real window change. The next manual alarm then
                    // uses the 10 s default until a new bean is set.
                    intelliAlarmBean = null;
                }
                DataCenter.getInstance().setCurDevId(deviceIds[position]);
                DataCenter.getInstance().setCurDevType(channelIds[position]);
                stopChannel(multiWinLayout.getSelectedId());
                onChannelSelected(position);
                for (ChannelPlayer player : channels) {
                    player.resetState();
                }
                ptzButton.setBtnValue(0);
                btnSwitchLens.setBtnValue(0);
                return true;
            }
        }
        return false;
    }

    /**
     * No request is made when the bean is null or the device does not support app binding.
     */
    public final void requestAppBindFlag(String deviceId, SystemFunctionBean systemFunctionBean) {
        //这里的装置是否支持app绑定
        if (systemFunctionBean == null || !systemFunctionBean.OtherFunction.SupportAppBindFlag)
            return;
        if (AppBindHelper.isSupported(this, deviceId)) {
            FunSDK.DevGetConfigByJson(getHandle(), deviceId, "General.AppBindFlag",
                    1024, -1, 8000, 0);
        }
    }

    /**
     * True if any of four per-channel flags is stored. Each key is the prefix, the device id and
     * the channel id joined as strings.
     */
    public final boolean hasFishEyeConfig(String deviceId, int channelId) {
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
        // Duration is in seconds, so a Duration of 30 gives 30000 ms. With no bean the reset comes
        // after 10000 ms.
        int duration = bean != null ? bean.Duration * 1000 : 10 * 1000;
        alarmTimer.start();
        // The reset is posted on uiHandler, so onDestroy's removeCallbacksAndMessages cancels it
        // if it is still pending.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setPipFlag(MonitorActivity.this, false);
                getPlayController(MonitorActivity.this).stop();
                getSoundCheck(MonitorActivity.this).setChecked(false);
                getPtzButton(MonitorActivity.this).setBtnValue(0);
            }
        }, duration);
        alarmBtn.setBtnValue(1);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only turns the screen to portrait instead of leaving it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationHelper.lockOrientation(this, true);
        } else {
            // commons-lang3 contains is null-safe, so a null fromActivity skips the return to
            // MainActivity. The test is whether fromActivity occurs inside the class name.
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
        // Only user taps are handled; setChecked calls made from code open no dialog and start no
        // alarm here.
        if (buttonView.isPressed()) {
            if (buttonView.getId() == R.id.light_switch) {
                if (isFullScreem) {
                    if (isChecked) {
                        showSettingDialog();
                    }
                } else {
                    if (isChecked) {
                        bottomFragment.showLightAlarmPopup(true);
                    } else {
                        bottomFragment.showLightAlarmPopup(false);
                    }
                }
            } else if (buttonView.getId() == R.id.manual_switch) {
                // Unchecking does nothing here; the alarm ends through the delayed reset.
                if (isChecked) {
                    startTimedManualMode();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        int toInt = config.orientation;
        // Orientations other than landscape and portrait change nothing.
        if (toInt == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
        } else if (toInt == Configuration.ORIENTATION_PORTRAIT) {
            restoreSingleWindow();
        }
        super.onConfigurationChanged(config);
    }

    @Override
    public void onDestroy() {
        // The alarm-off command is sent before the pending UI tasks are dropped, so a running
        // manual alarm is ended even though its delayed reset is cancelled.
        if (uiHandler != null) {
            if (alarmTimer != null && alarmTimer.isRunning()) {
                sendRemoteAlarmCtrl(false);
                alarmTimer.stop();
            }
            uiHandler.removeCallbacksAndMessages(null);
        }
        delayHandler.removeCallbacksAndMessages(null);

        // Only the first device is checked. Its last playback state is posted, with 10000 sent as
        // 10003.
        if (AlarmRecordUtil.isRecording(channelIds[0])) {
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
                    view.stop();
                }
            }
        }

        stopAllChannels();

        EventBus.getDefault().unregister(this);

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        rotationObserver.unregisterObserver();

        // The same null-safe check, this time whether fromActivity contains the push service name.
        // Only then is the keyguard re-enabled.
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
        if (orientationHelper != null) {
            orientationHelper.release(this);
        }

        if (channelManager != null) {
            channelManager.unregister(this);
        }
        // Skipped while isFirstLoad is still true.
        if (!isFirstLoad) {
            reportMonitorErrorInfo();
        }

        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the first selection is acted on. This method clears the flag, so later picks are
        // ignored until firstSelection is true again.
        if (firstSelection) {
            if (parent.getId() == R.id.monitor_split) {
                if (hasMultiLens) {
                    // One-shot: the flag is cleared, so the forced selection happens only once.
                    // The position becomes 0 when a fish-eye flag is stored, otherwise the saved
                    // video scale.
                    hasMultiLens = false;
                    if (hasFishEyeConfig(deviceIds[multiWinLayout.getSelectedId()], 0)) {
                        position = 0;
                    } else {
                        position = getVideoScale(deviceIds[multiWinLayout.getSelectedId()]);
                    }
                    spinStream.setSelection(position, true);
                }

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
        if (v == paNoramicIcon) {
            Intent panoramicPTZActivity = new Intent(MonitorActivity.this, PanoramicPTZActivity.class);
            startActivity(panoramicPTZActivity);
        }
        // Every long click is consumed, not only the panoramic icon's.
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
        if (event.getMessageId() == 2) {
            // Only devices cached under the key for channel 0 are handled.
            if (DeviceCache.getInstance().getDevice(event.getDevId() + "0") == null) {
                return;
            }
            // When no device matches, result stays empty and no window name changes.
            String result = "";
            for (SDBDeviceInfo sdbDeviceInfo : DataCenter.getInstance().getDeviceList()) {
                if (ByteUtils.DevNameUtils(sdbDeviceInfo.st_0_Devmac).equals(event.getDevId())) {
                    result = ByteUtils.DevNameUtils(sdbDeviceInfo.st_1_Devname);
                    break;
                }
            }
            for (PlayerControl player : channels) {
                // Only the first item of each window is compared and renamed.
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
        // Drops the delayed tasks queued for the previous intent before the extras are replaced.
        delayHandler.removeCallbacksAndMessages(null);
        setIntent(intent);
        deviceIds = getIntent().getStringArrayExtra("devIds");
        channelIds = getIntent().getIntArrayExtra("devTypes");
        fromActivity = getIntent().getStringExtra("fromActivity");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        buildLensIndexMap();
        // Without device ids the screen closes. buildLensIndexMap above has already run with the
        // new extras.
        if (deviceIds == null) {
            finish();
            return;
        }
        applyAbilityBg(deviceIds[0], 0);
        exitSplitMode();
        // The review handles from the intent are kept only for the calls above.
        reviewHandles = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        isLoading = true;
    }


}
