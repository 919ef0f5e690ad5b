package com.inuker.bluetooth.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for BluetoothKit's BluetoothClient (the BLE library, served by no registry). The radio
 * is the set of cameras in range (nearby, by MAC, which a test puts there); answers come on the
 * main looper, as the library gives them. Codes: 0 success, -1 failure.
 */
public class BluetoothClient {

    public static final Map<String, NearbyCamera> nearby = new HashMap<>();

    public final Map<String, BleNotifyResponse> notifying = new HashMap<>();

    public BluetoothClient(Context context) {
    }

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /**
     * This stub ignores the request's duration: every camera in nearby is reported in one
     * main-looper task. BluetoothKit scans for the time the request names.
     */
    public void search(SearchRequest request, SearchResponse response) {
        post(() -> {
            response.onSearchStarted();
            for (NearbyCamera camera : nearby.values()) {
                response.onDeviceFounded(new SearchResult(camera.mac, camera.name, camera.scanRecord()));
            }
            response.onSearchStopped();
        });
    }

    /**
     * This stub does nothing here, unlike BluetoothKit, which stops a running scan.
     */
    public void stopSearch() {
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        NearbyCamera camera = nearby.get(mac);
        post(() -> response.onResponse(camera == null ? -1 : 0, camera == null ? null : new BleGattProfile(NearbyCamera.SERVICE)));
    }

    public void requestMtu(String mac, int mtu, BleMtuResponse response) {
        post(() -> response.onResponse(nearby.containsKey(mac) ? 0 : -1, mtu));
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        notifying.put(mac, response);
        post(() -> response.onResponse(nearby.containsKey(mac) ? 0 : -1));
    }

    /** The camera reads what is written and answers on the notify characteristic. */
    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        NearbyCamera camera = nearby.get(mac);
        post(() -> {
            response.onResponse(camera == null ? -1 : 0);
            BleNotifyResponse notify = notifying.get(mac);
            if (camera != null && notify != null) {
                for (byte[] reply : camera.receive(value)) {
                    notify.onNotify(service, NearbyCamera.NOTIFY, reply);
                }
            }
        });
    }

    /**
     * In this stub, disconnect only forgets the notify subscription.
     */
    public void disconnect(String mac) {
        notifying.remove(mac);
    }
}
