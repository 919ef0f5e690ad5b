/*
 * Answers device-type questions by matching an int type against two fixed tables, and keeps the
 * device ids the app has woken in one set shared across threads. The recording, wake-up,
 * notification-list and reboot checks all reduce to the doorbell table, so a type added there
 * changes all four answers. Ids leave the woken set when a device is added, when a list is
 * cleared, or when the live view that kept a doorbell awake stops; release empties the set.
 * startWakeUp and stopWakeUp pair around a live view through keptAwake, and the low-battery push
 * flag goes to the app's preferences under a per-device key.
 */
package app.alarm.record.util.helper;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.base.util.SharedPrefs;

/**
 * Doorbell (IDR) device types, which of those devices the app has woken up, their alarm
 * recordings, and the per-device alarm flags the app keeps.
 */
public class AlarmRecordUtil {

    /** Door bell, peephole and the CZ doorbell. */
    public static final int[] IDR_TYPES = {21, 26, 286457857};

    /**
     * Single add, remove and clear calls on the synchronized wrapper are atomic, but iterating the
     * set needs a lock on the set itself.
     */
    public static final Set<String> wokenUp = Collections.synchronizedSet(new HashSet<>());

    /**
     * A linear scan of IDR_TYPES: 26 gives true and 27 gives false.
     */
    public static boolean isIdrDevice(int type) {
        for (int idr : IDR_TYPES) {
            if (idr == type) {
                return true;
            }
        }
        return false;
    }

    /** Doorbells record a clip with each alarm. */
    public static boolean isRecordSupported(int devType) {
        return isIdrDevice(devType);
    }

    /** Doorbells sleep between events: they take settings only once woken. */
    public static boolean needsWakeUp(int devType) {
        return isIdrDevice(devType);
    }

    /** Doorbells list their alarms and calls as notifications rather than as a picture grid. */
    public static boolean isNotificationDevice(int devType) {
        return isIdrDevice(devType);
    }

    public static void clearWakeUp(String devId) {
        wokenUp.remove(devId);
    }

    /**
     * Each id is dropped from the woken set. An empty array changes nothing.
     */
    public static void clearDevices(String[] devIds) {
        for (String devId : devIds) {
            clearWakeUp(devId);
        }
    }

    public static void setPushLowBattery(Context context, String devId, boolean enabled) {
        // The key is the prefix joined directly to the id, so id "abc" gives
        // "low_battery_pushabc". The write goes through apply, so it is stored in the background.
        SharedPrefs.getInstance(context).putBoolean("low_battery_push" + devId, enabled);
    }

    /** Doorbells sleep between calls: they are not told to reboot. */
    public static boolean isRebootDisabled(int devType) {
        return isIdrDevice(devType);
    }

    /** The SDK's door-lock device types. */
    public static final int[] DOOR_LOCK_TYPES = {0x11110031, 0x11110036};

    /**
     * A linear scan of DOOR_LOCK_TYPES, the same as isIdrDevice.
     */
    public static boolean isDoorLock(int type) {
        for (int lock : DOOR_LOCK_TYPES) {
            if (lock == type) {
                return true;
            }
        }
        return false;
    }

    /** A device just added has not been woken by the app. */
    public static void onDeviceAdded(String devId) {
        clearWakeUp(devId);
    }

    /** Forgets which devices the app woke. */
    public static void release() {
        wokenUp.clear();
    }

    /** A device type that talks at all (door locks do not); isTalkBackEnabled then picks two-way talk. */
    public static boolean isPushTalk(int devType) {
        // Any type outside DOOR_LOCK_TYPES counts as talking, an unknown type included.
        return !isDoorLock(devType);
    }

    /** Two-way talk (both sides at once) rather than push-to-talk. */
    public static boolean isTalkBackEnabled(Context context, String devId) {
        // True only when the SDK reports a value above zero for the ability key of this device id.
        return com.lib.FunSDK.GetDevAbility(devId, "OtherFunction/SupportDoubleTalk") > 0;
    }

    /** The doorbell a shown live view keeps awake. */
    public static String keptAwake;

    public static void startWakeUp(String devId) {
        // This replaces any previous doorbell without clearing its woken state.
        keptAwake = devId;
    }

    /** The live view is left: its doorbell goes back to sleep and must be woken again. */
    public static void stopWakeUp() {
        // Without a prior startWakeUp this only resets the field. Because the field is then null,
        // a second call does nothing.
        if (keptAwake != null) {
            clearWakeUp(keptAwake);
        }
        keptAwake = null;
    }
}
