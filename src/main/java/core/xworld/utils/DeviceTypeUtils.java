/*
 * Groups three kinds of static checks: comparisons on the SDK type number, an ability query to
 * FunSDK, and the channel count saved in preferences. The type checks are pure. The other checks
 * read state that must have been stored earlier elsewhere.
 */
package core.xworld.utils;

import android.content.Context;

import com.lib.FunSDK;

import com.mobile.main.DataCenter;

import app.alarm.record.util.helper.AlarmRecordUtil;
import app.base.util.SharedPrefs;

/**
 * Device-type checks on the SDK's type number (SDBDeviceInfo.st_7_nType), on a device's
 * abilities and on its known channel count.
 */
public class DeviceTypeUtils {

    /** Accessories paired to a base station (sensors, locks): no picture of their own. */
    public static final int TYPE_ACCESSORY = 21;
    /** Cellular (4G) cameras: the voice platforms get no stream of them. */
    public static final int TYPE_CELLULAR = 25;

    public static boolean isExcludedType(int type) {
        // Only accessories are excluded; every other type passes.
        return type == TYPE_ACCESSORY;
    }

    public static boolean isRestrictedType(int type) {
        return type == TYPE_CELLULAR;
    }

    /** A device that reports it takes no third-party platform. */
    public static boolean isExcludedDevice(Context context, String sn) {
        // Only an ability value of exactly 1 excludes the device; any other value counts as
        // allowed.
        return FunSDK.GetDevAbility(sn, "OtherFunction/NotSupportThirdPartyIot") == 1;
    }

    /** The SDK's device type of a recorder (NVR) with several cameras. */
    public static final int NVR = 2;

    public static boolean isMultiChannelType(int type) {
        return type == NVR;
    }

    /** Whether more than one channel was counted (ChnCountLoader) for the device. */
    public static boolean isMultiChannelDevice(Context context, String sn) {
        // The key is device_chn_count followed by the serial. With no saved count, the default of
        // 1 makes the device single-channel.
        return SharedPrefs.getInstance(context).getInt("device_chn_count" + sn, 1) > 1;
    }

    /** Doorbells and peepholes send upright video, shown by the portrait screens. */
    public static boolean isPortraitDevice(Context context, String sn) {
        // Reads the type DataCenter holds for the serial and leaves the decision to
        // AlarmRecordUtil.
        return AlarmRecordUtil.isIdrDevice(DataCenter.getInstance().getDevType(sn));
    }

    /** The SDK's family of special product types (0x1231xxxx), whose channels are not split. */
    public static boolean isSpecialType(int type) {
        // Keeps only the high 16 bits: 0x12310005 gives 0x12310000 and is true, while 0x12320005
        // is false.
        return (type & 0xFFFF0000) == 0x12310000;
    }
}
