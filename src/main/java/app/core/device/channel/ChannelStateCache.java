/*
 * A lazily made singleton. query registers the SDK handle on first use, records the device under
 * the request's seq and asks for NetWork.ChnStatus. OnFunSDKResult stores the answer's per-channel
 * ints under that device and tells every listener about each channel, flagging those that changed.
 * getChannelState reads the kept array. release(Context, String) drops one device and frees the
 * handle once no listener is left, while release() drops the instance.
 */
package app.core.device.channel;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.iot.IOTEvents;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The devices' channel states for the session (a base station's NetWork.ChnStatus config),
 * and its sensors' IoT alarms; released when the main screen closes.
 */
public class ChannelStateCache implements IFunSDKResult {

    public interface Listener {
        /** refurbish: the state differs from the one kept before. */
        void onChannelState(String devId, int channel, int state, boolean refurbish);
    }

    public static ChannelStateCache instance;
    /**
     * For each device, the states by channel index from its last answer.
     */
    public final Map<String, int[]> states = new HashMap<>();
    public final Map<String, List<IOTEvents>> iotAlarms = new HashMap<>();
    public final List<Listener> listeners = new ArrayList<>();
    /** The device each query (by its seq) asked. */
    public final List<String> asked = new ArrayList<>();
    /**
     * A userId of 0 means no SDK handle is registered.
     */
    public int userId;

    public static synchronized ChannelStateCache getInstance() {
        if (instance == null) {
            instance = new ChannelStateCache();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void query(Context context, String devId) {
        if (userId == 0) {
            userId = FunSDK.RegUser(this);
        }
        asked.add(devId);
        // The seq is the device's index in asked, which is how the answer finds its device.
        FunSDK.DevGetConfigByJson(userId, devId, "NetWork.ChnStatus", 4096, -1, 8000, asked.size() - 1);
    }

    /** Stops watching a device: its kept states go. */
    public void release(Context context, String devId) {
        states.remove(devId);
        // The handle is kept while anyone is listening. Once it is freed, the next query registers
        // a new one.
        if (listeners.isEmpty() && userId != 0) {
            FunSDK.UnRegUser(userId);
            userId = 0;
        }
    }

    public List<IOTEvents> getIotAlarms(String devId) {
        return iotAlarms.get(devId);
    }

    public void clearAlarm(String devId) {
        iotAlarms.remove(devId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Failures, empty payloads and answers for other configs are ignored.
        if (msg.arg1 < 0 || msgContent.pData == null || !"NetWork.ChnStatus".equals(msgContent.str)) {
            return 0;
        }
        String devId = asked.get(msgContent.seq);
        // The config sits under its own name in the JSON object. Anything other than an array
        // there counts as no channels.
        Object value = JSON.parseObject(new String(msgContent.pData, StandardCharsets.UTF_8)).get(msgContent.str);
        JSONArray list = value instanceof JSONArray ? (JSONArray) value : new JSONArray();
        int[] old = states.get(devId);
        int[] now = new int[list.size()];
        for (int i = 0; i < now.length; i++) {
            now[i] = list.getIntValue(i);
        }
        states.put(devId, now);
        for (int i = 0; i < now.length; i++) {
            // Iterating over a copy lets a listener remove itself during the call.
            for (Listener listener : new ArrayList<>(listeners)) {
                // refurbish is true for a device's first answer, for channels beyond the old
                // array, and wherever the value changed. With old {4,0} and now {4,4,1}, only
                // channels 1 and 2 are flagged.
                listener.onChannelState(devId, i, now[i], old == null || i >= old.length || old[i] != now[i]);
            }
        }
        return 0;
    }

    /** Drops what was kept: the next getInstance starts afresh. */
    public void release() {
        synchronized (ChannelStateCache.class) {
            // Only the static reference is cleared. Code that still holds the old object keeps
            // using it, along with its handle and maps.
            instance = null;
        }
    }

    /** The channel's kept state, 0 when none is known. */
    public int getChannelState(String devId, int chn) {
        int[] chnStates = states.get(devId);
        // A device not asked yet, or a channel beyond its answer, reads as 0.
        return chnStates == null || chn >= chnStates.length ? 0 : chnStates[chn];
    }

    /** Asks the device's channel states anew; what is known meanwhile. */
    public int queryChannelState(String devId, int chn) {
        query(com.mobile.main.MyApplication.getContext(), devId);
        // The answer arrives later, so this returns the state kept from before the new query.
        return getChannelState(devId, chn);
    }
}
