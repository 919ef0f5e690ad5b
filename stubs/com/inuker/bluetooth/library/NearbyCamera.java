package com.inuker.bluetooth.library;

import com.lib.sdk.bean.bluetooth.XMBleData;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for a camera in Bluetooth pairing mode, at the other end of the link. It advertises
 * its product id (AD type 255 with the 8B8B8B8B mark, type 22 with the id after two bytes), reads
 * the Wi-Fi settings written to it (an XMBleData frame, function 2 command 1: SSID, password,
 * security, extra, each length-prefixed but the security byte) and answers with an acknowledgement
 * (command 2, status 1) and the result (command 3): error id 0, then its login user, password and
 * serial number (length-prefixed), a 4-byte IP, a 6-byte MAC and its name; or a non-zero error id
 * when the router in networks (SSID to password) does not take the password.
 */
public class NearbyCamera {

    public static final UUID SERVICE = UUID.fromString("00001910-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("00002b10-0000-1000-8000-00805f9b34fb");
    public static final int WRONG_PASSWORD = 83;

    public String mac;
    public String name;
    public String productId;
    public String sn;
    public String user = "admin";
    public String password;
    public byte[] ip = {(byte) 192, (byte) 168, 1, 20};
    public byte[] devMac = {0x0A, 0x1B, 0x2C, 0x3D, 0x4E, 0x5F};
    public final Map<String, String> networks = new HashMap<>();
    public String joinedSsid;

    public byte[] scanRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] mark = {(byte) 0x8B, (byte) 0x8B, (byte) 0x8B, (byte) 0x8B};
        out.write(mark.length + 1);
        out.write(255);
        out.write(mark, 0, mark.length);
        byte[] id = productId.getBytes(StandardCharsets.UTF_8);
        out.write(id.length + 3);
        out.write(22);
        out.write(0x10);
        out.write(0x19);
        out.write(id, 0, id.length);
        return out.toByteArray();
    }

    public List<byte[]> receive(byte[] value) {
        List<byte[]> replies = new ArrayList<>();
        XMBleData data = new XMBleData();
        if (!data.parseData(value) || data.funId != 2 || data.cmdId != 1) {
            return replies;
        }
        byte[] c = data.content;
        int p = 0;
        String ssid = new String(c, p + 1, c[p] & 0xFF, StandardCharsets.UTF_8);
        p += 1 + (c[p] & 0xFF);
        String pwd = new String(c, p + 1, c[p] & 0xFF, StandardCharsets.UTF_8);
        replies.add(XMBleData.frame(2, 2, new byte[]{1}));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!pwd.equals(networks.get(ssid))) {
            out.write(WRONG_PASSWORD);
        } else {
            joinedSsid = ssid;
            out.write(0);
            for (String s : new String[]{user, password, sn}) {
                byte[] b = s.getBytes(StandardCharsets.UTF_8);
                out.write(b.length);
                out.write(b, 0, b.length);
            }
            out.write(ip, 0, 4);
            out.write(devMac, 0, 6);
            byte[] b = name.getBytes(StandardCharsets.UTF_8);
            out.write(b.length);
            out.write(b, 0, b.length);
        }
        replies.add(XMBleData.frame(2, 3, out.toByteArray()));
        return replies;
    }
}
