package com.lib.sdk.struct;

/**
 * Stand-in for the device SDK's LAN device record (as a LAN search finds it): name, address, port,
 * MAC, serial number, type and the random login the device gave.
 */
public class SDK_CONFIG_NET_COMMON_V2 {
    public byte[] st_00_HostName = new byte[64];
    public CONFIG_IPAddress st_01_HostIP = new CONFIG_IPAddress();
    public int st_05_TCPPort;
    public byte[] st_13_sMac = new byte[64];
    public byte[] st_14_sSn = new byte[64];
    public int st_15_DeviceType;
    public byte[] st_18_sRandomUser = new byte[32];
    public byte[] st_19_sRandomPwd = new byte[32];
}
