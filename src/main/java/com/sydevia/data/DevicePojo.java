/*
 * Carries one discovered device between screens and is Serializable so it fits in an Intent. The
 * short constructor fills what both discovery kinds have, and the long one adds the LAN address,
 * port and type. token and deviceId can be set after creation.
 */
package com.sydevia.data;

import java.io.Serializable;

/**
 * A device found nearby to add: by Bluetooth (netWorkType 2: its MAC and product id) or on the
 * LAN (1: also its serial number, address, port and type).
 */
public class DevicePojo implements Serializable {

    public String deviceId;
    public String deviceName;
    public String mac;
    public String pid;
    public int netWorkType;
    public String ip;
    public int port;
    public int type;
    public String token;

    public DevicePojo(String deviceId, String deviceName, String mac, String pid, int netWorkType) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.mac = mac;
        this.pid = pid;
        this.netWorkType = netWorkType;
    }

    public DevicePojo(String deviceId, String deviceName, String mac, String pid, int netWorkType, String ip, int port, int type) {
        // Delegates so the shared fields are set in one place; with the short form ip stays null
        // and port and type stay 0.
        this(deviceId, deviceName, mac, pid, netWorkType);
        this.ip = ip;
        this.port = port;
        this.type = type;
    }

    public int getNetWorkType() {
        return netWorkType;
    }

    public String getMac() {
        return mac;
    }

    public String getPid() {
        return pid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
