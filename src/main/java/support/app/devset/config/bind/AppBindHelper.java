/*
 * Answers the bind-support question with two DataCenter singleton checks; the && short-circuits,
 * so ownership is only queried once a login is confirmed.
 */
package support.app.devset.config.bind;

import android.content.Context;

import com.mobile.main.DataCenter;

/** The app marks a device as bound to it (General.AppBindFlag) when the logged-in account owns the device. */
public class AppBindHelper {

    public static boolean isSupported(Context context, String devId) {
        return DataCenter.getInstance().isLoggedIn(context) && DataCenter.getInstance().isDeviceOwner(devId);
    }
}
