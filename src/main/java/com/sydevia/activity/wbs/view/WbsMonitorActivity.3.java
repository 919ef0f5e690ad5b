package com.sydevia.activity.wbs.view;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import app.core.dialog.DialogUtils;
import app.core.presenter.WbsPresenter;
import shared.app.feature.preview.contract.ChannelOperationListener;
import app.core.feature.dialog.helper.DialogHelper;
import app.preview.splitwnd.PageDotAdapter;
import app.preview.callback.PreviewView;
import shared.app.light.ConnectionListener;
import app.core.listener.DeviceStateListener;
import core.app.light.DoubleLightController;
import core.app.light.WhiteLightController;
import app.core.monitor.ControlBarAnimator;
import shared.app.monitor.FlowCounter;
import app.core.monitor.OrientationHelper;
import app.config.ability.AbilityChecker;
import app.core.device.channel.ChannelStateCache;
import app.core.monitor.ability.ChnCountLoader;
import app.core.listener.PlaybackActionListener;
import app.core.playback.PlaybackControlListener;
import app.main.listener.PlaybackProgressListener;
import app.main.listener.PlaybackSeekListener;
import app.core.listener.PlaybackStateListener;
import app.core.listener.PlaybackTouchListener;
import app.core.listener.PlaybackViewListener;
import app.main.player.PlayerControl;
import app.main.player.channel.ChannelPlayer;
import app.core.popup.SpinnerPopup;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import shared.app.tool.select.ChannelSelector;
import app.permission.BaseActivity2;
import core.base.utils.CommonUtils;
import app.base.util.SharedPrefs;
import shared.device.talk.core.util.TalkUtils;
import shared.widget.toast.Toaster;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.OnValueChangedListener, MultiWinLayout.OnWindowListener,
        PlaybackActionListener, PlaybackTouchListener, PlaybackViewListener, PlaybackControlListener,
        CompoundButton.OnCheckedChangeListener, ConnectionListener, DeviceStateListener, PlaybackProgressListener,
        PlaybackStateListener, PlaybackSeekListener, PreviewView, View.OnLongClickListener, ChannelSelector.Listener,
        AbilityChecker.Listener, ChnCountLoader.CloudServiceCheckListener, FlowCounter.Listener, ChannelOperationListener,
        PlayerControl.StatusListener, SplitRelativeLayout.OnSplitChangeListener {
    public static final String TAG = WbsMonitorActivity.class.getSimpleName();
    public ChannelPlayer[] channelViews;
    public ImageView previewImage;
    public FrameLayout previewFrame;
    public PageDotAdapter channelSelectAdapter;
    public MultiWinLayout multiWinLayout;
    public boolean[] channelChecked;
    public RelativeLayout.LayoutParams previewLayoutParams;
    public int savedSelectedId;
    public ButtonCheck talkButton;
    public TextView flowText;
    public ButtonCheck audioButton;
    public CheckBox audioCheck;
    public SpinnerPopup spinnerPopup;
    public Map<String, Integer> channelIndexMap;
    public RingProgressView progressRing;
    public RotationObserver rotationObserver;
    public ButtonCheck recordButton;
    public SplitRelativeLayout splitLayout;
    public boolean splitMode2;
    public ButtonCheck speakerButton;
    public ButtonCheck landscapeTalkButton;
    public NumberPickDialog numberPickDialog;
    public ButtonCheck landscapeAudioButton;
    public RingProgressView loadingRing;
    public ButtonCheck gsensorButton;
    public TipView tipView;
    public TipView secondTipView;
    public ButtonCheck talkStateButton;
    public AlertDialog alertDialog;
    public WbsPresenter presenter;
    public ButtonCheck moreButton;
    public OPMultiChannelSplit multiChannelSplit;
    public XTitleBar titleBar;
    public XTitleBar landscapeTitleBar;
    public RelativeLayout topLayout;
    public boolean isPaused;
    public LinearLayout bottomLayout;
    public RecyclerView channelList;
    public TextView speedText;
    public XMScaleSeekBar scaleSeekBar;
    public LinearLayout rightMenuLayout;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public WbsMonitorBottomFragment bottomFragment;
    public OrientationHelper orientationHelper;
    public ChannelStateCache channelStateCache;
    public String[] devIds;
    public AbilityChecker capabilityChecker;
    public int[] channelIds;
    public int[] devTypes;
    public FlowCounter flowCounter;
    public int[] windowTypes;
    public DialogHelper dialogHelper;
    public LinearLayout bottomControlLayout;
    public LinearLayout rightControlLayout;
    public ControlBarAnimator animationHelper;
    public SwitchFishEyeView fishEyeSwitchView;
    public int splitMode = 4;
    public boolean isFullScreen = false;
    public float aspectRatio = 1.7777778F;
    public boolean isShowFlow = false;
    public int savedWidth = 0;
    public int savedHeight = 0;
    public Handler delayHandler = new Handler();
    public int lastSelectedIndex = -1;
    public int[] wifiIconResIds = {R.drawable.device_wifi_none, R.drawable.device_wifi_weak_more,
            R.drawable.device_wifi_weak, R.drawable.device_wifi_general,
            R.drawable.device_wifi_strong};
    public boolean autoPlay = true;

    /**
     * Syncs the bottom bar, audio buttons, split buttons and device info to the window at index.
     * Index must be a valid slot of channelViews.
     */
    public final void refreshChannel(int index) {
        String devId = channelViews[index].getDevId();
        bottomFragment.setDevInfo(devId, channelViews[index].getChannel());
        // The portrait and landscape audio buttons always get the same value so that switching
        // orientation shows the same state.
        if (channelViews[index].getSoundState() == 0 && windowTypes[index] == 4) {
            audioButton.setBtnValue(1);
            landscapeAudioButton.setBtnValue(1);
        } else {
            audioButton.setBtnValue(0);
            landscapeAudioButton.setBtnValue(0);
        }
        // The device is refreshed only when this window's play state is 0.
        if (channelViews[index].getPlayState() == 0) {
            refreshDevice(devId);
        }
        updateSplitButtons(splitMode);
        updateDeviceInfo(index);
        onChannelSelected(index);
    }

    /**
     * Returns every window to live preview and gives white-light capable devices a light
     * controller.
     */
    public final void restoreLivePreview() {
        refreshWinStates(-1);
        rotationObserver.register();
        for (ChannelPlayer player : channelViews) {
            // attach a light controller to devices that support the white light but have none yet
            if (player.getLightController() == null && DataCenter.getInstance().hasDevice(player.getDevId())
                    && capabilityChecker.isSupport(player.getDevId(), player.getChannel(), "SupportCameraWhiteLight", true)) {
                // Double-light support wins over plain white light. Both checks default to true
                // when the ability is unknown.
                if (capabilityChecker.isSupport(player.getDevId(), player.getChannel(), "SupportDoubleLightBoxCamera", true)) {
                    player.setLightController(new DoubleLightController(this, player.getDevId()));
                } else {
                    player.setLightController(new WhiteLightController(this, player.getDevId()));
                }
                // Re-selects the current window after each attach so its controls reflect the new
                // controller.
                onChannelSelected(multiWinLayout.getSelectedId());
            }
        }
        animationHelper.refresh();
        talkButton.setBtnValue(0);
        landscapeTalkButton.setBtnValue(0);
        orientationHelper.update(this, true);
        // The selected id indexes channelViews directly, so it must be below channelViews.length.
        channelViews[multiWinLayout.getSelectedId()].setFullScreen(false);
        updateFocusControls();
    }

    @Override
    public void onShowNumberPicker(int first, int second, boolean checked) {
        // The isAdded check keeps a second tap from showing the same dialog fragment twice. Values
        // are set only after show.
        if (!numberPickDialog.isAdded()) {
            numberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            numberPickDialog.setValues(first, second, checked);
        }
    }

    @Override
    public void onNumberPicked(int first, int second, boolean checked) {
        // Only valid when the selected player already has a light controller. restoreLivePreview
        // shows it can be null.
        channelViews[multiWinLayout.getSelectedId()].getLightController().setPickedValue(first, second, checked);
        numberPickDialog.dismiss();
    }

    /**
     * Out-of-range input is ignored: a negative index, an index past the icon table, or a null
     * player leaves the icon unchanged.
     */
    public final void applyPrimaryParam(int index, ChannelPlayer player) {
        if (index >= 0) {
            int[] icons = this.netIconResIds;
            if (index < icons.length && player != null) {
                player.setSignalIcon(icons[index]);
            }
        }
    }

    /**
     * autoPlay is cleared on the first call, so the success event is reported at most once per
     * activity instance.
     */
    public void reportPlaySuccess() {
        if (autoPlay) {
            autoPlay = false;
            new EventTracker(EventType.PAGE_MONITOR_PLAY_SUCCESS).report();
        }
    }

    @Override
    public void onDevMessage(Message message, MsgContent content) {
        // Flow is counted only while the flow display is on. The sender handle picks which window
        // the bytes belong to.
        if (isShowFlow) {
            for (ChannelPlayer player : channelViews) {
                if (content.sender == player.getPlayerHandle()) {
                    // the flow value follows the "=" of the second ";"-separated item
                    String[] items = content.str.split(";");
                    // Only replies with exactly two ";" items are counted. For "x;y=1024",
                    // items[1] is "y=1024" and flow is 1024. If there is no "=", indexOf gives -1
                    // and the whole item is parsed.
                    if (items.length == 2) {
                        long flow = Long.parseLong(items[1].substring(items[1].indexOf("=") + 1, items[1].length()));
                        FlowCounter counter = this.flowCounter;
                        if (counter != null) {
                            counter.addFlow(player.getDevId(), player.getChannel(), flow);
                        }
                    }
                }
            }
        }
    }

    public final void initChannelIndexMap() {
        // Maps device id to its first slot index. With duplicate ids, the later index overwrites
        // the earlier one. A null devIds leaves the map empty.
        channelIndexMap = new HashMap<>();
        if (devIds != null) {
            for (int i = 0; i < devIds.length; i++) {
                channelIndexMap.put(devIds[i], i);
            }
        }
    }

    /**
     * Undoes enterFullScreen: restores the portrait views, flags, preview size and zoom bar.
     */
    public final void restoreNormalLayout() {
        isFullScreen = false;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        fishEyeSwitchView.setLayoutParams(params);
        animationHelper.cancel();
        animationHelper.unbind(bottomControlLayout);
        animationHelper.unbind(rightControlLayout);
        animationHelper.unbind(landscapeTitleBar);
        findViewById(R.id.rl_function_parent).setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
        secondTipView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        // Landscape button state is copied back into the portrait buttons. enterFullScreen copies
        // the other way.
        audioButton.setBtnValue(landscapeAudioButton.getBtnValue());
        talkButton.setBtnValue(landscapeTalkButton.getBtnValue());
        RelativeLayout.LayoutParams layoutParams = previewLayoutParams;
        int width = screenWidth;
        // Keeps the preview at the aspect ratio. With width 1080 and 1.7777778, height is about
        // 607.49, cast to 607.
        layoutParams.height = (int) (width / aspectRatio);
        layoutParams.width = width;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Only the FULLSCREEN bit is cleared. The other window flags are kept.
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attributes);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        updateFishEyeView();
        // The G-sensor is stopped only when the saved switch is 1, matching the start in
        // enterFullScreen.
        if (SharedPrefs.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (ChannelPlayer player : channelViews) {
                player.stopGSensor();
            }
        }
        AlertDialog dialog = alertDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        updateExtraLayoutSize();
        WbsMonitorBottomFragment fragment = this.bottomFragment;
        if (fragment != null) {
            fragment.showPortraitLayout();
        }
        setViewVisible(R.id.ll_split_fun, View.VISIBLE);
        SpinnerPopup popup = spinnerPopup;
        if (popup != null) {
            popup.hide();
        }
        // The zoom bars are swapped only if one was showing, so a hidden zoom bar stays hidden.
        if (verticalScaleSeekBar.getVisibility() == View.VISIBLE) {
            scaleSeekBar.setVisibility(View.VISIBLE);
            verticalScaleSeekBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPreviewClick() {
        // An empty slot has no device to preview.
        if (StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
            return;
        }
        // In combined-codec mode, preview is only allowed while a single window is shown.
        if (splitMode2) {
            SplitRelativeLayout layout = splitLayout;
            if (layout != null && !layout.isSingleWindow()) {
                Toaster.show(FunSDK.TS("TR_Combined_Codec_Preview_Disable"));
                return;
            }
        }
        // startPreview runs only when prepare returns non-null for the device info.
        if (channelViews[multiWinLayout.getSelectedId()].prepare(MyApplication.getDevInfo(devIds[multiWinLayout.getSelectedId()])) != null) {
            startPreview();
        }
    }

    /**
     * Same bounds rules as applyPrimaryParam. The index picks from the five wifi icons, 0 (none)
     * to 4 (strong).
     */
    public final void applySecondaryParam(int index, ChannelPlayer player) {
        if (index >= 0) {
            int[] icons = this.wifiIconResIds;
            if (index < icons.length && player != null) {
                player.setSignalIcon(icons[index]);
            }
        }
    }

    /**
     * Leaves single-window view for the four-window layout.
     */
    public final void exitSingleWindow() {
        previewFrame.removeView(fishEyeSwitchView);
        resetSwitchFishEyeView();
        if (isShowFlow) {
            flowText.setVisibility(View.VISIBLE);
        }
        splitMode = 4;
        animationHelper.setEnabled(true);
        animationHelper.refresh();
        multiWinLayout.setViewCount(splitMode);
        int selectedId = savedSelectedId;
        // A saved selection past channelIds.length falls back to window 0.
        selectWindow(selectedId >= channelIds.length ? 0 : selectedId);
        for (PlayerControl player : channelViews) {
            // splitMode was just set to 4, so every player leaves single-window mode here.
            if (splitMode == 4) {
                player.setSingleWindow(false);
            } else {
                player.setSingleWindow(true);
            }
        }
        resetWindows();
        audioButton.setBtnValue(1);
        landscapeAudioButton.setBtnValue(1);
        // Full screen is re-applied so the new layout keeps the landscape setup.
        if (isFullScreen) {
            enterFullScreen();
        } else {
            updateSplitButtons(splitMode);
        }
        WbsMonitorBottomFragment fragment = this.bottomFragment;
        if (fragment != null) {
            // The bottom bar is reset to the first device and channel, whichever window is
            // selected. devIds and channelIds must not be empty.
            fragment.setDevInfo(devIds[0], channelIds[0]);
        }
    }

    /**
     * Adds the local user to the device's "System.ExUserMap" config, or updates its password if already there.
     */
    public final void syncLocalUser(JSONObject config) {
        try {
            // A missing "System.ExUserMap" or "User" entry makes this lookup fail. The exception
            // is only logged and nothing is sent.
            JSONObject userMap = config.getJSONObject("System.ExUserMap");
            JSONArray users = userMap.getJSONArray("User");
            for (int i = 0; i < users.size(); i++) {
                JSONObject user = (JSONObject) users.get(i);
                // Users are matched by name. On a match only the password is replaced, and the
                // whole config is sent back.
                if (StringUtils.contrast(user.getString("Name"), FunSDK.DevGetLocalUserName(getDevId()))) {
                    user.put("Password", CommonUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
                    FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "System.ExUserMap", config.toString(), -1, 10000, 0);
                    return;
                }
            }
            JSONObject user = new JSONObject();
            user.put("Name", FunSDK.DevGetLocalUserName(getDevId()));
            user.put("Password", CommonUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
            users.add(user);
            // UserNum is raised by one with each added user. If the key is absent, getIntValue
            // yields 0, so it becomes 1.
            userMap.put("UserNum", Integer.valueOf(userMap.getIntValue("UserNum") + 1));
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "System.ExUserMap", config.toString(), -1, 10000, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void toggleTwoWayTalk() {
        try {
            // Nothing happens unless the device type supports talk and talk permission is granted.
            // Any exception is only logged.
            if (TalkUtils.isTalkSupported(devTypes[multiWinLayout.getSelectedId()]) && TalkUtils.checkPermission(this, getDevId())) {
                if (!channelViews[multiWinLayout.getSelectedId()].isTalking()) {
                    Log.d(TAG, "\u53cc\u5411\u5bf9\u8bb2\u5f00\u542f");
                    talkButton.setBtnValue(1);
                    landscapeTalkButton.setBtnValue(1);
                    channelViews[multiWinLayout.getSelectedId()].setTalking(true);
                    bottomFragment.setTalkEnabled(false);
                    talkStateButton.setBtnValue(1);
                    bottomFragment.showTalkView();
                    channelViews[multiWinLayout.getSelectedId()].setTalkViewVisible(true);
                } else {
                    // Stopping uses the call that matches how talk was started.
                    if (channelViews[multiWinLayout.getSelectedId()].isSingleTalk()) {
                        channelViews[multiWinLayout.getSelectedId()].stopSingleTalk(false);
                    } else {
                        channelViews[multiWinLayout.getSelectedId()].stopDoubleTalk();
                    }
                    // This clears every pending callback on delayHandler, not only talk-related
                    // ones.
                    delayHandler.removeCallbacksAndMessages(null);
                    Log.d(TAG, "\u53cc\u5411\u5bf9\u8bb2\u5173\u95ed");
                    bottomFragment.hideTalkView();
                    talkStateButton.setBtnValue(0);
                    channelViews[multiWinLayout.getSelectedId()].setTalkViewVisible(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showNotPreviewTips(String devId) {
        // A null device id shows no dialog.
        if (devId == null) {
            return;
        }
        DialogUtils.showConfirmDialog(this, String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), CommonUtils.getDevName(devId)),
                view -> onNotPreviewTipClick(devId, view), false);
    }

    public final void reportPlayErrorInfo() {
        try {
            for (ChannelPlayer player : channelViews) {
                int playType = player.getPlayType();
                String devId = player.getDevId();
                // Players with play type -1 are skipped. A missing saved software or hardware
                // entry is reported as the text "null".
                if (playType != -1) {
                    String softInfo = SharedPrefs.getInstance(MyApplication.getContext()).getString("device_software" + devId, null);
                    String hardwareInfo = SharedPrefs.getInstance(MyApplication.getContext()).getString("device_hardware" + devId, null);
                    new EventTracker(EventType.PAGE_WBSMONITOR_ERROR_INFO).put("playType", "" + playType).put("softInfo", "" + softInfo)
                            .put("hardwareInfo", "" + hardwareInfo).put("devId", devId).report();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBottomStateChanged() {
        // audioCheck is only ever unchecked here, never re-checked.
        if (bottomFragment.isRecording()) {
            recordButton.setBtnValue(1);
        } else {
            recordButton.setBtnValue(0);
        }
        if (bottomFragment.isSpeakerOn()) {
            speakerButton.setBtnValue(1);
        } else {
            speakerButton.setBtnValue(0);
        }
        if (bottomFragment.isAudioClosed()) {
            audioCheck.setChecked(false);
        }
    }

    /**
     * Loading rings are cleared only when the window has no media info or is not playing.
     */
    public final void resetChannelState(int index) {
        channelViews[index].resetState();
        if (channelViews[index].getMediaInfo() == null || !channelViews[index].isPlaying()) {
            progressRing.reset();
            loadingRing.reset();
            channelViews[index].setLoading(false);
        }
    }

    public final void enterFullScreen() {
        // The window size is saved only on the first entry, so a repeated call can't overwrite it
        // with the full-screen size.
        if (!isFullScreen) {
            savedHeight = multiWinLayout.getHeight();
            savedWidth = multiWinLayout.getWidth();
        }
        isFullScreen = true;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        fishEyeSwitchView.setLayoutParams(params);
        animationHelper.bind(bottomControlLayout, R.anim.bottom_in, R.anim.bottom_out);
        animationHelper.bind(landscapeTitleBar, R.anim.top_in, R.anim.top_out);
        findViewById(R.id.rl_function_parent).setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
        secondTipView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        // The right control bar gets animations only if its menu was visible. INVISIBLE keeps its
        // layout space.
        if (rightMenuLayout.getVisibility() == View.VISIBLE) {
            animationHelper.bind(rightControlLayout, R.anim.push_left_in, R.anim.push_left_out);
            rightMenuLayout.setVisibility(View.INVISIBLE);
        }
        animationHelper.refresh();
        landscapeTalkButton.setBtnValue(talkButton.getBtnValue());
        landscapeAudioButton.setBtnValue(audioButton.getBtnValue());
        RelativeLayout.LayoutParams layoutParams = previewLayoutParams;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        gsensorButton.setBtnValue(SharedPrefs.getInstance(this).getInt("gsensor_switch", 0));
        updateFishEyeView();
        // The G-sensor starts only when the saved switch is 1. restoreNormalLayout stops it on the
        // same condition.
        if (SharedPrefs.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (ChannelPlayer player : channelViews) {
                player.startGSensor();
            }
        }
        updateExtraLayoutSize();
        bottomFragment.showLandscapeLayout();
        setViewVisible(R.id.ll_split_fun, View.GONE);
        SpinnerPopup popup = spinnerPopup;
        if (popup != null) {
            popup.hide();
        }
        if (scaleSeekBar.getVisibility() == View.VISIBLE) {
            scaleSeekBar.setVisibility(View.GONE);
            verticalScaleSeekBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onZoomListReceived(String devId, ArrayList<Float> values) {
        updateZoomBar(devId, channelViews[multiWinLayout.getSelectedId()]);
    }

    @Override
    public void onPlayStateChanged(String devId, int channel, int playerHandle, int state) {
        // The loading rings follow the selected window's state, not the window that sent this
        // event.
        int playState = channelViews[multiWinLayout.getSelectedId()].getPlayState();
        int i = 0;
        if (playState != 0 && (channelViews[multiWinLayout.getSelectedId()].getMediaInfo() == null
                || !channelViews[multiWinLayout.getSelectedId()].isPlaying())) {
            progressRing.reset();
            loadingRing.reset();
            channelViews[multiWinLayout.getSelectedId()].setLoading(false);
        }
        if (channelViews[multiWinLayout.getSelectedId()].getPlayState() == 0) {
            // The fish-eye switch is shown only in single-window mode (splitMode 1), and only if
            // not already shown.
            if (splitMode == 1) {
                if (channelViews[multiWinLayout.getSelectedId()].isFishEye()) {
                    if (!fishEyeSwitchView.isSwitchShown()) {
                        fishEyeSwitchView.showSwitch();
                    }
                } else if (channelViews[multiWinLayout.getSelectedId()].canSwitchFishEye() && !fishEyeSwitchView.isSwitchShown()) {
                    fishEyeSwitchView.showSwitchMode(channelViews[multiWinLayout.getSelectedId()].isFishEyeExpanded());
                }
                updateFishEyeView();
            }
        } else if (state == 14) {
            showNotPreviewTips(devId);
        }
        if (state == 0) {
            onPlayStarted(devId, playerHandle);
            updatePlayingWindow(playerHandle);
        }
        // State 20 is routed to the window whose player handle sent it. Null slots are skipped,
        // and an unknown handle does nothing.
        if (state == 20) {
            // find the window whose player handle sent this state
            PlayerControl found = null;
            ChannelPlayer[] players = channelViews;
            int length = players.length;
            for (; i < length; i++) {
                ChannelPlayer player = players[i];
                if (player != null && playerHandle == player.getPlayerHandle()) {
                    found = player;
                    break;
                }
            }
            if (found != null) {
                onChannelReconnected(found.getIndex());
            }
        }
    }

    /**
     * The extra layout keeps a 9:16 box sized from the screen edge. In full screen with
     * screenHeight 1080, it is 432 x 243.
     */
    public final void updateExtraLayoutSize() {
        ViewGroup.LayoutParams layoutParams = ((ViewGroup) findViewById(R.id.fl_extra_layout))
                .getLayoutParams();
        RelativeLayout.LayoutParams seekBarParams = (RelativeLayout.LayoutParams) scaleSeekBar.getLayoutParams();
        if (isFullScreen) {
            int height = screenHeight;
            layoutParams.width = (int) (height * 0.4);
            layoutParams.height = (int) (height * 0.225);
            seekBarParams.setMargins(0, 0, 0, CommonUtils.dp2px(this, 20.0F));
        } else {
            int width = screenWidth;
            layoutParams.width = (int) (width * 0.4);
            layoutParams.height = (int) (width * 0.225);
            seekBarParams.setMargins(0, 0, 0, 0);
        }
    }

    /**
     * Any count other than 4 or 9 shows the single-window button state, yet pages are still
     * computed with count. count must be above 0.
     */
    public final void initSplitWindows(int count) {
        if (count != 4 && count != 9) {
            updateSplitButtons(1);
        } else {
            updateSplitButtons(count);
        }
        String[] ids = this.devIds;
        // Page count is the ceiling of devices over count. For example, 10 devices with count 4
        // give 3 pages.
        int pages = ids.length / count;
        if (ids.length % count == 0) {
            channelChecked = new boolean[pages];
        } else {
            channelChecked = new boolean[pages + 1];
        }
        channelList.setVisibility(View.VISIBLE);
        // The page holding the first split channel is marked, but only if it lies within the page
        // array.
        int page = multiChannelSplit.getSplitChannel()[0] / count;
        boolean[] checked = channelChecked;
        if (page < checked.length) {
            checked[page] = true;
        }
        PageDotAdapter adapter = channelSelectAdapter;
        if (adapter != null) {
            adapter.updateFlags(checked);
        }
    }

    /**
     * Rebuilds the page dots for the current split. It does nothing until channelChecked has been
     * created.
     */
    public final void refreshSplitSelection() {
        boolean[] checked = channelChecked;
        if (checked != null) {
            int channel = 0;
            Arrays.fill(checked, false);
            int count = splitMode;
            // In combined mode a single window counts as one per page, and the first split channel
            // decides the page. Otherwise channelViews[0]'s channel decides it.
            if (splitMode2) {
                if (splitLayout.isSingleWindow()) {
                    count = 1;
                }
                OPMultiChannelSplit split = this.multiChannelSplit;
                if (split != null && split.getSplitChannel().length > 0) {
                    channel = this.multiChannelSplit.getSplitChannel()[0];
                }
            } else {
                channel = channelViews[0].getChannel();
            }
            String[] ids = this.devIds;
            int pages = ids.length / count;
            if (ids.length % count == 0) {
                channelChecked = new boolean[pages];
            } else {
                channelChecked = new boolean[pages + 1];
            }
            int page = channel / count;
            boolean[] newChecked = channelChecked;
            if (page < newChecked.length) {
                newChecked[page] = true;
            }
            PageDotAdapter adapter = channelSelectAdapter;
            if (adapter != null) {
                adapter.updateFlags(newChecked);
            }
        }
    }
}
