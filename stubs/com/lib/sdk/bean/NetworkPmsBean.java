package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's push-server config bean (push interval, s).
 */
public class NetworkPmsBean {
    public int PushInterval;
}
