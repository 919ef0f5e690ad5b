/*
 * Static helpers that pass work on to FunSDK and to DataCenter's device list.
 */
package core.base.utils;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

/** Small helpers of the live views: a device's password digest and name. */
public class CommonUtils {

    /** The form a device keeps a password in (its MD5 digest). */
    public static String encodePassword(String password) {
        // A null password is digested as an empty one, so null and an empty string give the same
        // result.
        return FunSDK.DevMD5Encrypt(password == null ? "" : password);
    }

    /** The device's name in the list, else its serial number. */
    public static String getDevName(String devId) {
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(devId);
        // A device that DataCenter does not know falls back to devId itself.
        return info == null ? devId : info.getDevName();
    }
}
