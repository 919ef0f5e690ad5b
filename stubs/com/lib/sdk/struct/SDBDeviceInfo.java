package com.lib.sdk.struct;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the device SDK's device record: serial number, name, login and type as C strings.
 */
public class SDBDeviceInfo {

    public byte[] st_0_Devmac = new byte[64];
    public byte[] st_1_Devname = new byte[128];
    public byte[] st_4_loginName = new byte[16];
    public byte[] st_5_loginPsw = new byte[80];
    public int st_6_nDMZTcpPort;
    public int st_7_nType;
    public int st_8_nChnCount = 1;

    public static void put(byte[] field, String value) {
        java.util.Arrays.fill(field, (byte) 0);
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, field.length - 1));
    }

    public static String get(byte[] field) {
        int end = 0;
        while (end < field.length && field[end] != 0) {
            end++;
        }
        return new String(field, 0, end, StandardCharsets.UTF_8);
    }

    public int getChnCount() {
        return st_8_nChnCount;
    }

    public String getSN() {
        return get(st_0_Devmac);
    }

    public String getDevName() {
        return get(st_1_Devname);
    }

    /** Set for a device another account shared with this one: the permissions it was given. */
    public String sharePermissions;

    /** The device's state as the SDK last reported it. */
    public boolean isOnline;

    public boolean isSharedDev() {
        return sharePermissions != null;
    }
}
