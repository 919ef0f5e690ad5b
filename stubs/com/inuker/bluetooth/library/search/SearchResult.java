package com.inuker.bluetooth.library.search;

/**
 * Stand-in for BluetoothKit's search result: a device's address, name and advertising record.
 */
public class SearchResult {

    public final String address;
    public final String name;
    public final byte[] scanRecord;

    public SearchResult(String address, String name, byte[] scanRecord) {
        this.address = address;
        this.name = name;
        this.scanRecord = scanRecord;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
