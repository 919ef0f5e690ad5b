package com.sydevia.activity.monitor.view;

import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.TipView;
import common.app.callback.DeviceConfigCallback;
import app.main.callback.DeviceStateCallback;
import common.app.dialog.AlarmTipDialog;
import app.core.dialog.DialogUtils;
import common.app.feature.lens.listener.LensStateListener;
import common.app.feature.lens.listener.LensViewListener;
import app.core.feature.dialog.helper.DialogHelper;
import app.core.presenter.MonitorPresenter;
import common.app.fisheye.FishEyeFrameStore;
import app.core.monitor.ControlBarAnimator;
import common.app.helper.DeviceBatteryManager;
import app.core.listener.PlaybackActionListener;
import app.core.playback.PlaybackControlListener;
import common.app.listener.PlaybackEventListener;
import app.core.listener.PlaybackStateListener;
import app.core.listener.PlaybackTouchListener;
import app.core.listener.PlaybackViewListener;
import common.app.listener.PlaybackWindowListener;
import common.app.menu.view.MonitorMenu;
import app.main.player.RetryPassEvent;
import app.main.player.channel.ChannelPlayer;
import app.permission.BaseActivity2;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import common.media.lens.device.info.MultiLensDeviceInfo;
import app.device.wake.core.helper.DeviceWakeHelper;
import app.alarm.record.util.helper.AlarmRecordUtil;
import common.sdk.device.wake.util.RetryPassRecorder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播页面
 *
 */
public class MonitorActivity extends BaseActivity2 implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWinListener, PlaybackActionListener, AdapterView.OnItemSelectedListener, PlaybackTouchListener,
        PlaybackWindowListener, PlaybackControlListener, CompoundButton.OnCheckedChangeListener,
        DeviceStateCallback, DeviceConfigCallback, PlaybackEventListener, PlaybackStateListener,
        PlaybackViewListener, LensViewListener, View.OnLongClickListener,
        MonitorMenu.OnMenuListener, LensStateListener {

    /* 播放视频控件数组 */
    public ChannelPlayer[] channels;
    public MultiLensDeviceInfo deviceInfo;
    /* 多窗口布局 */
    public MultiWinLayout multiWinLayout;
    public ChannelPlayer currentChannel;
    public ButtonCheck btnAudio;
    public RelativeLayout extraLayout;
    public CheckBox checkBox;
    public LinearLayout linkageLayout;
    public Map<String, Boolean> boolParams;
    public ImageView pipImage;
    public boolean waitingForWakeUp;
    /* 智能分析告警数据 */
    public IntelliAlertAlarmBean intelliAlarmBean;
    public AlarmTipDialog alarmTimer;
    public ButtonCheck adaptBtn;
    public ButtonCheck btnCapture2;
    public DeviceWakeHelper[] playerViews;
    public WindowManager.LayoutParams windowAttributes;
    /**
     * 播放比例调整按键
     */
    public ButtonCheck adaptButton;
    public ButtonCheck adaptSideButton;
    public DoorLockFragment doorLockFragment;
    public ButtonCheck optionButton;
    public TipView tipView;
    public ButtonCheck alarmBtn;
    public PanoramaView panoramaView;
    public ButtonCheck btnAdapt;
    public MonitorPresenter presenter;
    public XTitleBar titleBar;
    public TextView infoText;
    public ImageView iconImage;
    public LinearLayout ballTelescopicLayout;
    public TextView titleText;
    /* 多传感器seekbar*/
    public XMScaleSeekBar scaleSeekBar;
    /* 待加载设备Id数组 */
    public String[] deviceIds;
    /* 全屏垂直多传感器seekbar*/
    public XMScaleVerticalSeekBar verticalSeekBar;
    /* 待加载通道号数组 */
    public int[] channelIds;
    public ExtraSpinner<Integer> extraSensorSpinner;
    /* 底部设置菜单 */
    public MonitorBottomFragment bottomFragment;
    public ControlBarAnimator transitionHelper;
    public DialogHelper displayController;
    public boolean isLoading;
    public boolean fullScreen = false;
    public Map<String, SystemFunctionBean> systemFunctionMap = new HashMap<>();
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    public Handler delayHandler = new Handler();
    public boolean firstSelection = true; // 是否第一次选画面
    public boolean firstSensorCheck = true;
    public boolean isDoorbellAwake = false;
    public int layoutStep = 0;
    public boolean isFirstLoad = true;

    @Override
    public void onResume() {
        super.onResume();
        if (playerViews != null) {
            for (DeviceWakeHelper d : playerViews) {
                if (d != null) {
                    d.onResume();
                }
            }
        }
        // Players are rebuilt once after a load, and the flag is cleared so later resumes do not
        // rebuild them again.
        if (isLoading) {
            resetPlayers();
            isLoading = false;
        }
        // channelIds must hold at least one entry, because only the first channel decides whether
        // the doorbell wake-up runs.
        if (AlarmRecordUtil.isVideoDoorbell(channelIds[0])) {
            AlarmRecordUtil.startWakeUp(deviceIds[0]);
        }

        if (presenter != null) {
            presenter.onResume();
        }
        panoramaView.setPositiveSitching(SharedPrefs.getInstance(MonitorActivity.this)
                .getBoolean("isPositiveSitching", true));
        refreshTitleBar(multiWinLayout.getSelectedId());
        if (SharedPrefs.getInstance(this).getBoolean("is_auto_brightest", false)) {
            // Raises the window one step above the system brightness and caps it at full. For
            // example, 153/255 gives 0.6, plus 0.1 is 0.7. 240/255 gives about 0.94, plus 0.1 is
            // 1.04, which is capped to 1.0.
            float current = TimeUtils2.getScreenBrightness(this) / 255.0f + 0.1f;
            windowAttributes.screenBrightness = Math.min(current, 1.0f);
            getWindow().setAttributes(windowAttributes);
        }
        // Mode 0 means full-screen display; any other value, including the default 1, means
        // adaptation display. Both adapt buttons are kept on the same value.
        if (SharedPrefs.getInstance(this).getInt("full_screen_display_mode", 1) == 0) {
            titleText.setText(FunSDK.TS("TR_Full_Screen_Display"));
            adaptButton.setBtnValue(0);
            adaptSideButton.setBtnValue(0);
        } else {
            titleText.setText(FunSDK.TS("TR_Adaptation_Display"));
            adaptButton.setBtnValue(1);
            adaptSideButton.setBtnValue(1);
        }

        if (bottomFragment != null) {
            adaptBtn.setBtnValue(0);
            bottomFragment.updateAdaptState(adaptBtn.getBtnValue());
        }
        isDoorbellAwake = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // 恢复系统亮度
        windowAttributes.screenBrightness = -1;
        getWindow().setAttributes(windowAttributes);
        // Pending delayed tasks are dropped before the players are released, so none of them runs
        // against destroyed channels.
        delayHandler.removeCallbacksAndMessages(null);
        releaseChannels();
        bottomFragment.closePanel();
        bottomFragment.setPanelShown(false);
        channels[multiWinLayout.getSelectedId()].setVoiceTalk(false);
        if (playerViews != null) {
            for (DeviceWakeHelper d : playerViews) {
                if (d != null) {
                    d.onStop();
                }
            }
        }
        if (AlarmRecordUtil.isVideoDoorbell(channelIds[0])) {
            AlarmRecordUtil.stopWakeUp();
        }
        hidePipLayout();
        super.onStop();
        DialogUtils.dismissAll();
    }

    @Override // View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.monitor_split:
                        // A split press clears the first-selection flag even when it is then
                        // refused. While voice talk runs on the selected channel the touch is
                        // consumed with a toast. Otherwise it falls into default and returns
                        // false, so the split click handler still runs.
                        firstSelection = true;
                        if (channels[multiWinLayout.getSelectedId()].isTalking()) {
                            Toast.makeText(getApplication(), FunSDK.TS("Is_Talking_Not_Support_Other_Operate"), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    // Unmatched ids return here, so ACTION_DOWN never reaches the ACTION_UP cases
                    // below.
                    default:
                        return false;

                    case R.id.ptz_zoom_out:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setZoomOut(false);
                        return true;
                    case R.id.ptz_zoom_out_full:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setZoomOut(false);
                        return true;

                    case R.id.ptz_zoom_in_full:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(false);
                        return true;
                    case R.id.ptz_zoom_in:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(false);
                        return true;

                    case R.id.ptz_focus_far_full:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setFocusFar(false);
                        return true;

                    case R.id.ptz_focus_far:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setFocusFar(false);
                        return true;

                    case R.id.ptz_focus_near:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setFocusNear(false);
                        return true;

                    case R.id.ptz_focus_near_full:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setFocusNear(false);
                        return true;

                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                switch (v.getId()) {
                    case R.id.ptz_zoom_out:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setZoomOut(true);
                        return true;
                    case R.id.ptz_zoom_out_full:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setZoomOut(true);
                        return true;

                    case R.id.ptz_zoom_in_full:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(true);
                        return true;
                    case R.id.ptz_zoom_in:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(true);
                        return true;

                    case R.id.ptz_focus_far_full:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setFocusFar(true);
                        return true;

                    case R.id.ptz_focus_far:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setFocusFar(true);
                        return true;

                    case R.id.ptz_focus_near:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setFocusNear(true);
                        return true;

                    case R.id.ptz_focus_near_full:
                        channels[multiWinLayout.getSelectedId()].getPtzControl().setFocusNear(true);
                        return true;
                }
        }

        return false;
    }

    /**
     * 根据多目多传感器配置刷新传感器相关控件
     */
    public final void updateSensorViews() {
        if (!isAudioReady()) {
            scaleSeekBar.setVisibility(View.GONE);
            verticalSeekBar.setVisibility(View.GONE);
            pipImage.setVisibility(View.GONE);
            btnAdapt.setVisibility(View.GONE);
            linkageLayout.setVisibility(View.GONE);
            return;
        }
        String deviceId = channels[multiWinLayout.getSelectedId()].getDevId();
        boolean isTwoDual = SharedPrefs.getInstance(MonitorActivity.this).getBoolean("MultiLensTwoSensor" + deviceId, false);
        boolean isThreeDual = SharedPrefs.getInstance(MonitorActivity.this).getBoolean("MultiLensThreeSensor" + deviceId, false);
        boolean isTwoScaleSensor = SharedPrefs.getInstance(MonitorActivity.this).getBoolean("SupportScaleTwoLens" + deviceId, false);
        boolean isThreeScaleSensor = SharedPrefs.getInstance(MonitorActivity.this).getBoolean("SupportScaleThreeLens" + deviceId, false);
        // Scaling controls appear only if the device stored a two-lens or three-lens scale flag.
        // Every flag is kept per device id, and a missing key counts as false.
        if (isTwoScaleSensor || isThreeScaleSensor) {
            // Any two-lens flag wins, so three lenses are used only when the three-lens scale flag
            // is set and no two-lens flag is.
            if (isTwoDual || isTwoScaleSensor) {
                displayController.setLensCount(2);
            } else {
                displayController.setLensCount(3);
            }
            if (null != deviceInfo) {
                deviceInfo.bindDevice(deviceId);
            }
            String[] sensorStr = new String[]{FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
            // Commands line up with the labels by index. The last entry, -1, is the close-PIP
            // choice.
            Integer[] sensorCmd = new Integer[]{0, 1, -1};
            int maxTime = SharedPrefs.getInstance(MonitorActivity.this).getInt("sensor_max_time" + deviceId, 0);
            // Tick counts are set only while both seek bars are hidden, so a visible bar is not
            // reset under the user. A stored max time of 8 gives 7 ticks. With no stored value,
            // two lenses use 7.
            if (scaleSeekBar.getVisibility() != View.VISIBLE && verticalSeekBar.getVisibility() != View.VISIBLE) {
                if (maxTime > 0) {
                    scaleSeekBar.setSubCount(maxTime - 1);
                    verticalSeekBar.setSubCount(maxTime - 1);
                } else {
                    scaleSeekBar.setSubCount(7);
                    verticalSeekBar.setSubCount(7);
                }
            }
            displayController.setZoomRange(18);
            if (displayController.getLensCount() == 3) {
                sensorStr = new String[]{FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Middle_Focus"), FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
                sensorCmd = new Integer[]{0, 1, 2, -1};
                // For three lenses this overwrites the two-lens tick count set above. With no
                // stored max time the default becomes 19.
                if (scaleSeekBar.getVisibility() != View.VISIBLE && verticalSeekBar.getVisibility() != View.VISIBLE) {
                    if (maxTime > 0) {
                        scaleSeekBar.setSubCount(maxTime - 1);
                        verticalSeekBar.setSubCount(maxTime - 1);
                    } else {
                        scaleSeekBar.setSubCount(19);
                        verticalSeekBar.setSubCount(19);
                    }
                }
            }
            extraSensorSpinner.setIsDarkMode(true);
            extraSensorSpinner.setData(sensorStr, sensorCmd, R.layout.adapter_extra_sensor_item);
            if (fullScreen) {
                verticalSeekBar.setVisibility(View.VISIBLE);
            } else {
                scaleSeekBar.setVisibility(View.VISIBLE);
            }
            int channel = channels[multiWinLayout.getSelectedId()].getSensorChannel();
            // Sensor channel 0 shows the PIP controls, except on a fisheye lens.
            boolean isPip = channel == 0;
            boolean isFish = isFishEyeLens();
            if (isPip && !isFish) {
                pipImage.setVisibility(View.VISIBLE);
                btnAdapt.setVisibility(View.VISIBLE);
            } else {
                pipImage.setVisibility(View.GONE);
                btnAdapt.setVisibility(View.GONE);
            }
            linkageLayout.setVisibility(View.GONE);
            displayController.loadLensConfig(deviceId, channel, -1);
        } else {
            scaleSeekBar.setVisibility(View.GONE);
            verticalSeekBar.setVisibility(View.GONE);
            // Without scale support the PIP controls are hidden, unless a single-PIP flag is
            // stored for this device and channel.
            if (!SharedPrefs.getInstance(MonitorActivity.this).getBoolean(
                    "is_single_pip" + channels[multiWinLayout.getSelectedId()]
                            .getDevId() + channels[multiWinLayout.getSelectedId()].getChannel(), false)) {
                pipImage.setVisibility(View.GONE);
                btnAdapt.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 额外布局是否可见
     */
    public final boolean isExtraLayoutShown() {
        return getViewVisibility(R.id.fl_extra_layout) == View.VISIBLE || extraLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 向设备发送手动智能告警的控制命令
     *
     * @param isOpen 是否开启
     */
    public final void sendRemoteAlarmCtrl(boolean isOpen) {
        // The msg field carries 0x00000001 to turn manual intelligent alarm on and 0x00000000 to
        // turn it off. P1 and P2 are always zero.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SessionId", "0x000001");
            JSONObject jsonData = new JSONObject();
            jsonData.put("Type", "ManuIntelAlarm");
            if (isOpen) {
                jsonData.put("msg", "0x00000001");
            } else {
                jsonData.put("msg", "0x00000000");
            }
            jsonData.put("P1", "0x0");
            jsonData.put("P2", "0x0");
            jsonObject.put("OPRemoteCtrl", jsonData);
            jsonObject.put("Name", "OPRemoteCtrl");
            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 4000, "OPRemoteCtrl", -1,
                    4096, jsonObject.toString().getBytes(), 8000, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测设备门锁属性
     */
    public final void checkDoorLock(String devId, int channel, SystemFunctionBean systemFunctionBean) {
        // A missing bean, a missing OtherFunction or no door-lock support all hide the door-lock
        // page.
        if (systemFunctionBean == null || systemFunctionBean.OtherFunction == null || !systemFunctionBean.OtherFunction.SupportDoorLock) {
            showDoorLockFragment(devId, channel, false);
            return;
        }
        // A door-lock channel is recorded as added, with its own device id as the only lock id.
        // This keeps showDoorLockFragment able to read an entry.
        if (AlarmRecordUtil.isDoorLockChannel(channelIds[multiWinLayout.getSelectedId()])) {
            DoorLockAdded doorLockAdded = new DoorLockAdded();
            doorLockAdded.ADD = true;
            doorLockAdded.DoorLockID = new ArrayList<>();
            doorLockAdded.DoorLockID.add(devId);
            doorLockMap.put(devId, doorLockAdded);
            showDoorLockFragment(devId, channel, true);
        } else {
            if (doorLockMap.get(devId) != null) {
                if (doorLockMap.get(devId).ADD) {
                    showDoorLockFragment(devId, channel, true);
                } else {
                    showDoorLockFragment(devId, channel, false);
                }
            } else {
                // With nothing cached the state is asked from the device behind a wait dialog. The
                // reply is not handled in this method.
                getWaitDialog().show();
                FunSDK.DevGetConfigByJson(getUserId(), devId, "Consumer.IsDoorLockAdded", 1024 * 8, -1, 8000, 0);
            }
        }
    }

    /**
     * 判断设备是否支持分屏
     * @return true:支持  false:不支持
     */
    public final boolean isSplitModeAvailable() {
        // Split view needs a second, non-empty device id. It is also refused for devices the
        // presenter marks unsupported, for video doorbells, and when the first device has a
        // fisheye config.
        if (deviceIds.length <= 1 || StringUtils.isStringNULL(deviceIds[1])) {
            return false;
        } else if (presenter.isSplitUnsupported(deviceIds[multiWinLayout.getSelectedId()])) {
            return false;
        } else if (AlarmRecordUtil.isVideoDoorbell(channelIds[0])) {
            return false;
        } else if (hasFishEyeConfig(deviceIds[0], 0)) {
            return false;
        } else {
            return true;
        }
    }

    public final void updateChannelButtons(ChannelPlayer channel) {
        if (channel == null) {
            return;
        }

        final String devId = channel.getDevId();
        int channelId = channel.getPlayChannel();

        // The audio and capture buttons change only when this channel's device is the selected
        // one. The stream mode is set for every channel.
        boolean isChannelIdEquals = StringUtils.contrast(deviceIds[multiWinLayout.getSelectedId()], devId);

        if (boolParams == null) {
            int streamType = checkStreamType(devId, channelId, channel.getChannel());
            // Main stream (0) is used only in single-window mode. Any other stream type, or a
            // multi-window layout, selects stream mode 1.
            if (streamType == 0 && multiWinLayout.isSingleWindow()) {
                if (isChannelIdEquals) {
                    btnAudio.setBtnValue(1);
                    btnCapture2.setBtnValue(1);
                }
                channel.setStreamMode(0);
            } else {
                if (isChannelIdEquals) {
                    btnAudio.setBtnValue(0);
                    btnCapture2.setBtnValue(0);
                }
                channel.setStreamMode(1);
            }
        } else {
            // A device missing from boolParams is treated as false.
            Boolean isLightOn = boolParams.get(devId);
            if (isLightOn == null) {
                isLightOn = false;
            }

            if (isLightOn && multiWinLayout.isSingleWindow()) {
                if (isChannelIdEquals) {
                    btnAudio.setBtnValue(1);
                    btnCapture2.setBtnValue(1);
                }
                channel.setStreamMode(0);
            } else {
                if (isChannelIdEquals) {
                    btnAudio.setBtnValue(0);
                    btnCapture2.setBtnValue(0);
                }
                channel.setStreamMode(1);
            }
        }
    }


    /**
     * 获取系统支持能力集
     */
    public final void loadSystemFunction(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        try {
            // The first call for a device only requests its capabilities, tagged with
            // devId.hashCode(). Once a bean is cached, every view and config that depends on it is
            // refreshed from the cache.
            if (!systemFunctionMap.containsKey(devId)) {
                FunSDK.DevGetConfigByJson(getUserId(), devId,
                        "SystemFunction", 1024, -1, 8000, devId.hashCode());
            } else {
                SystemFunctionBean bean = systemFunctionMap.get(devId);

                if (bean != null) {
                    checkDoorLock(devId, channelIds[multiWinLayout.getSelectedId()], bean);
                    requestLowLuxConfig(devId, bean);
                    requestAppBindFlag(devId, bean);
                    updateBallTelescopic(bean);
                    registerDeviceCallbacks();
                    saveSupportQuickReply(bean);
                    updateSensorViews();
                    updateIntelliAlarmView(devId, bean);
                }
            }
            // Channel selection runs whether or not the capabilities are known yet.
            selectChannel(multiWinLayout.getSelectedId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否加载鱼眼镜片
     */
    public final boolean isFishEyeLens() {
        boolean ret = false;
        // Fisheye frames are looked up by device id followed by channel number. Only a software
        // frame with lens type 9 counts.
        SDK_FishEyeFrame frame = FishEyeFrameStore.getInstance().getFrame(getDevId() + channels[multiWinLayout.getSelectedId()].getChannel());
        if (frame instanceof SDK_FishEyeFrameSW) {
            SDK_FishEyeFrameSW frameSW = (SDK_FishEyeFrameSW) frame;
            ret = frameSW.st_1_lensType == 9;
        }
        return ret;
    }

    /**
     * 更新通道按钮状态
     *
     * @param activeIndex 跳过的通道下标
     */
    public final void updateAllChannels(int activeIndex) {
        // In single-window linked mode only the selected channel is refreshed, and activeIndex is
        // ignored.
        if (multiWinLayout.isSingleWindow() && multiWinLayout.isMultiViewLinked()) {
            ChannelPlayer channel = channels[multiWinLayout.getSelectedId()];
            updateChannelButtons(channel);
            return;
        }

        for (int i = 0; i < channels.length; ++i) {
            ChannelPlayer channel = channels[i];
            if (activeIndex == i) {
                continue;
            }
            updateChannelButtons(channel);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverRetryPass(RetryPassEvent bean) {
        // Every retry is recorded, even one with an empty device id. The wake-up retry is made
        // only for the first device, and only when it is a video doorbell.
        RetryPassRecorder.record(bean.getDevId());
        if (TextUtils.isEmpty(bean.getDevId())) {
            return;
        }
        if (deviceIds != null && deviceIds.length > 0 && playerViews != null && playerViews.length > 0 && playerViews[0] != null) {
            if (!bean.getDevId().equals(deviceIds[0])) {
                return;
            }
            if (!AlarmRecordUtil.isVideoDoorbell(channelIds[0])) {
                return;
            }
            playerViews[0].retryWakeUp(batteryCallBack);
        }
    }

    @Override
    public void setAdaptButtonVisible(boolean b) {
        adaptBtn.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public final void requestLowLuxConfig(String deviceId, SystemFunctionBean bean) {
        if (null != bean) {
            // bean.OtherFunction must be non-null here. Its absence is not checked, unlike in
            // checkDoorLock.
            if (bean.OtherFunction.SupportLowLuxMode) {
                FunSDK.DevGetConfigByJson(getUserId(), deviceId, "Camera.ParamEx", 1024,
                        -1, 8000, 0);
            }
        }
    }

    public final void releaseChannels() {
        // At most the first four channels are released.
        for (int i = 0; i < 4; i++) {
            if (i < channels.length) {
                savePipZoom(channels[i]);
                // The multi-lens layout step is saved per device only when a lens count is set.
                if (displayController.getLensCount() > 0) {
                    SharedPrefs.getInstance(this).putInt(
                            "last_multi_lens_view_type" + channels[i].getDevId(), layoutStep);
                }
                channels[i].stopMonitor();
                channels[i].stopRecord();
                channels[i].destroy();
                firstSensorCheck = true;
                DeviceBatteryManager.getInstance().unregisterListener(channels[i].getDevId(), this);
            }
        }
        deviceInfo.release();
        if (currentChannel != null) {
            currentChannel.release();
        }
    }

    @Override
    public boolean checkSdCardReady() {
        // Only video doorbells check the SD card; every other device passes. State 1 is ready.
        // States 2 and -2 show the card-loading message. Any other value shows the no-card
        // message.
        if (AlarmRecordUtil.isVideoDoorbell(channelIds[0])) {
            if (playerViews.length > 0 && playerViews[0] != null) {
                //先验证SD卡是否可用
                int sdStatus = playerViews[0].getSdCardState();
                switch (sdStatus) {
                    case 1:
                        break;
                    case -2:
                    case 2:
                        Toast.makeText(MyApplication.getContext(), FunSDK.TS("wait_SD_card_load"), Toast.LENGTH_SHORT).show();
                        return false;
                    default:
                        Toast.makeText(MyApplication.getContext(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * 根据设备能力显示或隐藏手动智能告警控件
     *
     * @param deviceId    设备的ID
     * @param systemBean  系统配置参数
     */
    public final void updateIntelliAlarmView(String deviceId, SystemFunctionBean systemBean) {

        // Only the selected device updates these controls.
        if (deviceId.equals(deviceIds[multiWinLayout.getSelectedId()])) {

            if (!DataCenter.getInstance().isIntelliAlertDevice(deviceId) || !systemBean.AlarmFunction.ManuIntellAlertAlarm) {
                checkBox.setVisibility(View.GONE);
                alarmBtn.setVisibility(View.GONE);
                return;
            }

            // The alarm config is requested only until a bean has been received.
            if (intelliAlarmBean == null) {
                FunSDK.DevGetConfigByJson(getUserId(), deviceId,
                        "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
            }
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(false);
            alarmBtn.setVisibility(View.VISIBLE);

            // The tip dialog is built and shown once, cannot be cancelled, and is reused on later
            // calls.
            if (alarmTimer == null) {
                alarmTimer = new AlarmTipDialog(this);
                alarmTimer.setCancelable(false);
                alarmTimer.setOnButtonClickListener(this::onIntelliAlarmClick);
                alarmTimer.show();
            }
        }
    }

    /**
     * 显示或隐藏门锁页面
     *
     * @param devId
     * @param channel
     * @param isShow  是否显示
     */
    public final void showDoorLockFragment(String devId, int channel, boolean isShow) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A single fragment instance is reused for every show and hide.
        if (doorLockFragment == null) {
            doorLockFragment = DoorLockFragment.newInstance(false);
        }
        if (isShow) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
            transaction.t(R.id.fragment_container, doorLockFragment, DoorLockFragment.class.getName());
            transaction.j();
            // When showing, doorLockMap must already hold an entry for devId with at least one
            // lock id; the first id is the one passed on.
            doorLockFragment.setDoorLockInfo(devId, doorLockMap.get(devId).DoorLockID.get(0), channel);
        } else if (!isShow) {
            // Hiding is done only when the fragment is attached under its class-name tag.
            if (fragmentManager.findFragmentByTag(DoorLockFragment.class.getName()) != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
                transaction.r(doorLockFragment);
                transaction.i();
            }
        }
    }

    @Override
    public void onBatteryInfo(String devId, float soc, boolean charging) {
        // Battery reports are ignored unless a wake-up is pending. The first report clears the
        // wait, and the HD stream is switched only while the device is charging.
        if (waitingForWakeUp) {
            getWaitDialog().dismiss();
            if (charging) {
                toggleHdStream();
            }
            this.waitingForWakeUp = false;
        }
    }

    /**根据设备情况更新球机伸缩控件 */
    public final void updateBallTelescopic(SystemFunctionBean bean) {
        if (bean != null && bean.OtherFunction.SupportBallTelescopic) {
            ballTelescopicLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the layout's space, so the surrounding views do not shift.
            ballTelescopicLayout.setVisibility(View.INVISIBLE);
        }
    }
}
