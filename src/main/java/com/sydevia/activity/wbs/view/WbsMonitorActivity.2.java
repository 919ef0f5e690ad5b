package com.sydevia.activity.wbs.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.TipView;

import app.permission.BaseActivity2;
import app.core.feature.dialog.callback.DialogCallback;
import app.core.feature.dialog.helper.DialogHelper;
import app.preview.splitwnd.SplitWndAdapter;
import app.preview.callback.PreviewView;
import app.core.listener.PlaybackActionListener;
import app.core.listener.PlaybackClickListener;
import app.core.listener.PlaybackRecordListener;
import app.core.listener.PlaybackSpeedListener;
import app.core.listener.PlaybackStateListener;
import app.core.listener.PlaybackTouchListener;
import app.core.listener.PlaybackZoomListener;
import app.core.media.MediaPlayListener;
import app.core.media.MediaStateListener;
import app.core.monitor.ControlBarAnimator;
import app.core.monitor.FastReverseHelper;
import app.core.monitor.OrientationHelper;
import app.config.ability.AbilityChecker;
import app.core.device.channel.ChannelStateCache;
import app.core.monitor.ability.ChnCountLoader;
import app.main.player.PlayerControl;
import app.main.player.channel.ChannelPlayer;
import app.core.popup.SpinnerPopup;
import app.core.presenter.MonitorPresenter;
import app.core.remote.control.RemoteController;
import java.util.HashMap;

/**
 * Monitor screen that shows one or several channel windows. It handles playback, zoom, record,
 * split and alarm callbacks itself.
 */
public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, PlaybackActionListener, PlaybackTouchListener, PlaybackZoomListener, PlaybackClickListener, CompoundButton.OnCheckedChangeListener, MediaPlayListener, MediaStateListener, PlaybackSpeedListener, PlaybackStateListener, PlaybackRecordListener, PreviewView, View.OnLongClickListener, RemoteController.Callback, AbilityChecker.Listener, ChnCountLoader.CloudServiceCheckListener, FastReverseHelper.Callback, DialogCallback, PlayerControl.OnPlayStateListener, SplitRelativeLayout.OnSplitListener {
    public static final String TAG = WbsMonitorActivity.class.getSimpleName();
    public LinearLayout controlBar;
    public ExtraSpinner<Integer> extraSpinner;
    public ButtonCheck lightButton;
    public ButtonCheck btnFullView;
    public TipView tipView;
    public ButtonCheck audioButton;
    public boolean hasPlayed;
    public MonitorPresenter presenter;
    public WbsMonitorBottomFragment bottomFragment;
    public MultiWinLayout multiWinLayout;
    public LinearLayout noticeLayout;
    public LinearLayout linearLayout;
    public ImageView ivDisplay;
    public ChannelStateCache alarmController;
    public XMScaleSeekBar horizontalZoomBar;
    public CheckBox alertCheckBox;
    public CheckBox audioCheck;
    public ButtonCheck alertButton;
    public boolean[] channelChecked;
    public TextView titleText;
    public boolean[] channelEnabled;
    public String[] devIds;
    public int[] channelIds;
    public int[] devTypes;
    public OPMultiChannelSplit multiChannelSplit;
    public int[] windowTypes;
    public ChannelPlayer[] channelViews;

    public boolean isFullscreen;
    /**
     * Number of windows in the multi-window layout. It starts at 4, and values above 1 mean
     * several windows are shown.
     */
    public int splitMode = 4;
    public boolean splitMode2;
    public boolean isFullScreen2 = false;
    public RingProgressView progressRing;
    /**
     * Bound to the looper of the thread that creates the activity.
     */
    public Handler mainHandler = new Handler(Looper.myLooper());
    public RecyclerView channelList;
    public String fromActivity = null;
    public AbilityChecker capabilityChecker;
    public TextView speedText;
    public Handler delayHandler = new Handler();
    /**
     * -1 means no window has been selected yet.
     */
    public int lastSelectedIndex = -1;
    public ButtonCheck btnGSensor;
    public HashMap<String, Boolean> channelStatusMap = new HashMap<>();
    /**
     * -1 together with an empty pendingDevId means no channel is pending.
     */
    public int pendingChannel = -1;
    public String pendingDevId = "";
    public boolean autoPlay = true;
    public int fullScreenPosition;
    public TextView scaleText;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public DialogHelper scaleHelper;
    public TipView secondTipView;
    public OrientationHelper orientationHelper;
    public SpinnerPopup playbackHelper;

    public ControlBarAnimator animationHelper;

    public SplitRelativeLayout splitLayout;
    public SplitWndAdapter mainSplitAdapter;
    public SplitWndAdapter secondSplitAdapter;
    public Runnable hideBarRunnable = () -> noticeLayout.setVisibility(View.GONE);
    public ButtonCheck btnSnapshot;
    public ButtonCheck recordButton;


    /**
     * Swipe handler for paging through channels: position 0 pages back and position 1 pages
     * forward from the channel shown in the swiped window. Nothing changes when there is no page
     * in that direction.
     */
    public MultiWinLayout.OnSwipeListener channelClickListener = (playerControl, position, count) -> {
        int fromIndex = playerControl.getChannelIndex();
        int maxCount = devIds.length;
        switch (position) {
            case 0:
                // In split mode, switch the split channel instead
                if (splitMode2 && multiChannelSplit != null) {
                    switchChannel(0, multiChannelSplit.getSplitChannel()[0]);
                    return;
                }
                if (fromIndex > 0) {
                    // Existing windows are reset before channelViews is replaced, and the speed
                    // readout starts again from zero.
                    resetWindows();
                    speedText.setText("0.0KB/S");
                    // The page may hold fewer players than the layout has windows when there are
                    // fewer devices than count.
                    int displayCount = Math.min(maxCount, count);
                    multiWinLayout.setViewCount(splitMode);
                    channelViews = new ChannelPlayer[displayCount];
                    // When the current channel sits inside the first page, paging back shows
                    // devices from index 0. This keeps devIdx from going negative.
                    if (fromIndex + 1 <= count) {
                        for (int i = 0; i < displayCount; i++) {
                            channelViews[i] = createChannelHandle(devIds[i], devTypes[i], i, -1);

                            // Channel numbers are applied only when channelIds runs parallel to
                            // devIds, one entry per device. New windows start in the sleep state.
                            if (channelIds != null && channelIds.length == devIds.length) {
                                channelViews[i].setChannel(channelIds[i]);
                                channelViews[i].getWinView().setNormalBg(com.cofe.iclear.R.drawable.ic_chn_state_sleep);
                                channelViews[i].getWinView().setBottomText(FunSDK.TS("TR_Sleep"));
                            }
                            if (windowTypes != null && i < windowTypes.length) {
                                channelViews[i].setWindowType(windowTypes[i]);
                                updateChannelStatus(i, windowTypes[i]);
                            }
                        }
                    } else {
                        for (int i = 0; i < displayCount; i++) {
                            // Fills the page that ends just before the current channel. For
                            // example, with count 4 and fromIndex 6, the page shows devices 2 to
                            // 5.
                            int devIdx = fromIndex - displayCount + i;
                            channelViews[i] = createChannelHandle(devIds[devIdx], devTypes[devIdx], i, -1);

                            if (channelIds != null && channelIds.length == devIds.length) {
                                channelViews[i].setChannel(channelIds[devIdx]);
                                channelViews[i].getWinView().setNormalBg(com.cofe.iclear.R.drawable.ic_chn_state_sleep);
                                channelViews[i].getWinView().setBottomText(FunSDK.TS("TR_Sleep"));
                            }
                            if (windowTypes != null && i < windowTypes.length) {
                                channelViews[i].setWindowType(windowTypes[devIdx]);
                                updateChannelStatus(devIdx, windowTypes[devIdx]);
                            }
                        }
                    }
                    // The new players are handed over first, then the first window is selected,
                    // and the window and split states are refreshed to match.
                    multiWinLayout.setPlayers(channelViews);
                    multiWinLayout.setSelected(0);
                    refreshWinStates(-1);
                    refreshSplitSelection();
                }
                break;
            case 1:
                // In split mode, switch the split channel instead
                if (splitMode2 && multiChannelSplit != null) {
                    switchChannel(1, multiChannelSplit.getSplitChannel()[0]);
                    return;
                }
                if (fromIndex < maxCount - 1) {
                    resetWindows();
                    speedText.setText("0.0KB/S");
                    multiWinLayout.setViewCount(splitMode);
                    // The forward page holds only the channels after fromIndex, capped at count.
                    // For example, with 10 devices, fromIndex 7 and count 4, the page shows
                    // devices 8 and 9.
                    int displayCount = Math.min(maxCount - (fromIndex + 1), count);
                    channelViews = new ChannelPlayer[displayCount];
                    for (int i = 0; i < displayCount; i++) {
                        int devIdx = fromIndex + i + 1;
                        channelViews[i] = createChannelHandle(devIds[devIdx], devTypes[devIdx], i, -1);

                        if (channelIds != null && channelIds.length == devIds.length) {
                            channelViews[i].setChannel(channelIds[devIdx]);
                            channelViews[i].getWinView().setNormalBg(com.cofe.iclear.R.drawable.ic_chn_state_sleep);
                            channelViews[i].getWinView().setBottomText(FunSDK.TS("TR_Sleep"));
                        }
                        if (windowTypes != null && i < windowTypes.length) {
                            channelViews[i].setWindowType(windowTypes[devIdx]);
                            updateChannelStatus(devIdx, windowTypes[devIdx]);
                        }
                    }
                    multiWinLayout.setPlayers(channelViews);
                    multiWinLayout.setSelected(0);
                    refreshWinStates(-1);
                    refreshSplitSelection();
                }
                break;
        }

    };

    private void onDeviceClick(String devId, View view) {
        // Device taps act only when a single window is shown. A device unknown to DataCenter
        // closes the screen.
        if (splitMode > 1) {
            return;
        }
        if (DataCenter.getInstance().hasDevice(devId)) {
            openNotPreview(devId);
        } else {
            finish();
        }
    }

    private void onPtzStop(View view) {
        playbackHelper.dismiss();
    }

    /**
     * 全屏单分屏或者多分屏
     */
    private void onSplitClick(View view) {
        // Split mode goes back to a single split through changeSplit. Otherwise the screen
        // switches to a single window view. The popup is dismissed in both cases.
        if (splitMode2){
            changeSplit(1, 1, 0);
        } else {
            switchToSingleView();
        }
        playbackHelper.dismiss();
    }

    /**
     * 停止
     */
    private void onStopClick(View view) {
        // The manual alarm checkbox, button and device state are turned off before playback stops.
        alertCheckBox.setChecked(false);
        alertButton.setBtnValue(0);
        sendManualAlarm(false);
        presenter.stop();
        // Drops every pending callback and message on mainHandler, so delayed work posted there
        // does not run after stopping.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 消除报警
     */
    private void clearAlarmOnce(String devId, View view) {
        try {
            JSONObject json = new JSONObject();
            json.put("SessionId", "0x000001");

            JSONObject remote = new JSONObject();
            remote.put("Type", "IOTCtrl.IOTAlarm");
            remote.put("Action", "OnceClear");
            json.put("OPRemoteCtrl", remote);
            json.put("Name", "OPRemoteCtrl");

            // The return value of the command is not checked. The cached alarm state for devId is
            // cleared as soon as the command has been sent.
            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 4000, "OPRemoteCtrl", -1,
                    4096, json.toString().getBytes(), 8000, 100);
            alarmController.clearAlarm(devId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
