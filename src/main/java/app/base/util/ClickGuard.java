package app.base.util;

import android.os.SystemClock;

/**
 * Drops a second tap on the same view within half a second.
 */
public class ClickGuard {

    public static final ClickGuard instance = new ClickGuard();

    public int lastId;
    public long lastTime;

    public static ClickGuard getInstance() {
        return instance;
    }

    public synchronized boolean isFastClick(int viewId) {
        long now = SystemClock.uptimeMillis();
        boolean fast = viewId == lastId && now - lastTime < 500;
        lastId = viewId;
        lastTime = now;
        return fast;
    }
}
