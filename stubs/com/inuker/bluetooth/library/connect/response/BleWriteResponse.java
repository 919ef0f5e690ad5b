package com.inuker.bluetooth.library.connect.response;

/**
 * Stand-in for BluetoothKit's write callback.
 */
public interface BleWriteResponse {
    void onResponse(int code);
}
