package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's fish-eye lens bean (Camera.FishLensParam): the production address.
 */
public class FishLensParam {
    public String PCMac;

    public String getPCMac() {
        return PCMac;
    }
}
