package app.feature.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * The phone's Wi-Fi.
 */
public class WifiUtils {

    public final WifiManager wifiManager;

    public WifiUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtils getInstance(Context context) {
        return new WifiUtils(context);
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }
}
