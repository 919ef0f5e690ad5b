/*
 * Implements BLE device setup on top of a BluetoothClient. startScan creates the client and
 * reports each new device whose advertisement carries the expected tag; connect stores the GATT
 * profile; subscribe, writeData and configWifi then talk to one fixed service. Order matters: the
 * client exists only after startScan and the profile only after a connect response, so earlier
 * calls return without doing anything and without calling back. Client, profile, timeout and
 * seen-device map are shared mutable fields of a lazily created singleton. parseDeviceConfig
 * separately decodes a hex device record and registers the device with FunSDK.
 */
package app.ble;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.beacon.BeaconItem;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.lib.FunSDK;
import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.bean.bluetooth.XMBleInfo;
import com.lib.sdk.struct.CONFIG_IPAddress;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

import app.common.ByteUtils;
import app.codec.text.hex.HexUtils;
import app.ble.config.DeviceConfig;
import app.log.AppLogger;
import app.utils.WifiConfigUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;

public class BleManagerImpl implements BleManager {

    /**
     * Created in startScan and kept after release; connect, disconnect, subscribe and writeData do
     * nothing while it is null.
     */
    public BluetoothClient client;

    /** Current ble device's gatt profile */
    public BleGattProfile gattProfile;

    /**
     * Handed out by getInstance and returned by setScanTimeout; the implicit constructor is
     * public, so other instances can still be built.
     */
    public static BleManager instance;

    /**
     * Scan length in milliseconds passed to searchBluetoothLeDevice; a change only affects scans
     * started afterwards.
     */
    public int scanTimeout = 60000;

    /**
     * MAC-keyed devices already reported; kept across scans, so a device seen earlier is not
     * reported again until release() drops the map.
     */
    public HashMap<String, XMBleInfo> deviceMap;

    /**
     * Synchronized so two concurrent first calls cannot create two instances.
     */
    public static synchronized BleManager getInstance() {
        if (null == instance) {
            instance = new BleManagerImpl();
        }
        return instance;
    }

    @Override
    public void startScan(Context context, BleCallback callback) {
        // Fails with NullPointerException before any client is built from the context.
        Objects.requireNonNull(context, "Context null");
        // The first context given builds the client; later scans reuse it even when called with a
        // different context.
        if (null == client) {
            client = new BluetoothClient(context);
        }
        if (null == deviceMap) {
            deviceMap = new HashMap<>();
        }

        SearchRequest.Builder requestBuilder = new SearchRequest.Builder();
        requestBuilder.searchBluetoothLeDevice(scanTimeout);
        SearchRequest request = requestBuilder.build();
        client.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onDeviceFounded(SearchResult searchResult) {
                if (null == searchResult) return;
                if (null != callback) {
                    XMBleInfo info = buildBleInfo(searchResult);
                    // A device is reported only when buildBleInfo accepts its advertisement and
                    // its MAC is not yet in the map; with a null callback nothing is recorded, so
                    // it can still be reported in a later scan. The map check also covers results
                    // arriving after release() nulled it.
                    if (null != info && null != deviceMap && !deviceMap.containsKey(info.getMac())) {
                        deviceMap.put(info.getMac(), info);
                        callback.onDeviceFound(info);
                    }
                }
            }

            @Override
            public void onSearchStopped() {
            }

            @Override
            public void onSearchCanceled() {
            }
        });
    }

    @Override
    public void release() {
        if (null != client) {
            client.stopSearch();
        }
        if (null != deviceMap) {
            deviceMap.clear();
            deviceMap = null;
        }
    }

    @Override
    public BleManager setScanTimeout(int timeout) {
        // Returns the static instance rather than this, so getInstance().setScanTimeout(5000)
        // chains into startScan; 5000 would end later scans after five seconds.
        this.scanTimeout = timeout;
        return instance;
    }

    @Override
    public void connect(String mac, BleCallback callback) {
        // A null MAC, or a client not yet created by startScan, returns here without calling the
        // callback.
        if (null == mac) return;
        if (null != client) {
            BleConnectOptions.Builder optionsBuilder = new BleConnectOptions.Builder();
            // Up to 3 connection retries with a 30 s timeout each, and 3 service-discovery retries
            // at 20 s each.
            optionsBuilder.setConnectRetry(3);
            optionsBuilder.setConnectTimeout(30000);
            optionsBuilder.setServiceDiscoverRetry(3);
            optionsBuilder.setServiceDiscoverTimeout(20000);
            BleConnectOptions options = optionsBuilder.build();
            client.connect(mac, options, new BleConnectResponse() {
                @Override
                public void onResponse(int code, BleGattProfile profile) {
                    FunSDK.Log("BleManager->connect ble failed:" + code);
                    // Stored before the callback runs, so onConnectResult may call subscribe or
                    // configWifi right away; this runs for every result code, so whatever profile
                    // comes with a failure replaces the previous one.
                    gattProfile = profile;
                    if (null != callback) callback.onConnectResult(code);
                    // request an MTU of 512
                    client.requestMtu(mac, 512, new BleMtuResponse() {
                        @Override
                        public void onResponse(int code, Integer data) {
                            // The MTU request is sent whatever the connect code was, and its
                            // outcome is only logged; callers are never told whether 512 was
                            // granted.
                            Log.d("BleManager", "onResponse() called with: code = [" + code + "], data = ["
                                    + data + "]");
                        }
                    });
                }
            });
        }
    }

    @Override
    public void disconnect(String mac) {
        if (null == mac) return;
        if (null != client) {
            // gattProfile is left as it was, so subscribe and writeData still find the old profile
            // after disconnecting.
            client.disconnect(mac);
        }
    }

    @Override
    public void subscribe(String mac, BleCallback callback) {
        if (null == mac) return; // mac is null
        UUID uuid_notify = UUID.fromString("00002b10-0000-1000-8000-00805f9b34fb");

        // Without a completed connect no notification is set up and the callback is never called.
        if (null == client || null == gattProfile) return;

        // Service and characteristic UUIDs are fixed; a profile lacking that service only produces
        // a log line.
        BleGattService gattService =
                gattProfile.getService(UUID.fromString("00001910-0000-1000-8000-00805f9b34fb"));
        if (null != gattService) {
            client.notify(mac, gattService.getUUID(), uuid_notify, new BleNotifyResponse() {
                @Override
                public void onResponse(int code) {
                    // Only a failed subscription is reported, as null data with the error code;
                    // code 0 produces no callback.
                    if (code != 0) {
                        if (null != callback) {
                            callback.onDataReceived(mac, null, code);
                        }
                    }
                }

                @Override
                public void onNotify(UUID service, UUID character, byte[] value) {
                    XMBleData data = new XMBleData();
                    // A value that parseData rejects reaches the callback as null data with code
                    // 0, which tells it apart from a subscription error.
                    boolean isOk = data.parseData(value);
                    if (null != callback) {
                        callback.onDataReceived(mac, isOk ? data : null, 0);
                    }
                }
            });
        } else {
            AppLogger.d("[APP_BEL]->", "BleGattService is null");
        }
    }

    @Override
    public void configWifi(String mac, String ssid, String password, String security, BleCallback callback) {
        // WifiConfigUtils returns the payload as hex text, which is turned into bytes before the
        // write; the fourth argument is left empty.
        String wifiInfo = WifiConfigUtils.buildWifiInfo(ssid, password, WifiConfigUtils.parseSecurity(security), "");
        AppLogger.d("[APP_BEL]->", "Connect WiFi:" + ssid);
        byte[] cmdData = HexUtils.hexToBytes(wifiInfo);
        // The write result is forwarded as onWifiConfigResult; if writeData returns early, the
        // caller gets no result at all.
        writeData(mac, cmdData, new BleCallback() {
            @Override
            public void onWriteResult(int code) {
                super.onWriteResult(code);
                if (null != callback) callback.onWifiConfigResult(code);
            }
        });
    }

    /**
     * @param mac ble mac address
     * @param data data to be write
     * @param callback callback
     */
    public void writeData(String mac, byte[] data, BleCallback callback) {
        // Like subscribe, returns without a callback on a null MAC, a missing client or profile,
        // or a profile lacking the service.
        if (null == mac) return;
        if (null == client || null == gattProfile) return;

        BleGattService gattService =
                gattProfile.getService(UUID.fromString("00001910-0000-1000-8000-00805f9b34fb"));
        if (null != gattService) {
            UUID uuid_write = UUID.fromString("00002b11-0000-1000-8000-00805f9b34fb");
            client.write(mac, gattService.getUUID(), uuid_write, data, new BleWriteResponse() {
                @Override
                public void onResponse(int code) {
                    if (null != callback) callback.onWriteResult(code);
                }
            });
        } else {
            AppLogger.d("[APP_BEL]->", "BleGattService is null");
        }
    }

    /**
     * @param result data
     * @return XMBleInfo
     */
    public final XMBleInfo buildBleInfo(SearchResult result) {
        if (null == result) return null;
        // Splits the raw scan record into items keyed by their type number.
        Beacon subData = new Beacon(result.scanRecord);
        HashMap<Integer, BeaconItem> array = subData.mItems;
        if (null == array || array.isEmpty()) return null;

        BeaconItem tagData = null;
        // Advertisements without a type-255 item are rejected.
        if (array.containsKey(255)) tagData = array.get(255);
        if (null == tagData) return null;
        // look for the 8B8B8B8B marker in record 255
        String flag = com.inuker.bluetooth.library.utils.ByteUtils.byteToString(tagData.bytes);
        Log.d("BleManager", flag);
        // The hex text of that item must contain the marker, otherwise null is returned.
        if (!TextUtils.isEmpty(flag) && flag.contains("8B8B8B8B")) {
            // If no type-22 item exists, tagData still holds the type-255 item, and its hex is
            // used for the product id.
            if (array.containsKey(22)) tagData = array.get(22);
            if (null == tagData) return null;
            flag = com.inuker.bluetooth.library.utils.ByteUtils.byteToString(tagData.bytes);
            if (!TextUtils.isEmpty(flag)) {
                XMBleInfo bleInfo = new XMBleInfo();
                bleInfo.setName(result.getName());
                bleInfo.setMac(result.getAddress());
                // Skips the first four hex characters (two bytes) and decodes the rest as text in
                // the platform charset; for hex ABCD3132 the product id is "12".
                bleInfo.setProductId(new String(HexUtils.hexToBytes(flag.substring(4))));
                return bleInfo;
            }
        }
        return null;
    }

    /**
     * Returns a raw map: isSuccess is always set, errorId only when the status byte is non-zero,
     * and devInfo, a DeviceConfig, only on success.
     */
    public static HashMap parseDeviceConfig(String value) {
        HashMap<String, Object> result = new HashMap<>();
        if (null == value) {
            result.put("isSuccess", false);
            return result;
        }
        try {
            // The first byte is a status; any non-zero value stops parsing.
            int errId = HexUtils.hexToInt(value.substring(0, 2));
            if (0 != errId) {
                result.put("isSuccess", false);
                result.put("errorId", errId);
                return result;
            }
            // hex record: length-prefixed user name, password and serial number,
            // then a 4-byte IP, a 6-byte MAC and an optional length-prefixed name
            byte[] userName = "".getBytes();
            byte[] userPwd = "".getBytes();
            byte[] dSN = "".getBytes();
            byte[] ip;
            // Each length byte counts bytes, so fields advance by len*2 hex characters. For 00 02
            // 6162 00 01 31 followed by 8 IP and 12 MAC characters, the name is "ab", the password
            // empty, the serial "1", the IP at characters 14 to 22 and the MAC at 22 to 34.
            int len1 = HexUtils.hexToInt(value.substring(2, 4));
            if (len1 > 0) {
                userName = HexUtils.hexToBytes(value.substring(4, 4 + len1 * 2));
            } else {
                // Resetting a non-positive length to zero keeps it from shifting the later offsets
                // backwards.
                len1 = 0;
            }
            int len2 = HexUtils.hexToInt(value.substring(4 + len1 * 2, 6 + len1 * 2));
            if (len2 > 0) {
                userPwd = HexUtils.hexToBytes(value.substring(6 + len1 * 2, 6 + len1 * 2 + len2 * 2));
            } else {
                len2 = 0;
            }
            int len3 = HexUtils.hexToInt(value.substring(6 + len1 * 2 + len2 * 2, 8 + len1 * 2 + len2 * 2));
            if (len3 > 0) {
                dSN = HexUtils.hexToBytes(value.substring(8 + len1 * 2 + len2 * 2,
                        8 + len1 * 2 + len2 * 2 + len3 * 2));
            } else {
                len3 = 0;
            }
            ip = HexUtils.hexToBytes(value.substring(8 + len1 * 2 + len2 * 2 + len3 * 2,
                    16 + len1 * 2 + len2 * 2 + len3 * 2));
            CONFIG_IPAddress ipAddress = new CONFIG_IPAddress();
            // The four IP bytes are passed to setIp last byte first.
            ipAddress.setIp(ip[3], ip[2], ip[1], ip[0]);

            String macHex = value.substring(16 + len1 * 2 + len2 * 2 + len3 * 2,
                    28 + len1 * 2 + len2 * 2 + len3 * 2);
            StringBuffer macBuffer = new StringBuffer();
            // Inserts a colon between each pair of hex digits, so AABBCCDDEEFF becomes
            // AA:BB:CC:DD:EE:FF.
            for (int i = 0; i < macHex.length() / 2; i++) {
                macBuffer.append(macHex.substring(i * 2, i * 2 + 2));
                if (i < macHex.length() / 2 - 1) macBuffer.append(":");
            }
            byte[] deviceName = null;
            // The name is read only when characters remain after the MAC; a zero length leaves
            // deviceName null.
            if (value.length() > 28 + len1 * 2 + len2 * 2 + len3 * 2) {
                int len4 = HexUtils.hexToInt(value.substring(28 + len1 * 2 + len2 * 2 + len3 * 2,
                        30 + len1 * 2 + len2 * 2 + len3 * 2));
                if (len4 > 0) {
                    deviceName = HexUtils.hexToBytes(value.substring(30 + len1 * 2 + len2 * 2 + len3 * 2,
                            30 + len1 * 2 + len2 * 2 + len3 * 2 + len4 * 2));
                }
            }
            // The password is masked in this log line; serial, user name, IP, MAC and name are
            // written as they are.
            FunSDK.Log("BleManger:->" + new String(dSN,StandardCharsets.UTF_8)
                    + " "
                    + new String(userName,StandardCharsets.UTF_8)
                    + " "
                    + "******"
                    + " "
                    + ipAddress.getIp()
                    + " "
                    + macBuffer.toString()
                    + " "
                    + ((null == deviceName) ? null : new String(deviceName,StandardCharsets.UTF_8)));

            SDBDeviceInfo sdbDeviceInfo = new SDBDeviceInfo();
            // The serial number text goes into st_0_Devmac of the device info returned as devInfo.
            ByteUtils.setString(sdbDeviceInfo.st_0_Devmac, new String(dSN, StandardCharsets.UTF_8));
            ByteUtils.setString(sdbDeviceInfo.st_4_loginName, new String(userName, StandardCharsets.UTF_8));
            ByteUtils.setString(sdbDeviceInfo.st_5_loginPsw, new String(userPwd, StandardCharsets.UTF_8));

            DeviceConfig deviceConfig = new DeviceConfig();
            deviceConfig.setDeviceName((null == deviceName) ? null : new String(deviceName, StandardCharsets.UTF_8));
            deviceConfig.setDeviceInfo(sdbDeviceInfo);

            // One-element array describing the device on the LAN: serial, colon-separated MAC, IP,
            // TCP port 34567, and the parsed user name and password in the sRandomUser and
            // sRandomPwd fields.
            SDK_CONFIG_NET_COMMON_V2[] arrays = new SDK_CONFIG_NET_COMMON_V2[1];
            arrays[0] = new SDK_CONFIG_NET_COMMON_V2();
            ByteUtils.setBytes(arrays[0].st_14_sSn, dSN);
            ByteUtils.setString(arrays[0].st_13_sMac, macBuffer.toString());
            arrays[0].st_01_HostIP = ipAddress;
            arrays[0].st_05_TCPPort = 34567;
            ByteUtils.setBytes(arrays[0].st_18_sRandomUser, userName);
            ByteUtils.setBytes(arrays[0].st_19_sRandomPwd, userPwd);

            // Both FunSDK calls run before the result is built, so isSuccess true also means
            // neither threw; the detection call is given 15 seconds.
            FunSDK.DevIsDetectTCPService(ByteUtils.toBytes(arrays), 15 * 1000);
            FunSDK.AddLANDevsToCache(ByteUtils.toBytes(arrays), 1);

            result.put("isSuccess", true);
            result.put("devInfo", deviceConfig);
            return result;
        } catch (Exception e) {
            // Any exception, such as the StringIndexOutOfBoundsException of a too-short record,
            // ends as isSuccess false with no errorId.
            e.printStackTrace();
            result.put("isSuccess", false);
            return result;
        }
    }
}
