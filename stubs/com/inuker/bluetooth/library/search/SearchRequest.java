package com.inuker.bluetooth.library.search;

/**
 * Stand-in for BluetoothKit's search request: how long to search for BLE devices.
 */
public class SearchRequest {

    public int duration;

    public static class Builder {
        public final SearchRequest request = new SearchRequest();

        public Builder searchBluetoothLeDevice(int duration) {
            request.duration = duration;
            return this;
        }

        public SearchRequest build() {
            return request;
        }
    }
}
