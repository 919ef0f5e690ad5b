package app.main.net.check;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import lib.app.util.NetworkUtil;

/**
 * Tells whether the phone has a network, on the main thread.
 */
public class NetworkChecker {

    public interface Callback {
        void onResult(boolean connected);
    }

    public final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public void check(Callback callback) {
        boolean connected = NetworkUtil.getNetworkState(context) != 0;
        // The answer is posted even from the main thread, so the callback always runs after check
        // has returned.
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(connected));
    }
}
