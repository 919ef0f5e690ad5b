package com.lib.sdk.struct;

/**
 * Stand-in for the device SDK's IPv4 address struct.
 */
public class CONFIG_IPAddress {

    public byte[] st_0_ip = new byte[4];

    public void setIp(byte a, byte b, byte c, byte d) {
        st_0_ip = new byte[]{a, b, c, d};
    }

    /** Dotted form, st_0_ip[0] first. */
    public String getIp() {
        return (st_0_ip[0] & 0xFF) + "." + (st_0_ip[1] & 0xFF) + "." + (st_0_ip[2] & 0xFF) + "." + (st_0_ip[3] & 0xFF);
    }
}
