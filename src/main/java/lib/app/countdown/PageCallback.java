/*
 * Callbacks of a countdown: each remaining second, then its end.
 */
package lib.app.countdown;

public interface PageCallback {

    void onCountDownTick(int seconds);

    void onCountDownFinish();
}
