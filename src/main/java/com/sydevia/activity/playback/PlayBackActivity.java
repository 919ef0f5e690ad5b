/*
 * Plays back a device channel's SD-card recordings. A PlaybackPlayer renders into the video
 * container, a time-axis fragment and a file-list fragment list the day's recordings, and this
 * activity keeps the player, both lists and the progress bar in step. onCreateContent binds views,
 * reads the intent, builds the player and then wakes the device. A successful wake leads to
 * restartPlayback, either at once or after a cloud and sensor check, and restartPlayback resumes,
 * seeks or starts a day search. Each search runs twice, once through the player (answered in
 * onSearchResult) and once through the file fragment (answered in onRefresh), and the loading
 * dialog closes only after both answers arrive. Orientation changes swap the control bars and call
 * updateDisplayLayout, which sizes the video from the saved display mode and the cached fisheye
 * lens data.
 */
package com.sydevia.activity.playback;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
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

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.PlayVideoWnd;
import com.ui.media.VideoWndCtrl;
import com.xm.device.idr.entity.CallBack;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.data.SdCardCloudEvent;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import app.permission.BaseActivity2;
import app.permission.MessageDispatcher;
import app.base.util.SharedPrefs;
import app.common.utils.TimeUtils;
import app.base.util.TimeUtils2;
import app.popup.PlayBackDatePicker;
import app.core.dialog.DialogUtils;
import core.xworld.function.calendar.RecordCalendarLoader;
import app.core.feature.dialog.helper.DialogHelper;
import app.core.feature.sensor.view.SensorInfoView;
import core.xworld.player.cloud.CloudMediaSearcher;
import app.media.fisheye.play.listener.OnFishEyeFrameListener;
import core.xworld.listener.OnSnapshotListener;
import core.xworld.listener.OnPlayCompleteListener;
import app.main.listener.OnPlayStateListener;
import core.xworld.listener.OnSpeedChangeListener;
import core.xworld.listener.OnPlayStartListener;
import core.xworld.listener.OnRequestErrorListener;
import core.xworld.dialog.TimeSelectDialog;
import app.core.player.playback.PlaybackPlayer;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import app.log.AppLogger;
import core.xworld.utils.DeviceTypeUtils;
import core.xworld.utils.FishEyeCache;
import core.app.utils.ImageLoader;
import core.xworld.utils.ShareHelper;
import app.base.utils.ToastHelper;
import app.core.monitor.ControlBarAnimator;
import app.core.monitor.OrientationHelper;
import app.core.monitor.ability.ChnCountLoader;
import app.ble.cloud.CloudDeviceManager;
import app.alarm.record.util.helper.AlarmRecordUtil;
import app.device.wake.core.helper.DeviceWakeHelper;
import app.event.model.PlayerEvent;
import app.config.ConfigListener;
import app.base.media.play.VideoPlayer;
import app.ui.dialog.loading.LoadingDialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the listeners of the player, both fragments, the buttons and the sensor view, so
 * nearly every callback of the page is a method of this class.
 */
public class PlayBackActivity extends BaseActivity2 implements TimeSelectDialog.OnTimeSelectListener, CloudMediaSearcher.OnSearchListener, OnPlayStartListener, ButtonCheck.OnButtonClickListener, CompoundButton.OnCheckedChangeListener, OnSnapshotListener, VideoWndCtrl.OnVideoWndListener, PlayBackDatePicker.PlayBackListener, OnSpeedChangeListener, SquareProgressBar.OnProgressListener, OnPlayCompleteListener, OnPlayStateListener, ControlBarAnimator.OnVisibilityListener, SensorInfoView, OnRequestErrorListener {

    /**
     * Container passed to PlaybackPlayer in initPlayer as the parent of its render views.
     */
    public RelativeLayout wndViews;
    /**
     * Searches, plays and records for one device channel; built once in initPlayer and pointed at
     * another device or channel through updateDevice and setChnId.
     */
    public PlaybackPlayer player;
    public FragmentManager fragmentManager;
    public XTitleBar titleBar;
    public CheckBox regularRecordBox;
    public CheckBox alarmRecordBox;
    public ButtonCheck takePhotoButton;
    public ButtonCheck stopButton;
    public RingProgressView montageProgress;
    public ViewGroup.LayoutParams wndLayoutParams;
    public TextView scaleText;
    public SeekBar progressSeekBar;
    public ImageView dateImage;
    /**
     * Time in milliseconds of the last counted automatic restart after playback ended; -1 means
     * none is counted. onPlayCompleted skips a restart that comes less than 60 seconds after a
     * counted one.
     */
    public long lastRestartTime = -1;
    /**
     * Kind of the last saved media shown in the notice bar: 1 after a snapshot, 2 after a
     * recording, 0 before either. onViewClick uses it to share an image or a video.
     */
    public int noticeType = 0;
    public ImageView noticeImage;
    public TextView noticeText;
    public LinearLayout noticeLayout;
    public ButtonCheck voiceButton;
    public ButtonCheck voiceScrButton;
    public ButtonCheck takePhotoScrButton;
    public RingProgressView montageScrProgress;
    public ButtonCheck stopScrButton;
    public PlayBackByFileFragment fileFragment;
    public FrameLayout wndContainer;
    public PlayBackByTimeFragment timeFragment;
    /**
     * Carries the notice hide task, the delayed restart and the delayed close; all of its pending
     * work is dropped in onDestroy.
     */
    public Handler handler = new Handler();
    /**
     * Name of the launching screen from the intent. When it matches AlarmPicViewActivity, the
     * first onItemSelected maps the intent time to a file start, and the field is then set to
     * null.
     */
    public String fromActivity = "";
    /**
     * Read from the intent; when true, onDestroy tells the device to sleep and clears its wake
     * state.
     */
    public boolean destroySleepDev = false;
    /**
     * Three mirrored display-mode buttons; every toggle sets all three to the same value.
     */
    public ButtonCheck scaleButton, bcScaleButton, bcScaleScrButton;
    public ButtonCheck fullButton;

    public ButtonCheck fullScrButton, downloadScrButton;
    public LinearLayout scrControlsLayout;
    public XTitleBar scrTitleBar;
    public TextView speedText;
    public CheckBox smartPlaySwitch;
    /**
     * Seconds since midnight of the last position reported by the time axis in onTimeSelected.
     * When it is above zero, restartPlayback seeks here instead of searching again.
     */
    public int seekTime = 0;
    /**
     * Width over height of the portrait video window. It is 4:3 by default, is replaced by the
     * video ratio for the special wide lens in updateDisplayLayout, and goes back to 4:3 when that
     * lens is gone.
     */
    public float aspectRatio = 4f / 3f;

    /**
     * Set once a date is picked in the calendar, so that onCalendarClosed leaves the player paused
     * for the new search instead of resuming it.
     */
    public boolean isDateSelected = false;
    public Calendar calendar;
    /**
     * Whether a back press is in progress and when it happened; handleBackPress ignores a second
     * press within one second of the first.
     */
    public Pair<Boolean, Long> lastBackPress = new Pair<>(false, 0L);
    public ImageView intervalImage;
    /**
     * True while the time axis uses scale 10, false for scale 60; toggled by the interval image.
     */
    public boolean isHourInterval = false;
    /**
     * Highest zoom factor for multi-lens zoom; each scale bar gets maxTimes minus 1 major ticks.
     * It comes from a cached preference or from onMaxTimesChanged.
     */
    public int maxTimes = 8;
    /**
     * True when the picked date is today; consumeInitialSearch reports it once and then clears it.
     */
    public boolean isTodaySelected = true;
    /**
     * Zoom factor last set from a scale bar or a gesture, computed as 1 + progress /
     * smallSubCount. A value of 0 means none has been set, so showScaleSeekBar falls back to the
     * saved preference.
     */
    public float currentScale = 0;
    public float scaleProgress = 0;
    /**
     * True until the first search answers. An empty first answer on a single-channel device falls
     * back to a month search for a day that has records.
     */
    public boolean isFirstLoad = true;
    /**
     * Second lens factor passed to player.setZoomTimes together with maxTimes; loaded from the
     * preference keyed by device id.
     */
    public float secondLensTimes = 3;

    /**
     * Wakes the device before playback and reports through wakeUpCallback. It is paused in
     * resetScreenState, resumed in onRestart and onResume, and released in onDestroy.
     */
    public DeviceWakeHelper deviceSearcher;
    public ImageView recordTypeImage;
    public XMScaleVerticalSeekBar verticalScaleBar;
    public RelativeLayout bottomLayout;
    public XMScaleSeekBar horizontalScaleBar;

    /**
     * Shows and auto-hides the control bars; the views it animates change with orientation.
     */
    public ControlBarAnimator slideAnimator;
    public OrientationHelper orientationHelper;
    public DialogHelper videoPresenter;
    public String devId;
    public int channelId;
    /**
     * Date of the current search, with a zero-based month as in Calendar; written by
     * searchDayRecords and searchRecordsByType.
     */
    public int searchYear;
    public int searchMonth;
    public int searchDay;

    /**
     * Closes the shared loading dialog before finishing so the dialog does not outlive the page;
     * posted one second after a back press.
     */
    private void closeActivity() {
        LoadingDialogHelper.getInstance(this).dismiss();
        finish();
    }

    /**
     * Raises or lowers the bottom panel for the special wide lens; it is the file fragment's
     * bottom-raise listener set in updateDisplayLayout. When raised, the panel is pinned to the
     * parent bottom at half the screen height and the time axis is shown. When lowered, it gets
     * new match-parent params placed below the view with id li, and the time axis is hidden. The
     * flag is stored first so that updateDisplayLayout keeps the axis visible while the panel is
     * raised.
     */
    private void setTimeLayoutMode(boolean show) {
        isTimeFragmentVisible = show;
        if (show) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            params.removeRule(RelativeLayout.BELOW);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.height = TimeUtils2.getScreenHeight(this) / 2;
            bottomLayout.setLayoutParams(params);
            bottomLayout.setBackground(getResources().getDrawable(R.drawable.corner_top_bg));
            findViewById(R.id.record_by_time_fragment).setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(-1, -1);
            params1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params1.addRule(RelativeLayout.BELOW, R.id.li);
            bottomLayout.setLayoutParams(params1);
            bottomLayout.setBackground(getResources().getDrawable(R.drawable.corner_top_bg));
            findViewById(R.id.record_by_time_fragment).setVisibility(View.GONE);
        }
    }

    /**
     * Flips the saved display mode between 0 (adaptation) and 1 (full screen display) and updates
     * the label and all three scale buttons to match. The preference is written before
     * updateDisplayLayout because that method reads the mode from preferences.
     */
    private void toggleDisplayMode(View view) {
        int status = SharedPrefs.getInstance(this).getInt("full_screen_display_mode", 0);
        int mode;
        if (status == 0) {
            scaleText.setText(FunSDK.TS("TR_Full_Screen_Display"));
            scaleButton.setBtnValue(1);
            bcScaleButton.setBtnValue(1);
            bcScaleScrButton.setBtnValue(1);
            mode = 1;
        } else {
            scaleText.setText(FunSDK.TS("TR_Adaptation_Display"));
            scaleButton.setBtnValue(0);
            bcScaleButton.setBtnValue(0);
            bcScaleScrButton.setBtnValue(0);
            mode = 0;
        }
        SharedPrefs.getInstance(this).putInt("full_screen_display_mode", mode);
        updateDisplayLayout();
    }

    /**
     * Receives the result of the wake-up started in onCreateContent and again after a login
     * dialog. A successful wake leads, directly or through the cloud and sensor callbacks, to
     * restartPlayback. A failure shows a login dialog, closes the page, or returns to the main
     * screen.
     */
    public CallBack<Boolean> wakeUpCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean data) {
            // A false result does nothing here.
            if (data) {
                // 唤醒成功，重启回放
                if (isNvr) {
                    // NVR devices skip the cloud-service check and go straight to playback.
                    restartPlayback();
                } else {
                    new ChnCountLoader(new ChnCountLoader.CloudServiceCheckListener() {
                        @Override
                        public Context getContext() {
                            return PlayBackActivity.this;
                        }

                        // Runs when the cloud check ends. busy is set first, so later loading
                        // changes from the checker no longer show or dismiss the dialog.
                        @Override
                        public void onServiceChecked(String id, boolean isCloudEnabled, int validCameras) {
                            busy = true;
                            if (isCloudEnabled) {
                                // Multi-lens zoom is used only when the device is cloud-enabled
                                // and reports a positive value for this ability.
                                if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportMultiLensSplicingWfsRecordStream") > 0) {
                                    isScaleEnabled = true;
                                    bcScaleButton.setVisibility(View.GONE);
                                    player.setMultiLens(true);
                                    // Zoom limits are cached per device id in preferences. Both
                                    // must be positive to be used; otherwise they are requested
                                    // from the device again.
                                    int maxTimesResult = SharedPrefs.getInstance(PlayBackActivity.this)
                                            .getInt("sensor_max_time" + devId, 0);
                                    float secondLens = SharedPrefs.getInstance(PlayBackActivity.this)
                                            .getFloat("change_second_lens_times" + devId, 0f);
                                    if (maxTimesResult > 0 && secondLens > 0) {
                                        maxTimes = maxTimesResult;
                                        secondLensTimes = secondLens;
                                        // Each bar gets maxTimes minus 1 major ticks. Fewer than 7
                                        // ticks gives 10 minor steps; more gives 5. Example:
                                        // maxTimes 8 gives 7 ticks and 5 steps, so each step is
                                        // 0.2x.
                                        horizontalScaleBar.setSubCount(maxTimes - 1);
                                        verticalScaleBar.setSubCount(maxTimes - 1);
                                        if (horizontalScaleBar.getSubCount() < 7) {
                                            horizontalScaleBar.setSmallSubCount(10);
                                            verticalScaleBar.setSmallSubCount(10);
                                        } else {
                                            horizontalScaleBar.setSmallSubCount(5);
                                            verticalScaleBar.setSmallSubCount(5);
                                        }
                                        restartPlayback(); //变倍信息
                                    } else {
                                        // This path does not restart playback itself;
                                        // onTimeSearchResult restarts playback while scale is
                                        // enabled.
                                        videoPresenter.requestSensorInfo(devId, 0, -1);
                                    }
                                } else {
                                    restartPlayback();
                                }
                            } else {
                                restartPlayback();
                            }
                        }

                        @Override
                        public void onLoadingChanged(boolean loading) {
                            // Loading changes are mirrored only until onServiceChecked sets busy.
                            if (!busy) {
                                if (loading) {
                                    getLoadingDialog().show();
                                } else {
                                    getLoadingDialog().dismiss();
                                }
                            }
                        }
                    }).check(devId, true);
                }
            }
        }

        @Override
        public void onStartWakeUp() {
        }

        // Called when the wake or login fails with an SDK message; msg.arg1 holds the error code
        // that chooses the reaction.
        @Override
        public void onError(Message msg, MsgContent data) {
            getLoadingDialog().dismiss();
            // The listed codes open a login dialog of type 2 or type 1. Any other code shows a
            // toast and ends the page.
            switch (msg.arg1) {
                case -11301:
                case -11318:
                    showErrorDialog(2, msg); // 显示用户名密码错误对话框，（errorType=2）
                    break;
                case -11302:
                    showErrorDialog(1, msg); // 显示账号无效或登录超时的错误对话框
                    break;
                default:
                    Toast.makeText(getApplicationContext(), FunSDK.TS("TR_Get_F"),
                            Toast.LENGTH_SHORT).show();
                    finish(); // 获取失败，退出当前页面
                    break;
            }
        }

        // Only code 3 is handled: a toast says the device cannot wake, and the user is sent to the
        // main screen. Other codes are ignored.
        @Override
        public void onFail(int errorCode) {
            switch (errorCode) {
                case 3: {// 唤醒失败，退出回放，返回到主界面
                    Toast.makeText(PlayBackActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"),
                            Toast.LENGTH_LONG).show();
                    openActivity(MainActivity.class);
                    finish();
                }
            }
        }
    };

    /**
     * Marks the search as answered so a pending onRefresh can dismiss the loading dialog,
     * and stops the month-search fallback in onSearchResult.
     */
    @Override
    public void onRequestError(final Message msg, MsgContent data) {
        isFirstLoad = false;
        this.isSearching = true;
        if (isSearchDone) {
            getLoadingDialog().dismiss();
        }
        //无录像
        if (msg.arg1 == -70153) {
            // Gives the same reset as an empty search result: the overlay is reset, playback
            // stops, the axis gets empty data and the file list is cleared. The confirm dialog's
            // button then closes the page.
            fishEyeView.reset();
            fishEyeView.hide();
            player.stopPlay();
            timeFragment.setTimeAxisEnable(true);
            timeFragment.setRecordData(calendar, timeFragment.getTimeAxis().getEmptyData());
            timeFragment.refreshTimeAxis();
            fileFragment.clearFiles();
            fileFragment.stopRefresh();
            progressSeekBar.setVisibility(View.GONE);
            horizontalScaleBar.setVisibility(View.GONE);
            verticalScaleBar.setVisibility(View.GONE);
            downloadScrButton.setVisibility(View.GONE);
            DialogUtils.showConfirmDialog(PlayBackActivity.this, FunSDK.TS("No_SDcard"), (view) -> {
                finish();
            }, null);
        } else {
            // Other errors go to the shared error display and are reported with the request id,
            // code and message as strings.
            MessageDispatcher.getInstance().showError(msg.what, msg.arg1, data.str, false);
            new EventTracker(EventType.PAGE_PLAY_BACK_ERROR).put("request_id_str", msg.what + "")
                    .put("error_code_str", msg.arg1 + "").put("error_message", data.str).report();
        }
    }

    /**
     * Player state callback. State 0 is treated as playing: both stop buttons show value 1 and the
     * fisheye mode is restored. Any other state clears the recording ring and the recording flag.
     */
    @Override
    public void onPlayStateChanged(String sn, int chn, int state, int type) {
        int backImg = 0;
        if (player.getPlayState() == 0) {
            stopButton.setBtnValue(1);
            stopScrButton.setBtnValue(1);
            if (player.isFishEyePanorama()) {
                fishEyeView.showPanoramaMode();
            } else if (player.isFishEyeVideo()) {
                fishEyeView.showVideoMode();
            }
            // For types 9 and 10 the sound buttons are left as they are; for other types both
            // buttons mirror player.isSoundOn.
            if (type != 9 && type != 10) {
                backImg = player.isSoundOn() ? 1 : 0;
                voiceScrButton.setBtnValue(backImg);
                voiceButton.setBtnValue(backImg);
            }
        } else {
            // Leaving state 0 ends any recording indicator. The speed is reset to normal except in
            // state 1, which restartPlayback resumes with playOrPause.
            stopButton.setBtnValue(0);
            stopScrButton.setBtnValue(0);
            montageProgress.stop();
            montageScrProgress.stop();
            player.setRecording(false);
            if (player.getPlayState() != 1) {
                player.setPlaySpeed(0);//倍速播放初始为0
                speedText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called when a played file ends. The first call in the page's life reports a success event.
     * Restarts are throttled: the first ending stores the time and restarts; another ending within
     * 60 seconds returns without restarting; a later one clears the stamp and restarts. Example:
     * endings at 0 s restart, at 30 s are skipped, at 90 s restart with the stamp cleared, and at
     * 100 s restart with a new stamp.
     */
    @Override
    public void onPlayCompleted() {
        if (isFirstPlay) {
            isFirstPlay = false;
            new EventTracker(EventType.PAGE_CARD_PLAY_BACK_SUCCESS).report();
        }
        if (lastRestartTime == -1) {
            lastRestartTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - lastRestartTime < 60 * 1000) {
                return;
            } else {
                lastRestartTime = -1;
            }
        }
        Toast.makeText(this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT)
                .show();
        // The player stops and the sound buttons reset before a seek, one second later, to second
        // 0 of the selected day.
        fishEyeView.hide();
        fishEyeView.reset();
        player.stopPlay();
        voiceButton.setBtnValue(0);
        voiceScrButton.setBtnValue(0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekToTime(0);
            }
        }, 1000);
    }

    /**
     * Plain view clicks wired in bindListeners: the montage rings, the interval image and the
     * notice bar.
     */
    @Override
    public void onViewClick(int id) {
        switch (id) {
            case R.id.playback_montage:
            case R.id.playback_montage_scr:
                onMontageClicked();
                break;
            case R.id.remoteplay_interval_iv:
                // Toggles the time axis between scale 10 and scale 60 and swaps the image to
                // match.
                if (!isHourInterval) {
                    isHourInterval = true;
                    intervalImage.setBackgroundResource(R.drawable.remoteplay_min);
                    timeFragment.setTimeScale(10);
                } else {
                    intervalImage.setBackgroundResource(R.drawable.remoteplay_hrs);
                    timeFragment.setTimeScale(60);
                    isHourInterval = false;
                }
                break;
            case R.id.ll_show_notice_message:
                // noticeType chooses whether the file at filePath is shared as a snapshot (1) or a
                // recording (2); with 0 nothing happens.
                if (noticeType == 1) {
                    ShareHelper.with(this).shareImage(filePath);
                }
                if (noticeType == 2) {
                    ShareHelper.with(this).shareVideo(filePath);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adjusts play speed: way 0 resets to normal, 2 steps slower and 1 steps faster. Each
     * direction cycles between magnitudes 1 and 2, and switching direction starts again at 1.
     * Example: slower from 0 gives -1, then -2, then -1. The label shows speed times 2, so -2
     * reads as -4x after the slow-play text.
     */
    @Override
    public void changeSpeed(int way) {
        int speed = player.getPlaySpeed();
        if (way == 0) {
            speed = 0;
            speedText.setVisibility(View.GONE);
        } else {
            if (way == 2) { //慢放
                if ((speed < 0) && (speed > -2)) {
                    speed--;
                } else {
                    speed = -1;
                }
                speedText.setVisibility(View.VISIBLE);
                speedText.setText(FunSDK.TS("speed_slow_play") + speed * 2 + "x");
            } else if (way == 1) {//快放
                if ((speed > 0) && (speed < 2)) {
                    speed++;
                } else {
                    speed = 1;
                }
                speedText.setVisibility(View.VISIBLE);
                speedText.setText(FunSDK.TS("speed_fast_play") + speed * 2 + "x");
            }
        }
        player.setPlaySpeed(speed);//切换播放倍率
    }

    /**
     * Snapshot result from the player; jsonDate holds the saved file path. For a panoramic device
     * in show mode 0, the image is decoded at 2880 by 1616 and saved back to the same path. Both
     * branches close the loading dialog that the capture button opened.
     */
    @Override
    public void onSnapshotTaken(int state, String jsonDate, int msgId) {
        if (player != null) {
            if (player.getShowMode() == 0 && DataCenter.getInstance().isPanoramicDevice(this,
                    player.getDevId())) {
                Bitmap bmp = TimeUtils2.decodeBitmap(jsonDate, 2880, 1616);
                if (bmp != null) {
                    ImageLoader.saveBitmap(bmp, jsonDate);
                }
            }
            LoadingDialogHelper.getInstance(PlayBackActivity.this).dismiss();
            this.filePath = jsonDate;
            // Only a non-empty path with a non-negative state shows the notice and marks it for
            // image sharing.
            if (StringUtils.isNotEmpty(filePath) && (state >= 0)) {
                showNotice(false, filePath, "snapshot_notice");
                noticeType = 1;
            }
        } else {
            LoadingDialogHelper.getInstance(PlayBackActivity.this).dismiss();
        }
    }

    /**
     * Toggles the player between play and pause; restartPlayback calls it when the player state is
     * 1.
     */
    public void resumePlayback() {
        player.playOrPause();
    }

    /**
     * Reverses switchToLandscape. The animator goes back to the right-side function bar, the
     * horizontal zoom bar replaces the vertical one, and the window returns to screenWidth by
     * screenWidth / aspectRatio, for example 1080 by 810 at 4:3.
     */
    public final void switchToPortrait() {
        slideAnimator.hide();
        slideAnimator.removeView(scrControlsLayout);
        slideAnimator.addView(findViewById(R.id.ll_right_fun), R.anim.top_in, R.anim.top_out);
        slideAnimator.show();
        if (isScaleEnabled) {
            horizontalScaleBar.setVisibility(View.VISIBLE);
            verticalScaleBar.setVisibility(View.GONE);
        }
        wndLayoutParams.height = (int) (screenWidth / aspectRatio);
        wndLayoutParams.width = screenWidth;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The full-screen and no-limits flags are cleared so the status bar returns.
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attributes);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // fullScreen must be false before updateDisplayLayout and updateProgressMargins run,
        // because both branch on it.
        fullScreen = false;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(params);

        titleBar.setVisibility(View.VISIBLE);
        scrTitleBar.setVisibility(View.GONE);
        slideAnimator.removeView(scrTitleBar);

        updateDisplayLayout();
        setViewVisibility(R.id.ll_right_fun, View.VISIBLE);

        updateProgressMargins();
        findViewById(R.id.bottom_rl).setVisibility(View.VISIBLE);

    }

    public void pausePlayer() {
        player.resume();
    }

    /**
     * Starts a search for every recording of the calendar's day. The loading dialog stays open
     * until both answers arrive: player.searchFiles answers in onSearchResult and the file
     * fragment answers in onRefresh. Calendar months are zero-based, so one is added for the SDK
     * date; March is sent as 3.
     */
    public final void searchDayRecords(int flag) {
        getLoadingDialog().show(FunSDK.TS("Searching"));
        this.isSearchDone = false;
        this.isSearching = false;
        this.searchYear = calendar.get(Calendar.YEAR);
        this.searchMonth = calendar.get(Calendar.MONTH);
        this.searchDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.get(Calendar.HOUR_OF_DAY);
        calendar.get(Calendar.MINUTE);
        calendar.get(Calendar.SECOND);
        int[] temp = new int[]{this.searchYear, this.searchMonth + 1, this.searchDay};
        this.player.searchFiles(temp);
        this.fileFragment.searchFiles(this.devId, this.channelId, calendar.getTime(), flag);
    }

    /**
     * Works like searchDayRecords but passes record type codes to both searches, so the time axis
     * and the file list show the same subset.
     */
    public final void searchRecordsByType(int flag, int... types) {
        getLoadingDialog().show(FunSDK.TS("Searching"));
        this.isSearchDone = false;
        this.isSearching = false;
        this.searchYear = calendar.get(Calendar.YEAR);
        this.searchMonth = calendar.get(Calendar.MONTH);
        this.searchDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.get(Calendar.HOUR);
        calendar.get(Calendar.MINUTE);
        calendar.get(Calendar.SECOND);
        int[] temp = new int[]{this.searchYear, this.searchMonth + 1, this.searchDay};
        this.player.searchFiles(temp, types);
        this.fileFragment.searchFiles(this.devId, this.channelId, calendar.getTime(), flag, types);
    }

    /**
     * Asks for the month's record calendar after an empty first day search. The mask is shifted
     * right until it reaches zero, which counts its bit length, so the highest set bit picks the
     * day: mask 20 (binary 10100) gives count 5, so day 5. That day is then searched. A failed or
     * empty answer clears the views and shows a not-found toast.
     */
    public final void searchMonthRecords() {
        RecordCalendarLoader rquery = new RecordCalendarLoader(this.devId, this.channelId);
        rquery.setListener(new RecordCalendarLoader.OnCalendarListener() {
            @Override
            public void onResult(boolean suc, OPSCalendarMonth info) {
                if (suc && info != null && info.getMask() > 0) {
                    int mask = info.getMask();
                    int count = 1;
                    while (true) {
                        mask = mask >> 1;
                        if (mask > 0) {
                            count = 1 + count;
                        } else {
                            PlayBackActivity.this.calendar.set(info.getYear(), info.getMonth() - 1, count);
                            PlayBackActivity.this.searchDayRecords(0);
                            return;
                        }
                    }
                } else {
                    PlayBackActivity.this.fishEyeView.reset();
                    PlayBackActivity.this.fishEyeView.hide();
                    PlayBackActivity.this.player.stopPlay();
                    PlayBackActivity.this.timeFragment.setTimeAxisEnable(true);
                    PlayBackActivity.this.timeFragment.setRecordData(PlayBackActivity.this.calendar, PlayBackActivity.this.timeFragment.getTimeAxis().getEmptyData());
                    PlayBackActivity.this.timeFragment.refreshTimeAxis();
                    PlayBackActivity.this.fileFragment.clearFiles();
                    PlayBackActivity.this.fileFragment.stopRefresh();
                    ToastHelper.show(FunSDK.TS("Video_Not_Found"));
                    PlayBackActivity.this.getLoadingDialog().dismiss();
                    progressSeekBar.setVisibility(View.GONE);
                }
            }
        });
        getLoadingDialog().show(FunSDK.TS("Searching"));
        rquery.search(this.calendar, 0, 0);
        // Cleared after the search is sent, so consumeInitialSearch then returns false.
        isTodaySelected = false;
    }

    /**
     * Returns true once after today's date was picked, then false until today is picked again.
     */
    @Override
    public boolean consumeInitialSearch() {
        if (isTodaySelected) {
            isTodaySelected = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called when an item is picked in the file list or on the time axis, with startTime in
     * seconds since midnight.
     */
    @Override
    public void onItemSelected(Class<?> cls, int startTime) {
        if (isFinishing()) {
            return;
        }
        // When the page was opened from the alarm picture screen, the intent time is converted to
        // seconds and mapped to the file that holds it. That file's start is used if the index is
        // inside the list. Example: 10:30:15 gives 37815. Clearing fromActivity makes this happen
        // only once.
        if (AlarmPicViewActivity.class.getSimpleName().equals(this.fromActivity)) {
            int index = player.getRecordFileList().indexOfTime(startTimeParts[3] * 3600 + startTimeParts[4] * 60 + startTimeParts[5]);
            if (player.getRecordFileList().files.size() > index) {
                startTime = (int) player.getRecordFileList().files.get(index).getLongStartTime();
            }
            fromActivity = null;
        }
        seekToTime(startTime);
        // Keeps the other view in step: a pick in the file list resets the progress bar and
        // scrolls the time axis, and a pick on the axis scrolls the file list.
        if (cls == fileFragment.getClass()) {
            progressSeekBar.setProgress(0);
            timeFragment.scrollToTime(startTime);
        } else {
            fileFragment.scrollToTime(startTime);
        }
    }

    /**
     * Turns seconds since midnight into an absolute SDK time by adding them to midnight of the
     * calendar day, then passes both values to the player. Example: 3600 seeks to 01:00 of the
     * selected day. Auto scroll makes the time axis follow playback.
     */
    public final void seekToTime(int startTime) {
        timeFragment.setAutoScroll(true);
        int time = FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), 0, 0, 0}) + startTime;
        player.seekToTime(startTime, time, null);
        timeFragment.setScrollOffset(0);
    }

    /**
     * Enters full screen. The bottom control row replaces the right function bar in the animator,
     * the vertical zoom bar replaces the horizontal one, the window fills its parent, and the
     * full-screen flag is set. fullScreen is set before updateDisplayLayout so the video is sized
     * for the whole screen.
     */
    public final void switchToLandscape() {
        slideAnimator.addView(scrControlsLayout, R.anim.bottom_in, R.anim.bottom_out);
        slideAnimator.removeView(findViewById(R.id.ll_right_fun));
        if (isScaleEnabled) {
            horizontalScaleBar.setVisibility(View.GONE);
            verticalScaleBar.setVisibility(View.VISIBLE);
        }
        slideAnimator.show();
        wndLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wndLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fullScreen = true;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(params);

        titleBar.setVisibility(View.GONE);
        scrTitleBar.setVisibility(View.VISIBLE);
        slideAnimator.addView(scrTitleBar, R.anim.top_in, R.anim.top_out);

        updateDisplayLayout();
        // Acts as a cancel tap, closing any download edit mode, because the bottom area is hidden
        // in landscape.
        onButtonClick((ButtonCheck) findViewById(R.id.edit_cancle), false);
        setViewVisibility(R.id.ll_right_fun, View.GONE);
        updateProgressMargins();
        findViewById(R.id.bottom_rl).setVisibility(View.GONE);

    }

    /**
     * In full screen the progress bar gets 40 dp margins on both sides; in portrait it gets none.
     * Nothing happens before the bar is bound.
     */
    public final void updateProgressMargins() {
        if (progressSeekBar != null) {
            LinearLayout.LayoutParams mparams = (LinearLayout.LayoutParams) progressSeekBar.getLayoutParams();
            if (fullScreen) {
                mparams.setMargins(TimeUtils.dpToPx(this, 40.0F), 0, TimeUtils.dpToPx(this, 40.0F), 0);
            } else {
                mparams.setMargins(0, 0, 0, 0);
            }
        }
    }

    /**
     * Two-flag handshake for the loading dialog. onRefresh (the file list's search) sets isSearchDone, and
     * onSearchResult or onRequestError set isSearching. The dialog is dismissed only once both are
     * true, in either order.
     */
    public boolean isSearchDone;
    public boolean isSearching;

    /**
     * Answer of the file-list search. It dismisses the dialog only if the player search has
     * already answered.
     */
    @Override
    public void onRefresh(boolean need) {
        isSearchDone = true;
        if (isSearching) {
            getLoadingDialog().dismiss();
        }
    }

    /**
     * Answer of player.searchFiles with the day's time-axis data, or null when there is none. The
     * file list is cleared before either outcome.
     */
    @Override
    public void onSearchResult(Object dates, boolean isDressChange) {
        isSearching = true;
        timeFragment.stopRefresh();
        fileFragment.clearFiles(); //清空文件列表
        // On an empty first answer from a single-channel device, the month search runs and this
        // method returns early with the dialog still open, because searchMonthRecords shows it
        // again and starts a new day search.
        if (dates == null) {
            if (this.isFirstLoad) {
                this.isFirstLoad = false;
                if (!DeviceTypeUtils.isMultiChannelDevice(this, this.devId)) {
                    this.searchMonthRecords();
                    return;
                }
            }
            // Empty result: the player stops, the axis gets empty data, the list is cleared, and
            // the progress bar, zoom bars and download button are hidden.
            this.fishEyeView.reset();
            this.fishEyeView.hide();
            this.player.stopPlay();
            timeFragment.setTimeAxisEnable(true);
            timeFragment.setRecordData(calendar, timeFragment.getTimeAxis().getEmptyData());
            timeFragment.refreshTimeAxis();
            fileFragment.clearFiles();
            fileFragment.stopRefresh();
            ToastHelper.show(FunSDK.TS("Video_Not_Found"));
            progressSeekBar.setVisibility(View.GONE);
            horizontalScaleBar.setVisibility(View.GONE);
            verticalScaleBar.setVisibility(View.GONE);
            downloadScrButton.setVisibility(View.GONE);
        } else {
            this.isFirstLoad = false;
            // The data is a char matrix for the time axis; the fisheye overlay is set up for the
            // channel and download is enabled.
            timeFragment.setRecordData(calendar, (char[][]) dates);
            timeFragment.setTimeAxisEnable(true);
            fileFragment.stopRefresh();
            progressSeekBar.setVisibility(View.VISIBLE);
            fishEyeView.setFishShow(devId, channelId);
            downloadScrButton.setVisibility(View.VISIBLE);
        }
        if (isSearchDone) {
            getLoadingDialog().dismiss();
        }
    }

    /**
     * Setup order matters. Views are bound before readIntent writes titles and the fragment
     * device. The player needs devId, channelId and wndViews. The fisheye overlay needs the
     * player, and the listeners need every view. Waking comes last because its success path
     * reaches restartPlayback, which uses all of the above. The window attributes are kept for the
     * brightness changes.
     */
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remoteplayback);
        calendar = Calendar.getInstance();
        bindViews();
        readIntent();
        initPlayer();
        addFishEyeView();
        bindListeners();
        new EventTracker(EventType.INTO_PAGE_CARD_PLAY_BACK).report();
        deviceSearcher = new DeviceWakeHelper(this, getIntent().getIntExtra("devType", 0), devId);
        deviceSearcher.wakeUp(wakeUpCallback);

        windowParams = getWindow().getAttributes();
    }

    /**
     * Builds the player for the calendar's current date on the intent channel with stream type 0,
     * and registers this page for every player event.
     */
    public final void initPlayer() {
        H264_DVR_FINDINFO finfo = new H264_DVR_FINDINFO();
        finfo.st_2_startTime.st_0_dwYear = calendar.get(Calendar.YEAR);
        finfo.st_2_startTime.st_1_dwMonth = calendar.get(Calendar.MONTH) + 1;
        finfo.st_2_startTime.st_2_dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        finfo.st_0_nChannelN0 = channelId;
        finfo.st_6_StreamType = 0;
        player = new PlaybackPlayer(this, 1, wndViews, finfo, devId);
        player.setOnPlayStateListener(this);
        player.setOnSnapshotListener(this);
        player.setOnPlayStartListener(this);
        player.setOnPlayCompleteListener(this);
        player.setOnRequestErrorListener(this);
        player.setOnSpeedChangeListener(this);
        player.setChnId(channelId);
        player.setOnFishEyeFrameListener(new OnFishEyeFrameListener() {
            @Override
            public void onFishEyeFrame(VideoPlayer playerBase, SDK_FishEyeFrame fish) {
                // Only software fisheye frames are handled. The view work is posted to the main
                // looper because it changes views.
                if (fish instanceof SDK_FishEyeFrameSW) {
                    Handler handler1 = new Handler(Looper.getMainLooper());
                    handler1.post(() -> showFishEyeFrame(fish));
                }
            }

            private void showFishEyeFrame(SDK_FishEyeFrame fish) {
                // Lens type 8 switches to multi-lens zoom with the scale bars. Any other type
                // hides the bars, shows the scale buttons and redoes the layout.
                if (((SDK_FishEyeFrameSW) fish).st_1_lensType == 8) {
                    bcScaleButton.setVisibility(View.GONE);
                    bcScaleScrButton.setVisibility(View.GONE);
                    player.setMultiLens(true);
                    showScaleSeekBar();
                } else {
                    horizontalScaleBar.setVisibility(View.GONE);
                    verticalScaleBar.setVisibility(View.GONE);
                    bcScaleButton.setVisibility(View.VISIBLE);
                    bcScaleScrButton.setVisibility(View.VISIBLE);
                    player.setMultiLens(false);
                    updateDisplayLayout();
                }
            }
        });
    }

    /**
     * True while the special-lens bottom panel is raised; set by setTimeLayoutMode and read by
     * updateDisplayLayout.
     */
    public boolean isTimeFragmentVisible;

    /**
     * Looks up the fragments and views. The video container starts at screen width divided by 4:3,
     * so 1080 wide gives 810 tall.
     */
    public final void bindViews() {
        slideAnimator = new ControlBarAnimator();
        fragmentManager = getSupportFragmentManager();
        fileFragment = (PlayBackByFileFragment) fragmentManager.findFragmentById(R.id.record_by_file_fragment);
        timeFragment = (PlayBackByTimeFragment) fragmentManager.findFragmentById(R.id.record_by_time_fragment);
        LinearLayout barLayout = findViewById(R.id.playback_controls_layout);
        voiceButton = findViewById(R.id.playback_voice);
        noticeText = findViewById(R.id.tv_show_notice_message);
        // Alpha 76 on black gives the notice text a see-through dark background.
        noticeText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeLayout = findViewById(R.id.ll_show_notice_message);
        noticeImage = findViewById(R.id.iv_show_notice_message);
        regularRecordBox = findViewById(R.id.record_regular);
        alarmRecordBox = findViewById(R.id.record_alarm);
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
        scrControlsLayout = findViewById(R.id.playback_controls_layout_scr);
        titleBar = findViewById(R.id.playback_title);
        scaleButton = findViewById(R.id.playback_scale);
        bcScaleButton = findViewById(R.id.bc_playback_scale);
        bcScaleScrButton = findViewById(R.id.bc_playback_scale_scr);

        fullButton = findViewById(R.id.bc_playback_full);
        fullScrButton = findViewById(R.id.bc_playback_full_scr);
        downloadScrButton = findViewById(R.id.playback_download_scr);
        scrTitleBar = findViewById(R.id.playback_title_scr);
        scaleText = findViewById(R.id.tv_playback_title_bar_scale);
        dateImage = findViewById(R.id.iv_playback_title_bar_date);
        intervalImage = findViewById(R.id.remoteplay_interval_iv);
        wndContainer = findViewById(R.id.layout_wnd);
        wndLayoutParams = wndContainer.getLayoutParams();
        wndLayoutParams.height = (int) (screenWidth / aspectRatio);
        wndViews = findViewById(R.id.mywndviews);
        smartPlaySwitch = findViewById(R.id.smart_play_switch);
        findViewById(R.id.edit_share).setVisibility(View.GONE);
        progressSeekBar = findViewById(R.id.playback_progress_sb);
        speedText = findViewById(R.id.change_play_speed_tv);
        recordTypeImage = findViewById(R.id.iv_record_type);
        recordTypeImage.setImageResource(R.drawable.sd_card);
        horizontalScaleBar = findViewById(R.id.sb_video_scale);
        verticalScaleBar = findViewById(R.id.sb_video_scale_vertical);
        bottomLayout = findViewById(R.id.bottom_rl);
    }

    /**
     * Adds a fisheye overlay bound to the current player at the container's bottom-start corner;
     * updateFishEyeView calls this again when the player has changed.
     */
    public final void addFishEyeView() {
        FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView = new SwitchFishEyeView(getApplication(), player);
        fishEyeView.setLayoutParams(previewParams);
        wndContainer.addView(fishEyeView);
    }

    /**
     * Hides the notice bar. showNotice posts it again each time, so the bar stays five seconds
     * after the latest notice.
     */
    public Runnable hideNoticeTask = new Runnable() {
        @Override
        public void run() {
            noticeLayout.setVisibility(View.GONE);
        }
    };

    public XTitleBar.OnRightClickListener calendarClickListener = new XTitleBar.OnRightClickListener() {
        @Override
        public void onRightClick() {
            new EventTracker(EventType.CLICK_CARD_PLAY_BACK_CALENDER).put("rect_point", "顶部").report();
            showCalendar();
        }
    };

    /**
     * Shows the notice bar for a saved file: a preview image, a play icon for videos, an upload of
     * the media, and text saying whether the file is synced to the cloud.
     */
    public final void showNotice(boolean isShowPlayBtn, String filePath, String filterType) {
        if (filePath != null) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, isShowPlayBtn ? View.VISIBLE : View.GONE);
            ImageLoader.loadImage(this, noticeImage, filePath);
            UploadManager.Companion.uploadMedia(this, isShowPlayBtn, new File(filePath));
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        noticeText.setText(FunSDK.TS(CloudMemberData.isSynced(filePath) ? "TR_CLOUD_Is_Synchronized_Cloud" : "TR_CLOUD_Not_Synchronized_Cloud"));
        if (noticeLayout.getVisibility() != View.VISIBLE) {
            noticeLayout.setVisibility(View.VISIBLE);
        }
        // Removing the pending hide first restarts the five-second timer for each new notice.
        handler.removeCallbacks(hideNoticeTask);
        handler.postDelayed(hideNoticeTask, 5000);
    }

    /**
     * Starts or stops local recording. A stop is refused with a toast until canStopRecord allows
     * it. A non-null path stops both rings and marks the notice for video sharing, and only .mp4
     * paths show the notice. The rings start only if startRecord succeeds.
     */
    public final void onMontageClicked() {
        if (player.isRecording()) {
            if (player.canStopRecord()) {
                filePath = player.stopRecord();
                if (filePath != null) {
                    if (filePath.endsWith(".mp4")) {
                        showNotice(true, filePath, "montage_notice");
                    }
                    montageProgress.stop();
                    montageScrProgress.stop();
                    noticeType = 2;
                    player.setRecording(false);
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        } else if (player.startRecord(MyApplication.getRecordPath(player.getDevId()))) {
            montageProgress.start();
            montageScrProgress.start();
            player.setRecording(true);
        }
    }

    /**
     * Start time from the intent as year, zero-based month, day, hour, minute and second,
     * defaulting to the current time. restartPlayback uses it for the first search, and
     * onItemSelected uses it for alarm entry.
     */
    public int[] startTimeParts;

    /**
     * Set by showCalendar to whether the player state was 0 when the calendar opened.
     */
    public boolean wasPlaying;

    /**
     * Reads device, channel and start time from the intent and prepares the titles, display mode
     * and cloud flag. It must run after bindViews because it writes to the title bars, buttons and
     * file fragment.
     */
    public final void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        startTimeParts = new int[6];
        startTimeParts[0] = intent.getIntExtra("year", calendar.get(Calendar.YEAR));
        startTimeParts[1] = intent.getIntExtra("month", calendar.get(Calendar.MONTH));
        startTimeParts[2] = intent.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        startTimeParts[3] = intent.getIntExtra("hour", calendar.get(Calendar.HOUR));
        startTimeParts[4] = intent.getIntExtra("min", calendar
                .get(Calendar.MINUTE));
        startTimeParts[5] = intent.getIntExtra("sec", calendar.get(Calendar.SECOND));
        devId = intent.getStringExtra("devId");
        channelId = intent.getIntExtra("chnId", 0);
        isNvr = intent.getBooleanExtra("isNvr", false);
        int cloudState = intent.getIntExtra("cloudState", 0);
        Map<String, Object> abilityInfoBean = CloudDeviceManager.getInstance().cache.get(devId);
        if (abilityInfoBean != null) {
            // Cloud playback counts as enabled only for cloud state 2 or 3, a cached ability map
            // containing the video-enable key, and a device that can buy cloud service. Without a
            // cached map the flag stays false.
            this.isCloudEnabled = (cloudState == 3 || cloudState == 2) && abilityInfoBean.containsKey("xmc.css.vid.enable") && DataCenter.getInstance().canBuyCloudService(devId);
        }
        fileFragment.setDevice(devId, 0, false);
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(this.devId);
        if (null != info) {
            titleBar.setTitleText(info.getDevName());
            scrTitleBar.setTitleText(info.getDevName());
            // Multi-channel devices show a one-based channel number in both titles, so channel 0
            // reads as 1.
            if (DeviceTypeUtils.isMultiChannelType(info.st_7_nType) || DeviceTypeUtils.isMultiChannelDevice(this, info.getSN())) {
                titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (channelId + 1));
                scrTitleBar.setTip(
                        FunSDK.TS("TR_CHANNEL") + (channelId + 1));
            }
        }
        fromActivity = intent.getStringExtra("fromActivity");
        destroySleepDev = intent.getBooleanExtra("is_activity_destroy_sleep_dev", false);

        orientationHelper = OrientationHelper.getInstance();
        orientationHelper.setPortrait(this, true);
        // The buttons and the label start from the saved display mode.
        int status = SharedPrefs.getInstance(this).getInt("full_screen_display_mode", 0);
        if (status == 0) {
            scaleText.setText(FunSDK.TS("TR_Adaptation_Display"));
            scaleButton.setBtnValue(0);
            bcScaleButton.setBtnValue(0);
            bcScaleScrButton.setBtnValue(0);
        } else {
            scaleText.setText(FunSDK.TS("TR_Full_Screen_Display"));
            scaleButton.setBtnValue(1);
            bcScaleButton.setBtnValue(1);
            bcScaleScrButton.setBtnValue(1);
        }
        if (DataCenter.getInstance().isHideScale(this, devId, channelId)) {
            bcScaleButton.setVisibility(View.GONE);
            bcScaleScrButton.setVisibility(View.GONE);
        }
        videoPresenter = new DialogHelper(this);
        // Registered here and unregistered in onDestroy; events arrive in onCloudStateEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * Wires every click and callback. Back on either title bar first leaves full screen, and a
     * second back leaves the page.
     */
    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                if (fullScreen) {
                    toggleOrientation();
                } else {
                    handleBackPress();
                }
            }
        });
        scrTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                if (fullScreen) {
                    toggleOrientation();
                } else {
                    handleBackPress();
                }
            }
        });
        scaleText.setOnClickListener(view -> toggleDisplayMode(view));
        // In full screen, the date image also rotates back to portrait before the calendar opens.
        dateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreen) {
                    toggleOrientation();
                }
                showCalendar();
                new EventTracker(EventType.CLICK_CARD_PLAY_BACK_CALENDER).put("rect_point", "横屏").report();
            }
        });
        titleBar.setRightIvClick(calendarClickListener);
        titleBar.setSecondRightIvVisible(View.VISIBLE);
        // Opens the device media screen for the selected day and channel.
        titleBar.setSecondRightTvClick(new XTitleBar.OnSecondRightClickListener() {
            @Override
            public void onSecondRightClick() {
                new EventTracker(EventType.CLICK_CARD_PLAY_BACK_PHOTO).report();
                if (calendar != null) {
                    startActivity(new Intent(PlayBackActivity.this, DeviceMediaActivity.class)
                            .putExtra("searchTime", calendar.getTimeInMillis()).putExtra("chnId", channelId));
                }
            }
        });

        // Scrolling the time axis scrolls the file list, and starting a scroll clears any file
        // selection.
        timeFragment.setOnTimeAxisListener(new PlayBackByTimeFragment.OnTimeAxisListener() {
            @Override
            public void onScrollChanged(int position) {
                fileFragment.scrollToTime(position);
            }

            @Override
            public void onScrollStart() {
                fileFragment.selectAll(false);
            }

            @Override
            public void onScrollEnd() {
            }
        });
        progressSeekBar.setOnSeekBarChangeListener(this);
        alarmRecordBox.setOnTouchListener(this);
        alarmRecordBox.setOnCheckedChangeListener(this);
        regularRecordBox.setOnTouchListener(this);
        regularRecordBox.setOnCheckedChangeListener(this);
        fileFragment.setOnRefreshListener(this);
        fileFragment.setOnItemSelectListener(this);
        fileFragment.setOnEditListener(this);
        timeFragment.setOnTimeSelectListener(this);
        voiceButton.setOnButtonClick(this);
        noticeLayout.setOnClickListener(this);
        takePhotoButton.setOnButtonClick(this);
        stopButton.setOnButtonClick(this);
        montageProgress.setOnClickListener(this);
        voiceScrButton.setOnButtonClick(this);
        takePhotoScrButton.setOnButtonClick(this);
        stopScrButton.setOnButtonClick(this);
        montageScrProgress.setOnClickListener(this);
        smartPlaySwitch.setOnClickListener(this);
        intervalImage.setOnClickListener(this);
        slideAnimator.setOnVisibilityListener(this);
        scaleButton.setOnButtonClick(this);
        bcScaleButton.setOnButtonClick(this);
        bcScaleScrButton.setOnButtonClick(this);
        fullButton.setOnButtonClick(this);
        fullScrButton.setOnButtonClick(this);
        downloadScrButton.setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_download)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_cancle)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_share)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_select)).setOnButtonClick(this);

        montageProgress.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdate() {
                // Keeps the player's recording time in step with the montage ring.
                player.setRecordTime(montageProgress.getCutTimes());
            }
        });
        // A user drag sets zoom to 1 + progress / smallSubCount and copies the progress to the
        // vertical bar. Example: 5 minor steps at progress 7 give 2.4x. Changes not made by the
        // user are ignored, so the copying does not bounce back and forth.
        horizontalScaleBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onProgressChanged(int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                scaleProgress = progress;
                currentScale = 1 + scaleProgress * (1.0f / (float) horizontalScaleBar.getSmallSubCount());
                player.setZoomTimes(1.0, maxTimes, secondLensTimes, currentScale);
                verticalScaleBar.setProgress(horizontalScaleBar.getProgress());
            }
        });
        // Works like the horizontal bar with the two bars swapped.
        verticalScaleBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onProgressChanged(int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                scaleProgress = progress;
                currentScale = 1 + scaleProgress * (1.0f / (float) verticalScaleBar.getSmallSubCount());
                player.setZoomTimes(1.0, maxTimes, secondLensTimes, currentScale);
                horizontalScaleBar.setProgress(verticalScaleBar.getProgress());
            }
        });

    }

    /**
     * Opens a login dialog on the top activity; errorType 1 or 2 chooses the message. When the
     * dialog sends its result, showSearchingIfBusy wakes the device again with the same callback.
     */
    public final void showErrorDialog(final int errorType, final Message msg) {
        //回放异常-密码错，账号错
        String errMsg = "";
        switch (errorType) {
            case 1://账号失效
                errMsg = FunSDK.TS("TR_Dlg_User_Exit_Title");
                break;
            case 2://密码错误
                errMsg = FunSDK.TS("input_device_psd");
                break;
        }
        DialogUtils.showLoginDialog(MyApplication.getInstance().getTopActivity(), DataCenter.getInstance().getDevInfo(devId),
                msg.what, errMsg, errorType, true, new ConfigListener() {
                    @Override
                    public void onSendMsg(int code) {
                        showSearchingIfBusy(code);
                    }
                }, true);
    }

    /**
     * Shows the search dialog only when wakeUp reports that it started.
     */
    private void showSearchingIfBusy(int errorType) {
        if (deviceSearcher.wakeUp(wakeUpCallback)) {
            getLoadingDialog().show(FunSDK.TS("Searching"));//正在搜索
        }
    }

    /**
     * With no date picked, pausePlayer calls player.resume to undo the pause from
     * showCalendar. A picked date starts a new search instead.
     */
    private void onCalendarClosed() {
        if (!isDateSelected) {
            this.pausePlayer();
        }
    }

    /**
     * Opens the date picker for this device and channel and pauses the player. onDateSelected
     * starts a new search, and onCalendarClosed resumes when no date was picked. isDateSelected is
     * cleared first so an earlier pick does not block the resume.
     */
    public void showCalendar() {
        isDateSelected = false;
        PlayBackDatePicker dialog = new PlayBackDatePicker(this, calendar, devId,
                "h264", 0, 0, false);
        dialog.setChannel(channelId);
        dialog.setOnDateSelectListener(this);
        dialog.setOnDismissListener(() -> onCalendarClosed());
        dialog.show();
        this.wasPlaying = (player.getPlayState() == 0);
        player.pause();
    }

    /**
     * Bottom edit menu used to select files for download.
     */
    public void setBottomMenuVisible(boolean b) {
        setViewVisibility(R.id.playback_bottom_menu, b ? View.VISIBLE : View.GONE);
    }

    @Override
    public Context getContext() {
        return PlayBackActivity.this;
    }

    public boolean fullScreen = false;

    /**
     * Orientation changes are handled in place; each orientation swaps the layouts before the base
     * call.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchToLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            switchToPortrait();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * True when the cached fisheye frame is a software frame with lens type 9, the video ratio is
     * below 1 and the video type is 24; computed in updateDisplayLayout.
     */
    public boolean isSpecialLens = false;

    /**
     * Sizes the video for the current orientation, display mode and lens. The mode is read from
     * preferences, so callers must save it first. The special wide lens keeps its own ratio and a
     * bottom panel that can be raised; otherwise the portrait window returns to 4:3.
     */
    public final void updateDisplayLayout() {
        //切换全屏非全屏处理相应的逻辑
        int status = SharedPrefs.getInstance(this).getInt("full_screen_display_mode", 0);
        float rate = player.getVideoRatio();//获取当前鱼眼ratio
        int mode = player.getVideoType();
        SDK_FishEyeFrame fishEyeFrame = FishEyeCache.getInstance().get(player.getDevId() + player.getChnKey());
        isSpecialLens = (fishEyeFrame instanceof SDK_FishEyeFrameSW && ((SDK_FishEyeFrameSW) fishEyeFrame).st_1_lensType == 9) && rate < 1 && mode == 24;
        if (isSpecialLens) {
            bcScaleButton.setVisibility(View.GONE);
            bcScaleScrButton.setVisibility(View.GONE);
            aspectRatio = rate;
        }
        // Full screen: with the vertical zoom bar shown, the video is fit at 16:9; adaptation mode
        // or the special lens fills the screen; full display keeps the video's own ratio inside
        // the screen.
        if (fullScreen) {
            if (verticalScaleBar.getVisibility() == View.VISIBLE) {
                player.setRatioSize(16f / 9, 1, TimeUtils2.getScreenWidth(this),
                        TimeUtils2.getScreenHeight(this));
            } else if (status == 0 || isSpecialLens) {
                player.setVideoSize(TimeUtils2.getScreenWidth(this),
                        TimeUtils2.getScreenHeight(this));

            } else {
                player.setRatioSize(player.getVideoRatio(), 1, TimeUtils2.getScreenWidth(this),
                        TimeUtils2.getScreenHeight(this));
            }
        } else {
            // Portrait: the special lens makes the window screenWidth / rate tall, for example
            // 1080 / 0.5 = 2160. With the zoom bar shown the video is 16:9, or 1080 by 607.
            // Adaptation mode uses screenWidth / aspectRatio, and full display fits the video
            // ratio inside that box.
            if (isSpecialLens) {
                wndLayoutParams.height = (int) (screenWidth / rate);
                wndLayoutParams.width = screenWidth;
                wndHeight = wndLayoutParams.height;
                player.setVideoSize(wndLayoutParams.width, wndLayoutParams.height);
            } else if (horizontalScaleBar.getVisibility() == View.VISIBLE) {
                player.setVideoSize(screenWidth, (int) (screenWidth / (16f / 9)));
            } else if (status == 0) {
                player.setVideoSize(screenWidth, (int) (screenWidth / aspectRatio));
            } else {
                player.setRatioSize(player.getVideoRatio(), 1, screenWidth, (int) (screenWidth / aspectRatio));
            }
        }
        // For the special lens, video type 24 is kept and the show mode is forced to 1 unless it
        // is already 1 or 2. The time axis is hidden unless the panel is raised.
        if (isSpecialLens) {
            player.setVideoType(24);
            int pattern = player.getShowMode();
            if (pattern != 1 && pattern != 2){
                player.setShowMode(1);
            }
            if (!isTimeFragmentVisible) {
                findViewById(R.id.record_by_time_fragment).setVisibility(View.GONE);
            }
            fileFragment.setWideLens(true);
            fileFragment.setOnBottomRaiseListener(show -> setTimeLayoutMode(show));
        } else {
            // Only in portrait, and only when the ratio had been changed, the window returns to
            // 4:3 and the bottom panel loses the wide-lens background. Full screen leaves these
            // alone.
            if (!fullScreen) {
                if (aspectRatio != (4f/3)) {
                    aspectRatio = 4f/3;
                    wndLayoutParams.height = (int) (screenWidth / aspectRatio);
                    wndLayoutParams.width = screenWidth;
                    wndHeight = wndLayoutParams.height;
                    fileFragment.setWideLens(false);
                    bottomLayout.setBackground(null);
                    bottomLayout.setBackgroundColor(getResources().getColor(R.color.dlg_calendar_date_bg));
                }
            }
        }
    }

    /**
     * Asks the helper for the orientation opposite to the current fullScreen state.
     */
    public final void toggleOrientation() {
        if (fullScreen) {
            orientationHelper.setPortrait(this, true);
        } else {
            orientationHelper.setLandscape(this, true);
        }
    }

    /**
     * Whether cloud playback applies. It is set in readIntent, recomputed for each picked date in
     * onDateSelected, and read by onCloudStateEvent.
     */
    public boolean isCloudEnabled;
    /**
     * Path of the last snapshot or recording, shared from the notice bar.
     */
    public String filePath;
    public boolean isNvr;

    /**
     * Handles every ButtonCheck on the page, and the return value goes back to the button. The
     * voice buttons return whether sound was toggled, select returns true, and most others return
     * false.
     */
    @Override
    public boolean onButtonClick(ButtonCheck btn, boolean isChecked) {
        int backBtnValue = 0;
        switch (btn.getId()) {
            case R.id.playback_stop:
            case R.id.playback_stop_scr:
                new EventTracker(EventType.CLICK_CARD_PLAY_BACK_PLAY).put("screen_orientation",
                        btn.getId() == R.id.playback_stop_scr).report();
                // A running recording is saved before play or pause toggles, with the same notice
                // as onMontageClicked.
                if (player.isRecording()) {
                    filePath = player.stopRecord();
                    if (filePath != null) {
                        if (filePath.endsWith(".mp4")) {
                            showNotice(true, filePath, "montage_notice");
                        }
                        montageProgress.stop();
                        montageScrProgress.stop();
                        noticeType = 2;
                        player.setRecording(false);
                    }
                }
                player.playOrPause();
                break;
            case R.id.bc_playback_full_scr:
            case R.id.bc_playback_full:
                new EventTracker(EventType.CLICK_CARD_PLAY_BACK_SCREEN_ORIENTATION).put("isFullScreen", !fullScreen).report();
                toggleOrientation();
                break;
            case R.id.playback_voice:
                new EventTracker(EventType.CLICK_CARD_PLAY_BACK_VOICE)
                        .put("checkState", player.isSoundOn()).put("screen_orientation", false).report();
                // The matching full-screen button mirrors the new sound state; if the toggle is
                // refused, neither button changes.
                if (toggleAudio()) {
                    backBtnValue = player.isSoundOn() ? 1 : 0;
                    voiceScrButton.setBtnValue(backBtnValue);
                    return true;
                } else {
                    return false;
                }
            case R.id.playback_voice_scr:
                new EventTracker(EventType.CLICK_CARD_PLAY_BACK_VOICE)
                        .put("checkState", player.isSoundOn()).put("screen_orientation", true).report();

                if (toggleAudio()) {
                    backBtnValue = player.isSoundOn() ? 1 : 0;
                    voiceButton.setBtnValue(backBtnValue);
                    return true;
                } else {
                    return false;
                }
            case R.id.playback_download_scr:
                new EventTracker(EventType.CLICK_CARD_PLAY_BACK_DOWNLOAD).report();
                // The download button opens or closes the bottom menu. Opening enters edit mode 1
                // with nothing selected and refreshes the list; closing returns to mode 0.
                boolean is_select = getViewVisibility(R.id.playback_bottom_menu) != View.VISIBLE;
                setBottomMenuVisible(is_select);
                if (is_select) {
                    fileFragment.setEditMode(1);
                    fileFragment.selectAll(false);
                    fileFragment.refresh();
                } else {
                    fileFragment.setEditMode(0);
                    fileFragment.selectAll(false);
                }
                ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                break;
            case R.id.edit_cancle:
                new EventTracker(EventType.CLICK_CARD_PLAY_BACK_EDIT).put("editState", "cancel").report();
                boolean is_cancel = getViewVisibility(R.id.playback_bottom_menu) == View.VISIBLE;
                if (is_cancel) {
                    setBottomMenuVisible(false);
                    fileFragment.setEditMode(0);
                    fileFragment.selectAll(false);
                    ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);

                }
                return false;
            case R.id.edit_select:
                new EventTracker(EventType.CLICK_CARD_PLAY_BACK_EDIT).put("editState", "select").report();
                // Selects every file when the select button's value is 0, and clears the selection
                // otherwise.
                fileFragment.selectAll(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
                return true;
            case R.id.edit_download:
                new EventTracker(EventType.CLICK_CARD_PLAY_BACK_EDIT).put("editState", "download").report();
                // Queues the selected files and opens the download task list.
                fileFragment.downloadSelected();
                Intent mintent = new Intent(this, DownloadTaskActivity.class);
                startActivity(mintent);
                break;
            case R.id.edit_share:
                new EventTracker(EventType.CLICK_CARD_PLAY_BACK_EDIT).put("editState", "share").report();
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG)
                        .show();
                return false;
            case R.id.playback_scale:
            case R.id.bc_playback_scale:
            case R.id.bc_playback_scale_scr:
                new EventTracker(EventType.CLICK_CARD_PLAY_BACK_AUTO).put("isFullScreen", fullScreen).report();
                // Same toggle as toggleDisplayMode: a saved 0 becomes 1 and any other value
                // becomes 0, written before updateDisplayLayout reads it.
                int state = SharedPrefs.getInstance(this).getInt("full_screen_display_mode", 0);
                if (state == 0) {
                    scaleText.setText(FunSDK.TS("TR_Full_Screen_Display"));
                    scaleButton.setBtnValue(1);
                    bcScaleButton.setBtnValue(1);
                    bcScaleScrButton.setBtnValue(1);
                    backBtnValue = 1;
                } else {
                    scaleText.setText(FunSDK.TS("TR_Adaptation_Display"));
                    scaleButton.setBtnValue(0);
                    bcScaleButton.setBtnValue(0);
                    bcScaleScrButton.setBtnValue(0);
                }
                SharedPrefs.getInstance(this).putInt("full_screen_display_mode", backBtnValue);
                updateDisplayLayout();
                break;
            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr:
                new EventTracker(EventType.CLICK_CARD_PLAY_BACK_CAPTURE).put("screen_orientation",
                        btn.getId() == R.id.playback_takephoto_scr).report();
                // The loading dialog is shown only when capture returned a path; onSnapshotTaken
                // closes it.
                if (player.capture(MyApplication.getSnapshotPath(player.getDevId())) != null) {
                    LoadingDialogHelper.getInstance(this).show();
                }
                break;
            case R.id.playback_scr_scr:
                new EventTracker(EventType.CLICK_CARD_PLAY_BACK_SCREEN_ORIENTATION).put("isFullScreen", !fullScreen).report();
                toggleOrientation();
                break;

        }
        return false;
    }

    /**
     * Restores system brightness, pauses the waker and stops the player; used when the page stops
     * and on a back press.
     */
    public final void resetScreenState() {
        windowParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(windowParams);
        deviceSearcher.pause();
        player.stopPlay();
    }

    /**
     * Playback stops whenever the page stops; onRestart registers the wake callback again.
     */
    @Override
    public void onStop() {
        resetScreenState();
        super.onStop();
    }

    public WindowManager.LayoutParams windowParams;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * On return from stop, waking resumes and the callback is registered again so a new wake
     * result reaches wakeUpCallback.
     */
    @Override
    public void onRestart() {
        deviceSearcher.resume();
        deviceSearcher.registerCallback(wakeUpCallback);
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        deviceSearcher.resume();
        // sharedPrefs 判断是否开启自动调亮
        boolean isAutoResize = SharedPrefs.getInstance(this).getBoolean("is_auto_brightest", false);
        // With auto brightness on, the window uses the system brightness scaled to 0..1 plus 0.1,
        // capped at 1. Example: 128 gives about 0.602.
        if (isAutoResize) {
            int system = TimeUtils2.getSystemBrightness(this);
            float v = system / 255.0f + 0.1f;
            windowParams.screenBrightness = Math.min(v, 1.0f);
            getWindow().setAttributes(windowParams);
        }
    }

    /**
     * The player is paused whenever the page loses the foreground.
     */
    @Override
    public void onPause() {
        player.pause();
        super.onPause();
    }

    /**
     * Teardown order: waker, optional device sleep, player, orientation helper, pending handler
     * work, presenter, then the EventBus subscription.
     */
    @Override
    public void onDestroy() {
        seekTime = 0;
        deviceSearcher.release();
        if (destroySleepDev) {
            DeviceWakeHelper.notifySleep(this, devId);
            AlarmRecordUtil.clearWakeUp(devId);
        }
        if (player != null) {
            player.stopPlay();
        }
        if (orientationHelper != null) {
            orientationHelper.release(this);
        }
        handler.removeCallbacksAndMessages(null);
        videoPresenter.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The back key is always consumed and sent to handleBackPress.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts a delayed close: brightness and playback are reset, the loading dialog is shown and
     * the page closes after one second. A second press within that second is ignored, so the close
     * is not queued twice.
     */
    public void handleBackPress() {
        if (!(lastBackPress.first && System.currentTimeMillis() - lastBackPress.second < 1000)) {
            lastBackPress = new Pair<>(true, System.currentTimeMillis());
            resetScreenState();
            LoadingDialogHelper.getInstance(this).show();
            handler.postDelayed(() -> closeActivity(), 1000);
        }

    }

    /**
     * While dragging, the bubble shows the time at this percentage of the current file. Example: a
     * file from 3600 to 5400 at progress 50 gives an offset of 900 and a time of 4500. The
     * progress is kept for onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        this.lastProgress = progress;
        if (fromUser) {
            H264_DVR_FILE_DATA selectFile = fileFragment.getCurrentFile();
            if (selectFile != null) {
                int leftOffset = (int) (progress * (selectFile.getLongEndTime24Hours() - selectFile.getLongStartTime())) / 100;
                ((BubbleSeekBar) seekBar).showBubble(TimeUtils.formatTime((int) selectFile.getLongStartTime() + leftOffset));
            }
        }
    }

    /**
     * Last seek-bar progress, from 0 to 100, used to compute the seek time when the drag ends.
     */
    public int lastProgress;

    /**
     * True while the user drags the bar, so onTimeSelected does not move it.
     */
    public boolean isTrackingTouch = false;

    /**
     * Auto hide is turned off during the drag so the controls stay visible.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTrackingTouch = true;
        if (seekBar.getId() == R.id.playback_progress_sb) {
            ((BubbleSeekBar) seekBar).setBubbleVisibility(View.VISIBLE);
            slideAnimator.setAutoHide(false);
        }
    }

    /**
     * Seeks to the file start plus lastProgress percent of the file's span, with the same numbers
     * as onProgressChanged, then turns auto hide back on and shows the controls.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTrackingTouch = false;
        if (seekBar.getId() == R.id.playback_progress_sb) {
            H264_DVR_FILE_DATA selectFile = fileFragment.getCurrentFile();
            if (selectFile != null) {
                int selectTimeStamp = (int) (selectFile.getLongStartTime() + lastProgress
                        * (selectFile.getLongEndTime24Hours() - selectFile.getLongStartTime()) / 100);
                seekToTime(selectTimeStamp);
                slideAnimator.setAutoHide(true);
                slideAnimator.show();
                ((BubbleSeekBar) seekBar).hideBubble();
            }
        }
    }

    /**
     * Swaps the progress thumb drawable. A failure to load it is printed instead of thrown.
     */
    @Override
    public void applyPointThumb() {
        try {
            Drawable customThumb = ContextCompat.getDrawable(this, R.drawable.point);
            progressSeekBar.setThumb(customThumb);
            progressSeekBar.setPadding(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void applySeekThumb() {
        try {
            Drawable customThumb = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            progressSeekBar.setThumb(customThumb);
            progressSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sound can be changed only in player state 0. Otherwise a toast is shown, and false tells the
     * caller to leave the button as it is.
     */
    public final boolean toggleAudio() {
        if (player.getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (player.isSoundOn()) {
            player.closeSound();
        } else {
            player.openSound();
        }
        return true;
    }

    /**
     * True until the first completed play, which reports a success event once.
     */
    public boolean isFirstPlay = true;

    /**
     * Searches the day again when a record type box changes, stopping the player first. With both
     * boxes checked, the single combined type value is used; unchecking one searches the other
     * box's type list, the same lists used by onDateSelected and restartPlayback.
     */
    @Override
    public void onCheckedChanged(CompoundButton btn, boolean value) {
        switch (btn.getId()) {
            case R.id.record_regular:
                if (value && (alarmRecordBox.isChecked())) {
                    player.stopPlay();
                    searchRecordsByType(0, 67108863);
                } else if (!value && (alarmRecordBox.isChecked())) {
                    player.stopPlay();
                    searchRecordsByType(0, 0, 12, 8, 18);
                }
                break;
            case R.id.record_alarm:
                if (value && (regularRecordBox.isChecked())) {
                    player.stopPlay();
                    searchRecordsByType(0, 67108863);
                } else if (!value && (regularRecordBox.isChecked())) {
                    player.stopPlay();
                    searchRecordsByType(0, 17, 7);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Prevents the last checked box from being unchecked. If the boxes are not both checked, the
     * touched box is the only checked one, so a toast is shown and the touch is consumed. Example:
     * with regular on and alarm off, touching regular is blocked.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.record_regular:
                    boolean regularOnly = regularRecordBox.isChecked() & alarmRecordBox.isChecked();
                    regularOnly = !regularOnly;
                    if (regularOnly && regularRecordBox.isChecked()) {
                        Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    break;
                case R.id.record_alarm:
                    boolean alarmOnly = regularRecordBox.isChecked() & alarmRecordBox.isChecked();
                    alarmOnly = !alarmOnly;
                    if (alarmOnly && alarmRecordBox.isChecked()) {
                        Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Redraws the time axis on focus changes, such as after the calendar closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (timeFragment != null) {
            timeFragment.refreshTimeAxis();
        }
    }

    /**
     * Cloud state event, delivered on the main thread. The time axis shows cloud records only when
     * cloud is enabled and the event has video files. The overlay shows a cloud entry when cloud
     * is enabled but there are no files, the normal message when files exist, and a no-file
     * message otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudStateEvent(SdCardCloudEvent event) {
        timeFragment.showCloudRecord(isCloudEnabled && event.hasVideoFile);//更新时间轴上的云录像
        // 设置 messageView 和 clickListener
        PlayVideoWnd.MessageMode mode = isCloudEnabled && !event.hasVideoFile ? PlayVideoWnd.MessageMode.SHOW_CLOUD_ENTRANCE : (event.hasVideoFile ? PlayVideoWnd.MessageMode.SHOW_NORAML : PlayVideoWnd.MessageMode.SHOW_NO_FILE);
        fishEyeView.showMessage(mode, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click opens the new or old cloud web page for the current device and adds
                // channel data when the ability map lists channels; a negative channel is sent as
                // 0.
                Map<String, Object> infoBean = CloudDeviceManager.getInstance().cache.get(DataCenter.getInstance().getCurrentDevId());
                if (infoBean != null) {
                    boolean isNvr = infoBean.containsKey("xmc.css.vid.enable.channels");
                    Intent intent = TimeUtils2.useNewCloudWeb() ? new Intent(PlayBackActivity.this, CloudWebActivity.class) : new Intent(PlayBackActivity.this, OldCloudWebActivity.class);
                    intent.putExtra("goodsType", "xmc.css");
                    intent.putExtra("devId", DataCenter.getInstance().getCurrentDevId());
                    intent.putExtra("devType", DataCenter.getInstance().getDevType(DataCenter.getInstance().getCurrentDevId()));
                    if (isNvr) {
                        intent.putExtra("isNvr", true);
                        intent.putExtra("chnId", Math.max(channelId, 0));
                    }
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * First frame shown: the buttons show playing, the fisheye mode is set, and the render view is
     * padded so its content starts below the record type icon, which is moved to the view's top.
     */
    @Override
    public void onPlayStarted(MsgContent data) {
        AppLogger.d("zyy---------", "videoBufferEnd");
        stopButton.setBtnValue(1);
        stopScrButton.setBtnValue(1);
        if (player.isFishEyePanorama()) {
            fishEyeView.showPanoramaMode();
        } else if (player.isFishEyeVideo()) {
            fishEyeView.showVideoMode();
        }
        if (player != null && player.isRenderReady()) {
            ViewGroup group = player.getRenderView();
            if (group != null) {
                group.requestLayout();
                recordTypeImage.setPadding(0, group.getTop(), 0, 0);
                group.setPadding(0, recordTypeImage.getHeight(), 0, 0);
            }
        }
        updateDisplayLayout();
    }

    /**
     * Time axis position callback. Nothing happens until the axis is ready or when fewer than
     * three time parts arrive. The time goes to both lists, is stored in seekTime and is turned
     * into a percentage of the current file. Example: a file from 3600 to 7200 at 4500 gives 25. A
     * file whose end is not after its start leaves the bar unchanged.
     */
    @Override
    public void onTimeSelected(String[] date, String[] time) {
        if (!timeFragment.isTimeAxisReady()) {
            return;
        }
        if (time.length >= 3) {
            timeFragment.updateTime(time);
            fileFragment.updateTime(time);
            H264_DVR_FILE_DATA selectFile = fileFragment.getCurrentFile();
            if (selectFile != null) {
                // Only the first two characters of the seconds part are used.
                seekTime = (int) TimeUtils.parseSeconds(time[0], time[1], time[2].substring(0, 2));
                long timeStart = selectFile.getLongStartTime();
                long timeEnd = selectFile.getLongEndTime24Hours();
                if (timeEnd > timeStart) {
                    int temp = (int) ((seekTime - timeStart) * 100 / (timeEnd - timeStart));
                    if (!isTrackingTouch) {
                        progressSeekBar.setProgress(temp);
                    }
                }
            }
        }
    }

    /**
     * True when the play speed is not normal.
     */
    @Override
    public boolean isSpeedChanged() {
        return player.getPlaySpeed() != 0;
    }

    /**
     * Picker result. It stores the channel and cloud flag, stops playback, sets the calendar to
     * the date and searches with the checked record types. Date.getYear counts from 1900, so 1900
     * is added. Setting isDateSelected to true keeps onCalendarClosed from resuming. Always
     * returns true.
     */
    @Override
    public boolean onDateSelected(int errorCode, Date date, String devId, int channelId) {
        Date now = new Date();
        if (now.getYear() == date.getYear()
                && now.getMonth() == date.getMonth()
                && now.getDate() == date.getDate()) {
            isTodaySelected = true;
        } else {
            isTodaySelected = false;
        }
        this.channelId = channelId;
        Map<String, Object> infoBean = CloudDeviceManager.getInstance().cache.get(devId);
        if (null != infoBean) {
            int cloudState = CloudDeviceManager.getInstance().getCloudState(infoBean);
            isCloudEnabled = (cloudState == 3 || cloudState == 2) &&
                    infoBean.containsKey("xmc.css.vid.enable") &&
                    DataCenter.getInstance().canBuyCloudService(devId);
        }
        player.stopPlay();
        player.setChnId(channelId);
        calendar.set(date.getYear() + 1900,
                date.getMonth(), date.getDate());
        if (alarmRecordBox.isChecked() && regularRecordBox.isChecked()) {
            searchRecordsByType(0, 67108863);
        } else if (alarmRecordBox.isChecked()) {
            searchRecordsByType(0, 0, 12, 8, 18);
        } else if (regularRecordBox.isChecked()) {
            searchRecordsByType(0, 17, 7);
        }
        isDateSelected = true;
        SDBDeviceInfo devBean = DataCenter.getInstance().getDevInfo(devId);
        if (devBean != null) {
            if (DeviceTypeUtils.isMultiChannelType(devBean.st_7_nType)
                    || DeviceTypeUtils.isMultiChannelDevice(this, devBean.getSN())) {
                titleBar.setTip(FunSDK.TS("TR_CHANNEL")  + (this.channelId + 1));
                scrTitleBar.setTip(FunSDK.TS("TR_CHANNEL") + (this.channelId + 1));
            }
        }
        if (getViewVisibility(R.id.playback_bottom_menu) == View.VISIBLE) {
            fileFragment.selectAll(false);
            ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
        }
        return true;
    }

    /**
     * Sensor answer. A positive maximum zoom replaces maxTimes. The bar ticks are then set with
     * the same rule as in the wake callback, using the kept value when the new one is not
     * positive.
     */
    @Override
    public void onMaxTimesChanged(String devId, int devType, SensorInfoBean sensor) {
        if (isScaleEnabled && !isFinishing()) {
            if (sensor.getMaxTimes() > 0) {
                maxTimes = sensor.getMaxTimes();
            }
            horizontalScaleBar.setSubCount(maxTimes - 1);
            verticalScaleBar.setSubCount(maxTimes - 1);
            if (horizontalScaleBar.getSubCount() < 7) {
                horizontalScaleBar.setSmallSubCount(10);
                verticalScaleBar.setSmallSubCount(10);
            } else {
                horizontalScaleBar.setSmallSubCount(5);
                verticalScaleBar.setSmallSubCount(5);
            }
        }
    }

    /**
     * Set when the cloud check finishes, so the checker's loading callbacks stop touching the
     * dialog.
     */
    public boolean busy;

    /**
     * Overlay for fisheye mode switching and messages; rebuilt by updateFishEyeView when it is
     * bound to another player.
     */
    public SwitchFishEyeView fishEyeView;

    /**
     * Shows the zoom bar for the current orientation only when scale is enabled and no bar is
     * showing yet. Zoom is restored from memory when both stored values are set, and otherwise
     * from the factor saved for the device. Example: a saved 1.4 with 5 steps gives progress 7 and
     * zoom 2.4.
     */
    public final void showScaleSeekBar() {
        if (isScaleEnabled && horizontalScaleBar.getVisibility() != View.VISIBLE
                && verticalScaleBar.getVisibility() != View.VISIBLE) {
            if (fullScreen) {
                verticalScaleBar.setVisibility(View.VISIBLE);
            } else {
                horizontalScaleBar.setVisibility(View.VISIBLE);
            }
            if (scaleProgress != 0 && currentScale != 0 && player != null) {
                horizontalScaleBar.setProgress((int) scaleProgress);
                verticalScaleBar.setProgress((int) scaleProgress);
                player.setZoomTimes(1.0, maxTimes, secondLensTimes, currentScale);
            } else {
                float timesTemp = SharedPrefs.getInstance(this).getFloat("last_change_scale_times" + devId, 0f);
                horizontalScaleBar.setProgress((int) (timesTemp * horizontalScaleBar.getSmallSubCount()));
                verticalScaleBar.setProgress((int) (timesTemp * verticalScaleBar.getSmallSubCount()));
                if (player != null) {
                    player.setZoomTimes(1.0, maxTimes, secondLensTimes, 1 + horizontalScaleBar.getProgress() * (1.0f / (float) horizontalScaleBar.getSmallSubCount()));
                }
            }
        }
        updateDisplayLayout();
    }

    /**
     * Starts or continues playback after a wake or sensor update. It binds the player and overlay
     * to the device and sets the controls to auto-hide with delay 5. It then resumes in state 1,
     * seeks to seekTime when that is positive, or sets the calendar to the intent time and
     * searches by the checked boxes.
     */
    public final void restartPlayback() {
        player.updateDevice(devId, channelId);
        fishEyeView.setFishShow(devId, channelId);
        slideAnimator.addView(findViewById(R.id.ll_right_fun), R.anim.top_in, R.anim.top_out);
        slideAnimator.addView(recordTypeImage, R.anim.top_in, R.anim.top_out);
        slideAnimator.setAutoHide(true);
        slideAnimator.setHideDelay(5);
        slideAnimator.show();
        if (player.getPlayState() == 1) {
            resumePlayback();
        } else if (seekTime > 0) {
            seekToTime(seekTime);
        } else {
            // 按传入的起始时间检索录像
            calendar.set(startTimeParts[0], startTimeParts[1], startTimeParts[2],
                    startTimeParts[3], startTimeParts[4], startTimeParts[5]);
            if (alarmRecordBox.isChecked() && regularRecordBox.isChecked()) {
                searchDayRecords(0);
            } else if (alarmRecordBox.isChecked()) {
                searchRecordsByType(0, 0, 12, 8, 18);
            } else if (regularRecordBox.isChecked()) {
                searchRecordsByType(0, 17, 7);
            }
        }
    }

    @Override
    public void onPermissionResult(PlayerEvent e) {

    }

    @Override
    public void onPermissionDenied(PlayerEvent e) {
    }

    @Override
    public void onPermissionRationale(boolean success, PlayerEvent e) {
    }

    @Override
    public void onPreviewChanged(boolean isLoading) {
    }

    /**
     * While scale is enabled, reloads the second lens factor from preferences and restarts
     * playback.
     */
    @Override
    public void onTimeSearchResult(String id, ArrayList<Float> result) {
        if (isScaleEnabled && !isFinishing()) {
            secondLensTimes = SharedPrefs.getInstance(this).getFloat("change_second_lens_times" + devId, 0f);
            restartPlayback();
        }
    }

    @Override
    public void onGestureBegin(View view, MotionEvent event) {

    }

    /**
     * The overlay is refreshed first. For the special lens in full screen, a touch selects view 0
     * when the show mode is not 0; in mode 0, the left half of the view selects 1 and the right
     * half selects 2.
     */
    @Override
    public boolean onGestureDown(View view, MotionEvent event) {
        updateFishEyeView();
        if (isSpecialLens && fullScreen) {
            int pattern = player.getShowMode();
            if (pattern != 0){
                player.setSelectedView(0);
            } else {
                if (event.getX() <= view.getWidth() / 2) {
                    player.setSelectedView(1);
                } else {
                    player.setSelectedView(2);
                }
            }
        }
        return false;
    }

    /**
     * Puts the overlay back on top, rebuilding it when it holds another player. It restores the
     * fisheye mode while playing and anchors the overlay bottom-start in landscape.
     */
    public final void updateFishEyeView() {
        wndContainer.removeView(fishEyeView);
        if (!fishEyeView.player.equals(player)) {
            addFishEyeView();
        } else {
            wndContainer.addView(fishEyeView);
        }
        if (player.getPlayState() == 0) {
            if (player.isFishEyeVideo()) {
                fishEyeView.showVideoMode();
            } else if (player.isFishEyePanorama()) {
                fishEyeView.showPanoramaMode();
            }
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
            fishEyeView.setLayoutParams(params);
        }
    }

    @Override
    public boolean onGestureTap(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onGestureFling(View view, MotionEvent start, MotionEvent end, float vx, float vy) {
        return false;
    }

    @Override
    public boolean onGestureLongPress(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onGestureDoubleTap(View view, MotionEvent event) {
        return false;
    }

    /**
     * After a pinch, the bars follow the player's zoom: progress = (zoom - 1) * smallSubCount, so
     * 2.4 with 5 steps gives 7. The stored scale is recomputed from that progress.
     */
    @Override
    public boolean onGestureScroll(View view, MotionEvent e1, MotionEvent e2, float scale, float total) {
        if (isScaleEnabled && (horizontalScaleBar.getVisibility() == View.VISIBLE ||
                verticalScaleBar.getVisibility() == View.VISIBLE)) {
            horizontalScaleBar.setProgress((int) ((player.getZoomTimes(1.0, maxTimes) - 1f) / (1.0F / (float) horizontalScaleBar.getSmallSubCount())));
            verticalScaleBar.setProgress((int) ((player.getZoomTimes(1.0, maxTimes) - 1f) / (1.0F / (float) verticalScaleBar.getSmallSubCount())));
            scaleProgress = horizontalScaleBar.getProgress();
            currentScale = 1 + horizontalScaleBar.getProgress() * (1.0f / (float) horizontalScaleBar.getSmallSubCount());
        }
        return false;
    }

    public boolean isScaleEnabled = false;

    /**
     * Rotation is always allowed on this page.
     */
    @Override
    public boolean canRotate() {
        return true;
    }

    /**
     * A tap on the video shows or hides the control bars and restarts the overlay's hide timer.
     */
    @Override
    public boolean toggleControls(View view, MotionEvent event) {
        // 点击画面切换控制栏显示
        if (slideAnimator.isShowing()) {
            slideAnimator.hide();
        } else {
            slideAnimator.show();
        }
        fishEyeView.refreshHideTimer();
        return false;
    }
}
