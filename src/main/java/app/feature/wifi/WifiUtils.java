/*
 * Wraps the application's WifiManager to read whether Wi-Fi is on, the current SSID and the last
 * scan's results, and adds static checks on network names. Every getInstance call builds a new
 * wrapper. getScanResultBySsid takes its context from MyApplication, not from its caller.
 */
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

    /** The Wi-Fi the phone is on, as Android gives it (quoted). */
    public String getSsid() {
        return wifiManager.getConnectionInfo().getSSID();
    }

    /** The Wi-Fi of that name in the phone's last scan, or null. */
    public static android.net.wifi.ScanResult getScanResultBySsid(String ssid) {
        for (android.net.wifi.ScanResult result : getInstance(com.mobile.main.MyApplication.getContext()).wifiManager.getScanResults()) {
            // The match is exact and case-sensitive. Scan results carry the SSID without the
            // quotes that getSsid returns, so a name taken from getSsid must have its quotes
            // stripped before it can match here.
            if (result.SSID.equals(ssid)) {
                return result;
            }
        }
        return null;
    }

    public static boolean hasPrefix(String name, String prefix) {
        // A null name gives false instead of throwing.
        return name != null && name.startsWith(prefix);
    }

    /** No Wi-Fi name (none, or Android's unknown one). */
    public static boolean isEmptySsid(String ssid) {
        // Android reports "<unknown ssid>" when the connected network's name cannot be read, so
        // that value is treated the same as no name.
        return ssid == null || ssid.isEmpty() || "<unknown ssid>".equals(ssid);
    }
}
