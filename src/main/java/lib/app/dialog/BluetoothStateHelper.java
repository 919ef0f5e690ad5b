/*
 * Holds two flags: whether Bluetooth is on and whether scanning is allowed. The first is read from
 * the adapter at construction, and the caller updates both as changes arrive. showTip picks one
 * dialog text from the flags and sends the confirm to the matching callback.
 */
package lib.app.dialog;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.lib.FunSDK;

import app.core.dialog.DialogUtils;

/**
 * Why nearby cameras cannot be searched for by Bluetooth: it is off, or the scan is not allowed
 * (permissions first). showTip explains it and offers the way out: the Bluetooth settings, or the
 * app's permissions.
 */
public class BluetoothStateHelper {

    public interface Callback {
        void onOpenSettings();

        void onRequestPermission();
    }

    public final Activity activity;
    public boolean bluetoothOn;
    /**
     * Starts true, so until updateScanState is called only the Bluetooth state decides the text.
     */
    public boolean scanAllowed = true;
    public Callback callback;

    public BluetoothStateHelper(Activity activity) {
        this.activity = activity;
        refresh();
    }

    public void refresh() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A phone without Bluetooth has no default adapter and counts as off.
        bluetoothOn = adapter != null && adapter.isEnabled();
    }

    public void updateBluetoothState(boolean on) {
        bluetoothOn = on;
    }

    public void updateScanState(boolean allowed) {
        scanAllowed = allowed;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void showTip() {
        // The open-Bluetooth text appears only when Bluetooth is off and scanning is allowed. Off
        // and not allowed, on and allowed, and on and not allowed all ask for permissions.
        boolean permission = bluetoothOn || !scanAllowed;
        DialogUtils.showConfirmDialog(activity, FunSDK.TS(permission ? "TR_Ble_Permission_Tips" : "TR_Ble_Open_Tips"), v -> {
            // With no callback set, confirming does nothing more.
            if (callback != null && permission) {
                callback.onRequestPermission();
            } else if (callback != null) {
                callback.onOpenSettings();
            }
        }, null);
    }
}
