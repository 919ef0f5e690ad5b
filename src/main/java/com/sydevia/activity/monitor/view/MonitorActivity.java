package com.sydevia.activity.monitor.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import app.log.AppLogger;
import app.core.util.FormatUtils;
import app.xworld.listener.ChannelStateListener;
import app.core.listener.PlaybackActionListener;
import app.xworld.listener.PlaybackFinishListener;
import app.core.listener.PlaybackStateListener;
import app.core.listener.PlaybackTouchListener;
import app.xworld.listener.PlayerEventListener;
import app.xworld.listener.WindowSelectListener;
import app.xworld.monitor.PtzListener;
import app.xworld.monitor.SnapListener;
import app.xworld.dialog.AlarmTimer;
import app.core.dialog.DialogUtils;
import app.xworld.select.helper.ItemSelectHelper;
import app.core.monitor.OrientationHelper;
import app.xworld.view.ViewStateHelper;
import app.xworld.feature.lens.callback.ControlListener;
import app.xworld.feature.lens.callback.GestureListener;
import app.core.feature.dialog.helper.DialogHelper;
import app.main.player.PlayerControl;
import app.main.player.channel.ChannelPlayer;
import app.permission.BaseActivity2;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.device.wake.core.helper.DeviceWakeHelper;
import java.util.HashMap;
import java.util.Map;

public class MonitorActivity extends BaseActivity2 implements
        ButtonCheck.Listener,
        MultiWinLayout.WindowListener,
        PlaybackActionListener,
        AdapterView.OnItemSelectedListener,
        PlaybackTouchListener,
        WindowSelectListener,
        PlayerEventListener,
        CompoundButton.OnCheckedChangeListener,
        PtzListener,
        SnapListener,
        ChannelStateListener,
        PlaybackStateListener,
        PlaybackFinishListener,
        ControlListener,
        View.OnLongClickListener,
        ItemSelectHelper.Listener,
        GestureListener {
    public static final String TAG = MonitorActivity.class.getSimpleName();
    public ChannelPlayer[] channels;
    public RelativeLayout bottomBarLayout;
    public View blankView;
    public MultiWinLayout multiWinLayout;
    public ImageView fullscreenIcon;
    public ImageView closeExtraViewIcon;
    public ArcProgressBar arcProgress;
    public ButtonCheck audioButton;
    public ChannelPlayer currentChannel;
    public ButtonCheck btnAudio;
    public TextView netSpeedText;
    public RelativeLayout extraLayout;
    public CheckBox audioCheck;
    public TextView sdStatusText;
    public MultiWinLayout secondMultiWndLayout;
    public CheckBox checkBox;
    public LinearLayout linkageLayout;
    public ImageView pipImage;
    public RingProgressView ringProgress;
    public Map<String, Integer> deviceIndexMap;
    public boolean coverHidden;
    public boolean extraShown;
    public ButtonCheck recordButton;
    public AlarmTimer alarmTimer;
    public ButtonCheck talkButton;
    public ButtonCheck btnThird;
    public ButtonCheck adaptSideButton;
    public DeviceWakeHelper[] playerViews;
    public RingProgressView montageScrProgress;
    public BatteryView batteryView;
    public ImageView chargingIcon;
    public ButtonCheck btnSwitchLens;
    public NumberPickDialog numberPickDialog;
    public ButtonCheck adaptButton;
    public ButtonCheck adaptBtn;
    public ButtonCheck splitButton;
    public ButtonCheck btnPtzFocus;
    public TipView tipView;
    public ButtonCheck btnPipClose;
    public TipView tipViewSecond;
    public ButtonCheck btnDevSetting;
    public ButtonCheck alarmBtn;
    public PanoramaView panoramaView;
    public XTitleBar titleBar2;
    public TextView batteryText;
    public ImageView ivArrowDown;
    public TextView titleText;
    public XMScaleSeekBar scaleSeekBar;
    public String[] deviceIds;
    public XMScaleVerticalSeekBar verticalSeekBar;
    public int[] channelIds;
    public ExtraSpinner<Integer> extraSensorSpinner;
    public MonitorBottomFragment bottomFragment;
    public ViewStateHelper viewStateHelper;
    public OrientationHelper orientationHelper;
    public DialogHelper displayController;
    public SwitchFishEyeView fishEyeSwitchView;
    public int viewMode = 1;
    public boolean fullScreen = false;
    public boolean showNetSpeed = false;
    public String fromActivity = null;
    /**
     * Bound to the looper of the thread that constructs the activity, as is alarmHandler below.
     */
    public Handler delayHandler = new Handler();
    public int selectedIndex = -1;
    public Handler alarmHandler = new Handler(Looper.myLooper());
    public boolean isDoorbellAwake = false;
    public int layoutStep = 0;
    public String pendingSerial = "";

    /**
     * The guide shows only while the preference still holds its default true. The flag is set to
     * false right after showing, so later calls skip it.
     */
    private void showPipGuide(MsgContent content) {
        if (SharedPrefs.getInstance(this).getBoolean("show_pip_guide_view", true)
                && DataCenter.getInstance().isMultiLensDev(currentChannel.getDevId())) {
            // 0 and 8 are View.VISIBLE and View.GONE, as throughout this class.
            findViewById(com.cofe.iclear.R.id.rl_pip_guide).setVisibility(0);
            ImageView view = (ImageView) findViewById(com.cofe.iclear.R.id.iv_pip_guide);
            getContext();
            e.d.a.c_2.r(this).r(com.cofe.iclear.R.drawable.ic_pip_guide).j(view);
            SharedPrefs.getInstance(this).putBoolean("show_pip_guide_view", false);
            // the guide hides itself after a few seconds
            new Handler(Looper.getMainLooper()).postDelayed(() -> hidePipGuide(), 4000L);
        }
    }

    public static Map getDeviceIndexMap(MonitorActivity m) {
        return m.deviceIndexMap;
    }

    public static void applyChannel(MonitorActivity m, ChannelPlayer ch) {
        m.updateChannelButtons(ch);
    }

    /**
     * States are checked in order. A stored single-PiP flag comes first, then open layouts to
     * close, then the linkage split screen if the device reports it. PiP is entered only when none
     * of these apply.
     */
    private void onShowPipClick(View view) {
        restoreSingleWindow();
        ChannelPlayer selected = channels[multiWinLayout.getSelectedId()];
        // The preference key joins the device id and channel with no separator.
        if (SharedPrefs.getInstance(this).getBoolean("is_single_pip" + selected.getDevId() + selected.getChannel(), false)) {
            setViewVisibility(com.cofe.iclear.R.id.iv_close_pip, 0);
            pipImage.setVisibility(8);
            channels[multiWinLayout.getSelectedId()].setLensViewMode(3);
            arcProgress.setVisibility(8);
        } else {
            // While the PiP guide is visible the click does nothing.
            if (findViewById(com.cofe.iclear.R.id.rl_pip_guide).getVisibility() == 0) {
                return;
            }
            if (extraLayout.getVisibility() == 0) {
                closeExtraLayout();
            } else if (getViewVisibility(com.cofe.iclear.R.id.fl_extra_layout) == 0) {
                hidePipLayout();
                layoutStep = 0;
                if (extraShown) {
                    blankView.setVisibility(8);
                    closeExtraViewIcon.setVisibility(8);
                    coverHidden = true;
                    extraShown = false;
                }
            } else if (FunSDK.GetDevAbility(channels[multiWinLayout.getSelectedId()].getDevId(),
                    "OtherFunction/SupportMultiLensLinkageSplitScreen") > 0) {
                pipImage.setVisibility(8);
                linkageLayout.setVisibility(0);
            } else {
                blankView.setVisibility(8);
                closeExtraViewIcon.setVisibility(8);
                setViewVisibility(com.cofe.iclear.R.id.view_cover, 8);
                displayController.switchLens(deviceIds[multiWinLayout.getSelectedId()], displayController.getLensType(), 1, -1);
                enterPipMode();
            }
        }
    }

    public static void refreshDeviceInfo(MonitorActivity m, String devId, String sn) {
        m.modifyDevicePassword(devId, sn);
    }

    public static BatteryView getBatteryView(MonitorActivity m) {
        return m.batteryView;
    }

    private void onClosePipClick(View view) {
        restoreSingleWindow();
        pipImage.setVisibility(0);
        setViewVisibility(com.cofe.iclear.R.id.iv_close_pip, 8);
        float scale = channels[multiWinLayout.getSelectedId()].getLensScale();
        if (!Float.isNaN(scale)) {
            // Maps lens scale to arc progress: scale 0 gives 100, 0.5 gives 150 and 1.0 gives 200.
            // The int cast truncates, so 0.255 gives 125.
            int progress = (int) (scale * 100.0F + 100.0F);
            // Skips setProgress when the value would not change.
            if (progress != arcProgress.getProgress()) {
                arcProgress.setProgress(progress);
            }
            arcProgress.setVisibility(0);
        } else {
            // A NaN scale resets progress to 100 but leaves the arc's visibility as it was.
            arcProgress.setProgress(100);
        }
        channels[multiWinLayout.getSelectedId()].setLensViewMode(0);
    }

    public static void setPipFlag(MonitorActivity m, boolean b) {
        m.sendRemoteAlarmCtrl(b);
    }

    public static AlarmTimer getPlayController(MonitorActivity m) {
        return m.alarmTimer;
    }

    private void onHideExtraClick(View view) {
        hidePipLayout();
        layoutStep = 0;
        blankView.setVisibility(8);
        closeExtraViewIcon.setVisibility(8);
        coverHidden = true;
        extraShown = false;
    }

    public static ChannelPlayer[] getChannels(MonitorActivity m) {
        return m.channels;
    }

    public static CheckBox getSoundCheck(MonitorActivity m) {
        return m.checkBox;
    }

    public static DeviceWakeHelper[] getPlaybackChannels(MonitorActivity m) {
        return m.playerViews;
    }

    public static ButtonCheck getAlarmButton(MonitorActivity m) {
        return m.alarmBtn;
    }

    private void onSwitchLensViewClick(View view) {
        showMultiLensView();
    }

    public static MultiWinLayout getMultiWinLayout(MonitorActivity m) {
        return m.multiWinLayout;
    }

    public static CheckBox getMuteCheck(MonitorActivity m) {
        return m.audioCheck;
    }

    public static XMScaleSeekBar getZoomSeekBar(MonitorActivity m) {
        return m.scaleSeekBar;
    }

    public static ButtonCheck getDevSettingButton(MonitorActivity m) {
        return m.btnDevSetting;
    }

    private void onExtraLayoutClick(View view) {
        restoreSingleWindow();
        if (getViewVisibility(com.cofe.iclear.R.id.fl_extra_layout) == 0) {
            hidePipLayout();
            layoutStep = 0;
        } else {
            blankView.setVisibility(8);
            closeExtraViewIcon.setVisibility(8);
            setViewVisibility(com.cofe.iclear.R.id.view_cover, 8);
            displayController.switchLens(deviceIds[multiWinLayout.getSelectedId()], displayController.getLensType(), 1, -1);
            enterPipMode();
        }
    }

    public static boolean isPipVisible(MonitorActivity m) {
        return m.isExtraLayoutShown();
    }

    /**
     * Returns isFishEyeLens().
     */
    public static boolean isSingleScreen(MonitorActivity m) {
        return m.isFishEyeLens();
    }

    public static DialogHelper getPanoramaController(MonitorActivity m) {
        return m.displayController;
    }

    /**
     * Like the other set* helpers here, this returns the value it stored.
     */
    public static boolean setCoverHidden(MonitorActivity m, boolean b) {
        m.coverHidden = b;
        return b;
    }

    private void onCloseLinkageClick(View view) {
        linkageLayout.setVisibility(8);
        pipImage.setVisibility(0);
        pipImage.setImageResource(com.cofe.iclear.R.drawable.ic_show_pip);
    }

    public static XMScaleVerticalSeekBar getVerticalZoomBar(MonitorActivity m) {
        return m.verticalSeekBar;
    }

    public static void refreshLayout(MonitorActivity m) {
        m.enterPipMode();
    }

    public static void hideExtraLayout(MonitorActivity m) {
        m.hidePipLayout();
    }

    public static void applyZoom(MonitorActivity m, float scale) {
        m.applyZoomScale(scale);
    }

    /**
     * Only the first helper is woken, and only when it holds wakeCallback.
     */
    private void wakeUpDevice(int index) {
        DeviceWakeHelper[] helpers = playerViews;
        if (helpers != null && helpers.length > 0 && helpers[0] != null && helpers[0].hasCallback(wakeCallback)) {
            playerViews[0].wakeUp(this);
        }
    }

    public static int getExtraIndex(MonitorActivity m) {
        return m.layoutStep;
    }

    public static void resetPlayback(MonitorActivity m) {
        m.initLightControls();
    }

    public static int setExtraIndex(MonitorActivity m, int i) {
        m.layoutStep = i;
        return i;
    }

    public static View getCoverView(MonitorActivity m) {
        return m.blankView;
    }

    public static String[] getDeviceNames(MonitorActivity m) {
        return m.deviceIds;
    }

    public static ImageView getExtraImage(MonitorActivity m) {
        return m.closeExtraViewIcon;
    }

    public static ExtraSpinner getLensSpinner(MonitorActivity m) {
        return m.extraSensorSpinner;
    }

    public static ArcProgressBar getProgressArc(MonitorActivity m) {
        return m.arcProgress;
    }

    public static ButtonCheck getBtnAudio(MonitorActivity m) {
        return m.btnAudio;
    }

    public static boolean isCapable(MonitorActivity m, String devId, int ch) {
        return m.hasFishEyeConfig(devId, ch);
    }

    public static void handleMessage(MonitorActivity m, int i, Message msg) {
        m.showVerifyDialog(i, msg);
    }

    public static SwitchFishEyeView getFishEyeView(MonitorActivity m) {
        return m.fishEyeSwitchView;
    }

    public static TipView getTipView(MonitorActivity m) {
        return m.tipView;
    }

    /**
     * Returns isSplitModeAvailable(). No orientation is checked here.
     */
    public static boolean isLandscape(MonitorActivity m) {
        return m.isSplitModeAvailable();
    }

    public static ButtonCheck getAdaptSideButton(MonitorActivity m) {
        return m.adaptSideButton;
    }

    public static ButtonCheck getSplitButton(MonitorActivity m) {
        return m.splitButton;
    }

    public static TipView getTipViewSecond(MonitorActivity m) {
        return m.tipViewSecond;
    }

    public static ButtonCheck getPipCloseButton(MonitorActivity m) {
        return m.btnPipClose;
    }

    public static String getFromActivity(MonitorActivity m) {
        return m.fromActivity;
    }

    public static int setSelectedIndex(MonitorActivity m, int i) {
        m.selectedIndex = i;
        return i;
    }

    public static ViewStateHelper getMonitorHelper(MonitorActivity m) {
        return m.viewStateHelper;
    }

    public static CallBack getStorageInfoCallback(MonitorActivity m) {
        return m.storageInfoCallback;
    }

    public static void releaseChannels(MonitorActivity m) {
        m.restoreSingleWindow();
    }

    public static CallBack getResultCallback(MonitorActivity m) {
        return m.resultCallback;
    }

    public static TextView getTitleText(MonitorActivity m) {
        return m.titleText;
    }

    public static void refreshDeviceStatus(MonitorActivity m) {
        m.registerWindowListeners();
    }

    public static ButtonCheck getAdaptButton(MonitorActivity m) {
        return m.adaptButton;
    }

    /**
     * Reads isDoorbellAwake.
     */
    public static boolean isPtzBusy(MonitorActivity m) {
        return m.isDoorbellAwake;
    }

    public static ButtonCheck getAdaptBtn(MonitorActivity m) {
        return m.adaptBtn;
    }

    /**
     * Writes isDoorbellAwake.
     */
    public static boolean setPtzBusy(MonitorActivity m, boolean b) {
        m.isDoorbellAwake = b;
        return b;
    }

    public static void onPlayStop(MonitorActivity m) {
        m.updateLayout();
    }

    /**
     * Returns chargingIcon.
     */
    public static ImageView getSnapImage(MonitorActivity m) {
        return m.chargingIcon;
    }

    public static int[] getWindowSizes(MonitorActivity m) {
        return m.channelIds;
    }

    public static RingProgressView getRingProgress(MonitorActivity m) {
        return m.ringProgress;
    }

    public static void openActivity(MonitorActivity m, Class cls) {
        m.turnToActivity(cls);
    }

    public static Handler getUiHandler(MonitorActivity m) {
        return m.delayHandler;
    }

    public static String getTag() {
        return TAG;
    }

    public static MonitorBottomFragment getBottomFragment(MonitorActivity m) {
        return m.bottomFragment;
    }

    public static ButtonCheck getAudioButton(MonitorActivity m) {
        return m.audioButton;
    }

    public static ButtonCheck getBtnThird(MonitorActivity m) {
        return m.btnThird;
    }

    public static RelativeLayout getPipLayout(MonitorActivity m) {
        return m.extraLayout;
    }

    public static boolean isFullScreen(MonitorActivity m) {
        return m.fullScreen;
    }

    public static boolean setFullScreen(MonitorActivity m, boolean b) {
        m.fullScreen = b;
        return b;
    }

    public static boolean isExtraShown(MonitorActivity m) {
        return m.extraShown;
    }

    private void onCloseAlarmClick(View view) {
        // The UI is reset first, then the remote alarm is switched off and the timer cancelled.
        checkBox.setChecked(false);
        alarmBtn.setBtnValue(0);
        sendRemoteAlarmCtrl(false);
        alarmTimer.cancel();
        // removeCallbacksAndMessages(null) clears every pending callback and message on
        // alarmHandler.
        alarmHandler.removeCallbacksAndMessages(null);
    }

    public static boolean setExtraShown(MonitorActivity m, boolean b) {
        m.extraShown = b;
        return b;
    }

    public static TextView getSdStatusText(MonitorActivity m) {
        return m.sdStatusText;
    }

    /**
     * In multi-window mode the confirm does nothing. Otherwise the device is reconnected if
     * DataCenter still has it, else the screen closes.
     */
    private void onNotPreviewConfirm(String devId, View view) {
        if (viewMode > 1) {
            return;
        }
        if (DataCenter.getInstance().hasDevice(devId)) {
            reconnectDevice(devId, false);
        } else {
            finish();
        }
    }

    public static ChannelPlayer getCurrentChannel(MonitorActivity m) {
        return m.currentChannel;
    }

    public static OrientationHelper getOrientationHelper(MonitorActivity m) {
        return m.orientationHelper;
    }

    private void hideTwoLensGuide() {
        findViewById(com.cofe.iclear.R.id.rl_two_lens_guide).setVisibility(8);
    }

    public static boolean hasDeviceAccess(MonitorActivity m, String devId, String[] arr) {
        return m.checkPermissions(devId, arr);
    }

    public static ButtonCheck getSwitchLensButton(MonitorActivity m) {
        return m.btnSwitchLens;
    }

    private void locatePtz(float x, float y) {
        PlayerControl player = currentChannel;
        // Positioning runs only when there is a current channel with play state 0 and the selected
        // device has a two- or three-lens scale flag stored in preferences.
        if (player != null && player.getPlayState() == 0) {
            PlayerControl selected = channels[multiWinLayout.getSelectedId()];
            boolean supportTwoLens = SharedPrefs.getInstance(this).getBoolean("SupportScaleTwoLens" + selected.getDevId(), false);
            boolean supportThreeLens = SharedPrefs.getInstance(this).getBoolean("SupportScaleThreeLens" + selected.getDevId(), false);
            if ((supportTwoLens || supportThreeLens) && displayController != null
                    && DataCenter.getInstance().isMultiLensDev(currentChannel.getDevId())) {
                // map the touch point onto the device's -4096..4096 coordinate range
                int xOffset = (int) (x * 8192.0F / secondMultiWndLayout.getWidth() - 4096.0F);
                // The y axis is negated because screen y grows downward while the device range
                // grows upward. Example: on a 1000 px high layout, y = 0 gives 4096, y = 500 gives
                // 0 and y = 1000 gives -4096. x maps the same way without the sign flip.
                int yOffset = -(int) (y * 8192.0F / secondMultiWndLayout.getHeight() - 4096.0F);
                Log.e("xyz",
                        "width:" + multiWinLayout.getWidth() + " height:" + multiWinLayout.getHeight() + " xOffset:" + xOffset
                        + " yOffset:" + yOffset + " zoomScale:" + (displayController.getZoomScale() + 1.0F));
                // A touch outside the layout bounds maps beyond ±4096 and is dropped without
                // sending anything.
                if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
                    JSONObject object = new JSONObject();
                    object.put("Name", "OPPtzLocate");
                    JSONObject locate = new JSONObject();
                    locate.put("xoffset", Integer.valueOf(xOffset));
                    locate.put("yoffset", Integer.valueOf(yOffset));
                    // zoomScale is always sent as 0. The zoom value in the log line above is only
                    // logged.
                    locate.put("zoomScale", Integer.valueOf(0));
                    JSONArray array = new JSONArray();
                    array.add(locate);
                    object.put("OPPtzLocate", array);
                    AppLogger.d("xyz", "json:" + object.toString());
                    // The request goes to the selected window's device, with the JSON encoded by
                    // String.getBytes() in the platform default charset.
                    FunSDK.DevCmdGeneral(getUserId(), selected.getDevId(), 3032, "OPPtzLocate", 0, 8000,
                            object.toString().getBytes(), -1, 0);
                }
            }
        }
    }

    public static String setPendingSerial(MonitorActivity m, String s) {
        m.pendingSerial = s;
        return s;
    }

    /**
     * Maps each device id to its window index. With null deviceIds the map stays empty. A repeated
     * id keeps its last index.
     */
    public final void initDeviceIndexMap() {
        deviceIndexMap = new HashMap<>();
        if (deviceIds != null) {
            int index = 0;
            while (true) {
                String[] ids = deviceIds;
                if (index >= ids.length) {
                    return;
                }
                deviceIndexMap.put(ids[index], index);
                index++;
            }
        }
    }

    @Override
    public void showNumberPickDialog(int min, int max, boolean isHorizontal) {
        // isAdded keeps the same DialogFragment from being shown twice, which would throw. The
        // data is set after show.
        if (!numberPickDialog.isAdded()) {
            numberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            numberPickDialog.setData(min, max, isHorizontal);
        }
    }

    @Override
    public void onNumberPicked(int value, int type, boolean isHorizontal) {
        channels[multiWinLayout.getSelectedId()].getNumberPicker().setValue(value, type, isHorizontal);
        numberPickDialog.dismiss();
    }

    public final void restoreLensViewType() {
        // The saved multi-lens view is restored only when the stored type is 2, the stream type is
        // 0 and the lens is not fish-eye.
        if (SharedPrefs.getInstance(this).getInt("last_multi_lens_view_type" + deviceIds[multiWinLayout.getSelectedId()], 0) == 2
                && channels[multiWinLayout.getSelectedId()].getStreamType() == 0 && !isFishEyeLens()) {
            showMultiLensView();
        }
        // A fish-eye lens with the extra layout open gets the PiP views and the cover hidden. This
        // runs after the restore above.
        if (isFishEyeLens() && isExtraLayoutShown()) {
            hidePipLayout();
            pipImage.setVisibility(8);
            setViewVisibility(com.cofe.iclear.R.id.fl_extra_layout, 8);
            setViewVisibility(com.cofe.iclear.R.id.view_cover, 8);
        }
    }

    @Override
    public void onPlayInfo(Message message, MsgContent content) {
        if (showNetSpeed) {
            // The loop does not stop at the first match. Every player whose handle equals the
            // sender writes the label.
            for (ChannelPlayer player : channels) {
                if (content.sender == player.getPlayHandle()) {
                    // Only a message that splits into exactly two ';' parts updates the label. Any
                    // other shape is ignored.
                    String[] parts = content.str.split(";");
                    if (parts.length == 2) {
                        // the speed value follows the '=' of the second part
                        String speed = parts[1].substring(parts[1].indexOf("=") + 1, parts[1].length());
                        // If the second part has no '=', indexOf gives -1 and the whole part is
                        // parsed. Example: a part "k=2048" yields 2048, which is shown as a
                        // formatted size with "/S" appended.
                        netSpeedText.setText(FormatUtils.formatSize(Long.parseLong(speed)) + "/S");
                    }
                }
            }
        }
    }

    /**
     * Adds or updates the entry for the local user in System.ExUserMap, then sends the whole
     * config back to the device. The passed object is modified in place.
     */
    public final void addExUser(JSONObject config) {
        try {
            JSONObject userMap = config.getJSONObject("System.ExUserMap");
            JSONArray users = userMap.getJSONArray("User");
            for (int i = 0; i < users.size(); i++) {
                JSONObject user = (JSONObject) users.get(i);
                // An existing entry with the local user name gets only its password replaced.
                // UserNum is left unchanged on this path.
                if (StringUtils.contrast(user.getString("Name"), FunSDK.DevGetLocalUserName(getDevId()))) {
                    user.put("Password", TimeUtils2.encryptPassword(FunSDK.DevGetLocalPwd(getDevId())));
                    FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "System.ExUserMap", config.toString(), -1, 10000, 0);
                    return;
                }
            }
            JSONObject user = new JSONObject();
            user.put("Name", FunSDK.DevGetLocalUserName(getDevId()));
            user.put("Password", TimeUtils2.encryptPassword(FunSDK.DevGetLocalPwd(getDevId())));
            users.add(user);
            // getIntValue yields 0 for a missing UserNum, so in that case the count becomes 1.
            userMap.put("UserNum", Integer.valueOf(userMap.getIntValue("UserNum") + 1));
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "System.ExUserMap", config.toString(), -1, 10000, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceChanged() {
        // An empty id at the selected window skips connecting. connectDevice runs only when
        // bindDevice returns non-null.
        if (StringUtils.isStringNULL(deviceIds[multiWinLayout.getSelectedId()])) {
            return;
        }
        if (channels[multiWinLayout.getSelectedId()].bindDevice(MyApplication.getDevInfo(deviceIds[multiWinLayout.getSelectedId()])) != null) {
            connectDevice();
        }
    }

    @Override
    public ChannelPlayer getSelectedChannel() {
        return channels[multiWinLayout.getSelectedId()];
    }

    public final void showNotPreviewTip(String devId) {
        // A null id shows no dialog.
        if (devId == null) {
            return;
        }
        DialogUtils.showTipDialog(this, String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), TimeUtils2.getDevName(devId)),
                view -> onNotPreviewConfirm(devId, view), false);
    }

    public final void stopChannelTalk(int index) {
        channels[index].stopTalk();
        // Progress views reset only when the talk actually stopped or there is no talk manager.
        if (channels[index].getTalkManager() == null || !channels[index].isTalking()) {
            ringProgress.reset();
            montageScrProgress.reset();
            channels[index].setTalking(false);
        }
    }

    public final void updateExtraLayoutSize() {
        ViewGroup.LayoutParams layoutParams = ((ViewGroup) findViewById(com.cofe.iclear.R.id.fl_extra_layout))
                .getLayoutParams();
        RelativeLayout.LayoutParams functionParams = (RelativeLayout.LayoutParams) ((LinearLayout) findViewById(com.cofe.iclear.R.id.ll_function_parent))
                .getLayoutParams();
        if (fullScreen) {
            int height = screenHeight;
            // A box of 0.4 by 0.225 of the base side has a 16:9 ratio. In full screen the base is
            // screenHeight, otherwise screenWidth. Example: a width of 1080 gives 432 by 243.
            layoutParams.width = (int) (height * 0.4);
            layoutParams.height = (int) (height * 0.225);
            functionParams.setMarginEnd(TimeUtils2.dp2px(this, 50.0F));
        } else {
            int width = screenWidth;
            layoutParams.width = (int) (width * 0.4);
            layoutParams.height = (int) (width * 0.225);
            functionParams.setMarginEnd(0);
        }
        // The current zoom is reapplied only while the extra view is shown.
        if (extraShown) {
            applyZoomScale(displayController.getZoomScale());
        }
    }

    @Override
    public void updateBottomButtons() {
        if (bottomFragment.isRecording()) {
            recordButton.setBtnValue(1);
        } else {
            recordButton.setBtnValue(0);
            // onRecordStopped runs on every refresh while not recording, not only when recording
            // ends.
            onRecordStopped();
        }
        if (bottomFragment.isTalkOn()) {
            talkButton.setBtnValue(1);
        } else {
            talkButton.setBtnValue(0);
        }
        if (bottomFragment.isAudioOn()) {
            // Audio is only ever checked here. An off state leaves the box as it was.
            audioCheck.setChecked(true);
        }
    }
}
