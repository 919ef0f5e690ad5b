/*
 * Reads the device's OtherFunction/SupportDoorLock ability from FunSDK; any value above 0 counts
 * as supported.
 */
package common.app.device.request.support;

import android.content.Context;

import com.lib.FunSDK;

/** Whether a device can take a door lock (its SupportDoorLock ability). */
public class DoorLockSupport {

    public static boolean isDoorLockSupported(Context context, String devId) {
        return FunSDK.GetDevAbility(devId, "OtherFunction/SupportDoorLock") > 0;
    }
}
