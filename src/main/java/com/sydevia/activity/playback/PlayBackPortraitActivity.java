/*
 * Plays back recorded video from one device channel in a portrait screen with a time axis, a file
 * list and a full-screen mode. onCreateContent builds the views, reads the intent, creates the
 * PlaybackPlayer and asks DeviceWakeHelper to wake the device. When searchCallback reports
 * success, beginPlayback searches the chosen day's records and sends the same query to the player
 * and to both file-list fragments. onSearchResult fills the time axis, and later picks on the axis
 * or list arrive through onTimeSelected and onItemSelected, which move the player with seekToTime.
 * The calendar field holds the day used by every query, and fileFragment and its full-screen twin
 * fileFragmentInclude are updated together.
 */
package com.sydevia.activity.playback;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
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
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xm.device.idr.entity.CallBack;
import com.sydevia.MainActivity;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import core.app.utils.ImageLoader;
import app.base.utils.ToastHelper;
import core.xworld.utils.ShareHelper;
import app.main.listener.OnPlayStateListener;
import core.xworld.player.cloud.CloudMediaSearcher;
import core.xworld.listener.OnPlayStartListener;
import core.xworld.listener.OnSnapshotListener;
import core.xworld.listener.OnSpeedChangeListener;
import core.xworld.listener.OnPlayCompleteListener;
import app.popup.PlayBackDatePicker;
import app.core.dialog.DialogUtils;
import app.core.monitor.ControlBarAnimator;
import app.core.monitor.OrientationHelper;
import app.core.player.playback.PlaybackPlayer;
import core.xworld.dialog.TimeSelectDialog;
import app.permission.BaseActivity2;
import app.permission.MessageDispatcher;
import app.base.util.SharedPrefs;
import app.common.utils.TimeUtils;
import app.base.util.TimeUtils2;
import app.config.ConfigListener;
import app.ui.dialog.loading.LoadingDialogHelper;
import app.device.wake.core.helper.DeviceWakeHelper;
import core.xworld.listener.OnRequestErrorListener;
import app.alarm.record.util.helper.AlarmRecordUtil;
import app.event.model.PlayerEvent;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * The activity is the listener for the player, the fragments, the date picker, the seek bars and
 * the buttons. Many methods below are callbacks registered in initPlayer and initListeners rather
 * than methods called from inside this class.
 */
public class PlayBackPortraitActivity extends BaseActivity2 implements TimeSelectDialog.OnTimeSelectListener, CloudMediaSearcher.OnSearchListener,
        OnPlayStartListener, ButtonCheck.OnButtonClickListener, CompoundButton.OnCheckedChangeListener,
        OnSnapshotListener, VideoWndCtrl.OnVideoWndListener, PlayBackDatePicker.PlayBackListener,
        OnSpeedChangeListener, SquareProgressBar.OnProgressListener,
        OnPlayCompleteListener, OnPlayStateListener,
        ControlBarAnimator.OnVisibilityListener, OnRequestErrorListener  {

    /**
     * Read from the intent. When true, onDestroy tells DeviceWakeHelper the device may sleep again
     * and clears its wake-up record.
     */
    public boolean destroySleepDev = false;
    /**
     * Time in milliseconds of the last completion that onPlayCompleted let through, or -1 when
     * none is being tracked. It throttles automatic restarts.
     */
    public long lastPlayTime = -1;
    /**
     * Kind of the last saved media, read when the notice bar is tapped: 1 after a snapshot, 2
     * after a recording, 0 before either.
     */
    public int snapshotState = 0;
    /**
     * Posts the notice auto-hide and the delayed restart after completion. onDestroy removes all
     * of its callbacks, so neither runs after the screen is gone.
     */
    public Handler handler = new Handler();
    public OrientationHelper sleepManager;
    public DeviceWakeHelper deviceHelper;// 设备工具类，用于唤醒休眠设备

    public FrameLayout wndLayout;
    public ViewGroup.LayoutParams wndLayoutParams;
    public RelativeLayout wndViews;
    public XTitleBar titleBar;
    public LinearLayout scrControlsLayout;
    /**
     * Last progress reported by either seek bar. onStopTrackingTouch reads it as a percentage of
     * the current file's length.
     */
    public int progressValue;
    public SwitchFishEyeView fishEyeView;

    public PlaybackPlayer player;

    /**
     * The day being browsed. Both search methods and seekToTime take their year, month and day
     * from it, and onDateSelected replaces it.
     */
    public Calendar calendar;
    public String devId;
    public int channel;
    public WindowManager.LayoutParams windowParams;

    public String fromActivity = "";
    /**
     * Start moment from the intent as year, zero-based month, day, hour, minute and second.
     * beginPlayback applies it to calendar when no seek is pending, and onItemSelected turns the
     * last three into seconds of the day.
     */
    public int[] timeArray;
    /**
     * Seconds from midnight to seek to. When it is above 0, beginPlayback seeks here instead of
     * searching. onTimeSelected sets it and onDestroy resets it to 0.
     */
    public int seekTime = 0;

    public int year, month, day;
    /**
     * Path of the last snapshot or recording. The notice bar shares this file when it is tapped.
     */
    public String filePath;

    public PlayBackByFileFragment fileFragment;
    public PlayBackByTimeFragment timeFragment;
    public FragmentManager fragmentManager;

    public ImageView recordTypeIv;

    public ButtonCheck voiceBtn;
    public ButtonCheck takePhotoBtn;
    public ButtonCheck stopBtn;
    public RingProgressView montageProgress;

    public ButtonCheck voiceScrBtn;
    public ButtonCheck takePhotoScrBtn;
    public ButtonCheck stopScrBtn;
    public RingProgressView montageScrProgress;
    public ButtonCheck scrScrBtn;
    public CheckBox alarmRecordCheck;
    public CheckBox regularRecordCheck;
    public SeekBar progressSeekBar;
    public ImageView intervalIv;
    public TextView speedText;
    /**
     * True while the time axis uses scale 10, false for scale 60. exitFullScreen restores the
     * scale from this flag.
     */
    public boolean intervalFast;

    public CheckBox smartPlaySwitch;
    public TextView noticeText;
    public LinearLayout noticeLayout;
    public ImageView noticeImage;
    /**
     * While true, the back arrow leaves full screen instead of finishing, and downloads take their
     * selection from fileFragmentInclude.
     */
    public boolean fullScreen = false;

    /**
     * Set by onDateSelected so the date picker's dismiss listener does not resume the paused
     * player after a new day has been searched.
     */
    public boolean timeChanged = false;
    public ControlBarAnimator animator;
    /**
     * Whether the player was in state 0 when the date picker opened.
     */
    public boolean wasPlaying;
    /**
     * Width over height of the video window outside full screen. With a 1080-pixel screen width,
     * the window is 1080 / (4/3) = 810 pixels tall.
     */
    public float aspectRatio = (float) 4 / 3;

    /**
     * 图片、视频广播栏
     * 1.播放
     * 2.音频
     * 3.下载
     * 4.进度条
     * 5.全屏
     */
    public RelativeLayout alarmCtrlBar;
    public ButtonCheck alarmPlayBtn;//播放
    public ButtonCheck alarmVoiceBtn;//音频
    public TextView alarmProgressTime;//当前时间
    public TextView alarmTotalTime;//总时间
    public BubbleSeekBar alarmSeekBar;//进度条
    public ButtonCheck alarmFullWndBtn;//全屏


    public ButtonCheck alarmDownloadBtn;//下载, 全屏下使用
    public PlayBackByFileFragment fileFragmentInclude;//全屏下使用
    public RelativeLayout fileFragmentLayout;//全屏下使用

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_remote_playback_portrait);
        calendar = Calendar.getInstance();
        // The order matters. initViews finds the fragments that readIntentExtras configures.
        // readIntentExtras sets devId before the player and the wake helper use it.
        // initFishEyeView needs the player and the window layout, and initListeners needs all of
        // them.
        initViews();
        readIntentExtras();
        initPlayer();
        initFishEyeView();
        initListeners();
        // devType defaults to 0 when the intent lacks it. wakeUp receives searchCallback, and its
        // onSuccess(true) starts beginPlayback.
        deviceHelper = new DeviceWakeHelper(this, getIntent().getIntExtra("devType", 0), devId);
        deviceHelper.wakeUp(searchCallback);
        // windowParams is captured here and reused by onResume to raise the brightness and by
        // onStop to hand brightness back to the system with -1.
        windowParams = getWindow().getAttributes();
    }

    /**
     * Places the fish-eye switch view over the video window at the bottom-left. enterFullScreen
     * moves it to the vertical centre and exitFullScreen moves it back to the bottom.
     */
    public final void initFishEyeView() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM);
        fishEyeView = new SwitchFishEyeView(getApplication(), player);
        fishEyeView.setLayoutParams(params);
        wndLayout.addView(fishEyeView);
    }

    /**
     * Builds the first find request for calendar's date at creation time, with the month converted
     * to 1-based. It uses DataCenter's current channel and stream type 0, then registers this
     * activity for every player event. beginPlayback later calls updateDevice with the intent's
     * device and channel.
     */
    public final void initPlayer() {
        H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
        info.st_2_startTime.st_0_dwYear = calendar.get(Calendar.YEAR);
        info.st_2_startTime.st_1_dwMonth = calendar.get(Calendar.MONTH) + 1;
        info.st_2_startTime.st_2_dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        info.st_0_nChannelN0 = DataCenter.getInstance().currentChannel;
        info.st_6_StreamType = 0;
        player = new PlaybackPlayer(this, 1, wndViews, info,devId);
        player.setOnSearchListener(this);
        player.setOnSpeedChangeListener(this);
        player.setOnRequestErrorListener(this);
        player.setOnSnapshotListener(this);
        player.setOnPlayCompleteListener(this);
        player.setOnPlayStartListener(this);
        player.setOnPlayStateListener(this);
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {


            @Override
            public void onLeftClick() {
                // In full screen the back arrow only restores the portrait layout; otherwise it
                // closes the screen.
                if(fullScreen){
                    toggleFullScreen();
                }else {
                    finish();
                }
            }
        });
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {

            @Override
            public void onRightClick() {
                showDatePicker();

            }

        });
        // Scrolling the time axis moves both file lists together, so the list that is hidden is
        // already current when the layout switches. Both lists refresh once scrolling stops.
        timeFragment.setOnTimeAxisListener(new PlayBackByTimeFragment.OnTimeAxisListener() {

            @Override
            public void onScrollChanged(int index) {
                fileFragment.scrollToTime(index);
                fileFragmentInclude.scrollToTime(index);
            }

            @Override
            public void onScrollEnd() {
                fileFragment.refresh();
                fileFragmentInclude.refresh();
            }

            @Override
            public void onScrollStart() {
            }
        });
        // Both seek bars share the tracking handlers below, which tell the two apart by view id.
        progressSeekBar.setOnSeekBarChangeListener(this);
        alarmSeekBar.setOnSeekBarChangeListener(this);
        // Each record-type check box gets a touch listener, which can block unchecking it, and a
        // checked listener, which runs a new search.
        alarmRecordCheck.setOnTouchListener(this);
        alarmRecordCheck.setOnCheckedChangeListener(this);
        regularRecordCheck.setOnTouchListener(this);
        regularRecordCheck.setOnCheckedChangeListener(this);

        // Both file lists report selection, refresh and edit events to this activity, so either
        // layout drives the same handlers.
        fileFragment.setOnItemSelectListener(this);
        fileFragment.setOnRefreshListener(this);
        fileFragment.setOnEditListener(this);
        fileFragmentInclude.setOnItemSelectListener(this);
        fileFragmentInclude.setOnRefreshListener(this);
        fileFragmentInclude.setOnEditListener(this);
        timeFragment.setOnTimeSelectListener(this);
        voiceBtn.setOnButtonClick(this);
        noticeLayout.setOnClickListener(this);
        takePhotoBtn.setOnButtonClick(this);
        stopBtn.setOnButtonClick(this);
        montageProgress.setOnClickListener(this);
        voiceScrBtn.setOnButtonClick(this);
        takePhotoScrBtn.setOnButtonClick(this);
        stopScrBtn.setOnButtonClick(this);
        montageScrProgress.setOnClickListener(this);
        scrScrBtn.setOnButtonClick(this);
        smartPlaySwitch.setOnClickListener(this);
        intervalIv.setOnClickListener(this);
        animator.setOnVisibilityListener(this);
        ((ButtonCheck) findViewById(R.id.edit_download))
                .setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_cancle))
                .setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_share))
                .setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_select))
                .setOnButtonClick(this);


        alarmPlayBtn.setOnButtonClick((v, btnValue) -> onAlarmPlayClick(v, btnValue));

        alarmVoiceBtn.setOnButtonClick((view, btnValue) -> onAlarmVoiceClick(view, btnValue));

        alarmFullWndBtn.setOnButtonClick((view, btnValue) -> onAlarmFullWndClick(view, btnValue));


        // In full screen the download button toggles the bottom edit menu and clears any selection
        // in the included list.
        alarmDownloadBtn.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

            @Override
            public boolean onButtonClick(ButtonCheck button, boolean matchSDCard) {
                toggleBottomMenu();
                fileFragmentInclude.selectAll(false);
                return true;
            }
        });


        // On each update of the recording ring, its cut-time count is passed to the player.
        montageProgress.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {

            @Override
            public void onUpdate() {
                player.setRecordTime(montageProgress.getCutTimes());
            }
        });
    }


    /**
     * Returns the player's playOrPause result to the button.
     */
    private boolean onAlarmPlayClick(ButtonCheck view, boolean btnValue) {
        return player.playOrPause();
    }

    /**
     * Sound changes only in play state 0. On success, the alarm bar's voice button is set from the
     * player's current sound state.
     */
    private boolean onAlarmVoiceClick(ButtonCheck view, boolean btnValue) {
        if (toggleVoice()) {
            alarmVoiceBtn.setBtnValue(player.isSoundOn() ? 1 : 0);
            return true;
        }
        return false;
    }

    private boolean onAlarmFullWndClick(ButtonCheck view, boolean btnValue) {
        toggleFullScreen();
        return true;
    }

    /**
     * Runs the wake flow again after a login dialog. The searching dialog appears only when wakeUp
     * returns true; the search itself starts later from searchCallback.
     */
    private void startSearch(int type) {
        if (deviceHelper.wakeUp(searchCallback)) {
            getLoadingDialog().show(FunSDK.TS("Searching"));
        }
    }


    @Override
    public void onRestart() {
        // onStop stopped the player and paused the helper. Here the helper resumes and
        // searchCallback is registered again, so a new wake-up can restart playback.
        deviceHelper.resume();
        deviceHelper.registerCallback(searchCallback);
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        deviceHelper.resume();
        // When automatic brightness is enabled, the window is set 0.1 brighter than the system
        // level, capped at 1. A system value of 204 gives 0.8 + 0.1 = 0.9, and 250 gives about
        // 1.08, which is capped to 1.
        boolean isAutoBright = SharedPrefs.getInstance(this).getBoolean("is_auto_brightest", false);
        if (isAutoBright) {//设置状态
            float progress = TimeUtils2.getSystemBrightness(this) / 255f;
            windowParams.screenBrightness = Math.min((progress + 0.1f), 1);
            this.getWindow().setAttributes(windowParams);
        }
    }

    /**
     * Only user drags show the bubble. The time comes from fileFragment's current file. For
     * example, a file from 3600 to 7200 seconds with progress 25 gives 3600 * 25 / 100 = 900, so
     * the bubble shows the time 4500.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        progressValue = progress;
        if (fromUser) {
            H264_DVR_FILE_DATA curFile = fileFragment.getCurrentFile();
            if (curFile != null) {
                long totalSecond = curFile.getLongEndTime24Hours()
                        - curFile.getLongStartTime();
                int mSeekTime = (int) (progress * totalSecond) / 100;
                BubbleSeekBar bubbleSeekBar = (BubbleSeekBar) seekBar;
                bubbleSeekBar.showBubble(TimeUtils.formatTime((int) curFile.getLongStartTime()
                        + mSeekTime));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Only the two playback bars show the bubble. Auto-hide of the control bars is turned off
        // while the finger is down.
        if (seekBar.getId() == R.id.playback_progress_sb || seekBar.getId() == R.id.sb_alarm_pic_video) {
            BubbleSeekBar bubbleSeekBar = (BubbleSeekBar) seekBar;
            bubbleSeekBar.setBubbleVisibility(View.VISIBLE);
            animator.setAutoHide(false);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.playback_progress_sb || seekBar.getId() == R.id.sb_alarm_pic_video) {
            H264_DVR_FILE_DATA curFile = fileFragment.getCurrentFile();
            if (curFile != null) {
                long totalSecond = curFile.getLongEndTime24Hours()
                        - curFile.getLongStartTime();
                // Uses the last stored progressValue. For the file from 3600 to 7200 seconds and a
                // value of 50, the seek target is 3600 + 1800 = 5400 seconds from midnight.
                // Auto-hide is then turned back on and the bars are shown.
                int mSeekTime = (int) ((totalSecond * progressValue) / 100);
                seekToTime((int) (curFile.getLongStartTime() + mSeekTime));
                animator.setAutoHide(true);
                animator.show();
                BubbleSeekBar bubbleSeekBar = (BubbleSeekBar) seekBar;
                bubbleSeekBar.hideBubble();
            }
        }
    }

    /**
     * The animator is hidden before the full-screen-only bars are removed from it, then shown
     * again, so only the portrait controls come back.
     */
    public final void exitFullScreen() {
        animator.hide();
        animator.removeView(alarmCtrlBar);//关闭报警图片视频操作栏
        animator.removeView(scrControlsLayout);
        animator.removeView(fileFragmentLayout);
        animator.show();

        // Restores the 4:3 window height from screenWidth, the same formula initViews uses.
        wndLayoutParams.height = (int) (this.screenWidth / aspectRatio);
        wndLayoutParams.width = this.screenWidth;

        WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
        // Clears only the full-screen bit and keeps every other window flag.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setAttributes(attrs);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        this.fullScreen = false;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(params);
        fileFragmentLayout.setVisibility(View.GONE);
        titleBar.setRightVisible(View.VISIBLE);
        fileFragmentInclude.setListEnable(false);
        // Reapplies the scale from intervalFast, 10 or 60, and scrolls the axis back to its
        // current time so it lines up after the layout change.
        timeFragment.setTimeScale(intervalFast ? 10 : 60);
        timeFragment.scrollToTime(timeFragment.getCurrentTime());

    }

    public final void enterFullScreen() {
        // The alarm bar, the side controls and the included file list join the animator with slide
        // or fade animations. Auto-hide is turned off so they stay visible.
        animator.addView(alarmCtrlBar, R.anim.bottom_in, R.anim.bottom_out);
        animator.addView(scrControlsLayout, R.anim.right_in, R.anim.right_out);
        animator.addView(fileFragmentLayout, R.anim.show, R.anim.hide);
        animator.setAutoHide(false);
        animator.show();

        // Only the video window is stretched to MATCH_PARENT in both directions. The window flags
        // are left as they are, and the date button in the title bar is hidden.
        wndLayoutParams.height = LayoutParams.MATCH_PARENT;
        wndLayoutParams.width = LayoutParams.MATCH_PARENT;

        this.fullScreen = true;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL);
        fishEyeView.setLayoutParams(params);
        fileFragmentLayout.setVisibility(View.VISIBLE);
        fileFragmentInclude.setListEnable(true);
        titleBar.setRightVisible(View.GONE);

    }


    public final void toggleFullScreen() {
        if (fullScreen) {
            exitFullScreen();
        } else {
            enterFullScreen();
        }
    }

    public final boolean toggleVoice() {
        // In any play state other than 0 this shows a toast and returns false. It returns true
        // only after the sound has been switched.
        if (player.getPlayState() != 0) {
            Toast.makeText(PlayBackPortraitActivity.this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (player.isSoundOn()) {
            player.closeSound();
        } else {
            player.openSound();
        }
        return true;
    }

    @Override
    public boolean onButtonClick(ButtonCheck view, boolean btnValue) {
        switch (view.getId()) {
            case R.id.playback_voice:
            case R.id.playback_voice_scr:
                // The other button of the pair is set from isSoundOn, so the portrait and
                // full-screen voice buttons show the same state.
                if (toggleVoice()) {
                    if (view.getId() == R.id.playback_voice_scr) {
                        voiceBtn.setBtnValue(player.isSoundOn() ? 1 : 0);
                    } else {
                        voiceScrBtn.setBtnValue(player.isSoundOn() ? 1 : 0);
                    }
                    return true;
                }
                return false;
            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr:
                // capture returns a path or null. Only a non-null path brings up the loading
                // dialog.
                String path = player.capture(MyApplication.getSnapshotPath(player.getDevId()));
                // The loading dialog stays up until onSnapshotTaken dismisses it.
                if (path != null) {
                    LoadingDialogHelper.getInstance(this).show();
                }
                return false;

            case R.id.playback_stop:
            // Both stop buttons toggle between play and pause through the player.
            case R.id.playback_stop_scr://停止
                player.playOrPause();
                break;
            case R.id.playback_scr_scr://全屏
                toggleFullScreen();
                break;
            case R.id.edit_select:
                // Flips edit mode on both lists: a button value of 0 turns mode 1 on, and any
                // other value sets mode 0.
                fileFragment.setEditMode(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0 ? 1 : 0);
                fileFragmentInclude.setEditMode(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0 ? 1 : 0);
                return true;
            case R.id.edit_cancle:
                // Cancelling toggles the bottom menu, which also pauses the player. It then clears
                // the selection and edit mode in both lists and resets the select button to 0.
                toggleBottomMenu();
                fileFragment.selectAll(false);
                fileFragment.setEditMode(0);

                fileFragmentInclude.selectAll(false);
                fileFragmentInclude.setEditMode(0);

                ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                break;
            case R.id.edit_download:
                // Downloads from the list of the current layout, then opens the download task
                // screen.
                if(fullScreen)
                    fileFragmentInclude.downloadSelected();
                else
                    fileFragment.downloadSelected();

                Intent intent = new Intent(this, DownloadTaskActivity.class);
                startActivity(intent);
                break;
            case R.id.edit_share:
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.ll_show_notice_message:
                // Tapping the notice shares the last saved file: an image after a snapshot, a
                // video after a recording.
                if (snapshotState == 1) {
                    ShareHelper.with(this).shareImage(filePath);
                }
                if (snapshotState == 2) {
                    ShareHelper.with(this).shareVideo(filePath);
                }
                break;
            case R.id.playback_montage:
            case R.id.playback_montage_scr:
                onMontageClick();
                break;
            case R.id.remoteplay_interval_iv:
                // Switches the time axis between scale 10 and 60 and swaps the icon. intervalFast
                // remembers the choice for exitFullScreen.
                if (!intervalFast) {
                    intervalFast = true;
                    intervalIv.setBackgroundResource(R.drawable.remoteplay_min);
                    timeFragment.setTimeScale(10);
                } else {
                    intervalIv.setBackgroundResource(R.drawable.remoteplay_hrs);
                    timeFragment.setTimeScale(60);
                    intervalFast = false;
                }
                break;
            default:
                break;
        }
    }

    public final void onMontageClick() {
        // Stops only when the player says enough has been recorded; otherwise a toast is shown and
        // recording continues.
        if (player.isRecording()) {
            if (player.canStopRecord()) {
                filePath = player.stopRecord();
                // The rings stop and snapshotState becomes 2 only when stopRecord returns a path.
                // The notice appears only for paths ending in .mp4.
                if (filePath != null) {
                    if (filePath.endsWith(".mp4")) {
                        showNotice(true, filePath, "montage_notice");
                    }
                    montageProgress.stop();
                    montageScrProgress.stop();
                    snapshotState = 2;
                    player.setRecording(false);
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        } else {
            // The rings start and the recording flag is set only when startRecord succeeds into
            // the device's record folder.
            if (player.startRecord(MyApplication.getRecordPath(player.getDevId()))) {
                montageProgress.start();
                montageScrProgress.start();
                player.setRecording(true);
            }
        }
    }

    public final void initViews() {
        animator = new ControlBarAnimator();
        fragmentManager = getSupportFragmentManager();

        // The portrait list, the time axis and the full-screen list are fragments declared in the
        // layout, looked up by id.
        fileFragment = (PlayBackByFileFragment) fragmentManager.findFragmentById(R.id.record_by_file_fragment);
        timeFragment = (PlayBackByTimeFragment) fragmentManager.findFragmentById(R.id.record_by_time_fragment);


        fileFragmentInclude = (PlayBackByFileFragment)
                fragmentManager.findFragmentById(R.id.record_by_file_fragment_include);
        fileFragmentLayout = findViewById(R.id.rl_record_by_file_fragment_include);

        LinearLayout controlsView = findViewById(R.id.playback_controls_layout);
        voiceBtn = findViewById(R.id.playback_voice);
        noticeText = findViewById(R.id.tv_show_notice_message);
        // Alpha 76 out of 255 gives the notice text a black background at about 30% opacity.
        noticeText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeLayout = findViewById(R.id.ll_show_notice_message);
        noticeImage = findViewById(R.id.iv_show_notice_message);

        regularRecordCheck = findViewById(R.id.record_regular);
        alarmRecordCheck = findViewById(R.id.record_alarm);
        takePhotoBtn = findViewById(R.id.playback_takephoto);
        stopBtn = findViewById(R.id.playback_stop);
        montageProgress = findViewById(R.id.playback_montage);
        voiceScrBtn = findViewById(R.id.playback_voice_scr);
        takePhotoScrBtn = findViewById(R.id.playback_takephoto_scr);
        stopScrBtn = findViewById(R.id.playback_stop_scr);
        montageScrProgress = findViewById(R.id.playback_montage_scr);
        scrScrBtn = findViewById(R.id.playback_scr_scr);
        scrControlsLayout = findViewById(R.id.playback_controls_layout_scr);

        titleBar = findViewById(R.id.playback_title);

        montageProgress.setShowCountText(false);
        montageScrProgress.setShowCountText(false);

        intervalIv = findViewById(R.id.remoteplay_interval_iv);

        wndLayout = findViewById(R.id.layout_wnd);

        wndLayoutParams = wndLayout.getLayoutParams();
        // Sets the first window height to screenWidth / aspectRatio before playback starts.
        wndLayoutParams.height = (int) (this.screenWidth / aspectRatio);


        wndViews = findViewById(R.id.mywndviews);

        smartPlaySwitch = findViewById(R.id.smart_play_switch);

        // The share button is hidden, although the edit_share case in onButtonClick still shows a
        // toast.
        findViewById(R.id.edit_share).setVisibility(View.GONE);
        progressSeekBar = findViewById(R.id.playback_progress_sb);
        speedText = findViewById(R.id.change_play_speed_tv);
        recordTypeIv = findViewById(R.id.iv_record_type);
        recordTypeIv.setImageResource(R.drawable.sd_card);

        /**
         * 报警图片视频操作栏
         */
        alarmCtrlBar = findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        alarmPlayBtn = findViewById(R.id.btn_alarm_pic_video_play);
        alarmVoiceBtn = findViewById(R.id.btn_alarm_pic_video_voice);
        alarmDownloadBtn = findViewById(R.id.btn_alarm_pic_video_download);
        alarmProgressTime = findViewById(R.id.tv_alarm_pic_video_progress_time);
        alarmTotalTime = findViewById(R.id.tv_alarm_pic_video_total_time);
        alarmSeekBar = findViewById(R.id.sb_alarm_pic_video);
        alarmFullWndBtn = findViewById(R.id.btn_alarm_pic_video_full_wnd);
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        timeArray = new int[6];
        // Each value defaults to the current moment from calendar. The month stays zero-based
        // because beginPlayback passes it straight to Calendar.set.
        timeArray[0] = intent.getIntExtra("year", calendar.get(Calendar.YEAR));
        timeArray[1] = intent.getIntExtra("month", calendar.get(Calendar.MONTH));
        timeArray[2] = intent.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        timeArray[3] = intent.getIntExtra("hour", calendar.get(Calendar.HOUR));
        timeArray[4] = intent.getIntExtra("min", calendar.get(Calendar.MINUTE));
        timeArray[5] = intent.getIntExtra("sec", calendar.get(Calendar.SECOND));
        devId = intent.getStringExtra("devId");
        channel = intent.getIntExtra("chnId", 0);

        // Both lists get the same device with channel 0 and the flag false, so they search the
        // same source.
        fileFragment.setDevice(devId, 0,false);
        fileFragmentInclude.setDevice(devId, 0,false);
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevInfo(devId);
        if (deviceInfo != null) {
            titleBar.setTitleText(deviceInfo.getDevName());
        }
        fromActivity = intent.getStringExtra("fromActivity");
        destroySleepDev = intent.getBooleanExtra("is_activity_destroy_sleep_dev", false);
        // Holds the screen in portrait through the OrientationHelper singleton; onDestroy releases
        // it.
        sleepManager = OrientationHelper.getInstance();
        sleepManager.setPortrait(this, true);
    }

    @Override
    public boolean canRotate() {
        return true;
    }

    public final void beginPlayback() {
        // Points the player and the fish-eye view at the intent's device and channel before
        // anything is played, and shows the control bars.
        player.updateDevice(devId,channel);
        fishEyeView.setFishShow(devId,channel);


        animator.show();

        // In play state 1 this call only toggles playback through stopPlayback and starts no
        // search.
        if (player.getPlayState() == 1) {
            stopPlayback();
        } else {
            // A stored seekTime takes priority. Otherwise calendar is moved to the intent's start
            // moment before the search.
            if (seekTime > 0) {
                seekToTime(seekTime);
            } else {
                calendar.set(timeArray[0],
                        timeArray[1],
                        timeArray[2],
                        timeArray[3],
                        timeArray[4],
                        timeArray[5]);
                // With both boxes checked, searchRecords covers every record. A single checked box
                // searches its own type list, the same lists that onCheckedChanged and
                // onDateSelected use. With neither box checked, nothing is searched.
                if (alarmRecordCheck.isChecked() && regularRecordCheck.isChecked()) {
                    searchRecords(0);
                } else if (alarmRecordCheck.isChecked()) {
                    searchRecordsByType(0, 0, 0xc, 0x8, 0x12);
                } else if (regularRecordCheck.isChecked()) {
                    searchRecordsByType(0, 0x11, 0x7);
                }
            }
        }
    }

    public void stopPlayback() {
        player.playOrPause();
    }

    public final void showNotice(boolean isVideo, String filePath, String tag) {
        // With a path, the thumbnail loads, a play icon appears for videos, and the file is
        // uploaded. Without a path, only the image frame is shown.
        if (filePath != null) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, isVideo ? View.VISIBLE : View.GONE);
            ImageLoader.loadImage(this, noticeImage, filePath);
            UploadManager.Companion.uploadMedia(this, isVideo, new File(filePath));
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        // The message depends on whether cloud storage is open for this account.
        noticeText.setText(FunSDK.TS(CloudMemberData.isCloudDiskOpen()
                        ? "TR_CLOUD_Is_Synchronized_Cloud"
                        : "TR_CLOUD_Not_Synchronized_Cloud"));
        noticeLayout.setVisibility(noticeLayout.VISIBLE);
        // The notice hides itself after 5000 ms through handler.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                noticeLayout.setVisibility(noticeLayout.GONE);
            }
        }, 5000);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each change stops playback and searches again. Both boxes checked searches with a single
        // combined mask. One box left checked searches with that box's list. Neither checked is
        // not handled here; onTouch blocks unchecking the last box by touch.
        if (buttonView.getId() == R.id.record_regular) {
            if (isChecked && alarmRecordCheck.isChecked()) {
                player.stopPlay();
                searchRecordsByType(0, 0x4000000 - 1);
            } else if (!isChecked && alarmRecordCheck.isChecked()) {
                player.stopPlay();
                searchRecordsByType(0, 0, 0xc, 0x008, 0x12);
            }
        } else if (buttonView.getId() == R.id.record_alarm) {
            if (isChecked && regularRecordCheck.isChecked()) {
                player.stopPlay();
                searchRecordsByType(0, 0x4000000 - 1);
            } else if (!isChecked && regularRecordCheck.isChecked()) {
                player.stopPlay();
                searchRecordsByType(0, 0x11, 0x7);
            }
        }
    }

    @Override
    public boolean onDateSelected(int type, Date date, String streamName, int streamType) {
        // Playback stops first. streamType becomes the player's channel, and the Date fields are
        // converted because getYear counts from 1900, while getMonth is already zero-based like
        // Calendar.
        player.stopPlay();
        player.setChnId(streamType);
        calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate());
        if (alarmRecordCheck.isChecked() && regularRecordCheck.isChecked()) {
            searchRecordsByType(0, 0x4000000 - 1);
        } else if (alarmRecordCheck.isChecked()) {
            searchRecordsByType(0, 0, 0xc, 0x8, 0x12);
        } else if (regularRecordCheck.isChecked()) {
            searchRecordsByType(0, 0x11, 0x7);
        }
        // Marks that a new day was chosen, so the picker's dismiss listener leaves the player
        // paused.
        timeChanged = true;
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On touch down, a box that is the only checked one consumes the touch and shows a toast,
        // so at least one record type always stays selected through touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int id = v.getId();
            if (id == R.id.record_alarm) {
                if (!(regularRecordCheck.isChecked() & alarmRecordCheck.isChecked()) && alarmRecordCheck.isChecked()) {
                    Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                    return true;
                }
            } else if (id == R.id.record_regular
                    && !(regularRecordCheck.isChecked() & alarmRecordCheck.isChecked())
                    && regularRecordCheck.isChecked()) {
                Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    public void showDatePicker() {
        // The local variable named fileFragment is the date picker, not the file list field.
        // timeChanged is cleared before showing, and the player is paused after its state is
        // recorded in wasPlaying.
        timeChanged = false;
        PlayBackDatePicker fileFragment = new PlayBackDatePicker(this, calendar, devId, "h264", 0, 0, false);
        fileFragment.setOnDateSelectListener(this);
        fileFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!timeChanged)
                    resumePlayer();
            }
        });
        fileFragment.show();
        wasPlaying = player.getPlayState() == 0;
        player.pause();
    }

    @Override
    public void onTimeSelected(String[] arrayT, String[] arrayF) {
        // Acts only once the time axis is ready and arrayF has hour, minute and second. Only the
        // first two characters of the seconds part are parsed.
        if (timeFragment.isTimeAxisReady()) {
            if (arrayF.length >= 3) {
                timeFragment.updateTime(arrayF);
                fileFragment.updateTime(arrayF);
                fileFragmentInclude.updateTime(arrayF);
                H264_DVR_FILE_DATA curFile = fileFragment.getCurrentFile();
                if (curFile != null) {
                    seekTime = (int) TimeUtils.parseSeconds(arrayF[0],
                            arrayF[1],
                            arrayF[2].substring(0, 2));
                    long startTime = curFile.getLongStartTime();
                    long endTime = curFile.getLongEndTime24Hours();
                    alarmTotalTime.setText(TimeUtils.formatTime((int) (endTime - startTime)));
                    alarmProgressTime.setText(TimeUtils.formatTime((int) (seekTime - startTime)));
                    // Guards against a zero-length file. With a start of 3600, an end of 7200 and
                    // seekTime 5400, both bars move to (5400 - 3600) * 100 / 3600 = 50.
                    if (endTime > startTime) {
                        int pos = (int) ((seekTime - startTime) * 100
                                / (endTime - startTime));
                        progressSeekBar.setProgress(pos);
                        alarmSeekBar.setProgress(pos);
                    }
                }
            }
        }
    }

    public void setBottomMenuVisible(boolean show) {
        // Shows or hides the bottom edit menu directly, unlike toggleBottomMenu, which also pauses
        // the player.
        setViewVisibility(R.id.playback_bottom_menu, show ? View.VISIBLE : View.GONE);
    }

    /**
     * seek timer
     *
     */
    public final void seekToTime(int secondsFromStartOfDay) {
        // Auto-scroll lets the axis follow playback. st0 is the SDK time value for calendar's day
        // at 00:00:00 plus the offset, with the month plus 1 because Calendar months are
        // zero-based. An offset of 3600 passes 3600 and that midnight value plus 3600.
        timeFragment.setAutoScroll(true);
        int st0 = FunSDK.ToTimeType(new int[] {
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    0, 0, 0
        }) + secondsFromStartOfDay;
        player.seekToTime(secondsFromStartOfDay, st0, null);
        // Clears any manual scroll offset so the axis lines up with the new position.
        timeFragment.setScrollOffset(0);

    }

    @Override
    public void onSearchResult(Object result, boolean hasAlarm) {
        timeFragment.stopRefresh();
        fileFragment.stopRefresh();
        fileFragmentInclude.stopRefresh();
        // A null result means nothing was found. The fish-eye view is cleared, playback stops, and
        // the axis is redrawn with its existing data for calendar.
        if (result == null) {
            fishEyeView.hide();
            fishEyeView.reset();
            player.stopPlay();
            timeFragment.setTimeAxisEnable(true);
            timeFragment.setRecordData(calendar, timeFragment.getTimeAxis().data);
            timeFragment.stopRefresh();
            fileFragment.stopRefresh();
            fileFragmentInclude.stopRefresh();
            fileFragment.setListEnable(true);
            ToastHelper.show(FunSDK.TS("Video_Not_Found"));
        } else {
            // A non-null result is cast to char[][]; any other type throws ClassCastException
            // here.
            timeFragment.setRecordData(calendar, (char[][]) result);
            timeFragment.setTimeAxisEnable(true);
            fileFragment.setListEnable(true);
            fishEyeView.setFishShow(devId,channel);

        }
        // The searching dialog is dismissed on both paths.
        getLoadingDialog().dismiss();
    }

    @Override
    public boolean consumeInitialSearch() {
        // Always returns true to the interface that asks for it.
        return true;
    }

    public final void searchRecords(int timeStamp) {
        // Stores year, month and day in the fields. The player gets a 1-based month, while the
        // lists receive calendar.getTime() and timeStamp.
        getLoadingDialog().show(FunSDK.TS("Searching"));
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int[] time = {
                year, month + 1, day
        };
        player.searchFiles(time);

        fileFragment.searchFiles(devId,channel, calendar.getTime(), timeStamp);
        fileFragmentInclude.searchFiles(devId,channel, calendar.getTime(), timeStamp);
    }

    public final void searchRecordsByType(int timeStamp, int... types) {
        // Same as searchRecords, except that the types are passed unchanged to the player and to
        // both lists.
        getLoadingDialog().show(FunSDK.TS("Searching"));
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int[] time = {
                year, month + 1, day
        };
        player.searchFiles(time, types);
        fileFragment.searchFiles(devId,channel, calendar.getTime(), timeStamp, types);
        fileFragmentInclude.searchFiles(devId,channel, calendar.getTime(), timeStamp, types);
    }

    public final void showLoginErrorDialog(int type, Message msg) {
        // Type 2 uses the password title, type 1 the user-exit title, and any other type an empty
        // title. The dialog opens on the top activity, and its result reruns startSearch.
        String title = type == 2 ? FunSDK.TS("input_device_psd")
                : type == 1 ? FunSDK.TS("TR_Dlg_User_Exit_Title") : "";
        DialogUtils.showLoginDialog(MyApplication.getInstance().getTopActivity(), DataCenter.getInstance().getDevInfo(devId),
                msg.what, title, type, true, new ConfigListener() {
                    @Override
                    public void onSendMsg(int result) {
                        startSearch(result);
                    }
                }, true);
    }

    /**
     * Receives the outcome of each wake-up started by onCreateContent, onRestart or startSearch.
     */
    public CallBack<Boolean> searchCallback = new CallBack<Boolean>() {

        @Override
        public void onSuccess(Boolean t) {
            // Only true starts playback; false leaves the screen as it is.
            if (t) {
                beginPlayback();
            }
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            // The dialog is dismissed before the code is inspected. -11302 asks with type 1,
            // -11301 and -11318 ask with type 2, and any other code shows a toast and closes the
            // screen.
            getLoadingDialog().dismiss();
            switch (msg.arg1) {
                case -11302:
                    showLoginErrorDialog(1, msg);
                    break;
                case -11301:
                case -11318://用户不存在
                    showLoginErrorDialog(2, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), "查询录像失败，请重试...", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }

        @Override
        public void onFail(int errTimes) {
            // Reacts only when the count equals 3, leaving for the main screen; earlier failures
            // are ignored.
            if (errTimes == 3) {
                Toast.makeText(PlayBackPortraitActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                openActivity(MainActivity.class);
                finish();
            }
        }

        @Override
        public void onStartWakeUp() {
        }
    };

    @Override
    public void onPlayStarted(MsgContent msg) {
        Log.i("zyy---------", "videoBufferEnd");
        // All three play buttons switch to value 1. Fish-eye video mode is checked before panorama
        // mode, so video wins when both apply.
        stopBtn.setBtnValue(1);
        stopScrBtn.setBtnValue(1);
        alarmPlayBtn.setBtnValue(1);
        if (player.isFishEyeVideo()) {
            fishEyeView.showVideoMode();
        } else {
            if (player.isFishEyePanorama()) {
                fishEyeView.showPanoramaMode();
            }
        }
    }

    @Override
    public void onRequestError(Message msg, MsgContent ex) {
        // A missing SD card closes the screen after a toast. Every other code goes to
        // MessageDispatcher with ex.str.
        switch (msg.arg1) {
            case -70153:// 没有SD卡
                Toast.makeText(MyApplication.getContext(), FunSDK.TS("No_SDcard"),
                        Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                MessageDispatcher.getInstance().showError(msg.what, msg.arg1, ex.str, false);
                break;
        }
    }

    @Override
    public void onSnapshotTaken(int iErrCode, String outFile, int param) {
        // The dialog shown by onButtonClick is always dismissed. filePath is replaced even on
        // failure, but the notice and snapshotState 1 are set only for a non-empty path with a
        // non-negative code.
        LoadingDialogHelper.getInstance(this).dismiss();
        filePath = outFile;
        if (StringUtils.isNotEmpty(filePath) && iErrCode >= 0) {
            showNotice(false, filePath, "snapshot_notice");
            snapshotState = 1;
        }
    }

    @Override
    public void applyPointThumb() {
        try {
            // Both bars switch to the point drawable. The main bar loses its padding, while the
            // alarm bar keeps normal_padding on both sides.
            Drawable thumb = ContextCompat.getDrawable(this, R.drawable.point);
            progressSeekBar.setThumb(thumb);
            progressSeekBar.setPadding(0, 0, 0, 0);

            Drawable alarmThumb = ContextCompat.getDrawable(this, R.drawable.point);
            alarmSeekBar.setThumb(alarmThumb);
            alarmSeekBar.setPadding(
                            (int) getResources()
                                    .getDimension(R.dimen.normal_padding), 0,
                            (int) getResources()
                                    .getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applySeekThumb() {
        try {
            // Both bars switch to the seek thumb with normal_padding on the left and right.
            Drawable thumb = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            progressSeekBar.setThumb(thumb);
            progressSeekBar.setPadding(
                    (int) getResources()
                            .getDimension(R.dimen.normal_padding), 0,
                    (int) getResources()
                            .getDimension(R.dimen.normal_padding), 0);
            Drawable alarmThumb = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            alarmSeekBar.setThumb(alarmThumb);
            alarmSeekBar.setPadding(
                    (int) getResources()
                            .getDimension(R.dimen.normal_padding), 0,
                    (int) getResources()
                            .getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumePlayer() {
        // Called when the date picker closes without a new day.
        player.resume();
    }

    @Override
    public void onStop() {
        // -1 hands brightness control back to the system before the helper is paused and playback
        // stops.
        windowParams.screenBrightness = -1;
        this.getWindow().setAttributes(windowParams);
        deviceHelper.pause();
        player.stopPlay();
        super.onStop();
    }

    @Override
    public void onPause() {
        // Playback pauses whenever the screen loses focus; onStop then stops it fully.
        player.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cleanup releases the helper before the optional sleep notice, then stops the player,
        // releases the orientation lock and removes pending handler callbacks.
        seekTime = 0;
        deviceHelper.release();
        if (destroySleepDev) {
            DeviceWakeHelper.notifySleep(this, devId);
            AlarmRecordUtil.clearWakeUp(devId);
        }
        if (null != player) {
            player.stopPlay();
        }
        if (null != sleepManager) {
            sleepManager.release(this);
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean isSpeedChanged() {
        // Speed 0 is normal speed, so any other value counts as changed.
        return player.getPlaySpeed() != 0;
    }

    @Override
    public void changeSpeed(int type) {
        // Type 0 resets to normal. Fast goes 0 to 1 to 2 and then back to 1, shown as 2x, 4x, 2x.
        // Slow goes 0 to -1 to -2 and then back to -1, and the label shows speed * 2, so -1 reads
        // -2x.
        int speed = player.getPlaySpeed();
        if (type == 0) {
            speed = 0;
            speedText.setVisibility(View.GONE);
        } else if (type == 2) {
            speed = (speed < 0 && speed > -2) ? speed - 1 : -1;
            speedText.setVisibility(View.VISIBLE);
            speedText.setText(FunSDK.TS("speed_slow_play") + speed * 2 + "x");
        } else if (type == 1) {
            speed = (speed > 0 && speed < 2) ? speed + 1 : 1;
            speedText.setVisibility(View.VISIBLE);
            speedText.setText(FunSDK.TS("speed_fast_play") + speed * 2 + "x");
        }
        player.setPlaySpeed(speed);
    }

    @Override
    public void onPlayStateChanged(String path, int mode, int timeLen, int state) {
        // In play state 0 the stop button and fish-eye mode follow playback. The voice buttons are
        // resynced only for states other than 9 and 10.
        if (player.getPlayState() == 0) {
            stopBtn.setBtnValue(1);

            if (player.isFishEyeVideo()) {
                fishEyeView.showVideoMode();
            } else {
                if (player.isFishEyePanorama()) {
                    fishEyeView.showPanoramaMode();
                }
            }
            if (state != 9 && state != 10) {
                voiceScrBtn.setBtnValue(player.isSoundOn() ? 1 : 0);
                voiceBtn.setBtnValue(player.isSoundOn() ? 1 : 0);
                alarmVoiceBtn.setBtnValue(player.isSoundOn() ? 1 : 0);
            }
        } else {
            // Any other state stops the recording rings and clears the recording flag. Speed
            // returns to normal and the label hides unless the play state is 1.
            stopBtn.setBtnValue(0);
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
    public void onPlayCompleted() {
        // The first completion is recorded and handled. A second within 60 seconds returns early.
        // A later one resets the time to -1 and is handled, so the next completion is recorded
        // again.
        if (lastPlayTime == -1) {
            lastPlayTime = System.currentTimeMillis();
        } else if ((System.currentTimeMillis() - lastPlayTime) < 60 * 1000) {
            return;
        } else {
            lastPlayTime = -1;
        }
        Toast.makeText(PlayBackPortraitActivity.this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();
        // Clears fish-eye state, stops playback and resets the voice and play buttons to 0.
        fishEyeView.reset();
        fishEyeView.hide();
        player.stopPlay();
        voiceBtn.setBtnValue(0);
        voiceScrBtn.setBtnValue(0);
        alarmVoiceBtn.setBtnValue(0);
        alarmPlayBtn.setBtnValue(0);
        // Restarts from the beginning of the day one second later through seekToTime(0).
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                seekToTime(0);
            }
        }, 1000);
    }

    @Override
    public void onItemSelected(Class<?> cls, int seekTime) {
        // Selections that arrive while the screen is finishing are ignored.
        if (isFinishing()) {
            return;
        }

        // The first selection after arriving from the alarm picture screen uses the intent's time
        // instead. For example, 2:15:30 gives 7200 + 900 + 30 = 8130 seconds; the file found there
        // supplies its start time if the index is inside the list. fromActivity is then cleared so
        // this happens only once.
        if (AlarmPicViewActivity.class.getSimpleName().equals(fromActivity)) {
            int index = player.getRecordFileList().indexOfTime(timeArray[3] * 60 * 60
                            + timeArray[4] * 60 + timeArray[5]);
            if (player.getRecordFileList().files.size() > index) {
                seekTime = (int) player.getRecordFileList().files.get(index).getLongStartTime();
            }

            fromActivity = null;
        }
        seekToTime(seekTime);
        // Both file lists share this class, so a pick from either list resets the bars and scrolls
        // the axis. A pick from the axis scrolls the portrait list instead.
        if (cls == fileFragment.getClass()) {
            progressSeekBar.setProgress(0);
            alarmSeekBar.setProgress(0);
            timeFragment.scrollToTime(seekTime);
        } else {
            fileFragment.scrollToTime(seekTime);
        }
    }

    public void toggleBottomMenu() {
        // Flips the bottom menu between visible and gone and pauses the player each time.
        findViewById(R.id.playback_bottom_menu).setVisibility(
                findViewById(R.id.playback_bottom_menu).getVisibility() == View.VISIBLE
                        ? View.GONE
                        : View.VISIBLE);
        player.pause();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // SDK results are not handled here and always return 0.
        return 0;
    }

    @Override
    public void onPermissionResult(PlayerEvent event) {

    }

    @Override
    public void onRefresh(boolean isFullScreen) {

    }

    @Override
    public void onPreviewChanged(boolean fullScreen) {

    }

    @Override
    public boolean onGestureDoubleTap(View v, MotionEvent e) {
        return false;
    }

    @Override
    public boolean onGestureFling(View v, MotionEvent e1, MotionEvent e2, float dx, float dy) {
        return false;
    }

    @Override
    public void onGestureBegin(View v, MotionEvent e) {

    }

    @Override
    public boolean onGestureTap(View v, MotionEvent e) {
        return false;
    }

    @Override
    public boolean onGestureScroll(View v, MotionEvent e1, MotionEvent e2, float dx, float dy) {
        return false;
    }

    @Override
    public boolean onGestureLongPress(View v, MotionEvent e) {
        return false;
    }

    @Override
    public boolean toggleControls(View v, MotionEvent e) {
        // A tap on the video toggles the control bars and restarts the fish-eye view's hide timer.
        if (animator.isShowing()) {
            animator.hide();
        } else {
            animator.show();
        }
        fishEyeView.refreshHideTimer();
        return false;
    }

    @Override
    public void onPermissionDenied(PlayerEvent event) {

    }

    @Override
    public void onPermissionRationale(boolean active, PlayerEvent event) {

    }

    @Override
    public boolean onGestureDown(View v, MotionEvent e) {
        // Any touch down keeps the fish-eye switch visible by restarting its hide timer.
        fishEyeView.refreshHideTimer();
        return false;
    }
}
