/*
 * Builds the bottom control panel under a device's live view: intercom buttons, a PTZ pad with
 * zoom, cloud and local playback entries, light alarm and one-key mask switches, and a grid of
 * function entries that open preset, tour and flip/mirror controls. createContentView wires the
 * parts in a fixed order, and refreshUi then reads the device's abilities from deviceInfo to
 * decide which items show. loadCloudStatus runs an asynchronous cloud query and calls refreshUi
 * again once cloud playback is allowed. Most user actions are forwarded to the host through
 * callback, and flip/mirror state moves between ptzCmd, the shared PtzController and
 * FlipMirrorPopup.
 */
package com.sydevia.activity.monitor.view;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.UartPTZControlCmd;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.PtzView;
import com.ui.controls.RippleButton;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.alarm.MessageNotificationActivity;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.devset.preset.view.PresetFragment;
import com.sydevia.devset.tour.view.TourFragment;
import com.sydevia.widget.IndicatorView;
import com.sydevia.widget.ListSelectItemForCloud;

import shared.app.adapter.MediaGridAdapter;
import shared.app.devset.preset.presenter.PresetManager;
import shared.app.feature.monitor.contract.DetectListener;
import app.main.callback.MonitorCallback;
import app.main.listener.MonitorViewListener;
import shared.app.feature.monitor.dialog.FlipMirrorPopup;
import shared.app.feature.monitor.presenter.CloudRecordHelper;
import shared.app.feature.monitor.presenter.MonitorDeviceInfo;
import shared.app.manager.PtzController;
import shared.app.manager.RecyclerHelper;
import app.ble.cloud.CloudDeviceManager;
import app.module.manager.cloud.CloudInfoCallback;
import shared.app.manager.device.DeviceBeanCache;
import shared.app.manager.tour.PlaybackManager;
import app.base.dialog.PlayBackHelper;
import app.popup.LightAlarmPopup;
import app.popup.MediaChoicePopup;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import app.alarm.record.util.helper.AlarmRecordUtil;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.permission.BaseActivity;
import app.ui.dialog.loading.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * One object serves as the click, check-button, PTZ pad, pager, grid-recycler, detect and
 * tour-playback listener. Each of its handlers switches on view ids or codes rather than holding
 * separate listener objects.
 */
public class MonitorBottomFragment extends BaseFragment implements MonitorViewListener, View.OnClickListener, ButtonCheck.OnButtonClickListener,
        DetectListener, PtzView.OnPtzViewListener, ViewPager.OnPageChangeListener, RecyclerHelper.Listener, PlaybackManager.PlaybackListener {
    /**
     * functionView is the sliding panel that holds the intercom, PTZ and cloud layouts.
     * observeLayoutHeights sizes it to the root's height, and bottomBg hides it again on any
     * touch-up.
     */
    public RelativeLayout bottomBg, functionView;//最底部的黑色背景
    public LinearLayout functionView2;
    public ViewPager mediaPager;
    public IndicatorView indicatorView;
    public MediaPagerAdapter mediaAdapter;
    public View intercomLayout;
    public PtzView ptzView;
    public ImageView zoomInButton, zoomOutButton;
    public View ptzLayout;
    public ViewGroup lightLayout;
    public View cloudLayout;
    public RippleButton talkButton;
    public ButtonCheck viewButton;
    public ButtonCheck snapshotButton;
    public ButtonCheck cloudVideoButton;
    public ButtonCheck cloudPicButton;
    public ListSelectItemForCloud cloudPlaybackItem;
    public ListSelectItem localPlaybackItem, lightAlarmItem, oneKeyMaskItem, priveVioItem, normalPriveVioItem;
    /**
     * Reset to 0 at the start of every cloud query result, then filled from
     * CloudDeviceManager.getCloudState. It is passed to PlayBackActivity as the "cloudState"
     * extra.
     */
    public int cloudState;
    public PlayBackHelper talkHelper;
    //Top recycler
    public RecyclerHelper recyclerHelper;
    // Cloud 自己内部决策云存储是否应该隐藏
    public boolean cloudEnabled;
    /**
     * Vertical drag distance of the current gesture on functionView, where negative means upward.
     * hideFunctionViewAnimated starts from it, and slideInView sets it back to 0.
     */
    public float slideOffset = 0.0f;//滑动偏移量
    /**
     * Y position of the last ACTION_DOWN on functionView; slideOffset is measured from it.
     */
    public float touchStartY;
    /**
     * Kept equal to lightLayout's tag by setupViewTags and setLightTag.
     */
    public String lightTag;
    public MediaChoicePopup monitorPopup;
    public LightAlarmPopup lightAlarmPopup;
    public LinearLayout lightAlarmPopupView;
    public MonitorCallback callback;
    public MonitorDeviceInfo deviceInfo;
    public CloudRecordHelper cloudRecordHelper;
    public PresetManager presetManager;
    public View.OnTouchListener touchListener;
    /**
     * Last flip/mirror command known for channel 0. It is set to null while a fresh query from the
     * flip/mirror menu entry is pending, and the flip and mirror senders create it if the user
     * acts before the result arrives.
     */
    public UartPTZControlCmd ptzCmd;
    public FlipMirrorPopup flipMirrorPopup;
    /**
     * True from the moment the flip/mirror entry is chosen until the first accepted onResult,
     * which then refreshes the popup exactly once.
     */
    public boolean flipMirrorPending;
    public MediaGridAdapter gridAdapter;
    public TextView normalTab;
    public TextView ptzTab;
    public LinearLayout ptzContainer;
    public LinearLayout controlContainer;
    public TextView normalTabVertical;
    public TextView ptzTabVertical;
    public LinearLayout controlContainerVertical;
    public TourFragment tourFragment;
    public PresetFragment presetFragment;
    public PtzController ptzController;
    public RecyclerView topRecycler;
    public PresetKeypad presetKeypad;
    /**
     * Set back to 0 at the start of every refreshUi.
     */
    public int viewState;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; the view is returned to BaseFragment, which
        // places it.
        rootView = inflater.inflate(R.layout.fragment_monitor_bottom, null);
        // callback stays null when the host activity does not implement MonitorCallback. refreshUi
        // calls it without a check, so in that case its exception is caught and the refresh ends
        // early.
        if (this.getActivity() != null && this.getActivity() instanceof MonitorCallback) {
            this.callback = (MonitorCallback) this.getActivity();
        }
        // The order matters: initPtzController creates deviceInfo, which every later step reads,
        // and initViews must find the views before setupListeners attaches to them. setupViewTags
        // already runs refreshUi and loadCloudStatus with deviceInfo's starting id, and
        // readDeviceIdFromArguments repeats both through onDeviceChanged for the argument id.
        initPtzController();
        initViews();
        setupListeners();
        setupViewTags();
        readDeviceIdFromArguments();
        return rootView;
    }

    public final void initPtzController() {
        // Created before any view work, since refreshUi, the PTZ listener and the click handlers
        // all read its device id.
        deviceInfo = new MonitorDeviceInfo(this);
        ptzController = PtzController.getInstance();
        // The listener is set on the shared PtzController instance, so onResult filters by device
        // key before touching this fragment's state.
        ptzController.setListener(new PtzController.Listener() {
            @Override
            public void onResult(String deviceKey, UartPTZControlCmd cmd, int result) {
                // Only channel 0 of the current device is handled. For a device id "cam1" the
                // expected key is "cam1_0", and results for any other device or channel are
                // ignored without dismissing the loading dialog.
                if (StringUtils.contrast(deviceKey, deviceInfo.getDeviceId() + "_" + 0)) {
                    if (getContext() != null) {
                        LoadingDialogHelper.getInstance(getContext()).dismiss();
                    }
                    // A non-negative result and the two listed negative codes are treated as
                    // usable state. Any other code only dismisses the loading dialog, so ptzCmd
                    // stays as it was (null after the flip/mirror entry) and the popup keeps
                    // showing both switches off.
                    if (result >= 0 || result == -11406 || result == -400009) {
                        if (cmd != null) {
                            ptzCmd = cmd;
                            // For a command that is not flagged as a config change, flip is
                            // cleared and mirror is taken from the controller's stored flag for
                            // the device. It is then saved for channel 0, so later reads see the
                            // same pair.
                            if (!ptzCmd.isModifyCfg()) {
                                ptzCmd.setFlipOperation(false);
                                ptzCmd.setMirrorOperation(ptzController.isMirrored(deviceInfo.getDeviceId()));
                                ptzController.saveCmd(deviceInfo.getDeviceId(), 0, ptzCmd);
                            }
                        } else {
                            // With no command in the result, a new one is built whose mirror flag
                            // comes from the controller, flip is left at the class default, and it
                            // is saved for channel 0.
                            ptzCmd = new UartPTZControlCmd();
                            boolean mirrored = ptzController.isMirrored(deviceInfo.getDeviceId());
                            ptzCmd.setMirrorOperation(mirrored);
                            ptzController.saveCmd(deviceInfo.getDeviceId(), 0, ptzCmd);
                        }
                        // The popup exists only after the flip/mirror grid entry was chosen at
                        // least once. Its switches follow every accepted result, but refresh()
                        // runs only for the query that opened it.
                        if (flipMirrorPopup != null) {
                            flipMirrorPopup.updateState(ptzCmd.isFlipOperation(), ptzCmd.isMirrorOperation());
                            if (flipMirrorPending) {
                                flipMirrorPending = false;
                                flipMirrorPopup.refresh();
                            }
                        }
                    }
                }
            }

            @Override
            public void onSaved(boolean success) {
                // The loading dialog is dismissed for failed saves too; only success shows a
                // toast.
                if (getContext() != null) {
                    LoadingDialogHelper.getInstance(getContext()).dismiss();
                    if (success) {
                        Toast.makeText(getContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public final void initViews() {
        mediaPager = rootView.findViewById(R.id.media_view_pager);
        indicatorView = rootView.findViewById(R.id.indicator_view);
        topRecycler = rootView.findViewById(R.id.rl_top_layout);
        FrameLayout fragmentContainer = rootView.findViewById(R.id.fragment_container);
        intercomLayout = rootView.findViewById(R.id.fragment_monitor_intercom);
        ptzLayout = rootView.findViewById(R.id.fragment_monitor_ptz);
        lightLayout = rootView.findViewById(R.id.fragment_monitor_light);
        cloudLayout = rootView.findViewById(R.id.fragment_monitor_cloud);
        cloudPlaybackItem = rootView.findViewById(R.id.lsi_cloud_playback);
        localPlaybackItem = rootView.findViewById(R.id.lsi_local_playback);
        lightAlarmItem = rootView.findViewById(R.id.lsi_light_alarm);
        bottomBg = rootView.findViewById(R.id.ll_bottom_bg);
        functionView = rootView.findViewById(R.id.ll_function_view);
        functionView2 = rootView.findViewById(R.id.ll_function_view2);
        priveVioItem = rootView.findViewById(R.id.lsi_detect_track);
        normalPriveVioItem = rootView.findViewById(R.id.lis_normal_detect_track);
        oneKeyMaskItem = rootView.findViewById(R.id.lsi_one_key_mask);
        // Both popups are built with the activity. The light alarm popup's layout is kept in
        // lightAlarmPopupView because the host shows and hides it through
        // callback.setPanelVisible.
        monitorPopup = new MediaChoicePopup(getActivity());
        lightAlarmPopup = new LightAlarmPopup(getActivity());
        lightAlarmPopupView = lightAlarmPopup.getLightAlarmLayout();
        normalTab = rootView.findViewById(R.id.normal_tv);
        ptzTab = rootView.findViewById(R.id.ptz_tv);
        ptzContainer = rootView.findViewById(R.id.ll_ptz);
        controlContainer = rootView.findViewById(R.id.ll_ctr);
        normalTabVertical = rootView.findViewById(R.id.normal_tv_vertical);
        ptzTabVertical = rootView.findViewById(R.id.ptz_tv_vertical);
        controlContainerVertical = rootView.findViewById(R.id.ll_ctr_vertical);
        // These helpers read intercomLayout, ptzLayout and cloudLayout, so they must run after
        // those are found above.
        initIntercomButtons();
        initPtzViews();
        initCloudButtons();
    }

    /**
     * A missing bundle, a missing "deviceId" or an empty string leaves deviceInfo's id untouched
     * and skips the extra refresh.
     */
    public final void readDeviceIdFromArguments() {
        Bundle args = getArguments();
        if (args != null) {
            String deviceId = args.getString("deviceId");
            if (!TextUtils.isEmpty(deviceId)) {
                onDeviceChanged(deviceId);
            }
        }
    }

    /**
     * Each panel layout gets its translated title as its tag, and translateViews localises the
     * texts inside the cloud, intercom and PTZ layouts. The helpers and the pager and playback
     * listeners are then created before the first refreshUi and cloud query.
     */
    public final void setupViewTags() {
        intercomLayout.setTag(FunSDK.TS("TR_Monitor_Fun_Intercom"));
        ptzLayout.setTag(FunSDK.TS("TR_Monitor_Fun_Ptz"));
        lightLayout.setTag(FunSDK.TS("TR_Monitor_Fun_Light"));
        cloudLayout.setTag(FunSDK.TS("TR_Monitor_Cloud_Storage"));
        lightTag = (String) lightLayout.getTag();
        BaseActivity.translateViews((ViewGroup) cloudLayout);
        BaseActivity.translateViews((ViewGroup) intercomLayout);
        BaseActivity.translateViews((ViewGroup) ptzLayout);
        cloudRecordHelper = new CloudRecordHelper(this);
        recyclerHelper = new RecyclerHelper(topRecycler);
        recyclerHelper.setListener(this);
        mediaPager.addOnPageChangeListener(this);
        // Registered on the shared PlaybackManager here and removed in onDestroy, so the two must
        // stay paired.
        PlaybackManager.getInstance().addListener(this);
        refreshUi();
        loadCloudStatus();
    }

    /**
     * The id is stored even when the fragment is not attached; the UI is refreshed only when
     * isAdded() is true. An open PTZ panel is closed first, and any preset or tour fragment is
     * hidden, before refreshUi and loadCloudStatus run for the new device.
     */
    public void onDeviceChanged(String deviceId) {
        if (deviceInfo != null) {
            deviceInfo.setDeviceId(deviceId);
        }
        if (isAdded()) {
            if (ptzLayout.getVisibility() == View.VISIBLE) {
                showPtzPanel(false);
            }
            hideFragments();
            refreshUi();
            loadCloudStatus();
        }
    }

    /**
     * Visibility of each item follows the current device: cloud from cloudEnabled (set
     * asynchronously by loadCloudStatus), local playback from the storage permission, then PTZ,
     * light alarm, mask or sleep, talk, detection, single-picture follow, presets and zoom. Any
     * exception stops the rest of the refresh and is only printed.
     */
    public final void refreshUi() {
        try {
            if (isViewInvalid()) {
                return;
            }
            viewState = 0;
            if (cloudEnabled) {
                cloudPlaybackItem.setVisibility(View.VISIBLE);
            } else {
                cloudPlaybackItem.setVisibility(View.GONE);
            }
            if (DataCenter.getInstance().hasLocalStoragePermission(deviceInfo.getDeviceId())) {
                localPlaybackItem.setVisibility(View.VISIBLE);
            } else {
                localPlaybackItem.setVisibility(View.GONE);
            }
            // 是否支持 ptz 设置
            if (deviceInfo.isPtzSupported()) {
                // 预加载设备信息
                if (DeviceBeanCache.getInstance().getDeviceBean(deviceInfo.getDeviceId(), 0, null) == null) {
                    // The first call only reads the cache; when it returns null, a second call
                    // with a callback that does nothing asks for the bean so it is cached by the
                    // time PTZ screens need it.
                    DeviceBeanCache.getInstance().getDeviceBean(deviceInfo.getDeviceId(), 0, (seq, deviceBean) -> {
                    });
                }
                // Asks for PTZ state with the loading flag off and the last flag false, while the
                // flip/mirror entry asks with both true; results of either request reach the
                // onResult listener above.
                ptzController.setLoading(false);
                ptzController.requestPtzInfo(deviceInfo.getDeviceId(), 0, false, false);
                configurePtzDirection();
                callback.setPtzEnabled(true);
            } else {
                callback.setPtzEnabled(false);
            }
            if (deviceInfo.isLightAlarmSupported()) {
                lightAlarmItem.setVisibility(View.VISIBLE);
            } else {
                lightAlarmItem.setVisibility(View.GONE);
            }
            // Both the mask and timed-sleep features reuse oneKeyMaskItem with different title and
            // icon. When a device supports both, mask wins; when it supports neither, the item is
            // hidden, although onTalkStateChanged can make it visible again.
            if (deviceInfo.isOneKeyMaskSupported()) {
                setOneKeyMaskTitle(FunSDK.TS("One_Key_Mask_Video"));
                setOneKeyMaskTip(FunSDK.TS("Open_Shelter_Tips"));
                setLightIcon(R.drawable.monitor_one_key_mask);
                deviceInfo.prepareOneKeyMask();
            } else if (deviceInfo.isSleepSupported()) {
                // 定时休眠
                setOneKeyMaskTitle(FunSDK.TS("Open_Timing_Sleep"));
                setOneKeyMaskTip(FunSDK.TS("Open_Shelter_Tips"));
                setLightIcon(R.drawable.ic_set_dev_sleep);
                deviceInfo.prepareOneKeyMask();
            } else {
                setOneKeyMaskVisibility(View.GONE);
            }
            updateTalkTab();
            // 正常侦测
            if (deviceInfo.isNormalDetectSupported()) {
                deviceInfo.prepareDetect();
                deviceInfo.startDetect();
            } else {
                normalPriveVioItem.setVisibility(View.GONE);
            }
            // Before the first layout the recycler reports 0 by 0, so the size is only pushed once
            // it has been measured.
            if (topRecycler.getWidth() != 0 && topRecycler.getHeight() != 0) {
                recyclerHelper.updateSize(topRecycler.getWidth(), topRecycler.getHeight());
            }
            // 单画面跟随
            if (deviceInfo.isPriveVioSupported()) {
                priveVioItem.setVisibility(View.VISIBLE);
                // The follow setting is stored per device under "is_single_pip_follow" plus the
                // device id; with no stored value it shows off (0).
                boolean follow = SharedPrefs.getInstance(context).getBoolean("is_single_pip_follow" + deviceInfo.getDeviceId(), false);
                priveVioItem.setRightImage(follow ? 1 : 0);
            } else {
                priveVioItem.setVisibility(View.GONE);
            }
            // Also rebuilds the function grid, so the grid tracks the device's preset, SD card and
            // tour abilities on every refresh.
            setupPresetPanel();
            boolean zoomEnabled = deviceInfo.isZoomSupported();
            // The zoom-out and zoom-in blocks share one visibility, decided only by
            // deviceInfo.isZoomSupported().
            ptzLayout.findViewById(R.id.ll_zoom_out).setVisibility(zoomEnabled ? View.VISIBLE : View.GONE);
            ptzLayout.findViewById(R.id.ll_zoom_in).setVisibility(zoomEnabled ? View.VISIBLE : View.GONE);
            observeLayoutHeights();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initPtzViews() {
        ptzView = ptzLayout.findViewById(R.id.btn_ptz);
        zoomInButton = ptzLayout.findViewById(R.id.btn_zoom_in);
        zoomOutButton = ptzLayout.findViewById(R.id.btn_zoom_out);
        ((TextView) ptzLayout.findViewById(R.id.tv_zoom_in)).setText(FunSDK.TS("Zoom") + "+");
        ((TextView) ptzLayout.findViewById(R.id.tv_zoom_out)).setText(FunSDK.TS("Zoom") + "-");
    }

    /**
     * The horizontal-only ability is checked first, so a device reporting both abilities is drawn
     * as horizontal-only. In horizontal mode the up and down pressed images reuse the left and
     * right ones, and in vertical mode left and right reuse up and down. A device with neither
     * keeps the pad's existing settings.
     */
    public final void configurePtzDirection() {
        if (FunSDK.GetDevAbility(deviceInfo.getDeviceId(), "OtherFunction/SupportPTZDirectionHorizontalControl") == 1) {
            ptzView.setOnlySupportHorizontal(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_nor);
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right);
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_horizontal_nor);
        } else if (FunSDK.GetDevAbility(deviceInfo.getDeviceId(), "OtherFunction/SupportPTZDirectionVerticalControl") == 1) {
            ptzView.setOnlySupportVertical(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_vertical_nor);
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down);
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_vertical_nor);
        }
    }

    public final void initIntercomButtons() {
        talkButton = intercomLayout.findViewById(R.id.monitor_talk);
        viewButton = intercomLayout.findViewById(R.id.monitor_view);
        snapshotButton = intercomLayout.findViewById(R.id.monitor_snapshot);
        // A listener given through setTalkTouchListener before the views existed is applied here,
        // and again in setupListeners.
        if (touchListener != null) {
            talkButton.setOnTouchListener(touchListener);
        }
    }

    public final void initCloudButtons() {
        // Guarded so a layout without the cloud block leaves both cloud buttons null.
        if (cloudLayout == null) {
            return;
        }
        cloudVideoButton = cloudLayout.findViewById(R.id.monitor_cloud_video);
        cloudPicButton = cloudLayout.findViewById(R.id.monitor_cloud_pic);
    }

    public final void setupListeners() {
        // Plain views and both popups send clicks to onClick, while ButtonCheck views report
        // through onButtonClick.
        cloudPlaybackItem.setOnClickListener(this);
        localPlaybackItem.setOnClickListener(this);
        lightAlarmItem.setOnClickListener(this);
        oneKeyMaskItem.setOnClickListener(this);
        viewButton.setOnButtonClick(this);
        snapshotButton.setOnButtonClick(this);
        cloudVideoButton.setOnButtonClick(this);
        cloudPicButton.setOnButtonClick(this);
        normalTab.setOnClickListener(this);
        ptzTab.setOnClickListener(this);
        normalTabVertical.setOnClickListener(this);
        ptzTabVertical.setOnClickListener(this);
        monitorPopup.setOptionClickListener(this);
        monitorPopup.setCloudButtonClickListener(this);
        lightAlarmPopup.setCancelListener(this);
        lightAlarmPopup.setDismissCallback(new LightAlarmPopup.DismissCallback() {
            @Override
            public void onDismissed() {
                callback.setPanelVisible(lightAlarmPopupView, false);
            }
        });
        ptzView.setOnPtzViewListener(this);
        if (touchListener != null) {
            talkButton.setOnTouchListener(touchListener);
        }
        // The host gets code 9 for zoom in. Pressing sends it with stop false and shows the
        // selected icon; release or cancel sends the same code with stop true, so a gesture
        // cancelled by the parent still stops the zoom. Returning false leaves the event to the
        // button's own handling.
        zoomInButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        callback.sendZoomCommand(9, false);
                        zoomInButton.setImageResource(R.drawable.ic_zoom_in_sel);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        callback.sendZoomCommand(9, true);
                        zoomInButton.setImageResource(R.drawable.ic_zoom_in_nor);
                        break;
                }
                return false;
            }
        });
        zoomOutButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // The same press/release pairing as zoom in, with code 8.
                        callback.sendZoomCommand(8, false);
                        zoomOutButton.setImageResource(R.drawable.ic_zoom_out_sel);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        callback.sendZoomCommand(8, true);
                        zoomOutButton.setImageResource(R.drawable.ic_zoom_out_nor);
                        break;
                }
                return false;
            }
        });
        // An upward drag moves the panel with the finger. For example, down at y=400 and a move to
        // y=250 give slideOffset -150, drawn 150 px higher through a fill-after animation.
        // Downward drags are ignored, and releasing after an upward drag hides the panel from that
        // offset. Every event is consumed.
        functionView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = motionEvent.getY();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    float currentY = motionEvent.getY();
                    slideOffset = currentY - touchStartY;
                    if (slideOffset < 0) {
                        TranslateAnimation animation = new TranslateAnimation(0, 0, slideOffset, slideOffset);
                        animation.setFillAfter(true);
                        functionView.startAnimation(animation);
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (slideOffset < 0) {
                        hideFunctionViewAnimated();
                    }
                }
                return true;
            }
        });
        bottomBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the touch-up is consumed and closes the panel; other actions pass on.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    hideFunctionViewAnimated();
                    return true;
                }
                return false;
            }
        });
        priveVioItem.setOnClickListener(view -> toggleSinglePipFollow(view));
        normalPriveVioItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The light alarm popup opens from this item only while video plays; otherwise a
                // toast explains why nothing happens.
                if (callback.isVideoPlaying()) {
                    callback.showPanelWithAnimation(lightAlarmPopupView, true);
                    lightAlarmPopup.show();
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
                }
            }
        });
        observeIndicatorLayout();
    }

    /**
     * One-shot: on the first layout change in which the indicator's top moves, limitButtonHeights
     * is scheduled 200 ms later on the main thread and the listener removes itself, so later moves
     * are not followed.
     */
    public void observeIndicatorLayout() {
        if (indicatorView != null)
            indicatorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (top != oldTop) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                limitButtonHeights(true);
                            }
                        }, 200);
                        indicatorView.removeOnLayoutChangeListener(this);
                    }
                }
            });
    }

    public void limitButtonHeights(boolean onlyBottom) {
        // Before the intercom layout is measured its height is 0, and capping to 0 would collapse
        // the buttons, so nothing is done.
        if (intercomLayout.getHeight() == 0) {
            return;
        }
        // Each button taller than or as tall as the intercom layout gets that height as its
        // maximum. For example, with a 180 px layout a 200 px talk button is capped at 180, and a
        // 150 px one is left alone.
        if (talkButton.getHeight() >= intercomLayout.getHeight()) {
            talkButton.setMaxHeight(intercomLayout.getHeight());
        }
        if (snapshotButton.getHeight() >= intercomLayout.getHeight()) {
            snapshotButton.setMaxHeight(intercomLayout.getHeight());
        }
        if (viewButton.getHeight() >= intercomLayout.getHeight()) {
            viewButton.setMaxHeight(intercomLayout.getHeight());
        }
    }

    @Override
    public void onPtzCommand(int action, boolean stop) {
        // When deviceInfo reports playback support, a manual move first stops every running tour,
        // resets the tour page to 0 and sends the raw direction through the host, so the direction
        // swap below is not applied.
        if (deviceInfo.isPlaybackSupported()) {
            PlaybackManager.getInstance().stopAll();
            if (tourFragment != null) {
                tourFragment.setCurrentPage(0);
            }
            callback.sendDirection(action, stop);
            return;
        }
        // 方向被反转时交换上下或左右
        if (action == 1) {
            if (isUpSupported(deviceInfo.getDeviceId())) {
                action = 0;
            }
        } else if (action == 0) {
            if (isUpSupported(deviceInfo.getDeviceId())) {
                action = 1;
            }
        } else if (action == 2) {
            if (isLeftSupported(deviceInfo.getDeviceId())) {
                action = 3;
            }
        } else if (action == 3) {
            if (isLeftSupported(deviceInfo.getDeviceId())) {
                action = 2;
            }
        }
        deviceInfo.sendPtzCommand(action, stop);
    }

    /**
     * Returns true when exactly one of the controller's left-control flag and the per-device
     * "ptz_is_control_left" preference is set. Both set gives false, so the stored preference
     * flips whatever the controller reports.
     */
    public final boolean isLeftSupported(String deviceId) {
        boolean supported = ptzController.isLeftControl(deviceId, 0, false);
        boolean override = SharedPrefs.getInstance(getContext()).getBoolean("ptz_is_control_left" + deviceId, false);
        if (supported && override) {
            return false;
        }
        if (supported || override) {
            return true;
        }
        return false;
    }

    /**
     * Same exclusive-or rule as isLeftSupported, using the controller's up-control flag and the
     * per-device "ptz_is_control_up" preference.
     */
    public final boolean isUpSupported(String deviceId) {
        boolean supported = ptzController.isUpControl(deviceId, 0);
        boolean override = SharedPrefs.getInstance(getContext()).getBoolean("ptz_is_control_up" + deviceId, false);
        if (supported && override) {
            return false;
        }
        if (supported || override) {
            return true;
        }
        return false;
    }

    public void updateTalkTab() {
        if (talkButton == null) {
            return;
        }
        // The label comes from AlarmRecordUtil's per-device setting. The button becomes INVISIBLE
        // rather than GONE, so it keeps its space in the row.
        if (AlarmRecordUtil.isTalkBackEnabled(getContext(), deviceInfo.getDeviceId())) {
            talkButton.setTabText(FunSDK.TS("Double_direction_TalkBack"));
        } else {
            talkButton.setTabText(FunSDK.TS("monitor_intercom"));
        }
        talkButton.setVisibility(deviceInfo.isTalkAvailable() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onTalkStateChanged(boolean isOn) {
        // The reported state drives the one-key mask item's switch, and the item is forced visible
        // even if refreshUi hid it.
        setOneKeyMaskVisibility(View.VISIBLE);
        oneKeyMaskItem.setRightImage(isOn ? 1 : 0);
    }

    public void showLightAlarmPopup(boolean show) {
        if (functionView == null) {
            return;
        }
        // Showing hides the function view and all three panels before the host shows the popup's
        // layout. Hiding only sets the function view to GONE. In both cases the host is asked to
        // refresh its panel afterwards.
        if (show) {
            functionView.setVisibility(View.GONE);
            intercomLayout.setVisibility(View.GONE);
            ptzLayout.setVisibility(View.GONE);
            cloudLayout.setVisibility(View.GONE);
            callback.setPanelVisible(lightAlarmPopupView, true);
            lightAlarmPopup.show();
        } else {
            functionView.setVisibility(View.GONE);
            callback.setPanelVisible(lightAlarmPopupView, false);
            lightAlarmPopup.dismiss();
        }
        callback.refreshPanel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both popups are dismissed on any configuration change such as rotation and are not
        // reopened here.
        if (flipMirrorPopup != null && flipMirrorPopup.isShowing()) {
            flipMirrorPopup.dismiss();
        }
        if (lightAlarmPopup != null && lightAlarmPopup.isShowing()) {
            lightAlarmPopup.dismiss();
        }
    }

    @Override
    public boolean isReady() {
        // isInactive comes from BaseFragment; both conditions must hold.
        return isAdded() && !isInactive();
    }

    @Override
    public boolean isMonitorReady() {
        return callback != null && callback.isReady();
    }

    public final void showNormalTab() {
        // Both the horizontal and the vertical tab sets are updated, so whichever layout is
        // showing stays consistent.
        if (isViewInvalid()) {
            return;
        }
        topRecycler.setVisibility(View.VISIBLE);
        ptzContainer.setVisibility(View.GONE);
        rootView.findViewById(R.id.iv_ptz).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.iv_normal).setVisibility(View.VISIBLE);
        normalTab.setTextColor(getResources().getColor(R.color.deep_theme_color));
        ptzTab.setTextColor(Color.GRAY);
        rootView.findViewById(R.id.iv_ptz_vertical).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.iv_normal_vertical).setVisibility(View.VISIBLE);
        normalTabVertical.setTextColor(getResources().getColor(R.color.deep_theme_color));
        ptzTabVertical.setTextColor(Color.GRAY);
        Log.d("MonitorBottomFragment", "setPtzLayoutVisible: rl height " + topRecycler.getHeight());
    }

    /**
     * Unlike showNormalTab there is no isViewInvalid guard, so it must only run once the views
     * exist, as it does from onClick and showPtzPanel.
     */
    public final void showPtzTab() {
        topRecycler.setVisibility(View.GONE);
        ptzContainer.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.iv_normal).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.iv_ptz).setVisibility(View.VISIBLE);
        ptzTab.setTextColor(getResources().getColor(R.color.deep_theme_color));
        normalTab.setTextColor(Color.GRAY);
        rootView.findViewById(R.id.iv_normal_vertical).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.iv_ptz_vertical).setVisibility(View.VISIBLE);
        ptzTabVertical.setTextColor(getResources().getColor(R.color.deep_theme_color));
        normalTabVertical.setTextColor(Color.GRAY);
        Log.d("MonitorBottomFragment", "setPtzLayoutVisible: root height " + rootView.findViewById(R.id.rl_parent).getHeight());
    }

    @Override
    public void openAlarmDetail(String data, boolean isMessage) {
        // Dismisses the loading dialog opened by searchAlarms. A null data value means nothing was
        // found and ends in a toast; otherwise isMessage picks the message list or the alarm
        // picture screen, and both receive "time" and "devId".
        LoadingDialogHelper.getInstance(getContext()).dismiss();
        if (data != null) {
            if (isMessage) {
                Intent intent = new Intent(getContext(), MessageNotificationActivity.class);
                intent.putExtra("time", data);
                intent.putExtra("devId", deviceInfo.getDeviceId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), AlarmPicShowActivity.class);
                intent.putExtra("time", data);
                intent.putExtra("devId", deviceInfo.getDeviceId());
                startActivity(intent);
            }
            return;
        }
        Toast.makeText(getContext(), FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void searchAlarms(String devId) {
        // The dialog shown here stays up until the host's answer reaches openAlarmDetail.
        LoadingDialogHelper.getInstance(getContext()).show();
        callback.searchAlarms(devId);
    }

    public void showVerticalLayout() {
        if (isViewInvalid()) {
            return;
        }
        // Swaps the horizontal control container for the vertical one, hides the bottom background
        // and sizes the function views again for the new layout.
        controlContainer.setVisibility(View.GONE);
        controlContainerVertical.setVisibility(View.VISIBLE);
        bottomBg.setVisibility(View.GONE);
        observeLayoutHeights();
    }

    public void observeLayoutHeights() {
        // Each call adds its own listener. Layout passes before the root has a measured height
        // keep it registered; the first pass with a height sets both function views to that height
        // and then removes it.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rootView.getMeasuredHeight() > 0) {
                    // Measurements are available, set the desired height
                    ViewGroup.LayoutParams layoutParams = functionView.getLayoutParams();
                    layoutParams.height = rootView.getMeasuredHeight();
                    functionView.setLayoutParams(layoutParams);

                    ViewGroup.LayoutParams layoutParams2 = functionView2.getLayoutParams();
                    layoutParams2.height = rootView.getMeasuredHeight();
                    functionView2.setLayoutParams(layoutParams2);
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public void slideInView(View view) {
        // Clears the last drag so a later hide without any drag starts from offset 0. The panel
        // drops from one root height above to its place in 500 ms.
        slideOffset = 0f;
        TranslateAnimation animation = new TranslateAnimation(0, 0, -rootView.getHeight(), 0);
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    public final void setupFunctionGrid(List<Integer> functionList) {
        // Three columns. The layout manager is replaced on each call, but the adapter, click
        // listener and spacing decoration are created only once, so repeated rebuilds swap data
        // without stacking decorations.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        topRecycler.setLayoutManager(gridLayoutManager);
        if (gridAdapter != null) {
            gridAdapter.setData(functionList);
        } else {
            gridAdapter = new MediaGridAdapter(getContext(), functionList);
            gridAdapter.setItemClickListener(new MediaGridAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The click handler receives the item's position in the grid, and
                    // onMenuItemSelected switches on the item's code there.
                    MonitorBottomFragment.this.onMenuItemSelected(gridAdapter.data.get(position));
                }
            });
            topRecycler.setAdapter(gridAdapter);
            topRecycler.addItemDecoration(new MediaGridAdapter.SpaceItemDecoration(20, getContext()), 0);
        }
        Log.d("dev=====>", "resGridLayout: " + topRecycler.getItemDecorationCount());
    }

    /**
     * Codes follow onMenuItemSelected. A device with detection, SD card, presets and tours gets
     * [0, 1, 2, 3, 4]; presets without an SD card give [1, 2, 3]; no abilities at all give [3],
     * since flip/mirror is always present. Code 1 is never added twice.
     */
    public final void buildFunctionList() {
        if (deviceInfo == null) {
            return;
        }
        List<Integer> functionList = new ArrayList<>();
        // 正常侦测
        if (deviceInfo.isNormalDetectSupported()) {
            functionList.add(0);
        }
        if (deviceInfo.isSdCardSupported()) {
            functionList.add(1);
        }
        // 预置点
        if (deviceInfo.isPresetSupported()) {
            if (deviceInfo.isSdCardSupported()) {
                functionList.add(2);
            } else {
                functionList.add(1);
                functionList.add(2);
            }
        }
        // 翻转镜像
        functionList.add(3);

        // 巡航
        if (deviceInfo.isPlaybackSupported()) {
            functionList.add(4);
        }
        setupFunctionGrid(functionList);
    }

    public final void setupPresetPanel() {
        if (isViewInvalid()) {
            return;
        }
        // A new keypad is inflated on every call while presets are supported. Its view is built
        // and wired here but not attached to this fragment's layout.
        if (deviceInfo != null && deviceInfo.isPresetSupported() && getContext() != null) {
            presetKeypad = new PresetKeypad();
            presetKeypad.bindView(LayoutInflater.from(getContext()).inflate(R.layout.view_preset_layout, null));
        }
        buildFunctionList();
    }

    /**
     * The argument is a grid code, not a grid position. 0 opens the tour fragment in live mode and
     * 4 in playback mode; 2 opens presets with tour tips, 1 without; 3 opens flip/mirror. Codes 0,
     * 2 and 4 require playing video.
     */
    public final void onMenuItemSelected(int position) {
        switch (position) {
            case 0:
                if (callback.isVideoPlaying()) {
                    showTourFragment(false, true);
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
                }
                break;
            case 1:
                showPresetFragment(false);
                break;
            case 2:
                if (callback.isVideoPlaying()) {
                    showPresetFragment(true);
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
                }
                break;
            case 3:
                // Created once and reused; its switches call the two senders below.
                if (flipMirrorPopup == null) {
                    flipMirrorPopup = new FlipMirrorPopup(getContext());
                    flipMirrorPopup.setFlipListener(selected -> sendFlipCommand(selected));
                    flipMirrorPopup.setMirrorListener(selected -> sendMirrorCommand(selected));
                }
                // The switches show off until the controller answers. ptzCmd is cleared and
                // flipMirrorPending set so the next accepted onResult fills and refreshes the
                // popup and dismisses the loading dialog.
                flipMirrorPopup.updateState(false, false);
                if (ptzController != null) {
                    LoadingDialogHelper.getInstance(getContext()).show();
                    ptzCmd = null;
                    flipMirrorPending = true;
                    ptzController.setLoading(true);
                    ptzController.requestPtzInfo(deviceInfo.getDeviceId(), 0, false, true);
                }
                break;
            case 4:
                if (callback.isVideoPlaying()) {
                    showTourFragment(true, true);
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * The new flip value is sent together with the mirror switch's current state, so both settings
     * go to the device at once; onSaved dismisses the loading dialog.
     */
    private void sendFlipCommand(boolean selected) {
        if (ptzCmd == null) {
            ptzCmd = new UartPTZControlCmd();
        }
        ptzCmd.setFlipOperation(selected);
        LoadingDialogHelper.getInstance(getContext()).show();
        ptzController.sendFlipMirror(deviceInfo.getDeviceId(), 0, selected, flipMirrorPopup.isMirrorChecked(), false);
    }

    /**
     * Mirror counterpart of sendFlipCommand: the new mirror value is sent with the flip switch's
     * current state.
     */
    private void sendMirrorCommand(boolean selected) {
        if (ptzCmd == null) {
            ptzCmd = new UartPTZControlCmd();
        }
        ptzCmd.setMirrorOperation(selected);
        LoadingDialogHelper.getInstance(getContext()).show();
        ptzController.sendFlipMirror(deviceInfo.getDeviceId(), 0, flipMirrorPopup.isFlipChecked(), selected, false);
    }

    public void hideFunctionViewAnimated() {
        // The duration scales with the distance left, 500 ms for a full root height. For example,
        // height 600 and slideOffset -150 give |600 - 150| * 500 / 600 = 375 ms. When the
        // animation ends, the panel and all three layouts are hidden and the host refreshes.
        TranslateAnimation animation = new TranslateAnimation(0, 0, slideOffset, -rootView.getHeight());
        long duration = (long) (Math.abs(rootView.getHeight() + slideOffset) * 500.0f / rootView.getHeight());
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                functionView.setVisibility(View.GONE);
                intercomLayout.setVisibility(View.GONE);
                ptzLayout.setVisibility(View.GONE);
                cloudLayout.setVisibility(View.GONE);
                callback.refreshPanel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        functionView.startAnimation(animation);
    }

    private void toggleSinglePipFollow(View view) {
        // Flips the switch between 1 and 0, then stores the new value as a boolean under the
        // per-device follow key that refreshUi reads.
        priveVioItem.setRightImage(priveVioItem.getRightValue() == 1 ? 0 : 1);
        SharedPrefs.getInstance(context).putBoolean("is_single_pip_follow" + deviceInfo.getDeviceId(), priveVioItem.getRightValue() == 1);
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
        switch (buttonCheck.getId()) {
            case R.id.monitor_view:
                // The media popup opens only with local storage permission and a non-empty device
                // id; either failure returns before it opens.
                if (!DataCenter.getInstance().hasLocalStoragePermission(deviceInfo.getDeviceId())) {
                    Toast.makeText(getContext(), FunSDK.TS("TR_No_Local_Storage_Permission_tip"),
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (StringUtils.isStringNULL(deviceInfo.getDeviceId())) {
                    return false;
                }
                monitorPopup.setCloudMode(true);
                monitorPopup.show();
                break;
            case R.id.monitor_snapshot:
                callback.takeSnapshot();
                break;
            // The panel buttons and the popup buttons share handlers: type 1 opens cloud video,
            // type 2 cloud pictures, both with -1 as the last argument. All cases return false.
            case R.id.monitor_cloud_video:
            case R.id.popup_cloud_video:
                cloudRecordHelper.openCloudRecord(getContext(), deviceInfo.getDeviceId(), 1, -1);
                monitorPopup.dismiss();
                break;
            case R.id.monitor_cloud_pic:
            case R.id.popup_cloud_pic:
                cloudRecordHelper.openCloudRecord(getContext(), deviceInfo.getDeviceId(), 2, -1);
                monitorPopup.dismiss();
                break;
            case R.id.btn_zoom_in:
                callback.startZoomIn();
                break;
        }
        return false;
    }

    @Override
    public void onPlaybackStateChanged(boolean isPlaying) {
        // Playback state changes from the shared manager reach the host only while this fragment
        // is visible.
        if (isVisible()) {
            callback.setRecordState(deviceInfo.getDeviceId(), isPlaying);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mediaAdapter.createPageView(position);
        throw null;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public boolean isIntercomVisible() {
        return intercomLayout != null && intercomLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Value 1 of the talk button means talk is on.
     */
    public boolean isTalkEnabled() {
        return talkButton != null && talkButton.getButtonValue() == 1;
    }

    public boolean isTalkSupported() {
        if (deviceInfo != null) {
            return deviceInfo.isTalkAvailable();
        }
        return false;
    }

    public void setTalkEnabled(boolean on) {
        // Returns early when the requested value equals deviceInfo.isTalkAvailable(). Otherwise it
        // stores the value and shows the button only when on is true and talk is then available,
        // else GONE, while updateTalkTab uses INVISIBLE.
        if (on == deviceInfo.isTalkAvailable()) {
            return;
        }
        deviceInfo.setTalkOn(on);
        if (talkButton != null) {
            talkButton.setVisibility(on && deviceInfo.isTalkAvailable() ? View.VISIBLE : View.GONE);
        }
    }

    public void resetTalkButton() {
        if (talkButton != null) {
            talkButton.reset();
        }
    }

    public void showFunctionView(boolean isVisible) {
        if (functionView == null) {
            return;
        }
        // Open preset and tour fragments are always hidden first. Showing opens the panel on the
        // intercom layout alone and slides it in; hiding animates it away.
        hideFragments();
        if (isVisible) {
            if (functionView == null) {
                return;
            }
            functionView.setVisibility(View.VISIBLE);
            intercomLayout.setVisibility(View.VISIBLE);
            ptzLayout.setVisibility(View.GONE);
            cloudLayout.setVisibility(View.GONE);
            slideInView(functionView);
        } else {
            hideFunctionViewAnimated();
        }
    }

    public void showPtzPanel(boolean isVisible) {
        if (functionView == null) {
            return;
        }
        // Same flow as showFunctionView, but with the PTZ layout visible and the PTZ tab selected.
        hideFragments();
        if (isVisible) {
            functionView.setVisibility(View.VISIBLE);
            intercomLayout.setVisibility(View.GONE);
            ptzLayout.setVisibility(View.VISIBLE);
            cloudLayout.setVisibility(View.GONE);
            showPtzTab();
            slideInView(functionView);
        } else {
            hideFunctionViewAnimated();

        }
        Log.d("MonitorBottomFragment", "setPtzLayoutVisible: root height " + rootView.findViewById(R.id.rl_parent).getLayoutParams().height);
    }

    public final void showPresetFragment(boolean isShowTour) {
        // Preset mode 1 is set on every call. The fragment is added on the first call under its
        // class name as tag, and later calls toggle it between shown and hidden.
        if (presetFragment == null) {
            presetFragment = PresetFragment.newInstance();
        }
        presetFragment.setPresetMode(1);
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
        if (supportFragmentManager.findFragmentByTag(PresetFragment.class.getName()) == null) {
            transaction.add(R.id.fragment_container, presetFragment, PresetFragment.class.getName());
            transaction.commit();
        } else {
            if (presetFragment.isHidden()) {
                transaction.show(presetFragment);
                transaction.commit();
            } else {
                transaction.hide(presetFragment);
                transaction.commit();
            }
        }
        // Tip text is numbered by hand. With tour tips it is three lines such as
        // "1.<tip1>\n2.<tip2>\n3.<tip3>"; without, two lines whose second line is shared with the
        // tour text.
        if (isShowTour) {
            presetFragment.setTipText("1." + FunSDK.TS("TR_Operation_Tour_Tips1") + "\n2." + FunSDK.TS("TR_Operation_Tour_Tips2") + "\n3." + FunSDK.TS("TR_Operation_Tour_Tips3"));
            presetFragment.setTourEnabled(true);
        } else {
            presetFragment.setTipText("1." + FunSDK.TS("TR_Operation_tips_Text1") + "\n2." + FunSDK.TS("TR_Operation_Tour_Tips2"));
            presetFragment.setTourEnabled(false);
        }
    }

    public final void hidePresetFragment() {
        // Does nothing when there is no preset fragment, when it is already hidden or when the
        // fragment has no activity.
        if (presetFragment != null && !presetFragment.isHidden()) {
            if (this.getActivity() == null) {
                return;
            }
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
            transaction.hide(presetFragment);
            transaction.commit();
        }
    }

    public void hideFragments() {
        hidePresetFragment();
        // Preset transactions use the activity's fragment manager, while tour transactions use
        // this fragment's own manager, matching the manager that showTourFragment added it with.
        // Hiding the tour also copies its tour state onto the normal detect switch.
        if (tourFragment != null && !tourFragment.isHidden()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
            transaction.hide(this.tourFragment);
            transaction.commit();
            normalPriveVioItem.setRightImage(tourFragment.getTourState());
        }
    }

    public final void showTourFragment(boolean isPlayback, boolean isActive) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
        // Created once with the host callback and this listener. Every call then updates autoplay,
        // the live or playback mode, which are always opposite, and the device on channel 0 before
        // the add or show/hide toggle.
        if (tourFragment == null) {
            tourFragment = TourFragment.newInstance();
            tourFragment.setCallback(callback);
            tourFragment.setListener(this);
            tourFragment.init();
        }
        tourFragment.setAutoPlay(isActive);
        if (isPlayback) {
            tourFragment.setPlaybackMode(true);
            tourFragment.setLiveMode(false);
        } else {
            tourFragment.setPlaybackMode(false);
            tourFragment.setLiveMode(true);
        }
        tourFragment.setDevice(deviceInfo.getDeviceId(), 0);
        if (fm.findFragmentByTag(TourFragment.class.getName()) == null) {
            transaction.add(R.id.fragment_container, tourFragment, TourFragment.class.getName());
            transaction.commit();
        } else {
            if (tourFragment.isHidden()) {
                transaction.show(tourFragment);
                transaction.commit();
            } else {
                transaction.hide(tourFragment);
                transaction.commit();
            }
        }
    }

    public void stopTalkButton() {
        if (talkButton != null) {
            talkButton.release();
        }
    }

    public void setTalkTouchListener(View.OnTouchListener listener) {
        // A null listener keeps the stored one, which is still reapplied to the talk button. A
        // listener stored before the views exist is applied later by initIntercomButtons and
        // setupListeners.
        if (listener != null) {
            this.touchListener = listener;
        }
        if (talkButton != null) {
            talkButton.setOnTouchListener(touchListener);
        }
    }

    public void setUpGestureEnable(boolean enabled) {
        if (talkButton != null) {
            talkButton.setUpGestureEnable(enabled);
        }
    }

    public boolean isPtzVisible() {
        return ptzLayout != null && ptzLayout.getVisibility() == View.VISIBLE;
    }

    public void refreshIfReady() {
        // ptzLayout is non-null only after the views were created, so refreshUi is not called
        // before then.
        if (ptzLayout != null) {
            refreshUi();
        }
    }

    @Override
    public void onPriveVioChanged(DetectTrackBean detectBean) {
        // A null bean changes nothing. The item is made visible only for devices with normal
        // detection, but its switch follows getEnable() == 1 either way.
        if (detectBean != null) {
            try {
                if (deviceInfo.isNormalDetectSupported()) {
                    normalPriveVioItem.setVisibility(View.VISIBLE);
                }
                normalPriveVioItem.setRightImage(detectBean.getEnable() == 1 ? 1 : 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        // Pauses the talk helper's playback only when it is playing.
        if (talkHelper != null && talkHelper.isPlaying()) {
            talkHelper.pausePlayback();
        }
        super.onPause();
    }

    public void refreshFunctionList() {
        buildFunctionList();
    }

    @Override
    public void onStop() {
        // The talk button is released on every stop, and talkButton must exist by then.
        talkButton.release();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("show", "onResume: " + ptzContainer.getVisibility());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener that setupViewTags added to the shared PlaybackManager.
        PlaybackManager.getInstance().removeListener(this);
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (isHidden == true) {
            // Hiding removes every child of the light layout; nothing here adds them back when the
            // fragment is shown again.
            lightLayout.removeAllViews();
        }
    }

    public void setLightTag(String tag) {
        // Keeps the layout tag and lightTag equal, as setupViewTags does.
        lightLayout.setTag(tag);
        lightTag = tag;
    }

    @Override
    public void onPlaybackEvent(PlaybackManager.PlaybackEvent event) {

    }


    @Override
    public void openCloudPlayback(String channel, int type, boolean first) {
        // Opens on today's date. Calendar.MONTH is zero-based, so January is passed as 0, and the
        // channel argument travels as "devId".
        Calendar calendar = Calendar.getInstance();
        Intent intent = new Intent(getContext(), CloudPlayBackActivity.class);
        intent.putExtra("year", calendar.get(Calendar.YEAR));
        intent.putExtra("month", calendar.get(Calendar.MONTH));
        intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        intent.putExtra("devId", channel);
        startActivity(intent);
    }

    @Override
    public void openCloudWeb(String url, boolean hasPermission) {
        // TimeUtils2.isNewCloudPlatform() picks between the new and old cloud web screens.
        startActivity(TimeUtils2.isNewCloudPlatform() ?
                new Intent(getActivity(), CloudWebActivity.class) : new Intent(getActivity(), OldCloudWebActivity.class));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_preset:
                new EventTracker(EventType.CLICK_MONITOR_PRESET).report();
                showPresetFragment(false);
                break;
            case R.id.normal_tv:
            case R.id.normal_tv_vertical:
                showNormalTab();
                break;
            case R.id.ptz_tv:
            case R.id.ptz_tv_vertical:
                showPtzTab();
                break;
            case R.id.ll_bottom_bg:
                onBottomBackgroundClick();
                break;
            case R.id.lsi_cloud_playback:
                new EventTracker(EventType.CLICK_MONITOR_CLOUD_PLAY_BACK).report();
                new EventTracker(EventType.CLICK_MONITOR_OPEN_CLOUD_PLAY_BACK).report();
                cloudRecordHelper.openCloudRecord(getContext(), deviceInfo.getDeviceId(), 1, -1);
                monitorPopup.dismiss();
                break;
            case R.id.lsi_local_playback:
                new EventTracker(EventType.CLICK_MONITOR_SDCARD_PLAYBACK).report();
                Intent intent = new Intent(getContext(), PlayBackActivity.class);
                intent.putExtra("devId", deviceInfo.getDeviceId());
                intent.putExtra("devType", deviceInfo.getDeviceType());
                intent.putExtra("cloudState", cloudState);
                intent.putExtra("is_activity_destroy_sleep_dev", false);
                startActivity(intent);
                monitorPopup.dismiss();
                break;
            case R.id.lsi_light_alarm:
                new EventTracker(EventType.CLICK_MONITOR_LIGHT).put("bottom", true).report();
                showLightAlarmPopup(true);
                break;
            case R.id.lsi_one_key_mask:
                // The event records true when the switch is being turned on. The switch and the
                // loading dialog change only when deviceInfo.setOneKeyMask accepts the request.
                new EventTracker(EventType.CLICK_MONITOR_ONE_KEY_MASK).put("checkState", oneKeyMaskItem.getRightValue() == 0).report();
                if (oneKeyMaskItem.getRightValue() == 0) {
                    if (deviceInfo.setOneKeyMask(true)) {
                        oneKeyMaskItem.setRightImage(1);
                        LoadingDialogHelper.getInstance(getContext()).show();
                    }
                } else {
                    if (deviceInfo.setOneKeyMask(false)) {
                        oneKeyMaskItem.setRightImage(0);
                        LoadingDialogHelper.getInstance(getContext()).show();
                    }
                }
                break;
            case R.id.popup_cancel:
                monitorPopup.dismiss();
                break;
            case R.id.popup_album:
                // When the host refuses, the method returns before the album opens and the popup
                // stays open.
                if (!callback.canOpenAlbum())
                    return;
                startActivity(new Intent(getContext(), DeviceMediaActivity.class));
                monitorPopup.dismiss();
                break;
            case R.id.popup_record:
                Intent intent1 = new Intent(getContext(), PlayBackActivity.class);
                intent1.putExtra("devId", deviceInfo.getDeviceId());
                intent1.putExtra("devType", deviceInfo.getDeviceType());
                intent1.putExtra("cloudState", cloudState);
                intent1.putExtra("is_activity_destroy_sleep_dev", false);
                startActivity(intent1);
                monitorPopup.dismiss();
                break;
            case R.id.popup_cloud:
                cloudRecordHelper.openCloudRecord(getContext(), deviceInfo.getDeviceId(), 1, -1);
                monitorPopup.dismiss();
                break;
            case R.id.popup_light_alarm_cancel:
                lightAlarmPopup.dismiss();
                break;
        }
    }

    public void setNormalDetectSwitch(int isOn) {
        normalPriveVioItem.setRightImage(isOn);
    }

    public void onBottomBackgroundClick() {
        // Without a host nothing happens, not even the hide animation.
        if (callback == null) {
            return;
        }
        hideFunctionViewAnimated();
        callback.setPanelVisible(lightAlarmPopupView, false);
        callback.refreshPanel();
    }

    public final void loadCloudStatus() {
        if (getContext() == null || deviceInfo == null)
            return;
        CloudDeviceManager.getInstance().queryServiceInfo(getContext(), deviceInfo.getDeviceId(), false, new CloudInfoCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> value) {
                // Reset before each answer. A null answer hides the cloud option in the media
                // popup and leaves cloudEnabled as it was.
                cloudState = 0;
                if (value == null) {
                    monitorPopup.setCloudOptionVisible(false);
                    return;
                }
                boolean hasCloudService = DataCenter.getInstance().canBuyCloudService(deviceInfo.getDeviceId());
                boolean hasCloudStorage = DataCenter.getInstance().hasCloudStorage(deviceInfo.getDeviceId());
                // A missing "xmc.css.vid.support" entry counts as false.
                boolean supportsVid = value.containsKey("xmc.css.vid.support") ? (Boolean) value.get("xmc.css.vid.support") : false;
                cloudState = CloudDeviceManager.getInstance().getCloudState(value);
                // Cloud playback needs video support and cloud storage, and is forced off when
                // DataCenter.canBuyCloudService is false and the state is not 1. For example,
                // support and storage with canBuyCloudService false give true for state 1 and
                // false for state 2.
                cloudEnabled = supportsVid && hasCloudStorage;
                if (!hasCloudService && cloudState != 1)
                    cloudEnabled = false;
                cloudPlaybackItem.setCloudState(cloudState);
                // An enabled result re-runs refreshUi, which shows the item. Otherwise the item is
                // hidden directly, with no full refresh.
                if (cloudEnabled) {
                    refreshUi();
                } else {
                    cloudPlaybackItem.setVisibility(View.GONE);
                }
            }
        }, "xmc.service");
    }

    public void refreshPagerAdapter() {
        if (mediaAdapter != null) {
            mediaAdapter.getCount();
            throw null;
        }
    }

    public void setLightAlarmEnabled(boolean isOn) {
        // No change means no refresh; otherwise the stored ability changes and refreshUi updates
        // the light alarm item's visibility.
        if (deviceInfo == null || isOn == deviceInfo.isLightAlarmSupported()) {
            return;
        }
        deviceInfo.setLightAlarmSupported(isOn);
        if (lightLayout != null) {
            refreshUi();
        }
    }

    public void setOneKeyMaskVisibility(int visibility) {
        oneKeyMaskItem.setVisibility(visibility);
    }

    public void setLightIcon(int resId) {
        // The left image is the same icon refreshUi switches between the mask and sleep variants.
        oneKeyMaskItem.getImageLeft().setImageResource(resId);
    }

    public void setOneKeyMaskTitle(String title) {
        oneKeyMaskItem.setTitle(title);
    }

    public void setOneKeyMaskTip(String tip) {
        oneKeyMaskItem.setTip(tip);
    }

    public boolean isLightAlarmPopupShowing() {
        return lightAlarmPopup != null && lightAlarmPopup.isShowing();
    }

    /**
     * Numeric keypad for entering a preset number. Digits are inserted at the cursor, a watcher
     * keeps the number between 1 and 255, and the go-to and add buttons pass the number to
     * presetManager.
     */
    public class PresetKeypad {
        public View keypadView;
        public BtnColorBK addButton;
        public BtnColorBK ctrlButton;
        public BtnColorBK cancelButton;
        public ImageView backButton;
        public ImageView clearButton;
        public EditText inputEdit;
        public Dialog dialog;
        /**
         * The index is the digit: bindView fills slot i with button i and sets i as its tag, which
         * the click listener inserts as text.
         */
        public BtnColorBK[] digitButtons = new BtnColorBK[10];
        // 把按下的数字插入到光标位置
        public View.OnClickListener digitClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectionEnd = inputEdit.getSelectionEnd();
                inputEdit.getEditableText().insert(selectionEnd, "" + view.getTag());
            }
        };

        public void bindView(View view) {
            keypadView = view;
            BaseActivity.translateViews((ViewGroup) view);
            digitButtons[0] = keypadView.findViewById(R.id.btn_keypad_0);
            digitButtons[1] = keypadView.findViewById(R.id.btn_keypad_1);
            digitButtons[2] = keypadView.findViewById(R.id.btn_keypad_2);
            digitButtons[3] = keypadView.findViewById(R.id.btn_keypad_3);
            digitButtons[4] = keypadView.findViewById(R.id.btn_keypad_4);
            digitButtons[5] = keypadView.findViewById(R.id.btn_keypad_5);
            digitButtons[6] = keypadView.findViewById(R.id.btn_keypad_6);
            digitButtons[7] = keypadView.findViewById(R.id.btn_keypad_7);
            digitButtons[8] = keypadView.findViewById(R.id.btn_keypad_8);
            digitButtons[9] = keypadView.findViewById(R.id.btn_keypad_9);
            // Every one of the ten slots must be found in the keypad layout, since each one gets a
            // listener here.
            for (int i = 0; i < digitButtons.length; i++) {
                digitButtons[i].setOnClickListener(digitClickListener);
                digitButtons[i].setTag(i);
            }
            addButton = keypadView.findViewById(R.id.btn_add_preset);
            ctrlButton = keypadView.findViewById(R.id.btn_ctrl_preset);
            backButton = keypadView.findViewById(R.id.iv_back);
            clearButton = keypadView.findViewById(R.id.iv_clear);
            cancelButton = keypadView.findViewById(R.id.btn_cancel);
            inputEdit = keypadView.findViewById(R.id.et_preset_input);
            // TYPE_NULL stops the system keyboard from opening, so text enters only through the
            // keypad buttons.
            inputEdit.setInputType(InputType.TYPE_NULL);
            inputEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    if (text != null && !StringUtils.isStringNULL(text.toString())) {
                        int number = Integer.parseInt(text.toString());
                        int selectionEnd = inputEdit.getSelectionEnd();
                        // 预置点范围 1~255
                        if (number == 0 || number > 255) {
                            inputEdit.getEditableText().delete(selectionEnd - 1, selectionEnd);
                            Toast.makeText(getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int selectionEnd = inputEdit.getSelectionEnd();
                    Editable editableText = inputEdit.getEditableText();
                    // Deletes the character before the cursor; with empty text or the cursor at
                    // the start nothing happens.
                    if (editableText.length() > 0 && selectionEnd > 0) {
                        editableText.delete(selectionEnd - 1, selectionEnd);
                    }
                }
            });
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inputEdit.setText("");
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            ctrlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty field shows the range toast; otherwise the parsed number is sent as
                    // the preset to move to.
                    String input = inputEdit.getText().toString();
                    if (!StringUtils.isStringNULL(input)) {
                        presetManager.turnToPreset(Integer.parseInt(input));
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Runs on each touch event delivered to the button rather than on a click, and returns
            // false so the button's own handling goes on.
            addButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    String input = inputEdit.getText().toString();
                    if (!StringUtils.isStringNULL(input)) {
                        presetManager.addPreset(Integer.parseInt(input));
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
                    }
                    return false;
                }
            });
        }
    }

    public abstract class MediaPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            throw null;
        }

        public View createPageView(int position) {
            throw null;
        }
    }

    public boolean isExpanded() {
        // True while the sliding function panel is visible.
        return functionView != null && functionView.getVisibility() == View.VISIBLE;
    }

    public void setIntercomVisible(boolean visible) {
        intercomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPlaybackEnable(boolean enabled) {
        localPlaybackItem.setEnabled(enabled);
    }

    public void setLightTitle(String title) {
        lightAlarmItem.setTitle(title);
    }

    /** The live view's record state as the panel told it (a running tour of the device). */
    public boolean isRecording() {
        // Only channel 0 of the current device is checked.
        return deviceInfo != null && PlaybackManager.getInstance().isPlaying(deviceInfo.getDeviceId(), 0);
    }

    public boolean isAudioOn() {
        return talkHelper != null && talkHelper.isPlaying();
    }

    /** The items that change the device's settings. */
    public void setSettingEnable(boolean enabled) {
        // The light alarm, one-key mask and both detect items are enabled or disabled together.
        lightAlarmItem.setEnabled(enabled);
        oneKeyMaskItem.setEnabled(enabled);
        priveVioItem.setEnabled(enabled);
        normalPriveVioItem.setEnabled(enabled);
    }

    /** The host's orientation and display mode (0 full screen, 1 adapted). */
    public boolean landscape;
    public int adaptState;

    public void setLandscape(boolean landscape) {
        // Only stored here; no layout change follows from it in this class.
        this.landscape = landscape;
    }

    public void updateAdaptState(int state) {
        adaptState = state;
    }
}
