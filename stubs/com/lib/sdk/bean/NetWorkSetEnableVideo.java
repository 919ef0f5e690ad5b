package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's "keep recordings on the device" config bean.
 */
public class NetWorkSetEnableVideo {
    public boolean Enable;
}
