/*
 * Answers capability questions about the current device from its SDK ability flags and the data
 * center's share permissions. It also reads and writes two JSON configs through one SDK handle.
 * setDeviceId has to come first, because every ability and config call uses deviceId.
 * prepareOneKeyMask has to run before setOneKeyMask, because the set sends back the object the
 * read stored. Answers arrive in OnFunSDKResult, which tells the configs apart by name: the
 * detect-track config goes to onPriveVioChanged, and any other read is taken as the mask config.
 */
package shared.app.feature.monitor.presenter;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.main.DataCenter;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;

import app.common.ByteUtils;
import app.ui.dialog.loading.LoadingDialogHelper;

/**
 * The live-view panel's device: what it can do (abilities, share permissions), its one-key mask
 * (or timed sleep) and detect-track settings, and PTZ turns sent to it.
 */
public class MonitorDeviceInfo implements IFunSDKResult {

    public static final String DETECT = "Detect.PriveVio";

    public final MonitorBottomFragment fragment;
    public final int handle = FunSDK.RegUser(this);
    public String deviceId;
    public boolean lightAlarmSupported;
    public boolean talkOn = true;
    /** The mask (or sleep) config as last read, changed and sent back whole. */
    public JSONObject maskConfig;

    public MonitorDeviceInfo(MonitorBottomFragment fragment) {
        this.fragment = fragment;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        // Read once when the device is set; setLightAlarmSupported can override it later.
        lightAlarmSupported = has("SupportCameraWhiteLight");
    }

    public int getDeviceType() {
        return DataCenter.getInstance().getDevType(deviceId);
    }

    public boolean has(String ability) {
        // Ability names are looked up under OtherFunction, and any positive value counts as
        // supported.
        return FunSDK.GetDevAbility(deviceId, "OtherFunction/" + ability) > 0;
    }

    public boolean isPtzSupported() {
        // Needs both the device ability and the share permission. The preset and tour checks build
        // on this one.
        return has("SupportPTZ") && DataCenter.getInstance().hasPtzPermission(deviceId);
    }

    public boolean isZoomSupported() {
        return has("SupportPTZZoom");
    }

    public boolean isPresetSupported() {
        return isPtzSupported() && has("SupportPTZPreset");
    }

    /** The device runs PTZ tours. */
    public boolean isPlaybackSupported() {
        return isPtzSupported() && has("SupportPTZTour");
    }

    public boolean isSdCardSupported() {
        return has("SupportStorage") && DataCenter.getInstance().hasLocalStoragePermission(deviceId);
    }

    public boolean isLightAlarmSupported() {
        return lightAlarmSupported;
    }

    public void setLightAlarmSupported(boolean supported) {
        lightAlarmSupported = supported;
    }

    public boolean isOneKeyMaskSupported() {
        return has("SupportOneKeyMaskVideo");
    }

    public boolean isSleepSupported() {
        return has("SupportTimingSleep");
    }

    public boolean isNormalDetectSupported() {
        return has("SupportPriveVio");
    }

    /** Single-picture follow of the detect track. */
    public boolean isPriveVioSupported() {
        return has("SupportSinglePipFollow");
    }

    public boolean isTalkAvailable() {
        return talkOn && DataCenter.getInstance().hasIntercomPermission(deviceId);
    }

    public void setTalkOn(boolean on) {
        talkOn = on;
    }

    public String maskName() {
        // Devices with the one-key mask use that config, and all others fall back to the
        // timed-sleep config.
        return isOneKeyMaskSupported() ? "General.OneKeyMaskVideo" : "General.TimingSleep";
    }

    /** Reads the mask (or sleep) state; the panel's switch follows the answer. */
    public void prepareOneKeyMask() {
        FunSDK.DevGetConfigByJson(handle, deviceId, maskName(), 1024, -1, 5000, 0);
    }

    /** False when there is no device (or its state was never read) to send the change to. */
    public boolean setOneKeyMask(boolean on) {
        if (deviceId == null || maskConfig == null) {
            return false;
        }
        // The two configs spell the switch key differently: Enable for the mask and enable for
        // sleep.
        maskConfig.put(isOneKeyMaskSupported() ? "Enable" : "enable", on);
        // The last argument comes back as ex.seq: 1 when turning on and 0 when turning off. This
        // lets a failed set put the switch back.
        FunSDK.DevSetConfigByJson(handle, deviceId, maskName(), HandleConfigData.getSendData(maskName(), "0x08", maskConfig), -1, 5000, on ? 1 : 0);
        return true;
    }

    /** The switch shows off until the device answers. */
    public void prepareDetect() {
        // 0 shows the switch as off, and the real state arrives with the answer to startDetect.
        fragment.setNormalDetectSwitch(0);
    }

    public void startDetect() {
        FunSDK.DevGetConfigByJson(handle, deviceId, DETECT, 1024, -1, 5000, 0);
    }

    /** action: 0 up, 1 down, 2 left, 3 right; sent by the live view at the saved pan-tilt speed. */
    public void sendPtzCommand(int action, boolean stop) {
        // Passes the command on to the fragment's callback, which does the sending.
        fragment.callback.sendDirection(action, stop);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == EUIMSG.DEV_SET_JSON) {
            // Every set answer, whether it succeeded or failed, closes the loading dialog.
            LoadingDialogHelper.getInstance(fragment.getContext()).dismiss();
            if (msg.arg1 < 0) {
                // On failure the switch returns to its state before the change. For example, seq 1
                // (a failed turn-on) reports false, and seq 0 reports true.
                fragment.onTalkStateChanged(ex.seq == 0);
            }
        } else if (msg.what == EUIMSG.DEV_GET_JSON && msg.arg1 >= 0 && fragment.isAdded()) {
            // The payload is a JSON object keyed by the config name, so the inner object is picked
            // out with ex.str.
            JSONObject config = JSON.parseObject(ByteUtils.bytesToString(ex.pData)).getJSONObject(ex.str);
            if (DETECT.equals(ex.str)) {
                fragment.onPriveVioChanged(config.toJavaObject(DetectTrackBean.class));
            } else {
                // Stored so that setOneKeyMask can change only the switch and send everything else
                // back unchanged.
                maskConfig = config;
                fragment.onTalkStateChanged(config.getBooleanValue(isOneKeyMaskSupported() ? "Enable" : "enable"));
            }
        }
        return 0;
    }
}
