package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's shutdown config bean.
 */
public class SystemManageShutDown {
    public int ShutDownMode;
}
