package com.lib.sdk.bean.iot;

/**
 * Stand-in for the device SDK's IoT event bean: an alarm raised by a base station's sensor, named
 * after the sensor.
 */
public class IOTEvents {
    public String DevName;

    public String getDevName() {
        return DevName;
    }
}
