package com.lib.sdk.struct;

/**
 * Stand-in for the device SDK's channel-title bitmap struct (its dot data, as the settings
 * screen draws it).
 */
public class SDK_TitleDot {
    public byte[] st_0_pDotBuf = new byte[0];
}
