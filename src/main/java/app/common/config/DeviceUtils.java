/*
 * Counts a device as a cloud one only when an account is logged in and DataCenter also holds a
 * record for its id; otherwise it gives false.
 */
package app.common.config;

import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

/** Where a device belongs: to the cloud account or known on this phone only. */
public class DeviceUtils {

    /** A device of the account logged in to the cloud (on its device list), not a local one. */
    public static boolean isCloudDevice(String devId) {
        return DataCenter.getInstance().isLoggedIn(MyApplication.getContext()) && DataCenter.getInstance().getDevInfo(devId) != null;
    }
}
