package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

/**
 * Stand-in for BluetoothKit's connect callback: the code and the device's GATT profile.
 */
public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile data);
}
