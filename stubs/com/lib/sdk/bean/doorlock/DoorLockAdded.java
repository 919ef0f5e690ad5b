package com.lib.sdk.bean.doorlock;

/**
 * Stand-in for the device SDK's bean telling whether a door lock is paired with the device.
 */
public class DoorLockAdded {
    public boolean ADD;
}
