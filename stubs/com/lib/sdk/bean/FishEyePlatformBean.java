package com.lib.sdk.bean;

/** Stand-in for the device SDK's fish-eye platform bean: whether the lamp can be driven (1). */
public class FishEyePlatformBean {
    public int LedAbility;
}
