package com.sydevia.activity.wbs.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.permission.BaseActivity2;
import app.base.util.SharedPrefs;
import app.main.callback.ChannelCallback;
import app.main.callback.ZoomCallback;
import app.device.ChannelSwitcher;
import app.core.monitor.ControlBarAnimator;
import app.config.ability.AbilityChecker;
import app.core.monitor.ability.ChnCountLoader;
import app.main.feature.device.listener.DeviceSelectListener;
import app.preview.callback.PreviewView;
import app.main.feature.preview.fisheye.FishEyeController;
import app.main.mode.select.ModeSelector;
import app.core.listener.PlaybackActionListener;
import app.main.playback.PlaybackMenuListener;
import app.main.listener.PlaybackProgressListener;
import app.main.listener.PlaybackSeekListener;
import app.core.listener.PlaybackStateListener;
import app.main.playback.PlaybackSwitchListener;
import app.core.listener.PlaybackTouchListener;
import app.main.player.PlayerControl;
import app.main.player.channel.ChannelPlayer;
import app.core.util.AppConfigUtils;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.TipView;
import java.util.ArrayList;
import java.util.List;

/**
 * Monitor screen that shows device channels in a split layout. multiChannelSplit holds the split
 * sent to devIds[0], and selectedChannels mirrors its channel list.
 */
public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.OnCheckListener, MultiWinLayout.OnWindowListener, PlaybackActionListener, PlaybackTouchListener, PlaybackSwitchListener, PlaybackProgressListener, CompoundButton.OnCheckedChangeListener, ChannelCallback, ZoomCallback, PlaybackMenuListener, PlaybackStateListener, PlaybackSeekListener, PreviewView, View.OnLongClickListener, ModeSelector.Listener, AbilityChecker.Listener, ChnCountLoader.CloudServiceCheckListener, ChannelSwitcher.Listener, DeviceSelectListener, PlayerControl.Listener, SplitRelativeLayout.GestureListener {
    public Button actionButton;
    public ChannelPlayer[] channelViews;
    public ImageView ivIndicator2;
    public FrameLayout containerLayout;
    public ImageView fullscreenIcon;
    public MultiWinLayout multiWinLayout;
    public ImageView ivCaptureAction;
    public RelativeLayout.LayoutParams previewLayoutParams;
    public ImageView ivIndicator3;
    public ButtonCheck lightButton;
    public TextView speedText;
    public ButtonCheck audioButton;
    public CheckBox audioCheck;
    public CheckBox alertCheckBox;
    public ImageView ivDisplay;
    public RingProgressView progressRing;
    public ButtonCheck btnMute;
    public ButtonCheck btnFullView;
    public ButtonCheck btnSpeed;
    public ButtonCheck btnLeft;
    public SplitRelativeLayout splitLayout;
    public ButtonCheck btnZoom;
    public boolean splitMode2;
    public ButtonCheck audioCheck2;
    public ButtonCheck btnVoiceScr;
    public NumberPickDialog numberPickDialog;
    public int fullScreenViewCount;
    public ButtonCheck btnGSensor;
    public int currentWindowCount;
    public RingProgressView loadingRing;
    public ArrowView arrowView;
    public ButtonCheck btnGsensor;
    public TipView tipView;
    public boolean fullscreenFlag;
    public ButtonCheck alarmButton;
    public TipView secondTipView;
    public ButtonCheck btnStream;
    public ImageView ivRecordAction;
    public ButtonCheck btnVideoType;
    public PanoramaView panoramaView;
    public ButtonCheck btnVoice;
    public FishEyeController fishEyeController;
    public ButtonCheck btnPlay;
    public ButtonCheck btnQuality;
    public ButtonCheck alertButton;
    public OPMultiChannelSplit multiChannelSplit;
    public XTitleBar titleBar;
    public XTitleBar secondTitleBar;
    public TextView scaleText;
    public RelativeLayout functionLayout;
    public LinearLayout bottomLayout;
    public ImageView imageView;
    public RecyclerView channelList;
    public LinearLayout noticeLayout;
    public TextView titleText;
    public LinearLayout linearLayout;
    public WbsMonitorBottomFragment bottomFragment;
    public String[] devIds;
    public int[] channelIds;
    public LinearLayout controlBar;
    public LinearLayout bottomBar2;
    public ControlBarAnimator animationHelper;
    public boolean isFullScreen2 = false;
    /**
     * 16:9, used to size the preview container from the screen width.
     */
    public float aspectRatio = 1.7777778F;
    public boolean isPaused = false;
    public List<Integer> selectedChannels = new ArrayList<>();
    public Runnable hideBottomBarRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides the bottom bar when posted, for example after a delay.
            WbsMonitorActivity.getBottomBar(WbsMonitorActivity.this).setVisibility(View.GONE);
        }
    };

    @Override
    public void setVideoControlEnabled(boolean enabled) {
        // true shows the wait dialog and false dismisses it. Split changes pass true right before
        // sending the split command to the device.
        if (enabled) {
            getWaitDialog().show();
        } else {
            getWaitDialog().dismiss();
        }
    }

    /**
     * Switches to a winNum-window split starting at channelIds[startChn]. It updates the device,
     * the titles, the bottom fragment and the player, then rebuilds the layout and restarts
     * playback.
     */
    public final void changeSplit(int winNum, int devChnNum, int startChn) {
        // Recording on the selected window is stopped and both record rings are reset before the
        // channels change, so no ring stays in its recording state.
        if (this.channelViews[this.multiWinLayout.getSelectedId()].isRecording()) {
            this.channelViews[this.multiWinLayout.getSelectedId()].stopRecord();
            this.progressRing.reset();
            this.loadingRing.reset();
            this.channelViews[this.multiWinLayout.getSelectedId()].setRecording(false);
        }
        this.currentWindowCount = winNum;
        this.fullscreenFlag = true;
        this.multiChannelSplit.setSplitWinType(winNum);
        // Never asks for more windows than the device has channels. For example, a 2-channel
        // device in a 4-window split gets 2 split channels. Both values must be at least 1,
        // because splitChannels[0] is read below.
        int totalChannels = Math.min(devChnNum, winNum);
        this.multiChannelSplit.setChannelNumber(totalChannels);
        int[] splitChannels = new int[totalChannels];
        List<Integer> list = this.selectedChannels;
        if (list != null) {
            list.clear();
        }
        for (int i = startChn; i < startChn + totalChannels; i++) {
            // A single window keeps the channel of the selected player instead of
            // channelIds[startChn]. Multi-window splits read channelIds[startChn ..
            // startChn+totalChannels-1], so that range must lie inside the array.
            if (winNum == 1) {
                splitChannels[i - startChn] = this.channelViews[this.multiWinLayout.getSelectedId()].getChannel();
                this.selectedChannels.add(Integer.valueOf(this.channelViews[this.multiWinLayout.getSelectedId()].getChannel()));
            } else {
                splitChannels[i - startChn] = this.channelIds[i];
                this.selectedChannels.add(Integer.valueOf(this.channelIds[i]));
            }
        }
        this.multiChannelSplit.setSplitChannel(splitChannels);
        this.splitLayout.setCurrentChn(splitChannels);
        // The first split channel becomes the current channel that the title, the bottom fragment
        // and the player selection read below.
        DataCenter.getInstance().setCurrentChannel(splitChannels[0]);
        setVideoControlEnabled(true);
        this.channelViews[this.multiWinLayout.getSelectedId()].setSplitChannels(splitChannels);
        // Pushes the new split to the first device, using command 2142 and a 5000 ms timeout. The
        // split fields set above must be complete before this call serialises them.
        FunSDK.DevCmdGeneral(getUserId(), this.devIds[0], 2142, "OPMultiChannelSplit", -1, 5000, HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", this.multiChannelSplit).getBytes(), 0, 0);
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(DataCenter.getInstance().getCurrentDevId());
        if (info != null) {
            // Current channel is 0-based, so 1 is added for display. Both title bars get the same
            // text.
            this.titleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
            this.secondTitleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
        }
        this.bottomFragment.updateDevice(DataCenter.getInstance().getCurrentDevId(), DataCenter.getInstance().getCurrentChannel());
        this.channelViews[this.multiWinLayout.getSelectedId()].selectChannel(DataCenter.getInstance().getCurrentChannel());
        // Windows are rebuilt after the device command and the title update, and before the layout
        // pass that places them.
        initSplitWindows(winNum);
        this.splitLayout.setmIsSingleWnd(winNum == 1);
        updateLayout();
        // A split change closes the PTZ panel and resets its toggle to 0.
        if (this.bottomFragment.isPtzShowing()) {
            this.audioCheck2.setBtnValue(0);
            this.bottomFragment.setPtzShowing(false);
        }
        // Playback restarts last so that it sees the new split and layout.
        this.channelViews[this.multiWinLayout.getSelectedId()].refreshPlay();
    }

    public final void initViews() {
        this.titleBar = (XTitleBar) findViewById(R.id.monitor_title);
        this.secondTitleBar = (XTitleBar) findViewById(R.id.monitor_title_scr);
        this.functionLayout = (RelativeLayout) findViewById(R.id.top_view);
        this.bottomLayout = (LinearLayout) findViewById(R.id.bottom_view);
        this.channelList = (RecyclerView) findViewById(R.id.wnd_page);
        this.channelList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.animationHelper = new ControlBarAnimator();
        this.scaleText = (TextView) findViewById(R.id.tv_monitor_title_bar_scale);
        // Mode 0 labels the scale control as adaptation display, and any other stored value labels
        // it as full-screen display.
        if (SharedPrefs.getInstance(this).getInt("full_screen_display_mode", 0) == 0) {
            this.scaleText.setText(FunSDK.TS("TR_Adaptation_Display"));
        } else {
            this.scaleText.setText(FunSDK.TS("TR_Full_Screen_Display"));
        }
        this.multiWinLayout = (MultiWinLayout) findViewById(R.id.mywndviews);
        // The multi-window layout is fixed at four player views.
        this.multiWinLayout.setViewCount(4);
        this.lightButton = (ButtonCheck) findViewById(R.id.monitor_voice);
        this.audioButton = (ButtonCheck) findViewById(R.id.monitor_type);
        this.ivDisplay = (ImageView) findViewById(R.id.monitor_split);
        this.progressRing = (RingProgressView) findViewById(R.id.monitor_montage);
        this.btnMute = (ButtonCheck) findViewById(R.id.monitor_scr);
        this.btnVoiceScr = (ButtonCheck) findViewById(R.id.monitor_voice_scr);
        this.btnGSensor = (ButtonCheck) findViewById(R.id.monitor_type_scr);
        this.btnGSensor.setIsChangeImgWhite(true);
        this.loadingRing = (RingProgressView) findViewById(R.id.monitor_montage_scr);
        if (AppConfigUtils.isWordRecordStyle(this)) {
            this.progressRing.setImageResource(R.drawable.record_selector_word);
            this.loadingRing.setImageResource(R.drawable.record_selector_word);
        }
        this.progressRing.setShowCountText(false);
        this.loadingRing.setShowCountText(false);
        this.loadingRing.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel});
        this.btnLeft = (ButtonCheck) findViewById(R.id.monitor_intercom);
        this.btnZoom = (ButtonCheck) findViewById(R.id.monitor_capture);
        this.audioCheck2 = (ButtonCheck) findViewById(R.id.monitor_ptz);
        this.btnFullView = (ButtonCheck) findViewById(R.id.monitor_view);
        this.btnSpeed = (ButtonCheck) findViewById(R.id.monitor_snapshot);
        this.btnStream = (ButtonCheck) findViewById(R.id.monitor_talk_scr);
        this.btnGsensor = (ButtonCheck) findViewById(R.id.monitor_gsensor_scr);
        this.noticeLayout = (LinearLayout) findViewById(R.id.ll_show_notice_message);
        this.alarmButton = (ButtonCheck) findViewById(R.id.monitor_capture_scr);
        this.btnVideoType = (ButtonCheck) findViewById(R.id.bc_monitor_full);
        this.btnVoice = (ButtonCheck) findViewById(R.id.bc_monitor_split);
        this.btnPlay = (ButtonCheck) findViewById(R.id.bc_monitor_full_src);
        this.btnQuality = (ButtonCheck) findViewById(R.id.bc_monitor_split_src);
        this.alertButton = (ButtonCheck) findViewById(R.id.monitor_manual_scr);
        this.titleText = (TextView) findViewById(R.id.tv_show_notice_message);
        // Alpha 76 of 255 gives roughly 30% black behind the notice text.
        this.titleText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        this.imageView = (ImageView) findViewById(R.id.iv_show_notice_message);
        this.containerLayout = (FrameLayout) findViewById(R.id.layout_wnd);
        this.controlBar = (LinearLayout) findViewById(R.id.monitor_controls_layout_scr);
        this.bottomBar2 = (LinearLayout) findViewById(R.id.monitor_controls_left_scr);
        this.actionButton = (Button) findViewById(R.id.low_lux);
        this.ivIndicator2 = (ImageView) findViewById(R.id.ptz_up_arrow);
        this.fullscreenIcon = (ImageView) findViewById(R.id.ptz_down_arrow);
        this.ivCaptureAction = (ImageView) findViewById(R.id.ptz_right_arrow);
        this.ivIndicator3 = (ImageView) findViewById(R.id.ptz_left_arrow);
        // isPaused here carries the show-network-speed setting and only drives the visibility of
        // speedText.
        this.isPaused = AppConfigUtils.isShowNetSpeed(this);
        this.speedText = (TextView) findViewById(R.id.show_network_speed);
        this.speedText.setVisibility(this.isPaused ? View.VISIBLE : View.GONE);
        this.numberPickDialog = new NumberPickDialog();
        this.arrowView = (ArrowView) findViewById(R.id.arrow_view);
        this.tipView = (TipView) findViewById(R.id.tip_view);
        this.secondTipView = (TipView) findViewById(R.id.tip_view_src);
        this.tipView.setText(FunSDK.TS("4G_Network_Tips"));
        this.secondTipView.setText(FunSDK.TS("4G_Network_Tips"));
        this.ivRecordAction = (ImageView) findViewById(R.id.show_panorama);
        LinearLayout panoramaLayout = (LinearLayout) findViewById(R.id.ll_panorama);
        this.panoramaView = (PanoramaView) findViewById(R.id.panoramaView);
        this.panoramaView.setOnPanormaViewListener(this.fishEyeController);
        this.linearLayout = (LinearLayout) findViewById(R.id.ptz_zoom_ll);
        LinearLayout ptzFocusLayout = (LinearLayout) findViewById(R.id.ptz_focus_ll);
        this.audioCheck = (CheckBox) findViewById(R.id.light_switch);
        this.alertCheckBox = (CheckBox) findViewById(R.id.manual_switch);
        ViewGroup fragmentContainer = (ViewGroup) findViewById(R.id.fragment_container);
        this.splitLayout = (SplitRelativeLayout) findViewById(R.id.relative_split);
        this.splitLayout.setSimpleGestureLs(this);
        this.previewLayoutParams = (RelativeLayout.LayoutParams) this.containerLayout.getLayoutParams();
        // Preview height follows the screen width at the 16:9 ratio, truncated by the int cast.
        // For example, a width of 1080 gives 1080 / 1.7777778 = 607.5, which becomes 607.
        this.previewLayoutParams.height = (int) (screenWidth / this.aspectRatio);
        this.previewLayoutParams.width = screenWidth;
        initBottomFragment();
        setViewVisibility(R.id.bc_monitor_view_auto, View.GONE);
        setViewVisibility(R.id.bc_monitor_view_auto_src, View.GONE);
        initControls();
    }

    @Override
    public boolean isLive() {
        // In splitMode2, a split layout showing several windows is never live. Otherwise live
        // means the multi-window layout exists and is in single-window mode.
        if (this.splitMode2) {
            SplitRelativeLayout splitRelativeLayout = this.splitLayout;
            if (splitRelativeLayout != null && !splitRelativeLayout.isSingleWnd()) {
                return false;
            }
        }
        return this.multiWinLayout != null && this.multiWinLayout.isSingleWindow();
    }

    @Override
    public void stopPlayback() {
        this.panoramaView.setShowMode(0);
    }

    // direction 0 moves to the previous channels, direction 1 to the next ones
    @Override
    public void switchChannel(int direction, int displayMode) {
        // Device callbacks are unregistered before any early return below, so a call that changes
        // nothing still leaves them unregistered.
        unregisterDeviceCallbacks();
        int targetChannel = -1;
        if (direction == 0) {
            if (this.multiChannelSplit.getSplitChannel().length == 1) {
                for (int i = 0; i < this.channelIds.length; i++) {
                    if (this.channelIds[i] == this.multiChannelSplit.getSplitChannel()[0]) {
                        targetChannel = this.channelIds[i];
                        break;
                    }
                }
                // targetChannel holds the matching channel value, not its position. No match (-1)
                // or channel 0 leaves nothing before it, so the split is left unchanged.
                if (targetChannel <= 0) {
                    return;
                }
                int[] splitChannels = {this.channelIds[targetChannel - 1]};
                this.multiChannelSplit.setSplitChannel(splitChannels);
                this.splitLayout.setCurrentChn(new int[]{this.channelIds[targetChannel - 1]});
                DataCenter.getInstance().setCurrentChannel(this.multiChannelSplit.getSplitChannel()[0]);
            } else {
                // Already showing channelIds[0] in the first window, so there is no previous page.
                if (this.multiChannelSplit.getSplitChannel()[0] == this.channelIds[0]) {
                    return;
                }
                for (int i2 = 0; i2 < this.channelIds.length; i2++) {
                    if (this.channelIds[i2] == this.multiChannelSplit.getSplitChannel()[0]) {
                        targetChannel = this.channelIds[i2];
                        break;
                    }
                }
                if (targetChannel <= 0) {
                    return;
                }
                this.selectedChannels.clear();
                // Steps back one page of fullScreenViewCount windows ending just before the
                // current first channel. For example, with 4 windows and a first channel of 6, the
                // new page is channelIds[2] to channelIds[5].
                if (targetChannel > this.fullScreenViewCount - 1) {
                    for (int j = 0; j < this.fullScreenViewCount; j++) {
                        this.selectedChannels.add(Integer.valueOf(this.channelIds[(targetChannel - this.fullScreenViewCount) + j]));
                    }
                } else {
                    // Near the start there is no full page before, so the first min(length,
                    // fullScreenViewCount) channels are shown. For example, 3 channels with 4
                    // windows shows all 3.
                    int min = Math.min(this.channelIds.length, this.fullScreenViewCount);
                    for (int j = 0; j < min; j++) {
                        this.selectedChannels.add(Integer.valueOf(this.channelIds[j]));
                    }
                }
                // The list is copied into an int array because the split object and the layout
                // take int[].
                int[] splitChannels2 = new int[this.selectedChannels.size()];
                for (int i3 = 0; i3 < splitChannels2.length; i3++) {
                    splitChannels2[i3] = this.selectedChannels.get(i3).intValue();
                }
                this.multiChannelSplit.setSplitChannel(splitChannels2);
                this.splitLayout.setCurrentChn(splitChannels2);
                // The channel count must follow the array length, since the next-page lookup reads
                // getChannelNumber() - 1.
                this.multiChannelSplit.setChannelNumber(splitChannels2.length);
                DataCenter.getInstance().setCurrentChannel(this.selectedChannels.get(0).intValue());
            }
        } else if (direction == 1) {
            if (this.multiChannelSplit.getSplitChannel().length == 1) {
                for (int i4 = 0; i4 < this.channelIds.length; i4++) {
                    if (this.channelIds[i4] == this.multiChannelSplit.getSplitChannel()[0]) {
                        // In this branch targetChannel is the index of the current channel, so the
                        // last index has no next channel.
                        targetChannel = i4;
                        break;
                    }
                }
                if (targetChannel >= this.channelIds.length - 1) {
                    return;
                }
                int[] splitChannels3 = {this.channelIds[targetChannel + 1]};
                this.multiChannelSplit.setSplitChannel(splitChannels3);
                this.splitLayout.setCurrentChn(new int[]{this.channelIds[targetChannel + 1]});
                DataCenter.getInstance().setCurrentChannel(this.multiChannelSplit.getSplitChannel()[0]);
            } else {
                // Already showing the last channel in the last window, so there is no next page.
                if (this.multiChannelSplit.getSplitChannel()[this.multiChannelSplit.getSplitChannel().length - 1] == this.channelIds[this.channelIds.length - 1]) {
                    return;
                }
                for (int i5 = 0; i5 < this.channelIds.length; i5++) {
                    if (this.channelIds[i5] == this.multiChannelSplit.getSplitChannel()[this.multiChannelSplit.getChannelNumber() - 1]) {
                        targetChannel = i5;
                        break;
                    }
                }
                if (targetChannel >= this.channelIds.length - 1) {
                    return;
                }
                List<Integer> list = this.selectedChannels;
                if (list != null) {
                    list.clear();
                }
                // A full next page fits when at least fullScreenViewCount channels follow the
                // current last one.
                if ((this.channelIds.length - targetChannel) - 1 >= this.fullScreenViewCount) {
                    for (int k = 0; k < this.fullScreenViewCount; k++) {
                        this.selectedChannels.add(Integer.valueOf(this.channelIds[targetChannel + 1 + k]));
                    }
                } else {
                    int[] iArr2 = this.channelIds;
                    // Otherwise the page is pinned to the tail of channelIds. For example, 10
                    // channels, last shown index 7 and 4 windows leave 2 remaining, so indices 8
                    // and 9 are shown.
                    int min2 = Math.min((iArr2.length - targetChannel) - 1, this.fullScreenViewCount);
                    for (int k = 0; k < min2; k++) {
                        this.selectedChannels.add(Integer.valueOf(iArr2[(iArr2.length - min2) + k]));
                    }
                }
                int[] splitChannels4 = new int[this.selectedChannels.size()];
                for (int i6 = 0; i6 < splitChannels4.length; i6++) {
                    splitChannels4[i6] = this.selectedChannels.get(i6).intValue();
                }
                this.multiChannelSplit.setSplitChannel(splitChannels4);
                this.splitLayout.setCurrentChn(splitChannels4);
                this.multiChannelSplit.setChannelNumber(splitChannels4.length);
                DataCenter.getInstance().setCurrentChannel(this.selectedChannels.get(0).intValue());
            }
        }
        // Shows the wait dialog while the device applies the new split.
        setVideoControlEnabled(true);
        if (this.channelViews[this.multiWinLayout.getSelectedId()].isRecording()) {
            this.channelViews[this.multiWinLayout.getSelectedId()].stopRecord();
            this.progressRing.reset();
            this.loadingRing.reset();
            this.channelViews[this.multiWinLayout.getSelectedId()].setRecording(false);
        }
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(DataCenter.getInstance().getCurrentDevId());
        if (info != null) {
            this.titleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
            this.secondTitleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
        }
        // The selected player gets the same split channels as the command sent to the device.
        this.channelViews[this.multiWinLayout.getSelectedId()].setSplitChannels(this.multiChannelSplit.getSplitChannel());
        // The updated split is sent to the first device with the same command as in changeSplit.
        FunSDK.DevCmdGeneral(getUserId(), this.devIds[0], 2142, "OPMultiChannelSplit", -1, 5000, HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", this.multiChannelSplit).getBytes(), 0, 0);
        this.bottomFragment.updateDevice(DataCenter.getInstance().getCurrentDevId(), DataCenter.getInstance().getCurrentChannel());
        this.channelViews[this.multiWinLayout.getSelectedId()].switchToChannel(DataCenter.getInstance().getCurrentChannel());
        refreshDevice(DataCenter.getInstance().getCurrentDevId());
        // splitMode2 rebuilds the split windows for the new page. Otherwise only the selection in
        // the existing layout is refreshed.
        if (this.splitMode2) {
            initSplitWindows(this.fullScreenViewCount);
        } else {
            refreshSplitSelection();
        }
    }
}
