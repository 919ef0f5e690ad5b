/*
 * Creates one shared instance lazily under the class lock. release takes the same lock and clears
 * the static field, so a later getInstance builds a new object while old references keep the old
 * one.
 */
package common.core.manager;

/**
 * The alarm messages' read states for the session; released when the main screen closes.
 */
public class MessageStateManager {

    public static MessageStateManager instance;

    public static synchronized MessageStateManager getInstance() {
        if (instance == null) {
            instance = new MessageStateManager();
        }
        return instance;
    }

    /** Drops what was kept: the next getInstance starts afresh. */
    public void release() {
        synchronized (MessageStateManager.class) {
            instance = null;
        }
    }
}
