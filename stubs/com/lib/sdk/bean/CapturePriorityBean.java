package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's capture-priority config bean.
 */
public class CapturePriorityBean {
    public int Type;
}
