package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's sensor info of a multi-lens camera: how far it zooms, and the zoom
 * at which its second lens takes over.
 */
public class SensorInfoBean {

    public int MaxTimes;
    public float SecondLensTimes;
    /** The main and the extra lens's sensors, and the stream that is scaled. */
    public int SensorMain;
    public int SensorExtra;
    public int ScaleStream;

    public int getMaxTimes() {
        return MaxTimes;
    }

    public int getSensorMain() {
        return SensorMain;
    }

    public int getSensorExtra() {
        return SensorExtra;
    }

    public int getScaleStream() {
        return ScaleStream;
    }
}
