package com.lib.sdk.bean;

/** Stand-in for the device SDK's network-route bean: Wi-Fi and cable link states, Wi-Fi signal (0-100). */
public class WifiRouteInfo {
    public boolean WlanStatus;
    public boolean Eth0Status;
    public int SignalLevel;

    public boolean isWlanStatus() {
        return WlanStatus;
    }

    public boolean isEth0Status() {
        return Eth0Status;
    }

    public int getSignalLevel() {
        return SignalLevel;
    }
}
