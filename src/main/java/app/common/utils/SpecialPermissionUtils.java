/*
 * Three separate checks, sharing no state, of settings kept outside the app: overlay drawing,
 * background pop-ups and Bluetooth being on.
 */
package app.common.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.provider.Settings;

import app.base.util.SharedPrefs;

/**
 * The special permissions kept in system settings: drawing over other apps, pop-ups from the
 * background (a vendor setting, which the app records as "local_support_bg_pop_windows"), and
 * Bluetooth switched on.
 */
public class SpecialPermissionUtils {

    public static boolean isDisplayPopupAllowed(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /** Phones without such a vendor setting allow it. */
    public static boolean isBackgroundPopupAllowed(Context context) {
        // True when the stored flag is false or missing. Only phones recorded as having the vendor
        // setting fall back to the overlay check.
        return !SharedPrefs.getInstance(context).getBoolean("local_support_bg_pop_windows", false)
                || Settings.canDrawOverlays(context);
    }

    public static boolean isBluetoothAvailable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter (no Bluetooth on the phone) counts as unavailable, as does an
        // adapter that is switched off.
        return adapter != null && adapter.isEnabled();
    }
}
