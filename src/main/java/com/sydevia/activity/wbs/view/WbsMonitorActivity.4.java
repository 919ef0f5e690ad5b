package com.sydevia.activity.wbs.view;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.multi.MultiChannel;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.TipView;

import app.permission.BaseActivity2;
import app.base.util.ClickGuard;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.main.callback.MonitorCallback;
import app.main.callback.SplitCallback;
import app.main.device.DeviceStateManager;
import app.core.monitor.OrientationHelper;
import core.app.device.WakeUpChecker;
import app.config.ability.AbilityChecker;
import app.core.monitor.ability.ChnCountLoader;
import app.core.feature.dialog.helper.DialogHelper;
import app.main.func.lens.listener.OnLensChangeListener;
import app.preview.callback.PreviewView;
import app.main.listener.OnErrorListener;
import app.main.listener.OnFrameListener;
import app.main.listener.OnItemClickListener;
import app.core.feature.notice.listener.OnNoticeListener;
import app.main.listener.OnPanoramaListener;
import app.main.listener.OnPlayStateListener;
import app.main.listener.OnSplitModeListener;
import app.main.player.PlayerControl;
import app.main.player.channel.ChannelPlayer;
import app.core.presenter.MonitorPresenter;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import app.core.tool.record.RecordHelper;
import core.xworld.utils.DeviceTypeUtils;
import app.core.utils.FishEyeFrameCache;
import app.main.util.ImageLoadUtils;
import core.xworld.utils.ShareHelper;
import app.main.util.StringUtils;
import app.ui.popup.ExtraPopup;
import app.video.decoder.VideoHandle;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.b, MultiWinLayout.OnSelectListener, OnFrameListener
        , OnPlayStateListener, OnPanoramaListener, OnItemClickListener
        , CompoundButton.OnCheckedChangeListener, MonitorCallback, SplitCallback, OnErrorListener
        , OnSplitModeListener, OnNoticeListener, PreviewView, View.OnLongClickListener, RecordHelper.Callback
        , AbilityChecker.Listener, ChnCountLoader.CloudServiceCheckListener, DeviceStateManager.Listener, OnLensChangeListener
        , PlayerControl.OnPlayListener, SplitRelativeLayout.OnSplitListener {

    public Button actionButton;
    public ChannelPlayer[] channelViews;
    public MultiWinLayout multiWinLayout;
    public TextView speedText;
    public ButtonCheck audioButton;
    public Map<String, Boolean> devStateMap;
    public CheckBox alertCheckBox;
    public ExtraPopup extraPopup;
    public boolean dialogShowing;
    public ButtonCheck secondAudioButton;
    public ButtonCheck btnLeft;
    public SplitRelativeLayout splitLayout;
    public ButtonCheck btnMode;
    public ButtonCheck btnSpeed;
    public ArrowView arrowView;
    public TipView tipView;
    public boolean hasPlayed;
    public ButtonCheck btnFullView;
    public ImageView ivPlayAction;
    public PanoramaView panoramaView;
    public AlertDialog alertDialog;
    public MonitorPresenter presenter;
    public MultiChannel multiChannel;
    public ButtonCheck btnGSensor;
    public XTitleBar titleBar;
    public ImageView backIcon;
    public XTitleBar secondTitleBar;
    public boolean isPaused;
    public ImageView imageView;
    public LinearLayout noticeLayout;
    public TextView titleText;
    public XMScaleSeekBar horizontalZoomBar;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public ExtraSpinner<Integer> extraSpinner;
    public WbsMonitorBottomFragment bottomFragment;
    public String currentDevId;
    public String[] devIds;
    public int[] channelIds;
    public int[] devTypes;
    public int[] windowTypes;
    public DialogHelper scaleHelper;
    public CameraParamExBean cameraParamEx;
    public int splitMode = 4;
    public boolean isFullScreen2 = false;
    public int currentPage4 = 0;
    /**
     * A Handler built without a looper uses the looper of the thread that creates the activity.
     */
    public final Handler barHandler = new Handler();
    public boolean savePicState = false;
    public int currentPage2 = 0;
    public int currentPage3 = 0;
    public int lastSelectedIndex = -1;
    public HashMap<String, String> extraInfoMap = new HashMap<>();
    public boolean isFirstFishEyeFrame = true;
    public int currentLensIndex = -1;
    public String lastDevId = "";
    public boolean firstResume = true;
    public Runnable hideBarRunnable = new Runnable() {
        @Override
        public void run() {
            getBottomBar(WbsMonitorActivity.this).setVisibility(View.GONE);
        }
    };
    /**
     * Returns false so the touch event still reaches the view's other handlers after the fisheye
     * layout has seen it.
     */
    public View.OnTouchListener fishEyeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            getMultiWinLayout(WbsMonitorActivity.this).onFishEyeTouch(1.0F, 1.0F, v, event);
            return false;
        }
    };

    /**
     * Watches the system auto-rotate setting. Each change is posted to barHandler, and the layout
     * is reapplied for the current orientation.
     */
    public class RotationObserver extends ContentObserver {
        public ContentResolver resolver;

        public RotationObserver(Handler handler) {
            super(handler);
            resolver = getContentResolver();
        }

        //注册开始
        public void registerObserver() {
            resolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);

        }

        //注销监听
        public void unregisterObserver() {
            resolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            barHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (OrientationHelper.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                        getDeviceManager(WbsMonitorActivity.this).applyPortrait(WbsMonitorActivity.this);
                    } else {   //横屏
                        // Only the landscape path also clears the switching flag and resets
                        // playback.
                        getDeviceManager(WbsMonitorActivity.this).applyLandscape(WbsMonitorActivity.this, true);

                        setSwitching(WbsMonitorActivity.this, false);
                        resetPlayback(WbsMonitorActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the players for one page of the split view. page is the index of the first channel
     * shown. The selected window is stopped first because the old player array is replaced below.
     */
    public final void resetChannelViews(int splitMode, int page) {
        channelViews[multiWinLayout.getSelectedId()].stopPlay();
        resetWindows();
        WbsMonitorActivity.this.splitMode = splitMode;
        speedText.setText("0.0KB/S");
        multiWinLayout.setViewCount(WbsMonitorActivity.this.splitMode);
        // Number of windows on this page: the channels left after page, capped at splitMode. With
        // 6 channels, page 4 and splitMode 4 this gives 2. channelIds must be non-null and page no
        // larger than its length, or the array size is negative.
        int devCount = Math.min(channelIds.length - page, splitMode);
        channelViews = new ChannelPlayer[devCount];
        int i = 0;
        while (i < channelViews.length) {
            channelViews[i] = createChannelHandle(devIds[page + i], devTypes[page + i], i, -1);
            // The channel id and sleep state are set only when channelIds and devIds are the same
            // length. Otherwise each player keeps what createChannelHandle gave it.
            if (channelIds != null && channelIds.length == devIds.length) {
                channelViews[i].setChnId(channelIds[page + i]);
                channelViews[i].getStateView()
                        .setNormalBg(R.drawable.ic_chn_state_sleep);
                channelViews[i].getStateView()
                        .setBottomText(FunSDK.TS("TR_Sleep"));
            }
            // windowTypes may be shorter than the channel list; windows past its end get no window
            // type or status update.
            if (windowTypes != null && page + i < windowTypes.length) {
                channelViews[i].setWindowType(windowTypes[page + i]);
                updateChannelStatus(page + i, windowTypes[page + i]);
            }
            i++;
        }
        multiWinLayout.setChannelViews(channelViews);
    }

    public final void onChannelSelected(int channelIndex) {
        if (channelIndex >= devIds.length) {
            return;
        }
        try {
            if (channelViews[channelIndex].getLensPreview() != null) {
                refreshBottomFragment();
                updateLightMenu(channelIndex);
            } else {
                if (bottomFragment != null) bottomFragment.setSelectedChannel(channelViews[channelIndex].getChnId(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showPreviewDialog() {
        LinearLayout imageLayout = new LinearLayout(this);
        imageLayout.setBackgroundResource(R.color.transparent);
        if (channelViews[multiWinLayout.getSelectedId()].getLensPreview() != null) {
            channelViews[multiWinLayout.getSelectedId()].getLensPreview()
                    .setFrameListener(this);
            channelViews[multiWinLayout.getSelectedId()].getLensPreview()
                    .setErrorListener(this);
            channelViews[multiWinLayout.getSelectedId()].getLensPreview()
                    .show(imageLayout, null, channelViews[multiWinLayout.getSelectedId()].getChnId());
        }
        alertDialog = new AlertDialog.Builder(this).setView(imageLayout)
                .create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (imageLayout.getChildCount() > 0) {
                    imageLayout.removeAllViews();
                }
                getCheckFirst(WbsMonitorActivity.this).setChecked(false);
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    @Override
    public void onFrameReceived(VideoHandle handle, SDK_FishEyeFrame frame) {
        if (frame instanceof MultiLensParam) {
            MultiLensParam multiLens = (MultiLensParam) frame;
            // val stays 0 for any sensorIndex other than 0 or 1.
            byte val = 0;
            if (handle.sensorIndex == 0) {
                val = multiLens.st_1_sensorMain;
            } else if (handle.sensorIndex == 1) {
                val = multiLens.st_2_sensorExtra;
            }
            float scale = multiLens.st_4_times;
            ChannelPlayer currentChannel = null;
            // The frame belongs to the player whose handle matches playerId; frames with no
            // matching window are dropped.
            for (ChannelPlayer item : channelViews) {
                if (item.getPlayHandle() == handle.playerId) {
                    currentChannel = item;
                    break;
                }
            }
            if (currentChannel == null) return;
            scaleHelper.setSensor(val);
            if (scaleHelper.getLensList() != null) {
                if (val > 0) {
                    // Scale ratio is (max lens index + 1) / sensor value; with max index 2 and val
                    // 3 it is 1.0. A zero val takes the branch below, which never divides.
                    currentChannel.setScaleRatio(((float) scaleHelper.getMaxLensIndex(val) + 1) / (float) val);
                } else {
                    currentChannel.setScaleRatio((float) scaleHelper.getLensIndex(val) + 1);
                }
            }

            // Both preference keys are the prefix followed directly by devId and chnId, with no
            // separator. When neither flag is set the frame ends here, so loading state and
            // isFirstFishEyeFrame stay unchanged.
            boolean isSupportTwoLens = SharedPrefs.getInstance(WbsMonitorActivity.this)
                    .getBoolean("SupportScaleTwoLens" + handle.devId + handle.chnId, false);
            boolean isSupportThreeLens = SharedPrefs.getInstance(WbsMonitorActivity.this)
                    .getBoolean("SupportScaleThreeLens" + handle.devId + handle.chnId, false);
            SharedPrefs.getInstance(WbsMonitorActivity.this)
                    .getBoolean("MultiLensTwoSensor" + handle.devId + handle.chnId, false);
            SharedPrefs.getInstance(WbsMonitorActivity.this)
                    .getBoolean("MultiLensThreeSensor" + handle.devId + handle.chnId, false);
            if (!isSupportTwoLens && !isSupportThreeLens) {
                return;
            }
            if (!isSupportTwoLens && !isSupportThreeLens) {
                currentChannel.setMinScale(scaleHelper.getMinScale(handle.devId, val));
                currentChannel.setMaxScale(scaleHelper.getMaxScale(handle.devId, val));
                currentChannel.setSensorCount(val);
                if (!scaleHelper.hasDefaultScale()) {
                    currentChannel.setDefaultScale(scaleHelper.getDefaultScale());
                }
            } else {
                // 首帧或当前流与缩放流一致时同步缩放进度
                if (isFirstFishEyeFrame || multiLens.st_3_scaleStream == currentChannel.getScaleStream()) {
                    // Progress is scale times the sub-step count, truncated: scale 2.5 with 10
                    // sub-steps gives 25. The vertical bar also uses the horizontal bar's sub-step
                    // count.
                    scaleHelper.setScale(scale);
                    horizontalZoomBar.setProgress((int) (scale * horizontalZoomBar.getSmallSubCount()));
                    verticalScaleSeekBar.setProgress((int) (scale * horizontalZoomBar.getSmallSubCount()));
                }
                // Only on the first frame, and only if the frame's scale stream differs from the
                // window's, the stream is switched to match the current zoom progress, on the main
                // looper.
                if (isFirstFishEyeFrame && multiLens.st_3_scaleStream != currentChannel.getScaleStream()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            getStreamController(WbsMonitorActivity.this).switchStream(handle.devId,
                                    handle.sensorIndex,
                                    getZoomSeekBar(WbsMonitorActivity.this).getProgress(),
                                    handle.chnId,
                                    1);
                        }
                    });
                }
            }
            // -1 marks the initial sensor as unset, so only the first frame that reaches here
            // records it and applies the scale progress.
            if (scaleHelper.getInitSensor() == -1.0F) {
                scaleHelper.setInitSensor(val);
                applyScaleProgress(handle.devId, currentChannel);
            }
            // From here on, later frames sync the zoom bars only when their scale stream matches
            // the window's.
            isFirstFishEyeFrame = false;
            currentChannel.setLoading(false);
            return;
        } else {
            // Frames that are not multi-lens only refresh the loading state and the bottom panel,
            // posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    WbsMonitorActivity.refreshLoadingState(WbsMonitorActivity.this);
                    getBottomFragment(WbsMonitorActivity.this).refreshView();
                }
            });
        }
    }

    @Override
    public void onItemClick(int id) {
        // Runs for every clicked id, including ones this switch ignores.
        unregisterDeviceCallbacks();
        switch (id) {
            case R.id.ll_show_notice_message:
                // currentPage4 picks picture messages (1) or video messages (2); any other value
                // opens nothing.
                if (currentPage4 == 1) ShareHelper.with(this).openPictureMessage(currentDevId);
                if (currentPage4 == 2) ShareHelper.with(this).openVideoMessage(currentDevId);
                break;
            case R.id.low_lux:
                // Toggles LowLuxMode between 1 and 0. Any value other than 1 becomes 1, and the
                // button image follows the new value before the config is sent.
                if (cameraParamEx.LowLuxMode == 1) {
                    this.cameraParamEx.LowLuxMode = 0;
                    this.actionButton.setBackgroundResource(R.drawable.starlight_nor);
                } else {
                    this.cameraParamEx.LowLuxMode = 1;
                    this.actionButton.setBackgroundResource(R.drawable.starlight_sel);
                }
                FunSDK.DevSetConfigByJson(getDevId(), getChnId(), "Camera.ParamEx",
                        HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01", cameraParamEx),
                        DataCenter.I()
                                .o(), 8000, 1010);
                break;
            case R.id.monitor_montage_scr:
            case R.id.monitor_montage:
                new EventTracker(EventType.CLICK_MONITOR_MONTAGE).putBoolean("screen_orientation", id == R.id.monitor_montage_scr)
                        .report();
                toggleRecording();
                break;
            case R.id.monitor_split:
                refreshPopupLayout();
                break;
            case R.id.show_panorama: {
                // When j() is true only the panorama view's visibility is toggled, and the PTZ
                // screen is not opened.
                if (panoramaView.j()) {
                    panoramaView.setVisibility(panoramaView.getVisibility() == View.VISIBLE
                            ? View.GONE
                            : View.VISIBLE);
                    return;
                }

                // Repeat launches are suppressed by a click count keyed on ivPlayAction, not on
                // the view that was clicked.
                if (ClickGuard.getInstance()
                        .getClickCount(this, ivPlayAction.hashCode()) > 1) {
                    return;
                }
                startActivity(new Intent(this, PanoramicPTZActivity.class));
            }
            break;
            case R.id.tip_view:
            case R.id.tip_view_src:
                WakeUpChecker.getInstance()
                        .wakeUp(channelViews[multiWinLayout.getSelectedId()].getDevId());
                break;
            default:
                break;
        }
    }

    public final void updateDeviceInfo(int channelIndex) {
        if (channelIndex >= devIds.length) {
            return;
        }

        try {
            SDBDeviceInfo info = DataCenter.I()
                    .u(devIds[channelViews[channelIndex].getChnId()]);
            if (info != null) {

                titleBar.getRightBtn()
                        .setVisibility(info.hasPermissionModifyConfig()
                                ? View.VISIBLE
                                : View.GONE);
                secondTitleBar.getRightBtn()
                        .setVisibility(info.hasPermissionModifyConfig()
                                ? View.VISIBLE
                                : View.GONE);
                // INVISIBLE rather than GONE keeps the back icon's space in the layout.
                backIcon.setVisibility(info.hasPermissionModifyConfig()
                        ? View.VISIBLE
                        : View.INVISIBLE);
                // Channel numbers are shown one-based: chnId 0 is titled channel 1.
                titleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (channelViews[channelIndex].getChnId() + 1) + ")");
                secondTitleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (channelViews[channelIndex].getChnId() + 1) + ")");

                if (DeviceTypeUtils.isSupportSecondMenu(info.st_7_nType)) {
                    titleBar.setSecondRightIvVisible(info.hasPermissionModifyConfig()
                            ? View.VISIBLE
                            : View.GONE);
                } else {
                    titleBar.setSecondRightIvVisible(View.GONE);
                }
                // btnLeft is only ever hidden here, never shown again.
                if (!DataCenter.I().f0(info.getSN())) {
                    btnLeft.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void refreshBottomFragment() {
        if (!DataCenter.I().h0(devIds[multiWinLayout.getSelectedId()])) {
            if (bottomFragment != null) bottomFragment.setSelectedChannel(channelViews[multiWinLayout.getSelectedId()].getChnId(), false);
        } else {
            if (bottomFragment != null) bottomFragment.setSelectedChannel(channelViews[multiWinLayout.getSelectedId()].getChnId(), true);
        }
    }

    /** 更新布局 */
    public final void updateLayout() {

        // Only single-window full screen stretches the split container to the whole screen.
        if (splitMode == 1 && isFullScreen2) {
            // 视频展示区域设置为屏幕高宽
            int screenHeight = TimeUtils2.getScreenHeight(this);
            int screenWidth = TimeUtils2.getScreenWidth(this);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) splitLayout.getLayoutParams();
            layoutParams.height = screenHeight;
            layoutParams.width = screenWidth;
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            splitLayout.setLayoutParams(layoutParams);
        }

        // In full screen the window area is the screen size; otherwise it is the size stored in
        // currentPage2 and currentPage3.
        int dw = isFullScreen2
                ? TimeUtils2.getScreenWidth(this)
                : currentPage2;
        int dh = isFullScreen2
                ? TimeUtils2.getScreenHeight(this)
                : currentPage3;
        // Windows sit in a square grid: 4 windows give a 2x2 grid, so each is dw/2 by dh/2.
        // Non-square counts truncate, so 6 gives a grid of 2.
        int grid = (int) Math.sqrt(splitMode);
        for (int i = 0; i < channelViews.length; i++) {
            //获取镜头比例
            float lensScale = channelViews[i].getLensScale();
            int dewarpMode = channelViews[i].getDewarpMode();
            SDK_FishEyeFrame lastFrame = FishEyeFrameCache.getInstance()
                    .get(channelViews[i].getDevId() + channelViews[i].getChnId());

            boolean isFishEyeNewType = false;
                // The new fisheye type is recognised only from the cached SW frame whose lens type
                // is 9.
                if (lastFrame instanceof SDK_FishEyeFrameSW) {
                    if (((SDK_FishEyeFrameSW) lastFrame).st_1_lensType == 9) {
                        isFishEyeNewType = true;
                    }
                }

            boolean fishEyeNewPort = isFishEyeNewType && lensScale < 1.0f && dewarpMode == 24;
            if (fishEyeNewPort) {
                channelViews[i].setDewarpMode(24);
                int linkageStatus=channelViews[i].getLinkageStatus();
                // Linkage status is forced to 1 unless it is already 1 or 2.
                if (linkageStatus!=1&&linkageStatus!=2){
                    channelViews[i].setLinkageStatus(1);
                }
                // The fisheye touch listener goes to the selected window, not to window i.
                channelViews[multiWinLayout.getSelectedId()].setOnFishEyeTouchListener(fishEyeTouchListener);
            }
            channelViews[i].setSize(dw / grid, dh / grid);
        }
        boolean support = DataCenter.I()
                .f0(channelViews[multiWinLayout.getSelectedId()].getDevId());
        // The full-view button shows only for a supported device that is not live or whose bottom
        // panel is expanded. btnLeft always takes the opposite visibility.
        if (support && !isLive()) {

        } else if (support && bottomFragment.isExpanded()) {

        } else {
            support = false;
        }
        btnFullView.setVisibility(support
                ? View.VISIBLE
                : View.GONE);
        btnLeft.setVisibility(support
                ? View.GONE
                : View.VISIBLE);
        if (null != bottomFragment) {
            bottomFragment.updateLayout();
        }
    }

    public final void showNoticeImage(boolean isVideo, String imageUrl, String title) {
        // A null URL still shows the notice frame but skips loading and uploading.
        if (imageUrl != null) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, isVideo ? View.VISIBLE : View.GONE);
            ImageLoadUtils.loadImage(this, imageView, imageUrl);

            UploadManager.UploadHelper.uploadNoticeFile(this, isVideo, new File(imageUrl));

        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        boolean cloudNotice = CloudMemberData.isCloudSynced(imageUrl);
        titleText.setText(FunSDK.TS(cloudNotice
                ? "TR_CLOUD_Is_Synchronized_Cloud"
                : "TR_CLOUD_Not_Synchronized_Cloud"));

        noticeLayout.getVisibility();
        noticeLayout.setVisibility(View.VISIBLE);

        // Removing the pending hide first means only the latest call's 5000 ms timer hides the
        // bottom bar.
        barHandler.removeCallbacks(hideBarRunnable);
        barHandler.postDelayed(hideBarRunnable, 5 * 1000);
    }

    @Override
    public void onPlayStateChanged(String devId, boolean playSuccess) {
        try {
            // Only the first successful play while the loading dialog is up dismisses it and
            // applies the stream config; the flag is cleared afterwards.
            if (playSuccess && dialogShowing) {
                getLoadingDialog().dismiss();
                applyStreamConfig();
                dialogShowing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null device ids are ignored.
     */
    public final void registerDeviceCallback(String devId, int channelId) {
        if (devId == null) {
            return;
        }
        WakeUpChecker.getInstance()
                .register(devId, this, new WakeUpChecker.WakeUpCallback() {
                    @Override
                    public boolean canWakeUp(String devId) {
                        // 遍历出devid所属窗口 如果窗口播放中就可以唤醒
                        for (PlayerControl view : getChannelViews(WbsMonitorActivity.this)) {
                            if (view.getDevId()
                                    .equals(devId) && view.getChnId() == channelId) {
                                // A device can be woken only when the matching window (same device
                                // and channel) is in state 0.
                                return view.getState() == 0;
                            }
                        }
                        return false;
                    }

                    @Override
                    public void onExit(String devId) {
                        WbsMonitorActivity.this.finish();
                    }

                    @Override
                    public void onWakeUpFailed(String devId) {
                        // On failure, every window of the device is asked to replay, whatever its
                        // channel.
                        for (PlayerControl view : getChannelViews(WbsMonitorActivity.this)) {
                            if (view.getDevId()
                                    .equals(devId)) {
                                view.replayIfNeeded();
                            }
                        }

                    }

                    @Override
                    public void onWakeUpSuccess(String devId) {
                        // Every window of the device in state 1 is selected in turn, so the last
                        // match in the array ends up selected.
                        for (ChannelPlayer view : getChannelViews(WbsMonitorActivity.this)) {
                            if (view.getDevId()
                                    .equals(devId) && view.getState() == 1) {
                                setSelectedChannel(WbsMonitorActivity.this, view);
                            }
                        }
                    }
                });
    }

    public final void showLensLayout() {
        // Nothing is shown when there are no lenses.
        if (scaleHelper.getLensCount() > 0) {
            setViewVisibility(R.id.fl_extra_layout, View.VISIBLE);
            setViewVisibility(R.id.iv_show_pip, View.GONE);
            hideControlBar();
            audioButton.setVisibility(View.GONE);
            btnSpeed.setVisibility(View.GONE);
            // -1 means no lens selected; the spinner then starts at 0.
            if (scaleHelper.getSelectedLens() != -1) {
                extraSpinner.setValue(scaleHelper.getSelectedLens());
            } else {
                extraSpinner.setValue(0);
            }
            extraPopup.show();
            extraPopup.setOutsideTouchable(true);
            extraPopup.setFocusable(true);
        }
    }

    @Override
    public void showError(String s) {
        if (StringUtils.isNotEmpty(s)) {
            panoramaView.k(s);
        }
    }

    @Override
    public boolean isSingleSplit() {
        return splitMode == 1;
    }

    /**
     * For each window in state 0 the callback is unregistered and then registered again, so the
     * new callback replaces the previous one for this activity. A null channelViews does nothing.
     */
    public final void unregisterDeviceCallbacks() {
        if (channelViews != null) {
            for (PlayerControl view : channelViews) {
                if (view.getState() == 0) {
                    // Unregistering must come before registering, or the fresh registration would
                    // be removed.
                    WakeUpChecker.getInstance()
                            .unregister(view.getDevId(), this);
                    registerDeviceCallback(view.getDevId(), view.getChnId());
                }
            }
        }
    }
}
