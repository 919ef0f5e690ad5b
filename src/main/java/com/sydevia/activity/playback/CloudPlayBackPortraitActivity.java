/*
 * Plays back one device channel's cloud recordings in a portrait screen that can switch to full
 * screen. It reads the device, channel and a start date and time from the Intent, builds a
 * CloudPlaybackPlayer bound to the video window, and searches that day's recordings. Search
 * results come back through onSearchResult, which fills the time axis fragment and both file-list
 * fragments. Picking a file, a time or a seek-bar position then goes back to the player through
 * seekPlayback. Player callbacks update the portrait, full-screen and alarm button bars, which are
 * kept in step by hand; onCreateContent fixes the setup order: views, intent extras, player,
 * fish-eye overlay, listeners, then the first search.
 */
package com.sydevia.activity.playback;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import core.xworld.utils.DeviceTypeUtils;
import core.app.utils.ImageLoader;
import core.xworld.utils.ShareHelper;
import app.base.utils.ToastHelper;
import core.xworld.player.cloud.CloudMediaSearcher;
import core.xworld.listener.OnSnapshotListener;
import core.xworld.listener.OnRequestErrorListener;
import app.main.listener.OnPlayStateListener;
import core.xworld.listener.OnPlayCompleteListener;
import core.xworld.listener.OnPlayStartListener;
import app.popup.PlayBackDatePicker;
import app.core.monitor.ControlBarAnimator;
import app.core.monitor.OrientationHelper;
import app.base.player.cloud.CloudPlaybackPlayer;
import core.xworld.dialog.TimeSelectDialog;
import core.xworld.listener.OnSpeedChangeListener;
import app.permission.MessageDispatcher;
import app.permission.BaseActivity2;
import app.base.util.SharedPrefs;
import app.common.utils.TimeUtils;
import app.base.util.TimeUtils2;
import app.event.model.PlayerEvent;
import app.ui.dialog.loading.LoadingDialogHelper;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * The activity implements the player, fragment, seek-bar, button and check-box listener interfaces
 * itself, so these sources call back into this one object; the registrations are made in
 * bindListeners and initPlayer.
 */
public class CloudPlayBackPortraitActivity extends BaseActivity2 implements TimeSelectDialog.OnTimeSelectListener, PlayBackDatePicker.PlayBackListener, CloudMediaSearcher.OnSearchListener, OnPlayStartListener, ButtonCheck.OnButtonClickListener, CompoundButton.OnCheckedChangeListener, OnSnapshotListener, VideoWndCtrl.OnVideoWndListener, OnSpeedChangeListener, OnPlayCompleteListener, SquareProgressBar.OnProgressListener, OnRequestErrorListener, OnPlayStateListener, ControlBarAnimator.OnVisibilityListener {

    /**
     * mywndviews is the view handed to the CloudPlaybackPlayer constructor as its render target.
     * fileFragmentContainer holds the embedded file list, which enterFullScreen makes visible and
     * exitFullScreen hides.
     */
    public RelativeLayout mywndviews,fileFragmentContainer;
    public ButtonCheck stopBtn, stopScrBtn, voiceBtn, voiceScrBtn, takePhotoBtn, takePhotoScrBtn, fullScrBtn;
    public LinearLayout scrControlsLayout;
    /**
     * fileFragment is the portrait list and fileFragmentInclude is the copy inside
     * fileFragmentContainer. Both get the same file data, channel and time updates, but setDevice
     * is called with 1 for the first and 0 for the second.
     */
    public PlayBackByFileFragment fileFragment,fileFragmentInclude;
    public PlayBackByTimeFragment timeFragment;
    public FragmentManager fragmentManager;
    public CheckBox regularRecordCheck, alarmRecordCheck, smartPlayCheck;
    public ImageView intervalIcon,recordTypeIcon,mImageViewShowNoticeMessage;

    /**
     * This is wndContainer's own layout params object, so changing its height or width resizes the
     * video window in place. findViews and exitFullScreen set the height to screenWidth /
     * aspectRatio, and enterFullScreen sets MATCH_PARENT.
     */
    public ViewGroup.LayoutParams wndLayoutParams;
    public FrameLayout wndContainer;
    public SeekBar progressSeekBar;
    public XTitleBar titleBar;
    /**
     * Example: a 1080 px wide screen gives 1080 / 1.3333334 = 809.99996, which the int cast
     * truncates to a window height of 809 px.
     */
    public float aspectRatio = 1.3333334F; // 视频窗口宽高比

    /**
     * When true, the time axis uses scale 10 and the remoteplay_min icon; when false, scale 60 and
     * remoteplay_hrs. exitFullScreen reapplies the scale from this flag.
     */
    public boolean isIntervalTime = false;
    public TextView mTvShowNoticeMessage;
    /**
     * 显示当前通知是否已同步到云
     */
    public LinearLayout mLLShowNoticeMessage;
    /**
     * 通知中显示的截图或录像路径
     */
    public String mNoticeImgPath;

    /**
     * Set only when the Intent extra isEnableUserId equals 1, and passed to both file fragments'
     * setDevice.
     */
    public boolean isUserId = false; // 是否启用 UserId 查询

    // 查询录像的日期
    public int year, month, day;

    /**
     * The channel number is zero-based, so the title tip shows channelId + 1; for example, channel
     * 0 is shown as channel 1.
     */
    public int channelId; // 记录当前选择的通道号
    public String deviceId; // 记录当前选择的设备

    /**
     * Runs the notice hide timer and the delayed restart after playback completes; onDestroy
     * removes every pending callback on it.
     */
    public Handler handler = new Handler();

    public ControlBarAnimator fullScreenController;
    /**
     * Recorded by showRecordDialog just before pausing, as whether the play state was 0 at that
     * moment.
     */
    public boolean wasPlaying;

    /**
     * Set by readIntentExtras when the Intent carries "sec". While it is true, each non-empty
     * onSearchResult seeks to the calendar's time of day; onDateSelected clears it.
     */
    public boolean isTimeSeekRequested = false; // 是否有SEEK时间(非正常SEEK）
    public SwitchFishEyeView fishEyeView;
    public RingProgressView montageProgress, montageScrProgress; // 录屏

    /**
     * Created in initPlayer; most callbacks and lifecycle methods dereference it, so nothing that
     * uses it may run before onCreateContent reaches initPlayer.
     */
    public CloudPlaybackPlayer player; // 云回放播放器
    /**
     * This is the last position seen in onTimeSelected, used by onResume. Zero means none.
     */
    public int pendingSeekTime = 0; //定位时间

    /**
     * -1 means no restart window is open. Otherwise it holds the time in milliseconds of the last
     * automatic restart, which onPlayCompleted uses to skip repeated restarts within 60 s.
     */
    public long lastRestartTime = -1L;
    /**
     * Returned true by consumeInitialSearch only once, and cleared there. readIntentExtras sets it
     * false upfront when the Intent gives an explicit time.
     */
    public boolean isFirstRec = true;

    public TextView speedText; // 显示回放速度

    /**
     * 隐藏通知栏
     */
    public Runnable runnableHideNotice = new Runnable() {
        // Posted by showNotice 5 s after each notice; showNotice removes any earlier post first,
        // so the hide time counts from the latest notice.
        @Override
        public void run() {
            mLLShowNoticeMessage.setVisibility(View.GONE);
        }
    };

    /**
     * Reported through shouldForceSearch. It becomes true after a file-list refresh or a date
     * change, and readIntentExtras sets it false when a time is given.
     */
    public boolean isSearchNet = false;//是否已经加载查询过

    /**
     * Only enterFullScreen and exitFullScreen change this flag. The back button uses it to leave
     * full screen instead of finishing, and edit_download uses it to pick which file list
     * downloads.
     */
    public boolean fullScreen = false; // 是否全屏，横屏状态

    /**
     * Returns 0 without looking at raw SDK messages; this activity reacts through the listener
     * callbacks registered in initPlayer.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * Puts the point drawable on both seek bars. The main bar loses all padding while the alarm
     * bar keeps normal_padding on both sides. Any exception is printed and swallowed, leaving the
     * thumbs unchanged.
     */
    @Override
    public void applyPointThumb() {
        try {
            //seekbar上的小圆点
            Drawable thumb_d_normal = ContextCompat.getDrawable(this, R.drawable.point);

            progressSeekBar.setThumb(thumb_d_normal);
            progressSeekBar.setPadding(0, 0, 0, 0);

            Drawable thumb_d_normal_alarm = ContextCompat.getDrawable(this, R.drawable.point);

            alarmSeekBar.setThumb(thumb_d_normal_alarm);
            alarmSeekBar.setPadding((int) (getResources().getDimension(R.dimen.normal_padding)), 0, (int) (getResources().getDimension(R.dimen.normal_padding)), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the loading dialog that onButtonClick shows after a successful capture call. A
     * notice appears only for a non-empty path with a channel of 0 or more, and noticeType is then
     * set so that tapping the notice shares an image.
     */
    @Override
    public void onSnapshotTaken(int channel, String path, int index) {//截图结果
        LoadingDialogHelper.getInstance(this).dismiss();

        mNoticeImgPath = path;
        if (StringUtils.isNotEmpty(mNoticeImgPath) && channel >= 0){
            showNotice(false, mNoticeImgPath, "snapshot_notice");
            noticeType = NOTICE_TYPE_IMG; //通知显示的是图片
        }
    }

    /**
     * Ends the searching dialog and passes the message's what, arg1 and the error text to
     * MessageDispatcher, with false as the last argument.
     */
    @Override
    public void onRequestError(Message msg, MsgContent ex) {
        getLoadingDialog().dismiss();
        MessageDispatcher.getInstance().showError(msg.what, msg.arg1, ex.str, false);
    }

    /**
     * Seeks first, then aligns the other view. fileFragmentInclude has the same class as
     * fileFragment, so a pick from either file list takes the first branch: it resets the progress
     * bar and scrolls the time axis. A pick from the time axis scrolls the portrait file list
     * instead.
     */
    @Override
    public void onItemSelected(Class<?> clazz, int time) {
        seekPlayback(time);
        if (clazz == fileFragment.getClass()) {
            progressSeekBar.setProgress(0);
            timeFragment.scrollToTime(time);
        } else {
            fileFragment.scrollToTime(time);
        }
    }

    /**
     * The result of playOrPause becomes the alarm play button's click result.
     */
    private boolean handleAlarmPlay(ButtonCheck view, boolean bCheck) {
        return player.playOrPause();
    }

    /**
     * Reuses the sound toggle and mirrors the new sound state onto the alarm voice button. It
     * returns false, leaving the button unchanged, when the player is not in state 0.
     */
    private boolean handleAlarmVoice(ButtonCheck view, boolean bCheck) {
        if (togglePlayPause()) {
            alarmVoiceBtn.setBtnValue(player.isSoundOn() ? 1 : 0);
            return true;
        }
        return false;
    }

    /**
     * The alarm bar's full-screen button always reports the click as handled after switching
     * modes.
     */
    private boolean handleAlarmFullWnd(ButtonCheck view, boolean bCheck) {
        toggleScreenMode();
        return true;
    }

    /**
     * A null source means the day has no recordings: playback stops, the time axis is drawn empty
     * and a toast is shown. Otherwise source is the time axis data and the file lists are rebuilt
     * from player.getMediaFiles(). Both lists are cleared at the start of either branch so files
     * from an earlier search are not kept. Both branches dismiss the dialog that searchRecords
     * opened.
     */
    @Override
    public void onSearchResult(Object source, boolean isFile) {
        timeFragment.stopRefresh();
        fileFragment.clearFiles();
        fileFragmentInclude.clearFiles();
        if (source == null){
            fishEyeView.reset();
            fishEyeView.hide();
            player.stopPlay();
            timeFragment.setTimeAxisEnable(true);
            // The empty data comes from the time axis itself, so the axis redraws blank for the
            // calendar's date instead of keeping the previous day's marks.
            timeFragment.setRecordData(calendar, timeFragment.getTimeAxis().getEmptyData());
            timeFragment.refreshTimeAxis();

            fileFragment.clearFiles();
            fileFragment.setListEnable(true);
            fileFragment.stopRefresh();
            fileFragmentInclude.clearFiles();
            fileFragmentInclude.stopRefresh();
            ToastHelper.show(FunSDK.TS("Video_Not_Found"));

            getLoadingDialog().dismiss();
        } else {
            // A non-null source must be a char[][]; any other type would throw ClassCastException
            // here.
            char[][] data = (char[][]) source;
            timeFragment.setRecordData(calendar, data);
            timeFragment.setTimeAxisEnable(true);

            CloudMediaFilesBean webCore = player.getMediaFiles();
            fileFragment.setFileData(webCore.cloudMediaInfoToH264FileData(), isFile);
            fileFragment.setListEnable(true);
            fileFragmentInclude.setFileData(webCore.cloudMediaInfoToH264FileData(), isFile);
            fishEyeView.setFishShow(deviceId, channelId);
            getLoadingDialog().dismiss();
            // If toSeconds counts from midnight, 08:30:15 gives 8*3600 + 30*60 + 15 = 30615. The
            // flag is not cleared here, so a later refresh result seeks to the same time again.
            if (isTimeSeekRequested) {

                seekPlayback((int) TimeUtils.toSeconds(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
            }
        }

    }

    /**
     * Sets the stop/play buttons of the portrait, full-screen and alarm bars to 1, and switches
     * the fish-eye overlay to video or panorama mode when the stream is one of those.
     */
    @Override
    public void onPlayStarted(MsgContent msgContent) {
        stopBtn.setBtnValue(1);
        stopScrBtn.setBtnValue(1);
        alarmPlayBtn.setBtnValue(1);
        if (player.isFishEyeVideo()) {
            fishEyeView.showVideoMode();
        } else if (player.isFishEyePanorama()) {
            fishEyeView.showPanoramaMode();
        }

    }

    /**
     * noticeType holds 0 before any notice, NOTICE_TYPE_IMG after a snapshot and NOTICE_TYPE_VIDEO
     * after a saved recording; onViewClick uses it to choose image or video sharing.
     */
    public static final int NOTICE_TYPE_IMG = 0x01;
    public static final int NOTICE_TYPE_VIDEO = 0x02;

    public int noticeType = 0;

    /**
     * With noticeType 0, a tap on the notice shares nothing. A montage button toggles recording,
     * and the interval icon flips the time-axis scale between 60 and 10 together with its icon and
     * flag.
     */
    @Override
    public void onViewClick(int viewId) {
        int id = viewId;
        if (id == R.id.ll_show_notice_message) {//用于显示照片的地方

            if (noticeType == NOTICE_TYPE_IMG){//类型为图片时，进行分享图片的操作
                ShareHelper.with(this).shareImage(mNoticeImgPath);
            }
            if (noticeType == NOTICE_TYPE_VIDEO){//类型为视频时,分享视频的操作
                ShareHelper.with(this).shareVideo(mNoticeImgPath);
            }

        } else if (id == R.id.playback_montage || id == R.id.playback_montage_scr) {
            toggleMontageRecording();

        } else if (id == R.id.remoteplay_interval_iv) { //时间轴间隔
            if (isIntervalTime) {
                intervalIcon.setBackgroundResource(R.drawable.remoteplay_hrs);
                timeFragment.setTimeScale(60);
                isIntervalTime = false;
            } else {
                isIntervalTime = true;
                intervalIcon.setBackgroundResource(R.drawable.remoteplay_min);
                timeFragment.setTimeScale(10);
            }
        }
    }

    /**
     * The stop branch needs a cut time of at least 4 on either ring. For example, 3 and 3 only
     * shows the minimum-time toast and keeps recording, while 4 on one ring stops it. Recording
     * starts in the per-device record path, and the rings and recording flag change only when
     * startRecord returns true.
     */
    public final void toggleMontageRecording() {
        if (player.isRecording()) { //停止录制
            if (montageProgress.getCutTimes() < 4 && montageScrProgress.getCutTimes() < 4) {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            } else {
                mNoticeImgPath = player.stopRecord();
                // When stopRecord returns null, the rings and the recording flag are left
                // running. Only an .mp4 path is shown in the notice.
                if (mNoticeImgPath != null) {// 录像成功
                    if (mNoticeImgPath.endsWith(".mp4")) {
                        showNotice( true, mNoticeImgPath, "montage_notice");
                    }

                    montageProgress.stop();
                    montageScrProgress.stop();

                    noticeType = NOTICE_TYPE_VIDEO; //通知显示的是视频
                    player.setRecording(false);
                }
            }
        } else { //开始录制

            if (player.startRecord(MyApplication.getRecordPath(player.getDevId()))) {
                montageProgress.start();
                montageScrProgress.start();
                player.setRecording(true);
            }
        }
    }

    /**
     * Mode 0 returns to normal speed. Mode 1 steps the level 1, 2, 1, ... and labels it level * 2,
     * giving 2x then 4x; a negative or zero level jumps to 1. Mode 2 steps -1, -2, -1, ... giving
     * -2x and -4x. Any other mode sends the current level back unchanged.
     */
    @Override
    public void changeSpeed(int mode) {
        int level = player.getPlaySpeed();

        if (mode == 0) {
            level = 0;
            speedText.setVisibility(View.GONE);

        } else if (mode == 1) { // 形如：快进，2x，4x...
            level = level > 0 && level < 2 ? level + 1 : 1;
            speedText.setVisibility(View.VISIBLE);
            speedText.setText(FunSDK.TS("speed_fast_play") + level * 2 + "x");

        } else if (mode == 2) { // 形如：慢放 -2x -4x
            level = level < 0 && level > -2 ? level - 1 : -1;
            speedText.setVisibility(View.VISIBLE);
            speedText.setText(FunSDK.TS("speed_slow_play") + level * 2 + "x");
        }

        player.setPlaySpeed(level);
    }

    /**
     * 切换声音开关，仅在播放中可操作
     */
    public final boolean togglePlayPause() {
        // State 0 is required. Otherwise the method toasts and returns false with the sound
        // untouched, and callers change their sound buttons only on true.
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
     * 切换全屏
     */
    public final void toggleScreenMode() {
        // All full-screen switching goes through here, so the fullScreen flag decides the
        // direction.
        if (fullScreen) {
            exitFullScreen();
        } else {
            enterFullScreen();
        }
    }

    /**
     * 读取 Intent 中的设备、通道和起始时间
     */
    public final void readIntentExtras() {
        // Each missing extra defaults to the calendar's current field, so an Intent without a date
        // opens today. The month extra is written directly to Calendar.MONTH, so it must be
        // 0-based. This must run after the calendar exists and the fragments are found, and before
        // initPlayer, which reads calendar, deviceId and channelId.
        int dataYear = getIntent().getIntExtra("year", calendar.get(Calendar.YEAR));
        int dataMonth = getIntent().getIntExtra("month", calendar.get(Calendar.MONTH));
        int dataDay = getIntent().getIntExtra("day", calendar.get(Calendar.DATE));
        int dataHour = getIntent().getIntExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
        int dataMin = getIntent().getIntExtra("min", calendar.get(Calendar.MINUTE));
        int dataSecond = getIntent().getIntExtra("sec", calendar.get(Calendar.SECOND));
        isUserId = getIntent().getIntExtra("isEnableUserId", 0) == 1;
        calendar.set(Calendar.YEAR, dataYear);
        calendar.set(Calendar.MONTH, dataMonth);
        calendar.set(Calendar.DAY_OF_MONTH, dataDay);
        calendar.set(Calendar.HOUR_OF_DAY, dataHour); // 时
        calendar.set(Calendar.MINUTE, dataMin); // 分
        calendar.set(Calendar.SECOND, dataSecond); // 秒

        // Only the "sec" extra decides this. With it, the first search result seeks to the given
        // time and isFirstRec is false from the start; without it, consumeInitialSearch still has
        // one true answer to give.
        if (getIntent().hasExtra("sec")) {
            isTimeSeekRequested = true;
            isFirstRec = false;
            isSearchNet = false;
        } else {
            isTimeSeekRequested = false;
            isFirstRec = true;
        }

        deviceId = getIntent().getStringExtra("devId");
        channelId = getIntent().getIntExtra("chnId", 0);
        fileFragment.setDevice(deviceId, 1, isUserId);
        fileFragment.setChannel(channelId);

        fileFragmentInclude.setDevice(deviceId, 0, isUserId);
        fileFragmentInclude.setChannel(channelId);

        SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDevInfo(deviceId);
        if (sdbDeviceInfo != null) {
            titleBar.setTitleText(sdbDeviceInfo.getDevName());
            if (DeviceTypeUtils.isMultiChannelType(sdbDeviceInfo.st_7_nType)) {
                titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (channelId + 1));
            }
        }
        // The orientation helper is locked to portrait here and released in onDestroy.
        cloudManager = OrientationHelper.getInstance(); //屏幕方向
        cloudManager.setPortrait(this, true);

        // The delete button is shown only when DataCenter allows deletion for this device;
        // otherwise the layout's own visibility stays.
        if (DataCenter.getInstance().isDeleteAllowed(deviceId)){
            setViewVisibility(R.id.edit_delete, View.VISIBLE);
        }
    }

    /**
     * 添加鱼眼切换view
     */
    public final void addFishEyeView() {
        // The overlay is anchored at the bottom-start of the video container. It is built with the
        // application context and the player, so initPlayer must have run.
        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView = new SwitchFishEyeView(this.getApplication(), player);
        fishEyeView.setLayoutParams(textLayoutParams);
        wndContainer.addView(fishEyeView);
    }

    /**
     * Needs findViews and initPlayer to have run. The montage ring listener reads the player each
     * time it fires.
     */
    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                // In full screen, back first returns to portrait, so leaving the screen takes a
                // second press.
                if (fullScreen) {
                    toggleScreenMode();
                } else {
                    finish();
                }
            }
        });
        titleBar.setRightIvClick(rightClickListener);

        // Only scroll end does anything: both file lists load more entries, which keeps them in
        // step with the axis.
        timeFragment.setOnTimeAxisListener(new PlayBackByTimeFragment.OnTimeAxisListener() {

            @Override
            public void onScrollEnd() {
                fileFragment.loadMore();
                fileFragmentInclude.loadMore();
            }

            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScrollChanged(int seconds) {
            }
        });

        progressSeekBar.setOnSeekBarChangeListener(this);

        fullScrBtn.setOnButtonClick(this);
        montageScrProgress.setOnClickListener(this);
        stopScrBtn.setOnButtonClick(this);
        takePhotoScrBtn.setOnButtonClick(this);
        voiceScrBtn.setOnButtonClick(this);
        montageProgress.setOnClickListener(this);
        stopBtn.setOnButtonClick(this);
        takePhotoBtn.setOnButtonClick(this);

        mLLShowNoticeMessage.setOnClickListener(this);

        voiceBtn.setOnButtonClick(this);


        fileFragment.setOnItemSelectListener(this);
        fileFragment.setOnEditListener(this);
        fileFragment.setOnRefreshListener(this);

        fileFragmentInclude.setOnItemSelectListener(this);
        fileFragmentInclude.setOnEditListener(this);
        fileFragmentInclude.setOnRefreshListener(this);

        timeFragment.setOnTimeSelectListener(this);
        // The touch listeners run before a check box toggles, which lets onTouch refuse to clear
        // the last checked record type.
        alarmRecordCheck.setOnTouchListener(this);
        alarmRecordCheck.setOnCheckedChangeListener(this);
        regularRecordCheck.setOnTouchListener(this);
        regularRecordCheck.setOnCheckedChangeListener(this);
        smartPlayCheck.setOnClickListener(this);
        intervalIcon.setOnClickListener(this);
        fullScreenController.setOnVisibilityListener(this);

        ButtonCheck mBtnEditDownload = findViewById(R.id.edit_download);
        mBtnEditDownload.setOnButtonClick(this);

        ButtonCheck mBtnEditCancle = findViewById(R.id.edit_cancle);
        mBtnEditCancle.setOnButtonClick(this);

        ButtonCheck mBtnEditShare = findViewById(R.id.edit_share);
        mBtnEditShare.setOnButtonClick(this);

        ButtonCheck mBtnEditSelect = findViewById(R.id.edit_select);
        mBtnEditSelect.setOnButtonClick(this);

        ButtonCheck mBtnEditDelete = findViewById(R.id.edit_delete);
        mBtnEditDelete.setOnButtonClick(this);

        // The alarm bar's play, voice and full-screen buttons reuse the same player actions as the
        // main bars through these small handlers.
        alarmPlayBtn.setOnButtonClick((v, b) -> handleAlarmPlay(v, b));
        alarmVoiceBtn.setOnButtonClick((v, b) -> handleAlarmVoice(v, b));
        alarmFullWndBtn.setOnButtonClick((v, b) -> handleAlarmFullWnd(v, b));
        alarmDownloadBtn.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck view, boolean bCheck) {

                // Toggling the bottom menu also pauses playback, and the embedded list's edit mode
                // is set to 0.
                toggleBottomMenu();
                fileFragmentInclude.setEditMode(0);

                return true;
            }
        });

        // On each ring update, the ring's cut time is pushed to the player as the current record
        // time.
        montageProgress.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdate() {
                player.setRecordTime(montageProgress.getCutTimes());
            }
        });
    }

    /**
     * The player starts with a CloudMediaFilesBean built from the current calendar and the
     * deviceId from the Intent. This activity is registered for every player callback before the
     * channel is set.
     */
    public final void initPlayer() {
        player = new CloudPlaybackPlayer(this, 1, mywndviews, new CloudMediaFilesBean(calendar), deviceId, false);

        player.setOnPlayStateListener(this);
        player.setOnSearchListener(this);
        player.setOnSpeedChangeListener(this);
        player.setOnSnapshotListener(this);
        player.setOnPlayCompleteListener(this);
        player.setOnRequestErrorListener(this);
        player.setOnPlayStartListener(this);
        player.setChnId(channelId);
    }

    /**
     * 初始化Activity
     */
    @Override
    public void onCreateContent(Bundle bundle) {

        // The order matters: the calendar must exist before readIntentExtras writes to it, and the
        // first search runs only once listeners are bound, so its result reaches onSearchResult.
        // windowParams is captured last and reused by onResume and onStop for brightness.
        setContentView(R.layout.activity_remote_playback_portrait);
        calendar = Calendar.getInstance();
        findViews();
        readIntentExtras();
        initPlayer();
        addFishEyeView();
        bindListeners();
        searchRecords(0);

        windowParams = getWindow().getAttributes();
    }

    /**
     * Any nonzero level, fast (positive) or slow (negative), counts as changed.
     */
    @Override
    public boolean isSpeedChanged() {
        return player.getPlaySpeed() != 0;
    }

    /**
     * Returns true on the first call only when the Intent gave no time; every later call returns
     * false.
     */
    @Override
    public boolean consumeInitialSearch() {
        if (isFirstRec == true) {
            isFirstRec = false;
            return true;
        }

        return false;
    }

    @Override
    public boolean shouldForceSearch() {
        return isSearchNet;
    }

    /**
     * The gesture hooks below return false, so they do not consume the event.
     */
    @Override
    public boolean onGestureDown(View view, MotionEvent e1) {
        return false;
    }

    @Override
    public boolean onGestureTap(View view, MotionEvent e1) {
        return false;
    }

    @Override
    public boolean onGestureScroll(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        return false;
    }

    @Override
    public boolean onGestureLongPress(View view, MotionEvent e1) {
        return false;
    }

    @Override
    public boolean onGestureFling(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onGestureBegin(View view, MotionEvent e1) {


    }

    /**
     * Example timeline: a completion at 0 s stores the time and restarts; one at 30 s is ignored;
     * one at 90 s resets to -1 and restarts; the next one stores its time and restarts again. A
     * restart stops the player, clears the voice and alarm play buttons, and after 1 s seeks to 0.
     */
    @Override
    public void onPlayCompleted() {
        if (lastRestartTime == -1L) {
            lastRestartTime = System.currentTimeMillis();

        } else {
            if (System.currentTimeMillis() - lastRestartTime < 60000L) {
                return;
            }
            lastRestartTime = -1L;
        }
        Toast.makeText(this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();

        fishEyeView.hide();
        fishEyeView.reset();
        player.stopPlay();
        voiceBtn.setBtnValue(0);
        voiceScrBtn.setBtnValue(0);
        alarmVoiceBtn.setBtnValue(0);
        alarmPlayBtn.setBtnValue(0);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                seekPlayback(0);
            }
        }, 1000L);
    }

    /**
     * Always allows rotation, whatever the current mode.
     */
    @Override
    public boolean canRotate() {
        return true;
    }

    /**
     * Both fragments must already be attached by the layout, because they are looked up by id and
     * cast. The controller is hidden when landscape is requested or when the computed window
     * height equals the display height, for example an 809 px window on an 809 px tall display.
     */
    public final void findViews() {
        fullScreenController = new ControlBarAnimator();
        fragmentManager = getSupportFragmentManager();
        fileFragment = (PlayBackByFileFragment) fragmentManager.findFragmentById(R.id.record_by_file_fragment);
        timeFragment = (PlayBackByTimeFragment) fragmentManager.findFragmentById(R.id.record_by_time_fragment);

        LinearLayout layBottomMenu = findViewById(R.id.playback_controls_layout);
        voiceBtn = findViewById(R.id.playback_voice);
        mTvShowNoticeMessage = findViewById(R.id.tv_show_notice_message);
        mTvShowNoticeMessage.setBackgroundColor(Color.argb(76, 0, 0, 0));
        mLLShowNoticeMessage = findViewById(R.id.ll_show_notice_message);
        mImageViewShowNoticeMessage = findViewById(R.id.iv_show_notice_message);

        regularRecordCheck = findViewById(R.id.record_regular);
        alarmRecordCheck = findViewById(R.id.record_alarm);

        takePhotoBtn = findViewById(R.id.playback_takephoto);
        stopBtn = findViewById(R.id.playback_stop);
        montageProgress = findViewById(R.id.playback_montage);
        voiceScrBtn = findViewById(R.id.playback_voice_scr);
        takePhotoScrBtn = findViewById(R.id.playback_takephoto_scr);
        stopScrBtn = findViewById(R.id.playback_stop_scr);
        montageScrProgress = findViewById(R.id.playback_montage_scr);
        fullScrBtn = findViewById(R.id.playback_scr_scr);
        scrControlsLayout = findViewById(R.id.playback_controls_layout_scr);
        montageProgress.setShowCountText(false);
        montageScrProgress.setShowCountText(false);

        titleBar = findViewById(R.id.playback_title);

        intervalIcon = findViewById(R.id.remoteplay_interval_iv);
        wndContainer = findViewById(R.id.layout_wnd);
        wndLayoutParams = wndContainer.getLayoutParams();
        wndLayoutParams.height = (int) (screenWidth / aspectRatio);
        mywndviews = findViewById(R.id.mywndviews);

        int orientation = getRequestedOrientation();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || wndLayoutParams.height == metrics.heightPixels) {
            fullScreenController.hide();
        }

        smartPlayCheck = findViewById(R.id.smart_play_switch);
        // The share button is hidden here, though onButtonClick still answers edit_share with a
        // toast.
        findViewById(R.id.edit_share).setVisibility(View.GONE);
        progressSeekBar = findViewById(R.id.playback_progress_sb);
        speedText = findViewById(R.id.change_play_speed_tv);
        timeFragment.setTitleVisible(false);
        recordTypeIcon = findViewById(R.id.iv_record_type);
        recordTypeIcon.setImageResource(R.drawable.ic_record_by_cloud);
        alarmControlBar = findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        alarmPlayBtn = findViewById(R.id.btn_alarm_pic_video_play);
        alarmVoiceBtn = findViewById(R.id.btn_alarm_pic_video_voice);
        alarmDownloadBtn = findViewById(R.id.btn_alarm_pic_video_download);
        alarmProgressTime = findViewById(R.id.tv_alarm_pic_video_progress_time);
        alarmTotalTime = findViewById(R.id.tv_alarm_pic_video_total_time);
        alarmSeekBar = findViewById(R.id.sb_alarm_pic_video);
        alarmFullWndBtn = findViewById(R.id.btn_alarm_pic_video_full_wnd);

        fileFragmentInclude = (PlayBackByFileFragment)fragmentManager.findFragmentById(R.id.record_by_file_fragment_include);
        fileFragmentContainer = findViewById(R.id.rl_record_by_file_fragment_include);
    }

    public TextView alarmProgressTime,alarmTotalTime;
    public RelativeLayout alarmControlBar;
    public ButtonCheck alarmPlayBtn,alarmVoiceBtn,alarmDownloadBtn,alarmFullWndBtn;
    public BubbleSeekBar alarmSeekBar;

    /**
     * Callers pass a second count from the file lists, the time axis, the seek bar, the search
     * result or the restart; auto-scroll is turned on before the seek and the axis scroll offset
     * is reset to 0 after it.
     */
    public final void seekPlayback(int seekTime) {
        timeFragment.setAutoScroll(true);

        // This is midnight of the calendar's date. ToTimeType gets a 1-based month, so
        // Calendar.MONTH needs + 1. The real time is midnight plus seekTime. Example: 3600 gives
        // 01:00:00 when seekTime is seconds since midnight, as onSearchResult passes it.
        int beginTime = FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE), 0, 0, 0});

        int realtime = beginTime + seekTime;

        player.seekToTime(seekTime, realtime, null);

        timeFragment.setScrollOffset(0);
    }

    /**
     * Resumes in place and keeps the current position.
     */
    public void resumePlayback() {
        player.resume();
    }

    /**
     * The single shared date: readIntentExtras, onDateSelected and the searches write it, while
     * onSearchResult and seekPlayback read it.
     */
    public Calendar calendar;


    /**
     * 查询当天的录像
     *
     * @param what
     */
    public final void searchRecords(int what) {
        // The dialog shown here is closed by onSearchResult or onRequestError. The player gets
        // {year, month + 1, day}, so Calendar.MONTH 11 is sent as 12.
        getLoadingDialog().show(FunSDK.TS("Searching"));
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);

        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        int[] iTime = {year, month + 1, day};

        player.searchFiles(iTime);


    }

    /**
     * Only a file-list refresh starts a new search, and it also marks the search as forced.
     */
    @Override
    public void onRefresh(boolean isFiles) {
        if (isFiles) {
            isSearchNet = true;
            searchRecords(0);
        }
    }

    /**
     * Both seek bars get seek_thumb1 with normal_padding on each side, unlike applyPointThumb,
     * which removes the main bar's padding.
     */
    @Override
    public void applySeekThumb() {
        try {
            Drawable thumb_d_normal = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);

            progressSeekBar.setThumb(thumb_d_normal);
            progressSeekBar.setPadding((int) (getResources().getDimension(R.dimen.normal_padding)), 0, (int) (getResources().getDimension(R.dimen.normal_padding)), 0);

            Drawable thumb_d_normal_alarm = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);

            alarmSeekBar.setThumb(thumb_d_normal_alarm);
            alarmSeekBar.setPadding((int) (getResources().getDimension(R.dimen.normal_padding)), 0, (int) (getResources().getDimension(R.dimen.normal_padding)), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The last progress value in the range 0 to 100 from onProgressChanged; onStopTrackingTouch
     * reads it to compute the seek target.
     */
    public int seekProgress;

    /**
     * The alarm bar, the full-screen controls and the embedded list are registered with their
     * animations, and auto-hide is switched off. The video window grows to MATCH_PARENT, and the
     * embedded list becomes visible and enabled.
     */
    public final void enterFullScreen() {
        fullScreenController.addView(alarmControlBar,
                R.anim.bottom_in,
                R.anim.bottom_out
        );
        fullScreenController.addView(scrControlsLayout,
                R.anim.right_in,
                R.anim.right_out
        );
        fullScreenController.addView(fileFragmentContainer,
                R.anim.show,
                R.anim.hide
        );
        fullScreenController.setAutoHide(false);
        fullScreenController.show();
        wndLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wndLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        fullScreen = true;

        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(textLayoutParams);
        fileFragmentContainer.setVisibility(View.VISIBLE);
        fileFragmentInclude.setListEnable(true);
        titleBar.setRightVisible(View.GONE);
    }

    /**
     * The animator is hidden, the three views are unregistered, and then it is shown again. The
     * window returns to screenWidth by screenWidth / aspectRatio, and the fullscreen and no-limits
     * window flags are cleared.
     */
    public final void exitFullScreen() {
        fullScreenController.hide();
        fullScreenController.removeView(alarmControlBar);
        fullScreenController.removeView(scrControlsLayout);
        fullScreenController.removeView(fileFragmentContainer);


        fullScreenController.show();

        wndLayoutParams.height = (int) (screenWidth / aspectRatio);
        wndLayoutParams.width = screenWidth;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        fullScreen = false;

        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(textLayoutParams);
        fileFragmentContainer.setVisibility(View.GONE);
        titleBar.setRightVisible(View.VISIBLE);
        fileFragmentInclude.setListEnable(false);

        // The scale is reapplied from isIntervalTime, then the axis scrolls back to its current
        // time so it lines up after the resize.
        timeFragment.setTimeScale(isIntervalTime ? 10 : 60);
        timeFragment.scrollToTime(timeFragment.getCurrentTime());
    }

    /**
     * The title bar's right icon opens the date and channel picker.
     */
    public XTitleBar.OnRightClickListener rightClickListener = new XTitleBar.OnRightClickListener() {

        @Override
        public void onRightClick() {
            showRecordDialog();
        }
    };

    /**
     * isDateChanged is cleared first, so dismissing the picker without choosing resumes playback.
     * When onDateSelected runs it sets the flag, and a new search replaces the resume. The player
     * is paused after the picker is shown.
     */
    public void showRecordDialog() {
        isDateChanged = false;
        PlayBackDatePicker playBackManagerHelper = new PlayBackDatePicker(CloudPlayBackPortraitActivity.this
                , calendar
                , deviceId
                , "h264"
                , 1
                , 0
                , true);
        playBackManagerHelper.setChannel(channelId);
        playBackManagerHelper.setOnDateSelectListener(this);
        playBackManagerHelper.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                //未选择新日期时恢复播放
                if (!isDateChanged) {
                    resumePlayback();
                }

            }
        });

        playBackManagerHelper.show();
        wasPlaying = player.getPlayState() == 0;
        player.pause();
    }

    /**
     * Written by showRecordDialog and onDateSelected, and read when the picker is dismissed.
     */
    public boolean isDateChanged = false;

    /**
     * Pausing happens whether the menu opens or closes.
     */
    public void toggleBottomMenu() {
        findViewById(R.id.playback_bottom_menu).setVisibility(findViewById(R.id.playback_bottom_menu).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        //切换底部菜单时暂停播放
        player.pause();
    }

    public void setBottomMenuVisible(boolean visible) {
        setViewVisibility(R.id.playback_bottom_menu, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The branch follows player.getPlayState(), not the state argument. Outside state 0, the stop
     * buttons clear, the recording rings stop and the recording flag drops. Speed resets to normal
     * except in state 1, which onResume also treats as resumable.
     */
    @Override
    public void onPlayStateChanged(String str, int state, int part, int code) {
        if (player.getPlayState() == 0) {
            stopBtn.setBtnValue(1);
            stopScrBtn.setBtnValue(1);
            if (player.isFishEyeVideo()) {
                fishEyeView.showVideoMode();
            } else if (player.isFishEyePanorama()) {
                fishEyeView.showPanoramaMode();
            }
            // 打开音频失败时不更新声音按钮
            if (code != 9 && code != 10) {
                voiceScrBtn.setBtnValue(player.isSoundOn() ? 1 : 0);
                voiceBtn.setBtnValue(player.isSoundOn() ? 1 : 0);
            }
        } else {
            stopBtn.setBtnValue(0);
            stopScrBtn.setBtnValue(0);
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
    public void onPermissionResult(PlayerEvent event) {
    }

    @Override
    public void onPermissionDenied(PlayerEvent event) {
    }

    @Override
    public void onPermissionRationale(boolean isOpen, PlayerEvent event) {
    }

    @Override
    public void onPreviewChanged(boolean isLoading) {
    }

    /**
     * The channel is applied to both lists and the player before searching. The embedded list's
     * selection is cleared and the player is reset. The search filter follows the two check boxes;
     * with neither checked, no search starts here.
     */
    @Override
    public boolean onDateSelected(int index, Date date, String devId, int channelNum) {
        this.channelId = channelNum;
        fileFragment.setChannel(channelId);
        fileFragmentInclude.setChannel(channelId);

        fileFragmentInclude.selectAll(false);

        player.reset();
        player.setChnId(channelId);

        // 记录用户选择的日期
        calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate());

        // The date comes from Date.getYear, which counts years from 1900, so 1900 is added;
        // getMonth is already 0-based like Calendar.MONTH.
        if (alarmRecordCheck.isChecked() && regularRecordCheck.isChecked()) {//不过滤
            searchRecordsByType(0, 67108863);

        } else if (alarmRecordCheck.isChecked()) {//仅报警类录像
            searchRecordsByType(0, 0, 12, 8, 18);
        } else if (regularRecordCheck.isChecked()) {//仅常规录像
            searchRecordsByType(0, 17, 7);
        }

        // 重设定位时间
        isSearchNet = true;
        // This stops onSearchResult from seeking to the time from the intent after this new search.
        isTimeSeekRequested = false;
        // Marks that a new date was chosen, so the picker's dismiss handler does not resume the
        // old playback.
        isDateChanged = true;

        SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDevInfo(devId);
        if (sdbDeviceInfo != null && DeviceTypeUtils.isMultiChannelType(sdbDeviceInfo.st_7_nType)) {
            titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (channelId + 1));
        }
        return true;
    }

    /**
     * Same as searchRecords, but the type codes are forwarded unchanged to the player's filtered
     * search.
     */
    public final void searchRecordsByType(int what, int... type) {
        getLoadingDialog().show(FunSDK.TS("Searching"));

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);

        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        int[] iTime = {year, month + 1, day};

        player.searchFiles(iTime, type);
    }

    /**
     * With a path, the thumbnail frame is shown, the play icon appears only for video, the image
     * is loaded and the file is handed to UploadManager. The sync text then comes from
     * CloudMemberData for that path.
     */
    public final void showNotice( boolean isVideo, String path, String title){
        if (path != null){
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, isVideo ? View.VISIBLE : View.GONE);
            ImageLoader.loadImage(this, mImageViewShowNoticeMessage, path);

            UploadManager.Companion.uploadMedia(this, isVideo, new File(path)); //添加自动上传功能
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }

        mTvShowNoticeMessage.setText(FunSDK.TS(CloudMemberData.isSynced(path) ? "TR_CLOUD_Is_Synchronized_Cloud" : "TR_CLOUD_Not_Synchronized_Cloud"));
        if (mLLShowNoticeMessage.getVisibility() != View.VISIBLE) {
            mLLShowNoticeMessage.setVisibility(View.VISIBLE);
            // Both branches restart the 5 s hide timer, so a second notice keeps the bar up for 5
            // s after the latest one.
            handler.removeCallbacks(runnableHideNotice);
            handler.postDelayed(runnableHideNotice, 5 * 1000L);
        } else {
            mLLShowNoticeMessage.setVisibility(View.VISIBLE);
            handler.removeCallbacks(runnableHideNotice);
            handler.postDelayed(runnableHideNotice, 5 * 1000L);
        }
    }

    /**
     * Obtained in readIntentExtras; onDestroy releases it only if it was set.
     */
    public OrientationHelper cloudManager;

    public WindowManager.LayoutParams windowParams;

    /**
     * A change searches again only when at least one type stays checked. Checking regular while
     * alarm is checked searches everything, and unchecking it while alarm is checked searches
     * alarm types only. Checking regular while alarm is unchecked starts no search here.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        if (compoundButton.getId() == R.id.record_regular) {
            if (isCheck && alarmRecordCheck.isChecked()) {//不过滤
                player.reset();
                searchRecordsByType(0, 67108863);

            } else if (!isCheck && alarmRecordCheck.isChecked()) {//仅报警类录像
                player.reset();
                searchRecordsByType(0, 0, 12, 8, 18);
            }

        } else if (compoundButton.getId() == R.id.record_alarm) {
            if (isCheck && regularRecordCheck.isChecked()) {//不过滤
                player.reset();
                searchRecordsByType(0, 67108863);

            } else if (!isCheck && regularRecordCheck.isChecked()) {//仅常规录像
                player.reset();
                searchRecordsByType(0, 17, 7);
            }
        }
    }

    /**
     * Removing every handler callback keeps the notice hider and the delayed restart from running
     * after destroy.
     */
    @Override
    public void onDestroy() {
        pendingSeekTime = 0;
        player.stopPlay();
        handler.removeCallbacksAndMessages(null);
        if (cloudManager != null) {
            cloudManager.release(this);
        }
        super.onDestroy();
    }

    /**
     * Pausing here pairs with the resume or seek in onResume.
     */
    @Override
    public void onPause() {
        player.pause();
        super.onPause();
    }

    /**
     * After the device is re-attached, the fish-eye overlay is refreshed for the same device and
     * channel, and the controls are shown.
     */
    @Override
    public void onResume() {
        // The device is re-attached before resuming. State 1 resumes in place. Otherwise the last
        // position from onTimeSelected is sought, if one is known (> 0).
        player.updateDevice(deviceId, channelId);
        fishEyeView.setFishShow(deviceId, channelId);
        fullScreenController.show();
        if (player.getPlayState() == 1) {
            resumePlayback();

        } else if(pendingSeekTime > 0) {
            seekPlayback(pendingSeekTime);
        }

        super.onResume();

        // Example: a system brightness of 128 gives 128 / 255 + 0.1 ≈ 0.60; 255 would give 1.1,
        // which is capped at 1.0.
        if (SharedPrefs.getInstance(this).getBoolean("is_auto_brightest", false)){//自动亮屏
            float sysBrightness = TimeUtils2.getSystemBrightness(this)/255f + 0.1f;
            windowParams.screenBrightness = Math.min(sysBrightness, 1.0F);
            getWindow().setAttributes(windowParams);
        }

    }

    /**
     * The brightness override set in onResume is removed and the player is reset, which is why
     * onResume then seeks to pendingSeekTime instead of resuming.
     */
    @Override
    public void onStop() {//恢复系统亮度
        windowParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(windowParams);
        player.reset();
        super.onStop();
    }

    /**
     * Acts only when the axis is ready and the end time has at least hour, minute and second
     * parts. The seconds part is cut to its first two characters. Progress uses the portrait
     * list's current file; for example, start 3600, end 7200 and position 5400 give progress 50, a
     * total label of 3600 s and a progress label of 1800 s.
     */
    @Override
    public void onTimeSelected(String[] sdatetime, String[] edatetime) {
        if (timeFragment.isTimeAxisReady() && edatetime.length >= 3) {
            timeFragment.updateTime(edatetime);
            fileFragment.updateTime(edatetime);
            fileFragmentInclude.updateTime(edatetime);

            H264_DVR_FILE_DATA item = fileFragment.getCurrentFile();
            if (item != null) {
                //设置时：分：秒
                pendingSeekTime = (int) TimeUtils.parseSeconds(edatetime[0], edatetime[1], edatetime[2].substring(0, 2));

                long startTime = item.getLongStartTime();
                long endTime = item.getLongEndTime24Hours();
                alarmTotalTime.setText(TimeUtils.formatTime((int) (endTime - startTime)));
                alarmProgressTime.setText(TimeUtils.formatTime((int) (pendingSeekTime - startTime)));

                // Dividing only when the file has a positive length avoids division by zero for an
                // empty or reversed range.
                if (endTime > startTime){
                    int progress = (int) (100 * (pendingSeekTime - startTime) / (endTime - startTime));
                    progressSeekBar.setProgress(progress);
                    alarmSeekBar.setProgress(progress);
                }
            }
        }
    }

    /**
     * Only the main progress bar shows its bubble and keeps the controls visible while it is
     * dragged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        int id = seekBar.getId();
        if (id == R.id.playback_progress_sb) {
            ((BubbleSeekBar)seekBar).setBubbleVisibility(View.VISIBLE);
            fullScreenController.setAutoHide(false);
            fullScreenController.show();
        }
    }


    /**
     * The raw value is always stored, and a bubble appears only for user drags with a current
     * file. Example: start 3600, end 7200 and progress 25 give 900 s into the file, so the bubble
     * shows the time for 4500.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        seekProgress = progress;
        if (fromUser) {
            H264_DVR_FILE_DATA file = fileFragment.getCurrentFile();
            if (file != null) {
                progress = (int) (progress * (file.getLongEndTime24Hours() - file.getLongStartTime())) / 100;
                ((BubbleSeekBar)seekBar).showBubble(TimeUtils.formatTime((int) file.getLongStartTime() + progress));
            }
        }
    }

    /**
     * The seek target is start + length * seekProgress / 100; for example, 50 on a 3600 to 7200
     * file seeks to 5400. Auto-hide is re-enabled only when a file exists.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int id = seekBar.getId();
        if (id == R.id.playback_progress_sb) {
            H264_DVR_FILE_DATA file = fileFragment.getCurrentFile();
            if (file != null) {
                seekPlayback((int) ((file.getLongEndTime24Hours() - file.getLongStartTime()) * seekProgress / 100L + file.getLongStartTime()));
                fullScreenController.setAutoHide(true);
                fullScreenController.show();
                ((BubbleSeekBar)seekBar).hideBubble();
            }
        }
    }


    /**
     * The loading dialog is shown only when capture returns a path, and onSnapshotTaken closes it.
     * Each voice button mirrors the other after a toggle. Cancel closes the edit menu and clears
     * both lists. Select-all selects when the select button's value is 0.
     */
    @Override
    public boolean onButtonClick(ButtonCheck view, boolean bCheck) {
        int id = view.getId();
        if (id == R.id.playback_takephoto || id == R.id.playback_takephoto_scr) {
            if (player.capture(MyApplication.getSnapshotPath(player.getDevId())) != null) {
                LoadingDialogHelper.getInstance(this).show();
            }

        } else if (id == R.id.playback_voice) {
            if (togglePlayPause()) {
                voiceScrBtn.setBtnValue(player.isSoundOn() ? 1 : 0);
                return true;
            }
        } else if (id == R.id.playback_voice_scr) {
            if (togglePlayPause()) {
                voiceBtn.setBtnValue(player.isSoundOn() ? 1 : 0);
                return true;
            }
        } else if (id == R.id.playback_stop || id == R.id.playback_stop_scr) {
            player.playOrPause();

        } else if (id == R.id.playback_scr_scr) {
            toggleScreenMode();

        } else if (id == R.id.edit_cancle) {
            toggleBottomMenu();
            fileFragment.setEditMode(0);
            fileFragment.selectAll(false);

            fileFragmentInclude.setEditMode(0);
            fileFragmentInclude.selectAll(false);

            ButtonCheck mBtnEditSelect = findViewById(R.id.edit_select);
            mBtnEditSelect.setBtnValue(0);
            return false;
        } else if (id == R.id.edit_download) {
            if (fullScreen){
                // In full screen the embedded list is the visible one, so its selection is
                // downloaded; then the download task screen opens either way.
                fileFragmentInclude.downloadSelected();
            } else {
                fileFragment.downloadSelected();
            }
            startActivity(new Intent(this, DownloadTaskActivity.class));

        } else if (id == R.id.edit_select) {
            ButtonCheck mBtnEditSelect = findViewById(R.id.edit_select);
            fileFragment.selectAll(mBtnEditSelect.getBtnValue() == 0);
            fileFragmentInclude.selectAll(mBtnEditSelect.getBtnValue() == 0);
            return true;

        } else if (id == R.id.edit_share) {
            Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();

            return false;
        } else if (id == R.id.edit_delete) {
            fileFragmentInclude.selectAll(false);
            fileFragment.selectAll(false);
            return false;
        }

        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) { // 防止取消最后一个选中的录像类型
        // Returning true on ACTION_DOWN consumes the touch, so the only checked type cannot be
        // unchecked. When both types are checked, or the touched box is unchecked, the touch
        // passes through.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v.getId() == R.id.record_regular) {
                    if (regularRecordCheck.isChecked() & alarmRecordCheck.isChecked()) {
                        return false;
                    } else if (regularRecordCheck.isChecked()) {
                        Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                } else if (v.getId() == R.id.record_alarm) {
                    if (regularRecordCheck.isChecked() & alarmRecordCheck.isChecked()) {
                        return false;
                    } else if (alarmRecordCheck.isChecked()) {
                        Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }
                break;
        }

        return false;
    }

    /**
     * A double tap only restarts the fish-eye overlay's hide timer and does not consume the event.
     */
    @Override
    public boolean onGestureDoubleTap(View v, MotionEvent event) {
        fishEyeView.refreshHideTimer();

        return false;
    }

    /**
     * Flips the control bars and restarts the fish-eye hide timer; returning false leaves the
     * event unconsumed.
     */
    @Override
    public boolean toggleControls(View view, MotionEvent e1) {
        if (fullScreenController.isShowing()) {
            fullScreenController.hide();
        } else {
            fullScreenController.show();
        }
        fishEyeView.refreshHideTimer();
        return false;
    }
}
