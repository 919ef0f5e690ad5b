/*
 * Provisions a simulated nearby camera over the Bluetooth manager by scanning, connecting,
 * subscribing and sending Wi-Fi credentials. It then checks the camera's replies. Callbacks append
 * to two instance lists: connection events as strings and data replies as XMBleData. The second
 * reply is parsed by BleManagerImpl.parseDeviceConfig into a map holding success, device info or
 * an error id. A wrong network password shows up as the camera's error id rather than as a failed
 * send.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.NearbyCamera;
import com.lib.FunSDK;
import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.bean.bluetooth.XMBleInfo;
import com.sydevia.activity.account.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ble.config.DeviceConfig;

@RunWith(RobolectricTestRunner.class)
public class BleManagerImplTest {

    /**
     * JUnit creates a new instance for every test method, so these lists start empty in each test.
     */
    final List<String> events = new ArrayList<>();
    final List<XMBleData> replies = new ArrayList<>();

    NearbyCamera camera() {
        NearbyCamera camera = new NearbyCamera();
        camera.mac = Accounts.unique("AA:BB:");
        camera.name = "IPC";
        camera.productId = "P100";
        camera.sn = Accounts.unique("sn");
        // This password is what the device login store records after a successful provision.
        camera.password = "rnd42";
        // The camera accepts only "secret" for "Home"; provisioning with another password yields
        // the wrong-password error id.
        camera.networks.put("Home", "secret");
        // Putting the camera into BluetoothClient.nearby, keyed by its unique MAC, is what lets
        // the scan find it and connect to it.
        BluetoothClient.nearby.put(camera.mac, camera);
        return camera;
    }

    /** Scans, connects, subscribes and sends the Wi-Fi settings, as adding a device by Bluetooth does. */
    void provision(NearbyCamera camera, String password) {
        BleManager ble = BleManagerImpl.getInstance();
        BleCallback callback = new BleCallback() {
            public void onDeviceFound(XMBleInfo info) { events.add("found " + info.mac + " " + info.productId); }
            public void onConnectResult(int code) { events.add("connected " + code); }
            public void onWifiConfigResult(int code) { events.add("sent " + code); }
            public void onDataReceived(String mac, XMBleData data, int code) { replies.add(data); }
        };
        // The steps must run in this order: the scan reports the device, connect must succeed, and
        // subscribe must be in place before configWifi, or its replies would not reach
        // onDataReceived.
        ble.startScan(RuntimeEnvironment.getApplication(), callback);
        Accounts.idle();
        ble.connect(camera.mac, callback);
        Accounts.idle();
        ble.subscribe(camera.mac, callback);
        ble.configWifi(camera.mac, "Home", password, "[WPA2-PSK-CCMP][ESS]", callback);
        Accounts.idle();
        ble.disconnect(camera.mac);
    }

    @Test
    public void sendsTheWifiSettingsAndReadsTheCamerasLogin() {
        NearbyCamera camera = camera();
        provision(camera, "secret");
        assertTrue(events.toString(), events.contains("found " + camera.mac + " P100"));
        assertTrue(events.containsAll(List.of("connected 0", "sent 0")));
        assertEquals("Home", camera.joinedSsid);
        // The first reply is command 2 with content "01"; the second is command 3, which carries
        // the device's configuration as hex.
        assertEquals(2, replies.get(0).getCmdId());
        assertEquals("01", replies.get(0).getContentDataHexString());
        assertEquals(3, replies.get(1).getCmdId());

        HashMap<?, ?> result = BleManagerImpl.parseDeviceConfig(replies.get(1).getContentDataHexString());
        assertEquals(true, result.get("isSuccess"));
        DeviceConfig config = (DeviceConfig) result.get("devInfo");
        assertEquals("IPC", config.deviceName);
        assertEquals(camera.sn, config.deviceInfo.getSN());
        // A successful provision also records the camera's login, user "admin" with the camera's
        // password, under its serial number.
        assertEquals("admin", FunSDK.devices.device(camera.sn).user);
        assertEquals("rnd42", FunSDK.devices.device(camera.sn).password);
    }

    @Test
    public void aWrongPasswordComesBackAsTheCamerasErrorId() {
        NearbyCamera camera = camera();
        provision(camera, "wrong");
        HashMap<?, ?> result = BleManagerImpl.parseDeviceConfig(replies.get(1).getContentDataHexString());
        assertEquals(false, result.get("isSuccess"));
        assertEquals(NearbyCamera.WRONG_PASSWORD, result.get("errorId"));
        // A short hex payload such as "000A" parses as unsuccessful instead of throwing.
        assertEquals(false, BleManagerImpl.parseDeviceConfig("000A").get("isSuccess"));
    }
}
