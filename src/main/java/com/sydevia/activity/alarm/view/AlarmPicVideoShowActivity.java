/*
 * Shows a device's alarm messages as a list with a picture or recorded clip for the selected one,
 * and lets the user filter them by type, channel and date range, delete or share them in edit
 * mode, and jump to live view or cloud playback. The activity is the view side of
 * AlarmPicVideoShowPresenter, which searches, plays, downloads and deletes and calls back through
 * the AlarmPicVideoView methods, while AlarmPicVideoAdapter holds the list, selection and checked
 * items and reports clicks through AlarmPicVideoListener. onCreateContent only finds views and
 * binds listeners; the adapter and presenter are created on the first window focus in
 * initPresenter, which then runs processIntent to check the device and call presenter.initDevice.
 * Download progress arrives as DownloadEvent through EventBus, registered in onCreateContent and
 * unregistered in onDestroy, and drives the share-after-download flow together with the
 * downloadPending flag.
 */
package com.sydevia.activity.alarm.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.squareup.timessquare.CalendarPickerView;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.alarm.presenter.AlarmPicVideoShowPresenter;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.data.CloudInfo;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import app.permission.BaseActivity;
import app.base.util.ClickGuard;
import core.base.utils.CommonUtils;
import app.base.util.SharedPrefs;
import app.common.utils.TimeUtils;
import app.alarm.record.util.helper.AlarmRecordUtil;
import app.base.util.TimeUtils2;
import app.device.wake.core.helper.DeviceWakeHelper;
import app.ui.dialog.loading.LoadingDialogHelper;
import app.core.dialog.DialogUtils;
import core.xworld.download.event.DownloadEvent;
import common.app.module.alarm.adapter.AlarmPicVideoAdapter;
import common.app.module.alarm.contract.AlarmPicVideoListener;
import common.app.module.alarm.contract.AlarmPicVideoView;
import app.core.monitor.ControlBarAnimator;
import app.core.monitor.OrientationHelper;
import common.app.helper.PicLoader;
import core.app.device.WakeUpChecker;
import app.main.net.api.CloudInfoApi;
import app.main.net.api.ServiceFactory;
import app.core.device.channel.ChannelStateCache;
import app.core.monitor.ability.ChnCountLoader;
import app.ble.cloud.CloudDeviceManager;
import app.core.popup.SpinnerPopup;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import core.xworld.utils.AlarmFileUtils;
import app.log.AppLogger;
import core.xworld.utils.DeviceTypeUtils;
import core.xworld.utils.ShareHelper;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the view and list-listener contracts so the presenter and adapter call back into it,
 * and receives ButtonCheck clicks for the selector and edit buttons through onButtonClick.
 */
public class AlarmPicVideoShowActivity extends BaseActivity implements AlarmPicVideoView, AlarmPicVideoListener, ButtonCheck.OnButtonClickListener {
    /**
     * xtitleBar 小屏 top_bar
     */
    public XTitleBar titleBar;
    /**
     * top_bar 空云布局
     */
    public LinearLayout emptyCloudLayout;
    /**
     * Records whether the empty-cloud entrance should be visible, so exitEditMode can restore it
     * after enterEditMode hid it; written by updateCloudState and updateEmptyState.
     */
    public boolean emptyCloudShown;
    /**
     * 空云布局 上跳转文字
     */
    public TextView jumpToEntranceTv;

    /**
     * 全屏 bar
     */
    public XTitleBar fullTitleBar;

    public Button turnToMonitorBtn;
    public Button turnToCloudBtn;
    /**
     * Hosts the presenter's player, which initPresenter hands over through initPlayer; its height
     * is recomputed from screenWidth in portrait and set to MATCH_PARENT in landscape.
     */
    public FrameLayout playSurface;
    /**
     * Shares the play area with the player and shows the alarm picture, the low-battery background
     * or the video error image; a tap on it opens a viewer for picPath.
     */
    public XMVrImageView vrImageView;

    /**
     * Pull-to-refresh is turned off in edit mode and throttled by lastRefreshTime; while it is
     * refreshing, the list's scroll callbacks do nothing.
     */
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    /**
     * Added to controlBarAnimator by showControlBar and removed again by resetPlayState, so the
     * animated show and auto-hide apply to it only while a clip is up.
     */
    public ViewGroup controlBar;
    public ProgressBar waitProgress;
    public BubbleSeekBar progressSeekBar;
    // 播放时间
    public TextView progressTimeTv;
    // 总时间
    public TextView totalTimeTv;

    public TextView dateSelectTv;
    public TextView jumpCloudTv;
    public ImageView preDateBtn;
    public ImageView nextDateBtn;
    public ImageView videoPlayBtn;
    /**
     * Its shown value is set from onPlayStateChanged; the click handler itself returns false.
     */
    public ButtonCheck playBtn;
    public ButtonCheck voiceBtn;
    public ButtonCheck downloadBtn;
    public ButtonCheck fullWndBtn;
    /**
     * Set to value 1 while the type popup is open and back to 0 by the popup's dismiss listener or
     * by onTypeSelected.
     */
    public ButtonCheck typeSelectorBtn;
    /**
     * Visible only for multi-channel types or devices; the chosen channel becomes the presenter's
     * channel filter and triggers a fresh search.
     */
    public ButtonCheck chnSelectorBtn;

    /**
     * Bottom-bar buttons shown only in edit mode; they and the share-to-cloud button all route to
     * onButtonClick by view id.
     */
    public ButtonCheck editDeleteBtn;
    public ButtonCheck editCancelBtn;
    public ButtonCheck editSelectBtn;
    public ButtonCheck editShareBtn;

    /**
     * Hidden when the user is not logged in; refreshCloudEntrance later shows or hides it from the
     * member query and the device's cloud ability.
     */
    public ButtonCheck editShareCloudBtn;

    public TextView calendarCancelTv;
    public TextView calendarOkTv;
    public RelativeLayout calendarLayout;
    public LinearLayout showCalendarLayout;
    /**
     * Null until initCalendar inflates the calendar's ViewStub the first time the calendar is
     * shown or hidden.
     */
    public CalendarPickerView calendarView;
    /**
     * Kept from calendarView.init so showCalendar can mark the presenter's currently selected
     * dates each time it opens.
     */
    public CalendarPickerView.FluentInitializer calendarRange;
    /**
     * 报警信息 适配器
     */
    public AlarmPicVideoAdapter alarmAdapter;
    /**
     * 报警 Presenter
     */
    public AlarmPicVideoShowPresenter presenter;

    /**
     * Created in initPresenter with a hide delay of 5; the full-screen title bar and the control
     * bar are added to it so they show and hide together.
     */
    public ControlBarAnimator controlBarAnimator;

    /**
     * Both popups are built on first use and then reused; processIntent drops the type popup so it
     * is rebuilt for the current device type.
     */
    public SpinnerPopup typeSpinner;
    public SpinnerPopup chnSpinner;

    /**
     * True between showLandscapeLayout and showPortraitLayout; it picks the video size in
     * updateVideoSize, the orientation requested by the full-window button and whether surface
     * taps change the VR mode.
     */
    public boolean fullScreen;
    /**
     * Copied from presenter.isSquareVideo in updateVideoSize and used to choose the taller
     * portrait height for square video.
     */
    public boolean squareRatio;
    public int surfaceHeight;
    /**
     * Guards initPresenter so it runs on the first window focus and not on later focus changes.
     */
    public boolean initialized;
    public BatteryView batteryView;
    /**
     * Local file of the picture currently shown; null means nothing to open on tap, and onResume
     * re-applies it to vrImageView after the view resumes.
     */
    public String picPath;
    public OrientationHelper orientationHelper;

    /**
     * Set while a single video must be downloaded before it can be shared; isDownloading reports
     * it, onDownloadRetry acts on it, and download events then match the first checked item,
     * sharing the file when it ends in state 3; showVideoError or that completion clears it.
     */
    public boolean downloadPending;
    /**
     * Read by onDeviceLoginResult: when non-null the presenter searches by this value, otherwise
     * it searches from the current date.
     */
    public String selectedDate;
    /**
     * Shows the date of the first visible row; hidden when the list has no records.
     */
    public RelativeLayout dateFlagLayout;
    public TextView dateFlagTv;

    /**
     * Chooses what turnToCloudBtn opens: the cloud playback screen when true, the cloud purchase
     * web page when false.
     */
    public boolean cloudPlayable;
    /**
     * Remembers that jumpCloudTv should be visible, so leaving edit mode or the title-bar toggle
     * can show it again after edit mode hid it.
     */
    public boolean cloudJumpShown;

    // 本次是否有分享的操作
    public boolean pendingShare;

    /**
     * Time of the last accepted pull-to-refresh; a second pull within 1500 ms is refused with a
     * toast.
     */
    public long lastRefreshTime;

    /**
     * Starts at 0 so the first refreshCloudEntrance call always passes its 1000 ms check.
     */
    public long lastCloudQueryTime = 0L;

    /**
     * Sets up the window and views only; presenter and alarmAdapter stay null until initPresenter
     * runs on the first window focus.
     */
    @Override
    public void onCreateContent(Bundle bundle) {
        setContentView(R.layout.activity_alarm_pic_video_show);
        // These flags let the screen turn on, show above the lock screen and stay on while this
        // activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Registration makes receiveEventBusDownloadInfo receive DownloadEvent on the main thread;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);

        findViews();
        bindListeners();
    }

    /**
     * Looks up every view field; the calendar views are not found here because they live in a
     * ViewStub that initCalendar inflates later.
     */
    public final void findViews() {
        titleBar = findViewById(R.id.xb_alarm_pic_video_title);
        emptyCloudLayout = findViewById(R.id.ll_empty_cloud_entrance);
        jumpToEntranceTv = findViewById(R.id.tv_jumpto_entrance);
        fullTitleBar = findViewById(R.id.xb_alarm_pic_video_title_full);
        turnToMonitorBtn = findViewById(R.id.tv_alarm_pic_video_turn_to_monitor);
        turnToCloudBtn = findViewById(R.id.tv_alarm_pic_video_turn_to_cloud);
        playSurface = findViewById(R.id.fl_alarm_pic_video_play_surface);
        vrImageView = findViewById(R.id.iv_alarm_pic_video_image_surface);
        refreshLayout = findViewById(R.id.pl_alarm_msg_list);
        recyclerView = findViewById(R.id.rv_alarm_pic_video);
        controlBar = findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        waitProgress = findViewById(R.id.pb_alarm_pic_video_show_wait);
        progressSeekBar = findViewById(R.id.sb_alarm_pic_video);
        progressTimeTv = findViewById(R.id.tv_alarm_pic_video_progress_time);
        totalTimeTv = findViewById(R.id.tv_alarm_pic_video_total_time);
        dateSelectTv = findViewById(R.id.date_select_tv);
        preDateBtn = findViewById(R.id.pre_date_iv);
        nextDateBtn = findViewById(R.id.next_date_iv);
        videoPlayBtn = findViewById(R.id.iv_alarm_pic_video_video_play);
        playBtn = findViewById(R.id.btn_alarm_pic_video_play);
        voiceBtn = findViewById(R.id.btn_alarm_pic_video_voice);
        downloadBtn = findViewById(R.id.btn_alarm_pic_video_download);
        fullWndBtn = findViewById(R.id.btn_alarm_pic_video_full_wnd);
        typeSelectorBtn = findViewById(R.id.btn_alarm_type_selector);
        chnSelectorBtn = findViewById(R.id.btn_alarm_chn_selector);

        editDeleteBtn = findViewById(R.id.edit_delete);
        editCancelBtn = findViewById(R.id.edit_cancle);
        editSelectBtn = findViewById(R.id.edit_select);
        editShareBtn = findViewById(R.id.edit_share);
        editShareCloudBtn = findViewById(R.id.edit_shareCloud);
        // The share-to-cloud button has no use without a logged-in account, so it starts hidden in
        // that case.
        if (!DataCenter.getInstance().isLoggedIn(this)) {
            editShareCloudBtn.setVisibility(View.GONE);
        }

        calendarCancelTv = findViewById(R.id.tv_alarm_pic_video_calendar_cancel);
        calendarOkTv = findViewById(R.id.tv_alarm_pic_video_calendar_ok);
        calendarLayout = findViewById(R.id.rl_alarm_pic_video_calendar);
        // 时间筛选 View
        showCalendarLayout = findViewById(R.id.show_calendar_ll);

        // The manager is kept as a field so the scroll listener can ask it for the first visible
        // position.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        batteryView = findViewById(R.id.iv_alarm_pic_video_batteryView);
        batteryView.setShowPercent(true);
        dateFlagLayout = findViewById(R.id.ll_date_flag);
        dateFlagTv = findViewById(R.id.tv_date_flag);
        jumpCloudTv = findViewById(R.id.tv_jump_cloud);
        // The entrance text is the translated prompt with " >" appended.
        jumpCloudTv.setText(FunSDK.TS("TR_buy_Cloud_Watch_Video") + " >");
    }

    /**
     * Wires every click, gesture, scroll and refresh handler; many handlers read presenter or
     * alarmAdapter, which exist only after initPresenter.
     */
    public final void bindListeners() {
        titleBar.setLeftClick(this::handleBack);
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Branches on the right button's value at click time: 1 enters edit mode and hides
                // the cloud jump text, any other value leaves edit mode and shows it again if it
                // had been shown.
                if (titleBar.getRightBtnValue() == 1) {
                    if (cloudJumpShown) {
                        jumpCloudTv.setVisibility(View.GONE);
                    }
                    enterEditMode();
                } else {
                    if (cloudJumpShown) {
                        jumpCloudTv.setVisibility(View.VISIBLE);
                    }
                    exitEditMode(true);
                }
            }
        });
        fullTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // The full-screen title bar's back arrow only rotates back to portrait; it does
                // not leave the screen.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    orientationHelper.setPortrait(AlarmPicVideoShowActivity.this, true);
                }
            }
        });
        jumpToEntranceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCloudService(false);
            }
        });
        turnToMonitorBtn.setOnClickListener(this::onMonitorClick);
        turnToCloudBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Channel defaults to the presenter's channel clamped to at least 0, and is
                // replaced by the selected alarm's channel when a row is selected.
                int channel = Math.max(presenter.getChannel(), 0);
                Calendar calendar = Calendar.getInstance();
                AlarmPicVideoInfo info = alarmAdapter.getSelectedInfo();
                if (info != null) {
                    // 时间转换处理
                    calendar = TimeUtils.toCalendar(info.getAlarmTime());
                    // The cloud playback starts 10 seconds before the alarm.
                    calendar.add(Calendar.SECOND, -10);
                    channel = info.getAlarmInfo().getChannel();
                }
                if (cloudPlayable) {
                    Intent intent = new Intent(AlarmPicVideoShowActivity.this, CloudPlayBackActivity.class);
                    // Worked example: an alarm at 08:00:05 becomes 07:59:55, so the extras carry
                    // hour 7, min 59 and sec 55; month comes from Calendar.MONTH and is therefore
                    // zero-based.
                    intent.putExtra("year", calendar.get(Calendar.YEAR));
                    intent.putExtra("month", calendar.get(Calendar.MONTH));
                    intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
                    intent.putExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
                    intent.putExtra("min", calendar.get(Calendar.MINUTE));
                    intent.putExtra("sec", calendar.get(Calendar.SECOND));
                    intent.putExtra("devId", presenter.getDevId());
                    if (presenter.isNvr()) {
                        intent.putExtra("isNvr", true);
                    }
                    intent.putExtra("chnId", channel);
                    startActivity(intent);
                } else {
                    // Without playable cloud storage the purchase page opens instead; the channel
                    // is only passed for NVR devices here, while the playback intent above always
                    // carries it.
                    Intent intent;
                    if (TimeUtils2.useNewCloudWeb()) {
                        intent = new Intent(AlarmPicVideoShowActivity.this, CloudWebActivity.class);
                    } else {
                        // 打开旧的 web 页
                        intent = new Intent(AlarmPicVideoShowActivity.this, OldCloudWebActivity.class);
                    }
                    intent.putExtra("goodsType", "xmc.css");
                    intent.putExtra("devId", presenter.getDevId());
                    if (presenter.isNvr()) {
                        intent.putExtra("isNvr", true);
                        intent.putExtra("chnId", channel);
                    }
                    startActivity(intent);
                }
            }
        });

        // The ids registered with this activity as click listener are exactly the ones onViewClick
        // switches on.
        videoPlayBtn.setOnClickListener(this);
        playBtn.setOnButtonClick(this::onPlayCheck);
        voiceBtn.setOnButtonClick(this::onVoiceCheck);
        fullWndBtn.setOnButtonClick(this::onFullWndCheck);
        downloadBtn.setOnButtonClick(this::onDownloadCheck);

        // Gestures are enabled but zoom is off; of all the callbacks below only the tap does
        // anything.
        vrImageView.setHasGestureOperate(true); // VR图片启动手势监听
        vrImageView.setZoomEnable(false);
        vrImageView.setOnViewSimpleGestureListener(new XMVrImageView.GestureListener() {
            @Override
            public void onGestureEvent(View v, MotionEvent e) {

            }

            @Override
            public boolean onPlayerTouch(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onGestureDown(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onGestureLongPress(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onGestureTap(View v, MotionEvent e) {
                // Repeated fast taps on the same view id are dropped but still reported as
                // consumed.
                if (ClickGuard.getInstance().isFastClick(v.getId())) {
                    return true;
                }
                if (!StringUtils.isStringNULL(picPath)) {
                    // A .jpg whose Exif header FunSDK can read is opened in LocalVideoActivity;
                    // any other picture opens in LocalImageShowActivity under the extra key
                    // "iamgePath", which the receiver must read with that exact spelling.
                    if (picPath.endsWith(".jpg") && FunSDK.JPGHead_Read_Exif(picPath) != null) {
                        Intent intent = new Intent(AlarmPicVideoShowActivity.this, LocalVideoActivity.class);
                        intent.putExtra("isAlarmPicVideo", true);
                        intent.putExtra("devId", presenter.getDevId());
                        intent.putExtra("filePath", picPath);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(AlarmPicVideoShowActivity.this, LocalImageShowActivity.class);
                        intent.putExtra("isAlarmPicVideo", true);
                        intent.putExtra("iamgePath", picPath);
                        startActivity(intent);
                    }
                }
                // The tap is reported as handled even when picPath is empty and nothing opens.
                return true;
            }

            @Override
            public boolean toggleControls(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onGestureScroll(View v, MotionEvent e1, MotionEvent e2, float dx, float dy) {
                return false;
            }

            @Override
            public boolean onGestureFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scroll handling is skipped while refreshLayout.isRefreshing() is true. The position and
                // date flag are not updated during that time.
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                // The first visible row is pushed to the presenter and its date to dateFlagTv;
                // findFirstVisibleItemPosition returns -1 when nothing is laid out, so Math.max
                // keeps the adapter lookup at index 0.
                int firstVis = layoutManager.findFirstVisibleItemPosition();
                presenter.setFirstVisiblePosition(firstVis);
                AlarmPicVideoInfo info = alarmAdapter.getItem(Math.max(0, firstVis));
                if (info != null) {
                    dateFlagTv.setText(info.getAlarmDate());
                }
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                // Image loading is paused while a fling settles and resumed when scrolling stops,
                // followed by a full redraw so rows skipped during the fling load their pictures.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    alarmAdapter.setPauseLoad(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    alarmAdapter.setPauseLoad(false);
                    if (!alarmAdapter.isPauseLoad() && !refreshLayout.isRefreshing()) {
                        alarmAdapter.notifyDataSetChanged();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh gesture that arrives while the layout is disabled, as in edit mode,
                // just stops the spinner.
                if (refreshLayout.isEnabled()) {
                    // Example: pulls at 10.0 s and 11.0 s are 1000 ms apart, so the second one
                    // shows the too-often toast and ends its spinner; a pull at 11.6 s is
                    // accepted.
                    if (System.currentTimeMillis() - lastRefreshTime > 1500) {
                        // Playback is stopped before the presenter reloads the list;
                        // setLoading(false) later ends both the dialog and the spinner.
                        setLoading(true);
                        presenter.stop();
                        presenter.refresh();
                        lastRefreshTime = System.currentTimeMillis();
                    } else {
                        Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("xlistview_header_pull_prompt_often"), Toast.LENGTH_LONG).show();
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        jumpCloudTv.setOnClickListener(this::onJumpCloudClick);
        calendarCancelTv.setOnClickListener(this);
        calendarOkTv.setOnClickListener(this);
        preDateBtn.setOnClickListener(this);
        nextDateBtn.setOnClickListener(this);
        showCalendarLayout.setOnClickListener(this);
        typeSelectorBtn.setOnButtonClick(this);
        chnSelectorBtn.setOnButtonClick(this);
        editDeleteBtn.setOnButtonClick(this);
        editSelectBtn.setOnButtonClick(this);
        editCancelBtn.setOnButtonClick(this);
        editShareBtn.setOnButtonClick(this);
        editShareCloudBtn.setOnButtonClick(this);
    }

    /**
     * Applies a launch or new intent: validates the device, sets cloud, channel and title UI, and
     * when the presenter exists switches it to the device and starts its initialisation.
     */
    public final void processIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String devId = intent.getStringExtra("devId");
        // An invalid serial, a device missing from the list or a logged-out user ends the screen
        // with a toast before any presenter work.
        if (!TimeUtils2.isValidSn(devId)
                || !DataCenter.getInstance().isDeviceAvailable(devId) || !DataCenter.getInstance().isLoggedIn(this)) {
            Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Missing extra reads as -1; only values 2 and 3 together with a buyable cloud service
        // show the purchase jump text.
        int cloudState = intent.getIntExtra("cloudState", -1);
        if (cloudState == 2 || cloudState == 3) {
            if (DataCenter.getInstance().canBuyCloudService(devId)) {
                cloudJumpShown = true;
                jumpCloudTv.setVisibility(View.VISIBLE);
            }
        }
        int devType = intent.getIntExtra("devType", 0);
        if (DeviceTypeUtils.isMultiChannelType(devType) || DeviceTypeUtils.isMultiChannelDevice(this, devId)) {
            chnSelectorBtn.setVisibility(View.VISIBLE);
        } else {
            chnSelectorBtn.setVisibility(View.GONE);
        }

        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(devId);
        if (info != null) {
            titleBar.setTitleText(info.getDevName());
            fullTitleBar.setTitleText(info.getDevName());
            // The edit entry on the right is shown only when deletion is allowed for this device.
            if (DataCenter.getInstance().isDeleteAllowed(devId)) {
                titleBar.setRightVisible(View.VISIBLE);
            } else {
                titleBar.setRightVisible(View.GONE);
            }
        }
        // The type list depends on the device type, so the cached popup is discarded and rebuilt
        // on next open.
        if (typeSpinner != null) {
            typeSpinner.dismiss();
            typeSpinner = null;
        }
        if (presenter != null) {
            // For the same device only playback stops; for a new device the presenter is switched,
            // the player reset, the cloud entrance re-queried and the old list cleared.
            boolean sameDev = StringUtils.contrast(devId, presenter.getDevId());
            if (sameDev) {
                presenter.stop();
            } else {
                presenter.setDevId(devId);
                presenter.setDevType(devType);
                resetPlayState(false);
                refreshCloudEntrance();
            }
            if (alarmAdapter != null) {
                if (!sameDev) {
                    alarmAdapter.clear(true);
                }
                alarmAdapter.setDevId(devId);
            }
            // Example: 1 search day shows "1" plus the singular word, 3 days show "3" plus the
            // plural word.
            if (presenter.getSearchDays() > 1) {
                dateSelectTv.setText(presenter.getSearchDays() + " " + FunSDK.TS("days"));
            } else {
                dateSelectTv.setText(presenter.getSearchDays() + " " + FunSDK.TS("day"));
            }
            getLoadingDialog().show();
            typeSelectorBtn.setLeftText(FunSDK.TS("TR_All_Info"));
            // The loading dialog shown above stays up until a later callback dismisses it.
            presenter.initDevice();
        }
        progressSeekBar.setEnabled(false);
    }

    /**
     * Runs once on first window focus; creates the control-bar animator, adapter and presenter in
     * that order and then handles the launch intent.
     */
    public final void initPresenter() {
        Intent intent = getIntent();
        // Without an intent there is no device to show, so the screen closes.
        if (intent == null) {
            finish();
            return;
        }
        controlBarAnimator = new ControlBarAnimator();
        controlBarAnimator.setHideDelay(5);
        orientationHelper = OrientationHelper.getInstance();

        // The adapter must exist before the presenter and processIntent, which both use it.
        alarmAdapter = new AlarmPicVideoAdapter(this, recyclerView);
        alarmAdapter.setOnItemListener(this);
        recyclerView.setAdapter(alarmAdapter);

        presenter = new AlarmPicVideoShowPresenter(this);
        presenter.initPlayer(this, playSurface);

        // 须计算 surfaceView 大小
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();
        if (layoutParams != null) {
            // Portrait height is screenWidth / 1.7777778 cast to int; for a 1080-pixel width this
            // gives 607.
            layoutParams.height = (int) (screenWidth / 1.7777778F);
            playSurface.requestLayout();
            alarmAdapter.notifyDataSetChanged();
        }
        playSurface.setVisibility(View.VISIBLE);
        setViewVisibility(R.id.layoutRoot, View.VISIBLE);

        processIntent(intent);
    }

    /**
     * Back first leaves edit mode, then closes an open calendar, and only otherwise finishes the
     * screen.
     */
    private void handleBack() {
        if (titleBar.getRightBtnValue() == 1) {
            exitEditMode(true);
        } else if (calendarLayout.getVisibility() == View.VISIBLE) {
            hideCalendar();
        } else {
            finish();
        }
    }

    private boolean onPlayCheck(ButtonCheck view, boolean isChecked) {
        return checkOperationAllowed();
    }

    /**
     * Returns true and rotates through updateOrientation; fullWndBtn's value is then set by the
     * landscape or portrait layout method.
     */
    private boolean onFullWndCheck(ButtonCheck view, boolean isChecked) {
        updateOrientation();
        return true;
    }

    /**
     * Asks the presenter to toggle play and pause and shows a toast when it refuses; returns false
     * on every path.
     */
    public final boolean checkOperationAllowed() {
        if (!presenter.playOrPause()) {
            Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    private boolean onVoiceCheck(ButtonCheck view, boolean isChecked) {
        // The requested state is the opposite of isChecked; a refused change shows a toast and
        // returns false.
        if (presenter.enableSound(!isChecked)) {
            return true;
        } else {
            Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Starts a download unless the presenter reports the file already downloaded; returns false in
     * both cases, leaving the button value to showControlBar and onDownloadState.
     */
    private boolean onDownloadCheck(ButtonCheck view, boolean isChecked) {
        if (presenter.isDownloaded()) {
            Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_File_Is_Already_Download"), Toast.LENGTH_LONG).show();
        } else {
            presenter.download();
        }
        return false;
    }

    /**
     * Opens live view for the current device, choosing a multi-channel screen, a single-channel
     * screen or nothing depending on device state.
     */
    private void onMonitorClick(View v) {
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevInfo(presenter.getDevId());
        // An offline device stops here with a tip; a device with no info continues to the next
        // checks.
        if (deviceInfo != null && !deviceInfo.isOnline) {
            Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Devices that cannot be woken get a toast and no live view.
        if (DeviceWakeHelper.isNotSupportWakeUp(presenter.getDevId())) {
            Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
        } else if (DeviceTypeUtils.isMultiChannelType(presenter.getDevType())
                || DeviceTypeUtils.isMultiChannelDevice(this, presenter.getDevId())) {
            // Multi-channel live view starts on the selected alarm's channel, otherwise on the
            // presenter's channel clamped to 0.
            int channelId = Math.max(presenter.getChannel(), 0);
            AlarmPicVideoInfo info = alarmAdapter.getSelectedInfo();
            if (info != null) {
                channelId = info.getAlarmInfo().getChannel();
            }
            int finalChannelId = channelId;
            if (deviceInfo != null) {
                // With a known channel count live view opens at once; otherwise ChnCountLoader
                // checks first and opens it only when the check reports supported, while its
                // loading changes drive the loading dialog.
                if (deviceInfo.getChnCount() > 0 ) {
                    launchMonitor(deviceInfo, finalChannelId);
                } else {
                    ChnCountLoader checker = new ChnCountLoader(new ChnCountLoader.CloudServiceCheckListener() {
                        @Override
                        public Context getContext() {
                            return AlarmPicVideoShowActivity.this;
                        }

                        @Override
                        public void onServiceChecked(String productId, boolean supported, int code) {
                            if (supported) {
                                launchMonitor(deviceInfo, finalChannelId);
                            }
                        }

                        @Override
                        public void onLoadingChanged(boolean loading) {
                            if (loading) {
                                LoadingDialogHelper.getInstance(AlarmPicVideoShowActivity.this).show();
                            } else {
                                LoadingDialogHelper.getInstance(AlarmPicVideoShowActivity.this).dismiss();
                            }
                        }
                    });
                    checker.check(presenter.getDevId(), true);
                }
            }
        } else {
            // Single-channel devices go through WakeUpChecker, and MonitorActivity opens only when
            // the callback reports isOnline true and success false.
            WakeUpChecker checker = WakeUpChecker.getInstance();
            checker.wakeUp(presenter.getDevId(), AlarmPicVideoShowActivity.this, new WakeUpChecker.WakeUpCallback() {
                @Override
                public void onResult(boolean isOnline, boolean success) {
                    if (isOnline && !success) {
                        Intent intent = new Intent(AlarmPicVideoShowActivity.this, MonitorActivity.class);
                        // MonitorActivity takes four slots; only the first carries this device,
                        // the rest are null ids and type 0.
                        intent.putExtra("devIds", new String[]{presenter.getDevId(), null, null, null});
                        intent.putExtra("devTypes", new int[]{DataCenter.getInstance().getDevType(presenter.getDevId()), 0, 0, 0});
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Builds the live-view intent from the channel count: more than one channel opens
     * WbsMonitorActivity with one entry per channel, otherwise MonitorActivity with a single
     * filled slot.
     */
    public final void launchMonitor(SDBDeviceInfo deviceInfo, int finalChannelId) {
        Intent intent;
        if (deviceInfo.getChnCount() > 1 ) {
            // All four arrays are parallel and sized by the channel count; for 4 channels
            // devChnIds is [0, 1, 2, 3] and every devIds entry is the same device.
            String[] devIds = new String[deviceInfo.getChnCount()];
            int[] devTypes = new int[deviceInfo.getChnCount()];
            int[] devChnIds = new int[deviceInfo.getChnCount()];
            int[] devChnStates = new int[deviceInfo.getChnCount()];
            for (int i = 0; i < deviceInfo.getChnCount(); i ++) {
                devIds[i] = presenter.getDevId();
                devTypes[i] = presenter.getDevType();
                devChnIds[i] = i;
                devChnStates[i] = ChannelStateCache.getInstance().getChannelState(presenter.getDevId(),i);
                // A cached state of 0 falls back to queryChannelState for that channel.
                if (devChnStates[i] == 0){
                    devChnStates[i] = ChannelStateCache.getInstance().queryChannelState(presenter.getDevId(),i);
                }
            }
            intent = new Intent(AlarmPicVideoShowActivity.this, WbsMonitorActivity.class);
            intent.putExtra("devIds", devIds);
            intent.putExtra("devTypes", devTypes);
            intent.putExtra("devChnIds", devChnIds);
            intent.putExtra("devChnStates", devChnStates);
            intent.putExtra("chnId", finalChannelId);
        } else {
            intent = new Intent(AlarmPicVideoShowActivity.this, MonitorActivity.class);
            intent.putExtra("devIds", new String[]{presenter.getDevId(), null, null, null});
            intent.putExtra("devTypes", new int[]{presenter.getDevType(), 0, 0, 0});
        }
        startActivity(intent);
    }

    private void onJumpCloudClick(View v) {
        openCloudService(true);
    }

    /**
     * Handles all ButtonCheck clicks registered with this activity by view id and returns false on
     * every path.
     */
    @Override
    public boolean onButtonClick(ButtonCheck view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.btn_alarm_type_selector:
                // The type popup is built once with a dismiss listener that resets the button;
                // showing it sets the button value to 1.
                if (typeSpinner == null) {
                    SpinnerPopup.Builder builder = new SpinnerPopup.Builder(this);
                    builder.setContentView(createTypeSpinner());
                    builder.setOnDismissListener(() -> resetTypeSelectorBtn());
                    builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    typeSpinner = builder.build();
                }
                if (typeSpinner != null) {
                    typeSpinner.show(typeSelectorBtn, 0, 0);
                    typeSelectorBtn.setBtnValue(1);
                }
                break;
            case R.id.btn_alarm_chn_selector:
                // The channel count is read from shared preferences under "device_chn_count" plus
                // the device id; 0 means it is not known yet.
                int chnCount = SharedPrefs.getInstance(this).getInt("device_chn_count" + presenter.getDevId(),0);
                if (chnCount == 0) {
                    // With an unknown count a ChnCountLoader check runs, and on a supported result
                    // the channel button is clicked again so the popup can be built then.
                    ChnCountLoader checker = new ChnCountLoader(new ChnCountLoader.CloudServiceCheckListener() {
                        @Override
                        public Context getContext() {
                            return AlarmPicVideoShowActivity.this;
                        }

                        @Override
                        public void onServiceChecked(String productId, boolean supported, int code) {
                            if (supported) {
                                chnSelectorBtn.performClick();
                            }
                        }

                        @Override
                        public void onLoadingChanged(boolean loading) {
                            if (loading) {
                                LoadingDialogHelper.getInstance(AlarmPicVideoShowActivity.this).show();
                            } else {
                                LoadingDialogHelper.getInstance(AlarmPicVideoShowActivity.this).dismiss();
                            }
                        }
                    });
                    checker.check(presenter.getDevId(), true);
                    return false;
                }
                // The channel popup is built once from the count read at that time.
                if (chnSpinner == null) {
                    SpinnerPopup.Builder builder = new SpinnerPopup.Builder(this);
                    builder.setContentView(createChnSpinner());
                    builder.setOnDismissListener(() -> resetChnSelectorBtn());
                    builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    chnSpinner = builder.build();
                }
                if (chnSpinner != null) {
                    chnSpinner.show(chnSelectorBtn, 0, 0);
                    chnSelectorBtn.setBtnValue(1);
                }
                break;

            case R.id.edit_cancle:
                exitEditMode(true);
                break;
            case R.id.edit_select:
                alarmAdapter.toggleSelectAll();
                break;
            case R.id.edit_delete:
                // Delete needs at least one checked row; confirming resets the select-all button,
                // shows the loading dialog and hands the checked map to the presenter.
                if (!alarmAdapter.hasChecked()) {
                    Toast.makeText(this, FunSDK.TS("delete_failed_no_item_checked"), Toast.LENGTH_LONG).show();
                } else {
                    DialogUtils.showConfirmDialog(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), v -> {
                        ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                        getLoadingDialog().show();
                        presenter.deleteAlarms(alarmAdapter.getCheckedMap());
                    }, null);
                }
                break;
            case R.id.edit_share:
                // Share works on exactly one checked item: none shows a tip, more than one shows a
                // dialog and clears the checks.
                HashMap<Integer, AlarmPicVideoInfo> checked = alarmAdapter.getCheckedMap();
                if (checked.size() == 0) {
                    Toast.makeText(this, FunSDK.TS("share_tip"), Toast.LENGTH_SHORT).show();
                } else if (checked.size() == 1) {
                    int checkedKey = 0;
                    AlarmPicVideoInfo info = null;
                    // With a single entry the loop leaves checkedKey and info set to that entry.
                    for (Map.Entry<Integer, AlarmPicVideoInfo> entry : checked.entrySet()) {
                        checkedKey = entry.getKey();
                        info = entry.getValue();
                    }
                    if (info == null) {
                        Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // Low-battery alarms carry no picture, so they cannot be shared.
                    if (StringUtils.contrast(info.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
                        Toast.makeText(this, FunSDK.TS("No_Picture"), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // A video on a device with cloud storage is shared as a file: if already
                    // downloaded it is shared at once, otherwise playback is started with
                    // downloadPending set so the finished download can be shared from
                    // onDownloadState.
                    if (info.isHaveVideo()
                            && DataCenter.getInstance().hasCloudStorage(presenter.getDevId())) {
                        // 分享之前先确认是否下载了
                        if (presenter.isVideoDownloaded(info)) {
                            String videoPath = presenter.getDownloadVideoPath();
                            if (videoPath != null) {
                                ShareHelper.with(AlarmPicVideoShowActivity.this).shareVideo(videoPath);
                            }
                            return false;
                        } else {
                            setLoading(true);
                            downloadPending = true;
                            presenter.stop();
                            // A missing alarm info or time, or a negative channel, ends the
                            // pending download through showVideoError, which also clears
                            // downloadPending.
                            if (info.getAlarmInfo() == null || info.getAlarmTime() == null) {
                                showVideoError();
                                return false;
                            }
                            String startTime = info.getAlarmTime();
                            if (startTime != null) {
                                int channel = info.getAlarmInfo().getChannel();
                                if (channel >= 0) {
                                    presenter.playRecord(startTime, channel);
                                } else {
                                    showVideoError();
                                }
                            } else {
                                showVideoError();
                            }
                        }
                    } else {
                        // pendingShare makes the picture callback in onSharePicture share the
                        // image instead of opening the viewer.
                        pendingShare = true;
                        onSharePicture(checkedKey);
                    }
                } else {
                    DialogUtils.showTipDialog(AlarmPicVideoShowActivity.this,
                            FunSDK.TS("TR_Share_Select_Single_File_Tip"), null);
                    alarmAdapter.clearChecked();
                }
                break;
            case R.id.edit_shareCloud:
                // Sharing to cloud needs at least one checked row; the whole checked map goes to
                // the presenter.
                if (!alarmAdapter.hasChecked()) {
                    Toast.makeText(this, FunSDK.TS("AT_LEAST_ONE"), Toast.LENGTH_LONG).show();
                } else {
                    HashMap<Integer, AlarmPicVideoInfo> checked2 = alarmAdapter.getCheckedMap();
                    presenter.shareToCloud(this, checked2);
                }
                break;
        }
        return false;
    }

    private void resetChnSelectorBtn() {
        chnSelectorBtn.setBtnValue(0);
    }

    /**
     * Filters the already loaded list by the chosen type key; no new device search is made.
     */
    private void onTypeSelected(int position, String name, String extra) {
        typeSelectorBtn.setLeftText(name);
        typeSpinner.dismiss();
        typeSelectorBtn.setBtnValue(0);
        // 需要将列表上次刷新重置
        presenter.setNeedReset(true);
        // The third argument true is passed only from here; refreshAlarmList passes false.
        List<AlarmPicVideoInfo> infoList = presenter.filterAlarmList(extra, presenter.getChannel(), true);
        int channel = presenter.getSelectedPosition();
        // setData returns whether any rows remain, which drives updateEmptyState and the first
        // row's date label.
        boolean have = alarmAdapter.setData(infoList, channel);
        updateEmptyState(have, false);
        if (have && alarmAdapter.getItem(0) != null) {
            // 默认展示第一条数据的日期
            dateFlagTv.setText(alarmAdapter.getItem(0).getAlarmDate());
        }
    }

    /**
     * Unlike the type filter, a channel choice sets the presenter's filter and searches again from
     * its start date, with the loading dialog shown.
     */
    private void onChnSelected(int position, String name, Integer extra) {
        chnSelectorBtn.setLeftText(name);
        chnSpinner.dismiss();
        chnSelectorBtn.setBtnValue(0);
        setLoading(true);
        presenter.setChannelFilter(extra);
        presenter.searchByDate(presenter.getStartCalendar());
    }

    private void resetTypeSelectorBtn() {
        typeSelectorBtn.setBtnValue(0);
    }

    /**
     * Builds parallel name and value arrays with an extra leading "all" entry; for a count of 4
     * the values are [-1, 0, 1, 2, 3] and the labels number the channels 1 to 4.
     */
    public final ExtraSpinner<Integer> createChnSpinner() {
        int chnCount = SharedPrefs.getInstance(this).getInt("device_chn_count" + presenter.getDevId(), 0);
        String[] chnNames = new String[chnCount + 1];
        Integer[] channels = new Integer[chnCount + 1];
        for (int i = 0; i < chnCount + 1; i++) {
            if (i == 0) {
                chnNames[i] = FunSDK.TS("TR_ALL_CHANNEL");
                channels[i] = -1;
            } else {
                chnNames[i] = FunSDK.TS("TR_CHANNEL") + i;
                channels[i] = i - 1;
            }
        }
        ExtraSpinner<Integer> chnSpinner = new ExtraSpinner<>(this);
        chnSpinner.setData(chnNames, channels);
        chnSpinner.setOnExtraSpinnerItemListener((position, name, extra) -> onChnSelected(position, name, extra));
        return chnSpinner;
    }

    /**
     * Picks one of three type lists by device type; itemNames and itemExtras are parallel, and the
     * empty extra in the first slot stands for all messages.
     */
    public final ExtraSpinner<String> createTypeSpinner() {
        ExtraSpinner<String> typeSpinner = new ExtraSpinner<>(this);
        if (AlarmRecordUtil.isIdrDevice(presenter.getDevType())) {
            String[] itemNames = {FunSDK.TS("TR_All_Info"), FunSDK.TS("IDR_MSG_MISS_CALL"),
                    FunSDK.TS("IDR_MSG_LOITERING"), FunSDK.TS("IDR_MSG_RECEIVED_CALL")
                    , FunSDK.TS("IDR_MSG_INTERVAL_WAKE"), FunSDK.TS("IDR_MSG_RESERVER_WAKE"),
                    FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"), FunSDK.TS("TR_Battery_reminder"),
                    FunSDK.TS("Human_Detection")};
            String[] itemExtras = {"", "LocalAlarm", "PIRAlarm", "TYPE_RECEIVED_CALL",
                    "IntervalWakeAlarm", "ReserveWakeAlarm", "ForceDismantleAlarm", "LowBatteryAlarm", "HumanDetect"};
            typeSpinner.setData(itemNames, itemExtras);
        } else if (AlarmRecordUtil.isDoorLock(presenter.getDevType())) {
            String[] itemNames = {FunSDK.TS("TR_All_Info"), FunSDK.TS("IDR_MSG_MISS_CALL"),
                    FunSDK.TS("IDR_MSG_LOITERING"), FunSDK.TS("IDR_MSG_RECEIVED_CALL")
                    , FunSDK.TS("IDR_MSG_INTERVAL_WAKE"), FunSDK.TS("IDR_MSG_RESERVER_WAKE"),
                    FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"), FunSDK.TS("TR_Battery_reminder"),
                    FunSDK.TS("Notice_Message_2"), FunSDK.TS("Exception_Message")};
            String[] itemExtras = {"", "LocalAlarm", "PIRAlarm", "TYPE_RECEIVED_CALL",
                    "IntervalWakeAlarm", "ReserveWakeAlarm", "ForceDismantleAlarm",
                    "LowBatteryAlarm", "Door_Noice_Msg", "Exception_Message"};
            typeSpinner.setData(itemNames, itemExtras);
        } else {
            String[] itemNames = {FunSDK.TS("TR_All_Info"), FunSDK.TS("Video_Motion"),
                    FunSDK.TS("Human_Detection")};
            String[] itemExtras = {"", "VideoMotion", "appEventHumanDetectAlarm"};
            typeSpinner.setData(itemNames, itemExtras);
        }
        typeSpinner.setOnExtraSpinnerItemListener((position, name, extra) -> onTypeSelected(position, name, extra));
        return typeSpinner;
    }

    /**
     * The calendar is inflated on first use, shown with an animation, preset to the presenter's
     * dates, and the edit entry is hidden while it is open.
     */
    public final void showCalendar() {
        initCalendar();
        calendarLayout.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
        calendarLayout.setAnimation(anim);
        calendarRange.withSelectedDates(presenter.getSelectedDates());
        titleBar.setRightVisible(View.GONE);
    }

    /**
     * initCalendar does nothing once the calendar exists, so calling it here is harmless when the
     * calendar was already shown.
     */
    public final void hideCalendar() {
        initCalendar();
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
        calendarLayout.setAnimation(anim);
        calendarLayout.setVisibility(View.GONE);
        // The right button is shown again on close when the device allows deletion.
        titleBar.setRightVisible(DataCenter.getInstance().isDeleteAllowed(presenter.getDevId())
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies cloud state to the entrance views; when isEnd is true playback from cloud is off,
     * and otherwise it is on with the monitor button visible.
     */
    @Override
    public void updateCloudState(boolean isEnd, boolean avaliable) {
        if (isEnd) {
            cloudPlayable = false;
            emptyCloudLayout.setVisibility(View.GONE);
            emptyCloudShown = false;
            jumpCloudTv.setVisibility(View.GONE);
            // With an available, buyable service and cloud storage, a non-empty list shows the
            // jump text and an empty list the empty-cloud layout, and the monitor button is
            // hidden; every other case shows the monitor button.
            if (avaliable && DataCenter.getInstance().canBuyCloudService(presenter.getDevId())) {
                if (DataCenter.getInstance().hasCloudStorage(presenter.getDevId())) {
                    turnToMonitorBtn.setVisibility(View.GONE);
                    if (alarmAdapter != null && alarmAdapter.getItemCount() > 0) {
                        jumpCloudTv.setVisibility(View.VISIBLE);
                        cloudJumpShown = true;
                    } else {
                        cloudJumpShown = false;
                        emptyCloudLayout.setVisibility(View.VISIBLE);
                        emptyCloudShown = true;
                    }
                } else {
                    turnToMonitorBtn.setVisibility(View.VISIBLE);
                }
            } else {
                turnToMonitorBtn.setVisibility(View.VISIBLE);
            }
            turnToCloudBtn.setVisibility(View.GONE);
        } else {
            // 转到监控按钮都是可见
            turnToMonitorBtn.setVisibility(View.VISIBLE);
            // The cloud button is only visible when the device has cloud storage and the list has
            // rows.
            if (DataCenter.getInstance().hasCloudStorage(presenter.getDevId())) {
                turnToCloudBtn.setEnabled(true);
                if (alarmAdapter != null && alarmAdapter.getItemCount() > 0) {
                    turnToCloudBtn.setVisibility(View.VISIBLE);
                } else {
                    turnToCloudBtn.setVisibility(View.GONE);
                }
            } else {
                turnToCloudBtn.setVisibility(View.GONE);
            }
            turnToCloudBtn.setText(FunSDK.TS("TR_Complete_Cloud_Video"));
            emptyCloudLayout.setVisibility(View.GONE);
            jumpCloudTv.setVisibility(View.GONE);
            emptyCloudShown = false;
            cloudPlayable = true;
        }
    }

    /**
     * Flips the control bar between shown and hidden; nothing happens before initPresenter creates
     * the animator.
     */
    @Override
    public void toggleControlBar() {
        if (controlBarAnimator != null) {
            if (controlBarAnimator.isShowing()) {
                controlBarAnimator.hide();
            } else {
                controlBarAnimator.show();
            }
        }
    }

    /**
     * Sizes the video from the current mode: full screen uses the whole screen, portrait uses
     * screenWidth with a 0.8888889 or 1.7777778 divisor.
     */
    public final void updateVideoSize() {
        if (presenter != null) {
            squareRatio = presenter.isSquareVideo();
            if (fullScreen) {
                presenter.setVideoSize(TimeUtils2.getScreenWidth(this),
                        TimeUtils2.getScreenHeight(this));
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();
                if (layoutParams != null) {
                    if (squareRatio) {
                        int width = screenWidth;
                        // Square video is taller than wide; for a width of 1080, 1080 / 0.8888889
                        // gives a height of 1215.
                        int height = (int) (width / 0.8888889F);
                        layoutParams.height = height;
                        layoutParams.width = width;
                        surfaceHeight = height;
                        presenter.setVideoSize(width, height);
                    } else {
                        int width = screenWidth;
                        layoutParams.height = (int) (width / 1.7777778F);
                        layoutParams.width = width;
                        playSurface.requestLayout();
                        // Portrait wide video uses the same formula as initPresenter, so 1080
                        // gives 607.
                        presenter.setVideoSize(screenWidth, layoutParams.height);
                    }
                }
            }
        }
    }

    /**
     * Requests the opposite orientation; the layout itself changes later in
     * onConfigurationChanged.
     */
    public final void updateOrientation() {
        // 控制视频宽屏和旋转
        if (fullScreen) {
            orientationHelper.setPortrait(this, true);
        } else {
            orientationHelper.setLandscape(this, true);
        }
    }

    /**
     * Restores the normal list UI, including the empty-cloud layout and jump text recorded before
     * edit mode; needRefresh also selects the first row.
     */
    public final void exitEditMode(boolean needRefresh) {
        emptyCloudLayout.setVisibility(emptyCloudShown ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.rl_alarm_pic_video_function, View.VISIBLE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);
        setViewVisibility(R.id.media_edit_bottom, View.GONE);
        titleBar.setRightBtnValue(0);
        alarmAdapter.setEditMode(false);
        presenter.setEditMode(false);
        // The list returns to the top and pull-to-refresh is re-enabled, since enterEditMode
        // disabled it.
        recyclerView.scrollToPosition(0);
        // 放开下拉刷新
        refreshLayout.setEnabled(true);
        if (needRefresh) {
            alarmAdapter.setSelection(0);
        }
        if (cloudJumpShown) {
            jumpCloudTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disables pull-to-refresh first so a running refresh cannot change the list while rows are
     * being checked.
     */
    public final void enterEditMode() {
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(false);
        setViewVisibility(R.id.rl_alarm_pic_video_function, View.GONE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        setViewVisibility(R.id.media_edit_bottom, View.VISIBLE);
        titleBar.setRightBtnValue(1);
        alarmAdapter.setEditMode(true);
        presenter.setEditMode(true);
        emptyCloudLayout.setVisibility(View.GONE);
        if (cloudJumpShown) {
            jumpCloudTv.setVisibility(View.GONE);
        }
    }

    /**
     * Reacts to a row click: a low-battery row shows the battery view, clickType 2 loads the
     * picture and clickType 1 plays the recording.
     */
    @Override
    public void onItemClick(View hostView, int clickType, int position) {
        // The click counter is keyed by a hash of the host view's hash code and position; in edit
        // mode or with a count above 1 the click is ignored, and a null host view counts as 0.
        int count = hostView != null ? ClickGuard.getInstance().getClickCount(this, (hostView.hashCode() + "_" + position).hashCode()) : 0;
        if (alarmAdapter.isEditMode() || count > 1) {
            return; // 编辑模式不做点击响应
        }
        // The channel is set and playback stopped before picPath is cleared, so a stale picture
        // cannot be opened while the new item loads.
        presenter.setCurrentChannel(alarmAdapter.getChannel(position));
        presenter.stop();
        picPath = null;
        AlarmPicVideoInfo info = alarmAdapter.getSelectedInfo();
        if (StringUtils.contrast(info.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
            // 电量低的报警处理
            showLoading();
            showLowPowerView(info);
        } else {
            batteryView.setVisibility(View.GONE);
            if (clickType == 2) { // 点击图片
                showLoading();
                // The picture callback is applied only when h is -1 or equals the hash of the
                // selected alarm's id, so results for another row are dropped.
                alarmAdapter.loadPicture(position, new PicLoader.PicLoadCallback() {
                    @Override
                    public void onPicLoaded(boolean success, String picFile,
                                            Bitmap bitmap, int w, int h) {
                        if (h == -1 || info.getAlarmInfo().getId().hashCode() == h) {
                            waitProgress.setVisibility(View.GONE);
                            picPath = picFile;
                            // The no-picture image is set first and replaced by the file when a
                            // usable bitmap came back.
                            vrImageView.setResource(R.drawable.ic_alarm_no_pic);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                vrImageView.setImagePath(picFile);
                                batteryView.setVisibility(View.GONE);
                            } else {
                                vrImageView.setImagePath(null);
                            }
                        }
                    }
                });
            } else if (clickType == 1) { // 点击播放
                // A running clip is reset before the new recording starts; a false result from
                // playRecord shows the video error.
                if (presenter.isPlaying()) {
                    resetPlayState(false);
                }
                getLoadingDialog().show();
                batteryView.setVisibility(View.GONE);
                waitProgress.setVisibility(View.GONE);
                String url = alarmAdapter.getStartTime(position);
                boolean validUrl = presenter.playRecord(url, alarmAdapter.getChannel(position));
                if (!validUrl) {
                    showVideoError();
                }
            }
        }
    }

    /**
     * Playback stops before the confirm dialog; the single-item delete runs only when the user
     * confirms.
     */
    @Override
    public void onItemDeleteClick(View view, AlarmPicVideoInfo info, int position) {
        presenter.stop();
        DialogUtils.showConfirmDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                setLoading(true);
                presenter.deleteAlarm(info);
            }
        }, null);
    }

    @Override
    public AlarmPicVideoInfo getCurrentAlarmInfo() {
        if (alarmAdapter != null) {
            return alarmAdapter.getSelectedInfo();
        }
        return null;
    }

    /**
     * Swaps to the full-screen title bar, adds it to the animator so it auto-hides with the
     * controls, fills the screen and resizes the video.
     */
    public final void showLandscapeLayout() {
        titleBar.setVisibility(View.GONE);
        fullTitleBar.setVisibility(View.VISIBLE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        if (controlBarAnimator != null) {
            controlBarAnimator.addView(fullTitleBar,
                    R.anim.top_in, R.anim.top_out);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playSurface.requestLayout();
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        fullScreen = true;
        updateVideoSize();
        fullWndBtn.setBtnValue(1);
    }

    /**
     * Restores the small title bar and the portrait height, clears the full-screen and no-limits
     * window flags, and resizes the video.
     */
    public final void showPortraitLayout() {
        titleBar.setVisibility(View.VISIBLE);
        fullTitleBar.setVisibility(View.GONE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);
        if (controlBarAnimator != null) {
            controlBarAnimator.removeView(fullTitleBar);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();
        if (params != null) {
            // Uses squareRatio from the last updateVideoSize, so the portrait height matches the
            // current video shape before updateVideoSize runs again.
            if (squareRatio) {
                params.height = (int) (screenWidth / 0.8888889F);
            } else {
                params.height = (int) (screenWidth / 1.7777778F);
            }
            params.width = screenWidth;
            playSurface.requestLayout();
        }
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        fullScreen = false;
        updateVideoSize();
        fullWndBtn.setBtnValue(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout is switched before calling super; other orientation values leave it
        // unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortraitLayout();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 结束清理 View和数据
     */
    @Override
    public void onDestroy() {
        // Clears the list and releases the presenter, then unregisters from EventBus, matching the
        // register in onCreateContent.
        super.onDestroy();
        if (null != alarmAdapter) {
            alarmAdapter.clear(true);
        }
        if (presenter != null) {
            presenter.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent is processed like the first one, so the screen can switch to another device
        // without restarting.
        processIntent(intent);
    }

    @Override
    public void onPause() {
        // vrImageView is paused and resumed with the activity.
        super.onPause();
        if (vrImageView != null) {
            vrImageView.onPause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Returning to the screen re-initialises the device if it is still available.
        if (presenter != null && DataCenter.getInstance().isDeviceAvailable(presenter.getDevId())) {
            presenter.initDevice();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (vrImageView != null) {
            vrImageView.onResume();
            // The picture is cleared and then re-applied on the next main-loop pass, so the
            // resumed view loads picPath again.
            vrImageView.setImagePath(null);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    vrImageView.setImagePath(picPath);
                }
            });
        }
        // Returns at once while presenter is null, as on the first resume before window focus.
        refreshCloudEntrance();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Playback stops whenever the screen is no longer visible.
        super.onStop();
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Initialisation waits for the first window focus, and initialized keeps it to that first
        // time.
        if (hasFocus && !initialized) {
            initPresenter();
            initialized = true;
        }
    }

    /**
     * Hides the control bar, shows the replay button unless the presenter hides it, and asks for
     * portrait.
     */
    public final void showStoppedState() {
        controlBar.setVisibility(View.GONE);
        controlBarAnimator.hide();
        videoPlayBtn.setVisibility(!presenter.isPlayBtnHidden() ? View.VISIBLE : View.GONE);
        orientationHelper.setPortrait(this, false);
    }

    /**
     * Clears the shown picture and play button, detaches the control bar from the animator and
     * resets the player; clearAll is passed through to the presenter.
     */
    public final void resetPlayState(boolean clearAll) {
        picPath = null;
        vrImageView.setVisibility(View.GONE);
        videoPlayBtn.setVisibility(View.GONE);
        vrImageView.setImagePath(null);
        controlBarAnimator.removeView(controlBar);
        presenter.resetPlayer(clearAll);
    }

    /**
     * Opens the cloud purchase flow: NVR devices without a selected row, or opened from outside
     * the list, get the per-channel service list, every other case opens the cloud web page.
     */
    public final void openCloudService(boolean isJumpFromList) {
        try {
            EventTracker event = new EventTracker(EventType.CLICK_CLOUD_EVENT_BUY);
            event.report();

            // The channel is clamped to at least 0, then replaced by the selected alarm's channel
            // when there is one.
            int channel = presenter.getChannel();
            if (channel < 0) {
                channel = 0;
            }
            if (alarmAdapter.getSelectedInfo() != null) {
                channel = alarmAdapter.getSelectedInfo().getAlarmInfo().getChannel();
            }
            Intent in = getIntent();
            String devId = in.getStringExtra("devId");
            // The device type is read here with getStringExtra, while processIntent reads
            // "devType" with getIntExtra.
            String devType = in.getStringExtra("devType");
            if (presenter.isNvr() && (!isJumpFromList || alarmAdapter.getSelectedInfo() == null)) {
                // 单独走云服务列表判断
                CloudDeviceManager.getInstance().queryServiceInfo(AlarmPicVideoShowActivity.this, devId,
                        false, map -> openCloudChannelList(devId, devType, map), "xmc.css");
            } else {
                Intent intent;
                if (TimeUtils2.useNewCloudWeb()) {
                    intent = new Intent(AlarmPicVideoShowActivity.this, CloudWebActivity.class);
                } else {
                    // 打开旧的 web 页
                    intent = new Intent(AlarmPicVideoShowActivity.this, OldCloudWebActivity.class);
                }
                intent.putExtra("goodsType", "xmc.css");
                intent.putExtra("devId", devId);
                intent.putExtra("devType", devType);
                if (presenter.isNvr()) {
                    intent.putExtra("isNvr", true);
                    intent.putExtra("chnId", Math.max(channel, 0));
                }
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the channel-list intent from the service map; each value is used only when present
     * with the expected type, otherwise the extras stay null or 0.
     */
    private void openCloudChannelList(String devId, String devType, Map<String, Object> map) {
        if (map != null) {
            try {
                String enableChannels = null;
                if (map.containsKey("xmc.css.vid.enable.channels")
                        && map.get("xmc.css.vid.enable.channels") instanceof String) {
                    enableChannels = (String) map.get("xmc.css.vid.enable.channels");
                }
                String expirationTime = null;
                if (map.containsKey("xmc.css.vid.expirationtime.channels")
                        && map.get("xmc.css.vid.expirationtime.channels") instanceof String) {
                    expirationTime = (String) map.get("xmc.css.vid.expirationtime.channels");
                }
                int channelCount = 0;
                if (map.containsKey("xmc.css.maxchannel")
                        && map.get("xmc.css.maxchannel") instanceof Number) {
                    // The maximum channel may arrive as any Number and is reduced to an int.
                    channelCount = ((Number) map.get("xmc.css.maxchannel")).intValue();
                }

                Intent intent = new Intent(AlarmPicVideoShowActivity.this, CloudServiceChannelListActivity.class);
                intent.putExtra("devId", devId);
                intent.putExtra("devType", devType);
                intent.putExtra("expiration_time", expirationTime);
                intent.putExtra("video_enable", enableChannels);
                intent.putExtra("max_channel", channelCount);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新云分享入口的显示状态
     */
    public final void refreshCloudEntrance() {
        // Queries the user's cloud membership and shows the share-to-cloud button only when it
        // succeeds and the device supports the service.
        if (presenter == null || presenter.getDevId() == null) {
            return;
        }

        final long interval = 1000;
        // Calls within 1000 ms of the last query return early, which keeps processIntent and
        // onResume from querying twice in a row.
        if (System.currentTimeMillis() - lastCloudQueryTime <= interval) {
            return;
        }

        // Without member data support the button is hidden and no request is made.
        if (!CloudMemberData.isAvailable()) {
            if (editShareCloudBtn != null) {
                editShareCloudBtn.setVisibility(View.GONE);
            }
            return;
        }

        // The timestamp is stored before the request, so the throttle also covers requests still
        // in flight.
        lastCloudQueryTime = System.currentTimeMillis();
        CloudInfoApi service = ServiceFactory.create(CloudInfoApi.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", DataCenter.getInstance().getUserId());
        service.queryMemberInfo(params).enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {
            @Override
            public void onSuccess(Response<BaseResponse<CloudInfo>> response) {
                // A body without data leaves the button as it is; a failure hides it.
                BaseResponse<CloudInfo> mode = response.body();
                if (mode != null && mode.getData() != null) {
                    CloudMemberData.cloudInfo = mode.getData();
                    boolean avaliable = false;
                    if (presenter != null && presenter.getDevId() != null) {
                        avaliable = CloudDeviceManager.getInstance().getCloudAbility(AlarmPicVideoShowActivity.this,
                                presenter.getDevId(), "xmc.service.support", false, null);
                    }
                    if (editShareCloudBtn != null && avaliable) {
                        editShareCloudBtn.setVisibility(View.VISIBLE);
                    } else if (editShareCloudBtn != null) {
                        editShareCloudBtn.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if (editShareCloudBtn != null) {
                    editShareCloudBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * On success searches by selectedDate or, when that is null, from today; on failure -1 shows a
     * tip dialog whose button closes the screen and -2 shows a toast and closes it.
     */
    @Override
    public void onDeviceLoginResult(boolean success, int errorCode) {
        if (success) {
            String date = selectedDate;
            if (date != null) {
                presenter.searchByTime(date);
            } else {
                presenter.searchByDate(Calendar.getInstance());
            }
        } else {
            getLoadingDialog().dismiss();
            if (errorCode == -1) {
                DialogUtils.showTipDialog(this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }, false);
            } else if (errorCode == -2) {
                Toast.makeText(this, FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"),
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Reloads the adapter from the presenter's filtered list; forceUpdate passes -1 as the
     * selection and skips the empty state, day label and date flag updates.
     */
    @Override
    public void refreshAlarmList(boolean forceUpdate) {
        List<AlarmPicVideoInfo> listInfos = presenter.filterAlarmList(presenter.getAlarmType(), presenter.getChannel(), false);
        int channel = presenter.getSelectedPosition();
        if (forceUpdate) {
            channel = -1;
        }
        boolean have = alarmAdapter.setData(listInfos, channel);
        if (!forceUpdate) {
            updateEmptyState(have, false);
            refreshLayout.requestLayout();
            if (presenter.getSearchDays() > 1) {
                dateSelectTv.setText(presenter.getSearchDays() + " " + FunSDK.TS("days"));
            } else {
                dateSelectTv.setText(presenter.getSearchDays() + " " + FunSDK.TS("day"));
            }
            if (have && alarmAdapter.getItem(0) != null) {
                // 默认展示第一条数据的日期
                dateFlagTv.setText(alarmAdapter.getItem(0).getAlarmDate());
            }
        }
    }

    /**
     * Re-checks channel-selector visibility from the device and redraws the list.
     */
    @Override
    public void refreshChnVisibility() {
        if (DeviceTypeUtils.isMultiChannelDevice(this, presenter.getDevId())) {
            chnSelectorBtn.setVisibility(View.VISIBLE);
        } else {
            chnSelectorBtn.setVisibility(View.GONE);
        }
        if (alarmAdapter != null) {
            alarmAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches between the empty and filled list and sets the monitor, cloud and purchase
     * entrances from cloud state; cleanState also resets the player when records exist.
     */
    public final void updateEmptyState(boolean hasRecord, boolean cleanState) {
        if (!hasRecord) {
            batteryView.setVisibility(View.GONE);
            dateFlagLayout.setVisibility(View.GONE);
            // While more records are still loading an empty result changes nothing, so the
            // no-message tip is not shown early.
            if (!presenter.isLoadingMore()) {
                jumpCloudTv.setVisibility(View.GONE);
                cloudJumpShown = false;
                Toast.makeText(this, FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"), Toast.LENGTH_SHORT).show();
                videoPlayBtn.setVisibility(View.GONE);
                setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.VISIBLE);
                setViewVisibility(R.id.rv_alarm_pic_video, View.GONE);
                // NVR devices ask the presenter for their cloud state, which comes back through
                // updateCloudState; other devices decide here.
                if (presenter.isNvr()) {
                    presenter.checkNvrCloudState();
                } else {
                    turnToMonitorBtn.setVisibility(View.VISIBLE); // 显示转到监控
                    turnToCloudBtn.setVisibility(View.GONE);
                    emptyCloudLayout.setVisibility(View.GONE);
                    emptyCloudShown = false;
                    int hasCloud = presenter.getCloudState();
                    // Cloud state 1 enables cloud playback but disables the cloud button; 2 or 3
                    // show the empty-cloud purchase layout only when the service is buyable.
                    if (hasCloud == 1) {
                        cloudPlayable = true;
                        turnToCloudBtn.setEnabled(false);
                    } else if (hasCloud == 2 || hasCloud == 3) {
                        cloudPlayable = false;
                        if (DataCenter.getInstance().canBuyCloudService(presenter.getDevId())) {
                            turnToMonitorBtn.setVisibility(View.GONE);
                            emptyCloudLayout.setVisibility(View.VISIBLE);
                            emptyCloudShown = true;
                        } else {
                            turnToCloudBtn.setVisibility(View.GONE);
                            emptyCloudLayout.setVisibility(View.GONE);
                        }
                    }
                }
                // An empty list always resets the player fully and returns, so cleanState is not
                // used in that case.
                resetPlayState(true);
                return;
            }
        } else {
            dateFlagLayout.setVisibility(View.VISIBLE);
            setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.GONE);
            setViewVisibility(R.id.rv_alarm_pic_video, View.VISIBLE);
            recyclerView.scrollToPosition(0);
            // For NVR devices the first row's channel becomes the current channel and the
            // entrances are left to updateCloudState.
            if (presenter.isNvr()) {
                presenter.setCurrentChannel(alarmAdapter.getChannel(0));
            } else {
                turnToMonitorBtn.setVisibility(View.VISIBLE);
                turnToCloudBtn.setVisibility(View.GONE);
                emptyCloudLayout.setVisibility(View.GONE);
                emptyCloudShown = false;
                int hasCloud = presenter.getCloudState();
                // Cloud state 1 shows the full cloud video button when the device has storage; 2
                // or 3 show the purchase jump text when buyable and hide the monitor button.
                if (hasCloud == 1) {
                    cloudPlayable = true;
                    jumpCloudTv.setVisibility(View.GONE);
                    cloudJumpShown = false;
                    if (DataCenter.getInstance().hasCloudStorage(presenter.getDevId())) {
                        turnToCloudBtn.setEnabled(true);
                        turnToCloudBtn.setText(FunSDK.TS("TR_Complete_Cloud_Video"));
                        turnToCloudBtn.setVisibility(View.VISIBLE);
                    }
                } else if (hasCloud == 2 || hasCloud == 3) {
                    cloudPlayable = false;
                    if (DataCenter.getInstance().canBuyCloudService(presenter.getDevId())) {
                        jumpCloudTv.setVisibility(View.VISIBLE);
                        cloudJumpShown = true;
                        turnToMonitorBtn.setVisibility(View.GONE);
                    } else {
                        jumpCloudTv.setVisibility(View.GONE);
                        cloudJumpShown = false;
                        turnToCloudBtn.setVisibility(View.GONE);
                    }
                }
            }
        }
        if (cleanState) {
            resetPlayState(false);
        }
    }

    /**
     * 视频面板状态更改
     */
    @Override
    public void onPlayStateChanged(int playState) {
        System.out.println("playState:" + playState);
        // State 0 sets the play button and brings up the control bar; 1, 4 and 15 reset the play
        // button; any negative state shows the video error.
        if (playState == 0) {
            playBtn.setBtnValue(1);
            showControlBar();
        } else if (playState == 1
                || playState == 15
                || playState == 4) {
            playBtn.setBtnValue(0);
        } else if (playState < 0) {
            showVideoError();
        }

        // For 4 and 15 the progress is forced to the end and the stopped view is shown.
        if (playState == 15 || playState == 4) {
            progressTimeTv.setText(totalTimeTv.getText().toString());
            progressSeekBar.setProgress(100);
            showStoppedState();
        }
        // States 9 and 10 set the voice button to 1 and 0.
        if (playState == 9) {
            voiceBtn.setBtnValue(1);
        } else if (playState == 10) {
            voiceBtn.setBtnValue(0);
        }
    }

    @Override
    public void onVideoSizeChanged() {
        updateVideoSize();
    }

    @Override
    public void onFishEyeFrame(SDK_FishEyeFrame frame) {
        updateVideoSize();
    }

    @Override
    public void onSurfaceTouch(View view, MotionEvent event) {
        // Only in full screen with a VR mode of 0 or more: a non-zero mode returns to 0, and mode
        // 0 becomes 1 for a touch in the left half or 2 in the right; on a 1920-wide view a touch
        // at x = 500 selects 1.
        if (presenter != null && presenter.getVrMode() >= 0 && fullScreen) {
            if (presenter.getVrMode() != 0) {
                presenter.setVrMode(0);
            } else if (event.getX() <= view.getWidth() / 2) {
                presenter.setVrMode(1);
            } else {
                presenter.setVrMode(2);
            }
        }
    }

    @Override
    public void onPlayProgress(int percent, int playTime, int totalTime) {
        // Times are formatted with TimeUtils.formatTime and percent goes straight to the seek bar.
        progressTimeTv.setText(TimeUtils.formatTime(playTime));
        totalTimeTv.setText(TimeUtils.formatTime(totalTime));
        progressSeekBar.setProgress(percent);
    }

    /**
     * 批量删除后更新列表UI显示
     *
     * @param result 是否删除成功
     */
    @Override
    public void onDeleteFinished(boolean result) {
        // The dialog closes and edit mode ends without selecting; on success the list is reloaded,
        // and in both cases the first row is selected.
        getLoadingDialog().dismiss();
        exitEditMode(false);
        if (result) {
            refreshAlarmList(false);
            alarmAdapter.notifyDataSetChanged();
            Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
        }
        if (alarmAdapter != null) {
            alarmAdapter.setSelection(0);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Hiding the loading also ends the pull-to-refresh spinner, which is how an accepted
        // refresh finishes.
        if (loading) {
            getLoadingDialog().show();
        } else {
            getLoadingDialog().dismiss();
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onEditStart(boolean edit) {
        enterEditMode();
    }

    @Override
    public void updateSelectState(boolean hasCheckAll) {
        // Select-all shows as checked only when the list has rows and hasCheckAll is true.
        int hasValue = alarmAdapter != null && alarmAdapter.getItemCount() > 0 ? 1 : 0;
        editSelectBtn.setBtnValue(hasValue == 0 || !hasCheckAll ? 0 : 1);
    }

    @Override
    public void onEditModeExit() {
        exitEditMode(true);
    }

    @Override
    public void onViewClick(int id) {
        switch (id) {
            case R.id.pre_date_iv:
                // Paging to earlier or later days is refused while the list is still settling from
                // a fling; a false result from the presenter means the search limit was reached
                // and closes the dialog.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                } else {
                    getLoadingDialog().show();
                    if (!presenter.searchPreDays()) {
                        getLoadingDialog().dismiss();
                        Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_Search_Info_Min_Tip"), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.next_date_iv:
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                } else {
                    getLoadingDialog().show();
                    if (!presenter.searchNextDays()) {
                        getLoadingDialog().dismiss();
                        Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.iv_alarm_pic_video_video_play:
                checkOperationAllowed();
                break;
            case R.id.show_calendar_ll:
                showCalendar();
                break;
            case R.id.tv_alarm_pic_video_calendar_ok:
                // An empty selection just closes the calendar and more than 7 days is refused;
                // otherwise the search starts from the last selected day with the selection length
                // as the day count.
                List<Date> dates = calendarView.getSelectedDates();
                if (dates == null || dates.isEmpty()) {
                    hideCalendar();
                } else if (dates.size() > 7) {
                    Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_SHORT).show();
                } else {
                    setLoading(true);
                    resetPlayState(false);
                    hideCalendar();
                    setViewVisibility(R.id.rl_alarm_pic_video_calendar, View.GONE);
                    int days = dates.size();
                    Calendar calendar = Calendar.getInstance();
                    // Example: selecting three days in a row gives days = 3, and the calendar is
                    // the third day with hour, minute and second set to 0.
                    calendar.setTime(dates.get(days - 1));
                    // 抹零时间
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    presenter.searchByDays(calendar, days);
                }
                break;
            case R.id.tv_alarm_pic_video_calendar_cancel:
                hideCalendar();
                break;
        }
    }

    @Override
    public boolean isDownloading() {
        // Lets the presenter know whether a share is waiting on a download.
        return downloadPending;
    }

    /**
     * Loads the picture of the given row; with pendingShare set the path is shared, otherwise a
     * loaded bitmap opens the image viewer, and a missing result shows the no-picture toast.
     */
    @Override
    public void onSharePicture(int position) {
        setLoading(true);
        alarmAdapter.loadPicture(position, new PicLoader.PicLoadCallback() {
            @Override
            public void onPicLoaded(boolean success, String picPath,
                                    Bitmap bitmap, int w, int h) {
                // Loading ends first in every case, and pendingShare is cleared before sharing so
                // a later load opens the viewer again.
                setLoading(false);
                if (pendingShare) {
                    pendingShare = false;
                    if (picPath != null) {
                        ShareHelper.with(AlarmPicVideoShowActivity.this).shareImage(picPath);
                    } else {
                        Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("No_Picture"),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (bitmap != null) {
                        Intent intent = new Intent(AlarmPicVideoShowActivity.this,
                                LocalImageShowActivity.class);
                        intent.putExtra("isAlarmPicVideo", true);
                        intent.putExtra("iamgePath", picPath);
                        startActivity(intent);
                    } else {
                        Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("No_Picture"),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Shows the low-power background and, when the presenter can read a level of 0 or more from
     * the alarm's extra info, the battery view with that percent.
     */
    public final void showLowPowerView(AlarmPicVideoInfo v) {
        waitProgress.setVisibility(View.GONE);
        vrImageView.setImagePath(null);
        vrImageView.setResource(R.drawable.low_power_bg);
        int batteryLevel = presenter.getBatteryLevel(v.getAlarmInfo().getExtInfo());
        if (batteryLevel >= 0) {
            batteryView.setShowPercent(true);
            batteryView.setPercent(batteryLevel);
            batteryView.setVisibility(View.VISIBLE);
            waitProgress.setVisibility(View.GONE);
        } else {
            batteryView.setVisibility(View.GONE);
        }
    }

    /**
     * Called when play starts: hides the picture, attaches and shows the control bar, sets the
     * download button from the presenter and lets the sensor drive orientation.
     */
    public final void showControlBar() {
        getLoadingDialog().dismiss();
        vrImageView.setVisibility(View.GONE);
        videoPlayBtn.setVisibility(View.GONE);
        controlBarAnimator.addView(controlBar,
                R.anim.bottom_in, R.anim.bottom_out);
        controlBarAnimator.show();
        int state = presenter.isDownloaded() ? 1 : 0;
        downloadBtn.setBtnValue(state);
        orientationHelper.applySensorOrientation(this);
    }

    /**
     * Shows the picture area with the spinner and hides controls while a picture or low-battery
     * view is prepared.
     */
    public final void showLoading() {
        vrImageView.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.GONE);
        waitProgress.setVisibility(View.VISIBLE);
        videoPlayBtn.setVisibility(View.GONE);
    }

    /**
     * Acts only while a share is waiting; a started download shows progress text, a refused one
     * shows the video error.
     */
    @Override
    public void onDownloadRetry() {
        if (downloadPending) {
            boolean valid = presenter.download();
            if (valid) {
                getLoadingDialog().show(FunSDK.TS("Downloading") + " ...");
            } else {
                showVideoError();
            }
        }
    }

    /**
     * Ends any pending share download and replaces the play area with the error image and a toast.
     */
    public final void showVideoError() {
        downloadPending = false;
        getLoadingDialog().dismiss();
        vrImageView.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.GONE);
        videoPlayBtn.setVisibility(View.GONE);
        vrImageView.setImagePath(null);
        vrImageView.setResource(R.drawable.ic_alarm_open_video_error);
        Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
        waitProgress.setVisibility(View.GONE);
    }

    /**
     * Inflates the ViewStub once and limits the calendar to ten years back and one year ahead,
     * with range selection.
     */
    public final void initCalendar() {
        if (calendarView == null) {
            View calendarLayoutVS = findViewById(R.id.vs_alarm_pic_video_calendar);
            ViewStub viewStub = (ViewStub) calendarLayoutVS;
            viewStub.inflate();
            calendarView = findViewById(R.id.cv_alarm_pic_video_calendar);
            Calendar lastYear = Calendar.getInstance();
            lastYear.add(Calendar.YEAR, -10);
            Calendar nextYear = Calendar.getInstance();
            nextYear.add(Calendar.YEAR, 1);
            calendarRange = calendarView.init(lastYear.getTime(), nextYear.getTime());
            calendarRange.inMode(CalendarPickerView.SelectionMode.RANGE);
        }
    }

    /**
     * 接收下载事件，更新对应报警信息的下载状态
     *
     * @param downloadEvent 下载事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBusDownloadInfo(DownloadEvent downloadEvent) {
        AppLogger.d("dev_tag", "receiveEventBusDownloadInfo2 fileName:" + downloadEvent.getFileName()
                + " state:" + downloadEvent.getState() + " progress:" + downloadEvent.getProgress()
                + "  getCurrentThumbFile:" + presenter.getDownloadVideoPath());
        // Finds the alarm the event belongs to: without a pending share it scans the list for a
        // row whose expected download path equals the event file name, and with one it takes the
        // first checked row.
        AlarmInfo alarmInfo = null;
        if (!downloadPending) {
            for (AlarmPicVideoInfo picVideoInfo : alarmAdapter.getAlarmList()) {
                if (picVideoInfo.getAlarmInfo() != null) {
                    String alarmName = MyApplication.getRecordPath(presenter.getDevId()) +
                            File.separator + AlarmFileUtils.getDownloadFileName(presenter.getDevId(),
                            picVideoInfo.getAlarmInfo(), true);
                    if (StringUtils.contrast(downloadEvent.getFileName(), alarmName)) {
                        alarmInfo = picVideoInfo.getAlarmInfo();
                        break;
                    }
                }
            }
        } else {
            HashMap<Integer, AlarmPicVideoInfo> map = alarmAdapter.getCheckedMap();
            if (map.size() > 0) {
                try { // 批量时默认取一条
                    // An empty or changed checked map leaves alarmInfo null, and the event is then
                    // ignored.
                    alarmInfo = map.get(map.keySet().iterator().next()).getAlarmInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (alarmInfo != null) {
            String alarmName = MyApplication.getRecordPath(presenter.getDevId()) +
                    File.separator + AlarmFileUtils.getDownloadFileName(presenter.getDevId(),
                    alarmInfo, true);
            // A matching file updates the row's state and progress; state 3 also stores the
            // completion time and refreshes the row again after 5000 ms.
            if (StringUtils.contrast(downloadEvent.getFileName(), alarmName)) {
                alarmInfo.setDownloadState(downloadEvent.getState());
                alarmInfo.setDownloadProgress(downloadEvent.getProgress());
                if (downloadEvent.getState() == 3) {//下载成功，设置完成时间
                    alarmInfo.setDownloadCompleteTime(System.currentTimeMillis());
                    //重新设置下载状态
                    AlarmInfo finalAlarmInfo = alarmInfo;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (alarmAdapter != null) {
                                alarmAdapter.updateAlarmInfo(finalAlarmInfo);
                            }
                        }
                    }, 5000L);
                }
            } else {
                // A non-matching checked row is refreshed on the next main-loop pass instead.
                AlarmInfo otherAlarmInfo = alarmInfo;
                new Handler().post(() -> updateAlarmInfo(otherAlarmInfo));
            }
            // Button and share handling run for any event that found an alarm, matched or not.
            onDownloadState(downloadEvent.getFileName(), downloadEvent.getState());
        }
    }

    /**
     * Skips the update when the adapter does not exist.
     */
    private void updateAlarmInfo(AlarmInfo alarmInfo) {
        if (null != alarmAdapter) {
            alarmAdapter.updateAlarmInfo(alarmInfo);
        }
    }

    /**
     * 视频下载的状态回调
     *
     * @param picPath  下载文件路径
     * @param download 下载状态
     */
    public void onDownloadState(String picPath, int download) {
        // States 2 and 3 set the download button only when the path is the presenter's current
        // video; 3 also ends loading and shares the video if a share was waiting; 7 ends loading
        // with a failure toast; any other state resets the button.
        switch (download) {
            case 2:
                if (StringUtils.contrast(picPath, presenter.getDownloadVideoPath())) {
                    downloadBtn.setBtnValue(1);
                }
                break;
            case 3:
                if (StringUtils.contrast(picPath, presenter.getDownloadVideoPath())) {
                    downloadBtn.setBtnValue(1);
                }
                setLoading(false);
                if (downloadPending) {
                    downloadPending = false;
                    String videoPath = presenter.getDownloadVideoPath();
                    if (videoPath != null) {
                        ShareHelper.with(AlarmPicVideoShowActivity.this).shareVideo(videoPath);
                    }
                }
                break;
            case 7:
                setLoading(false);
                Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("download_failure"),
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                downloadBtn.setBtnValue(0);
                break;
        }
        // The adapter's download marks are refreshed for every state except 2.
        if (alarmAdapter != null && download != 2) {
            alarmAdapter.refreshDownloadState();
        }
    }
}
