/*
 * A lazily created singleton holding a ConcurrentHashMap of states by serial number, so threads
 * may read and write it without taking the class lock. release drops the instance and its map
 * together.
 */
package common.core.manager.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The devices' online states as the SDK last told them (by serial number; above 0 online), for the
 * session; released when the main screen closes.
 */
public class DeviceStatusManager {

    public static DeviceStatusManager instance;

    public final Map<String, Integer> states = new ConcurrentHashMap<>();

    public static synchronized DeviceStatusManager getInstance() {
        if (instance == null) {
            instance = new DeviceStatusManager();
        }
        return instance;
    }

    /** Drops the states kept: the next getInstance starts afresh. */
    public void release() {
        synchronized (DeviceStatusManager.class) {
            instance = null;
        }
    }

    /** A device just added on the phone's network is online. */
    public void updateDeviceStatus(String devId) {
        // Stores 1 for the device. A null devId throws, since ConcurrentHashMap allows no null
        // key.
        states.put(devId, 1);
    }
}
