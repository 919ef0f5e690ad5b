/*
 * Drives cloud-recording playback for one device channel: it searches the selected day's
 * recordings, shows them on a time axis and in a file list, and relays playback, capture,
 * clipping, speed and orientation controls to a CloudPlaybackPlayer. onCreateContent must run
 * findViews, then readIntentExtras (which needs the fragments and title bars), then initPlayer
 * (which needs deviceId and channelId), then initFishEyeView (which needs the player), before the
 * first search starts. The player reports back through the listener methods here: onSearchResult
 * fills both fragments, and onPlayStateChanged, onPlayStarted and onPlayCompleted keep the buttons
 * in step. The shared calendar holds the day being searched, and the flags isSearchForced and
 * pendingInitialSearch are read back through shouldForceSearch and consumeInitialSearch. Rotation
 * goes through onConfigurationChanged, and both orientation switches end in updateDisplayMode,
 * which sizes the video from the display mode stored in SharedPrefs.
 */
package com.sydevia.activity.playback;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xm.device.idr.entity.IDRStateResult;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.coin.CoinTaskDialog;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;
import com.sydevia.data.h5.TaskEnum;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import app.permission.BaseActivity2;
import app.permission.MessageDispatcher;
import app.base.util.SharedPrefs;
import app.common.utils.TimeUtils;
import app.base.util.TimeUtils2;
import app.alarm.record.util.helper.AlarmRecordUtil;
import app.device.wake.core.helper.DeviceWakeHelper;
import app.event.model.PlayerEvent;
import app.ui.dialog.loading.LoadingDialogHelper;
import app.base.media.play.VideoPlayer;
import app.core.dialog.DialogUtils;
import core.xworld.dialog.TimeSelectDialog;
import core.xworld.function.calendar.RecordCalendarLoader;
import app.media.fisheye.play.listener.OnFishEyeFrameListener;
import core.xworld.listener.OnPlayCompleteListener;
import core.xworld.listener.OnPlayStartListener;
import app.main.listener.OnPlayStateListener;
import core.xworld.listener.OnRequestErrorListener;
import core.xworld.listener.OnSnapshotListener;
import core.xworld.listener.OnSpeedChangeListener;
import app.core.monitor.ControlBarAnimator;
import app.core.monitor.OrientationHelper;
import app.core.monitor.ability.ChnCountLoader;
import app.main.net.api.CloudInfoApi;
import app.main.net.api.ServiceFactory;
import core.xworld.player.cloud.CloudMediaSearcher;
import app.base.player.cloud.CloudPlaybackPlayer;
import app.popup.PlayBackDatePicker;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import core.xworld.utils.DeviceTypeUtils;
import core.xworld.utils.FishEyeCache;
import core.app.utils.ImageLoader;
import core.xworld.utils.ShareHelper;
import app.base.utils.ToastHelper;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 录像回放.
 */
public class CloudPlayBackActivity extends BaseActivity2 implements CloudMediaSearcher.OnSearchListener,
        OnPlayStateListener, OnSnapshotListener, ButtonCheck.OnButtonClickListener,
        CompoundButton.OnCheckedChangeListener, OnSpeedChangeListener, VideoWndCtrl.OnVideoWndListener,
        TimeSelectDialog.OnTimeSelectListener, PlayBackDatePicker.PlayBackListener, OnPlayCompleteListener, SquareProgressBar.OnProgressListener,
        OnPlayStartListener, OnRequestErrorListener, ControlBarAnimator.OnVisibilityListener {
    /**
     * titleBar is the portrait title bar and titleBarScr the landscape one; the orientation
     * switches show one and hide the other, and only the landscape bar is animated by
     * panelAnimator.
     */
    public XTitleBar titleBar, titleBarScr;
    /**
     * Shows and hides a changing set of control views together; startSearch and the orientation
     * switches add and remove views, so what a tap toggles depends on the current orientation.
     */
    public ControlBarAnimator panelAnimator;

    /**
     * Created in initPlayer and used by almost every handler, so no listener that reaches it may
     * fire before onCreateContent has called initPlayer.
     */
    public CloudPlaybackPlayer player;
    public PlayBackByFileFragment fileFragment;
    public PlayBackByTimeFragment timeFragment;
    public RelativeLayout wndViews;
    public FragmentManager fragmentManager;

    /**
     * Each control comes as a pair, a plain portrait button and a "Scr" landscape button; handlers
     * set both values so the two orientations never disagree, e.g. voice and stop.
     */
    public ButtonCheck stopButton, takePhotoButton, stopScrButton,
            takePhotoScrButton, voiceScrButton, voiceButton, scaleButton, fullScaleButton, fullScaleScrButton,
            fullScreenButton, fullScreenScrButton, downloadScrButton;
    /**
     * Ring views that both start and stop together during clip recording; their cut-time count is
     * the clip length checked by onMontageClick and fed to the player by the portrait ring's
     * update listener.
     */
    public RingProgressView montageProgress, montageScrProgress;
    public LinearLayout controlsScrLayout;

    public TextView scaleText;
    public ImageView dateIcon, intervalIcon;
    public SwitchFishEyeView fishEyeView;

    public FrameLayout wndLayout;
    /**
     * Layout params of the video window, changed in place; the orientation switches and
     * updateDisplayMode set width and height on this object without calling setLayoutParams again.
     */
    public ViewGroup.LayoutParams wndParams;
    public WindowManager.LayoutParams params;
    public boolean isFullScreen = false;    // 是否全屏标识
    public SeekBar progressSeekBar;//进度
    /**
     * Last progress value seen by onProgressChanged, including programmatic changes;
     * onStopTrackingTouch turns it into the seek position.
     */
    public int seekProgress;//进度
    public OrientationHelper orientationHelper;
    public TextView speedText;

    public LinearLayout noticeLayout;// 显示抓图/录像通知
    public TextView noticeText;// 抓图通知文字
    public ImageView noticeImage; // 抓图图片
    /**
     * Picks what a tap on the notice opens: 1 opens filePath as an image, 2 as a video, anything
     * else does nothing.
     */
    public int noticeType = 0; // 0 无, 1 抓图, 2 录像

    /**
     * Time-axis scale toggle; true selects scale 10 and the minutes icon, false selects scale 60
     * and the hours icon.
     */
    public boolean isFastForward;
    public ImageView recordTypeIcon;
    public CheckBox alarmRecordCheck, regularRecordCheck, smartPlayCheck;
    /**
     * Created on the UI thread with the activity, so posted work (notice hiding, delayed restart)
     * runs there; onDestroy removes everything still queued.
     */
    public Handler handler = new Handler();
    /**
     * Reported through shouldForceSearch; set by pull-to-refresh, date selection and the calendar
     * fallback, and cleared only when the intent carries a "sec" extra.
     */
    public boolean isSearchForced = false;

    /**
     * When true, onSearchResult seeks to the intent's time of day after each successful search;
     * onDateSelected clears it so a newly picked day starts without that seek.
     */
    public boolean hasTimeExtra = false; //是否有时间参数
    public boolean isWideLens; // 是否是鱼眼宽屏
    public RelativeLayout bottomLayout;
    /**
     * Mirrors the last value passed to setBottomRaised; updateDisplayMode reads it to keep the
     * time axis visible while the bottom panel is raised.
     */
    public boolean bottomRaised;
    /**
     * Start of the one-minute window used by onPlayCompleted; -1 means no completion is being
     * tracked.
     */
    public long restartTimestamp = -1;

    /**
     * Lets only the first empty search result fall back to loadCalendar; onSearchResult and
     * onRequestError clear it so later empty results show the "not found" state instead.
     */
    public boolean isFirstLoad = true;
    /**
     * Holds the day (and, from the intent, the time) being viewed; every search and seekTo builds
     * its date from it.
     */
    public Calendar calendar; // 用于存储当前日期的变量
    public String deviceId;
    public int channelId;
    public String filePath;

    public int year;
    public int month;
    /**
     * Cached by startSearch and searchRecordTypes from calendar; month keeps Calendar's zero-based
     * numbering.
     */
    public int day;

    /**
     * Seconds value that onResume seeks to when the player is not in state 1; set by
     * onTimeSelected and zeroed in onDestroy.
     */
    public int resumePosition = 0;
    /**
     * Portrait window height is screenWidth / aspectRatio, e.g. 1080 / (4/3) = 810 px;
     * updateDisplayMode replaces it with the video's own ratio for a wide fisheye lens.
     */
    public float aspectRatio = 4F / 3F;// 设备默认宽高比
    /**
     * Set by onDateSelected so that dismissing the date picker does not resume the old playback;
     * showCalendar clears it each time the picker opens.
     */
    public boolean needsRefresh = false;

    public boolean isCoinTask;
    public boolean isUserIdEnabled;
    /**
     * isCoinTask comes from the intent and isRecordFinished is set when the cloud service check
     * reports expiry; onDestoy needs both, plus an IDR device, before it puts the device back to
     * sleep.
     */
    public boolean isRecordFinished;

    /**
     * 设置录像回放底部菜单
     */
    public void setBottomMenuVisible(boolean bShow) {
        setViewVisibility(R.id.playback_bottom_menu, bShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Raised, the panel is pinned to the parent bottom at half the screen height and the time axis
     * is shown, e.g. 2340 px screen gives 1170 px; lowered, it fills the space below R.id.li and
     * the time axis is hidden. updateDisplayMode hands this method to the file fragment as its
     * raise listener for wide fisheye lenses.
     */
    private void setBottomRaised(boolean raised) {
        bottomRaised = raised;
        if (raised) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.BELOW);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.height = TimeUtils2.getScreenHeight(this) / 2;
            bottomLayout.setLayoutParams(layoutParams);
            bottomLayout.setBackground(this.getResources().getDrawable(R.drawable.corner_top_bg));
            findViewById(R.id.record_by_time_fragment).setVisibility(View.VISIBLE);
        } else {
            // Builds fresh params instead of editing the current ones, so the half-screen height
            // and bottom alignment set by the raised branch do not carry over.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.li);
            bottomLayout.setLayoutParams(layoutParams);
            bottomLayout.setBackground(this.getResources().getDrawable(R.drawable.corner_top_bg));
            findViewById(R.id.record_by_time_fragment).setVisibility(View.GONE);
        }
    }

    /**
     * 显示抓图/录像通知
     */
    public final void showNotice(boolean isMp4, String filePath, String toastTip) {
        if (filePath != null) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            // The play icon marks the thumbnail as a video clip rather than a still image.
            setViewVisibility(R.id.iv_show_play_btn, isMp4 ? View.VISIBLE : View.GONE);
            ImageLoader.loadImage(this, noticeImage, filePath);
            UploadManager.Companion.uploadMedia(this, isMp4, new File(filePath));
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        // The label comes from CloudMemberData.isSynced for this path, which is also called when
        // the path is null.
        noticeText.setText(FunSDK.TS(CloudMemberData.isSynced(filePath) ? "TR_CLOUD_Is_Synchronized_Cloud" : "TR_CLOUD_Not_Synchronized_Cloud"));
        noticeLayout.setVisibility(View.VISIBLE);
        // Removing the pending hide first restarts the 5-second window, so a second notice shown
        // shortly after the first is not cut short by the first one's timer.
        handler.removeCallbacks(hideNoticeRunnable);
        handler.postDelayed(hideNoticeRunnable, 5000);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remoteplayback);
        // calendar must exist before readIntentExtras writes the intent date into it and before
        // initPlayer wraps it in CloudMediaFilesBean.
        calendar = Calendar.getInstance();
        findViews();
        readIntentExtras();
        initPlayer();
        initFishEyeView();
        bindListeners();
        new EventTracker(EventType.INTO_PAGE_CLOUD_PLAY_BACK).report();
        // The cloud service check runs only when user-id mode is off and the device supports it;
        // otherwise the search starts at once. In the checked path a search starts only when the
        // service is reported expired.
        if (!isUserIdEnabled && DataCenter.getInstance().isSupportCloudCheck(this, deviceId)) {
            ChnCountLoader chnCountLoader = new ChnCountLoader(new ChnCountLoader.CloudServiceCheckListener() {
                @Override
                public Context getContext() {
                    return CloudPlayBackActivity.this;
                }

                @Override
                public void onServiceChecked(String deviceId, boolean isExpired, int usedCnt) {
                    if (isExpired) {
                        // Remembered for onDestroy, which uses it to decide whether to send the
                        // device back to sleep.
                        isRecordFinished = true;
                        startSearch(0);
                    }
                }

                @Override
                public void onLoadingChanged(boolean showDialog) {
                    if (showDialog) {
                        LoadingDialogHelper.getInstance(getContext()).show();
                    } else {
                        LoadingDialogHelper.getInstance(getContext()).dismiss();
                    }
                }
            });
            // The loader drives the shared loading dialog through onLoadingChanged while the check
            // is in progress.
            chnCountLoader.setShowLoading(true);
            chnCountLoader.check(deviceId, true);
        } else {
            startSearch(0);
        }
        // Kept so onResume and onStop can change the screen brightness on the same window
        // attributes object.
        params = getWindow().getAttributes();
    }

    /**
     * Sizes the video for the current orientation and stored display mode (0 fit, 1 fill). A wide
     * fisheye lens is detected when the cached fisheye frame for this device and channel key is an
     * SDK_FishEyeFrameSW with lens type 9, the video ratio is below 1 and the video type is 24;
     * such video hides the scale buttons and takes its own ratio.
     */
    public final void updateDisplayMode() {
        // 判断是否需要显示全屏模式还是适应模式
        int displayMode = SharedPrefs.getInstance(this).getInt("full_screen_display_mode", 0);
        final float tempR = player.getVideoRatio(); // 正常显示宽高比
        final int vw = player.getVideoType(); // 获取正常比例还是宽屏模式
        SDK_FishEyeFrame fishEye = FishEyeCache.getInstance().get(player.getDevId() + player.getChnKey());
        final boolean isFish = fishEye instanceof SDK_FishEyeFrameSW && ((SDK_FishEyeFrameSW) fishEye).st_1_lensType == 9;
        isWideLens = isFish && tempR < 1 && vw == 24;
        if (isWideLens) {
            fullScaleButton.setVisibility(View.GONE);
            fullScaleScrButton.setVisibility(View.GONE);
            aspectRatio = tempR;
        }

        if (isFullScreen) { // 横屏
            if (displayMode == 0 || isWideLens) { // 适应模式/宽屏模式
                // In landscape, fit mode and wide-lens video both get the full screen size; fill
                // mode lets setRatioSize fit the video ratio into the screen.
                player.setVideoSize(TimeUtils2.getScreenWidth(this), TimeUtils2.getScreenHeight(this));
            } else {
                player.setRatioSize(player.getVideoRatio(), 1, TimeUtils2.getScreenWidth(this), TimeUtils2.getScreenHeight(this));
            }
        } else { // 竖屏
            if (isWideLens) {
                // Portrait wide-lens height is width divided by the video ratio, so a ratio below
                // 1 makes the window taller than wide, e.g. 1080 / 0.5 = 2160 px.
                wndParams.height = (int) (screenWidth / tempR);
                wndParams.width = screenWidth;
                wndHeight = wndParams.height;
                player.setVideoSize(screenWidth, wndHeight);
            } else if (displayMode == 0) { // 适应模式
                // Fit mode uses the window height from aspectRatio, e.g. 1080 / (4/3) = 810 px.
                player.setVideoSize(screenWidth, (int) (screenWidth / aspectRatio));
            } else {
                player.setRatioSize(player.getVideoRatio(), 1, screenWidth, (int) (screenWidth / aspectRatio));
            }
        }
        if (isWideLens) {
            // Wide-lens video keeps type 24 and any show mode other than 1 or 2 is forced to 1;
            // onGestureDoubleTap later switches among modes 0, 1 and 2.
            player.setVideoType(24);
            int playMode = player.getShowMode();
            if (playMode != 1 && playMode != 2) {
                player.setShowMode(1);
            }
            // The time axis is hidden for wide-lens video unless the user has raised the bottom
            // panel, which shows it again.
            if (!bottomRaised) {
                findViewById(R.id.record_by_time_fragment).setVisibility(View.GONE);
            }
            fileFragment.setWideLens(true);
            fileFragment.setOnBottomRaiseListener(this::setBottomRaised);
        }
    }

    /**
     * Flips the stored display mode between 0 and 1, sets the label and all three scale buttons to
     * match, saves it to SharedPrefs and reapplies the layout; the view argument is not read, so
     * onButtonClick passes null.
     */
    private void onDisplayModeClick(View view) {
        // 点击手动切换, 重新布局宽度并且切换显示
        int displayMode = SharedPrefs.getInstance(this).getInt("full_screen_display_mode", 0);
        if (displayMode == 0) {
            scaleText.setText(FunSDK.TS("TR_Full_Screen_Display"));
            scaleButton.setBtnValue(1);
            fullScaleButton.setBtnValue(1);
            fullScaleScrButton.setBtnValue(1);
            displayMode = 1;
        } else {
            scaleText.setText(FunSDK.TS("TR_Adaptation_Display"));
            scaleButton.setBtnValue(0);
            fullScaleButton.setBtnValue(0);
            fullScaleScrButton.setBtnValue(0);
            displayMode = 0;
        }
        SharedPrefs.getInstance(this).putInt("full_screen_display_mode", displayMode);
        updateDisplayMode();
    }

    /**
     * Dismiss listener of the date picker; after a new date was chosen needsRefresh is true, so
     * the old playback is not resumed over the new search.
     */
    private void resumeIfNeeded() {
        if (!needsRefresh) {
            resumePlayer();
        }
    }

    @Override
    public void onSearchResult(Object extraObj, boolean isAppend) {
        // Both refresh indicators stop first so a pull-to-refresh never stays spinning, whichever
        // branch follows.
        timeFragment.stopRefresh();
        fileFragment.stopRefresh();
        if (extraObj == null) {
            if (isFirstLoad) {
                isFirstLoad = false;
                loadCalendar();
            } else {
                //无回放文件
                fishEyeView.reset();
                fishEyeView.hide();
                player.stopPlay();
                player.resetView();

                timeFragment.setTimeAxisEnable(true);
                timeFragment.setRecordData(calendar, timeFragment.getTimeAxis().getEmptyData());
                timeFragment.refreshTimeAxis();

                fileFragment.stopRefresh();
                fileFragment.setListEnable(true);
                fileFragment.clearFiles();
                ToastHelper.show(FunSDK.TS("Video_Not_Found"));
                getLoadingDialog().dismiss();
                progressSeekBar.setVisibility(View.GONE);
                downloadScrButton.setVisibility(View.GONE);
            }
        } else {
            isFirstLoad = false;
            timeFragment.setRecordData(calendar, (char[][]) extraObj);
            timeFragment.setTimeAxisEnable(true);
            CloudMediaFilesBean bean = player.getMediaFiles();
            // isAppend is passed through to the file fragment, which decides between adding to and
            // replacing its list.
            fileFragment.setFileData(bean.cloudMediaInfoToH264FileData(), isAppend);
            fileFragment.setListEnable(true);
            progressSeekBar.setVisibility(View.VISIBLE);
            downloadScrButton.setVisibility(View.VISIBLE);
            fishEyeView.setFishShow(deviceId, channelId);
            getLoadingDialog().dismiss();
            // Only when the intent gave a time: the calendar's hour, minute and second become the
            // seconds value that seekTo adds to the day's midnight.
            if (hasTimeExtra) {
                seekTo((int) TimeUtils.toSeconds(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                        calendar.get(Calendar.SECOND)));
            }
        }
    }

    @Override
    public void applyPointThumb() {
        try {
            Drawable pointThumb = ContextCompat.getDrawable(this, R.drawable.point); // 加载图标
            progressSeekBar.setThumb(pointThumb); // 设置滑动球
            progressSeekBar.setPadding(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayStateChanged(String id, int channel, int state, int bps) {

        if (player.getPlayState() == 0) { // 播放中
            stopButton.setBtnValue(1);
            stopScrButton.setBtnValue(1);

            if (player.isFishEyeVideo()) {
                fishEyeView.showVideoMode();
            } else if (player.isFishEyePanorama()) {
                fishEyeView.showPanoramaMode();
            }

            if (bps != 9 && bps != 10) {
                voiceScrButton.setBtnValue(player.isSoundOn() ? 1 : 0);
                voiceButton.setBtnValue(player.isSoundOn() ? 1 : 0);
            }

        } else { // 未播放
            // Any non-playing state ends clip recording in the UI; speed is reset except in state
            // 1, the state onResume treats as resumable, so a paused video keeps its speed.
            stopButton.setBtnValue(0);
            stopScrButton.setBtnValue(0);
            montageProgress.stop();
            montageScrProgress.stop();
            player.setRecording(false);
            if (player.getPlayState() != 1) {
                player.setPlaySpeed(0);
                speedText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewClick(int controlId) {
        switch (controlId) {
            case R.id.playback_montage: // 录像剪辑
            case R.id.playback_montage_scr:
                onMontageClick();
                break;
            case R.id.ll_show_notice_message: // 点击进入查看
                if (noticeType == 1) { // 抓图
                    // filePath is the last capture or clip path, set by onSnapshotTaken,
                    // onMontageClick or the stop button.
                    ShareHelper.with(this).openImage(filePath);
                }
                if (noticeType == 2) { // 录像
                    ShareHelper.with(this).openVideo(filePath);
                }
                break;
            case R.id.remoteplay_interval_iv:
                // Toggles between time-axis scale 10 with the minutes icon and scale 60 with the
                // hours icon.
                if (!isFastForward) {
                    isFastForward = true;
                    intervalIcon.setBackgroundResource(R.drawable.remoteplay_min);
                    timeFragment.setTimeScale(10);
                } else {
                    intervalIcon.setBackgroundResource(R.drawable.remoteplay_hrs);
                    timeFragment.setTimeScale(60);
                    isFastForward = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void changeSpeed(int type) {
        int speed = player.getPlaySpeed();
        // type 0 正常, 1 增幅, 2 减幅
        if (type == 0) {
            speedText.setVisibility(View.GONE);
            speed = 0; // 恢复正常
        } else if (type == 2) { // 减幅
            if (speed >= 0 || speed <= -2) {
                speed = -1;
            } else {
                speed--;
            }
            speedText.setVisibility(View.VISIBLE);
            speedText.setText(FunSDK.TS("speed_slow_play") + 2 * speed + "x");
        } else if (type == 1) { // 增幅
            if (speed <= 0 || speed >= 2) {
                speed = 1;
            } else {
                speed++;
            }
            speedText.setVisibility(View.VISIBLE);
            speedText.setText(FunSDK.TS("speed_fast_play") + 2 * speed + "x");
        }
        player.setPlaySpeed(speed);
    }

    @Override
    public void onSnapshotTaken(int count, String path, int channelIndex) {
        LoadingDialogHelper.getInstance(this).dismiss();
        filePath = path;
        if (StringUtils.isNotEmpty(path) && count >= 0) {
            showNotice(false, filePath, "snapshot_notice");
            noticeType = 1;
        }
    }

    @Override
    public void onRequestError(Message msg, MsgContent msgContent) {
        isFirstLoad = false;
        getLoadingDialog().dismiss();
        MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);

        new EventTracker(EventType.PAGE_PLAY_BACK_ERROR).put("request_id_str", "" + msg.what).put("error_code_str",
                        "" + msg.arg1).put("error_message",
                msgContent.str).report();
    }

    @Override
    public boolean consumeInitialSearch() {
        // 只检测一次
        if (pendingInitialSearch) {
            pendingInitialSearch = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldForceSearch() {
        return isSearchForced;
    }

    /**
     * 解析 Intent 参数
     */
    public final void readIntentExtras() {
        // 获取Intent传递的年、月和日参数
        int year = getIntent().getIntExtra("year", calendar.get(Calendar.YEAR));
        int month = getIntent().getIntExtra("month", calendar.get(Calendar.MONTH));
        int day = getIntent().getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        int hour = getIntent().getIntExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
        int minute = getIntent().getIntExtra("min", calendar.get(Calendar.MINUTE));
        int second = getIntent().getIntExtra("sec", calendar.get(Calendar.SECOND));
        isCoinTask = getIntent().getBooleanExtra("isCoinTask", false);
        // The user-id flag arrives as an int; only 1 turns it on.
        isUserIdEnabled = getIntent().getIntExtra("isEnableUserId", 0) == 1;
        // 使用获取的参数来设置日历
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        if (getIntent().hasExtra("sec")) {
            hasTimeExtra = true;
            pendingInitialSearch = false;
            isSearchForced = false;
        } else {
            hasTimeExtra = false;
            pendingInitialSearch = true;
        }

        deviceId = getIntent().getStringExtra("devId");
        channelId = getIntent().getIntExtra("chnId", 0);
        getIntent().getBooleanExtra("isNvr", false);
        // Needs fileFragment from findViews, so this method must run after it.
        fileFragment.setDevice(deviceId, 1, isUserIdEnabled);
        fileFragment.setChannel(channelId);
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(deviceId);
        if (info != null) {
            titleBar.setTitleText(info.getDevName());
            titleBarScr.setTitleText(info.getDevName());
            if (DeviceTypeUtils.isMultiChannelType(info.st_7_nType) || DeviceTypeUtils.isMultiChannelDevice(this, info.getSN())) {
                // Multi-channel devices show the channel as 1-based, e.g. chnId 0 gives the
                // channel label followed by 1.
                titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (channelId + 1));
                titleBarScr.setTip(FunSDK.TS("TR_CHANNEL") + (channelId + 1));
            }
        } else {
            titleBar.setTitleText(TimeUtils2.formatDevId(deviceId));
            titleBarScr.setTitleText(TimeUtils2.formatDevId(deviceId));
        }
        // Playback starts locked to portrait through the shared OrientationHelper, which onDestroy
        // releases.
        orientationHelper = OrientationHelper.getInstance();
        orientationHelper.setPortrait(this, true);
        if (DataCenter.getInstance().isDeleteAllowed(deviceId)) {
            setViewVisibility(R.id.edit_delete, View.VISIBLE);
        }

        // 从SP中切换显示模式，选择覆盖全屏还是平铺全屏
        int displayMode = SharedPrefs.getInstance(this).getInt("full_screen_display_mode", 0);
        // The scale label and all three scale buttons start from the stored mode: 0 shows fit,
        // anything else shows fill.
        if (displayMode == 0) { // 适应模式
            scaleText.setText(FunSDK.TS("TR_Adaptation_Display"));
            scaleButton.setBtnValue(0);
            fullScaleButton.setBtnValue(0);
            fullScaleScrButton.setBtnValue(0);
        } else { // 平铺模式
            scaleText.setText(FunSDK.TS("TR_Full_Screen_Display"));
            scaleButton.setBtnValue(1);
            fullScaleButton.setBtnValue(1);
            fullScaleScrButton.setBtnValue(1);
        }
        // The DataCenter check can hide the scale buttons for this device and channel;
        // updateDisplayMode also hides them for wide-lens video and the fisheye listener shows
        // them again.
        if (DataCenter.getInstance().isHideScale(this, deviceId, channelId)) {
            fullScaleButton.setVisibility(View.GONE);
            fullScaleScrButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only asks for the other orientation; the layout change itself happens when
     * onConfigurationChanged receives the new orientation.
     */
    public final void toggleOrientation() {
        if (isFullScreen) {
            orientationHelper.setPortrait(this, true);
        } else {
            orientationHelper.setLandscape(this, true);
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
        switch (button.getId()) {
            case R.id.bc_playback_scale: // 缩放 自适应/全屏
            case R.id.bc_playback_scale_scr:
            case R.id.playback_scale:
                new EventTracker(EventType.CLICK_CLOUD_PLAY_BACK_AUTO).put("isFullScreen", isFullScreen).report();
                // Portrait, landscape and title-bar scale buttons all flip the same stored mode.
                onDisplayModeClick(null);
                break;
            case R.id.bc_playback_full:
            case R.id.bc_playback_full_scr:
            case R.id.playback_scr_scr:
                new EventTracker(EventType.CLICK_CARD_PLAY_BACK_SCREEN_ORIENTATION).put("isFullScreen", !isFullScreen).report();
                toggleOrientation();
                break;
            case R.id.edit_download:
                new EventTracker(EventType.CLICK_CLOUD_PLAY_BACK_EDIT).put("editState", "download").report();
                // Selected files are queued before the download list opens.
                fileFragment.downloadSelected();
                startActivity(new Intent(this, DownloadTaskActivity.class));
                break;
            case R.id.edit_share:
                new EventTracker(EventType.CLICK_CLOUD_PLAY_BACK_EDIT).put("editState", "share").report();
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
                break;
            case R.id.edit_cancle:
                new EventTracker(EventType.CLICK_CLOUD_PLAY_BACK_EDIT).put("editState", "cancel").report();

                // Leaves file edit mode only when the edit menu is showing: clears the selection
                // and resets the select-all button. switchToLandscape calls this case directly to
                // leave edit mode on rotation.
                if (getViewVisibility(R.id.playback_bottom_menu) == View.VISIBLE) {
                    setBottomMenuVisible(false);
                    fileFragment.setEditMode(0);
                    fileFragment.selectAll(false);
                    ButtonCheck edit_select = findViewById(R.id.edit_select);
                    edit_select.setBtnValue(0);
                }
                break;
            case R.id.edit_delete:
                new EventTracker(EventType.CLICK_CLOUD_PLAY_BACK_EDIT).put("editState", "delete").report();
                // With a selection, deletion waits for confirmation; with nothing selected the
                // button acts like cancel.
                List<Integer> mData = fileFragment.getSelectedItems();
                if (mData != null && mData.size() > 0) {
                    DialogUtils.showConfirmDialog(CloudPlayBackActivity.this, FunSDK.TS("Be_Sure_To_Delete"),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    fileFragment.deleteSelected();
                                }
                            }, null);
                } else {
                    if (getViewVisibility(R.id.playback_bottom_menu) == View.VISIBLE) {
                        setBottomMenuVisible(false);
                        fileFragment.setEditMode(0);
                        fileFragment.selectAll(false);
                        ButtonCheck edit_select = findViewById(R.id.edit_select);
                        edit_select.setBtnValue(0);
                    }
                }
                break;
            case R.id.edit_select: // 全选、全不选
                new EventTracker(EventType.CLICK_CLOUD_PLAY_BACK_EDIT).put("editState", "select").report();
                ButtonCheck edit_select = findViewById(R.id.edit_select);
                // Selects all when the select-all button reads 0 and clears the selection
                // otherwise.
                fileFragment.selectAll(edit_select.getBtnValue() == 0);
                return true;
            case R.id.playback_download_scr: // 下载
                new EventTracker(EventType.CLICK_CLOUD_PLAY_BACK_DOWNLOAD).report();

                // Toggles file edit mode: entering sets edit mode 1 with an empty selection and
                // the default sort, leaving sets mode 0; either way the select-all button is
                // reset.
                if (getViewVisibility(R.id.playback_bottom_menu) != View.VISIBLE) {
                    setBottomMenuVisible(true);
                    fileFragment.setEditMode(1);
                    fileFragment.selectAll(false);
                    fileFragment.resetSort();
                } else {
                    setBottomMenuVisible(false);
                    fileFragment.setEditMode(0);
                    fileFragment.selectAll(false);
                }
                ButtonCheck edit_select1 = findViewById(R.id.edit_select);
                edit_select1.setBtnValue(0);
                break;
            case R.id.playback_takephoto: // 拍照
            case R.id.playback_takephoto_scr:
                new EventTracker(EventType.CLICK_CLOUD_PLAY_BACK_CAPTURE).put("screen_orientation", button.getId() == R.id.playback_takephoto_scr ? true : false).report();
                // The loading dialog shows only if capture returned a path; onSnapshotTaken
                // dismisses it when the image arrives.
                if (player.capture(MyApplication.getSnapshotPath(player.getDevId())) != null)
                    LoadingDialogHelper.getInstance(this).show();
                break;
            case R.id.playback_voice: // 语音
                new EventTracker(EventType.CLICK_CLOUD_PLAY_BACK_VOICE).put("checkState", player.isSoundOn()).put("screen_orientation", false).report();
                // toggleVoice refuses unless the video is playing; on success the other
                // orientation's voice button is set to match.
                if (!toggleVoice())
                    return false;
                voiceScrButton.setBtnValue(player.isSoundOn() ? 1 : 0);
                return true;
            case R.id.playback_voice_scr: // 语音
                new EventTracker(EventType.CLICK_CLOUD_PLAY_BACK_VOICE).put("checkState", player.isSoundOn()).put("screen_orientation", true).report();
                if (!toggleVoice())
                    return false;
                voiceButton.setBtnValue(player.isSoundOn() ? 1 : 0);
                return true;
            case R.id.playback_stop_scr: // 停止
            case R.id.playback_stop:   //视频
                new EventTracker(EventType.CLICK_CLOUD_PLAY_BACK_PLAY).put("screen_orientation", button.getId() == R.id.playback_stop_scr).report();
                // A running clip is finished before playback pauses, so the file is saved and
                // noticed; unlike onMontageClick there is no minimum-length check here.
                if (player.isRecording()) { // 录像剪辑状态
                    filePath = player.stopRecord();
                    if (filePath != null) {
                        if (filePath.endsWith(".mp4")) {
                            showNotice(true, filePath, "montage_notice");
                        }
                        montageProgress.stop();
                        montageScrProgress.stop();
                        noticeType = 2; // 录像
                        player.setRecording(false);
                    }
                }
                player.playOrPause();
                break;
            default:
                return false;
        }
        return false;
    }

    @Override
    public void onRefresh(boolean refresh) {
        if (refresh) {
            isSearchForced = true;
            startSearch(0);
        }
    }

    @Override
    public void onPreviewChanged(boolean isPreview) {
    }

    /**
     * 把选中的时间提交
     */
    @Override
    public void onTimeSelected(String[] selectedDate, String[] selectedTime) {
        if (timeFragment.isTimeAxisReady() && selectedTime.length >= 3) { // 确认按钮显示
            timeFragment.updateTime(selectedTime);
            fileFragment.updateTime(selectedTime);
            H264_DVR_FILE_DATA seekFile = fileFragment.getCurrentFile();// 获取当前时间段
            // Without a file at this time there is no range to measure progress against, and
            // resumePosition keeps its old value.
            if (seekFile == null) {
                return;
            }
            resumePosition = (int) TimeUtils.parseSeconds(selectedTime[0], selectedTime[1],
                    selectedTime[2].substring(0, 2));
            // 获取起始时间和结束时间
            long StartTime = seekFile.getLongStartTime();
            long EndTime = seekFile.getLongEndTime24Hours();
            // An empty or reversed range would divide by zero or give a negative progress, so the
            // bar is left alone.
            if (EndTime > StartTime) {
                // 计算进度并更新进度条
                int progress = (int) ((resumePosition - StartTime) * 100 / (EndTime - StartTime));
                // While the user drags the bar, the time axis must not move it.
                if (!isSeeking) {
                    progressSeekBar.setProgress(progress);
                }
            }
        }
    }

    /**
     * 回放定位
     */
    public final void seekTo(int lastSeconds) {
        // Builds the SDK time value for midnight of the calendar day (month + 1 because Calendar
        // months start at 0) and seeks to it plus lastSeconds, so lastSeconds counts seconds from
        // midnight.
        timeFragment.setAutoScroll(true);
        int nTimeType = FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                0, 0, 0});
        player.seekToTime(lastSeconds, nTimeType + lastSeconds, null);
        // Resets the axis scroll offset after the seek and lets it follow playback again.
        timeFragment.setScrollOffset(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Receives the rotation requested by toggleOrientation or the OrientationHelper and
        // rebuilds the layout for it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchToLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            switchToPortrait();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 切换横屏
     */
    public final void switchToLandscape() {
        panelAnimator.addView(controlsScrLayout, R.anim.bottom_in, R.anim.bottom_out);
        panelAnimator.removeView(findViewById(R.id.ll_right_fun));
        panelAnimator.show();
        wndParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        wndParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must be true before updateDisplayMode runs below, since that method picks the landscape
        // sizing from this flag.
        isFullScreen = true;
        // 鱼眼全景模式改变
        FrameLayout.LayoutParams fishTips1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        fishEyeView.setLayoutParams(fishTips1);
        titleBar.setVisibility(View.GONE);
        titleBarScr.setVisibility(View.VISIBLE);
        panelAnimator.addView(titleBarScr, R.anim.top_in, R.anim.top_out);
        updateDisplayMode();
        // Leaves file edit mode, since the edit menu sits in the bottom area hidden by the next
        // lines.
        onButtonClick((ButtonCheck) findViewById(R.id.edit_cancle), false);
        setViewVisibility(R.id.ll_right_fun, View.GONE);
        findViewById(R.id.bottom_rl).setVisibility(View.GONE);
    }

    /**
     * 切换竖屏
     */
    public final void switchToPortrait() {
        panelAnimator.hide();
        panelAnimator.removeView(controlsScrLayout);
        panelAnimator.addView(findViewById(R.id.ll_right_fun), R.anim.top_in, R.anim.top_out);
        panelAnimator.show();
        wndParams.height = (int) (screenWidth / aspectRatio);
        wndParams.width = screenWidth;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Both FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS are cleared so the status bar area is
        // laid out again in portrait.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        isFullScreen = false;
        // 鱼眼全景模式改变
        FrameLayout.LayoutParams fishTips1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishTips1.setMargins(0, 0, 0, TimeUtils.dpToPx(this, 40));
        fishEyeView.setLayoutParams(fishTips1);
        titleBar.setVisibility(View.VISIBLE);

        titleBarScr.setVisibility(View.GONE);
        panelAnimator.removeView(titleBarScr);
        updateDisplayMode();
        setViewVisibility(R.id.ll_right_fun, View.VISIBLE);
        findViewById(R.id.bottom_rl).setVisibility(View.VISIBLE);
    }

    /**
     * 回放视频
     */
    public void resumePlayer() {
        player.resume();
    }

    @Override
    public void applySeekThumb() {
        try {
            Drawable seekThumb = ContextCompat.getDrawable(this, R.drawable.seek_thumb1); // 加载图标
            progressSeekBar.setThumb(seekThumb); // 设置滑动球
            progressSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding),
                    0,
                    (int) getResources().getDimension(R.dimen.normal_padding),
                    0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onDateSelected(int type, Date date, String devId, int channel) {

        this.channelId = channel;
        // 通道更新
        fileFragment.setChannel(channel);
        player.reset();
        player.setChnId(channel);

        // 根据选择的年月日，更新文件列表显示
        calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate());
        // 调用方法来显示监控文件列表
        if (alarmRecordCheck.isChecked() && regularRecordCheck.isChecked()) {
            // Both boxes checked searches with one combined type value; a single box searches with
            // that box's list of type values.
            searchRecordTypes(0, 67108863);
        }
        else if (alarmRecordCheck.isChecked()) {
            searchRecordTypes(0, 0, 12, 8, 18);
        }
        else if (regularRecordCheck.isChecked()) {
            searchRecordTypes(0, 17, 7);
        }

        // The new day is searched even if cached, its results are not moved to the intent's time,
        // and dismissing the picker will not resume the old playback.
        isSearchForced = true;
        hasTimeExtra = false;
        needsRefresh = true;

        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(devId);
        if (info != null && (DeviceTypeUtils.isMultiChannelType(info.st_7_nType) || DeviceTypeUtils.isMultiChannelDevice(this, info.getSN()))) {
            titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (this.channelId + 1));
            titleBarScr.setTip(FunSDK.TS("TR_CHANNEL") + (this.channelId + 1));
        }

        // 如果底部文件编辑工具栏打开状态，重置并清理选择的文件
        if (getViewVisibility(R.id.playback_bottom_menu) == View.VISIBLE) {
            fileFragment.selectAll(false);
            ButtonCheck edit_select = findViewById(R.id.edit_select);
            edit_select.setBtnValue(0);
        }
        // 返回 true 表示确认选择
        return true;
    }

    /**
     * Starts or stops a clip of the playing video. Stopping is refused while both rings count
     * fewer than 4 cuts, e.g. 3 shows the minimum-length toast. A stop that yields a path shows
     * the notice only for .mp4 files and ends recording in the UI; a start counts only if
     * startRecord returns true.
     */
    public final void onMontageClick() {
        if (player.isRecording()) { // 拼接录像状态
            if (montageProgress.getCutTimes() < 4 && montageScrProgress.getCutTimes() < 4) {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
                return;
            }
            filePath = player.stopRecord();
            if (filePath != null) {
                if (filePath.endsWith(".mp4")) {
                    showNotice(true, filePath, "montage_notice");
                }
                montageProgress.stop();
                montageScrProgress.stop();
                noticeType = 2; // 录像
                player.setRecording(false);
            }
        } else {
            // Rings start at 0 together with the recording, and the portrait ring's update
            // listener feeds its count to the player as the record time.
            if (player.startRecord(MyApplication.getRecordPath(player.getDevId()))) { // 开始拼接录像
                montageProgress.start(); // 从0开始秒数
                montageScrProgress.start();
                player.setRecording(true);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.record_regular) {
            // 处理“普通录像”复选框的状态改变
            if (isChecked && alarmRecordCheck.isChecked()) {
                player.reset();
                // 如果“普通录像”状态为true，则需要重新搜索以包含所有类型的录像
                searchRecordTypes(0, 67108863);
            }
            else if (!isChecked && alarmRecordCheck.isChecked()) {
                player.reset();
                // 如果“普通录像”状态为false，则需要搜索只包含警报类型的录像
                searchRecordTypes(0, 0, 12, 8, 18);
            }
        }
        else if (buttonView.getId() == R.id.record_alarm) {
            // 处理“警报录像”复选框的状态改变
            if (isChecked && regularRecordCheck.isChecked()) {
                player.reset();
                // 如果“警报录像”状态为true，则需要重新搜索以包含所有类型的录像
                searchRecordTypes(0, 67108863);
            }
            else if (!isChecked && regularRecordCheck.isChecked()) {
                player.reset();
                // 如果“警报录像”状态为false，则需要搜索只包含普通类型的录像
                searchRecordTypes(0, 17, 7);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int id = v.getId();
            if (id == R.id.record_alarm) {
                // 至少保留一种录像类型
                if (!(regularRecordCheck.isChecked() & alarmRecordCheck.isChecked()) && alarmRecordCheck.isChecked()) {
                    Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                    return true;
                }
            } else if (id == R.id.record_regular && !(regularRecordCheck.isChecked() & alarmRecordCheck.isChecked())
                    && regularRecordCheck.isChecked()) {
                Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSpeedChanged() {
        return player.getPlaySpeed() != 0;
    }

    @Override
    public boolean toggleControls(View v, MotionEvent event) {
        if (panelAnimator.isShowing()) {
            panelAnimator.hide();
        } else {
            panelAnimator.show();
        }
        fishEyeView.refreshHideTimer();
        return false;
    }

    @Override
    public boolean onGestureDoubleTap(View view, MotionEvent event) {
        fishEyeView.refreshHideTimer();
        // 宽屏鱼眼横屏时按点击位置切换显示画面
        if (isWideLens && isFullScreen) {
            if (player.getShowMode() != 0) {
                player.changeShowMode(0);
            } else if (event.getX() <= view.getWidth() / 2) {
                player.changeShowMode(1);
            } else {
                player.changeShowMode(2);
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        resumePosition = 0;
        player.stopPlay();
        handler.removeCallbacksAndMessages(null); // 释放所有回调和消息队列
        if (orientationHelper != null)
            orientationHelper.release(this);
        if (isCoinTask && isRecordFinished && AlarmRecordUtil.isIdrDevice(DataCenter.getInstance().getDevType(deviceId))) {
            AlarmRecordUtil.clearWakeUp(deviceId);
            DeviceWakeHelper.notifySleep(this, deviceId);
            EventBus.getDefault().post(new IDRStateResult(deviceId, 10001));
        }
        super.onDestroy();
    }

    /**
     * Read and cleared by consumeInitialSearch; readIntentExtras and loadCalendar also clear it.
     */
    public boolean pendingInitialSearch = true; // 初始进入只触发一次

    /**
     * Registers the side panel and record-type icon with the animator, turns on a 5-second
     * auto-hide, shows the loading dialog and searches the calendar's day. The date goes as {year,
     * month + 1, day}, e.g. Calendar month 2 on day 7 gives {year, 3, 7}.
     */
    public final void startSearch(int searchFlag) {
        panelAnimator.addView(findViewById(R.id.ll_right_fun), R.anim.top_in, R.anim.top_out);
        panelAnimator.addView(recordTypeIcon, R.anim.top_in, R.anim.top_out);
        panelAnimator.setAutoHide(true);
        panelAnimator.setHideDelay(5);
        panelAnimator.show();
        getLoadingDialog().show(FunSDK.TS("Searching"));

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.get(Calendar.HOUR);
        calendar.get(Calendar.MINUTE);
        calendar.get(Calendar.SECOND);
        int[] startTime = new int[]{year, month + 1, day};
        player.searchFiles(startTime);
    }

    /**
     * Looks up views and fragments and sets the first window height from aspectRatio. The control
     * panel starts hidden when the requested orientation is 0 (landscape) or the window already
     * spans the display height.
     */
    public final void findViews() {
        panelAnimator = new ControlBarAnimator();
        fragmentManager = getSupportFragmentManager();
        fileFragment = (PlayBackByFileFragment) fragmentManager.findFragmentById(R.id.record_by_file_fragment);
        timeFragment = (PlayBackByTimeFragment) fragmentManager.findFragmentById(R.id.record_by_time_fragment);
        voiceButton = findViewById(R.id.playback_voice);
        noticeText = findViewById(R.id.tv_show_notice_message);
        // Semi-transparent black: alpha 76 out of 255 is about 30 percent.
        noticeText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeLayout = findViewById(R.id.ll_show_notice_message);
        noticeImage = findViewById(R.id.iv_show_notice_message);
        regularRecordCheck = findViewById(R.id.record_regular);
        alarmRecordCheck = findViewById(R.id.record_alarm);
        takePhotoButton = findViewById(R.id.playback_takephoto);
        stopButton = findViewById(R.id.playback_stop);
        montageProgress = findViewById(R.id.playback_montage);
        voiceScrButton = findViewById(R.id.playback_voice_scr);
        takePhotoScrButton = findViewById(R.id.playback_takephoto_scr);
        stopScrButton = findViewById(R.id.playback_stop_scr);
        montageScrProgress = findViewById(R.id.playback_montage_scr);
        montageProgress.setShowCountText(false);
        montageScrProgress.setShowCountText(false);
        montageScrProgress.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel});
        controlsScrLayout = findViewById(R.id.playback_controls_layout_scr);
        scaleButton = findViewById(R.id.playback_scale);
        fullScaleButton = findViewById(R.id.bc_playback_scale);
        fullScaleScrButton = findViewById(R.id.bc_playback_scale_scr);
        fullScreenButton = findViewById(R.id.bc_playback_full);
        fullScreenScrButton = findViewById(R.id.bc_playback_full_scr);
        downloadScrButton = findViewById(R.id.playback_download_scr);
        titleBar = findViewById(R.id.playback_title);
        titleBarScr = findViewById(R.id.playback_title_scr);
        scaleText = findViewById(R.id.tv_playback_title_bar_scale);
        dateIcon = findViewById(R.id.iv_playback_title_bar_date);
        intervalIcon = findViewById(R.id.remoteplay_interval_iv);
        wndLayout = findViewById(R.id.layout_wnd);
        wndParams = wndLayout.getLayoutParams();
        // Same width-based height as portrait mode, e.g. 1080 / (4/3) = 810 px.
        wndParams.height = (int) (screenWidth / aspectRatio);
        wndViews = findViewById(R.id.mywndviews);
        int requestedOrientation = getRequestedOrientation();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 已是横屏时先隐藏控制栏
        if (requestedOrientation == 0 || wndParams.height == metrics.heightPixels) {
            panelAnimator.hide();
        }
        smartPlayCheck = findViewById(R.id.smart_play_switch);
        findViewById(R.id.edit_share).setVisibility(View.GONE);
        progressSeekBar = findViewById(R.id.playback_progress_sb);
        speedText = findViewById(R.id.change_play_speed_tv);
        timeFragment.setTitleVisible(false);
        recordTypeIcon = findViewById(R.id.iv_record_type);
        recordTypeIcon.setImageResource(R.drawable.ic_record_by_cloud);
        bottomLayout = findViewById(R.id.bottom_rl);
    }

    /**
     * Creates the player over the video window, with a media-files bean built on the shared
     * calendar, and makes this activity every player listener, so callbacks can only arrive after
     * the fragments and views exist. The fisheye listener shows the scale buttons again for lens
     * type 9 and reapplies the display mode.
     */
    public final void initPlayer() {
        player = new CloudPlaybackPlayer(this, 1, wndViews,
                new CloudMediaFilesBean(calendar), deviceId, isUserIdEnabled);
        player.setOnSearchListener(this);
        player.setOnSpeedChangeListener(this);
        player.setOnPlayStateListener(this);
        player.setOnPlayCompleteListener(this);
        player.setOnSnapshotListener(this);
        player.setOnRequestErrorListener(this);
        player.setOnPlayStartListener(this);
        player.setChnId(channelId);

        player.setOnFishEyeFrameListener(new OnFishEyeFrameListener() {

            private void showFishEyeControls(final SDK_FishEyeFrame cbInfo) {
                // The cast holds because onFishEyeFrame only posts frames that are
                // SDK_FishEyeFrameSW.
                if (((SDK_FishEyeFrameSW) cbInfo).st_1_lensType == 9) {
                    fullScaleButton.setVisibility(View.VISIBLE);
                    fullScaleScrButton.setVisibility(View.VISIBLE);
                    player.setFishEyeMode(false);
                    updateDisplayMode();
                }
            }

            @Override
            public void onFishEyeFrame(VideoPlayer source, final SDK_FishEyeFrame fishEye) {
                if (fishEye instanceof SDK_FishEyeFrameSW) {
                    // Posted to the main looper so the view changes run on the UI thread, whatever
                    // thread delivers the frame.
                    new Handler(Looper.getMainLooper()).post(() -> showFishEyeControls(fishEye));
                }
            }
        });
    }

    /**
     * 初始化鱼眼控制面板
     */
    public final void initFishEyeView() {
        FrameLayout.LayoutParams fishTips1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView = new SwitchFishEyeView(getApplication(), player);
        fishTips1.setMargins(0, 0, 0, TimeUtils.dpToPx(this, 40));
        fishEyeView.setLayoutParams(fishTips1);
        wndLayout.addView(fishEyeView);
    }

    /**
     * 设置监听
     */
    public final void bindListeners() {
        // In landscape, back rotates to portrait instead of closing; only a back press in portrait
        // finishes the activity.
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                if (isFullScreen) {
                    toggleOrientation();
                } else {
                    finish();
                }
            }
        });
        titleBarScr.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                if (isFullScreen) {
                    toggleOrientation();
                } else {
                    finish();
                }
            }
        });
        scaleText.setOnClickListener(view -> onDisplayModeClick(view));
        dateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar is opened from portrait, so landscape is left first.
                if (isFullScreen) {
                    toggleOrientation();
                }
                showCalendar();
                new EventTracker(EventType.CLICK_CLOUD_PLAY_BACK_CALENDER).put("rect_point", "\u6a2a\u5c4f").report();
            }
        });
        titleBar.setRightIvClick(calendarClickListener);
        timeFragment.setOnTimeAxisListener(new PlayBackByTimeFragment.OnTimeAxisListener() {
            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScrollChanged(int type) {
            }

            @Override
            public void onScrollEnd() {
                // Reaching the end of the time axis scroll asks the file list for more files.
                fileFragment.loadMore();
            }
        });
        progressSeekBar.setOnSeekBarChangeListener(this);
        montageScrProgress.setOnClickListener(this);
        stopScrButton.setOnButtonClick(this);
        takePhotoScrButton.setOnButtonClick(this);
        voiceScrButton.setOnButtonClick(this);
        montageProgress.setOnClickListener(this);
        stopButton.setOnButtonClick(this);
        takePhotoButton.setOnButtonClick(this);
        noticeLayout.setOnClickListener(this);
        voiceButton.setOnButtonClick(this);
        fileFragment.setOnItemSelectListener(this);
        fileFragment.setOnEditListener(this);
        fileFragment.setOnRefreshListener(this);
        timeFragment.setOnTimeSelectListener(this);
        // Each record-type box has a touch listener, which can veto the toggle, and a change
        // listener, which starts the search.
        alarmRecordCheck.setOnTouchListener(this);
        alarmRecordCheck.setOnCheckedChangeListener(this);
        regularRecordCheck.setOnTouchListener(this);
        regularRecordCheck.setOnCheckedChangeListener(this);
        smartPlayCheck.setOnClickListener(this);
        intervalIcon.setOnClickListener(this);
        panelAnimator.setOnVisibilityListener(this);
        scaleButton.setOnButtonClick(this);
        fullScaleButton.setOnButtonClick(this);
        fullScaleScrButton.setOnButtonClick(this);
        fullScreenButton.setOnButtonClick(this);
        fullScreenScrButton.setOnButtonClick(this);
        downloadScrButton.setOnButtonClick(this);
        ButtonCheck edit_download = findViewById(R.id.edit_download);
        edit_download.setOnButtonClick(this);
        ButtonCheck edit_cancle = findViewById(R.id.edit_cancle);
        edit_cancle.setOnButtonClick(this);
        ButtonCheck edit_share = findViewById(R.id.edit_share);
        edit_share.setOnButtonClick(this);
        ButtonCheck edit_select = findViewById(R.id.edit_select);
        edit_select.setOnButtonClick(this);
        ButtonCheck edit_delete = findViewById(R.id.edit_delete);
        edit_delete.setOnButtonClick(this);
        // 录像进度
        montageProgress.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdate() {
                // Only the portrait ring reports the clip length to the player, though both rings
                // run together.
                player.setRecordTime(montageProgress.getCutTimes());
            }
        });
    }

    /**
     * Sound can be toggled only while playing (state 0); otherwise a toast explains and false
     * tells the caller not to update the other voice button.
     */
    public final boolean toggleVoice() {
        if (player.getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (player.isSoundOn()) {
                player.closeSound();
            } else {
                player.openSound();
            }
        }
        return true;
    }

    /**
     * 显示日历
     */
    public void showCalendar() {
        needsRefresh = false;
        PlayBackDatePicker playBackDatePicker = new PlayBackDatePicker(this, calendar,
                deviceId,
                "h264",
                1, 0, true);
        playBackDatePicker.setChannel(channelId);
        playBackDatePicker.setUserIdEnabled(isUserIdEnabled);
        playBackDatePicker.setOnDateSelectListener(this);
        playBackDatePicker.setOnDismissListener(this::resumeIfNeeded);
        playBackDatePicker.show();
        // The play state is read before pause so it still reflects the state at the moment the
        // picker opened.
        wasPlaying = player.getPlayState() == 0;
        player.pause();
    }

    /**
     * 寻找文件
     */
    public final void searchRecordTypes(int startType, int... recordTypes) {
        getLoadingDialog().show(FunSDK.TS("Searching"));

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.get(Calendar.HOUR);
        calendar.get(Calendar.MINUTE);
        calendar.get(Calendar.SECOND);
        int[] startTime = new int[]{year, month + 1, day};
        player.searchFiles(startTime, recordTypes);
    }

    /**
     * Asks for the month's recording calendar. If any day has recordings it moves the calendar to
     * the latest such day and forces a new search; otherwise it shows the same empty state as
     * onSearchResult.
     */
    public final void loadCalendar() {
        RecordCalendarLoader loader = new RecordCalendarLoader(deviceId, channelId);
        loader.setListener(new RecordCalendarLoader.OnCalendarListener() {
            @Override
            public void onResult(boolean success, OPSCalendarMonth month) {
                if (success && month != null && month.getRecordMap().size() > 0) {
                    // 取当月最后一个有录像的日期
                    int day = 1;
                    // Keys are year + two-digit month + two-digit day, e.g. month 3 day 5 gives
                    // the year followed by "0305"; counting down from 31 finds the latest recorded
                    // day first, and 1 is kept if no key matches.
                    for (int i = 31; i > 0; i--) {
                        String cur = i > 9 ? String.valueOf(month.getYear()) + (month.getMonth() > 9 ? month.getMonth() : "0" + month.getMonth()) + i
                                : String.valueOf(month.getYear()) + (month.getMonth() > 9 ? month.getMonth() : "0" + month.getMonth()) + "0" + i;
                        if (month.getRecordMap().containsKey(cur)) {
                            day = i;
                            break;
                        }
                    }
                    // The month from OPSCalendarMonth starts at 1, so 1 is subtracted for
                    // Calendar.
                    calendar.set(month.getYear(), month.getMonth() - 1, day);
                    isSearchForced = true;
                    startSearch(0);
                } else {
                    fishEyeView.reset();
                    fishEyeView.hide();
                    player.stopPlay();

                    timeFragment.setTimeAxisEnable(true);
                    timeFragment.setRecordData(calendar, timeFragment.getTimeAxis().getEmptyData());
                    timeFragment.refreshTimeAxis();

                    fileFragment.stopRefresh();
                    fileFragment.setListEnable(true);
                    fileFragment.clearFiles();
                    ToastHelper.show(FunSDK.TS("Video_Not_Found"));
                    getLoadingDialog().dismiss();
                    progressSeekBar.setVisibility(View.GONE);
                }
            }
        });
        getLoadingDialog().show(FunSDK.TS("Searching"));
        loader.search(calendar, 1, 0);
        // Cleared once the month query has started so consumeInitialSearch no longer reports a
        // pending search.
        pendingInitialSearch = false;
    }

    /**
     * Title-bar right button opens the same date picker as the date icon.
     */
    public XTitleBar.OnRightClickListener calendarClickListener = new XTitleBar.OnRightClickListener() {
        @Override
        public void onRightClick() {
            showCalendar();
        }
    };

    /**
     * The gesture callbacks without a job here return false, leaving each event unconsumed.
     */
    @Override
    public boolean onGestureDown(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onGestureLongPress(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onGestureScroll(View view, MotionEvent down, MotionEvent move, float oldX,
                                   float oldY) {
        return false;
    }

    @Override
    public boolean onGestureTap(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void onGestureBegin(View view, MotionEvent event) {
    }

    @Override
    public boolean onGestureFling(View p1, MotionEvent p2, MotionEvent p3, float p4, float p5) {
        return false;
    }

    /**
     * Set by showCalendar from the play state just before pausing.
     */
    public boolean wasPlaying;

    /**
     * Lets the playback success event be reported only on the first completion.
     */
    public boolean isFirstShow = true;

    /**
     * True while the user drags the progress bar; onTimeSelected then leaves the bar alone.
     */
    public boolean isSeeking = false;

    @Override
    public void onPause() {
        player.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        player.updateDevice(deviceId, channelId);
        fishEyeView.setFishShow(deviceId, channelId);
        panelAnimator.show();
        if (player.getPlayState() == 1) resumePlayer();
        else if (resumePosition > 0) seekTo(resumePosition);
        super.onResume();

        // 自动亮屏
        if (SharedPrefs.getInstance(CloudPlayBackActivity.this).getBoolean("is_auto_brightest", false)) {
            float brightness = (TimeUtils2.getSystemBrightness(CloudPlayBackActivity.this) / 255F) + 0.1f;
            params.screenBrightness = Math.min(brightness, 1.0f);
            getWindow().setAttributes(params);
        }
    }

    @Override
    public void onStop() {
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(params);
        player.reset();
        super.onStop();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
        if (seekBar.getId() == R.id.playback_progress_sb) {
            ((BubbleSeekBar) seekBar).setBubbleVisibility(View.VISIBLE);
            panelAnimator.setAutoHide(false);
            panelAnimator.show();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeeking = false;
        if (seekBar.getId() == R.id.playback_progress_sb) {
            // 获取秒数
            H264_DVR_FILE_DATA seekFile = fileFragment.getCurrentFile();// 获取当前时间段
            if (seekFile == null) {
                return;
            }
            // 获取起始时间和结束时间
            long StartTime = seekFile.getLongStartTime();
            long EndTime = seekFile.getLongEndTime24Hours();
            //进度*当前时间总时长/100 = offTime 转换成s
            int seekDiff = (int) (EndTime - StartTime);
            seekTo((int) (seekProgress * seekDiff / 100 + StartTime));
            panelAnimator.setAutoHide(true);
            panelAnimator.show();
            ((BubbleSeekBar) seekBar).hideBubble();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        seekProgress = progress;
        if (fromUser) {
            H264_DVR_FILE_DATA seekFile = fileFragment.getCurrentFile();// 获取当前时间段
            // 获取起始时间和结束时间
            if (seekFile != null) {
                long StartTime = seekFile.getLongStartTime();
                long EndTime = seekFile.getLongEndTime24Hours();
                int seekDiff = (int) (EndTime - StartTime);
                int offTime = (int) (progress * seekDiff) / 100;
                ((BubbleSeekBar) seekBar).showBubble(TimeUtils.formatTime((int) StartTime + offTime));
            }
        }
    }

    /**
     * Posted by showNotice 5 seconds after each notice; removed again before the next post and in
     * onDestroy.
     */
    public Runnable hideNoticeRunnable = new Runnable() {
        @Override
        public void run() {
            noticeLayout.setVisibility(View.GONE);
        }
    };

    @Override
    public void onItemSelected(Class<?> type, int offTime) {
        seekTo(offTime);
        if (type == fileFragment.getClass()) {
            progressSeekBar.setProgress(0);
            timeFragment.scrollToTime(offTime);
        } else {
            fileFragment.scrollToTime(offTime);
        }
    }

    @Override
    public void onPlayCompleted() {
        if (isFirstShow) {
            isFirstShow = false;
            new EventTracker(EventType.PAGE_CLOUD_PLAY_BACK_SUCCESS).report();
        }
        if (restartTimestamp == -1) {
            restartTimestamp = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - restartTimestamp < 60 * 1000) {
            return;
        } else {
            restartTimestamp = -1;
        }

        Toast.makeText(this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();
        fishEyeView.hide();
        fishEyeView.reset();
        player.stopPlay();

        // The one-second delay gives the stopped player time before the seek; the runnable goes
        // through the handler so onDestroy can cancel it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekTo(0);
            }
        }, 1000);
    }

    @Override
    public void onPlayStarted(MsgContent msgContent) {
        if (CoinWebFragment.taskMap.containsKey(TaskEnum.playBackCloudVideo)) {
            reportWatchTask();
        }
        stopButton.setBtnValue(1);
        stopScrButton.setBtnValue(1);
        if (player.isFishEyeVideo()) {
            fishEyeView.showVideoMode();
        } else if (player.isFishEyePanorama()) {
            fishEyeView.showPanoramaMode();
        }

        updateDisplayMode();

        // The render view is pushed down by the record-type icon's height and the icon is aligned
        // with the render view's top, so the icon does not cover the video.
        if (player != null && player.isRenderReady()) {
            ViewGroup mRender = player.getRenderView();
            if (mRender != null) {
                mRender.requestLayout();
                recordTypeIcon.setPadding(0, mRender.getTop(), 0, 0);
                mRender.setPadding(0, recordTypeIcon.getHeight(), 0, 0);
            }
        }
    }

    @Override
    public void onPermissionResult(PlayerEvent event) {
    }

    @Override
    public void onPermissionDenied(PlayerEvent event) {
    }

    @Override
    public void onPermissionRationale(boolean pause, PlayerEvent event) {
    }

    @Override
    public boolean canRotate() {
        return true;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * 提交金币任务
     */
    public void reportWatchTask() {
        CloudInfoApi api = ServiceFactory.create(CloudInfoApi.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("taskCode", "WATCH_CLOUD_PLAYBACK");
        params.put("tz", "" + TimeZone.getDefault().getID());
        Call<BaseResponse<CoinTaskFinishBean>> call = api.finishTask(params);
        LoadingDialogHelper.getInstance(this).show();
        call.enqueue(new RequestCallBack<BaseResponse<CoinTaskFinishBean>>(getLifecycle()) {
            @Override
            public void onFail(String message) {
                LoadingDialogHelper.getInstance(CloudPlayBackActivity.this).dismiss();
            }

            @Override
            public void onSuccess(Response<BaseResponse<CoinTaskFinishBean>> response) {
                // The loading dialog is dismissed at the end whether or not the response carried
                // data.
                CoinTaskFinishBean data = response.body().getData();
                if (data != null) {
                    if (Lifecycle.State.RESUMED == CloudPlayBackActivity.this.getLifecycle().getCurrentState()) {
                        CoinTaskDialog.newInstance(data).show(CloudPlayBackActivity.this.getSupportFragmentManager(), "CoinTaskDialog");
                    }
                    EventBus.getDefault().post(new CoinTaskCheckEvent());
                    CoinWebFragment.taskMap.remove(TaskEnum.playBackCloudVideo);
                }
                LoadingDialogHelper.getInstance(CloudPlayBackActivity.this).dismiss();
            }
        });
    }
}
