/*
 * Turns an SDK error code into translated toast text through its "EE_" key. It shows the toast on
 * the application context, so no activity is needed, and one eagerly built instance serves every
 * caller.
 */
package app.permission;

import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.main.MyApplication;

/**
 * Shows an SDK request's failure to the user.
 */
public class MessageDispatcher {

    public static final MessageDispatcher instance = new MessageDispatcher();

    public static MessageDispatcher getInstance() {
        return instance;
    }

    /** The message is the error code's text; the server's own text follows when it gave one. */
    public void showError(int what, int errorCode, String str, boolean longToast) {
        // For example, errorCode -2 with str "busy" shows TS("EE_-2"), a line break, then "busy";
        // a null or empty str adds nothing.
        String text = FunSDK.TS("EE_" + errorCode) + (str == null || str.isEmpty() ? "" : "\n" + str);
        Toast.makeText(MyApplication.getContext(), text, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
