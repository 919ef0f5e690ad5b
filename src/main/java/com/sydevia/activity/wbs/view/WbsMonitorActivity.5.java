package com.sydevia.activity.wbs.view;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.multi.AVEncMultiChannelEncode;
import com.lib.sdk.bean.multi.MultiChannel;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;

import app.permission.BaseActivity2;
import app.permission.MessageDispatcher;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.common.ByteUtils;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import app.core.feature.dialog.helper.DialogHelper;
import app.core.feature.notice.listener.OnNoticeListener;
import app.preview.callback.PreviewView;
import app.preview.splitwnd.SplitWndAdapter;
import app.core.media.MediaRecordListener;
import app.core.media.MediaSnapshotListener;
import app.core.monitor.ControlBarAnimator;
import app.core.monitor.DevConfigLoader;
import app.core.monitor.MonitorSdkHelper;
import app.core.monitor.OrientationHelper;
import app.config.ability.AbilityChecker;
import app.core.monitor.ability.ChnCountLoader;
import app.main.player.PlayerControl;
import app.main.player.channel.ChannelPlayer;
import app.core.listener.PlaybackActionListener;
import app.core.playback.PlaybackCaptureListener;
import app.core.playback.PlaybackControlListener;
import app.core.playback.PlaybackSplitListener;
import app.core.listener.PlaybackStateListener;
import app.core.listener.PlaybackTouchListener;
import app.core.playback.PlaybackWndListener;
import app.core.presenter.MonitorPresenter;
import app.core.tool.record.RecordHelper;
import app.core.update.DevUpdateHelper;
import app.core.popup.SpinnerPopup;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 视频监控管理页面
 */
public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnWndSelectListener,
        PlaybackActionListener,
        PlaybackTouchListener,
        PlaybackCaptureListener,
        PlaybackControlListener,
        CompoundButton.OnCheckedChangeListener,
        MediaRecordListener,
        MediaSnapshotListener,
        PlaybackWndListener,
        PlaybackStateListener,
        PlaybackSplitListener,
        PreviewView,
        View.OnLongClickListener,
        RecordHelper.Listener,
        AbilityChecker.Callback,
        ChnCountLoader.Callback,
        DevConfigLoader.Listener,
        OnNoticeListener,
        PlayerControl.Listener,
        SplitRelativeLayout.OnSplitListener {

    public Button actionButton;
    public IntelliAlertAlarmBean intelliAlertAlarm;//检测信息
    public ChannelPlayer[] channelViews;
    public FrameLayout containerLayout; //视频容器布局
    public MultiWinLayout multiWinLayout;
    public boolean[] channelChecked;
    public int lastWndIndex;
    public TextView speedText;
    public LinearLayout bottomBar;
    public ButtonCheck audioButton;
    public View oneWndView;
    /**
     * 分窗选者弹窗
     */
    public SpinnerPopup playbackHelper;
    public SplitWndAdapter channelStateA;
    public SplitWndAdapter channelStateB;
    public ButtonCheck btnLeft;
    public SplitRelativeLayout splitLayout; //多窗口分屏切换操作区
    public boolean splitMode2;
    public ButtonCheck audioCheck2;
    public int fullScreenViewCount;
    public ButtonCheck btnGSensor;
    public boolean splitRequesting;
    public boolean fullscreenFlag;
    public ImageView ivRecordAction;
    public PanoramaView panoramaView;
    // 分辨率
    public AVEncMultiChannelEncode encodeConfig;
    public GeneralLocationBean locationBean;
    public MonitorPresenter presenter;
    public MultiChannel multiChannelInfo;
    public ButtonCheck alertButton;
    public XTitleBar titleBar; //标题栏
    public BtnColorBK colorButton;
    public boolean channelReady;
    public RelativeLayout functionLayout;
    public LinearLayout bottomLayout; //底部操作区域
    public RecyclerView channelList; //视频窗口选择列表
    public TextView titleText; //视频标题文本框
    public XMScaleVerticalSeekBar verticalScaleSeekBar; //垂直的scaleBar
    public WbsMonitorBottomFragment bottomFragment; //底部操作按钮
    public String currentDevId;
    public String[] devIds;
    public int[] channelIds;
    public int[] devTypes;
    public DialogHelper scaleHelper;
    public ControlBarAnimator animationHelper;
    public FishEyePlatformBean fishEyePlatform; //鱼眼信息
    /**
     * 鱼眼分屏切换
     */
    public SwitchFishEyeView fishEyeView;
    public HandleConfigData<Object> configData;
    public CameraParamExBean cameraParamEx;
    /**
     * The page starts in four-window mode.
     */
    public int splitMode = 4;
    public boolean isFullScreen2 = false;
    public int currentPage = 0;
    public boolean isPaused = false;
    /**
     * 门锁信息
     */
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    /**
     * -1 means no window has been played yet.
     */
    public int lastPlayIndex = -1;
    /**
     * WiFi图标
     */
    public int[] wifiIconResIds = {com.cofe.iclear.R.drawable.device_wifi_none, com.cofe.iclear.R.drawable.device_wifi_weak_more,
            com.cofe.iclear.R.drawable.device_wifi_weak, com.cofe.iclear.R.drawable.device_wifi_general,
            com.cofe.iclear.R.drawable.device_wifi_strong};
    public HashMap<String, String> channelNames = new HashMap<>();
    public boolean autoRotate = true;
    public String pendingDevId = "";
    public boolean autoPlay = true;

    public class RotationObserver extends ContentObserver {
        public ContentResolver resolver;

        public RotationObserver(Handler handler) {
            super(handler);
            resolver = getContentResolver();
        }

        /**
         * 注册监听 {@link android.provider.Settings.System#ACCELEROMETER_ROTATION} 自动旋转设置
         */
        public void register() {
            // Only the auto-rotate setting itself is observed. Descendant URIs are not, because
            // notifyForDescendants is false.
            resolver.registerContentObserver(
                    Settings.System
                            .getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
                    this);
        }

        public void unregister() {
            resolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Orientation handling is posted to uiHandler so it runs on that handler's thread.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // An orientation of 1 switches to portrait. Any other value switches to
                    // landscape, leaves full screen and resets playback.
                    if ((OrientationHelper.getOrientation() == 1)) {
                        getDeviceManager(WbsMonitorActivity.this).switchToPortrait(WbsMonitorActivity.this);
                    } else {
                        getDeviceManager(WbsMonitorActivity.this).switchToLandscape(WbsMonitorActivity.this, true);
                        setFullScreen(WbsMonitorActivity.this, false);
                        resetPlayback(WbsMonitorActivity.this);
                    }
                }
            });
        }

    }

    /**
     * 刷新弹窗
     */
    public final void refreshPopupLayout() {
        // The popup is built once and reused. Later calls only refresh its checked states, size
        // and position.
        if (playbackHelper == null) {
            SpinnerPopup.SpinnerPopupBuilder builder = new SpinnerPopup.SpinnerPopupBuilder(this);
            builder.setContentView(createSplitWndSelectView());
            builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            playbackHelper = builder.build();
        }
        if (playbackHelper != null) {
            if (channelStateA != null) {
                // getSelectedId must be a valid index into channelViews.
                channelStateA.setDevIndex(channelViews[multiWinLayout
                        .getSelectedId()].getDevIndex());
                int h = 4;
                // In splitMode2 the window count checked is fullScreenViewCount. Otherwise it is
                // splitMode.
                if (splitMode2) {
                    channelStateA.setFourWndChecked(fullScreenViewCount == h);
                } else {
                    channelStateA.setFourWndChecked(splitMode == h);
                }
            }
            if (channelStateB != null) {
                channelStateB.setDevIndex(channelViews[multiWinLayout
                        .getSelectedId()].getDevIndex());
                int c = 9;
                if (splitMode2) {
                    channelStateB.setNineWndChecked(fullScreenViewCount == c);
                } else {
                    channelStateB.setNineWndChecked(splitMode == c);
                }
            }
            if (oneWndView != null) {
                int selects = 1;
                if (splitMode2) {
                    oneWndView.setSelected(fullScreenViewCount == selects);
                } else {
                    oneWndView.setSelected(splitMode == selects);
                }
            }
            if (isFullScreen2) {
                bottomBar.getHeight();
                int unit = channelIds.length / 16;
                // Popup height grows with the channel count in steps of 16, using integer
                // division. Up to 31 channels gives 170dp, 32 to 47 gives 220dp, 48 to 63 gives
                // 270dp, and 64 or more gives 320dp.
                int per = unit <= 1 ? TimeUtils2.dp2px(this, 170.0F) : unit <= 2 ? TimeUtils2.dp2px(this, 220.0F) :
                        unit <= 3 ? TimeUtils2.dp2px(this, 270.0F) : TimeUtils2.dp2px(this, 320.0F);
                playbackHelper.getPopupWindow().setHeight(per);
                LinearLayout linearLayout = (LinearLayout) findViewById(com.cofe.iclear.R.id.monitor_controls_layout_scr);
                int offX = (linearLayout.getWidth() - screenWidth) / 2;
                // The vertical offset is half of (bottom padding minus screenWidth minus popup
                // height). The popup is also given screenWidth as its width.
                int offY = linearLayout.getPaddingBottom() - screenWidth - per;
                playbackHelper.getPopupWindow().setWidth(screenWidth);
                offY = offY / 2;
                playbackHelper.show(linearLayout, offX, offY);
                colorButton.setVisibility(View.GONE);
            } else {
                LinearLayout linearLayout = (LinearLayout) findViewById(com.cofe.iclear.R.id.monitor_controls_layout);
                int utmp = 10;
                int h = screenHeight - titleBar.getHeight() - functionLayout.getHeight()
                        - containerLayout.getHeight() - bottomLayout.getHeight() - linearLayout
                        .getHeight() - utmp;
                // The popup takes the bottom fragment's height minus 10px. If the fragment has no
                // view yet, it uses the space left under the other bars. For example, a 400px
                // fragment gives a 390px popup.
                int kv22_v2_h = bottomFragment.getView() != null ? bottomFragment
                        .getView().getHeight() - utmp : h;
                playbackHelper.getPopupWindow().setHeight(kv22_v2_h);
                playbackHelper.getPopupWindow().setWidth(screenWidth);
                // 窗口位置
                playbackHelper.show(linearLayout, 0, utmp);
                colorButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onChannelChecked(int index, boolean checked) {
        // Device callbacks are unregistered first. A checked channel also pauses every other
        // player.
        unregisterDeviceCallbacks();
        if (!checked) {
            animationHelper.refresh();
        } else {
            animationHelper.refresh();
            pauseOtherPlayers(index);
        }
    }

    @Override
    public void onSnapshotResult(int kv2, String devId, int msg) {
        releaseGallery();
        currentDevId = devId;
        // currentDevId is always updated. The notice and page change happen only for a non-empty
        // id with kv2 of zero or more.
        if (StringUtils.isNotEmpty(devId) && kv2 >= 0) {
            showNoticeImage(false, currentDevId, "snapshot_notice");
            currentPage = 1;
        }
    }

    @Override
    public void onSplitClosed() {
        resetWindows();
        // 隐藏分屏切换菜单
        RelativeLayout layout = splitLayout;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }

        updateMultiChannelSplit(false);
        // A last window index beyond the channel count falls back to 0. For example, with 4
        // channels an index of 5 becomes 0.
        setupWindows((lastWndIndex >= channelIds.length) ? 0 : lastWndIndex);
        refreshWinStates(-1);
        // autoRotate is cleared when the split menu closes, the same as after a split result.
        autoRotate = false;
    }

    //切换窗口
    public final void updateViewVisibility() {
        int well = 4;
        if (splitMode2) {
            if (fullScreenViewCount == well) {
                if (channelChecked != null && channelChecked.length > 1) {
                    channelList.setVisibility(View.VISIBLE);
                }
            } else {
                channelList.setVisibility(View.GONE);
            }
        } else {
            if (splitMode == well) {
                // 分屏提示信息
                if (SharedPrefs.getInstance(this).getBoolean("trans_tip", false)) {
                    Toast toast = Toast.makeText(this, FunSDK.TS("trans_tip"), Toast.LENGTH_LONG);
                    toast.setMargin(0, 0.15f);
                    toast.show();
                    SharedPrefs.getInstance(this).putBoolean("trans_tip", false);
                }
                animationHelper.refresh();
                bottomFragment.onMultiWndShown();
                if (ivRecordAction.getVisibility() == View.VISIBLE) {
                    ivRecordAction.setVisibility(View.GONE);
                }
                if (panoramaView.getVisibility() == View.VISIBLE) {
                    panoramaView.setVisibility(View.GONE);
                }
                // The channel list is shown only when channelChecked has more than one entry.
                if (channelChecked != null && channelChecked.length > 1) {
                    channelList.setVisibility(View.VISIBLE);
                }
            } else {
                if (isPaused) {
                    speedText.setVisibility(View.VISIBLE);
                }
                animationHelper.refresh();
                // Both ivRecordAction and panoramaView follow the same per-device panoramic PTZ
                // preference.
                boolean openObtain = SharedPrefs.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false);
                if (openObtain) {
                    ivRecordAction.setVisibility(View.VISIBLE);
                } else {
                    ivRecordAction.setVisibility(View.GONE);
                }
                //全景
                if (SharedPrefs.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false)) {
                    panoramaView.setVisibility(View.VISIBLE);
                } else {
                    panoramaView.setVisibility(View.GONE);
                }
                channelList.setVisibility(View.GONE);
            }
        }
    }

    public final void switchToSingleView() {
        // When there is only one device, the toast is shown and nothing changes, and the fish-eye
        // view stays in place.
        if (devIds.length == 1) {
            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"), Toast.LENGTH_SHORT).show();
            return;
        }
        //设置单窗口
        containerLayout.removeView(fishEyeView);
        if (splitMode == 1) {
            return;
        }
        splitMode = 1;
        // Audio is closed before the selected player stops, and the audio button is reset to
        // match.
        if (bottomFragment.isAudioOpen()) {
            audioCheck2.setBtnValue(0);
            bottomFragment.setAudioOpen(false);
        }
        channelViews[multiWinLayout.getSelectedId()].stopPlay();
        // The selected window's device index is read before resetWindows so setupWindows can
        // restore the same device.
        int sel = channelViews[multiWinLayout.getSelectedId()].getDevIndex();
        resetWindows();
        multiWinLayout.setViewCount(splitMode);
        setupWindows(sel);
        for (ChannelPlayer channelPlayer : channelViews) {
            // splitMode was set to 1 above, so this takes the single-window branch unless one of
            // the calls in between changes splitMode.
            if (splitMode == 4) {
                channelPlayer.setSingleWnd(false);
            } else {
                channelPlayer.setSingleWnd(true);
            }
        }
        initSwitchFishEyeView();
        refreshWinStates(-1);
        updateSplitButtons(splitMode);

        if (isFullScreen2) {
            enterFullScreen();
        }

        // 更新按钮位
        bottomFragment.setDevice(devIds[channelViews[multiWinLayout
                .getSelectedId()].getDevIndex()], channelIds[channelViews[multiWinLayout
                .getSelectedId()].getDevIndex()]);

        updateLayout();
        updateDeviceInfo(multiWinLayout.getSelectedId());
        onChannelSelected(multiWinLayout.getSelectedId());
        if (splitMode == 4 && (channelChecked != null && channelChecked.length > 1)) {
            channelList.setVisibility(View.VISIBLE);
        } else {
            channelList.setVisibility(View.GONE);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 marks a failed request. The loading dialog is always dismissed first,
        // whatever the request was.
        if (msg.arg1 < 0) {
            getLoadingDialog().dismiss();
            // 显示错误ID
            if (msg.what == 5128) {
                int errid = msg.arg1;
                // Errors -11301 and -11318 on 5128 are not shown or reported. They fall through to
                // the generic handling below, which only returns 0.
                if (errid != -11301 && errid != -11318) {
                    MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, splitMode == 1);

                    new EventTracker(EventType.PAGE_MONITOR_ERROR)
                            .put("request_id_str", "" + msg.what)
                            .put("error_code_str", "" + msg.arg1)
                            .put("error_message", msgContent.str)
                            .report();
                    return 0;
                }
            }
            if (msg.what == 5129) {
                // On a ModifyPassword error, players for that serial are restarted and the method
                // returns before the Save_Failed toast.
                if ("ModifyPassword".equals(msgContent.str)) {
                    SDBDeviceInfo devInfo = DataCenter.getInstance().getDevInfo(msgContent.seq);
                    for (ChannelPlayer mChanelPlayer : channelViews) {
                        if (mChanelPlayer.getDevSn() != null && mChanelPlayer.getDevSn().equals(devInfo.getSN())) {
                            mChanelPlayer.restartPlay();
                        }
                    }
                    return 0;
                }
                Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            } else if (msg.what == 5131) {
                if (msgContent.str.equals("OPMultiChannelSplit")) {
                    onSplitFailed();
                    // On a failed split request, autoRotate and splitRequesting are cleared so
                    // another split can be requested.
                    if (autoRotate) {
                        autoRotate = false;
                    }
                    splitRequesting = false;
                } else if (msgContent.str.equals("MultiChannel") && multiChannelInfo == null) {
                    // If MultiChannel failed and nothing was cached yet, command 1360 is sent
                    // again for the current device.
                    FunSDK.DevCmdGeneral(getUserId(), DataCenter.getInstance().getCurDevId(), 1360, "MultiChannel", 4096, 5000, null, 0, 0);
                }
            }
            return 0;
        }

        // The device id of the selected window is read once here. Every config result below is
        // stored and written back against that id.
        String info = devIds[multiWinLayout
                .getSelectedId()];
        switch (msg.what) {
            case 5125:
                // The video start handler runs only for the first 5125 result. channelReady keeps
                // later starts from running it again.
                if (!channelReady) {
                    channelReady = true;
                    MonitorSdkHelper.getInstance().handleVideoStart(this, msg, msgContent);
                }
                break;
            case 5131:
                if ("FishEyePlatform".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        HandleConfigData handle = new HandleConfigData<>();
                        if (handle.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                FishEyePlatformBean.class)) {
                            fishEyePlatform = (FishEyePlatformBean) handle.getObj();
                            if (fishEyePlatform != null) {
                                for (ChannelPlayer play : channelViews) {
                                    // Only the player whose play handle equals the result's seq is
                                    // updated. Results for other handles are skipped.
                                    if (msgContent.seq != play.getPlayHandle()) {
                                        continue;
                                    }
                                    //灯光监控
                                    if (fishEyePlatform.LedAbility == 1) {
                                        SharedPrefs.getInstance(getApplication())
                                                .putInt(play.getDevSn()
                                                        + "_LedAbility", 1);
                                        initChannelView(play);
                                    } else {
                                        SharedPrefs.getInstance(getApplication())
                                                .putInt(play.getDevSn()
                                                        + "_LedAbility", -1);
                                    }
                                }
                            }
                        }
                    }
                } else if ("WifiRouteInfo".equals(msgContent.str)) {//获取wifi信号强度
                    if (msgContent.pData != null) {
                        HandleConfigData handle = new HandleConfigData<>();
                        if (handle.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                WifiRouteInfo.class)) {
                            WifiRouteInfo wifiRouteInfo = (WifiRouteInfo) handle.getObj();
                            // The icon is updated only when WLAN is up and eth0 is down. A wired
                            // connection leaves the icon unchanged.
                            if (wifiRouteInfo.isWlanStatus() && !wifiRouteInfo.isEth0Status()) {
                                // Signal level maps to wifiIconResIds from strongest to weakest:
                                // 80 and up gives index 4, 60 to 79 gives 3, 40 to 59 gives 2, 5
                                // to 39 gives 1, and below 5 gives 0. For example, a level of 65
                                // picks index 3.
                                int resId = (wifiRouteInfo.getSignalLevel() >= 80) ? wifiIconResIds[4] :
                                        (wifiRouteInfo.getSignalLevel() >= 60) ? wifiIconResIds[3] :
                                                (wifiRouteInfo.getSignalLevel() >= 40) ? wifiIconResIds[2] :
                                                        (wifiRouteInfo.getSignalLevel() >= 5) ? wifiIconResIds[1] :
                                                                wifiIconResIds[0];
                                for (ChannelPlayer channelPlayer : channelViews) {
                                    if (msgContent.seq == channelPlayer.getPlayHandle()) {
                                        channelPlayer.setWifiIcon(resId);
                                    }
                                }
                            }
                        }
                    }
                } else if (msgContent.str.equals("OPMultiChannelSplit")) {
                    /*分屏切换*/
                    restoreSplitLayout();
                    //获取分辨率
                    if (encodeConfig == null) {
                        // The encode config is fetched only once. Later split results reuse the
                        // cached encodeConfig.
                        FunSDK.DevGetConfigByJson(getUserId(), info, "AVEnc.MultiChannelEncode", 4096, -1, 5000, 100);
                    }
                    // After a split that autoRotate triggered, the flag is just cleared and the
                    // video controls keep their state. Otherwise the controls are disabled.
                    if (autoRotate) {
                        autoRotate = false;
                    } else {
                        setVideoControlEnabled(false);
                    }
                    splitRequesting = false;
                } else if (msgContent.str.equals("MultiChannel")) {
                    setVideoControlEnabled(false);
                    //通道参数
                    HandleConfigData handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), MultiChannel.class)) {
                        multiChannelInfo = (MultiChannel) handleConfigData.getObj();
                    }
                }
                break;
            case 5128:
                // configData is shared by every 5128 result. It is parsed first, and each branch
                // below then reads its own bean from it.
                MonitorSdkHelper.getInstance().parseConfig(configData, msgContent);
                if ("Camera.ParamEx".equals(msgContent.str)) {
                    if (msgContent.pData == null) {
                        break;
                    }
                    if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                            CameraParamExBean.class)) {
                        cameraParamEx = (CameraParamExBean) configData.getObj();
                        if (cameraParamEx != null) {
                            // A LowLuxMode of 1 shows the selected starlight background. Any other
                            // value shows the normal one.
                            if (cameraParamEx.LowLuxMode == 1) {
                                actionButton.setBackgroundResource(com.cofe.iclear.R.drawable.starlight_sel);
                            } else {
                                actionButton.setBackgroundResource(com.cofe.iclear.R.drawable.starlight_nor);
                            }
                        }
                    }

                } else if ("Consumer.IsDoorLockAdded".equals(msgContent.str)) {
                    //门锁通道
                    getLoadingDialog().dismiss();
                    if (msgContent.pData == null) {
                        break;
                    }
                    if (!configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), DoorLockAdded.class)) {
                        break;
                    }
                    DoorLockAdded doorLockAdded = (DoorLockAdded) configData.getObj();
                    // The door lock state is cached per device id. The fragment is opened with the
                    // device type of the selected window.
                    doorLockMap.put(info, doorLockAdded);

                    showDoorLockFragment(info, devTypes[multiWinLayout
                            .getSelectedId()], doorLockAdded.ADD);
                } else if ("General.AppBindFlag".equals(msgContent.str)) { //绑定设备
                    if (msgContent.pData == null) {
                        break;
                    }
                    HandleConfigData handleConfigData = new HandleConfigData<>();
                    if (!handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), DevAppBindFlagBean.class)) {
                        break;
                    }
                    DevAppBindFlagBean appBindFlagBean = (DevAppBindFlagBean) handleConfigData.getObj();
                    // The bind flag is written back only when the device reports it as not bound.
                    // The flag is set to true before it is sent.
                    if (appBindFlagBean != null && !appBindFlagBean.isBeBinded()) {
                        appBindFlagBean.setBeBinded(true);
                        FunSDK.DevSetConfigByJson(getUserId(), info,
                                "General.AppBindFlag",
                                HandleConfigData.getSendData("General.AppBindFlag", "0x08", appBindFlagBean),
                                -1, 8000, 0);
                    }

                } else if ("Alarm.IntellAlertAlarm".equals(msgContent.str)) {
                    HandleConfigData handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                        intelliAlertAlarm = (IntelliAlertAlarmBean) handleConfigData.getObj();
                    }
                } else if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {
                    HandleConfigData handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), AVEncMultiChannelEncode.class)) {
                        encodeConfig = (AVEncMultiChannelEncode) handleConfigData.getObj();
                        // A "720P" resolution sets both audioButton and btnGSensor to 1. Any other
                        // resolution sets both to 0.
                        if ("720P".equals(encodeConfig.getVideo().getResolution())) {
                            audioButton.setBtnValue(1);
                            btnGSensor.setBtnValue(1);
                        } else {
                            audioButton.setBtnValue(0);
                            btnGSensor.setBtnValue(0);
                        }
                        // MultiChannel and General.Location are requested for DataCenter's current
                        // device, not for the selected window's id. They are requested only while
                        // multiChannelInfo is still null.
                        if (multiChannelInfo == null) {
                            FunSDK.DevCmdGeneral(getUserId(), DataCenter.getInstance().getCurDevId(), 1360, "MultiChannel", 4096, 5000, null, 0, 0);
                            FunSDK.DevGetConfigByJson(getUserId(), DataCenter.getInstance().getCurDevId(), "General.Location", 4096, -1, 20000, 0);
                        }
                        // A stream config waiting for fullscreen is applied once here, and then
                        // the flag is cleared.
                        if (fullscreenFlag) {
                            applyStreamConfig();
                            fullscreenFlag = false;
                        }
                    }
                } else if (msgContent.str.equals("General.Location")) {
                    HandleConfigData handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), GeneralLocationBean.class)) {
                        locationBean = (GeneralLocationBean) handleConfigData.getObj();
                    }
                } else if (com.lib.sdk.bean.StringUtils.contrast(msgContent.str, "System.ExUserMap")) {
                    // The ExUserMap payload is saved to the device only when arg1 is greater than
                    // zero.
                    if (msg.arg1 > 0) {
                        saveLocalUserToDevice(JSON.parseObject(ByteUtils.bytesToString(msgContent.pData)));
                    }
                }
                break;
            case 5129:
                getLoadingDialog().dismiss();
                //修改密码
                if ("ModifyPassword".equals(msgContent.str)) {
                    SDBDeviceInfo devInfo = DataCenter.getInstance().getDevInfo(msgContent.seq);
                    //保存密码
                    TimeUtils2.savePassword(devInfo.getSN(), "admin", channelNames.get(devInfo.getSN()));
                    for (ChannelPlayer mChanelPlayer : channelViews) {
                        if (mChanelPlayer.getDevSn() != null && mChanelPlayer.getDevSn().equals(devInfo.getSN())) {
                            mChanelPlayer.restartPlay();
                        }
                    }

                    DevUpdateHelper.check(getDevId(), "update", this, pendingDevId, new DevUpdateHelper.Callback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });

                    Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                    requestExUserMap(getDevId());
                } else if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {
                    // 保存分辨率
                    if ("720P".equals(encodeConfig.getVideo().getResolution())) {
                        audioButton.setBtnValue(1);
                        btnGSensor.setBtnValue(1);
                    } else {
                        audioButton.setBtnValue(0);
                        btnGSensor.setBtnValue(0);
                    }
                }
                break;
        }
        return 0;
    }

}
