/*
 * Creates one shared instance lazily under the class lock. release takes the same lock and clears
 * the static field, so a later getInstance builds a new object while old references keep the old
 * one.
 */
package common.core.manager.session.store;

import android.content.Context;

/**
 * The logged-in user's data kept for the session; released on logout.
 */
public class UserSessionCache {

    public static UserSessionCache instance;

    public static synchronized UserSessionCache getInstance(Context context) {
        if (instance == null) {
            instance = new UserSessionCache();
        }
        return instance;
    }

    /** Drops what was kept: the next getInstance starts afresh. */
    public void release() {
        synchronized (UserSessionCache.class) {
            instance = null;
        }
    }
}
