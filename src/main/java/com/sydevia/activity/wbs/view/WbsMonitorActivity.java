package com.sydevia.activity.wbs.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.multi.AVEncMultiChannelEncode;
import com.lib.sdk.bean.multi.MultiChannel;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import app.permission.BaseActivity2;
import app.main.func.device.callback.DeviceCallbackListener;
import app.core.feature.dialog.helper.DialogHelper;
import app.main.func.preview.data.PreviewItem;
import app.main.func.preview.data.PreviewState;
import app.main.func.preview.helper.PreviewHelper;
import app.preview.callback.PreviewView;
import app.core.listener.PlaybackActionListener;
import app.listener.PlaybackCallback;
import app.main.listener.PlaybackDeviceListener;
import app.main.listener.PlaybackProgressListener;
import app.main.listener.PlaybackSeekListener;
import app.core.listener.PlaybackStateListener;
import app.core.listener.PlaybackTouchListener;
import app.main.manager.device.DeviceManager;
import common.app.listener.PlaybackEventListener;
import app.main.media.PlaybackStatusListener;
import app.main.player.PlayerControl;
import app.main.player.channel.ChannelPlayer;
import app.core.presenter.MonitorPresenter;
import app.main.util.ViewHelper;
import app.core.monitor.ControlBarAnimator;
import app.core.monitor.OrientationHelper;
import app.main.video.SplitLayoutHandler;
import app.config.ability.AbilityChecker;
import app.main.video.channel.ChannelAbilityHelper;
import app.main.video.channel.ChannelSelectHelper;
import app.core.device.channel.ChannelStateCache;
import app.core.monitor.ability.ChnCountLoader;
import app.media.player.core.config.MediaConfig;
import app.alarm.record.util.helper.AlarmRecordUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * [实时监控首页] <br>
 */
public class WbsMonitorActivity extends BaseActivity2
		implements ButtonCheck.Listener, MultiWinLayout.Listener,
		PlaybackActionListener, PlaybackTouchListener,
		PlaybackSeekListener, PlaybackCallback, CompoundButton.OnCheckedChangeListener,
		PlaybackEventListener, PlaybackStatusListener, PlaybackProgressListener,
		PlaybackStateListener, PlaybackDeviceListener, PreviewView, View.OnLongClickListener,
		DeviceManager.Listener, AbilityChecker.Listener, ChnCountLoader.CloudServiceCheckListener,
		SplitLayoutHandler.Listener, DeviceCallbackListener,
		PlayerControl.StateListener, SplitRelativeLayout.Listener {

	/**
	 * Follows the system auto-rotate setting. registerObserver must be paired with
	 * unregisterObserver, or the resolver keeps this inner observer and with it the activity.
	 */
	public class RotationObserver extends ContentObserver {
		public ContentResolver mResolver;

		public RotationObserver(Handler handler) {
			super(handler);
			mResolver = WbsMonitorActivity.this.getContentResolver();
		}

		//屏幕旋转设置改变时调用
		@Override
		public void onChange(boolean selfChange) {
			// The work is posted to uiHandler, so orientation and playback changes run on that
			// handler's thread whatever thread delivers the change.
			WbsMonitorActivity.this.uiHandler.post(new Runnable() {
				@Override public void run() {
					// A setting of 1 lets the sensor rotate the screen. Any other value pins
					// portrait and clears switching and playback.
					if (OrientationHelper.getAutoRotateSetting() == 1) {
						getOrientationHelper(WbsMonitorActivity.this).enableAutoRotate(WbsMonitorActivity.this);
					} else {
						getOrientationHelper(WbsMonitorActivity.this).lockPortrait(WbsMonitorActivity.this, true);
						setSwitching(WbsMonitorActivity.this, false);
						resetPlayback(WbsMonitorActivity.this);
					}
				}
			});

		}

		public void registerObserver() {
			// false means only this exact setting URI notifies, not its descendants.
			mResolver.registerContentObserver(
					Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
		}

		public void unregisterObserver() {
			mResolver.unregisterContentObserver(this);
		}
	}

	public static final String TAG = WbsMonitorActivity.class.getSimpleName();
	public Button actionButton;
	public IntelliAlertAlarmBean alertAlarmBean;
	public ChannelPlayer[] channelViews;
	public ImageView ivCaptureAction;
	public ChannelAbilityHelper channelAbilityHelper;
	public FrameLayout playContainer;
	public ImageView ivRecordAction;
	public PreviewState previewState;
	public MultiWinLayout multiWinLayout;
	public ImageView ivIndicator1;
	public boolean[] channelClickable;
	public RelativeLayout.LayoutParams previewLayoutParams;
	public ImageView ivIndicator2;
	public int lastChannel;
	public ButtonCheck btnFullView;
	public TextView fisheyeInstallMode;
	public LinearLayout newAlertLayout;
	public ButtonCheck btnStream;
	public View oneWndView;
	public CheckBox alertCheckBox;
	public Map<String, Boolean> hasInfraredChecking;
	public ViewHelper viewHelper;
	public CheckBox audioCheck;
	public Map<String, Integer> flags;
	public PreviewItem previewItem;
	public ImageView ivDisplay;
	public PreviewItem secondPreviewItem;
	public RingProgressView progressRing;
	public MediaConfig mediaConfig;
	public ButtonCheck btnSpeed;
	public BroadcastListener broadcastListener;
	public boolean isFirstFrameShow;
	public ButtonCheck btnZoom;
	public RotationObserver rotationObserver;
	public ButtonCheck btnVoice;
	public WindowManager.LayoutParams windowLayoutParams;
	public ButtonCheck btnQuality;
	public SplitRelativeLayout splitLayout;
	public ButtonCheck btnPlay;
	public int[] channelTypes;
	public boolean isFullScreen;
	public ButtonCheck btnPlayback;
	public ButtonCheck btnVideoType;
	public NumberPickDialog pickDialog;
	public int windowWidth;
	public ButtonCheck btnGSensor;
	public DoorLockFragment doorLockFragment;
	public int windowHeight;
	public RingProgressView loadingRing;
	public ArrowView arrowView;
	public int splitCount;
	public ButtonCheck btnSnapshot;
	public TipView tipView;
	public boolean isPaused;
	public ButtonCheck btnPreview;
	public TipView secondTipView;
	public boolean autoRotate;
	public ButtonCheck btnLight;
	public ImageView fullscreenIcon;
	public ButtonCheck btnAlert;
	public PanoramaView panoramaView;
	public ButtonCheck btnColor;
	public PreviewHelper previewHelper;
	public AVEncMultiChannelEncode encodeConfig;
	public ButtonCheck btnSetting;
	public AlertDialog alertDialog;
	public GeneralLocationBean locationBean;
	public ButtonCheck btnMute;
	public MonitorPresenter presenter;
	public MultiChannel multiChannelInfo;
	public ButtonCheck btnFullQuality;
	public OPMultiChannelSplit multiChannelSplit;
	public XTitleBar titleBar;
	public ImageView backIcon;
	public BtnColorBK colorButton;
	public XTitleBar secondTitleBar;
	public TextView title;
	public boolean splitFlag;
	public RelativeLayout containerLayout;
	public boolean dialogShowing;
	public LinearLayout bottomBar2;
	public ImageView simIcon;
	public RecyclerView channelList;
	public LinearLayout functionLayout;
	public TextView speedText;
	public XMScaleSeekBar zoomSeekBar;
	public LinearLayout fragContainer;
	public XMScaleVerticalSeekBar verticalZoomSeekBar;
	public ExtraSpinner<Integer> streamSpinner;
	public WbsMonitorBottomFragment bottomFragment;
	public OrientationHelper orientationHelper;
	public String currentDevId;
	public DeviceManager deviceManager;
	public ChannelSelectHelper channelSelectHelper;
	public ChannelStateCache channelStateCache;
	public String[] devIds;
	public AbilityChecker abilityChecker;
	public int[] channelAbilities;
	public ChnCountLoader chnCountLoader;
	public int[] channelStates;
	public SplitLayoutHandler splitLayoutHandler;
	public int[] channelBitrates;
	public DialogHelper dialogHelper;
	public LinearLayout functionLayout1;
	public LinearLayout functionLayout2;
	public ControlBarAnimator viewController;
	public boolean hasPlayed;
	public FishEyePlatformBean fishEyePlatform;
	public SwitchFishEyeView switchFishEyeView;
	public boolean[] channelEnabled;
	public HandleConfigData<Object> encodeConfigData;
	public boolean isSwitchView;
	public CameraParamExBean cameraParamEx;
	public int currentWindowCount = 4;
	public boolean channelReady = false;
	public int currentPage = 0;
	/**
	 * 16:9, since 16 / 9 = 1.7777778.
	 */
	public float videoAspectRatio = 1.7777778F;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, as does
	 * Looper.myLooper() below.
	 */
	public final Handler uiHandler = new Handler();
	public Handler mainHandler = new Handler(Looper.myLooper());
	public boolean fullscreenFlag = false;
	public int countNoBeenPlaying = 0;
	public int countHaveBeenPlaying = 0;
	public String lastDevId = null;
	public Map<String, DoorLockAdded> doorLocks = new HashMap<>();
	public Handler delayHandler = new Handler();
	/**
	 * -1 means no index selected yet.
	 */
	public int lastSelectedIndex = -1;
	/**
	 * The signal level indexes this array directly, so it must be 0 to 4. The same holds for
	 * wifiSignalIcons.
	 */
	public int[] signal4gIcons = {com.cofe.iclear.R.drawable.ic_monitor_4g_signal_0,
			com.cofe.iclear.R.drawable.ic_monitor_4g_signal_1, com.cofe.iclear.R.drawable.ic_monitor_4g_signal_2,
			com.cofe.iclear.R.drawable.ic_monitor_4g_signal_3, com.cofe.iclear.R.drawable.ic_monitor_4g_signal_4};
	public int[] wifiSignalIcons = {com.cofe.iclear.R.drawable.device_wifi_none, com.cofe.iclear.R.drawable.device_wifi_weak_more,
			com.cofe.iclear.R.drawable.device_wifi_weak, com.cofe.iclear.R.drawable.device_wifi_general,
			com.cofe.iclear.R.drawable.device_wifi_strong};
	/**
	 * Keyed by device id followed by channel number, for example "dev" and 2 give "dev2".
	 */
	public HashMap<String, Boolean> abilityRequested = new HashMap<>();
	public HashMap<String, String> channelTitles = new HashMap<>();
	public boolean autoPlay = true;
	public int storageIndex = -1;
	public boolean visibility = true;
	public List<Integer> selectedChannels = new ArrayList<>();

	// 通道选择监听
	public ChannelSelectHelper.Listener channelSelectListener = new ChannelSelectHelper.Listener() {

		@Override
		public void onChannelStateChanged(int handle, int state, int ret, int channelCount) {
			// States 3 and above are ignored, and only state 1 counts as success.
			if (state >= 3) {
				return;
			}
			PlayerControl cp = null;
			// There is no break here, so when several windows match, the last one wins. Only
			// windows of the first device are considered.
			for (PlayerControl player : getChannelViews(WbsMonitorActivity.this)) {
				if (player.getChannel() == handle
						&& player.getDevId().equals(getDevIds(WbsMonitorActivity.this)[0])) {
					cp = player;
				}
			}
			if (cp != null) {
				// handle indexes channelStates directly, so it must be below its length. The
				// channel count is passed on only in states 8 or 4; otherwise -1 is passed.
				if (getChannelStates(WbsMonitorActivity.this)[handle] == 8
						|| getChannelStates(WbsMonitorActivity.this)[handle] == 4) {
					cp.updatePlayResult(state == 1, ret, channelCount);
				} else {
					cp.updatePlayResult(state == 1, ret, -1);
				}
			}
		}

		@Override
		public void onChannelReleased(int handle, int channelCount,
				int windowCount) {
			ChannelPlayer cp = null;
			for (ChannelPlayer player : getChannelViews(WbsMonitorActivity.this)) {
				if (player.getChannel() == handle
						&& player.getDevId().equals(getDevIds(WbsMonitorActivity.this)[0])) {
					cp = player;
				}
			}
			if (cp != null) {
				if (getChannelStates(WbsMonitorActivity.this)[handle] == 8
						|| getChannelStates(WbsMonitorActivity.this)[handle] == 4) {
					setChannelAt(WbsMonitorActivity.this, channelCount, cp);
				} else {
					cp.setPlayStatus(0);
				}
			}
		}
	};

	// 通道状态监听
	public ChannelStateCache.Listener channelStateListener = new ChannelStateCache.Listener() {

		@Override
		public void onChannelState(String devId, int channel, int state, boolean refurbish) {
			System.out.println("onChannelState:" + devId + ":" + channel + " " + state + " "
					+ (channel < getChannelEnabled(WbsMonitorActivity.this).length
					? getChannelEnabled(WbsMonitorActivity.this)[channel] : "超出数组长度"));
			if (!refurbish) {
				return;
			}
			// This is a substring test on the first device id. It is false when either id is null.
			if (StringUtils.contains(getDevIds(WbsMonitorActivity.this)[0], devId)) {
				// This compares the channel with the number of entries in the map, not with the
				// channel count.
				if (channel < getAbilityRequested(WbsMonitorActivity.this).size()) {
					// The key is devId + channel, and it must already be in the map, since a
					// missing key unboxes null and throws. The ability is requested once per key,
					// only for a state other than 8. The channel must also lie between the
					// channels of the first and last window.
					if (!(Boolean) getAbilityRequested(WbsMonitorActivity.this).get(devId + channel) && state != 8
							&& channel >= getChannelViews(WbsMonitorActivity.this)[0].getChannel()
							&& channel <= getChannelViews(WbsMonitorActivity.this)[getChannelViews(WbsMonitorActivity.this).length - 1].getChannel()) {
						getAbilityRequested(WbsMonitorActivity.this).put(devId + channel, Boolean.TRUE);

						getAbilityChecker(WbsMonitorActivity.this).requestAbility(devId, channel,
								"ChannelSystemFunction", true, true);
					}
				}

				// 重置状态
				if (state == 8 && !getChannelEnabled(WbsMonitorActivity.this)[channel]) {
					state = 4;
				}
				getChannelEnabled(WbsMonitorActivity.this)[channel] = true;

				// channelStates may be null or shorter than the channel; in that case the state is
				// not stored, but the window is still updated.
				if (getChannelStates(WbsMonitorActivity.this) != null) {
					if (channel < getChannelStates(WbsMonitorActivity.this).length) {
						getChannelStates(WbsMonitorActivity.this)[channel] = state;
					}
				}
				ChannelPlayer cp = null;
				// This takes the first window showing the channel, without checking the device,
				// unlike the two listeners above.
				for (ChannelPlayer player : getChannelViews(WbsMonitorActivity.this)) {
					if (player != null) {
						if (channel == player.getChannel()) {
							cp = player;
							break;
						}
					}
				}
				if (cp != null) {
					cp.setChannelState(state);
					// On state 8 the window is selected and the speed readout is reset to zero.
					if (state == 8) {
						applyChannelSelection(WbsMonitorActivity.this, cp);
						getSpeedText(WbsMonitorActivity.this).setText("0.0KB/S");
					}
					setChannelStatus(WbsMonitorActivity.this, channel, state);
				}

			}
		}
	};

	public View.OnTouchListener talkTouchListener = new View.OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// In live view, talk is refused unless the selected window's play state is 0.
			// Returning false stops this view from receiving the rest of the gesture.
			if (WbsMonitorActivity.this.isLive()
					&& getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getPlayState() != 0) {
				Toast.makeText(WbsMonitorActivity.this,
						FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
						Toast.LENGTH_SHORT).show();
				getBottomFragment(WbsMonitorActivity.this).onTalkStopped();
				getTalkButton(WbsMonitorActivity.this).setBtnValue(0);
				return false;
			}
			// This check runs on every touch event, not only on DOWN.
			if (!checkPermission(WbsMonitorActivity.this, FunSDK.TS("No_Permission_RECORD_AUDIO"),
					new String[] { Manifest.permission.RECORD_AUDIO })) {
				getBottomFragment(WbsMonitorActivity.this).onTalkStopped();
				getTalkButton(WbsMonitorActivity.this).setBtnValue(0);
				return false;
			}
			try {
				// Two-way talk toggles on each press: one DOWN starts it and the next DOWN stops
				// it. One-way talk lasts only while the finger is held, from DOWN until UP or
				// CANCEL.
				if (MotionEvent.ACTION_DOWN == event.getAction()) {
					getViewController(WbsMonitorActivity.this).setControlEnabled(false);
					// Two-way talk needs both the push-talk ability on the selected channel and
					// talk enabled for the device. Otherwise one-way talk is used.
					if (AlarmRecordUtil.isPushTalk(getChannelAbilities(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()])
							&& AlarmRecordUtil.isTalkEnabled(WbsMonitorActivity.this, WbsMonitorActivity.this.getDevId())) {
						// 双向对讲
						if (!getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].isTalking()) {
							Log.d(getTag(), "双向对讲开启");
							getPreviewButton(WbsMonitorActivity.this).setBtnValue(1);
							getSnapshotButton(WbsMonitorActivity.this).setBtnValue(1);
							getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setDoubleTalk(true);
							getBottomFragment(WbsMonitorActivity.this).setTalkButtonEnabled(false);
							getTalkButton(WbsMonitorActivity.this).setBtnValue(1);
							getBottomFragment(WbsMonitorActivity.this).onTalkStarted();
							getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setTalkState(true);
						} else {
							if (getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].isDoubleTalkOpened()) {
								getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].closeDoubleTalk(false);
							} else {
								getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].stopDoubleTalk();
							}
							// This drops every pending callback on delayHandler, not only
							// talk-related ones.
							getDelayHandler(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
							Log.d(getTag(), "双向对讲关闭");
							getBottomFragment(WbsMonitorActivity.this).onTalkStopped();
							getTalkButton(WbsMonitorActivity.this).setBtnValue(0);
							getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setTalkState(false);
						}

					} else {
						// 单向对讲开始对讲
						if (WbsMonitorActivity.this.isLive()) {
							getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()]
									.startChannelTalk(getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel());
						} else {
							getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].startTalk();
						}
						Log.d(getTag(), "单向对讲开启");
						getPreviewButton(WbsMonitorActivity.this).setBtnValue(0);
						getSnapshotButton(WbsMonitorActivity.this).setBtnValue(0);
						getTalkButton(WbsMonitorActivity.this).setBtnValue(1);
					}

					// During talk the screen is pinned to portrait, unless switching is on; then
					// it is pinned to landscape if not already landscape.
					if (!isSwitching(WbsMonitorActivity.this)) {
						getOrientationHelper(WbsMonitorActivity.this).lockPortrait(WbsMonitorActivity.this, true);
					} else if (WbsMonitorActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
						getOrientationHelper(WbsMonitorActivity.this).lockLandscape(WbsMonitorActivity.this, true);
					}
				} else if (MotionEvent.ACTION_UP == event.getAction() || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// UP or CANCEL ends only one-way talk, and only then are controls re-enabled.
					// Two-way talk and its disabled controls stay until the next press.
					// Auto-rotate is restored in both cases.
					if (!AlarmRecordUtil.isPushTalk(getChannelAbilities(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()])
							|| !AlarmRecordUtil.isTalkEnabled(WbsMonitorActivity.this, WbsMonitorActivity.this.getDevId())) {
						Log.d(getTag(), "单向对讲关闭");
						getViewController(WbsMonitorActivity.this).setControlEnabled(true);
						getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].stopTalk();
						getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setTalkState(false);
						getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].restoreSound();
						getPreviewButton(WbsMonitorActivity.this).setBtnValue(1);
						getSnapshotButton(WbsMonitorActivity.this).setBtnValue(1);
						getTalkButton(WbsMonitorActivity.this).setBtnValue(0);
					}
					getOrientationHelper(WbsMonitorActivity.this).enableAutoRotate(WbsMonitorActivity.this);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	};
	public String pendingDevId = "";
	public boolean isFirstFishEyeFrame = true;

	public Runnable hideBar = new Runnable() {

		@Override
		public void run() {
			getBottomBar(WbsMonitorActivity.this).setVisibility(View.GONE);
		}
	};

	// 多窗口缩放手势
	public View.OnTouchListener zoomTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// The scale factors 1.0 leave the size unchanged. Returning false lets the view's own
			// touch handling still run.
			getMultiWinLayout(WbsMonitorActivity.this).dispatchScaleTouch(1.0F, 1.0F, view, event);
			return false;
		}
	};
}
