package com.inuker.bluetooth.library.utils;

/**
 * Stand-in for BluetoothKit's byte helpers.
 */
public class ByteUtils {

    /** Upper-case hex of the bytes. */
    public static String byteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
