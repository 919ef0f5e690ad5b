package com.sydevia.activity.wbs.view;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.multi.AVEncMultiChannelEncode;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import app.core.dialog.DialogUtils;
import app.preview.splitwnd.SplitWndAdapter;
import app.preview.callback.PreviewView;
import app.core.feature.dialog.helper.DialogHelper;
import ext.app.feature.split.listener.SplitListener;
import app.main.callback.ChannelCallback;
import ext.app.light.ChannelStatusCallback;
import ext.app.light.DoubleLightChannel;
import ext.app.light.SingleLightChannel;
import app.core.listener.PlaybackActionListener;
import app.core.playback.PlaybackControlListener;
import ext.app.listener.PlaybackDataListener;
import app.core.listener.PlaybackStateListener;
import app.main.media.PlaybackStatusListener;
import app.core.listener.PlaybackTouchListener;
import app.core.listener.PlaybackViewListener;
import ext.app.listener.ShowInfoCallback;
import ext.app.monitor.ChannelTypeHelper;
import app.core.monitor.OrientationHelper;
import core.app.device.WakeUpChecker;
import app.config.ability.AbilityChecker;
import app.core.device.channel.ChannelStateCache;
import app.core.monitor.ability.ChnCountLoader;
import app.main.helper.ability.PlaybackListener;
import app.main.player.PlayerControl;
import app.main.player.channel.ChannelPlayer;
import ext.app.state.helper.ChannelStateHelper;
import core.xworld.utils.DeviceTypeUtils;
import app.core.utils.PasswordValidator;
import app.permission.BaseActivity2;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.alarm.record.util.helper.AlarmRecordUtil;
import app.event.model.PlayerEvent;
import java.util.ArrayList;
import java.util.List;

// This file holds the closing part of the monitor activity class. It covers recording
// toggles, split-window switching, device message handling, the fullscreen and fish-eye
// helpers, and two inner observers for screen rotation and network changes.
// Members used here that are declared in other parts of the class:
//   public static ChannelPlayer[] getChannelViews(WbsMonitorActivity activity)
//   public static String[] getChannelNames(WbsMonitorActivity activity)
//   public static MultiWinLayout getMultiWinLayout(WbsMonitorActivity activity)
//   public static void showChannelInfo(WbsMonitorActivity activity, String s1, String s2)
//   public static OrientationHelper getDeviceManager(WbsMonitorActivity activity)
//   public static int setSelectedIndex(WbsMonitorActivity activity, int b1)
//   public static void clearSelection(WbsMonitorActivity activity)
//   public static void resetPlayback(WbsMonitorActivity activity)
//   public static int[] getChannelBitrates(WbsMonitorActivity activity)
//   public static void setChannelIndex(WbsMonitorActivity activity, int i1)
//   public static boolean setSwitching(WbsMonitorActivity activity, boolean j01)
//   public final void initSplitWindows(int i1)
//   public final void updateLayout()
//   public final void showNoticeImage(boolean z1, String s1, String s2)
//   public final void unregisterDeviceCallbacks()
//   public final void initChannelView(ChannelPlayer a1)
//   public final void initSwitchFishEyeView()
//   public void setVideoControlEnabled(boolean z1)
//   public final void changeSplit(int i1, int i2, int i3)
//   public final boolean bindChannelToWindow(String s1, ChannelPlayer a1)
//   public final void refreshDevice(String s1)
public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.OnButtonClickListener, MultiWinLayout.SelectListener, PlaybackActionListener, PlaybackTouchListener, PlaybackStatusListener,
        PlaybackControlListener,
        CompoundButton.OnCheckedChangeListener,
        ChannelCallback,
        ChannelStatusCallback,
        PlaybackDataListener,
        PlaybackStateListener,
        PlaybackViewListener,
        PreviewView,
        View.OnLongClickListener,
        ChannelStateHelper.Listener,
        AbilityChecker.Callback,
        ChnCountLoader.CloudServiceCheckListener,
        ChannelTypeHelper.Callback, SplitListener, PlayerControl.Listener, SplitRelativeLayout.SplitCallback {
    public static final String TAG = com.sydevia.activity.wbs.view.WbsMonitorActivity.class.getSimpleName();

    public ChannelPlayer[] channelViews;
    public PlaybackListener liveSession;
    public FrameLayout containerLayout;
    public ImageView fullscreenIcon;
    public MultiWinLayout multiWinLayout;
    public ButtonCheck lightButton;
    public ButtonCheck audioButton;
    public CheckBox alertCheckBox;
    public SplitWndAdapter splitWndAdapter;
    public RingProgressView progressRing;
    public ButtonCheck btnSpeed;
    public SplitRelativeLayout splitLayout;
    public ButtonCheck btnZoom;
    public boolean splitMode2;
    public ButtonCheck audioCheck2;
    public ButtonCheck btnGSensor;
    public int fullScreenViewCount;
    public ButtonCheck alertButton;
    public int currentWindowCount;
    public RingProgressView loadingRing;
    public int lastSplitMode;
    public TipView tipView;
    public TipView secondTipView;
    public boolean isFullscreen;
    public PanoramaView panoramaView;
    public AVEncMultiChannelEncode encodeConfig;
    public GeneralLocationBean locationBean;
    public ButtonCheck btnPreset;
    public OPMultiChannelSplit multiChannelSplit;
    public XTitleBar titleBar;
    public XTitleBar secondTitleBar;
    public ImageView imageView;
    public TextView titleText;
    public WbsMonitorBottomFragment bottomFragment;
    public OrientationHelper orientationHelper;
    public String currentDevId;
    public ChannelStateCache channelStateCache;
    public String[] devIds;
    public AbilityChecker capabilityChecker;
    public int[] channelBitrates;
    public DialogHelper dialogHelper;
    public LinearLayout controlBar;
    public LinearLayout bottomBar2;
    public boolean isFinished;
    public SwitchFishEyeView fishEyeView;
    public HandleConfigData<Object> configData;
    public boolean isFirstInit;
    public int splitMode = 4;
    public boolean isFullScreen2 = false;
    public int currentPage4 = 0;
    public float aspectRatio = 1.7777778F;
    public final Handler uiHandler = new Handler();
    public int currentPage2 = 0;
    public int currentPage3 = 0;
    public String fromActivity = null;
    public int lastSelectedIndex = -1;
    public boolean autoRotate = true;
    public List<Integer> selectedChannels = new ArrayList<>();

    /**
     * Toggles recording on the selected window. Recording is refused while split mode 2 shows more
     * than one window. The progress rings and the recording flag change only after a start
     * succeeds or a stop returns a path.
     */
    public final void toggleRecording() {
        if (splitMode2 && splitLayout != null && !splitLayout.isSingleWnd()) {
            Toast.makeText(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, FunSDK.TS("TR_Combined_Codec_Preview_Disable"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!channelViews[multiWinLayout.getSelectedId()].isRecording()) {
            boolean result = channelViews[multiWinLayout.getSelectedId()].startRecord(MyApplication.getRecordPath(channelViews[multiWinLayout.getSelectedId()].getDevId()));
            if (result) {
                progressRing.startProgress();
                loadingRing.startProgress();
                channelViews[multiWinLayout.getSelectedId()].setRecording(true);
            }
        } else {
            // Below the player's minimum length the stop is refused and only a toast is shown, so
            // recording keeps going.
            if (channelViews[multiWinLayout.getSelectedId()].canStopRecord()) {
                currentDevId = channelViews[multiWinLayout.getSelectedId()].stopRecord();
                // A null path ends the method early, so both rings keep spinning and the window
                // stays marked as recording.
                if (currentDevId == null) {
                    return;
                }
                // Only an .mp4 result shows the notice image. Other paths still stop the rings.
                if (currentDevId.endsWith(".mp4")) {
                    showNoticeImage(true, currentDevId, "montage_notice");
                }
                progressRing.stopProgress();
                loadingRing.stopProgress();
                channelViews[multiWinLayout.getSelectedId()].setRecording(false);
                currentPage4 = 2;
            } else {
                Toast.makeText(com.sydevia.activity.wbs.view.WbsMonitorActivity.this.getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void resetPanorama() {
        this.panoramaView.resetView();
    }

    @Override
    public void onWindowSelected(boolean split, int channel) {
        com.sydevia.activity.wbs.view.WbsMonitorActivity.this.unregisterDeviceCallbacks();
        if (multiChannelSplit == null) {
            return;
        }
        // Entered for a non-negative index that is either past the current page or within the
        // selected list. A negative index, or one inside the page but beyond the list, goes to the
        // else branch.
        if (channel >= 0 && (channel >= this.currentWindowCount || channel <= selectedChannels.size() - 1)) {
            if (channel < this.currentWindowCount) {
                DataCenter.getInstance().setCurrentChannel(selectedChannels.get(channel));
            } else {
                // Wrap the index back into the current page of windows
                while (channel >= this.currentWindowCount) {
                    channel -= currentWindowCount;
                }
                // After wrapping, index 0 and the last list entry leave the current channel
                // unchanged.
                if (channel > 0 && channel < selectedChannels.size() - 1) {
                    DataCenter.getInstance().setCurrentChannel(selectedChannels.get(channel));
                }
            }
            if (split) {
                // Single-channel split: the device and the layout both get a one-element channel
                // array, so the channel number below is 1.
                multiChannelSplit.setSplitChannel(new int[]{selectedChannels.get(channel)});
                splitLayout.setCurrentChn(new int[]{selectedChannels.get(channel)});
                // The full-screen count is remembered in lastSplitMode so leaving split can
                // restore the grid.
                this.currentWindowCount = this.fullScreenViewCount;
                lastSplitMode = this.currentWindowCount;
                // A running recording on the selected window is stopped first, because the window
                // is re-bound to another channel below.
                if (channelViews[multiWinLayout.getSelectedId()].isRecording()) {
                    channelViews[multiWinLayout.getSelectedId()].stopRecord();
                    progressRing.stopProgress();
                    loadingRing.stopProgress();
                    channelViews[multiWinLayout.getSelectedId()].setRecording(false);
                }
                multiChannelSplit.setSplitWinType(1);
                multiChannelSplit.setChannelNumber(multiChannelSplit.getSplitChannel().length);
                com.sydevia.activity.wbs.view.WbsMonitorActivity.this.setVideoControlEnabled(true);
                channelViews[multiWinLayout.getSelectedId()].setSplitChannels(multiChannelSplit.getSplitChannel());
                // The split config is always sent to the first device in devIds, not to the
                // selected window's device.
                FunSDK.DevCmdGeneral(getMsgHandlerId(), devIds[0], 2142, "OPMultiChannelSplit", -1, 5000,
                        HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", multiChannelSplit).getBytes(), 0, 0);
                SDBDeviceInfo dev = DataCenter.getInstance().getDeviceInfo(DataCenter.getInstance().getCurrentDevId());
                if (dev != null) {
                    // Channels are shown one-based, so current channel 0 reads as "(channel 1)".
                    titleBar.setTitleText(dev.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
                    secondTitleBar.setTitleText(dev.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
                }
                bottomFragment.updateDevice(DataCenter.getInstance().getCurrentDevId(), DataCenter.getInstance().getCurrentChannel());
                channelViews[multiWinLayout.getSelectedId()].setChannel(DataCenter.getInstance().getCurrentChannel());
                com.sydevia.activity.wbs.view.WbsMonitorActivity.this.refreshDevice(DataCenter.getInstance().getCurrentDevId());
                initSplitWindows(1);
                if (splitLayout.isSingleWnd() != split) {
                    splitLayout.setmIsSingleWnd(split);
                }
                updateLayout();
                // Intercom is switched off and its button reset so it does not carry over to the
                // new channel.
                if (bottomFragment.isIntercomOn()) {
                    audioCheck2.setBtnValue(0);
                    bottomFragment.setIntercomOn(false);
                }
                // Playback is refreshed last, after the channel, split windows and layout have all
                // been updated.
                channelViews[multiWinLayout.getSelectedId()].refreshPlay();
            } else {
                int count = 1;
                // Leaving full screen from one window restores the earlier grid size as the page
                // size. With 4 or 9 windows the page size stays 1.
                if (this.fullScreenViewCount == 1) {
                    this.currentWindowCount = 1;
                    count = lastSplitMode;
                } else if (this.fullScreenViewCount == 4) {
                    this.currentWindowCount = 4;
                    lastSplitMode = 4;
                } else {
                    this.currentWindowCount = 9;
                    lastSplitMode = 9;
                }
                // Rounds the first window's channel down to the start of its page. For example,
                // page size 4 and channel 6 give start 4. The second argument is the number of
                // channels from that start to the end.
                int start = channelViews[0].getChannel() / count * count;
                changeSplit(count, channelBitrates.length - start, start);
            }
        } else {
            // Reached for a negative index, or one not covered by the list. selectedChannels must
            // be non-empty here, or get(0) throws.
            splitLayout.setDoubleClickBack(!split);
            DataCenter.getInstance().setCurrentChannel(selectedChannels.get(0));
        }
    }

    /**
     * Keeps at least 40% of the screen height below the video. If 16:9 leaves less, the ratio is
     * widened so title plus video take 60%. Example: height 1000, width 1080, title 100 gives
     * 1080/1.7778 ≈ 608, leaving 292 < 400. The ratio becomes 1080/(600−100) = 2.16, so
     * currentPage3 = 500.
     */
    public final void updateScaleRatio() {

        int frameHeight = TimeUtils2.getScreenHeight(this);
        // A zero or negative screen height skips the check and keeps the previous ratio.
        if (frameHeight > 0) {
            float titleHeight = getResources().getDimension(R.dimen.title_height);
            int videoViewHeight = (int) ((frameHeight - titleHeight) - (screenWidth * 1.0f / aspectRatio));
            if (videoViewHeight < 0.4F * frameHeight) {
                aspectRatio = (screenWidth * 1.0f / (0.6f * frameHeight - titleHeight));
            }
        }
        currentPage2 = screenWidth;
        currentPage3 = (int) (currentPage2 / aspectRatio);
    }


    public final void refreshFishEyeView() {
        // The view is detached first because adding a view that still has a parent throws. It is
        // re-added unchanged only when it already belongs to the selected player.
        containerLayout.removeView(fishEyeView);
        if (!fishEyeView.getPlayer().equals(channelViews[multiWinLayout.getSelectedId()])) {
            initSwitchFishEyeView();
        } else {
            containerLayout.addView(fishEyeView);
        }
        // The mount mode is applied only while the selected player reports play state 0.
        if (channelViews[multiWinLayout.getSelectedId()].getPlayState() == 0) {
            if (channelViews[multiWinLayout.getSelectedId()].isWallMounted()) {
                fishEyeView.showWallMode();
            } else if (channelViews[multiWinLayout.getSelectedId()].isCeilingMounted()) {
                fishEyeView.showCeilingMode();
            }
        }
        // In landscape the view is pinned to the bottom-start corner at its own size. In portrait
        // its existing params are kept.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
            fishEyeView.setLayoutParams(params);
        }
        bottomFragment.refreshViews();
    }


    /**
     * Reacts to connectivity broadcasts only while this activity is on top.
     */
    public class BroadcastListener extends BroadcastReceiver {
        // The first broadcast after registering only reports the current state
        public boolean ignoreFirst = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TimeUtils2.isActivityOnTop(context, WbsMonitorActivity.class.getName())) {
                // Clears every pending post on the shared handler, including queued rotation
                // updates. A burst of broadcasts therefore runs only the last one.
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ConnectivityManager connectivityManager = (ConnectivityManager) com.sydevia.activity.wbs.view.WbsMonitorActivity.this
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (connectivityManager == null) {
                            return;
                        }
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (networkInfo != null) {
                            // The network type is recorded before the first-broadcast skip, so
                            // even the ignored broadcast updates it.
                            WbsMonitorActivity.setSelectedIndex(WbsMonitorActivity.this, networkInfo.getType());
                            if (ignoreFirst) {
                                ignoreFirst = false;
                                return;
                            }
                            if (networkInfo.isConnected() && networkInfo.isAvailable()) {
                                // After a reconnect, a low-power device's first window is stopped
                                // and its device logged out instead of having its selection
                                // cleared.
                                if (AlarmRecordUtil.isLowPowerDevice(WbsMonitorActivity.getChannelBitrates(WbsMonitorActivity.this)[0])) {
                                    WbsMonitorActivity.getChannelViews(WbsMonitorActivity.this)[0].stopPlay();
                                    FunSDK.DevLogout(-1, WbsMonitorActivity.getChannelNames(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()], 0);
                                    WbsMonitorActivity.getDeviceManager(WbsMonitorActivity.this).lockOrientation(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, true);
                                } else {
                                    WbsMonitorActivity.clearSelection(WbsMonitorActivity.this);
                                    WbsMonitorActivity.setChannelIndex(WbsMonitorActivity.this, -1);
                                }
                            } else {
                                Toast.makeText(com.sydevia.activity.wbs.view.WbsMonitorActivity.this.getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(com.sydevia.activity.wbs.view.WbsMonitorActivity.this.getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Watches the system auto-rotate setting. It must be created once the activity has its
     * context, since the constructor reads the content resolver.
     */
    public class RotationObserver extends ContentObserver {

        public ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        public void registerObserver() {
            // Only the exact setting URI is watched, not its descendants.
            mResolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false,
                    this
            );
        }

        public void unregisterObserver() {
            mResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Runs on the shared handler, so a network broadcast arriving later can drop this
            // update before it runs.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Auto-rotate on (1) unlocks orientation. Any other value locks it, clears the
                    // switching flag and resets playback.
                    if (OrientationHelper.getAutoRotateSetting() == 1) {
                        WbsMonitorActivity.getDeviceManager(WbsMonitorActivity.this).unlockOrientation(com.sydevia.activity.wbs.view.WbsMonitorActivity.this);
                    } else {
                        WbsMonitorActivity.getDeviceManager(WbsMonitorActivity.this).lockOrientation(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, true);
                        WbsMonitorActivity.setSwitching(WbsMonitorActivity.this, false);
                        WbsMonitorActivity.resetPlayback(WbsMonitorActivity.this);
                    }

                }
            });
        }

    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onPlayerStarted(PlayerEvent what) {

    }

    @Override
    public void onPlayerStopped(PlayerEvent what) {

    }

    @Override
    public void onPlayerStateChanged(boolean waiting, PlayerEvent what) {

    }

    @Override
    public void onTouchEvent(View view, MotionEvent event) {
    }

    @Override
    public void onMuteChanged(boolean isMute) {

    }

    @Override
    public void onDataReceived(int operation, int data_type, byte[] data) {

    }

    @Override
    public void onDeviceMessage(MsgContent msg) {
        for (ChannelPlayer channelView : channelViews) {
            SDBDeviceInfo dev = DataCenter.getInstance().getDeviceInfo(channelView.getDevId());
            // Playback stops and the password dialog opens only when all of these hold: the stored
            // local password fails validation, a check is required, device info exists, the device
            // is not shared, the player asks for a check, and no local encryption token is stored.
            if (msg.sender == channelView.getPlayerId() && !PasswordValidator.isPasswordValid(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, FunSDK.DevGetLocalPwd(channelView.getDevId()), false)
                    && PasswordValidator.isCheckRequired(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, channelView.getDevId()) && dev != null && !dev.isSharedDev() && channelView.needsPwdCheck() && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(channelView.getDevId()))) {
                channelView.stopPlay();
                DialogUtils.showModifyPwdDialog(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, dev, new ShowInfoCallback() {
                    @Override
                    public void onResult(String userName, String password) {
                        WbsMonitorActivity.showChannelInfo(WbsMonitorActivity.this, userName, password);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining the password change restarts playback on the same window.
                        channelView.startPlay();
                    }
                });
            }

            if (splitMode == 4) {
                channelView.setLabelVisible(false);
            } else {
                channelView.setLabelVisible(true);
            }
            if (msg.sender == channelView.getPlayerId()) {
                // A light controller is set only for white-light cameras whose device is enabled.
                // Double-light box support picks the two-light variant.
                if (capabilityChecker.isSupported(channelView.getDevId(), channelView.getChannel(), "SupportCameraWhiteLight", true)) {
                    if (DataCenter.getInstance().isDeviceEnabled(channelView.getDevId())) {
                        if (capabilityChecker.isSupported(channelView.getDevId(), channelView.getChannel(), "SupportDoubleLightBoxCamera", true)) {
                            channelView.setLightController(new DoubleLightChannel(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, channelView.getDevId()));
                        } else {
                            channelView.setLightController(new SingleLightChannel(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, channelView.getDevId()));
                        }
                    }
                }

                if (splitMode == 1) {
                    fishEyeView.setFishShow(channelView.getDevId(), channelView.getChannel());
                    // Tips appear only in split mode 1 with lastSelectedIndex 0, each for 10 s.
                    // Full screen uses the second tip, keyed on alertButton; otherwise the first
                    // tip, keyed on audioButton. A sleeping device leaves both tips as they were.
                    if (lastSelectedIndex == 0) {
                        if (!WakeUpChecker.getInstance().isSleeping(channelView.getDevId())) {
                            if (isFullScreen2) {
                                if (alertButton.getBtnValue() == 1) {
                                    secondTipView.showFor(10000L);
                                    tipView.setVisibility(View.GONE);
                                } else {
                                    tipView.setVisibility(View.GONE);
                                    secondTipView.setVisibility(View.GONE);
                                }
                            } else {
                                if (audioButton.getBtnValue() == 1) {
                                    tipView.showFor(10000L);
                                    secondTipView.setVisibility(View.GONE);
                                } else {
                                    tipView.setVisibility(View.GONE);
                                    secondTipView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        tipView.setVisibility(View.GONE);
                        secondTipView.setVisibility(View.GONE);
                    }
                }

                // An unset preference reads as 0 and asks the device for the fish-eye platform
                // config. Value 1 initialises the view directly. Any other value does neither.
                if (SharedPrefs.getInstance(getApplication()).getInt(channelView.getDevId() + "_LedAbility", 0) == 0) {
                    FunSDK.DevCmdGeneral(getMsgHandlerId(), channelView.getDevId(), 1360, "FishEyePlatform", 1024, 8000, HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0, channelView.getPlayerId());
                } else if (SharedPrefs.getInstance(getApplication()).getInt(channelView.getDevId() + "_LedAbility", 0) == 1) {
                    Log.d(TAG, "支持鱼眼灯泡");
                    initChannelView(channelView);
                }
                updateLayout();

                if (channelViews[multiWinLayout.getSelectedId()].equals(channelView)) {
                    // The HD/UHD badge changes only for stream type 0. Voice follows lightButton:
                    // 0 closes it, anything else opens it.
                    if (channelView.getStreamType() == 0) {
                        if (channelView.isUltraHd()) {
                            audioButton.setSelectedBg(R.drawable.uhd);
                            alertButton.setSelectedBg(R.drawable.uhd);
                        } else {
                            audioButton.setSelectedBg(R.drawable.hd);
                            alertButton.setSelectedBg(R.drawable.hd);
                        }
                    }
                    if (lightButton.getBtnValue() == 0) {
                        channelView.closeVoice();
                    } else {
                        channelView.openVoice();
                    }

                }

                if (AlarmRecordUtil.isLowPowerDevice(DataCenter.getInstance().getDevType(channelView.getDevId()))) {
                    channelView.setLowPowerMode(true);
                    channelView.setPlayMode(1);
                }
                // isFinished keeps only the result of the last matching window bound.
                isFinished = bindChannelToWindow(channelView.getDevId(), channelView);
            }
        }

        // devIds needs an entry for every window index, since it is indexed by the selected
        // window.
        refreshDevice(devIds[multiWinLayout.getSelectedId()]);

        if (liveSession != null && DeviceTypeUtils.isMultiChannelType(DataCenter.getInstance().getDevType(getDevId()))) {
            SDBDeviceInfo dev = DataCenter.getInstance().getDeviceInfo(getDevId());
            // The device's channel count is used when its info exists, otherwise
            // getChannelCount().
            liveSession.refresh(getDevId(), dev != null ? dev.getChnCount() : getChannelCount());
        }
    }

    /**
     * Pauses every window except the given index. An index outside the array pauses all of them.
     */
    public final void pauseOtherPlayers(int index) {
        for (int i = 0; i < channelViews.length; i++) {
            if (index != i) {
                channelViews[i].pause();
            }
        }
    }

    public final void showErrorTip(int error) {
        // Code 1 shows nothing. Code 4 and any unlisted code fall to the generic "cannot play"
        // message.
        switch (error) {
            case 1:
                break;
            case 2:
                Toast.makeText(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, FunSDK.TS("TR_Channel_Not_Login"), Toast.LENGTH_LONG).show();
                break;
            case 3:
                Toast.makeText(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, FunSDK.TS("TR_Channel_Not_Connect"), Toast.LENGTH_LONG).show();
                break;
            case 5:
                Toast.makeText(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, FunSDK.TS("TR_Channel_Login_Failed"), Toast.LENGTH_LONG).show();
                break;
            case 6:
                Toast.makeText(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, FunSDK.TS("TR_Channel_Offline"), Toast.LENGTH_LONG).show();
                break;
            case 7:
                Toast.makeText(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, FunSDK.TS("TR_Channel_IP_Limit"), Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(com.sydevia.activity.wbs.view.WbsMonitorActivity.this, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
                break;
        }
    }
}
