package com.inuker.bluetooth.library.connect.response;

/**
 * Stand-in for BluetoothKit's MTU callback.
 */
public interface BleMtuResponse {
    void onResponse(int code, Integer data);
}
