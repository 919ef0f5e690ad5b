/*
 * parseData accepts a packet only if frame, rebuilt from the packet's ids and body, matches it
 * byte for byte, so the checksum is verified there.
 */
package com.lib.sdk.bean.bluetooth;

import java.util.Arrays;

/**
 * Stand-in for the device SDK's Bluetooth frame: 0x8B, function id, command id, content length,
 * content, and a checksum (the sum of the bytes before it, low 8 bits).
 */
public class XMBleData {

    public int funId;
    public int cmdId;
    public byte[] content;

    public static byte[] frame(int funId, int cmdId, byte[] content) {
        byte[] f = new byte[content.length + 5];
        f[0] = (byte) 0x8B;
        f[1] = (byte) funId;
        f[2] = (byte) cmdId;
        f[3] = (byte) content.length;
        System.arraycopy(content, 0, f, 4, content.length);
        int sum = 0;
        for (int i = 0; i < f.length - 1; i++) {
            sum += f[i] & 0xFF;
        }
        f[f.length - 1] = (byte) sum;
        return f;
    }

    public boolean parseData(byte[] value) {
        if (value == null || value.length < 5 || (value[0] & 0xFF) != 0x8B || value.length != (value[3] & 0xFF) + 5) {
            return false;
        }
        byte[] body = Arrays.copyOfRange(value, 4, value.length - 1);
        if (!Arrays.equals(value, frame(value[1] & 0xFF, value[2] & 0xFF, body))) {
            return false;
        }
        funId = value[1] & 0xFF;
        cmdId = value[2] & 0xFF;
        content = body;
        return true;
    }

    public int getFunId() {
        return funId;
    }

    public int getCmdId() {
        return cmdId;
    }

    public String getContentDataHexString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : content) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
