package app.main.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.MsgContent;

/**
 * Sums the bytes the live view's channels report and tells the callback the rate once a second;
 * stops on release.
 */
public class MonitorEventHelper {

    public interface Callback {
        void updateSpeed(long speed);

        void onDevMessage(Message message, MsgContent content);
    }

    public final Callback callback;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public long bytes;
    public final Runnable tick = new Runnable() {
        @Override public void run() {
            callback.updateSpeed(bytes);
            // Zeroing after each report makes the value a per-second rate: flows of 300 and 700
            // within one second report 1000, then 0 if none follow.
            bytes = 0;
            handler.postDelayed(this, 1000);
        }
    };

    public MonitorEventHelper(Callback callback) {
        this.callback = callback;
        handler.postDelayed(tick, 1000);
    }

    public void addFlow(String devId, int channel, long flow) {
        bytes += flow;
    }

    public void release() {
        handler.removeCallbacks(tick);
    }
}
