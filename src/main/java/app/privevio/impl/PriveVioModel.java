/*
 * Holds the PriveVio detection config of one device and lets a settings screen read, change and
 * save it through ConfigManager, reporting results to the view. The constructor registers the
 * instance as the ConfigManager listener. It also uses the channel count to decide how the config
 * is addressed: with the bypass@ prefix and a channel, or without the prefix on channel -1. A load
 * request ends in onResult with flag 0, which caches the DetectTrackBean. The setters edit that
 * cached bean and save it at once, so they do nothing before the first load completes.
 */
package app.privevio.impl;

import android.content.Context;

import com.lib.FunSDK;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.OPPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.tour.TourState;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import app.detect.track.PriveVioSettings;
import app.privevio.api.PriveVioView;
import app.privevio.net.TourRequestImpl;
import app.listener.SdkResultListener;
import app.config.ability.AbilityChecker;
import app.config.ConfigManager;

public class PriveVioModel implements SdkResultListener {
    public PriveVioView view;
    /**
     * True only when device info was found and reports more than one channel. It picks the config
     * name and channel for every load and save.
     */
    public boolean multiChannel;
    public String deviceId;
    public int channel;
    public ConfigManager configManager;
    /**
     * Null until onResult stores the fetched bean. Every setter checks it before editing.
     */
    public DetectTrackBean priveVioBean;
    public AbilityChecker abilityChecker;

    public PriveVioModel(Context context, PriveVioSettings view, String deviceId) {
        TourState tourState = TourState.IDLE;
        this.view = view;
        this.deviceId = deviceId;
        // the instance registers itself with FunSDK when created
        new TourRequestImpl();
        configManager = ConfigManager.register(context, PriveVioModel.class.getName(), deviceId, this);
        // Without device info, multiChannel stays false, so the single-channel name with channel
        // -1 is used.
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevInfo(deviceId);
        if(null != deviceInfo){
            multiChannel = deviceInfo.getChnCount() > 1;
        }
    }

    /**
     * Uses the current channel even on single-channel devices, unlike the PriveVio request.
     * isHumanDetectionEnabled reads the cached result.
     */
    public void requestHumanDetection() {
        configManager.requestConfig("Detect.HumanDetection", channel, HumanDetectionBean.class, true);
    }

    public void requestPriveVio() {
        if (multiChannel) {
            configManager.requestConfig("bypass@Detect.PriveVio", channel, DetectTrackBean.class, true);
        } else {
            configManager.requestConfig("Detect.PriveVio", -1, DetectTrackBean.class, true);
        }
    }

    public boolean isHumanDetectionEnabled() {
        // Returns false until the HumanDetection config has been fetched and cached.
        HumanDetectionBean humanDetectionBean = (HumanDetectionBean) configManager.getCachedConfig("Detect.HumanDetection");
        return humanDetectionBean != null && humanDetectionBean.isEnable();
    }

    /**
     * With an AbilityChecker, both abilities must hold for the channel and the device must be
     * reported available. Without one, both device-wide ability values must be above zero, and
     * availability is not checked.
     */
    public boolean isPriveVioSupported() {
        boolean isSupported;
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

    public void setEnabled(int isChecked) {
        // Ignored until onResult has cached a PriveVio bean. Each change is saved right away.
        if (priveVioBean != null) {
            priveVioBean.setEnable(isChecked);
            if (multiChannel) {
                configManager.saveConfig("bypass@Detect.PriveVio", channel, true);
            } else {
                configManager.saveConfig("Detect.PriveVio", -1, true);
            }
        }
    }

    public void setAbilityChecker(AbilityChecker abilityChecker) {
        this.abilityChecker = abilityChecker;
    }

    /**
     * Only stores the values. multiChannel and the ConfigManager registration keep what the
     * constructor set.
     */
    public void setDevice(String deviceId, int channel) {
        this.deviceId = deviceId;
        this.channel = channel;
    }

    /**
     * Like setEnabled, does nothing before the config is loaded and saves on every call.
     */
    public void setSensitivity(Integer sensitivity) {
        if (priveVioBean != null) {
            priveVioBean.setSensitivity(sensitivity);
            if (multiChannel) {
                configManager.saveConfig("bypass@Detect.PriveVio", channel, true);
            } else {
                configManager.saveConfig("Detect.PriveVio", -1, true);
            }
        }
    }

    public void setView(PriveVioSettings view) {
        this.view = view;
    }

    @Override
    public void onFailed(String sdkApi, int retryFlag) {
    }

    @Override
    public void onResult(String sdkApi, int retryFlag) {
        // Flag 0 delivers a fetched config, 2 the SetPreset command result, and 1 a PriveVio
        // result, which is passed on as ended.
        if (retryFlag == 0) {
            if (StringUtils.contrast("Detect.PriveVio", sdkApi) || StringUtils.contrast("bypass@Detect.PriveVio", sdkApi)) {
                Object obj = configManager.getCachedConfig(sdkApi);
                if (obj instanceof DetectTrackBean) {
                    priveVioBean = (DetectTrackBean) obj;
                    // The bean is cached even when the view is inactive, so the setters work
                    // afterwards without a reload.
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
        } else if (retryFlag == 1) {
            if (StringUtils.contrast("Detect.PriveVio", sdkApi) || StringUtils.contrast("bypass@Detect.PriveVio", sdkApi)) {
                if (null != view && view.isActive()) {
                    view.onPriveVioEnded();
                }
            }
        }
    }

    /**
     * Same pattern: edit the cached bean, then save under the name chosen by multiChannel.
     */
    public void setReturnTime(Integer returnTime) {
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
     * Sends SetPreset storing preset number 100 on the current channel, named with the localized
     * preset label followed by 100.
     */
    public void saveDefaultPreset() {
        OPPTZControlBean oPPTZControlBean = new OPPTZControlBean();
        oPPTZControlBean.Command = "SetPreset";
        oPPTZControlBean.Parameter.Channel = channel;
        oPPTZControlBean.Parameter.Preset = 100;
        oPPTZControlBean.Parameter.PresetName = FunSDK.TS("preset") + "100";
        String json = HandleConfigData.getSendData("OPPTZControl", "0x08", oPPTZControlBean);
        configManager.sendCommand("SetPreset", 1400, json, null, true);
    }
}
