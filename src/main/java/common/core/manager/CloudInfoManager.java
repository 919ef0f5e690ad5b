/*
 * Creates one shared instance lazily under the class lock. release takes the same lock and clears
 * the static field, so a later getInstance builds a new object while old references keep the old
 * one.
 */
package common.core.manager;

/**
 * The devices' cloud-service information for the session; released when the main screen closes.
 */
public class CloudInfoManager {

    public static CloudInfoManager instance;

    public static synchronized CloudInfoManager getInstance() {
        if (instance == null) {
            instance = new CloudInfoManager();
        }
        return instance;
    }

    /** Drops what was kept: the next getInstance starts afresh. */
    public void release() {
        synchronized (CloudInfoManager.class) {
            instance = null;
        }
    }
}
