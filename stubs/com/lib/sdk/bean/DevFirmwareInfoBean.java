package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's bean of a newer firmware the upgrade server offers a device.
 */
public class DevFirmwareInfoBean {
}
