/*
 * Creates one shared instance lazily under the class lock. release takes the same lock and clears
 * the static field, so a later getInstance builds a new object while old references keep the old
 * one.
 */
package common.core.manager.cache;

/**
 * The devices' cached data for the session; released when the main screen closes.
 */
public class DeviceCacheManager {

    public static DeviceCacheManager instance;

    public static synchronized DeviceCacheManager getInstance() {
        if (instance == null) {
            instance = new DeviceCacheManager();
        }
        return instance;
    }

    /** Drops what was kept: the next getInstance starts afresh. */
    public void release() {
        synchronized (DeviceCacheManager.class) {
            instance = null;
        }
    }
}
