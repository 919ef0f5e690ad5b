/*
 * Shows a device's alarm messages in a portrait screen, with each message's picture or recorded
 * clip and a player for the clips. onCreateContent binds views and listeners, and initData then
 * runs once on the first window focus. initData builds the message adapter, the presenter and its
 * player, and calls handleIntent, which checks the device and asks the presenter to initialise it.
 * The presenter answers through onDeviceLoginResult, refreshAlarmList, onPlayStateChanged and
 * onPlayProgress, and these callbacks fill the list and drive the control bar. Edit mode, full
 * screen and the cloud state are kept in fields and in the title bar's right-button value.
 */
package com.sydevia.activity.alarm.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.squareup.timessquare.CalendarPickerView;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.alarm.presenter.AlarmPicVideoShowPresenter;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.adapter.CenterLayoutManager;
import com.sydevia.data.CloudInfo;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import common.app.adapter.FileListAdapter;
import app.core.dialog.DialogUtils;
import app.core.monitor.ControlBarAnimator;
import app.core.monitor.OrientationHelper;
import common.app.helper.PicLoader;
import core.app.device.WakeUpChecker;
import app.main.net.api.CloudInfoApi;
import app.main.net.api.ServiceFactory;
import common.app.module.alarm.adapter.AlarmPicVideoAdapter;
import common.app.module.alarm.contract.AlarmPicVideoListener;
import common.app.module.alarm.contract.AlarmPicVideoView;
import app.core.popup.SpinnerPopup;
import app.permission.BaseActivity;
import app.base.util.ClickGuard;
import app.common.utils.TimeUtils;
import app.base.util.TimeUtils2;
import app.alarm.record.util.helper.AlarmRecordUtil;
import app.device.wake.core.helper.DeviceWakeHelper;
import app.lib.ui.widget.select.extra.spinner.listener.ExtraSpinnerItemListener;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Screen that acts as the presenter's view, as the item listener for both the message list and the
 * horizontal file strip, and as the click handler for the edit bar's delete, select-all, cancel
 * and share buttons.
 */
public class AlarmPicVideoShowPortraitActivity extends BaseActivity implements AlarmPicVideoView, AlarmPicVideoListener, ButtonCheck.OnButtonClickListener {
    public XTitleBar titleBar;                      // 标题栏
    public Button turnToMonitorButton;
    public Button turnToCloudButton;
    public LinearLayout emptyCloudEntrance;         // 无视频空云服务入口

    public TextView jumpCloudText;                  // 跳转到云服务观看
    public BatteryView batteryView;                 // 电池电量
    public ViewGroup ctrlBar;                       // 控制条
    public ImageView imageSurface;                  // 图片显示区域
    public ImageView videoPlayButton;               // 视频播放按钮
    public ProgressBar waitProgress;                // 读图进度条
    public TextView selectInfoText;                 // 筛选信息类型
    public LinearLayout selectInfoLayout;           // 筛选信息布局
    public FrameLayout playSurface;                 // 播放控件
    public BubbleSeekBar seekBar;                   // 进度条
    public TextView progressTimeText;               // 进度时间
    public TextView totalTimeText;                  // 总时间
    public LinearLayoutManager msgLayoutManager;
    public TextView dateSelectText;                 // 选择日期文本
    public ImageView preDateButton;                 // 前一天
    public ImageView nextDateButton;                // 后一天

    public ButtonCheck playButton;                  // 播放
    public ButtonCheck voiceButton;                 // 音频
    public ButtonCheck downloadButton;              // 下载
    public ButtonCheck fullWndButton;               // 全屏
    public ButtonCheck selectInfoButton;            // 筛选
    public ButtonCheck editDeleteButton;            // 删除
    public ButtonCheck editCancelButton;            // 取消
    public ButtonCheck editSelectButton;            // 全选
    public ButtonCheck shareCloudButton;            // 批量云分享
    public TextView jumpToEntranceText;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView msgRecyclerView;
    public LinearLayout showCalendarLayout;         // 显示日历按钮
    public LinearLayout dateFlagLayout;             // 日期显示
    public TextView dateFlagText;                   // 日期显示文本
    // calendar
    public RelativeLayout calendarLayout;
    public TextView calendarCancelText;
    public TextView calendarOkText;
    public CalendarPickerView calendarView;
    /**
     * Returned by calendarView.init in range mode; showCalendar reuses it to preselect the
     * presenter's current search dates.
     */
    public CalendarPickerView.FluentInitializer calendarRangeController;
    // presenter
    public AlarmPicVideoShowPresenter presenter;
    public AlarmPicVideoAdapter alarmAdapter;       // 适配器
    // helper
    public ControlBarAnimator animHelper;           // 控制条动画帮助类
    public OrientationHelper screenHelper;
    /**
     * Captured in bindViews, where its height is set to a 16:9 share of the screen width before
     * initData recomputes the same height.
     */
    public ViewGroup.LayoutParams surfaceLayoutParams;

    public RelativeLayout filesLayout;          // 按日期的文件布局
    public RecyclerView filesRecyclerView;      // 按日期文件
    public FileListAdapter filesAdapter;
    public CenterLayoutManager filesLayoutManager;

    /**
     * Read from the "cloudState" intent extra, with -1 when the extra is absent; the values 2 and
     * 3 turn on hasCloudService and make an empty list show the cloud service entrance.
     */
    public int cloudState;
    /**
     * Guards initData so that later focus changes, such as returning from a dialog, do not rebuild
     * the adapter and presenter.
     */
    public boolean hasInitialized;                  // 是否已经初始化
    /**
     * Set from cloudState or from updateCloudState; while true, the "watch on cloud" link is
     * hidden during edit mode and shown again in normal mode.
     */
    public boolean hasCloudService;                 // 是否有云服务
    /**
     * Decides what the turn-to-cloud button opens: true starts cloud playback at the selected
     * alarm, false opens the cloud service web page.
     */
    public boolean isCloudPlaybackMode;             // true 进入云回放，false 进入云服务界面
    public boolean isFullScreen;                    // 是否全屏显示
    /**
     * Last time a pull-to-refresh was accepted, in milliseconds; another pull within 1500 ms of it
     * is refused with a toast.
     */
    public long lastRefreshTime;                    // 上次刷新时间
    public SpinnerPopup selectInfoPopup;            // 筛选消息Popup
    /**
     * Local path of the picture last loaded for a clicked message; it is reset to null on each
     * item click, so tapping the image does nothing until the new picture's callback sets it.
     */
    public String imagePath;                        // 点击报警消息图片路径
    /**
     * Alarm time passed in by the caller; when it is present, onDeviceLoginResult searches around
     * this time instead of today's date.
     */
    public String alarmTime;                        // 指定查询的报警时间
    /**
     * Time of the last member-info request, used by queryCloudInfo to skip requests less than 1000
     * ms apart; it is only updated when a request is actually sent.
     */
    public long lastCloudQueryTime = 0L;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_pic_video_show_portrait);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        bindViews();
        bindListeners();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !hasInitialized) {
            initData();
            hasInitialized = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        queryCloudInfo();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alarmAdapter != null) {
            alarmAdapter.clear(true);
        }

        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * Builds the objects that handleIntent and every callback depend on, so it has to finish
     * before handleIntent is called at its end. A missing intent closes the screen.
     */
    public final void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        animHelper = new ControlBarAnimator();
        animHelper.setHideDelay(5);

        screenHelper = OrientationHelper.getInstance();

        alarmAdapter = new AlarmPicVideoAdapter(this, msgRecyclerView);
        alarmAdapter.setOnItemListener(this);
        msgRecyclerView.setAdapter(alarmAdapter);

        presenter = new AlarmPicVideoShowPresenter(this);
        presenter.initPlayer(this, playSurface);

        // 使播放控件为16：9
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = (int) (screenWidth / 1.7777778f);
            playSurface.requestLayout();
            alarmAdapter.notifyDataSetChanged();
        }

        playSurface.setVisibility(View.VISIBLE);
        setViewVisibility(R.id.layoutRoot, View.VISIBLE);

        filesLayoutManager = new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        filesRecyclerView.setLayoutManager(filesLayoutManager);

        // Only the values 2 and 3 mark an existing cloud service; -1 stands for the missing extra
        // and leaves the cloud link hidden.
        cloudState = intent.getIntExtra("cloudState", -1);
        if (cloudState == 2 || cloudState == 3) {
            hasCloudService = true;
            jumpCloudText.setVisibility(View.VISIBLE);
        }
        handleIntent(intent);
    }

    /**
     * Validates the device id, then prepares the presenter for it. If the user is not logged in,
     * or the serial is invalid or not in the device list, the screen shows a toast and closes.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String devId = intent.getStringExtra("devId");
        if (!TimeUtils2.isValidSn(devId) || !DataCenter.getInstance().isDeviceAvailable(devId)
                || !DataCenter.getInstance().isLoggedIn(this)) {
            // 用户没有登陆或设备不在设备列表中
            Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        alarmTime = intent.getStringExtra("alarmTime");
        // devType defaults to 0 when the extra is absent; it is only applied to the presenter when
        // the device changes.
        int devType = intent.getIntExtra("devType", 0);
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDevInfo(devId);
        if (devInfo != null) {
            titleBar.setTitleText(devInfo.getDevName());
        }
        // presenter is null when this is reached from onNewIntent before initData has run, and
        // then only the seek bar is touched.
        if (presenter != null) {
            boolean isSameDev = StringUtils.contrast(devId, presenter.getDevId());
            // For the same device only playback stops and the list is kept; for a different device
            // the player view is reset and the adapter is cleared before it takes the new id.
            if (isSameDev) {
                presenter.stop();
            } else {
                presenter.setDevId(devId);
                presenter.setDevType(devType);
                resetPlayerView();
            }
            if (alarmAdapter != null) {
                if (!isSameDev) {
                    alarmAdapter.clear(true);
                }
                alarmAdapter.setDevId(devId);
            }
            // Shows how many days the current search covers, for example "1" followed by the
            // translated "day".
            dateSelectText.setText(presenter.getSearchDays() + FunSDK.TS("day"));
            dateSelectText.setTextColor(getResources().getColor(R.color.default_normal_text_color));
            // The loading dialog stays up until the presenter reports through onDeviceLoginResult,
            // setLoading or a playback callback.
            getLoadingDialog().show();
            presenter.initDevice();
        }
        // The seek bar is only a display; it is driven from onPlayProgress and onPlayStateChanged,
        // never by dragging.
        seekBar.setEnabled(false);
    }

    /**
     * Looks up every view and sets the fixed parts of the layout. It does not depend on the
     * presenter, so it can run in onCreateContent.
     */
    public final void bindViews() {
        titleBar = findViewById(R.id.xb_alarm_pic_video_title);
        turnToMonitorButton = findViewById(R.id.tv_alarm_pic_video_turn_to_monitor);
        emptyCloudEntrance = findViewById(R.id.ll_empty_cloud_entrance);
        turnToCloudButton = findViewById(R.id.tv_alarm_pic_video_turn_to_cloud);

        playSurface = findViewById(R.id.fl_alarm_pic_video_play_surface);
        surfaceLayoutParams = playSurface.getLayoutParams();
        surfaceLayoutParams.height = (int) (screenWidth / 1.7777778f);
        imageSurface = findViewById(R.id.iv_alarm_pic_video_image_surface);
        refreshLayout = findViewById(R.id.pl_alarm_msg_list);
        msgRecyclerView = findViewById(R.id.rv_alarm_pic_video);
        ctrlBar = findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        waitProgress = findViewById(R.id.pb_alarm_pic_video_show_wait);
        selectInfoLayout = findViewById(R.id.ll_alarm_pic_video_select_info);
        seekBar = findViewById(R.id.sb_alarm_pic_video);
        progressTimeText = findViewById(R.id.tv_alarm_pic_video_progress_time);
        totalTimeText = findViewById(R.id.tv_alarm_pic_video_total_time);
        dateSelectText = findViewById(R.id.date_select_tv);
        preDateButton = findViewById(R.id.pre_date_iv);
        nextDateButton = findViewById(R.id.next_date_iv);
        videoPlayButton = findViewById(R.id.iv_alarm_pic_video_video_play);
        playButton = findViewById(R.id.btn_alarm_pic_video_play);
        voiceButton = findViewById(R.id.btn_alarm_pic_video_voice);
        downloadButton = findViewById(R.id.btn_alarm_pic_video_download);
        fullWndButton = findViewById(R.id.btn_alarm_pic_video_full_wnd);
        selectInfoButton = findViewById(R.id.btn_alarm_pic_video_select_info);
        editDeleteButton = findViewById(R.id.edit_delete);
        editCancelButton = findViewById(R.id.edit_cancle);
        editSelectButton = findViewById(R.id.edit_select);
        selectInfoText = findViewById(R.id.tv_alarm_pic_video_select_info);
        jumpToEntranceText = findViewById(R.id.tv_jumpto_entrance);
        shareCloudButton = findViewById(R.id.edit_shareCloud);
        // The batch cloud-share button is hidden for users who are not logged in; queryCloudInfo
        // may hide or show it again later.
        if (!DataCenter.getInstance().isLoggedIn(this)) {
            shareCloudButton.setVisibility(View.GONE);
        }

        calendarCancelText = findViewById(R.id.tv_alarm_pic_video_calendar_cancel);
        calendarOkText = findViewById(R.id.tv_alarm_pic_video_calendar_ok);
        calendarLayout = findViewById(R.id.rl_alarm_pic_video_calendar);
        showCalendarLayout = findViewById(R.id.show_calendar_ll);

        // The vertical message list uses its own layout manager, which the scroll listener queries
        // for the first visible row.
        msgLayoutManager = new LinearLayoutManager(this);
        msgRecyclerView.setLayoutManager(msgLayoutManager);

        setViewVisibility(R.id.edit_share, View.GONE);

        //按日期显示布局及控件
        FrameLayout fullScreenSurface = findViewById(R.id.fl_alarm_pic_video_play_surface_full);
        filesLayout = findViewById(R.id.rl_rv_files_include);
        filesRecyclerView = findViewById(R.id.rv_files_include);

        selectInfoLayout.setOnClickListener(this);

        batteryView = findViewById(R.id.iv_alarm_pic_video_batteryView);
        batteryView.setShowPercent(true);
        dateFlagLayout = findViewById(R.id.ll_date_flag);
        dateFlagText = findViewById(R.id.tv_date_flag);
        jumpCloudText = findViewById(R.id.tv_jump_cloud);
        // Cloud link text: the translated label followed by " >"; it stays hidden until a cloud
        // service is known.
        jumpCloudText.setText(FunSDK.TS("TR_buy_Cloud_Watch_Video") + " >");
    }

    /**
     * Attaches all listeners. The message list, title bar and buttons route into the methods
     * below, and the calendar and edit-bar buttons are dispatched by id in onViewClick and
     * onButtonClick.
     */
    public final void bindListeners() {
        titleBar.setLeftClick(this::onTitleBackClicked);

        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // The right button's value tells the mode: 1 enters edit mode, any other value
                // returns to normal mode and selects the first item.
                if (titleBar.getRightBtnValue() == 1) {
                    if (hasCloudService) {
                        jumpCloudText.setVisibility(View.GONE);
                    }
                    enterEditMode();
                } else {
                    if (hasCloudService) {
                        jumpCloudText.setVisibility(View.VISIBLE);
                    }
                    setNormalMode(true);
                }
            }
        });

        jumpToEntranceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCloudWeb();
            }
        });

        turnToMonitorButton.setOnClickListener(this::onTurnToMonitorClicked);
        turnToCloudButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cloud playback starts 10 seconds before the selected alarm. For example, an
                // alarm at 12:00:05 gives 11:59:55, and Calendar.add carries the change across
                // minute, hour and day boundaries. With no selected alarm, the current time is
                // used unchanged.
                if (isCloudPlaybackMode) {
                    // 云存储回放，从报警时间前10秒开始
                    Calendar alarmCalendar = Calendar.getInstance();
                    AlarmPicVideoInfo alarmInfo = alarmAdapter.getSelectedInfo();
                    if (alarmInfo != null) {
                        alarmCalendar = TimeUtils.toCalendar(alarmInfo.getAlarmTime());
                        alarmCalendar.add(Calendar.SECOND, -10);
                    }
                    Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, CloudPlayBackPortraitActivity.class);
                    intent.putExtra("year", alarmCalendar.get(Calendar.YEAR));
                    // Calendar.MONTH is zero-based, so January is sent as 0; the receiving screen
                    // gets the raw Calendar field.
                    intent.putExtra("month", alarmCalendar.get(Calendar.MONTH));
                    intent.putExtra("day", alarmCalendar.get(Calendar.DAY_OF_MONTH));
                    intent.putExtra("hour", alarmCalendar.get(Calendar.HOUR_OF_DAY));
                    intent.putExtra("min", alarmCalendar.get(Calendar.MINUTE));
                    intent.putExtra("sec", alarmCalendar.get(Calendar.SECOND));
                    intent.putExtra("devId", presenter.getDevId());
                    startActivity(intent);
                } else {
                    Intent intent = null;
                    // The cloud web page class is chosen by TimeUtils2.isNewCloudPlatform(): the
                    // new platform uses CloudWebActivity, any other uses OldCloudWebActivity.
                    int isNewPlat = TimeUtils2.isNewCloudPlatform() ? 1 : 0;
                    if (isNewPlat == 1) {
                        intent = new Intent(AlarmPicVideoShowPortraitActivity.this, CloudWebActivity.class);
                    } else {
                        intent = new Intent(AlarmPicVideoShowPortraitActivity.this, OldCloudWebActivity.class);
                    }
                    intent.putExtra("goodsType", "xmc.css");
                    intent.putExtra("devId", presenter.getDevId());
                    startActivity(intent);
                }
            }
        });

        videoPlayButton.setOnClickListener(this);
        playButton.setOnButtonClick(this::onPlayToggled);
        voiceButton.setOnButtonClick(this::onVoiceToggled);
        fullWndButton.setOnButtonClick(this::onFullWndToggled);
        downloadButton.setOnButtonClick(this::onDownloadToggled);

        imageSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClickGuard drops rapid repeated taps on the image so the viewer is not opened
                // twice.
                if (ClickGuard.getInstance().isFastClick(view.getId())) {
                    return;
                }
                // imagePath is only set once a picture load callback has run, so a tap while
                // loading, or on a video item, does nothing.
                if (imagePath == null || StringUtils.isStringNULL(imagePath)) {
                    return;
                }

                Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, LocalImageShowActivity.class);
                intent.putExtra("isAlarmPicVideo", true);
                intent.putExtra("iamgePath", imagePath);
                startActivity(intent);
            }
        });

        // Pauses the adapter's picture loading while the list is flinging and resumes it when
        // scrolling stops. Both callbacks do nothing during a pull-to-refresh so the list is not
        // redrawn mid-refresh.
        msgRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                if (refreshLayout.isRefreshing()) {
                    return;
                }

                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // 正在滚动
                    alarmAdapter.setPauseLoad(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动结束
                    alarmAdapter.setPauseLoad(false);
                    // setPauseLoad(false) has just been called, so this redraw happens whenever
                    // the list settles outside a refresh, letting rows skipped during the fling
                    // load their pictures.
                    if (!alarmAdapter.isPauseLoad() && !refreshLayout.isRefreshing()) {
                        alarmAdapter.notifyDataSetChanged();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                // Despite the variable's name, this is the first visible row. The presenter keeps
                // it, and the date bar shows that row's alarm date. Math.max turns the -1 returned
                // for an empty list into row 0.
                int lastVisiablePosition = msgLayoutManager.findFirstVisibleItemPosition();
                presenter.setFirstVisiblePosition(lastVisiablePosition);
                // 更新日期栏文本
                AlarmPicVideoInfo currAlarmInfo = alarmAdapter.getItem(Math.max(0, lastVisiablePosition));
                if (currAlarmInfo != null) {
                    dateFlagText.setText(currAlarmInfo.getAlarmDate());
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Pull-to-refresh is disabled in edit mode by enterEditMode. Otherwise, a pull made more
        // than 1500 ms after the last accepted one stops playback and reloads. For example, a
        // second pull 1 s after the first only shows the "too often" toast and stops the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshLayout.isEnabled()) {
                    long currentTime = System.currentTimeMillis();
                    if ((currentTime - lastRefreshTime) > 1500) {
                        AlarmPicVideoShowPortraitActivity.this.setLoading(true);
                        // Playback is stopped before the refresh, so the player does not keep
                        // running a clip whose row may vanish from the reloaded list.
                        presenter.stop();
                        presenter.refresh();
                        lastRefreshTime = System.currentTimeMillis();
                    } else {
                        Toast.makeText(AlarmPicVideoShowPortraitActivity.this,
                                FunSDK.TS("xlistview_header_pull_prompt_often"), Toast.LENGTH_LONG).show();
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        // calendar
        calendarCancelText.setOnClickListener(this);
        calendarOkText.setOnClickListener(this);
        preDateButton.setOnClickListener(this);
        nextDateButton.setOnClickListener(this);
        showCalendarLayout.setOnClickListener(this);
        selectInfoLayout.setOnClickListener(this);
        editDeleteButton.setOnButtonClick(this);
        editSelectButton.setOnButtonClick(this);
        editCancelButton.setOnButtonClick(this);
        shareCloudButton.setOnButtonClick(this);
    }

    // 标题栏的返回处理
    private void onTitleBackClicked() {
        if (titleBar.getRightBtnValue() == 1) {
            // 取消编辑模式
            setNormalMode(true);
        } else {
            finish();
        }
    }

    /**
     * Devices that cannot be woken only get a toast. Otherwise WakeUpChecker wakes the device, and
     * the door-lock live view opens only if waking succeeded and the device did not report itself
     * as a camera. The device goes in the first of four id and type slots; the other slots are
     * null and 0.
     */
    private void onTurnToMonitorClicked(View view) {
        if (DeviceWakeHelper.isNotSupportWakeUp(presenter.getDevId())) {
            Toast.makeText(getApplicationContext(),
                    FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
        } else {
            WakeUpChecker.getInstance().wakeUp(presenter.getDevId(), this,
                    new WakeUpChecker.WakeUpCallback() {
                        @Override
                        public void onResult(boolean succeed, boolean isCamera) {
                            if (succeed && !isCamera) {
                                Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, DoorLockMonitorPortraitActivity.class);
                                intent.putExtra("devIds", new String[]{presenter.getDevId(), null, null, null});
                                intent.putExtra("devTypes", new int[]{DataCenter.getInstance().getDevType(presenter.getDevId()), 0, 0, 0});
                                startActivity(intent);
                            }
                        }
                    });
        }
    }

    // 播放状态改变
    private boolean onPlayToggled(ButtonCheck button, boolean playState) {
        return checkOperationAllowed();
    }

    // 声音状态改变
    private boolean onVoiceToggled(ButtonCheck button, boolean voiceState) {
        if (presenter.enableSound(!voiceState)) {
            return true;
        }
        Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"),
                Toast.LENGTH_LONG).show();
        return false;
    }

    // 全屏状态改变
    private boolean onFullWndToggled(ButtonCheck button, boolean fullState) {
        toggleFullScreen();
        return true;
    }

    // 下载状态改变
    private boolean onDownloadToggled(ButtonCheck button, boolean downloadState) {
        if (presenter.isDownloaded()) {
            Toast.makeText(this, FunSDK.TS("TR_File_Is_Already_Download"),
                    Toast.LENGTH_LONG).show();
        } else {
            presenter.download();
        }
        return false;
    }

    @Override
    public boolean onButtonClick(ButtonCheck b, boolean checkState) {
        switch (b.getId()) {
            case R.id.edit_delete:
                if (alarmAdapter.hasChecked()) {
                    DialogUtils.showConfirmDialog(this,
                            FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getLoadingDialog().show();
                                    presenter.deleteAlarms(alarmAdapter.getCheckedMap());
                                }
                            }, null);
                } else {
                    Toast.makeText(AlarmPicVideoShowPortraitActivity.this,
                            FunSDK.TS("delete_failed_no_item_checked"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.edit_cancle:
                setNormalMode(true);
                break;
            case R.id.edit_select:
                // 全选
                alarmAdapter.toggleSelectAll();
                break;
            case R.id.edit_shareCloud:
                if (alarmAdapter.hasChecked()) {
                    HashMap<Integer, AlarmPicVideoInfo> tempMap = alarmAdapter.getCheckedMap();
                    presenter.shareToCloud(this, tempMap);
                } else {
                    Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("AT_LEAST_ONE"), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void setLoading(boolean bShow) {
        if (bShow) {
            getLoadingDialog().show();
        } else {
            getLoadingDialog().dismiss();
            refreshLayout.setRefreshing(false);
        }
    }

    public boolean shouldInterceptTouch() {
        return false;
    }

    @Override
    public void onViewClick(int id) {
        switch (id) {
            case R.id.iv_alarm_pic_video_video_play:
                // 播放按钮
                checkOperationAllowed();
                break;
            case R.id.pre_date_iv:
                // Day stepping is refused while the list is still flinging, so the search does not
                // replace the data under a moving list.
                if (msgRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    break;
                }
                getLoadingDialog().show();
                // 查询前一天的报警信息
                if (!presenter.searchPreDays()) {
                    getLoadingDialog().dismiss();
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Min_Tip"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.next_date_iv:
                if (msgRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    break;
                }
                getLoadingDialog().show();
                // 查询后一天的报警信息
                if (!presenter.searchNextDays()) {
                    getLoadingDialog().dismiss();
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.show_calendar_ll:
                showCalendar();
                break;
            case R.id.ll_alarm_pic_video_select_info:
                // The filter popup and its spinner are built once, on the first tap, and reused
                // afterwards; dismissing it resets the filter button through resetSelectInfo.
                if (selectInfoPopup == null) {
                    SpinnerPopup.Builder builder = new SpinnerPopup.Builder(this);
                    builder.setContentView(createSelectInfoSpinner());
                    builder.setOnDismissListener(this::resetSelectInfo);
                    builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    selectInfoPopup = builder.build();
                }
                if (selectInfoPopup != null) {
                    selectInfoPopup.show(selectInfoLayout, 0, 0);
                    selectInfoButton.setBtnValue(1);
                }
                break;
            case R.id.tv_alarm_pic_video_calendar_ok:
                // An empty selection just closes the calendar. More than 7 selected days are
                // refused with a toast and the calendar stays open.
                List<Date> selectedDates = calendarView.getSelectedDates();
                if (selectedDates == null || selectedDates.isEmpty()) {
                    hideCalendar();
                    break;
                }
                if (selectedDates.size() > 7) {
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_SHORT).show();
                    break;
                }
                setLoading(true);
                resetPlayerView();
                hideCalendar();
                setViewVisibility(R.id.rl_alarm_pic_video_calendar, View.GONE);
                // The search is anchored on the last selected day at 00:00:00, together with the
                // number of days. For example, selecting the 3rd to the 5th sends the 5th at
                // midnight and a count of 3.
                int selectDateCount = selectedDates.size();
                Calendar lastCalendar = Calendar.getInstance();
                // 查询末尾日期的数据
                lastCalendar.setTime(selectedDates.get(selectDateCount - 1));
                lastCalendar.set(Calendar.HOUR_OF_DAY, 0);
                lastCalendar.set(Calendar.MINUTE, 0);
                lastCalendar.set(Calendar.SECOND, 0);
                presenter.searchByDays(lastCalendar, selectDateCount);
                break;
            case R.id.tv_alarm_pic_video_calendar_cancel:
                hideCalendar();
                break;
            default:
                break;
        }
    }

    /**
     * Called from the filter spinner with the chosen label and event key. It closes the popup,
     * resets the player, filters the presenter's list starting at 0, and shows either the filtered
     * list scrolled to the top or the no-message tip.
     */
    private void filterAlarmList(int position, String name, String event) {
        // 根据event过滤报警消息
        selectInfoText.setText(name);
        selectInfoPopup.dismiss();
        selectInfoButton.setBtnValue(0);

        resetPlayerView();
        presenter.setNeedReset(true);
        List<AlarmPicVideoInfo> tempAlarmInfoList = presenter.filterAlarmList(event, 0, true);
        int lastPosition = presenter.getSelectedPosition();
        // 无报警消息且云服务状态为2或3时显示云服务入口
        emptyCloudEntrance.setVisibility((tempAlarmInfoList == null || tempAlarmInfoList.size() == 0)
                && (cloudState == 2 || cloudState == 3) ?
                View.VISIBLE : View.GONE);
        // A true result from setData is treated as having rows to show; lastPosition is the
        // presenter's selected row.
        if (alarmAdapter.setData(tempAlarmInfoList, lastPosition)) {
            setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.GONE);
            setViewVisibility(R.id.rv_alarm_pic_video, View.VISIBLE);
            msgRecyclerView.scrollToPosition(0);
        } else {
            // The "no alarm" toast and hiding the video button are skipped while the presenter is
            // still loading more data.
            if (!presenter.isLoadingMore()) {
                Toast.makeText(this,
                        FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"),
                        Toast.LENGTH_SHORT).show();
                videoPlayButton.setVisibility(View.GONE);
            }
            setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.VISIBLE);
            setViewVisibility(R.id.rv_alarm_pic_video, View.GONE);
        }
    }

    // 重置筛选回调
    private void resetSelectInfo() {
        selectInfoButton.setBtnValue(0);
    }

    // 创建选项框
    public final ExtraSpinner createSelectInfoSpinner() {
        ExtraSpinner spinner = new ExtraSpinner(this);
        if (AlarmRecordUtil.isIdrDevice(presenter.getDevType())) {
            spinner.setData(new String[] {
                    FunSDK.TS("TR_All_Info"),
                    FunSDK.TS("IDR_MSG_MISS_CALL"),
                    FunSDK.TS("IDR_MSG_LOITERING"),
                    FunSDK.TS("IDR_MSG_RECEIVED_CALL"),
                    FunSDK.TS("IDR_MSG_INTERVAL_WAKE"),
                    FunSDK.TS("IDR_MSG_RESERVER_WAKE"),
                    FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"),
                    FunSDK.TS("TR_Battery_reminder")},
                    new String[] {
                            "",
                            "LocalAlarm",
                            "PIRAlarm",
                            "TYPE_RECEIVED_CALL",
                            "IntervalWakeAlarm",
                            "ReserveWakeAlarm",
                            "ForceDismantleAlarm",
                            "LowBatteryAlarm"});
        } else if (AlarmRecordUtil.isDoorLock(presenter.getDevType())) {
            spinner.setData(new String[]{
                    FunSDK.TS("TR_All_Info"),
                    FunSDK.TS("IDR_MSG_MISS_CALL"),
                    FunSDK.TS("IDR_MSG_LOITERING"),
                    FunSDK.TS("IDR_MSG_RECEIVED_CALL"),
                    FunSDK.TS("IDR_MSG_INTERVAL_WAKE"),
                    FunSDK.TS("IDR_MSG_RESERVER_WAKE"),
                    FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"),
                    FunSDK.TS("TR_Battery_reminder"),
                    FunSDK.TS("Notice_Message_2"),
                    FunSDK.TS("Exception_Message")},
                    new String[] {
                            "",
                            "LocalAlarm",
                            "PIRAlarm",
                            "TYPE_RECEIVED_CALL",
                            "IntervalWakeAlarm",
                            "ReserveWakeAlarm",
                            "ForceDismantleAlarm",
                            "LowBatteryAlarm",
                            "Door_Noice_Msg",
                            "Exception_Message"});
        } else {
            spinner.setData(new String[] {
                            FunSDK.TS("TR_All_Info"),
                            FunSDK.TS("Video_Motion"),
                            FunSDK.TS("Human_Detection")},
                    new String[] {"",
                    "VideoMotion",
                    "appEventHumanDetectAlarm"});
        }

        spinner.setOnExtraSpinnerItemListener((ExtraSpinnerItemListener<String>) (position, name, event) -> filterAlarmList(position, name, event));
        return spinner;
    }

    /**
     * Returns the player area to its idle state: no image, no play overlay, the control bar
     * removed from the animator, and playback stopped. It uses animHelper and presenter, so it
     * only works after initData.
     */
    public final void resetPlayerView() {
        imageSurface.setVisibility(View.GONE);
        videoPlayButton.setVisibility(View.GONE);
        imageSurface.setImageBitmap(null);
        animHelper.removeView(ctrlBar);
        presenter.stop();
    }

    /**
     * Shows the image area with the spinner while a picture loads, and hides the control bar and
     * play overlay.
     */
    public final void showImageLoading() {
        imageSurface.setVisibility(View.VISIBLE);
        ctrlBar.setVisibility(View.GONE);
        waitProgress.setVisibility(View.VISIBLE);
        videoPlayButton.setVisibility(View.GONE);
    }

    // 低电量报警显示电量
    public final void showLowPower(AlarmPicVideoInfo info) {
        waitProgress.setVisibility(View.GONE);
        imageSurface.setImageResource(R.drawable.low_power_bg);
        int percent = presenter.getBatteryLevel(info.getAlarmInfo().getExtInfo());
        if (percent >= 0) {
            batteryView.setShowPercent(true);
            batteryView.setPercent(percent);
            batteryView.setVisibility(View.VISIBLE);
            waitProgress.setVisibility(View.GONE);
        } else {
            batteryView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when the player reports state 0. It drops the loading dialog and the image cover,
     * registers the control bar for auto-hide and shows it, syncs the download button, and lets
     * the sensor rotate the screen.
     */
    public final void onPlayStarted() {
        getLoadingDialog().dismiss();
        imageSurface.setVisibility(View.GONE);
        videoPlayButton.setVisibility(View.GONE);
        // 播放控制条自动隐藏
        animHelper.addView(ctrlBar, R.anim.bottom_in, R.anim.bottom_out);
        animHelper.show();
        // 下载状态
        downloadButton.setBtnValue(presenter.isDownloaded() ? 1 : 0);
        screenHelper.applySensorOrientation(this);
    }

    /**
     * Runs when a clip ends. The replay overlay appears only if the presenter no longer reports
     * playing, and the screen returns to portrait.
     */
    public final void onPlaybackEnded() {
        ctrlBar.setVisibility(View.GONE);
        videoPlayButton.setVisibility(presenter.isPlaying() ? View.GONE : View.VISIBLE);
        screenHelper.setPortrait(this, false);
    }

    @Override
    public void onDeleteFinished(boolean success) {
        getLoadingDialog().dismiss();
        setNormalMode(false);
        if (success) {
            refreshAlarmList(true);
            alarmAdapter.notifyDataSetChanged();
            Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEditModeExit() {
        setNormalMode(false);
    }

    @Override
    public void updateCloudState(boolean isSupport, boolean isOpened) {
        if (isSupport) {
            turnToMonitorButton.setVisibility(View.GONE);
            hasCloudService = true;
            jumpCloudText.setVisibility(View.VISIBLE);
            isCloudPlaybackMode = false;
        } else {
            turnToMonitorButton.setVisibility(View.VISIBLE);
            turnToCloudButton.setText(FunSDK.TS("TR_Complete_Cloud_Video"));
            isCloudPlaybackMode = true;
        }
    }

    @Override
    public void updateSelectState(boolean isSelectAll) {
        editSelectButton.setBtnValue(isSelectAll ? 1 : 0);
    }

    @Override
    public void onSharePicture(int position) {
        // 点击图片，查看图片
        setLoading(true);
        alarmAdapter.loadPicture(position, new PicLoader.PicLoadCallback() {
            @Override
            public void onPicLoaded(boolean success, String localPath, Bitmap bitmap, int keyValue, int channel) {
                AlarmPicVideoShowPortraitActivity.this.setLoading(false);
                if (bitmap != null) {
                    Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, LocalImageShowActivity.class);
                    intent.putExtra("isAlarmPicVideo", true);
                    intent.putExtra("iamgePath", localPath);
                    startActivity(intent);
                } else {
                    Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onDeviceLoginResult(boolean isSearchAlarm, int cloudState) {
        if (isSearchAlarm) {
            isCloudPlaybackMode = presenter.getCloudState() == 1;
            if (alarmTime != null) {
                presenter.searchByTime(alarmTime);
            } else {
                presenter.searchByDate(Calendar.getInstance());
            }
        } else {
            getLoadingDialog().dismiss();
            if (cloudState == -1) {
                DialogUtils.showTipDialog(this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlarmPicVideoShowPortraitActivity.this.finish();
                    }
                }, false);
            } else if (cloudState == -2) {
                Toast.makeText(this, FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void onPlayStateChanged(int msgType) {
        // 播放状态改变
        System.out.println("playState:" + msgType);
        if (msgType == 0) {
            playButton.setBtnValue(1);
            updatePlayIcon(msgType);
            onPlayStarted();
        } else if (msgType == 1 || msgType == 15 || msgType == 4) {
            playButton.setBtnValue(0);
            updatePlayIcon(msgType);
        } else if (msgType < 0) {
            showSearchVideoError();
        }
        if (msgType == 15 || msgType == 4) {
            progressTimeText.setText(totalTimeText.getText().toString());
            seekBar.setProgress(100);
            onPlaybackEnded();
        }
        if (msgType == 9) {
            // 开启声音
            voiceButton.setBtnValue(1);
        } else if (msgType == 10) {
            // 关闭声音
            voiceButton.setBtnValue(0);
        }
    }

    @Override
    public void onPlayProgress(int current, int startPlayTime, int totalPlayTime) {
        // 进度时间改变
        progressTimeText.setText(TimeUtils.formatTime(startPlayTime));
        totalTimeText.setText(TimeUtils.formatTime(totalPlayTime));
        seekBar.setProgress(current);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void refreshAlarmList(boolean isSearchAllInfo) {
        // 按当前筛选刷新报警列表
        List<AlarmPicVideoInfo> tempAlarmInfoList = presenter.filterAlarmList(presenter.getAlarmType(), 0, false);
        int lastPosition = presenter.getSelectedPosition();
        // 无报警消息且云服务状态为2或3时显示云服务入口
        emptyCloudEntrance.setVisibility((tempAlarmInfoList == null || tempAlarmInfoList.size() == 0)
                && (cloudState == 2 || cloudState == 3) ?
                View.VISIBLE : View.GONE);
        boolean needResetListViewPosition = isSearchAllInfo ? false : true;
        if (alarmAdapter.setData(tempAlarmInfoList, needResetListViewPosition ? lastPosition : -1)) {
            setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.GONE);
            setViewVisibility(R.id.rv_alarm_pic_video, View.VISIBLE);
            dateFlagLayout.setVisibility(View.VISIBLE);
        } else {
            // An empty result is only shown as empty once no further data is loading; then the
            // list, player and date bar are cleared.
            if (!presenter.isLoadingMore()) {
                Toast.makeText(this,
                        FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"),
                        Toast.LENGTH_SHORT).show();
                setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.VISIBLE);
                setViewVisibility(R.id.rv_alarm_pic_video, View.GONE);
                resetPlayerView();
                dateFlagLayout.setVisibility(View.GONE);
            }
        }
        if (isSearchAllInfo) {
            // do nothing
        } else {
            // 刷新日期文本和按日期的文件列表
            refreshLayout.requestLayout();
            dateSelectText.setText(presenter.getSearchDays() + FunSDK.TS("day"));
            List<AlarmPicVideoInfo> tempAlalmInfo = alarmAdapter.getAlarmList();
            if (tempAlalmInfo != null && tempAlalmInfo.size() > 0) {
                // The file strip is a new adapter built from the alarm adapter's own list, so row
                // positions in both lists refer to the same alarm; onItemClick relies on this when
                // it scrolls the strip.
                filesAdapter = new FileListAdapter(this, tempAlalmInfo, filesRecyclerView);
                filesAdapter.setOnItemListener(this);
                filesAdapter.setDevId(presenter.getDevId());
                filesRecyclerView.setAdapter(filesAdapter);
            }
        }
    }

    @Override
    public AlarmPicVideoInfo getCurrentAlarmInfo() {
        return alarmAdapter == null ? null : alarmAdapter.getSelectedInfo();
    }

    @Override
    public void onItemClick(View view, int type, int position) {
        // The key is the hash of the view's hash and the position joined by "_", so each row in
        // each list is counted separately; with a null view the count is 0 and the click goes
        // through.
        int clickCount = view != null
                ? ClickGuard.getInstance().getClickCount(this, (view.hashCode() + "_" + position).hashCode()) : 0;
        if (alarmAdapter.isEditMode() || clickCount > 1) {
            return;
        }
        presenter.stop();
        imagePath = null;
        AlarmPicVideoInfo info = alarmAdapter.getSelectedInfo();
        // Low-battery alarms are recognised by their event name and always show the battery
        // screen, whatever the row type.
        if (StringUtils.contrast(info.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
            showImageLoading();
            showLowPower(info);
        } else {
            batteryView.setVisibility(View.GONE);
            // Type 2 rows load a picture; type 1 rows play the recording named by the row's start
            // time on the row's channel.
            if (type == 2) {
                // 图片
                showImageLoading();
                alarmAdapter.loadPicture(position, new PicLoader.PicLoadCallback() {
                    @Override
                    public void onPicLoaded(boolean success, String localPath, Bitmap bitmap, int keyValue, int channel) {
                        waitProgress.setVisibility(View.GONE);
                        imagePath = localPath;
                        // A null or recycled bitmap shows the "no picture" image instead of
                        // failing in setImageBitmap.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            imageSurface.setImageBitmap(bitmap);
                            batteryView.setVisibility(View.GONE);
                        } else {
                            imageSurface.setImageResource(R.drawable.ic_alarm_no_pic);
                            batteryView.setVisibility(View.GONE);
                        }
                    }
                });
            } else if (type == 1) {
                // 视频
                getLoadingDialog().show();
                batteryView.setVisibility(View.GONE);
                String fileName = alarmAdapter.getStartTime(position);
                if (!presenter.playRecord(fileName, alarmAdapter.getChannel(position))) {
                    showSearchVideoError();
                }
                // Scrolls the file strip to the same position so the playing clip is centred there
                // too; the load is not awaited.
                filesLayoutManager.smoothScrollToPosition(filesRecyclerView, new RecyclerView.State(), position);
            }
        }
    }

    /**
     * Toggles play and pause through the presenter and shows a toast if it refuses; it returns
     * false in both cases.
     */
    public final boolean checkOperationAllowed() {
        if (!presenter.playOrPause()) {
            Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"),
                    Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Changes the play or pause icon on the file-strip item that the file adapter marks as
     * selected. An item scrolled out of view has no view, and then nothing changes.
     */
    public final void updatePlayIcon(int playState) {
        View v = filesLayoutManager.findViewByPosition(filesAdapter.getSelectPosition());
        if (v != null) {
            ImageView imageView = v.findViewById(R.id.iv_play);
            if (imageView != null) {
                if (playState == 0) {
                    imageView.setImageResource(R.drawable.horizontal_item_pause);
                } else if (playState == 1 || playState == 15 || playState == 4) {
                    imageView.setImageResource(R.drawable.hori_item_play);
                }
            }
        }
    }

    /**
     * Covers the player with the video-error image, hides the control bar and play overlay, and
     * shows a toast.
     */
    public final void showSearchVideoError() {
        getLoadingDialog().dismiss();
        imageSurface.setVisibility(View.VISIBLE);
        ctrlBar.setVisibility(View.GONE);
        videoPlayButton.setVisibility(View.GONE);
        imageSurface.setImageResource(R.drawable.ic_alarm_open_video_error);
        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFishEyeFrame(SDK_FishEyeFrame frameInfo) {
        // do nothing
    }

    public void onSurfaceCreated() {
        // do nothing
    }

    public void onSurfaceDoubleClick() {
        // do nothing
    }

    @Override
    public void toggleControlBar() {
        // 单击切换控制条显示状态
        if (animHelper != null) {
            if (animHelper.isShowing()) {
                animHelper.hide();
            } else {
                animHelper.show();
            }
        }
    }

    @Override
    public void onSurfaceTouch(View view, MotionEvent event) {
        // do nothing
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent content) {
        return 0;
    }

    public void onSurfaceDestroyed() {
    }

    @Override
    public void onEditStart(boolean isLongClick) {
        enterEditMode();
    }

    public final void toggleFullScreen() {
        if (isFullScreen) {
            exitFullScreen();
        } else {
            enterFullScreen();
        }
    }

    /**
     * Opens the cloud service page for the device in the launching intent, choosing the new or old
     * web page class by platform. Any exception is only printed.
     */
    public final void openCloudWeb() {
        try {
            Intent cIntent = getIntent();
            String devId = cIntent.getStringExtra("devId");
            String devType = cIntent.getStringExtra("devType");
            int isNewPlat = TimeUtils2.isNewCloudPlatform() ? 1 : 0;
            Intent intent = null;
            if (isNewPlat == 1) {
                intent = new Intent(this, CloudWebActivity.class);
            } else {
                intent = new Intent(this, OldCloudWebActivity.class);
            }
            intent.putExtra("devId", devId);
            intent.putExtra("devType", devType);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The player fills the screen, the turn-to bar is hidden, and the file strip is shown and
     * registered with animHelper with auto-hide off so it stays up. The title bar's right button
     * is hidden so edit mode cannot start in full screen.
     */
    public final void enterFullScreen() {
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        animHelper.addView(filesLayout, R.anim.show, R.anim.hide);
        animHelper.setAutoHide(false);
        animHelper.show();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playSurface.requestLayout();
        }
        isFullScreen = true;
        filesLayout.setVisibility(View.VISIBLE);
        titleBar.setRightVisible(View.GONE);
    }

    /**
     * Restores the 16:9 size (for example, a 720-pixel width gives a 405-pixel height), clears the
     * full-screen and no-limits window flags, and removes the file strip from the animator before
     * showing the title bar's right button again.
     */
    public final void exitFullScreen() {
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = (int) ((float) screenWidth / 1.7777778f);
            layoutParams.width = screenWidth;
            playSurface.requestLayout();
        }
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        filesLayout.setVisibility(View.GONE);
        animHelper.removeView(filesLayout);
        isFullScreen = false;
        titleBar.setRightVisible(View.VISIBLE);
    }

    /**
     * Requests the user's cloud membership at most once per 1000 ms. If membership data is
     * unavailable, the share button is hidden without a request. A successful response with data
     * stores it in CloudMemberData.cloudInfo and shows the share button; a failure hides it; a
     * response without data changes nothing.
     */
    public final void queryCloudInfo() {
        if (System.currentTimeMillis() - lastCloudQueryTime <= 1000) {
            return;
        }

        if (!CloudMemberData.isAvailable()) {
            if (shareCloudButton != null) {
                shareCloudButton.setVisibility(View.GONE);
            }
            return;
        }

        lastCloudQueryTime = System.currentTimeMillis();
        CloudInfoApi service = ServiceFactory.create(CloudInfoApi.class);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", DataCenter.getInstance().getUserId());
        service.queryMemberInfo(map).enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {
            @Override
            public void onFail(String msg) {
                if (shareCloudButton != null) {
                    shareCloudButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(Response<BaseResponse<CloudInfo>> t) {
                BaseResponse<CloudInfo> response = t.body();
                if (response != null && response.getData() != null) {
                    CloudMemberData.cloudInfo = response.getData();
                    if (shareCloudButton != null) {
                        shareCloudButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Edit mode disables pull-to-refresh and stops any running refresh, so the list cannot reload
     * while items are checked. Setting the right button to 1 is what onTitleBackClicked and the
     * right-button listener read back.
     */
    public final void enterEditMode() {
        emptyCloudEntrance.setVisibility(View.GONE);
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(false);
        setViewVisibility(R.id.rl_alarm_pic_video_function, View.GONE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        setViewVisibility(R.id.media_edit_bottom, View.VISIBLE);
        titleBar.setRightBtnValue(1);
        alarmAdapter.setEditMode(true);
        presenter.setEditMode(true);
    }

    /**
     * Leaves edit mode and scrolls to the top. A true argument also shows the empty-cloud entrance
     * and selects the first row; a false argument hides the entrance and keeps the selection.
     */
    public final void setNormalMode(boolean isEnableRefresh) {
        emptyCloudEntrance.setVisibility(isEnableRefresh ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.rl_alarm_pic_video_function, View.VISIBLE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);
        setViewVisibility(R.id.media_edit_bottom, View.GONE);
        titleBar.setRightBtnValue(0);
        alarmAdapter.setEditMode(false);
        presenter.setEditMode(false);
        msgRecyclerView.scrollToPosition(0);
        refreshLayout.setEnabled(true);
        if (isEnableRefresh) {
            alarmAdapter.setSelection(0);
        }
    }

    @Override
    public void onItemDeleteClick(View v, AlarmPicVideoInfo m, int position) {
        presenter.stop();
        DialogUtils.showConfirmDialog(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmPicVideoShowPortraitActivity.this.setLoading(true);
                presenter.deleteAlarm(m);
            }
        }, null);
    }

    /**
     * Inflates the calendar if needed, animates it in, and preselects the presenter's current
     * search dates.
     */
    public final void showCalendar() {
        ensureCalendarInflated();
        calendarLayout.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(AlarmPicVideoShowPortraitActivity.this, R.anim.popshow_anim);
        calendarLayout.setAnimation(anim);
        calendarRangeController.withSelectedDates(presenter.getSelectedDates());
    }

    /**
     * The ViewStub can only be inflated once, so the null check on calendarView keeps this to the
     * first call. The picker covers ten years back to one year ahead and selects a range of days.
     */
    public final void ensureCalendarInflated() {
        if (calendarView == null) {
            ViewStub stub = findViewById(R.id.vs_alarm_pic_video_calendar);
            stub.inflate();
            calendarView = findViewById(R.id.cv_alarm_pic_video_calendar);
            // 日历最小日期
            Calendar minCalendar = Calendar.getInstance();
            minCalendar.add(Calendar.YEAR, -10);
            // 日历最大日期
            Calendar maxCalendar = Calendar.getInstance();
            maxCalendar.add(Calendar.YEAR, 1);
            calendarRangeController = calendarView.init(minCalendar.getTime(), maxCalendar.getTime());
            calendarRangeController.inMode(CalendarPickerView.SelectionMode.RANGE);
        }
    }

    /**
     * Also inflates the calendar if needed, so hiding works even if the calendar was never shown.
     */
    public final void hideCalendar() {
        ensureCalendarInflated();
        Animation anim = AnimationUtils.loadAnimation(AlarmPicVideoShowPortraitActivity.this, R.anim.pophidden_anim);
        calendarLayout.setAnimation(anim);
        calendarLayout.setVisibility(View.GONE);
    }

}
