package core.app.device;

import android.content.Context;
import android.os.Message;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches devices' online state through the SDK. A listener registered for a device hears the
 * first answer as onOnline or onNotOnline, later answers (check) as onOnline or onOffline, while it
 * says it is watching the device.
 */
public class WakeUpChecker implements IFunSDKResult {

    public interface StateListener {
        boolean isWatched(String devId);

        void onNotOnline(String devId);

        void onOffline(String devId);

        void onOnline(String devId);
    }

    public static final WakeUpChecker instance = new WakeUpChecker();
    public final Map<String, Map<Context, StateListener>> listeners = new HashMap<>();
    public final Map<String, Boolean> answered = new HashMap<>();
    public int userId;

    public static WakeUpChecker getInstance() {
        return instance;
    }

    public void register(String devId, Context owner, StateListener listener) {
        if (!listeners.containsKey(devId)) {
            listeners.put(devId, new HashMap<>());
        }
        listeners.get(devId).put(owner, listener);
        answered.remove(devId);
        check(devId);
    }

    public void unregister(String devId, Context owner) {
        if (listeners.containsKey(devId)) {
            listeners.get(devId).remove(owner);
        }
    }

    public void check(String devId) {
        if (userId == 0) {
            userId = FunSDK.GetId(0, this);
        }
        FunSDK.SysGetDevState(userId, devId, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        String devId = msgContent.str;
        if (msg.what != EUIMSG.SYS_GET_DEV_STATE || !listeners.containsKey(devId)) {
            return 0;
        }
        boolean first = answered.put(devId, true) == null;
        for (StateListener listener : new java.util.ArrayList<>(listeners.get(devId).values())) {
            if (!listener.isWatched(devId)) {
                continue;
            }
            if (msg.arg1 == 1) {
                listener.onOnline(devId);
            } else if (first) {
                listener.onNotOnline(devId);
            } else {
                listener.onOffline(devId);
            }
        }
        return 0;
    }
}
