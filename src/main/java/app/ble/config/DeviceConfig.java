package app.ble.config;

import com.lib.sdk.struct.SDBDeviceInfo;

/**
 * What a camera told over Bluetooth once it joined the Wi-Fi: its record (serial number, login)
 * and its name.
 */
public class DeviceConfig {

    public String deviceName;
    public SDBDeviceInfo deviceInfo;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceInfo(SDBDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
