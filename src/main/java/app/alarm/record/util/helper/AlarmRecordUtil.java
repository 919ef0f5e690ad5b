package app.alarm.record.util.helper;

import android.content.Context;

import app.base.util.SharedPrefs;

/**
 * Device-kind rules for alarms and recording, and the per-device flags the app keeps.
 */
public class AlarmRecordUtil {

    /** The SDK's kind for battery doorbells, which sleep between events. */
    public static final int DEV_TYPE_IDR = 21;

    /** A sleeping device takes settings only once woken. */
    public static boolean needsWakeUp(int devType) {
        return devType == DEV_TYPE_IDR;
    }

    public static void setPushLowBattery(Context context, String devId, boolean enabled) {
        SharedPrefs.getInstance(context).putBoolean("low_battery_push" + devId, enabled);
    }
}
