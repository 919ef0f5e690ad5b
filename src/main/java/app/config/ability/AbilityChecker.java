/*
 * A single shared instance. Ability checks are answered straight from the SDK's per-device ability
 * table. requestConfig registers the SDK user on first use and records each request's device and
 * channel, passing the record's index as the request's seq. OnFunSDKResult looks the record up by
 * that seq, parses the JSON into a SystemFunctionBean or a ChannelSystemFunction, and hands the
 * result to every listener.
 */
package app.config.ability;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemFunctionBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Whether a device has an ability ("Group/Name", as the SDK reports its SystemFunction), and a
 * device's SystemFunction / per-channel ChannelSystemFunction asked from it for the listeners.
 */
public class AbilityChecker implements IFunSDKResult {

    public interface Listener {
        /** data: a SystemFunctionBean or ChannelSystemFunction; isLocalValue: not fresh from the device. */
        boolean onAbilityResult(String devId, int channel, Object data, boolean isLocalValue);
    }

    public final List<Listener> listeners = new ArrayList<>();
    /** The device and channel each request (by its seq) asked. */
    public final List<Object[]> asked = new ArrayList<>();
    public int userId;

    public static final AbilityChecker instance = new AbilityChecker();

    public static AbilityChecker getInstance() {
        return instance;
    }

    /** Abilities are per device; the channel names the window that asks. */
    public boolean hasAbility(String deviceId, int channel, String path) {
        // Any positive value from the SDK counts as present. The channel plays no part in the
        // lookup.
        return FunSDK.GetDevAbility(deviceId, path) > 0;
    }

    /** A SystemFunction flag by its name alone (refresh: the SDK asks the device again). */
    public boolean hasFunction(String deviceId, int channel, String name, boolean refresh) {
        return hasAbility(deviceId, channel, name);
    }

    public void addListener(Listener listener) {
        // A listener that is already present is not added a second time.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeCallback(Listener listener) {
        listeners.remove(listener);
    }

    /** Asks the device for its config "SystemFunction" or "ChannelSystemFunction" of a channel. */
    public void requestConfig(String devId, int channel, String name, boolean refresh) {
        // A userId of 0 means not registered yet. The handle is made once and then kept.
        if (userId == 0) userId = FunSDK.RegUser(this);
        asked.add(new Object[]{devId, channel});
        // The seq is the record's index, so the answer can be matched back to its device and
        // channel.
        FunSDK.DevGetConfigByJson(userId, devId, name, 4096, channel, 8000, asked.size() - 1);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Failed answers, empty payloads and seqs with no record are dropped without telling any
        // listener.
        if (msg.arg1 < 0 || msgContent.pData == null || msgContent.seq >= asked.size()) return 0;
        Object[] req = asked.get(msgContent.seq);
        String json = new String(msgContent.pData, StandardCharsets.UTF_8);
        Object data = null;
        if ("ChannelSystemFunction".equals(msgContent.str)) {
            ChannelSystemFunction function = new ChannelSystemFunction();
            // The payload holds the config under its own name, as an object that maps each
            // function name to an array of per-channel flags.
            JSONObject value = JSON.parseObject(json).getJSONObject(msgContent.str);
            // If that object is missing, the function is passed on with no entries.
            for (String key : value == null ? new ArrayList<String>() : value.keySet()) {
                JSONArray chns = value.getJSONArray(key);
                boolean[] flags = new boolean[chns.size()];
                // For example, {"ChannelSystemFunction":{"SupportX":[true,false]}} stores SupportX
                // as {true, false}: set for channel 0 and not for channel 1.
                for (int i = 0; i < flags.length; i++) flags[i] = chns.getBooleanValue(i);
                function.functions.put(key, flags);
            }
            data = function;
        } else {
            HandleConfigData<SystemFunctionBean> handle = new HandleConfigData<>();
            // If parsing fails, data stays null and the listeners are still called with it.
            if (handle.getDataObj(json, SystemFunctionBean.class)) data = handle.getObj();
        }
        // Iterating over a copy lets a listener remove itself during the call.
        for (Listener listener : new ArrayList<>(listeners)) {
            // isLocalValue is always false here, because every answer reaching this point came
            // from the device.
            listener.onAbilityResult((String) req[0], (Integer) req[1], data, false);
        }
        return 0;
    }

    /** Nothing is kept beyond the SDK's own abilities. */
    public void release() {
    }
}
