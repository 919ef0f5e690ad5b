package com.inuker.bluetooth.library.model;

import java.util.UUID;

/**
 * Stand-in for BluetoothKit's GATT profile: the services a connected device offers.
 */
public class BleGattProfile {

    public final UUID[] services;

    public BleGattProfile(UUID... services) {
        this.services = services;
    }

    public BleGattService getService(UUID uuid) {
        for (UUID service : services) {
            if (service.equals(uuid)) {
                return new BleGattService(service);
            }
        }
        return null;
    }
}
