/*
 * Creates one shared instance lazily under the class lock. destroy takes the same lock and clears
 * the static field, so a later getInstance builds a new object while old references keep the old
 * one.
 */
package common.core.manager;

/**
 * The devices' connection states for the session; destroyed when the main screen closes.
 */
public class ConnectionStateManager {

    public static ConnectionStateManager instance;

    public static synchronized ConnectionStateManager getInstance() {
        if (instance == null) {
            instance = new ConnectionStateManager();
        }
        return instance;
    }

    /** Drops what was kept: the next getInstance starts afresh. */
    public void destroy() {
        synchronized (ConnectionStateManager.class) {
            instance = null;
        }
    }
}
