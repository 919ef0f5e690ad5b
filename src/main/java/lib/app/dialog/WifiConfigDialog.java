/*
 * An AlertDialog built entirely in the constructor; the caller still has to show it.
 */
package lib.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.lib.FunSDK;

import app.feature.wifi.WifiUtils;

/**
 * Tells that the device just added is on another Wi-Fi than the phone (ssid), and offers the
 * phone's Wi-Fi settings.
 */
public class WifiConfigDialog extends AlertDialog {

    public WifiConfigDialog(Context context, WifiUtils wifiUtils, String ssid, String devId) {
        super(context);
        // The ssid follows the translated message after one space.
        setMessage(FunSDK.TS("TR_Dev_Wifi_Not_Same_As_Phone") + " " + ssid);
        // The Wi-Fi settings screen is started from the dialog's own context.
        setButton(BUTTON_POSITIVE, FunSDK.TS("System_wifi_setting"), (d, w) -> context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
        setButton(BUTTON_NEGATIVE, FunSDK.TS("cancel"), (d, w) -> dismiss());
    }
}
