package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's sensor info of a multi-lens camera: how far it zooms, and the zoom
 * at which its second lens takes over.
 */
public class SensorInfoBean {

    public int MaxTimes;
    public float SecondLensTimes;

    public int getMaxTimes() {
        return MaxTimes;
    }
}
