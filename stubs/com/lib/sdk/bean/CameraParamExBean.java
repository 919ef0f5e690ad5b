package com.lib.sdk.bean;

/** Stand-in for the device SDK's extended camera-parameter bean: the low-light mode (1 on). */
public class CameraParamExBean {
    public int LowLuxMode;
}
