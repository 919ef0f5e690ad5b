package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's Detect.HumanDetection config bean.
 */
public class HumanDetectionBean {
}
