/*
 * Base for screens that react to the phone's Wi-Fi state and to being shown or hidden; subclasses
 * override the two empty hooks. The Wi-Fi receiver is registered in onCreate and unregistered in
 * onDestroy, so it keeps firing while the screen is paused. onResume and onPause report
 * visibility. The last two methods ask the SDK for the device list again and mark a device in the
 * status cache.
 */
package app.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.lib.FunSDK;

import app.permission.BaseActivity2;
import common.core.manager.cache.DeviceStatusManager;

/**
 * A device-adding screen: it hears the phone's Wi-Fi connection change (onWifiStateChanged) and
 * when it shows or hides (onShowStateChanged).
 */
public abstract class BasePermissionActivity extends BaseActivity2 {

    public final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without network info is ignored entirely, even if it carries Wi-Fi info.
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            WifiInfo wifi = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
            if (info != null) {
                // Without Wi-Fi info, the SSID passed is a string of two double-quote characters
                // and the BSSID is null.
                onWifiStateChanged(info.getDetailedState(), info.getType(), wifi == null ? "\"\"" : wifi.getSSID(), wifi == null ? null : wifi.getBSSID());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    @Override
    protected void onResume() {
        super.onResume();
        onShowStateChanged(true);
    }

    @Override
    protected void onPause() {
        // The hide is reported before the superclass pause runs, so subclasses still see an active
        // screen when they handle it.
        onShowStateChanged(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // This must balance the registration in onCreate. A second unregister of the same receiver
        // would throw.
        unregisterReceiver(wifiReceiver);
        super.onDestroy();
    }

    public void onWifiStateChanged(NetworkInfo.DetailedState state, int netType, String ssid, String bssid) {
    }

    public void onShowStateChanged(boolean isShow) {
    }

    /** Whether the screen's switches start on. */
    public boolean isEnabledByDefault() {
        return true;
    }

    /** Asks the cloud for the account's devices anew. */
    public void refreshDeviceList(int hUser, String devId) {
        // Only the user handle and 0 go to the SDK, so devId does not narrow the request.
        FunSDK.SysGetDevList(hUser, 0);
    }

    /** The device just joined the network: it is online. */
    public void updateDeviceCache(int hUser, String devId) {
        DeviceStatusManager.getInstance().updateDeviceStatus(devId);
    }
}
