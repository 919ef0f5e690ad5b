/*
 * Turns each device-config read or write into one asynchronous FunSDK request tagged with a fresh
 * sequence number, and matches the SDK's answer back to its caller by that number. get and set
 * record the callback with the bean class and list flag, then call the SDK. OnFunSDKResult, called
 * for the object registered as hUser, removes the entry, parses the JSON and reports the result.
 * The named methods only fix the config name, channel, bean class and list flag. wakeUpDevice and
 * saveDevInfo use the same table as writes.
 */
package app.camera.settings;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.CapturePriorityBean;
import com.lib.sdk.bean.ChargeNoShutdownBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LP4GLedParameterBean;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StorageSnapshot;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.SystemManageShutDown;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.bean.WifiWakeupBean;
import com.lib.sdk.bean.idr.ForceShutDownModeBean;
import com.lib.sdk.bean.idr.NotifyLightBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.camera.ui.mvp.RequestCallback;
import app.common.ByteUtils;

/**
 * A device's settings through the SDK, one request per config: a get reads the config's JSON into
 * its bean (per-channel configs into a list), a set sends the bean. Each answer goes to the
 * callback of its request; cancel drops those still open.
 */
public class SettingsRepository implements IFunSDKResult {

    /**
     * Registered with FunSDK when the object is built. Every request here passes it, so the
     * answers come back to this instance's OnFunSDKResult.
     */
    public final int hUser = FunSDK.RegUser(this);
    /**
     * Maps a sequence number to {callback, bean class or null for a write, list flag}. An entry
     * lives from its request until its answer arrives or cancel runs.
     */
    public final Map<Integer, Object[]> pending = new HashMap<>();
    /**
     * The last number handed out. It is pre-incremented, so the first request gets 1 and numbers
     * never repeat, even after cancel.
     */
    public int seq;

    /**
     * type must be the bean class of T, or of T's element when list is true. A mismatch shows up
     * only as a ClassCastException when the caller uses the result. The entry is stored before the
     * SDK call, so it is in place whenever the answer comes.
     */
    public <T> void get(String devId, String name, int channel, Class<?> type, boolean list, RequestCallback<T> callback) {
        pending.put(++seq, new Object[]{callback, type, list});
        FunSDK.DevGetConfigByJson(hUser, devId, name, 4096, channel, 8000, seq);
    }

    public void set(String devId, String name, int channel, Object value, RequestCallback<?> callback) {
        // No bean class is stored, so a successful write reports null.
        // HandleConfigData.getSendData turns the value into the config's JSON before sending.
        pending.put(++seq, new Object[]{callback, null, false});
        FunSDK.DevSetConfigByJson(hUser, devId, name, HandleConfigData.getSendData(name, "0x08", value), channel, 8000, seq);
    }

    @Override
    @SuppressWarnings("unchecked")
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // remove, not get, so each request is answered once. A number that is unknown, or was
        // dropped by cancel, is ignored.
        Object[] request = pending.remove(ex.seq);
        if (request == null) {
            return 0;
        }
        RequestCallback<Object> callback = (RequestCallback<Object>) request[0];
        HandleConfigData<?> data = new HandleConfigData<>();
        // A negative arg1 is the SDK's error code; the failure carries no text of its own.
        if (msg.arg1 < 0) {
            callback.onFailure(msg, ex, null);
        } else if (request[1] == null) {
            callback.onSuccess(null);
        } else if (data.getDataObj(ByteUtils.bytesToString(ex.pData), (Class<?>) request[1])) {
            Object value = data.getObj();
            // Example: a list read whose JSON yields a single object reaches the caller as a
            // one-element list, while a list arrives as it is.
            callback.onSuccess((Boolean) request[2] && !(value instanceof List) ? Collections.singletonList(value) : value);
        } else {
            // The message is FunSDK.TS of the Data_Parse_Error key.
            callback.onFailure(msg, ex, FunSDK.TS("Data_Parse_Error"));
        }
        // Returns 0 for every answer, matched or not.
        return 0;
    }

    /**
     * Nothing is sent to the SDK, so only the callbacks are dropped. Answers still on the way find
     * no entry and reach no callback.
     */
    public void cancel() {
        pending.clear();
    }

    /**
     * Stored like a write, so success reports null.
     */
    public void wakeUpDevice(String devId, RequestCallback<Object> callback) {
        pending.put(++seq, new Object[]{callback, null, false});
        FunSDK.DevWakeUp(hUser, devId, seq);
    }

    /**
     * The record is packed with ByteUtils.toBytes in the SDK's struct layout, and its own login
     * name and password go with it. Success reports null.
     */
    public void saveDevInfo(SDBDeviceInfo info, RequestCallback<?> callback) {
        pending.put(++seq, new Object[]{callback, null, false});
        FunSDK.SysChangeDevInfo(hUser, ByteUtils.toBytes(new Object[]{info}), SDBDeviceInfo.get(info.st_4_loginName),
                SDBDeviceInfo.get(info.st_5_loginPsw), seq);
    }

    /**
     * Reads the SystemInfo config for the given channel into one SystemInfoBean.
     */
    public void getSystemInfo(String devId, int channel, RequestCallback<SystemInfoBean> callback) {
        get(devId, "SystemInfo", channel, SystemInfoBean.class, false, callback);
    }

    public void getVideoWidget(String devId, int channel, RequestCallback<VideoWidgetBean> callback) {
        get(devId, "AVEnc.VideoWidget", channel, VideoWidgetBean.class, false, callback);
    }

    public void setVideoWidget(String devId, int channel, VideoWidgetBean value, RequestCallback<?> callback) {
        set(devId, "AVEnc.VideoWidget", channel, value, callback);
    }

    /**
     * Reads all channels' titles at once, hence channel -1 and the list flag; the callback gets a
     * List<String>.
     */
    public void getChannelTitles(String devId, RequestCallback<List<String>> callback) {
        get(devId, "ChannelTitle", -1, String.class, true, callback);
    }

    /**
     * Writes the whole title list back in one request, so the list must hold every channel's
     * title.
     */
    public void setChannelTitles(String devId, List<String> value, RequestCallback<?> callback) {
        set(devId, "ChannelTitle", -1, value, callback);
    }

    public void setTitleDot(String devId, SDK_TitleDot value, RequestCallback<?> callback) {
        set(devId, "TitleDot", -1, value, callback);
    }

    public void getShutDown(String devId, int channel, RequestCallback<SystemManageShutDown> callback) {
        get(devId, "System.ManageShutDown", channel, SystemManageShutDown.class, false, callback);
    }

    public void setShutDown(String devId, int channel, SystemManageShutDown value, RequestCallback<?> callback) {
        set(devId, "System.ManageShutDown", channel, value, callback);
    }

    /**
     * Reads a list for the given channel; getChannelName below reads a single name into a String.
     */
    public void getChannelNameList(String devId, int channel, RequestCallback<List<String>> callback) {
        get(devId, "ChannelNameList", channel, String.class, true, callback);
    }

    public void getChannelName(String devId, int channel, RequestCallback<String> callback) {
        get(devId, "ChannelName", channel, String.class, false, callback);
    }

    public void setChannelName(String devId, int channel, String value, RequestCallback<?> callback) {
        set(devId, "ChannelName", channel, value, callback);
    }

    public void getLedState(String devId, int channel, RequestCallback<FbExtraStateCtrlBean> callback) {
        get(devId, "FbExtraStateCtrl", channel, FbExtraStateCtrlBean.class, false, callback);
    }

    public void setLedState(String devId, int channel, FbExtraStateCtrlBean value, RequestCallback<?> callback) {
        set(devId, "FbExtraStateCtrl", channel, value, callback);
    }

    public void getLightParam(String devId, int channel, RequestCallback<LP4GLedParameterBean> callback) {
        get(devId, "Dev.LP4GLedParameter", channel, LP4GLedParameterBean.class, false, callback);
    }

    public void setLightParam(String devId, int channel, LP4GLedParameterBean value, RequestCallback<?> callback) {
        set(devId, "Dev.LP4GLedParameter", channel, value, callback);
    }

    public void getVolume(String devId, int channel, RequestCallback<DevVolumeBean> callback) {
        get(devId, "fVideo.Volume", channel, DevVolumeBean.class, false, callback);
    }

    public void setVolume(String devId, int channel, DevVolumeBean value, RequestCallback<?> callback) {
        set(devId, "fVideo.Volume", channel, value, callback);
    }

    /**
     * Same bean as getVolume, but from the fVideo.AudioInVolume config.
     */
    public void getAudioVolume(String devId, int channel, RequestCallback<DevVolumeBean> callback) {
        get(devId, "fVideo.AudioInVolume", channel, DevVolumeBean.class, false, callback);
    }

    public void setAudioVolume(String devId, int channel, DevVolumeBean value, RequestCallback<?> callback) {
        set(devId, "fVideo.AudioInVolume", channel, value, callback);
    }

    public void getCameraParam(String devId, int channel, RequestCallback<CameraParamBean> callback) {
        get(devId, "Camera.Param", channel, CameraParamBean.class, false, callback);
    }

    public void setCameraParam(String devId, int channel, CameraParamBean value, RequestCallback<?> callback) {
        set(devId, "Camera.Param", channel, value, callback);
    }

    /**
     * This and the device-wide configs below take no channel and send -1.
     */
    public void getSystemFunction(String devId, RequestCallback<SystemFunctionBean> callback) {
        get(devId, "SystemFunction", -1, SystemFunctionBean.class, false, callback);
    }

    /**
     * Each entry in the reply becomes one SimplifyEncodeBean; setEncodes sends such a list back
     * whole.
     */
    public void getEncodes(String devId, RequestCallback<List<SimplifyEncodeBean>> callback) {
        get(devId, "Simplify.Encode", -1, SimplifyEncodeBean.class, true, callback);
    }

    public void setEncodes(String devId, List<SimplifyEncodeBean> value, RequestCallback<?> callback) {
        set(devId, "Simplify.Encode", -1, value, callback);
    }

    public void getEncodeCapability(String devId, RequestCallback<EncodeCapabilityBean> callback) {
        get(devId, "EncodeCapability", -1, EncodeCapabilityBean.class, false, callback);
    }

    /**
     * Each storage entry becomes one StorageInfoBean in the list.
     */
    public void getStorageInfos(String devId, RequestCallback<List<StorageInfoBean>> callback) {
        get(devId, "StorageInfo", -1, StorageInfoBean.class, true, callback);
    }

    /**
     * Each record entry becomes one RecordParamBean in the list.
     */
    public void getRecordParams(String devId, RequestCallback<List<RecordParamBean>> callback) {
        get(devId, "Record", -1, RecordParamBean.class, true, callback);
    }

    public void getNetworkPms(String devId, RequestCallback<NetworkPmsBean> callback) {
        get(devId, "NetWork.PMS", -1, NetworkPmsBean.class, false, callback);
    }

    public void setNetworkPms(String devId, NetworkPmsBean value, RequestCallback<?> callback) {
        set(devId, "NetWork.PMS", -1, value, callback);
    }

    public void getCapturePriority(String devId, RequestCallback<CapturePriorityBean> callback) {
        get(devId, "General.CapturePriority", -1, CapturePriorityBean.class, false, callback);
    }

    public void setCapturePriority(String devId, CapturePriorityBean value, RequestCallback<?> callback) {
        set(devId, "General.CapturePriority", -1, value, callback);
    }

    public void getWifiWakeup(String devId, RequestCallback<WifiWakeupBean> callback) {
        get(devId, "General.WifiWakeup", -1, WifiWakeupBean.class, false, callback);
    }

    public void setWifiWakeup(String devId, WifiWakeupBean value, RequestCallback<?> callback) {
        set(devId, "General.WifiWakeup", -1, value, callback);
    }

    public void getPushMsg(String devId, RequestCallback<NetWorkPushMsg> callback) {
        get(devId, "NetWork.PushMsg", -1, NetWorkPushMsg.class, false, callback);
    }

    public void setPushMsg(String devId, NetWorkPushMsg value, RequestCallback<?> callback) {
        set(devId, "NetWork.PushMsg", -1, value, callback);
    }

    public void getForceShutDown(String devId, RequestCallback<ForceShutDownModeBean> callback) {
        get(devId, "General.ForceShutDownMode", -1, ForceShutDownModeBean.class, false, callback);
    }

    public void setForceShutDown(String devId, ForceShutDownModeBean value, RequestCallback<?> callback) {
        set(devId, "General.ForceShutDownMode", -1, value, callback);
    }

    public void getNotifyLight(String devId, RequestCallback<NotifyLightBean> callback) {
        get(devId, "General.NotifyLight", -1, NotifyLightBean.class, false, callback);
    }

    public void setNotifyLight(String devId, NotifyLightBean value, RequestCallback<?> callback) {
        set(devId, "General.NotifyLight", -1, value, callback);
    }

    /**
     * The channel's Alarm.PIR config, read into AlarmInfoBean.
     */
    public void getAlarmInfo(String devId, int channel, RequestCallback<AlarmInfoBean> callback) {
        get(devId, "Alarm.PIR", channel, AlarmInfoBean.class, false, callback);
    }

    public void setAlarmInfo(String devId, int channel, AlarmInfoBean value, RequestCallback<?> callback) {
        set(devId, "Alarm.PIR", channel, value, callback);
    }

    public void getEnableVideo(String devId, RequestCallback<NetWorkSetEnableVideo> callback) {
        get(devId, "NetWork.SetEnableVideo", -1, NetWorkSetEnableVideo.class, false, callback);
    }

    public void setEnableVideo(String devId, NetWorkSetEnableVideo value, RequestCallback<?> callback) {
        set(devId, "NetWork.SetEnableVideo", -1, value, callback);
    }

    /**
     * Each snapshot entry becomes one StorageSnapshot; setSnapshots writes the whole list back.
     */
    public void getSnapshots(String devId, RequestCallback<List<StorageSnapshot>> callback) {
        get(devId, "Storage.Snapshot", -1, StorageSnapshot.class, true, callback);
    }

    public void setSnapshots(String devId, List<StorageSnapshot> value, RequestCallback<?> callback) {
        set(devId, "Storage.Snapshot", -1, value, callback);
    }

    public void getChargeNoShutdown(String devId, RequestCallback<ChargeNoShutdownBean> callback) {
        get(devId, "General.ChargeNoShutdown", -1, ChargeNoShutdownBean.class, false, callback);
    }

    public void setChargeNoShutdown(String devId, ChargeNoShutdownBean value, RequestCallback<?> callback) {
        set(devId, "General.ChargeNoShutdown", -1, value, callback);
    }
}
