/*
 * Immutable event carrying the id of the device whose shortcut was tapped.
 */
package com.sydevia.data;

/** A device's desktop shortcut was tapped while the app runs: the device to open. */
public class EventDeskDeviceId {

    public final String devId;

    public EventDeskDeviceId(String devId) {
        this.devId = devId;
    }
}
