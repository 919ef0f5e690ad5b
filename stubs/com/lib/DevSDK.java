package com.lib;

/**
 * Stand-in for the device SDK's DevSDK helpers: the default bit rate (kbit/s) for an encode
 * setting, rising with resolution (ResolutionInfo index), quality (1..6) and frame rate against
 * the format's full rate (PAL 25, NTSC 30), halved for H.265 (encode type 7).
 */
public class DevSDK {

    public static int GetDefaultBitRate(int encodeType, int resolution, int quality, int gop, int fps, int videoFormat, int devType) {
        int base = resolution >= 11 ? 2048 : 1024;
        int rate = base * quality / 3 * fps / (videoFormat == 0 ? 25 : 30);
        return encodeType == 7 ? rate / 2 : rate;
    }
}
