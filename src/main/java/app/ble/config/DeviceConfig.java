/*
 * Holds one discovered or Wi-Fi-joined camera as public fields with getters. of builds one from a
 * LAN search record, and other callers fill it through the setters or the fields. The serial
 * number and login live in the SDK device record; the rest sit in separate fields.
 */
package app.ble.config;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

/**
 * A camera's record as it told it: over Bluetooth once it joined the Wi-Fi (its serial number,
 * login and name), or found on the LAN (also its MAC, address, port and type).
 */
public class DeviceConfig {

    public String deviceName;
    public SDBDeviceInfo deviceInfo;
    public String mac;
    public String productId;
    public String ip;
    public int port;
    public int deviceType;
    public String token;

    /** A device a LAN search found. */
    public static DeviceConfig of(SDK_CONFIG_NET_COMMON_V2 found) {
        DeviceConfig config = new DeviceConfig();
        config.deviceInfo = new SDBDeviceInfo();
        // The found serial number goes into the new record's st_0_Devmac field. The login fields
        // stay as a fresh SDBDeviceInfo has them, and productId and token stay null.
        SDBDeviceInfo.put(config.deviceInfo.st_0_Devmac, SDBDeviceInfo.get(found.st_14_sSn));
        config.deviceName = SDBDeviceInfo.get(found.st_00_HostName);
        config.mac = SDBDeviceInfo.get(found.st_13_sMac);
        config.ip = found.st_01_HostIP.getIp();
        config.port = found.st_05_TCPPort;
        config.deviceType = found.st_15_DeviceType;
        return config;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceInfo(SDBDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * deviceInfo must be set, by of or setDeviceInfo, before this is called.
     */
    public String getDeviceId() {
        return deviceInfo.getSN();
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getLoginName() {
        return SDBDeviceInfo.get(deviceInfo.st_4_loginName);
    }

    public String getLoginPwd() {
        return SDBDeviceInfo.get(deviceInfo.st_5_loginPsw);
    }

    public String getMac() {
        return mac;
    }

    public String getProductId() {
        return productId;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getToken() {
        return token;
    }
}
