/*
 * On the first check the helper registers with FunSDK and asks for a device's channel-status
 * config. Each answer is matched to its device through the seq it was sent with. The channel count
 * is stored per device before the listener is told of every channel's state, and then of each
 * index past a count that fell. clear forgets a device and unregisters once no counts remain.
 */
package app.main.video.channel;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A base station's channels (its NetWork.ChnStatus): check tells the listener each channel's
 * state (1 online, 2 not), and a reload that finds fewer channels tells of those released.
 */
public class ChannelSelectHelper implements IFunSDKResult {

    public interface Listener {
        /** state 1: the channel is online; ret: the station's status value; channelCount: its channels. */
        void onChannelStateChanged(int handle, int state, int ret, int channelCount);

        void onChannelReleased(int handle, int channelCount, int windowCount);
    }

    public Listener listener;
    public final Map<String, Integer> counts = new HashMap<>();
    /** The device each query (by its seq) asked. */
    public final List<String> asked = new ArrayList<>();
    public int userId;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void check(String devId) {
        if (userId == 0) userId = FunSDK.RegUser(this);
        // The seq is asked.size() taken before the add, so the first query gets 0 and the second
        // 1. The answer finds its device at that index, and asked only grows.
        FunSDK.DevGetConfigByJson(userId, devId, "NetWork.ChnStatus", 4096, -1, 8000, asked.size());
        asked.add(devId);
    }

    public void reload(String devId) {
        check(devId);
    }

    public void clear(String devId) {
        counts.remove(devId);
        if (counts.isEmpty() && userId != 0) {
            FunSDK.UnRegUser(userId);
            userId = 0;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Failed answers, empty payloads and other configs are ignored.
        if (msg.arg1 < 0 || msgContent.pData == null || !"NetWork.ChnStatus".equals(msgContent.str)) return 0;
        Object value = JSON.parseObject(new String(msgContent.pData, StandardCharsets.UTF_8)).get(msgContent.str);
        JSONArray list = value instanceof JSONArray ? (JSONArray) value : new JSONArray();
        // A value that is not an array counts as zero channels. For example, an old count of 4 and
        // a new one of 2 releases indices 2 and 3 with windowCount 4.
        Integer old = counts.put(asked.get(msgContent.seq), list.size());
        if (listener == null) return 0;
        for (int i = 0; i < list.size(); i++) {
            // A raw status of 4 maps to state 1 and anything else to 2; the raw value is passed as
            // ret.
            listener.onChannelStateChanged(i, list.getIntValue(i) == 4 ? 1 : 2, list.getIntValue(i), list.size());
        }
        for (int i = list.size(); old != null && i < old; i++) {
            listener.onChannelReleased(i, list.size(), old);
        }
        return 0;
    }
}
