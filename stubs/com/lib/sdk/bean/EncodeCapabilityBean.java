package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's encode-capability config bean (read, not yet shown).
 */
public class EncodeCapabilityBean {
}
