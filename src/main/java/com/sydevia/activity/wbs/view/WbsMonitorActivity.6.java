package com.sydevia.activity.wbs.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;

import app.common.ByteUtils;
import app.permission.BaseActivity2;
import app.common.config.DeviceUtils;
import app.base.util.SharedPrefs;
import app.core.alarm.AlarmPresenter;
import app.preview.callback.PreviewView;
import app.core.feature.zoom.callback.ZoomListener;
import app.core.feature.dialog.helper.DialogHelper;
import app.core.listener.DeviceStateListener;
import app.core.listener.OverlayListener;
import app.core.listener.PanoramaListener;
import app.core.listener.PlaybackActionListener;
import app.core.listener.PlaybackStateListener;
import app.core.listener.PlaybackTouchListener;
import app.core.listener.PreviewEventListener;
import app.core.monitor.MonitorEventListener;
import app.core.monitor.MonitorListener;
import app.core.monitor.ControlBarAnimator;
import app.core.player.StreamHelper;
import core.app.device.WakeUpChecker;
import app.config.ability.AbilityChecker;
import app.core.monitor.ability.ChnCountLoader;
import app.core.player.user.UserInfoLoader;
import app.detect.track.PriveVioSettings;
import app.core.task.base.StatusHelper;
import app.core.util.AppConfigUtils;
import core.xworld.utils.DeviceTypeUtils;
import app.core.util.FormatUtils;
import app.main.player.PlayerControl;
import app.main.player.channel.ChannelPlayer;
import app.media.frame.fisheye.view.ExtraDataView;
import app.ui.dialog.loading.LoadingDialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnWinTouchListener, PlaybackActionListener, PlaybackTouchListener, PreviewEventListener,
        DeviceStateListener, CompoundButton.OnCheckedChangeListener, MonitorListener, MonitorEventListener,
        PanoramaListener, PlaybackStateListener, OverlayListener, PreviewView, View.OnLongClickListener,
        StatusHelper.Listener, AbilityChecker.OnAbilityListener, ChnCountLoader.CloudServiceCheckListener,
        StreamHelper.OnStreamListener, ZoomListener, PlayerControl.OnPlayerListener,
        SplitRelativeLayout.OnSplitListener {
    public static final String TAG = WbsMonitorActivity.class.getSimpleName();

    public IntelliAlertAlarmBean intelliAlertAlarm;

    public ChannelPlayer[] channelViews;
    public MultiWinLayout multiWinLayout;
    public int currentPage;
    public ButtonCheck lightButton;
    public TextView speedText;
    public ButtonCheck audioButton;
    public CheckBox extraCheckBox;
    public Map<String, Boolean> boolStates;
    public ImageView ivDisplay;
    public RingProgressView progressRing;
    public ExtraDataView dataView;
    public SplitRelativeLayout splitLayout;
    public boolean splitMode2;
    public ButtonCheck audioCheck2;
    public ButtonCheck btnRecord;
    public int fullScreenViewCount;
    public ButtonCheck btnGSensor;
    public DoorLockFragment doorLockFragment;
    public int currentWindowCount;
    public RingProgressView loadingRing;
    public int lastSplitMode;
    public boolean fullscreenFlag;
    public ImageView ivIndicator3;
    public ButtonCheck btnVideoType;
    public PanoramaView panoramaView;
    public ButtonCheck btnVoice;
    public ButtonCheck btnQuality;
    public AlarmPresenter presenter;
    public ButtonCheck alertButton;
    public OPMultiChannelSplit multiChannelSplit;
    public TextView titleText;
    public boolean hasPlayed;
    public TextView scaleText;
    public XMScaleSeekBar horizontalZoomBar;//水平伸缩
    public XMScaleVerticalSeekBar verticalScaleSeekBar;//垂直伸缩
    public ExtraSpinner<Integer> extraSpinner;
    public WbsMonitorBottomFragment bottomFragment;
    public String[] devIds;
    public AbilityChecker capabilityChecker;
    public int[] channelIds;
    public ChnCountLoader fisheyeController;
    public int[] devTypes;
    public DialogHelper scaleHelper;
    public ControlBarAnimator animationHelper;
    public SwitchFishEyeView fishEyeView;
    public boolean[] channelEnabled;
    public HandleConfigData<Object> configData;
    public boolean isFullscreen;
    /**
     * Starts as the four-window grid; the layout code uses 1, 4 and 9.
     */
    public int splitMode = 4;
    public Handler mainHandler = new Handler(Looper.myLooper());
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    /**
     * -1 means nothing selected or pending.
     */
    public int lastSelectedIndex = -1;
    public int pendingChannel = -1;
    public List<Integer> selectedChannels = new ArrayList<>();
    public String userId = "";
    public boolean isFirstLoad = true;

    /**
     * Mode 1 shows the single-window icon and every other mode the four-window icon. Modes other
     * than 1, 4 and 9 leave the button backgrounds as they are.
     */
    public final void updateSplitButtons(int mode) {
        int buttonIndex = mode == 1 ? 0 : 1;
        ivDisplay.setImageResource(buttonIndex == 0 ? com.cofe.iclear.R.drawable.video_win1_split_sel : com.cofe.iclear.R.drawable.video_win4_sel);
        switch (mode) {
            case 1:
                btnVoice.setNormalBg(com.cofe.iclear.R.drawable.monitor_one_split_sel);
                btnQuality.setNormalBg(com.cofe.iclear.R.drawable.monitor_one_split_sel);
                break;
            case 4:
                btnVoice.setNormalBg(com.cofe.iclear.R.drawable.monitor_split_sel);
                btnQuality.setNormalBg(com.cofe.iclear.R.drawable.monitor_split_sel);
                break;
            case 9:
                btnVoice.setNormalBg(com.cofe.iclear.R.drawable.monitor_nine_split_sel);
                btnQuality.setNormalBg(com.cofe.iclear.R.drawable.monitor_nine_split_sel);
                break;
        }
    }

    /**
     * 开启报警倒计时
     * 发送手动报警信号
     */
    public final void startAlarmCountdown() {
        sendManualAlarm(true);
        long duration = 10*1000;
        if (intelliAlertAlarm != null) {
            duration = intelliAlertAlarm.Duration*1000;
        }
        presenter.startAlarm();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WbsMonitorActivity.setAlarmRunning(WbsMonitorActivity.this, false);
                WbsMonitorActivity.getPresenter(WbsMonitorActivity.this).stopAlarm();
                WbsMonitorActivity.getCheckBox(WbsMonitorActivity.this).setChecked(false);
                WbsMonitorActivity.getAlarmButton(WbsMonitorActivity.this).setBtnValue(0);
            }
        }, duration);
        alertButton.setBtnValue(1);
    }

    @Override
    public boolean onWinTouch(View v, MotionEvent ev, boolean clicked) {
        unregisterDeviceCallbacks();
        //多通道分割模式下, 只允许单通道操作
        if (splitMode2) {
            // In multi-channel split the tap only selects the first split channel and leaves the
            // layout unchanged.
            if (multiChannelSplit != null) {
                selectChannel(false, multiChannelSplit.getSplitChannel()[0]);
                return false;
            }
        }
        if (splitMode == 4) {
            if (channelViews[multiWinLayout.getSelectedId()].getPlayState() != 0) {
                return false;
            }
            lastSplitMode = splitMode;
            switchToOneWindow();
        } else if (splitMode == 9) {
            if (channelViews[multiWinLayout.getSelectedId()].getPlayState() != 0) {
                return false;
            }
            lastSplitMode = splitMode;
            switchToOneWindow();
        } else {
            if (lastSplitMode == 4) {
                switchToFourWindows();
            } else {
                switchToNineWindows();
            }
        }
        updateLayout();
        // A layout change ends any active talk, so the talk button is reset along with the
        // fragment state.
        if (bottomFragment.isTalking()) {
            audioCheck2.setBtnValue(0);
            bottomFragment.setTalking(false);
        }
        channelViews[multiWinLayout.getSelectedId()].onWinSelected();
        updateFocusControls();

        return false;
    }

    @Override
    public boolean onScaleChanged(int channel, float scale) {
        float scaFloat = scale - 1;
        if (channel >= channelViews.length) {
            return false;
        }
        if (horizontalZoomBar.getVisibility() == View.VISIBLE || verticalScaleSeekBar.getVisibility() == View.VISIBLE) {

            // The key joins device id and channel with no separator.
            boolean two = SharedPrefs.getInstance(this).getBoolean("SupportScaleTwoLens" + channelViews[channel].getDevId() + channelViews[channel].getChannel(), false);
            boolean three = SharedPrefs.getInstance(this).getBoolean("SupportScaleThreeLens" + channelViews[channel].getDevId() + channelViews[channel].getChannel(), false);
            if ((two || three)) {
                return true;
            } else {
                int progress = scaleHelper.calculateProgress(channelViews[channel], scaFloat, channelViews[channel].getChannel(), 1);
                horizontalZoomBar.setProgress(progress);
                // Both bars get the same progress, so whichever is visible stays in step.
                verticalScaleSeekBar.setProgress(progress);
                if (scaFloat >= 0 ) {
                    return false;
                }
                return true;
            }
        }
        return true;
    }

    public final void resetWindows() {
        // Does nothing before the windows have been created.
        if (channelViews == null) {
            return;
        }
        progressRing.reset();
        loadingRing.reset();
        lightButton.setBtnValue(0);
        btnRecord.setBtnValue(0);
        for (ChannelPlayer win : channelViews) {
            win.reset();

        }
    }

    /**
     * 发送手动报警信号
     */
    public final void sendManualAlarm(boolean enable) {
        // The payload is
        // {"SessionId":"0x000001","OPRemoteCtrl":{"Type":"ManuIntelAlarm","msg":"0x1" or
        // "0x0","P1":"0x0","P2":"0x0"}}. msg carries the on/off flag as a hex string. If building
        // the JSON fails, nothing is sent.
        org.json.JSONObject jsonObj = new org.json.JSONObject();
        try {
            jsonObj.put("SessionId", "0x000001");
            org.json.JSONObject j3 = new org.json.JSONObject();
            j3.put("Type", "ManuIntelAlarm");
            if (enable) {
                j3.put("msg", "0x1");
            } else {
                j3.put("msg", "0x0");
            }
            j3.put("P1", "0x0");
            j3.put("P2", "0x0");
            jsonObj.put("OPRemoteCtrl", j3);
            FunSDK.DevCmdGeneral(
                    getUserHandle(), getDevId(), 4000, "OPRemoteCtrl", -1, 4096, jsonObj.toString().getBytes(), 8000, 0);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fades from full to half opacity over 1000 ms. The view is shown when the animation starts
     * and gone when it ends.
     */
    public Animation createBlinkAnimation(final View view) {
        final Animation animation = new AlphaAnimation(1f, 0.5f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(1000);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 动画开始前设置为可见
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后设置隐藏
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        return animation;
    }

    /**
     * Only playing windows are updated. Stream type 0 is chosen only in single-window mode, and
     * the audio and sensor buttons follow it only for the window whose channel matches the
     * selected one.
     */
    public final void updateWinState(ChannelPlayer win) {
        if (win == null) {
            return;
        }
        if (!win.isPlaying()) {
            return;
        }
        String devId = win.getDevId();
        int chn = win.getChannel();
        int type = win.getDevType();
        int selectChn = channelViews[multiWinLayout.getSelectedId()].getChannel();
        boolean selectWin = selectChn == win.getChannel();

        if (boolStates == null) {
            if (checkDeviceMode(devId, type, chn) == 0 && multiWinLayout.isSingleWindow()) {
                if (selectWin ) {
                    audioButton.setBtnValue(1);
                    btnGSensor.setBtnValue(1);
                }
                win.setStreamType(0);
            }else {
                if (selectWin ) {
                    audioButton.setBtnValue(0);
                    btnGSensor.setBtnValue(0);
                }
                win.setStreamType(1);
            }
        } else {
            // A missing entry for this device and channel counts as false, so the window gets
            // stream type 1.
            Boolean nightState = boolStates.get(devId + chn);
            if (nightState == null) {
                nightState = false;
            }
            if (nightState && multiWinLayout.isSingleWindow()) {
                if (selectWin ) {
                     audioButton.setBtnValue(1);
                     btnGSensor.setBtnValue(1);
                }
                win.setStreamType(0);
            } else {
                if (selectWin ) {
                     audioButton.setBtnValue(0);
                     btnGSensor.setBtnValue(0);
                }
                win.setStreamType(1);
            }
        }
    }

    @Override
    public void updateSpeed(long speed) {
        // A zero rate is skipped, so the last shown rate stays on screen.
        if(speed == 0){
            return;
        }
        speedText.setText(FormatUtils.formatSize(speed) + "/S");
    }

    /**
     * Returns 0 for the main stream and 1 otherwise. A window that is neither flagged as fisheye
     * nor of type 10, 9 or 17 always gets 1.
     */
    public final int checkDeviceMode(String devId, int type, int chn) {
        SDK_CONFIG_NET_COMMON_V2 stNetCommon = new SDK_CONFIG_NET_COMMON_V2();
        // 多通道或局域网在线设备播放主码流
        if (splitMode2 || FunSDK.DevIsSearched(devId, ByteUtils.toBytes(stNetCommon)) == 1) {
            return 0;
        }
        if (!SharedPrefs.getInstance(this).getBoolean("is_fish" + devId + chn, false) && type != 10 && type != 9 && type != 17) {
            return 1;
        }
        // 鱼眼设备按配置选择码流
        if (com.lib.sdk.bean.StringUtils.contrast(AppConfigUtils.getString(this, "STREAM_TYPE_IN_LAN"), "Main")) {
            return 0;
        }
        return 1;
    }

    /**
     * In single full-window mode only the selected window is refreshed and exceptIndex is ignored.
     * Otherwise every window but exceptIndex is refreshed, so -1 refreshes them all.
     */
    public final void refreshWinStates(int exceptIndex) {
        if (!multiWinLayout.isSingleWindow() || !multiWinLayout.isFullWindow()) {
            for (int i = 0; i < channelViews.length; i++) {
                if (exceptIndex != i) {
                    updateWinState(channelViews[i]);
                }
            }
        }else {
            updateWinState(channelViews[multiWinLayout.getSelectedId()]);
        }
    }

    @Override
    public void showOverlay(ViewGroup overlay, boolean isFullscreen) {
        // A new detect-track setting is attached on each call. It is shown only when an overlay is
        // given.
        PlayerControl win = channelViews[multiWinLayout.getSelectedId()];
        channelViews[multiWinLayout.getSelectedId()].setPriveVio(new PriveVioSettings(this, win.getDevId(), win.getChannel(), capabilityChecker));
        if (overlay != null) {
            channelViews[multiWinLayout.getSelectedId()].getPriveVio().show(overlay, null);
        }
    }

    @Override
    public void releaseGallery() {
        LoadingDialogHelper.getInstance(this).dismiss();
    }

    public final void requestExUserMap(String devId) {
        FunSDK.DevGetConfigByJson(getUserHandle(), devId, "System.ExUserMap", 1024, -1, 5000, devId.hashCode());
    }

    /**
     * Playback stops before the window is destroyed, and the wake-up listener is removed so this
     * activity stops getting callbacks for the device.
     */
    public final void releaseWindow(ChannelPlayer win) {
        if (win == null) {
            return;
        }
        win.stopPlay();
        win.destroy();
        WakeUpChecker.getInstance().removeListener(win.getDevId(), this);
    }

    @Override
    public boolean onItemLongClick(int index, View view) {
        if (animationHelper.isShowing()) {
            animationHelper.hide();
        } else {
            animationHelper.show();
        }
        fishEyeView.toggle();
        return false;
    }

    public final void loadUserInfo() {
        UserInfoLoader helper = UserInfoLoader.getInstance(this);
        // The listener is set on a shared loader. A null result leaves userId unchanged.
        helper.setListener(new UserInfoLoader.OnUserInfoListener() {
            @Override
            public void onUserInfo(XMUserInfoBean info) {
                if (info != null) {
                    WbsMonitorActivity.setUserId(WbsMonitorActivity.this, info.getUserId());
                }
            }
        });
        helper.load();
    }

    /**
     * Only the first four windows are released. channelEnabled is rebuilt as all false, one entry
     * per channel id.
     */
    public final void releaseAllWindows() {
        for (int i = 0; i < 4; i++) {
            if (i < channelViews.length) {
                channelViews[i].stopPlay();
                channelViews[i].destroy();
                WakeUpChecker.getInstance().removeListener(channelViews[i].getDevId(), this);
            }
        }
        channelEnabled = new boolean[channelIds.length];
    }

    public final void hideExtraLayout() {
        // Nothing is hidden unless the lens count is above zero.
        if (scaleHelper.getLensCount() > 0) {
            dataView.hide();
            setViewVisibility(com.cofe.iclear.R.id.fl_extra_layout, View.GONE);
            extraSpinner.setVisibility(View.GONE);
            audioButton.setVisibility(View.VISIBLE);
            btnGSensor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing the fragment needs doorLockMap to hold this device with at least one DoorLockID; the
     * first id is used. One fragment instance is reused across calls.
     */
    public final void showDoorLockFragment(String devId, int channelId, boolean bShow) {
        FragmentManager fm = getSupportFragmentManager();
        if (doorLockFragment == null) {
            doorLockFragment = DoorLockFragment.newInstance(false);
        }

        if (bShow) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(com.cofe.iclear.R.anim.quick_left_in, com.cofe.iclear.R.anim.quick_left_out);
            transaction.replace(com.cofe.iclear.R.id.fragment_container, doorLockFragment, DoorLockFragment.class.getName());
            // This commit is allowed after state is saved. The remove below uses plain commit,
            // which throws if state has already been saved.
            transaction.commitAllowingStateLoss();

            doorLockFragment.setDoorLock(devId, doorLockMap.get(devId).DoorLockID.get(0), channelId);
        } else {
            Fragment addFragment = fm.findFragmentByTag(DoorLockFragment.class.getName());
            if (!bShow && addFragment != null) {
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.setCustomAnimations(com.cofe.iclear.R.anim.quick_left_in, com.cofe.iclear.R.anim.quick_left_out);
                transaction.remove(doorLockFragment);
                transaction.commit();
            }
        }
    }

    public final void updateLightMenu(int chn) {
        // chn is a window index. The window's channel number then indexes devIds.
        String devId = devIds[channelViews[chn].getChannel()];
        int channelNum =channelViews[chn].getChannel();
        // The title combines light and alert when both apply. If neither a light ability nor the
        // alert ability is present, the title is left as it was.
        if (capabilityChecker.hasAbility(devId, channelNum, "SupportCameraWhiteLight", true)
                || capabilityChecker.hasAbility(devId, channelNum, "SupportDoubleLightBoxCamera", true)
                || capabilityChecker.hasFunction(devId, channelNum, "OtherFunction/LP4GSupportDoubleLightSwitch")) {
            if (capabilityChecker.hasAbility(devId, channelNum, "IntellAlertAlarm", true)) {
                bottomFragment.setLightTitle(FunSDK.TS("TR_Monitor_Fun_Light") + "/" + FunSDK.TS("TR_Alert"));
            } else {
                bottomFragment.setLightTitle(FunSDK.TS("TR_Monitor_Fun_Light"));
            }
        } else  if (capabilityChecker.hasAbility(devId, channelNum, "IntellAlertAlarm", true)) {
            bottomFragment.setLightTitle(FunSDK.TS("TR_Alert"));
        }
    }

    /**
     * 根据当前页码设置多通道分割
     */
    public final void updateMultiChannelSplit(boolean chooseSplit) {

        String devId = DataCenter.getInstance().getCurrentDevId();
        // When the mixed channel is available and the device is not found on the LAN,
        // multi-channel split stays off whatever the saved flag or ability says.
        boolean isAc = FunSDK.GetDSSMixedChannel(devId, 0) >= 0
                && FunSDK.DevIsSearched(devId, ByteUtils.toBytes(new SDK_CONFIG_NET_COMMON_V2())) != 1;
        if (isAc) {
            splitMode2 = false;
        } else {
            splitMode2 = false;
            // 多通道设备
            if (SharedPrefs.getInstance(this).getInt("MultiChannel" + devId, -1) == 1) {
                splitMode2 = true;
            } else if (FunSDK.GetDevAbility(devId, "EncodeFunction/MultiChannel") > 0) {
                splitMode2 = true;
            }
            pendingChannel = -1;
            // Even a multi-channel device is shown per channel when it is found on the LAN or is
            // not a cloud device.
            if (FunSDK.DevIsSearched(devId, ByteUtils.toBytes(new SDK_CONFIG_NET_COMMON_V2())) == 1
                    || !DeviceUtils.isCloudDevice(devId)) {
                splitMode2 = false;
            }
        }
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceInfo(devId);
        if (device != null && DeviceTypeUtils.isSpecialType(device.st_7_nType) && device.st_7_nType != 305201668) {
            splitMode2 = false;
        }
        // Channels are paged in groups of four, and the loop keeps the group whose start is the
        // page rounded down to a multiple of four. With 10 channels and currentPage 9, i reaches
        // 8, and because 8 + 4 >= 10 only the tail channelIds[8..9] is taken before the loop
        // breaks.
        int currentChannelStart = currentPage / 4;
        List<Integer> chnList = new ArrayList<>();
        if (chooseSplit && splitMode2) {
            for (int i = 0; i < channelIds.length; i += 4) {
                if (i <= currentChannelStart * 4 && currentPage < i + 4) {
                    if (i + 4 >= channelIds.length) {
                        chnList.clear();
                        for (int k = i; k < channelIds.length; k++) {
                            chnList.add(channelIds[k]);
                        }
                        break;
                    }
                    chnList.clear();
                    chnList.add(channelIds[i]);
                    chnList.add(channelIds[i + 1]);
                    chnList.add(channelIds[i + 2]);
                    chnList.add(channelIds[i + 3]);
                }
            }
            if (selectedChannels != null) {
                selectedChannels.clear();
            }
            for (int i = 0; i < chnList.size(); i++) {
                selectedChannels.add(chnList.get(i));
            }
            // Multi-channel split shows all the chosen channels in one window, so the layout drops
            // to a single window while the split type is four.
            splitMode = 1;
            multiChannelSplit = new OPMultiChannelSplit();
            fullScreenViewCount =  4;
            currentWindowCount = fullScreenViewCount;
            fullscreenFlag = true;
            multiChannelSplit.setSplitWinType( fullScreenViewCount);
            // The device split never holds more than four channels, and a short tail group gives
            // fewer. The two-channel tail above yields num 2 and a two-element splitIds.
            int num = Math.min(chnList.size(), fullScreenViewCount);
            int[] splitIds = new int[num];
            for (int i = 0; i < num; i++) {
                splitIds[i] = chnList.get(i);
            }
            multiChannelSplit.setChannelNumber(num);
            multiChannelSplit.setSplitChannel(splitIds);
            splitLayout.setCurrentChn(splitIds);
            // The first channel of the split becomes the current channel. onWinTouch also selects
            // this channel when split mode is active.
            DataCenter.getInstance().setCurrentChannel(splitIds[0]);
        } else {
            // Outside multi-channel split this always falls back to the four-window grid.
            splitMode2 = false;
            splitMode = 4;
        }
    }

    @Override
    public void showSnapshot(boolean isSnapShot, Bitmap snapBmp, int index, int devChnCount) {
        ivIndicator3.setVisibility(isSnapShot ? View.VISIBLE : View.GONE);

        // Panoramic PTZ support is saved per device on every call, including when it is false.
        SharedPrefs.getInstance(this).putBoolean("is_support_panoramicPTZ"+ getDevId(), isSnapShot);
        if (isSnapShot ) {
            Bitmap bitmap;
            if (snapBmp != null){
                bitmap = snapBmp;
            }else {
                bitmap =null;
            }
            if (bitmap != null) {
                // Snapshot file name is "<devId>_Panoramic_0.jpg" in the snapshot directory.
                String file = MyApplication.snapshotPath + File.separator
                        + devIds[multiWinLayout.getSelectedId()] + "_Panoramic_0.jpg";
                SharedPrefs.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), true);
                panoramaView.setVisibility(View.VISIBLE);
                panoramaView.init(9, index, devChnCount);
                panoramaView.setBitmap(bitmap);
                panoramaView.setViewMode(0);
                panoramaView.setFilePath(file);
                panoramaView.refresh();
                panoramaView.setShowTouchFlag(true);
            } else {
                SharedPrefs.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), false);
            }
        }
    }

    /**
     * A new bottom fragment is bound to the first device and channel, and it is tagged with
     * MonitorBottomFragment's class name.
     */
    public final void initBottomFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(com.cofe.iclear.R.anim.quick_left_in, com.cofe.iclear.R.anim.quick_left_out);
        bottomFragment = new WbsMonitorBottomFragment(this, capabilityChecker);
        bottomFragment.setShowAll(false);
        bottomFragment.setTalkTouchListener(talkTouchListener);
        bottomFragment.setDevice(devIds[0], channelIds[0]);
        Fragment findFragment = fm.findFragmentByTag(MonitorBottomFragment.class.getName());
        if (findFragment == null) {
            transaction.add(com.cofe.iclear.R.id.fragment_container, bottomFragment, MonitorBottomFragment.class.getName());
            transaction.commit();
        } else if (bottomFragment.isHidden()) { // 恢复隐藏时的底部Fragment
            transaction.show(bottomFragment);
            transaction.commit();
        }
    }

    /**
     * The current device and channel are stored before launching, because this activity finishes
     * right after. The selected window's channel is used as an index into channelIds.
     */
    public void openNotPreview(String selectedDevId) {
        Intent intent = new Intent(this, NotPreviewActivity.class);
        intent.putExtra("devIds", devIds);
        intent.putExtra("devTypes", devTypes);
        intent.putExtra("devId", selectedDevId);

        DataCenter.getInstance().setCurrentDevId(selectedDevId);
        int curSelectedChannel = channelIds[channelViews[multiWinLayout.getSelectedId()].getChannel()];
        DataCenter.getInstance().setCurrentChannel(curSelectedChannel);

        startActivity(intent);
        finish();
    }

    @Override
    public void showExtraFunction(ViewGroup group, boolean show) {
        extraCheckBox.setChecked(show);
        if (group != null && show) {
            if (channelViews[multiWinLayout.getSelectedId()].getExtraHelper() != null) {
                channelViews[multiWinLayout.getSelectedId()].getExtraHelper().setListener(this);
                channelViews[multiWinLayout.getSelectedId()].getExtraHelper().setCallback(this);
                channelViews[multiWinLayout.getSelectedId()].getExtraHelper().show(group, null, channelViews[multiWinLayout.getSelectedId()].getChannel());
            } else {
                Log.d(TAG, "\u5f53\u524d\u8bbe\u5907\u6ca1\u6709\u62d3\u5c55\u529f\u80fd");
            }
        }
    }
}
