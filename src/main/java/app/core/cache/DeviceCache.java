/*
 * Looks a device up by walking the account's current device list on every call; nothing is cached.
 */
package app.core.cache;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

/** The account's devices by key: the serial number, or the serial number and a channel of the device. */
public class DeviceCache {

    public static final DeviceCache instance = new DeviceCache();

    public static DeviceCache getInstance() {
        return instance;
    }

    public SDBDeviceInfo getDevice(String key) {
        for (SDBDeviceInfo info : DataCenter.getInstance().getDeviceList()) {
            // chn -1 tries the bare serial, then 0 up to the channel count less one, with at least
            // channel 0. A device "ABC" with 2 channels matches the keys ABC, ABC0 and ABC1.
            for (int chn = -1; chn < Math.max(info.getChnCount(), 1); chn++) {
                if (key.equals(chn < 0 ? info.getSN() : info.getSN() + chn)) {
                    return info;
                }
            }
        }
        // Gives null when no device matches. key must not be null.
        return null;
    }
}
