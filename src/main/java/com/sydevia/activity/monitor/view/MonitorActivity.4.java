package com.sydevia.activity.monitor.view;

import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import org.greenrobot.eventbus.EventBus;

import app.core.feature.dialog.helper.DialogHelper;
import core.app.feature.control.listener.LockStateListener;
import core.app.feature.control.listener.UnlockListener;
import core.app.helper.ConfigResultHandler;
import app.core.monitor.ControlBarAnimator;
import app.monitor.view.DeviceController;
import common.app.setting.PushSubscriber;
import core.app.listener.DeviceStatusListener;
import core.app.listener.LensLightListener;
import app.core.listener.PlaybackActionListener;
import app.core.listener.PlaybackStateListener;
import app.core.listener.PlaybackTouchListener;
import app.xworld.listener.PlayerEventListener;
import core.app.listener.ScreenClickListener;
import common.core.listener.MonitorStateListener;
import app.main.listener.MonitorViewListener;
import app.detect.track.PriveVioSettings;
import app.main.player.channel.ChannelPlayer;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import core.app.tools.adapter.MenuAdapter;
import app.core.util.AppConfigUtils;
import core.app.utils.DeviceAbilityChecker;
import core.app.utils.ServerSyncUtils;
import app.permission.BaseActivity2;
import app.permission.MessageDispatcher;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.common.ByteUtils;
import core.media.device.info.DeviceInfoManager;
import core.video.stream.StreamConfig;
import core.video.stream.StreamType;
import app.ui.dialog.loading.LoadingDialogHelper;

import java.util.HashMap;
import java.util.Map;

public class MonitorActivity extends BaseActivity2
		implements ButtonCheck.OnButtonClickListener,
		MultiWinLayout.OnMultiWinListener,
		PlaybackActionListener, AdapterView.OnItemSelectedListener, PlaybackTouchListener,
		DeviceStatusListener, LensLightListener,
		CompoundButton.OnCheckedChangeListener,
		MonitorStateListener, MonitorViewListener, PlayerEventListener, PlaybackStateListener,
		ScreenClickListener, UnlockListener, View.OnLongClickListener, MenuAdapter.OnItemClickListener,
		LockStateListener {

	public static final String TAG = MonitorActivity.class.getSimpleName();

	public Button btnStarlight;
	public ChannelPlayer[] channels;
	public DeviceInfoManager deviceInfo;
	public MultiWinLayout multiWinLayout;
	public ImageView ivArrowDown;
	public ButtonCheck audioButton;
	/**
	 * The current control element
	 */
	public ChannelPlayer currentChannel;
	public ButtonCheck btnAudio;
	public RingProgressView ringProgress;
	public IntelliAlertAlarmBean intelliAlarmBean;
	public ButtonCheck adaptBtn;
	public ButtonCheck btnThird;
	public ButtonCheck btnCapture2;
	public RingProgressView montageScrProgress;
	public int[] reviewHandles;
	public boolean initRequested;
	public boolean fishEyeMode;
	public ButtonCheck splitButton;
	public ButtonCheck btnOption;
	public TipView tipView;
	public ButtonCheck btnPipClose;
	public ImageView panoramaIcon;
	public PanoramaView panoramaView;
	public XTitleBar titleBar2;
	public XMScaleSeekBar scaleSeekBar;
	/**
	 * Device incoming device ID List
	 */
	public String[] deviceIds;
	public XMScaleVerticalSeekBar verticalSeekBar;
	/**
	 * Pass into the device channel ID List
	 */
	public int[] channelIds;
	public MonitorBottomFragment bottomFragment;
	public ControlBarAnimator transitionHelper;
	public DeviceController deviceController;
	public FishEyePlatformBean fishEyeBean;
	public DialogHelper displayController;
	public SwitchFishEyeView fishEyeSwitchView;
	public HandleConfigData<Object> handleConfig;
	public CameraParamExBean cameraParam;
	/**
	 * The current mode of display: 1 is single window, 4 is multi window.
	 */
	public int viewMode = 1;
	/**
	 * Whether full screen display
	 */
	public boolean fullScreen = false;
	public Map<String, SystemFunctionBean> systemFunctionMap = new HashMap<>();
	public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
	/**
	 * Currently selected window
	 */
	public int selectedIndex = -1;
	/**
	 * New passwords by device ID, kept until the device confirms the change
	 */
	public HashMap<String, String> devicePasswords = new HashMap<>();
	/**
	 * A value of 2 moves the Wi-Fi icon onto currentChannel; it is reset to 0 when the extra
	 * layout is hidden.
	 */
	public int layoutStep = 0;
	public String lastMessage = "";

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {

		// A negative arg1 is an error. Errors always close the loading dialog and return 0 without
		// reaching the success switch below.
		if (msg.arg1 < 0) {
			getLoadingDialog().dismiss();
			if (msg.what == 5128) {
				// errors -11301 and -11318 are not reported
				if (msg.arg1 != -11301 && msg.arg1 != -11318 && msgContent.str.equals("SystemInfo")) {
					MessageDispatcher.getInstance().dispatchError(msg.what, msg.arg1, msgContent.str, viewMode == 1);
					new EventTracker(EventType.PAGE_MONITOR_ERROR)
							.put("request_id_str", msg.what + "")
							.put("error_code_str", msg.arg1 + "")
							.put("error_message", msgContent.str)
							.report();
					return 0;
				}
			}

			if (msg.what == 5129) {
				// A failed ModifyPassword reconnects every window showing that device. The
				// sequence is the device ID's hash, set in modifyDevicePassword.
				if ("ModifyPassword".equals(msgContent.str)) {
					SDBDeviceInfo device = DataCenter.getInstance().getDevInfoByHash(msgContent.seq);
					for (ChannelPlayer it : channels) {
						if (it.getDevId() != null && it.getDevId().equals(device.getSN())) {
							it.reconnect();
						}
					}
				} else {
					Toast.makeText(this.getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
				}
			}

			return 0;
		}

		// The device and channel of the selected window are the defaults for every branch below,
		// so both arrays must cover every window index MultiWinLayout can report.
		String sysName = deviceIds[multiWinLayout.getSelectedId()];
		int channelId = channelIds[multiWinLayout.getSelectedId()];
		switch (msg.what) {
			case 5125:
				// Only the first 5125 result is handled; initRequested stays true after that.
				if (!initRequested) {
					initRequested = true;
					ConfigResultHandler.getInstance().handleSystemFunction(this, msg, msgContent);
				}
				break;

			case 5128:

				// Every 5128 result goes to the shared handler before the name-specific branches
				// below.
				ConfigResultHandler.getInstance().handleConfig(handleConfig, msgContent);

				if ("Camera.ParamEx".equals(msgContent.str)) {
					if (msgContent.pData == null) {
						break;
					}
					String json = ByteUtils.bytesToString(msgContent.pData);
					if (!handleConfig.getDataObj(json, CameraParamExBean.class)) {
						break;
					}
					cameraParam = (CameraParamExBean) handleConfig.getObj();
					if (cameraParam != null) {
						if (cameraParam.LowLuxMode == 1) {
							btnStarlight.setBackgroundResource(R.drawable.starlight_sel);
						} else {
							btnStarlight.setBackgroundResource(R.drawable.starlight_nor);
						}

					}

				} else if ("SystemInfo".equals(msgContent.str)) {
					if (msgContent.pData == null) {
						break;
					}
					String json = ByteUtils.bytesToString(msgContent.pData);

					if (handleConfig.getDataObj(json, SystemInfoBean.class)) {
						SystemInfoBean bean = (SystemInfoBean) handleConfig.getObj();
						for (ChannelPlayer it : channels) {
							if (msgContent.seq == it.getSeq()) {
								DataCenter.getInstance().putSystemInfo(it.getDevId(), bean);
								bottomFragment.updateDeviceInfo();

								SharedPrefs.getInstance(this).putString("device_software" + it.getDevId(), bean.getSoftWareVersion());
								SharedPrefs.getInstance(this).putString("device_hardware" + it.getDevId(), bean.getHardWare());

								int deviceState = SharedPrefs.getInstance(this).getInt("device_subscribe_status_" + bean.getSerialNo(), 0);
								boolean isSubscribe = SharedPrefs.getInstance(this).getBoolean("device_push_" + bean.getSerialNo(), false);
								// Subscribe a new device to push messages once
								if (DataCenter.getInstance().isUserLoggedIn(this) && deviceState == 0 && !isSubscribe &&
										DataCenter.getInstance().isDeviceOwner(bean.getSerialNo())) {
									// The status is set to 2 and the push flag to true, so a later
									// SystemInfo reply for this serial number does not subscribe
									// it again.
									SharedPrefs.getInstance(this).putInt("device_subscribe_status_" + bean.getSerialNo(), 2);
									PushSubscriber subscribe = new PushSubscriber(this);
									SDBDeviceInfo deviceBean = DataCenter.getInstance().getDevInfo(bean.getSerialNo());
									subscribe.subscribe(
											bean.getSerialNo(),
											deviceBean != null ? deviceBean.getDevName() : bean.getSerialNo(), 0);
									SharedPrefs.getInstance(this).putBoolean("device_push_" + bean.getSerialNo(), true);
								}
							}
						}

						// Switch the matching window to general video
						DeviceAbilityChecker.getInstance().record(bean.getHardWare(), bean.getBuildTime(), bean.getSerialNo());
						if (DeviceAbilityChecker.getInstance().isGeneralVideoDevice(bean.getSerialNo())) {
							for (int i = 0; i < viewMode; i++) {
								if (bean.getSerialNo().equals(channels[i].getDevId())) {
									StreamConfig videoQuality = new StreamConfig(StreamType.GENERAL_VIDEO);
									channels[i].setStreamConfig(videoQuality);
									// Returns right after the first matching window, and only the
									// first viewMode windows are checked.
									return 0;
								}
							}
						}
					}
				} else if ("SystemFunction".equals(msgContent.str)) {
					// the request sequence is the hash code of the device ID
					if (deviceIds != null) {
						for (String devId : deviceIds) {
							if (devId != null && devId.hashCode() == msgContent.seq) {
								// The loop does not stop at a match, so the last device ID with
								// this hash wins; with no match, the selected window's device is
								// used.
								sysName = devId;
							}
						}
					}
					if (msgContent.pData != null) {
						String json = ByteUtils.bytesToString(msgContent.pData);
						if (handleConfig.getDataObj(json, SystemFunctionBean.class)) {
							SystemFunctionBean systemFunction = (SystemFunctionBean) handleConfig.getObj();
							// These per-device flags are read back in onScale and checkStreamType;
							// the keys are the flag name followed by the device ID.
							SharedPrefs.getInstance(this).putBoolean("MultiLensTwoSensor" + sysName,
									systemFunction.OtherFunction.MultiLensTwoSensor);
							SharedPrefs.getInstance(this).putBoolean("MultiLensThreeSensor" + sysName,
									systemFunction.OtherFunction.MultiLensThreeSensor);
							SharedPrefs.getInstance(this).putBoolean("SupportScaleTwoLens" + sysName,
									systemFunction.OtherFunction.SupportScaleTwoLens);
							SharedPrefs.getInstance(this).putBoolean("SupportScaleThreeLens" + sysName,
									systemFunction.OtherFunction.SupportScaleThreeLens);
							systemFunctionMap.put(sysName, systemFunction);
							loadSystemFunction(sysName);
						}
					}
					if (deviceController.isEnabled()) {
						requestDeviceConfig(getUserId(), sysName);
					}
				} else if ("Consumer.IsDoorLockAdded".equals(msgContent.str)) {
					getLoadingDialog().dismiss();
					if (msgContent.pData == null) {
						break;
					}
					String json = ByteUtils.bytesToString(msgContent.pData);
					if (handleConfig.getDataObj(json, DoorLockAdded.class)) {
						DoorLockAdded doorLockAdded = (DoorLockAdded) handleConfig.getObj();
						// Door lock state is stored under the selected window's device, not looked
						// up by sequence.
						doorLockMap.put(sysName, doorLockAdded);
						// show Door LockFragment
						showDoorLockFragment(sysName, channelId, doorLockAdded.ADD);
					}

				} else if ("General.AppBindFlag".equals(msgContent.str)) {
					if (msgContent.pData != null) {
						try {
							HandleConfigData<Object> paramsInfo = new HandleConfigData<Object>();
							if (paramsInfo.getDataObj(ByteUtils.bytesToString(msgContent.pData), DevAppBindFlagBean.class)) {
								DevAppBindFlagBean devAppBindFlagBean = (DevAppBindFlagBean) paramsInfo.getObj();
								// The flag is only written back when the device reports it as not
								// yet bound, with an 8 s timeout.
								if (devAppBindFlagBean != null && !devAppBindFlagBean.isBeBinded()) {
									devAppBindFlagBean.setBeBinded(true);
									FunSDK.DevSetConfigByJson(getUserId(), sysName, "General.AppBindFlag",
											HandleConfigData.getSendData("General.AppBindFlag", "0x08", devAppBindFlagBean),
											-1, 8 * 1000, 0);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// If parsing throws, the flag is requested again.
							FunSDK.DevGetConfigByJson(getUserId(), sysName,
									"General.AppBindFlag", 1024, -1, 8 * 1000, 0);
						}
					}
				} else if ("Alarm.IntellAlertAlarm".equals(msgContent.str)) {
					HandleConfigData<IntelliAlertAlarmBean> paramsInfo = new HandleConfigData<IntelliAlertAlarmBean>();
					if (paramsInfo.getDataObj(ByteUtils.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
						intelliAlarmBean = paramsInfo.getObj();
					}
				} else if (StringUtils.contrast(msgContent.str, "System.ExUserMap")) {
					// The user map is saved only when arg1 is positive.
					if (msg.arg1 > 0)
						saveLocalUser(JSON.parseObject(ByteUtils.bytesToString(msgContent.pData)));
				}
				break;
			case 5129:
				getLoadingDialog().dismiss();
				if ("ModifyPassword".equals(msgContent.str)) {
					SDBDeviceInfo device = DataCenter.getInstance().getDevInfoByHash(msgContent.seq);
					if (device != null) {
						String user = FunSDK.DevGetLocalUserName(device.getSN());
						String pwd = devicePasswords.get(device.getSN());
						// An empty local user name falls back to "admin", the same rule
						// modifyDevicePassword uses when building the request.
						TimeUtils2.saveDevPassword(device.getSN(), TextUtils.isEmpty(user) ? "admin" : user, pwd);
						EventBus.getDefault().post(new MessageEvent(2, device.getSN()));
						for (ChannelPlayer it : channels) {
							if (it.getDevId() != null && it.getDevId().equals(device.getSN())) {
								it.reconnect();
							}
						}
						ServerSyncUtils.syncDevice(getDevId(), "update", this, this.lastMessage, new ServerSyncUtils.Callback() {
							@Override
							public void onSuccess() {

							}

							@Override
							public void onFailed() {
							}
						});

						Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
						this.reloadDevice(getDevId());
					}
				}

				break;
			case 5131:
				if ("FishEyePlatform".equals(msgContent.str)) {
					if (msgContent.pData != null) {
						HandleConfigData<FishEyePlatformBean> params = new HandleConfigData<>();
						if (params.getDataObj(ByteUtils.bytesToString(msgContent.pData), FishEyePlatformBean.class)) {
							fishEyeBean = params.getObj();
							if (fishEyeBean != null) {
								for (ChannelPlayer it : channels) {
									if (msgContent.seq == it.getSeq()) {
										// A LedAbility of 1 stores 1 and attaches the device
										// listener; any other value stores -1.
										if (fishEyeBean.LedAbility == 1) {
											SharedPrefs.getInstance(getApplication()).putInt(it.getDevId() + "_LedAbility", 1);
											ensureDeviceListener(it);
										} else {
											SharedPrefs.getInstance(getApplication()).putInt(it.getDevId() + "_LedAbility", -1);
										}
									}
								}
							}
						}
					}
				} else if ("WifiRouteInfo".equals(msgContent.str) && msgContent.pData != null) {
					try {
						HandleConfigData<WifiRouteInfo> configData = new HandleConfigData<>();
						if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), WifiRouteInfo.class)) {
							WifiRouteInfo mWifiRouteInfo = configData.getObj();
							// The icon is shown only when Wi-Fi is up and Ethernet is down.
							if (mWifiRouteInfo.isWlanStatus() && !mWifiRouteInfo.isEth0Status()) {
								int resId;

								// Signal levels map to icons: 85 is strong, 65 general, 45 weak,
								// 10 weak_more and 3 none.
								if (mWifiRouteInfo.getSignalLevel() >= 80) {
									resId = R.drawable.device_wifi_strong;
								} else if (mWifiRouteInfo.getSignalLevel() >= 60) {
									resId = R.drawable.device_wifi_general;
								} else if (mWifiRouteInfo.getSignalLevel() >= 40) {
									resId = R.drawable.device_wifi_weak;
								} else if (mWifiRouteInfo.getSignalLevel() >= 5) {
									resId = R.drawable.device_wifi_weak_more;
								} else {
									resId = R.drawable.device_wifi_none;
								}

								for (ChannelPlayer it : channels) {
									if (msgContent.seq == it.getSeq()) {
										it.setWifiIcon(resId);
										// In layout step 2 the icon moves to the secondary view
										// and is hidden on the window.
										if (layoutStep == 2 && currentChannel != null) {
											currentChannel.setWifiIcon(resId);
											currentChannel.setWifiIconVisible(true);
											it.setWifiIconVisible(false);
											transitionHelper.setTargetView(currentChannel.getStatusView(),
													R.anim.top_in, R.anim.top_out);
										} else {
											it.setWifiIconVisible(true);
											transitionHelper.setTargetView(it.getStatusView(),
													R.anim.top_in, R.anim.top_out);
										}
										// The status bar hides on its own after the show time.
										transitionHelper.setAutoHide(true);
										transitionHelper.setShowTime(5);
										transitionHelper.show();
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
		}

		return 0;
	}

	/**
	 * Closes voice, then releases, then stops the secondary view; does nothing if there is none.
	 */
	public final void releaseSecondaryChannel() {
		//tear down secondary view
		if (null != currentChannel) {
			currentChannel.closeVoice();
			currentChannel.release();
			currentChannel.stop();
		}
	}

	@Override
	public boolean onSwitchWindowMode(View v, MotionEvent event, boolean advance) {

		// Window listeners are registered before either branch runs.
		registerWindowListeners();

		String sysName = deviceIds[multiWinLayout.getSelectedId()];
		//multiWindow && singleWindow switch
		if (advance) {
			viewMode = 4;
			bottomFragment.resetView();
			titleBar2.setSecondRightIvVisible(View.GONE);
			fishEyeSwitchView.hideView();
			fishEyeSwitchView.resetSelection();
			channels[multiWinLayout.getSelectedId()].setFishEyeEnabled(false);
			if (panoramaIcon.getVisibility() == View.VISIBLE) {
				panoramaIcon.setVisibility(View.GONE);
			}
			if (panoramaView.getVisibility() == View.VISIBLE) {
				panoramaView.setVisibility(View.GONE);
			}
			// Hiding the picture-in-picture layout also resets layoutStep to 0.
			if (findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
				hidePipLayout();
				layoutStep = 0;
			}
			//update controll status
			splitButton.setBtnValue(1);
			btnPipClose.setBtnValue(1);
			// Only a lens type of 0 closes the voice and sets play mode 1 when entering
			// multi-window mode.
			if (channels[multiWinLayout.getSelectedId()].getLensType() == 0) {
				channels[multiWinLayout.getSelectedId()].closeVoice();
				channels[multiWinLayout.getSelectedId()].setPlayMode(1);
				btnAudio.setBtnValue(1);
				btnCapture2.setBtnValue(1);
			}
		} else {
			viewMode = 1;
			refreshPlayerView();
			DataCenter.getInstance().setCurDevId(sysName);
			// The panorama icon needs both the stored panoramic PTZ flag and an online device.
			if (SharedPrefs.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false) &&
					DataCenter.getInstance().isDeviceOnline(getDevId())) {
				panoramaIcon.setVisibility(View.VISIBLE);
			} else {
				panoramaIcon.setVisibility(View.GONE);
			}
			//update button status
			splitButton.setBtnValue(0);
			btnPipClose.setBtnValue(0);

			// In single-window mode, audio stays open only on the selected channel.
			for (ChannelPlayer it : channels) {
				if (it != channels[multiWinLayout.getSelectedId()]) {
					it.closeVoice();
				}
			}
		}

		updateLayout();
		//open && close bottom fragment
		if (bottomFragment.isExpanded()) {
			adaptBtn.setBtnValue(0);
			bottomFragment.setExpanded(false);
		}

		updateSensorViews();
		// in full-screen fish eye mode pick the sensor from the touched half of the view
		if (fishEyeMode && fullScreen) {
			// A non-zero sensor type always selects sensor index 0. Otherwise a touch at or left
			// of the middle picks 1 and a touch right of it picks 2; on a 1080 px view, x = 540
			// picks 1.
			if (channels[multiWinLayout.getSelectedId()].getSensorType() != 0) {
				channels[multiWinLayout.getSelectedId()].setSensorIndex(0);
			} else {
				if (event.getX() <= (v.getWidth() / 2)) {
					channels[multiWinLayout.getSelectedId()].setSensorIndex(1);
				} else {
					channels[multiWinLayout.getSelectedId()].setSensorIndex(2);
				}
			}
			updateVideoLayout();
		}

		// Always returns false.
		return false;
	}

	@Override
	public boolean onScale(int id, float zoom) {
		// Window ids outside the channel array are rejected.
		if (id >= channels.length) {
			return false;
		}
		// Zoom is shifted so that 1.0 becomes 0; for example, 0.8 becomes -0.2.
		zoom = zoom - 1;
		if (scaleSeekBar.getVisibility() == View.VISIBLE || verticalSeekBar.getVisibility() == View.VISIBLE) {
			boolean supportTwoLens = SharedPrefs.getInstance(this).getBoolean("SupportScaleTwoLens" + channels[id].getDevId(), false);
			boolean supportThreeLens = SharedPrefs.getInstance(this).getBoolean("SupportScaleThreeLens" + channels[id].getDevId(), false);
			// A device with two- or three-lens scaling leaves the seek bars alone and returns
			// true.
			if (supportTwoLens || supportThreeLens) {
				return true;
			} else {
				int percent = displayController.getZoomProgress(channels[id], zoom, -1,
						isExtraLayoutShown() ? 2 : 1);
				scaleSeekBar.setProgress(percent);
				verticalSeekBar.setProgress(percent);
				// Otherwise returns true only while zoomed out below 1.
				return zoom < 0;
			}
		}
		return true;
	}

	/**
	 * Resource release
	 */
	public final void stopAllChannels() {
		ringProgress.reset();
		montageScrProgress.reset();
		audioButton.setBtnValue(0);
		btnThird.setBtnValue(0);
		for (ChannelPlayer it : channels) {
			it.setRecording(false);
			it.stop();
		}
		deviceInfo.release();
		if (null != currentChannel) {
			currentChannel.stop();
		}
	}

	public Animation createBlinkAnimation(final View id) {
		// fade between full and half opacity, 300 ms per pass
		AlphaAnimation anima = new AlphaAnimation(1.0f, 0.5f);
		anima.setRepeatMode(Animation.REVERSE);
		anima.setDuration(300);
		anima.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation paramAnimation) {
				// The view is visible only while the animation runs and is set to GONE when it
				// ends.
				id.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation paramAnimation) {
			}

			@Override
			public void onAnimationEnd(Animation paramAnimation) {
				id.setVisibility(View.GONE);
			}
		});

		return anima;
	}

	// Returns 0 for a device found on the LAN, or for a special lens device set to the "Main" stream; 1 otherwise.
	public final int checkStreamType(String deviceId, int device, int channel) {
		// A device found by a LAN search always returns 0, before any stored flag is checked.
		if (FunSDK.DevIsSearched(deviceId, ByteUtils.objToBytes(new SDK_CONFIG_NET_COMMON_V2())) == 1) {
			return 0;
		}
		// The scale-lens flag is keyed by device only, while the fish-eye and single-PIP flags
		// also include the channel.
		if (SharedPrefs.getInstance(this).getBoolean("is_fish" + deviceId + channel, false) ||
				SharedPrefs.getInstance(this).getBoolean("is_single_pip" + deviceId + channel, false) ||
				SharedPrefs.getInstance(this).getBoolean("SupportScaleTwoLens" + deviceId, false) ||
				device == 10 ||
				device == 9 ||
				device == 17) {
			if (StringUtils.contrast(AppConfigUtils.getString(this, "STREAM_TYPE_IN_LAN"), "Main")) {
				return 0;
			} else {
				return 1;
			}
		}
		return 1;
	}

	public final void modifyDevicePassword(String sysName, String pwd) {
		// The plain password is stored before sending, so the 5129 success branch can save it
		// locally once the device accepts the change.
		devicePasswords.put(sysName, pwd);
		// Both the new and the old password are sent as MD5 digests, with a 5 s timeout.
		String newPwd = FunSDK.DevMD5Encrypt(pwd);
		String oldPwd = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(sysName));
		String user = FunSDK.DevGetLocalUserName(sysName);

		JSONObject paramsJSON = new JSONObject();
		try {
			paramsJSON.put("EncryptType", "MD5");
			paramsJSON.put("NewPassWord", newPwd);
			paramsJSON.put("PassWord", oldPwd);
			paramsJSON.put("SessionID", "0x1");
			paramsJSON.put("UserName", TextUtils.isEmpty(user) ? "admin" : user);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The dialog is dismissed when the result for this request arrives, whether it succeeded
		// or failed.
		getLoadingDialog().show();
		FunSDK.DevSetConfigByJson(this.getUserId(), sysName, "ModifyPassword", paramsJSON.toString(), -1, 5 * 1000,
				sysName.hashCode());
	}

	@Override
	public void onShowPriveVio(ViewGroup parent, boolean checkState) {
		channels[multiWinLayout.getSelectedId()].setPriveVioSettings(
				new PriveVioSettings(this, getSelectedChannel().getDevId(), getSelectedChannel().getChannel()));
		// The track settings are always replaced, but the view is attached only when a parent is
		// given.
		if (parent != null) {
			channels[multiWinLayout.getSelectedId()].getPriveVioView().attach(parent, null);
		}
	}

	@Override
	public void onResetDisplayMode() {
		channels[multiWinLayout.getSelectedId()].setDisplayMode(0);
	}

	@Override
	public void onDismissDialog() {
		LoadingDialogHelper.with(this).dismiss();
	}

	/**
	 * Returns null when there are no channels or the index is past the end; the index must not be
	 * negative.
	 */
	public final ChannelPlayer getChannelView(int index) {
		if (null != channels && channels.length > index) {
			return channels[index];
		}
		return null;
	}

}
