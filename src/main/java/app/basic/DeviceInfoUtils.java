/*
 * Turns a serial number held in SDK bytes into the name shown for it, using DataCenter's device
 * list and falling back to the serial text.
 */
package app.basic;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

/** The account's devices as the screens name them. */
public class DeviceInfoUtils {

    /** sn: the SDK's serial-number field; the device's name, or the serial number of an unknown one. */
    public static String getDeviceName(byte[] sn) {
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(SDBDeviceInfo.get(sn));
        return info == null ? SDBDeviceInfo.get(sn) : info.getDevName();
    }
}
