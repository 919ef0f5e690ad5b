package com.inuker.bluetooth.library.beacon;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Stand-in for BluetoothKit's Beacon, as the app's copy of it has it: the advertising record's
 * items by AD type (each [length][type][data]).
 */
public class Beacon {

    public final HashMap<Integer, BeaconItem> mItems = new HashMap<>();

    public Beacon(byte[] scanRecord) {
        for (int i = 0; scanRecord != null && i + 1 < scanRecord.length && scanRecord[i] > 0; i += 1 + scanRecord[i]) {
            BeaconItem item = new BeaconItem();
            item.len = scanRecord[i];
            item.type = scanRecord[i + 1] & 0xFF;
            item.bytes = Arrays.copyOfRange(scanRecord, i + 2, Math.min(scanRecord.length, i + 1 + item.len));
            mItems.put(item.type, item);
        }
    }
}
