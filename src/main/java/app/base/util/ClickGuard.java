/*
 * One shared guard remembers the last view id and tap time by uptime, which wall-clock changes do
 * not move. Both methods update that memory, so they share one history.
 */
package app.base.util;

import android.os.SystemClock;

/**
 * Drops a second tap on the same view within half a second.
 */
public class ClickGuard {

    public static final ClickGuard instance = new ClickGuard();

    public int lastId;
    public long lastTime;
    public int count;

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

    /** How many taps on this view came one within half a second of the other, this one included. */
    public synchronized int getClickCount(android.content.Context context, int viewId) {
        long now = SystemClock.uptimeMillis();
        // Taps on one view at 0, 300 and 700 ms give 1, 2 and 3. A tap on another view, or a gap
        // of 500 ms or more, starts again at 1.
        count = viewId == lastId && now - lastTime < 500 ? count + 1 : 1;
        lastId = viewId;
        lastTime = now;
        return count;
    }
}
