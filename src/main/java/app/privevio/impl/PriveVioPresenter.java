/*
 * Drives the PriveVio settings screen. It loads and saves the device's PriveVio detection config
 * through ConfigManager, stores preset 100, and checks the device's PTZ tour through a
 * TourRequestImpl. Config results arrive in onResult and SDK failures in onMessage. Tour results
 * arrive in TourCallbackBase subclasses, whose errors go through notifyResult to the view. The
 * setters edit the cached DetectTrackBean and save it immediately, so loadPriveVio has to finish
 * first. setDevice re-registers with ConfigManager for the new device, and release undoes the
 * registration and drops pending tour callbacks.
 */
package app.privevio.impl;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.OPPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.lib.sdk.bean.tour.TourBean;
import com.lib.sdk.bean.tour.TourState;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import app.privevio.api.PriveVioController;
import app.privevio.api.PriveVioView;
import app.privevio.api.TourRequest;
import app.privevio.net.TourRequestImpl;
import app.listener.ResultListener;
import app.config.ability.AbilityChecker;
import app.config.ConfigManager;

import java.util.List;

public class PriveVioPresenter implements PriveVioController, ResultListener {
    public PriveVioView view;
    public boolean multiChannel;
    public String deviceId;
    public int channel;
    public ConfigManager configManager;
    public DetectTrackBean priveVioBean;
    public AbilityChecker abilityChecker;
    /**
     * Holds the tour callbacks. release clears them, so later tour replies reach nothing.
     */
    public TourRequest tourRequest;
    public Context context;

    public PriveVioPresenter(Context context, PriveVioView view, String deviceId) {
        TourState tourState = TourState.IDLE;
        this.context = context;
        this.view = view;
        this.deviceId = deviceId;
        tourRequest = new TourRequestImpl();
        // The class-name key registered here is the same one setDevice re-registers and release
        // unregisters.
        configManager = ConfigManager.registerWithMessages(context, PriveVioPresenter.class.getName(), deviceId, this);
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevInfo(deviceId);
        if(null != deviceInfo){
            multiChannel = deviceInfo.getChnCount() > 1;
        }
    }

    @Override
    public void onFailed(String sdkApi, int retryFlag) {
        Log.d("chenyu","onFailed: 111");
    }

    @Override
    public void onMessage(Message msg, MsgContent ex) {
        // Only failures (negative arg1) for PriveVio or SetPreset reach the view here. Other
        // messages are ignored.
        if (null != msg && null != ex) {
            if (StringUtils.contrast(ex.str, "Detect.PriveVio") || StringUtils.contrast(ex.str, "bypass@Detect.PriveVio") || StringUtils.contrast(ex.str, "SetPreset")) {
                if (msg.arg1 < 0) {
                    if (view.isActive()) {
                        view.hideLoading();
                        view.onError(msg, ex, "");
                    }
                }
            }
        }
    }

    @Override
    public void loadTours() {
        // The loading state stays up until a callback hides it: on success below, in clearTour, or
        // through notifyResult on error.
        view.showLoading(true, FunSDK.TS("request_data"));
        tourRequest.requestTours(deviceId, channel, new TourCallbackBase<List<PTZTourBean>>() {
            @Override
            public void onSuccess(List<PTZTourBean> tourInfo) {
                if (view.isActive()) {
                    if (tourInfo != null && tourInfo.get(0).Tour.size() > 3) {
                        clearTour(tourInfo.get(0).Id);
                        return;
                    }
                    if (tourInfo != null && !hasValidTourOrder(tourInfo.get(0).Tour)) {
                        clearTour(tourInfo.get(0).Id);
                        return;
                    }
                    view.hideLoading();
                    view.onTourLoaded(tourInfo == null ? null : tourInfo.get(0));
                }
            }
        });
    }

    /**
     * Sends ClearTour with preset 0 for the given tour id. The callback is keyed by the command
     * name, so a second ClearTour sent before the reply replaces this one.
     */
    public void clearTour(int tourId) {
        view.showLoading(true, FunSDK.TS("Waiting2"));
        tourRequest.setTourPreset(deviceId, channel,"ClearTour",0, tourId, new TourCallbackBase() {
            @Override
            public void onSuccess(Object tourInfo) {
                if (view.isActive()) {
                    view.hideLoading();
                    view.onTourCleared();
                }
            }
        });
    }

    /**
     * Shared error path for tour callbacks: hides loading and forwards the message only while the
     * view is active.
     */
    public final void notifyResult(Message msg, MsgContent ex, String message) {
        if (view.isActive()) {
            view.hideLoading();
            view.onError(msg, ex, message);
        }
    }

    @Override
    public void release() {
        if(null != configManager){
            configManager.unregister(PriveVioPresenter.class.getName());
        }
        tourRequest.clearCallbacks();
    }

    @Override
    public void loadHumanDetection() {
        // Uses the current channel directly, whatever multiChannel is.
        configManager.requestConfig("Detect.HumanDetection", channel, HumanDetectionBean.class, true);
    }

    @Override
    public void setDevice(String deviceId, int channel) {
        if(!StringUtils.isStringNULL(deviceId)){
            this.deviceId = deviceId;
        }
        this.channel = channel;
        configManager = ConfigManager.registerWithMessages(context, PriveVioPresenter.class.getName(), this.deviceId, this);
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevInfo(this.deviceId);
        if(null != deviceInfo){
            multiChannel = deviceInfo.getChnCount() > 1;
        }
    }

    @Override
    public void setSensitivity(int sensitivity) {
        // Ignored until a PriveVio bean has been cached. Each change is saved right away.
        if (priveVioBean != null) {
            priveVioBean.setSensitivity(sensitivity);
            if (multiChannel) {
                configManager.saveConfig("bypass@Detect.PriveVio", channel, true);
            } else {
                configManager.saveConfig("Detect.PriveVio", -1, true);
            }
        }
    }

    @Override
    public void setPreset() {
        OPPTZControlBean oPPTZControlBean = new OPPTZControlBean();
        oPPTZControlBean.Command = "SetPreset";
        oPPTZControlBean.Parameter.Channel = channel;
        oPPTZControlBean.Parameter.Preset = 100;
        oPPTZControlBean.Parameter.PresetName = FunSDK.TS("preset") + "100";
        String json = HandleConfigData.getSendData("OPPTZControl", "0x08", oPPTZControlBean);
        configManager.sendCommand("SetPreset", 1400, json, null, true);
    }

    @Override
    public boolean isHumanDetectionEnabled() {
        // Any exception while reading the cache, such as a cached object of another type, yields
        // false. Nothing cached also gives false.
        boolean isEnabled = false;
        try {
            HumanDetectionBean humanDetectionBean = (HumanDetectionBean) configManager.getCachedConfig("Detect.HumanDetection");
            isEnabled = humanDetectionBean != null && humanDetectionBean.isEnable();
        } catch (Exception e) {
            //ignore e
        }
        return isEnabled;
    }

    @Override
    public void setAbilityChecker(AbilityChecker abilityChecker) {
        this.abilityChecker = abilityChecker;
    }

    @Override
    public void setEnabled(int isChecked) {
        if (priveVioBean != null) {
            priveVioBean.setEnable(isChecked);
            if (multiChannel) {
                configManager.saveConfig("bypass@Detect.PriveVio", channel, true);
            } else {
                configManager.saveConfig("Detect.PriveVio", -1, true);
            }
        }
    }

    @Override
    public void onResult(String sdkApi, int retryFlag) {
        if (retryFlag == 0) {
            if (StringUtils.contrast("Detect.PriveVio", sdkApi) || StringUtils.contrast("bypass@Detect.PriveVio", sdkApi)) {
                Object obj = configManager.getCachedConfig(sdkApi);
                if (obj instanceof DetectTrackBean) {
                    priveVioBean = (DetectTrackBean) obj;
                    if (view.isActive()) {
                        view.onPriveVioLoaded(priveVioBean);
                    }
                }
            }
        } else if (retryFlag == 2) {
            if (StringUtils.contrast(sdkApi, "SetPreset")) {
                if (view.isActive()) {
                    view.onPresetSaved(true);
                }
            }
        }
    }

    @Override
    public void loadPriveVio() {
        if (multiChannel) {
            configManager.requestConfig("bypass@Detect.PriveVio", channel, DetectTrackBean.class, true);
        } else {
            configManager.requestConfig("Detect.PriveVio", -1, DetectTrackBean.class, true);
        }
    }

    @Override
    public void setReturnTime(int returnTime) {
        // Same pattern as setSensitivity: no effect until the bean is cached, then an immediate
        // save.
        if (priveVioBean != null) {
            priveVioBean.setReturnTime(returnTime);
            if (multiChannel) {
                configManager.saveConfig("bypass@Detect.PriveVio", channel, true);
            } else {
                configManager.saveConfig("Detect.PriveVio", -1, true);
            }
        }
    }

    /**
     * Checks that point ids never decrease from one entry to the next. For example, 1, 3, 3, 7
     * passes because equal neighbours are allowed, while 2, 4, 1 fails at the third entry. An
     * empty or single-entry list passes.
     */
    public final boolean hasValidTourOrder(List<TourBean> tour) {
        int pr = 0;
        for (int i = 0; i < tour.size(); i++) {
            if (i == 0) {
                pr = tour.get(0).Id;
            } else {
                if (pr > tour.get(i).Id) {
                    return false;
                }
                pr = tour.get(i).Id;
            }
        }
        return true;
    }

    @Override
    public boolean isSupported() {
        boolean isSupported;
        // Same ability rules as PriveVioModel.
        if (abilityChecker != null) {
            boolean isSupportSet = abilityChecker.hasAbility(deviceId, channel, "OtherFunction/SupportSetPriveVioWatchPoint");
            boolean isSupportDetect = abilityChecker.hasAbility(deviceId, channel, "OtherFunction/SupportPriveVio");
            isSupported = DataCenter.getInstance().isDeviceAvailable(deviceId) && isSupportDetect && isSupportSet;
        } else {
            boolean isSupportSet = FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportSetPriveVioWatchPoint") > 0;
            boolean isSupportDetect = FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportPriveVio") > 0;
            isSupported = isSupportDetect && isSupportSet;
        }
        return isSupported;
    }

    /**
     * 抽象类，支持默认错误处理
     * 如果特殊情况，可以自行实现
     */
    public abstract class TourCallbackBase<T> implements TourRequest.TourCallback<T> {

        /**
         * Lives inside the presenter so it can reach notifyResult. Subclasses supply only
         * onSuccess, and every error hides loading and reaches view.onError.
         */
        @Override
        public void onError(Message msg, MsgContent ex, String message) {
            notifyResult(msg, ex, message);
        }
    }
}
