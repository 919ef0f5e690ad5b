package app.ble.cloud;

/**
 * The devices' cloud states for the session; released on logout.
 */
public class CloudDeviceManager {

    public static CloudDeviceManager instance;

    public static synchronized CloudDeviceManager getInstance() {
        if (instance == null) {
            instance = new CloudDeviceManager();
        }
        return instance;
    }

    /** Drops what was kept: the next getInstance starts afresh. */
    public void release() {
        synchronized (CloudDeviceManager.class) {
            instance = null;
        }
    }
}
