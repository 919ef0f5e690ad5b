package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's NetWork.Wifi bean: the Wi-Fi the device is on.
 */
public class NetWorkWiFiBean {

    public String SSID;

    public String getSsid() {
        return SSID;
    }
}
