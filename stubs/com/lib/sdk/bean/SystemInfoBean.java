package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's SystemInfo bean.
 */
public class SystemInfoBean {
}
