/*
 * Keeps the last SystemInfo for each device id, fetched through one SDK handle for the shared
 * instance. Each fetch gets a sequence number that comes back as ex.seq and keys that request's
 * device id, callback and channel. getDeviceBean returns the cached bean at once, so the caller
 * gets null or the old bean immediately and the fresh one later through the callback.
 */
package shared.app.manager.device;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;

import java.util.HashMap;
import java.util.Map;

import app.common.ByteUtils;

/**
 * The devices' SystemInfo, fetched from the device on request and kept; the callback is told the
 * channel it was asked for.
 */
public class DeviceBeanCache implements IFunSDKResult {

    public interface Callback {
        void onDeviceBean(int channel, SystemInfoBean deviceBean);
    }

    public static final DeviceBeanCache instance = new DeviceBeanCache();

    public final Map<String, SystemInfoBean> beans = new HashMap<>();
    public final Map<Integer, String> requests = new HashMap<>();
    public final Map<Integer, Callback> callbacks = new HashMap<>();
    public final Map<Integer, Integer> channels = new HashMap<>();
    public int handle = FunSDK.RegUser(this);
    public int seq;

    public static DeviceBeanCache getInstance() {
        return instance;
    }

    /** The bean kept for the device (null if none yet); with a callback, it is fetched anew. */
    public SystemInfoBean getDeviceBean(String devId, int channel, Callback callback) {
        if (callback != null) {
            // The three maps are filled together, and only when a callback is given, so every
            // answer with a known seq has a callback.
            requests.put(++seq, devId);
            callbacks.put(seq, callback);
            channels.put(seq, channel);
            // The channel is not sent to the device; it is only handed back to the callback.
            FunSDK.DevGetConfigByJson(handle, devId, "SystemInfo", 1024, -1, 5000, seq);
        }
        return beans.get(devId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // All three entries are removed on every answer, so a failed fetch leaves nothing behind
        // and its callback is never called.
        String devId = requests.remove(ex.seq);
        Callback callback = callbacks.remove(ex.seq);
        Integer channel = channels.remove(ex.seq);
        HandleConfigData<SystemInfoBean> data = new HandleConfigData<>();
        if (devId != null && msg.arg1 >= 0 && data.getDataObj(ByteUtils.bytesToString(ex.pData), SystemInfoBean.class)) {
            // A successful fetch replaces the cached bean before the callback runs.
            beans.put(devId, data.getObj());
            callback.onDeviceBean(channel, data.getObj());
        }
        return 0;
    }
}
