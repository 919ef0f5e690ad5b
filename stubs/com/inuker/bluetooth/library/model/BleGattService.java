/*
 * Wraps a single service UUID.
 */
package com.inuker.bluetooth.library.model;

import java.util.UUID;

/**
 * Stand-in for BluetoothKit's GATT service.
 */
public class BleGattService {

    public final UUID uuid;

    public BleGattService(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }
}
