package app.main.manager.device;

/**
 * The IoT gateways' states for the session; released when the main screen closes.
 */
public class IotStateProvider {

    public static IotStateProvider instance;

    public static synchronized IotStateProvider getInstance() {
        if (instance == null) {
            instance = new IotStateProvider();
        }
        return instance;
    }

    /** Drops what was kept: the next getInstance starts afresh. */
    public void release() {
        synchronized (IotStateProvider.class) {
            instance = null;
        }
    }
}
