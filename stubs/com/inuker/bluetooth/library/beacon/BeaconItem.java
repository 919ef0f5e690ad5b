package com.inuker.bluetooth.library.beacon;

/**
 * Stand-in for BluetoothKit's BeaconItem: one AD structure of an advertising record.
 */
public class BeaconItem {
    public int len;
    public int type;
    public byte[] bytes;
}
