package app.main.manager.device;

import java.util.HashMap;
import java.util.Map;

/**
 * The IoT gateways' online states for the session (1 online, 0 or 2 offline, -1 unknown);
 * released when the main screen closes.
 */
public class IotStateProvider {

    public static IotStateProvider instance;

    public final Map<String, Integer> states = new HashMap<>();

    /**
     * static synchronized locks IotStateProvider.class, the lock release takes too, so a release
     * and a first get never interleave.
     */
    public static synchronized IotStateProvider getInstance() {
        if (instance == null) {
            instance = new IotStateProvider();
        }
        return instance;
    }

    public int getState(String devId) {
        Integer state = states.get(devId);
        return state == null ? -1 : state;
    }

    /** Drops what was kept: the next getInstance starts afresh. */
    public void release() {
        synchronized (IotStateProvider.class) {
            instance = null;
        }
    }
}
