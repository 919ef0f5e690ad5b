package com.sydevia.activity.wbs.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.TipView;

import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import common.core.device.DeviceDataListener;
import app.core.listener.DeviceStateListener;
import app.preview.splitwnd.PageDotAdapter;
import app.preview.callback.PreviewView;
import common.core.feature.stream.contract.StreamCallback;
import app.core.feature.dialog.helper.DialogHelper;
import common.core.listener.MonitorDataListener;
import app.core.monitor.MonitorEventListener;
import common.core.listener.MonitorStateListener;
import app.main.listener.MonitorViewListener;
import app.core.listener.PlaybackActionListener;
import app.core.listener.PlaybackStateListener;
import app.core.listener.PlaybackTouchListener;
import app.main.player.PlayerControl;
import app.main.player.channel.ChannelPlayer;
import common.core.timer.base.CountdownTimer;
import common.core.util.MonitorHelper;
import app.core.monitor.OrientationHelper;
import app.config.ability.AbilityChecker;
import app.core.monitor.ability.ChnCountLoader;
import app.permission.BaseActivity2;
import app.base.util.SharedPrefs;
import app.ui.dialog.loading.LoadingDialogHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * Live-monitor screen that pages device channels through a MultiWinLayout. Most callbacks route
 * back here, so many listener setters below simply pass this.
 */
public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, PlaybackActionListener, PlaybackTouchListener, MonitorViewListener, MonitorEventListener, CompoundButton.OnCheckedChangeListener, DeviceStateListener, DeviceDataListener, MonitorStateListener, PlaybackStateListener, MonitorDataListener, PreviewView, View.OnLongClickListener, CountdownTimer.Callback, AbilityChecker.AbilityCheckListener, ChnCountLoader.CloudServiceCheckListener, MonitorHelper.Callback, StreamCallback, PlayerControl.PlayerListener, SplitRelativeLayout.OnSplitListener {

    public TipView tipView;

    public RecyclerView channelList;

    public ChannelPlayer[] channelViews;

    public WbsMonitorBottomFragment bottomFragment;

    public String pendingDevId = "";

    public ImageView backIcon;

    public XTitleBar titleBar;

    public TextView scaleText;

    public TextView titleText;

    public PageDotAdapter channelSelectAdapter;

    public DoorLockFragment doorLockFragment;

    public NumberPickDialog numberPickDialog;

    public RingProgressView progressRing;

    public RingProgressView loadingRing;

    public TipView secondTipView;

    public XTitleBar secondTitleBar;

    public LinearLayout noticeLayout;

    public ButtonCheck btnFullView;

    public int currentPage3 = 0;

    public OrientationHelper orientationHelper;

    public XMScaleSeekBar horizontalZoomBar;

    public XMScaleVerticalSeekBar verticalScaleSeekBar;

    public boolean isFullScreen2 = false;

    public ButtonCheck btnSpeed;

    public ImageView ivCaptureAction;

    public ImageView ivRecordAction;

    public ButtonCheck btnStream;

    public ButtonCheck btnLeft;

    public ButtonCheck btnZoom;

    public ButtonCheck audioCheck2;

    public ButtonCheck btnMute;

    public ButtonCheck btnVideoType;

    public ButtonCheck btnVoice;

    public ButtonCheck btnTipAnchor;

    public ButtonCheck btnRecord;

    public CheckBox audioCheck;

    public CheckBox alertCheckBox;

    public DialogHelper scaleHelper;

    public boolean[] channelChecked;

    public Handler delayHandler = new Handler();

    public int lastSelectedIndex = -1;

    /**
     * When true, one channel is shown at a time, whatever splitMode says.
     */
    public boolean splitMode2;

    public FrameLayout containerLayout;

    public Button actionButton;

    public ButtonCheck btnGsensor;

    public ImageView backBtn;

    public ButtonCheck lightButton;

    public ButtonCheck btnQuality;

    public ButtonCheck alertButton;

    public boolean isFullScreen;

    public ButtonCheck alarmButton;

    public ButtonCheck audioButton;

    public ButtonCheck btnPlay;

    public ImageView ivDisplay;

    public MultiWinLayout multiWinLayout;

    public boolean dialogShowing;

    public boolean stateFlag;

    /**
     * Optional. When null, each window is created with a handle of -1.
     */
    public int[] reviewHandles;

    /**
     * Parallel to devTypes, and to channelIds, reviewHandles and windowTypes when those are set.
     * The same absolute index addresses all of them.
     */
    public String[] devIds;

    public int[] channelIds;

    public int[] devTypes;

    /**
     * May be shorter than devIds, so entries past its end are skipped.
     */
    public int[] windowTypes;

    /**
     * Windows per page in multi-window mode. It also serves as the page size when paging through
     * devIds.
     */
    public int splitMode = 4;


    public final void initListeners() {
        noticeLayout.setOnClickListener(this);

        btnGsensor.setOnButtonClick(this);
        // The full-view button may have no inner layout, so the touch listener is attached only
        // when it exists.
        if (btnFullView.getLayout() != null) {
            btnFullView.getLayout().setOnTouchListener(talkTouchListener);
        }
        btnSpeed.setOnButtonClick(this);
        lightButton.setOnButtonClick(this);
        audioButton.setOnButtonClick(this);
        ivDisplay.setOnClickListener(this);
        progressRing.setOnClickListener(this);

        btnMute.setOnButtonClick(this);
        btnRecord.setOnButtonClick(this);
        btnTipAnchor.setOnButtonClick(this);
        loadingRing.setOnClickListener(this);

        btnStream.setOnButtonClick(this);
        btnLeft.setOnButtonClick(this);
        btnZoom.setOnButtonClick(this);
        audioCheck2.setOnButtonClick(this);
        alarmButton.setOnButtonClick(this);
        btnVideoType.setOnButtonClick(this);
        btnVoice.setOnButtonClick(this);
        btnPlay.setOnButtonClick(this);
        btnQuality.setOnButtonClick(this);
        alertButton.setOnButtonClick(this);
        ivRecordAction.setOnClickListener(this);
        ivRecordAction.setOnLongClickListener(this);
        numberPickDialog.setOnNumberPickListener(this);

        actionButton.setOnClickListener(this);
        containerLayout.setOnClickListener(this);

        tipView.setOnClickListener(this);

        secondTipView.setOnClickListener(this);
        audioCheck.setOnCheckedChangeListener(this);
        alertCheckBox.setOnCheckedChangeListener(this);

        findViewById(com.cofe.iclear.R.id.ptz_zoom_in).setOnTouchListener(this);
        findViewById(com.cofe.iclear.R.id.ptz_zoom_in_full).setOnTouchListener(this);
        findViewById(com.cofe.iclear.R.id.ptz_zoom_out).setOnTouchListener(this);
        findViewById(com.cofe.iclear.R.id.ptz_zoom_out_full).setOnTouchListener(this);
        findViewById(com.cofe.iclear.R.id.ptz_focus_far).setOnTouchListener(this);
        findViewById(com.cofe.iclear.R.id.ptz_focus_far_full).setOnTouchListener(this);
        findViewById(com.cofe.iclear.R.id.ptz_focus_near).setOnTouchListener(this);
        findViewById(com.cofe.iclear.R.id.ptz_focus_near_full).setOnTouchListener(this);

        // Keep the tips' arrows pointing at their buttons after each layout pass
        audioButton.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int[] location = new int[2];
                        WbsMonitorActivity.getBtnRecord(WbsMonitorActivity.this).getLocationInWindow(location);
                        int width = WbsMonitorActivity.getBtnRecord(WbsMonitorActivity.this).getWidth();
                        WbsMonitorActivity.getTipFirst(WbsMonitorActivity.this)
                                .setTriangleTopPositionInWindow(location[0] + width / 2, location[1]);
                    }
                });
        btnTipAnchor.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Only a visible talk button is measured, so the second tip never points
                        // at a hidden view.
                        if (WbsMonitorActivity.getBtnTalk(WbsMonitorActivity.this).getVisibility() == View.VISIBLE) {
                            int[] location = new int[2];
                            WbsMonitorActivity.getBtnTalk(WbsMonitorActivity.this).getLocationInWindow(location);
                            int width = WbsMonitorActivity.getBtnTalk(WbsMonitorActivity.this).getWidth();
                            WbsMonitorActivity.getTipSecond(WbsMonitorActivity.this)
                                    .setTriangleTopPositionInWindow(location[0] + width / 2, location[1]);
                        }
                    }
                });
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Coming from the device search flow, go back to the main page
                String pid = WbsMonitorActivity.getCurrentDevId(WbsMonitorActivity.this);
                // Checks whether the search-activity class name contains the id. If it does, the
                // main page opens on tab 1 first. finish() runs in both cases.
                if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), pid)) {
                    DataCenter.getInstance().setMainTabIndex(1);
                    startActivity(new Intent(WbsMonitorActivity.this, MainActivity.class));
                }

                finish();
            }
        });
        titleBar.setRightIvClick(
                new XTitleBar.OnRightIvClickListener() {
                    @Override
                    public void onRightIvClick() {
                        new EventTracker(EventType.CLICK_MONITOR_SETTING)
                                .addParam("screen_orientation", false)
                                .report();

                        // A window index is mapped through getDevIndex() to its absolute position
                        // in the device arrays. The device and channel must be stored in
                        // DataCenter before the settings page opens, because the page is only
                        // opened when that stored device id is non-empty.
                        DataCenter.getInstance().setSelectedDevId(WbsMonitorActivity.getChannelNames(WbsMonitorActivity.this)[WbsMonitorActivity.getChannelViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getDevIndex()]);
                        DataCenter.getInstance().setSelectedChannelId(WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this)[(WbsMonitorActivity.getChannelViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getDevIndex())]);

                        if (!com.lib.sdk.bean.StringUtils.isStringNULL(DataCenter.getInstance().getSelectedDevId())) {
                            WbsMonitorActivity.openPageOne(WbsMonitorActivity.this,
                                    WbsDevSettingActivity.class);
                        }
                    }
                });
        titleBar.setSecondRightTvClick(
                new XTitleBar.OnSecondRightTvClickListener() {
                    @Override
                    public void onSecondRightTvClick() {
                        // Same selection hand-off as the settings icon, here used before opening
                        // the scene page.
                        DataCenter.getInstance().setSelectedDevId(WbsMonitorActivity.getChannelNames(WbsMonitorActivity.this)[WbsMonitorActivity.getChannelViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getDevIndex()]);
                        DataCenter.getInstance().setSelectedChannelId(WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this)[(WbsMonitorActivity.getChannelViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getDevIndex())]);
                        if (!com.lib.sdk.bean.StringUtils.isStringNULL(DataCenter.getInstance().getSelectedDevId())) {
                            WbsMonitorActivity.openPageTwo(WbsMonitorActivity.this,
                                    IOTSceneSetActivity.class);
                        }
                    }
                });


        secondTitleBar.setLeftClick(
                new XTitleBar.OnLeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        // In portrait this back action does nothing.
                        if (getResources().getConfiguration().orientation
                                == Configuration.ORIENTATION_LANDSCAPE) {
                            WbsMonitorActivity.getDeviceManager(WbsMonitorActivity.this).toPortrait(WbsMonitorActivity.this, true);
                        }
                    }
                });

        backIcon = findViewById(com.cofe.iclear.R.id.iv_monitor_title_bar_set);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EventTracker(EventType.CLICK_MONITOR_SETTING)
                        .addParam("screen_orientation", true)
                        .report();

                // Before opening settings in full screen, the stream state is refreshed and the
                // selection is stored. The page opens only for an online channel.
                WbsMonitorActivity.refreshStreamState(WbsMonitorActivity.this);
                DataCenter.getInstance().setSelectedDevId(WbsMonitorActivity.getChannelNames(WbsMonitorActivity.this)[WbsMonitorActivity.getChannelViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getDevIndex()]);
                DataCenter.getInstance().setSelectedChannelId(WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this)[(WbsMonitorActivity.getChannelViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getDevIndex())]);

                if (WbsMonitorActivity.getChannelViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].isOnline()) {
                    WbsMonitorActivity.openPageThree(WbsMonitorActivity.this, WbsDevSettingActivity.class);
                }
            }
        });
        scaleText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WbsMonitorActivity.refreshStreamState(WbsMonitorActivity.this);
                        // Toggles the stored display mode between 0 and 1. Any non-zero stored
                        // value switches back to 0. The title names the newly chosen mode.
                        int mode =
                                SharedPrefs.getInstance(WbsMonitorActivity.this)
                                        .getInt("full_screen_display_mode", 0);
                        if (mode == 0) {
                            mode = 1;
                            WbsMonitorActivity.getTitleText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Full_Screen_Display"));
                        } else {
                            mode = 0;
                            WbsMonitorActivity.getTitleText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Adaptation_Display"));
                        }
                        SharedPrefs.getInstance(WbsMonitorActivity.this)
                                .putInt("full_screen_display_mode", mode);
                        WbsMonitorActivity.refreshLoadingState(WbsMonitorActivity.this);
                    }
                });
        // The dots adapter reads channelChecked, so that array must be filled before this line.
        channelSelectAdapter = new PageDotAdapter(channelChecked);
        channelList.setAdapter(channelSelectAdapter);
        progressRing.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdateView() {
                // Keeps the selected window's player in step with the cut count shown on the ring.
                WbsMonitorActivity.getChannelViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()]
                        .setCutTimes(WbsMonitorActivity.getProgressRing(WbsMonitorActivity.this).getCutTimes());
            }
        });

    }


    /**
     * Builds the players for the page that contains startIndex and selects that channel. Negative
     * indices are clamped to 0.
     */
    public final void setupWindows(int startIndex) {
        if (startIndex < 0) {
            startIndex = 0;
        }

        int viewCount = splitMode;
        // Rounds down to the first index of the page. With splitMode 4, startIndex 6 gives
        // startPos 4.
        int startPos = (startIndex / viewCount) * viewCount;
        int showCnt = viewCount;
        // The last page may be partial. With 5 devices and startPos 4, only 1 window is shown.
        if (devIds.length - startPos < viewCount) {
            showCnt = devIds.length - startPos;
        }

        int groupIndex = startPos;
        if (splitMode2) {
            // Single-window mode shows only the requested channel
            multiWinLayout.setViewCount(1);
            multiWinLayout.setIsSupportSingleWndFling(true);
            showCnt = 1;
            // In single-window mode the page start is ignored and the window shows startIndex
            // itself.
            groupIndex = startIndex;
        } else {
            multiWinLayout.setViewCount(splitMode);
            multiWinLayout.setIsSupportSingleWndFling(false);
        }
        channelViews = new ChannelPlayer[showCnt];

        for (int i = 0; i < showCnt; i++) {
            if (i >= devIds.length) {
                break;
            }

            if (reviewHandles != null) {
                channelViews[i] = createChannelHandle(devIds[groupIndex + i], devTypes[groupIndex + i], groupIndex + i, reviewHandles[groupIndex + i]);
            } else {
                channelViews[i] = createChannelHandle(devIds[groupIndex + i], devTypes[groupIndex + i], groupIndex + i, -1);
            }

            // Channel ids are applied only when they line up one-to-one with devIds. Those windows
            // start in the sleep state.
            if (channelIds != null && channelIds.length == devIds.length) {
                channelViews[i].setChannelId(channelIds[groupIndex + i]);
                channelViews[i].getStateView().setNormalBg(com.cofe.iclear.R.drawable.ic_chn_state_sleep);
                channelViews[i].getStateView().setBottomText(FunSDK.TS("TR_Sleep"));
            }

            // A window type is applied only where windowTypes reaches this index. The channel
            // status is then updated to match.
            if (windowTypes != null && groupIndex + i < windowTypes.length) {
                channelViews[i].setWindowType(windowTypes[groupIndex + i]);
                updateChannelStatus(groupIndex + i, windowTypes[groupIndex + i]);
            }
        }

        multiWinLayout.setChannelPlayers(channelViews);
        multiWinLayout.setOnMultiWndListener(this);
        multiWinLayout.setOnLoadNextGroupListener(channelClickListener);
        // Selects the window within the page. With splitMode 4, startIndex 6 selects window 2.
        multiWinLayout.setSelected(startIndex % splitMode);
        // DataCenter's selection follows the selected window's absolute device index.
        DataCenter.getInstance().setSelectedDevId(devIds[channelViews[multiWinLayout.getSelectedId()].getDevIndex()]);
        DataCenter.getInstance().setSelectedChannelId(channelIds[channelViews[multiWinLayout.getSelectedId()].getDevIndex()]);

        updateViewVisibility();
        // Single-window mode still sets up and labels the split controls for 4 windows, so
        // switching back shows a 4-way choice.
        if (splitMode2) {
            initSplitWindows(4);
            updateSplitButtons(4);
        } else {
            refreshSplitSelection();
            updateSplitButtons(splitMode);
        }

        // Runs last, after channelViews and the selection are final.
        initFishEyeView();
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean checkState) {
        // Runs for every button, before the switch.
        unregisterDeviceCallbacks();

        switch (buttonCheck.getId()) {
            case com.cofe.iclear.R.id.bc_monitor_split:
            case com.cofe.iclear.R.id.bc_monitor_split_src: {
                refreshPopupLayout();
                if (!isLive()) {
                    horizontalZoomBar.setVisibility(View.GONE);
                    verticalScaleSeekBar.setVisibility(View.GONE);
                }
                break;
            }
            case com.cofe.iclear.R.id.monitor_voice_scr:
            case com.cofe.iclear.R.id.monitor_voice: {
                // The event reports the inverse of the incoming checkState.
                new EventTracker(EventType.CLICK_MONITOR_VOICE)
                        .addParam("screen_orientation", buttonCheck.getId() == com.cofe.iclear.R.id.monitor_voice_scr)
                        .addParam("checkState", !checkState)
                        .report();
                return toggleOperation();
            }
            case com.cofe.iclear.R.id.monitor_type_scr:
            case com.cofe.iclear.R.id.monitor_type: {
                new EventTracker(EventType.CLICK_MONITOR_VIDEO_TYPE)
                        .addParam("screen_orientation", buttonCheck.getId() == com.cofe.iclear.R.id.monitor_type_scr)
                        .addParam("checkState", !checkState)
                        .report();

                // A positive stream ability uses the dialog helper's stream switch. Otherwise the
                // local stream config is applied.
                if (scaleHelper.getStreamAbility() > 0) {
                    // In multi-window mode, a channel whose stream type is 1 is refused with a
                    // toast and the button is left unchanged.
                    if ((!multiWinLayout.isSingleWnd() && channelViews[multiWinLayout
                            .getSelectedId()].getStreamType() == 1)) {
                        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT)
                                .show();
                        return false;
                    }
                    PlayerControl control = channelViews[multiWinLayout.getSelectedId()];
                    // Lens support is cached per device and channel. For example, device "abc" on
                    // index 0 uses key "SupportScaleTwoLensabc0".
                    boolean isTwolen =
                            SharedPrefs.getInstance(this)
                                    .getBoolean(
                                            "SupportScaleTwoLens"
                                                    + control.getDevId()
                                                    + control.getDevIndex(),
                                            false);
                    boolean isThreelen =
                            SharedPrefs.getInstance(this)
                                    .getBoolean(
                                            "SupportScaleThreeLens"
                                                    + control.getDevId()
                                                    + control.getDevIndex(),
                                            false);
                    // Stream type 0 switches to 1, and any other type switches to 0. Two- and
                    // three-lens devices also pass the current zoom-bar progress.
                    if (control.getStreamType() == 0) {
                        if (isTwolen || isThreelen) {
                            scaleHelper.switchLensStream(
                                    control.getDevId(),
                                    1,
                                    horizontalZoomBar.getProgress(),
                                    control.getDevIndex(),
                                    1);
                        } else {
                            scaleHelper.switchStream(
                                    devIds[multiWinLayout.getSelectedId()],
                                    -1,
                                    1,
                                    control.getDevIndex());
                        }
                    } else {
                        if (isTwolen || isThreelen) {
                            scaleHelper.switchLensStream(
                                    control.getDevId(),
                                    0,
                                    horizontalZoomBar.getProgress(),
                                    control.getDevIndex(),
                                    1);
                        } else {
                            scaleHelper.switchStream(
                                    devIds[multiWinLayout.getSelectedId()],
                                    -1,
                                    0,
                                    control.getDevIndex());
                        }
                    }
                    // The flag is set before the loading dialog is shown, so callbacks that arrive
                    // during the switch see it.
                    dialogShowing = true;
                    getLoadingDialog().show();
                    return true;
                } else {
                    // In single-window mode isFullScreen is set before the stream config is
                    // applied.
                    if (splitMode2) {
                        isFullScreen = true;
                    }
                    return applyStreamConfig();
                }
            }
            case com.cofe.iclear.R.id.monitor_gsensor_scr:
                // With no device id for the selected window there is nothing to toggle, so false
                // is returned.
                if (com.lib.sdk.bean.StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
                    return false;
                }
                if (channelViews[multiWinLayout.getSelectedId()].isGSensorEnabled()) {
                    channelViews[multiWinLayout.getSelectedId()].disableGSensor();
                } else {
                    channelViews[multiWinLayout.getSelectedId()].enableGSensor();
                }
                return true;
            case com.cofe.iclear.R.id.monitor_scr:
            case com.cofe.iclear.R.id.bc_monitor_full_src:
            case com.cofe.iclear.R.id.bc_monitor_full: {
                new EventTracker(EventType.CLICK_MONITOR_SCREEN_ORIENTATION)
                        .addParam("mIsFullScreen", isFullScreen2)
                        .report();

                // Flips the orientation based on isFullScreen2. false is returned, so the button's
                // own state is left alone.
                if (isFullScreen2) {
                    orientationHelper.toPortrait(this, true);
                } else {
                    orientationHelper.toLandscape(this, true);
                }
                return false;
            }
            case com.cofe.iclear.R.id.monitor_capture_scr:
            case com.cofe.iclear.R.id.monitor_capture: {
                new EventTracker(EventType.CLICK_MONITOR_CAPTURE)
                        .addParam("screen_orientation", buttonCheck.getId() == com.cofe.iclear.R.id.monitor_capture_scr)
                        .addParam("checkState", !checkState)
                        .report();

                showLoading();
                break;
            }
            case com.cofe.iclear.R.id.monitor_manual_scr: {
                new EventTracker(EventType.CLICK_MONITOR_STOP_ALARM)
                        .addParam("check_state", !checkState)
                        .addParam("screen_orientation", true)
                        .report();

                startAlarmCountdown();
                break;
            }
            case com.cofe.iclear.R.id.monitor_intercom:
                new EventTracker(EventType.CLICK_MONITOR_INTERCOM)
                        .addParam("checkState", !checkState)
                        .report();

                // Resets the talk button value, then shows the intercom panel when the new state
                // is checked and hides it otherwise.
                audioCheck2.setBtnValue(0);
                bottomFragment.showIntercom(!checkState);
                return true;
            case com.cofe.iclear.R.id.monitor_ptz:
                new EventTracker(EventType.CLICK_MONITOR_PTZ)
                        .addParam("check_state", !checkState)
                        .report();

                // Resets the left button value, then shows or hides the PTZ panel the same way.
                btnLeft.setBtnValue(0);
                bottomFragment.showPtz(!checkState);
                return true;
        }


        return false;
    }

    @Override
    public void onFishEyeReset() {
        // A reset is reported as fish-eye parameters with both values null.
        onFishEyeParams(null, null);
    }

    @Override
    public void onShowLoading() {
        LoadingDialogHelper.getInstance(this).show();
    }

}
