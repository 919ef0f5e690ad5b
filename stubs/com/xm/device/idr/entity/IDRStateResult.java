package com.xm.device.idr.entity;

/**
 * Stand-in for the device SDK's doorbell (IDR) state event: a device and its new state.
 */
public class IDRStateResult {

    public final String devId;
    public final int state;

    public IDRStateResult(String devId, int state) {
        this.devId = devId;
        this.state = state;
    }
}
