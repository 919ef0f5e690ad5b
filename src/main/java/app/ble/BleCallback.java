package app.ble;

import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.bean.bluetooth.XMBleInfo;

/**
 * Every method is a no-op, so subclasses override only the results they need.
 */
public class BleCallback {
    /** device found callback */
    public void onDeviceFound(XMBleInfo bleInfo) {

    }

    /** connect result callback */
    public void onConnectResult(int code) {

    }

    /** config wifi result callback */
    public void onWifiConfigResult(int code) {

    }

    /** data callback */
    public void onDataReceived(String mac, XMBleData data, int code) {

    }

    /** write result callback */
    public void onWriteResult(int code) {

    }
}
