package core.xworld.utils;

import android.content.Context;

import app.base.util.SharedPrefs;

/** What a device's type or its known channel count says of it. */
public class DeviceTypeUtils {

    /** The SDK's device type of a recorder (NVR) with several cameras. */
    public static final int NVR = 2;

    public static boolean isMultiChannelType(int type) {
        return type == NVR;
    }

    /** Whether more than one channel was counted (ChnCountLoader) for the device. */
    public static boolean isMultiChannelDevice(Context context, String sn) {
        return SharedPrefs.getInstance(context).getInt("chn_count" + sn, 1) > 1;
    }
}
