package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's router-link bean: a channel's Wi-Fi signal level (0-100) and
 * whether it is on Wi-Fi (WlanStatus) or wired (Eth0Status).
 */
public class WifiRouteInfo {
    public int SignalLevel;
    public boolean WlanStatus;
    public boolean Eth0Status;

    public int getSignalLevel() {
        return SignalLevel;
    }

    public boolean isWlanStatus() {
        return WlanStatus;
    }

    public boolean isEth0Status() {
        return Eth0Status;
    }
}
