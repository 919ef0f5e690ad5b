/*
 * Creates one shared instance lazily under the class lock. release takes the same lock and clears
 * the static field, so a later getInstance builds a new object while old references keep the old
 * one.
 */
package common.core.device.manager;

/**
 * The devices' background tasks for the session; released when the main screen closes.
 */
public class DeviceTaskManager {

    public static DeviceTaskManager instance;

    public static synchronized DeviceTaskManager getInstance() {
        if (instance == null) {
            instance = new DeviceTaskManager();
        }
        return instance;
    }

    /** Drops what was kept: the next getInstance starts afresh. */
    public void release() {
        synchronized (DeviceTaskManager.class) {
            instance = null;
        }
    }
}
