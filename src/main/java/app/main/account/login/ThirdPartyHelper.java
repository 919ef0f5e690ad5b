/*
 * Holds the activity, the list of supported login types and a listener. setSupportTypes replaces
 * the list as a whole, and release drops only the listener.
 */
package app.main.account.login;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The third-party login entries the server supports ("wx", "fb", "ln"); a tap on one is handed to
 * the listener as its mode (1 WeChat, 2 LINE, 3 Facebook, 4 face).
 */
public class ThirdPartyHelper {

    public interface Listener {
        void onThirdLoginClick(int mode);
    }

    public final Activity activity;
    public final List<String> supportTypes = new ArrayList<>();
    public Listener listener;

    public ThirdPartyHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSupportTypes(List<String> types) {
        supportTypes.clear();
        // addAll throws NullPointerException on a null list, so callers must pass an empty list
        // instead of null.
        supportTypes.addAll(types);
    }

    public void release() {
        listener = null;
    }
}
