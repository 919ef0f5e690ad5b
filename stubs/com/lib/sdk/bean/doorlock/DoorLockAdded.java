package com.lib.sdk.bean.doorlock;

/**
 * Stand-in for the device SDK's bean telling whether a door lock is paired with the device, and the
 * paired locks' ids.
 */
public class DoorLockAdded {
    public boolean ADD;
    public java.util.List<String> DoorLockID = new java.util.ArrayList<>();
}
