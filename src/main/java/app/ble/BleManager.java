package app.ble;

import android.content.Context;

public interface BleManager {

    /** ble scan */
    void startScan(Context context, BleCallback callback);

    /** ble config wifi */
    void configWifi(String mac, String ssid, String password, String security,
                    BleCallback callback);

    /** release resouces */
    void release();

    /** set search time out */
    BleManager setScanTimeout(int timeout);

    /** connect ble device */
    void connect(String mac, BleCallback callback);

    /** disconnect ble device */
    void disconnect(String mac);

    /** subscribe ble character notify */
    void subscribe(String mac, BleCallback callback);
}
