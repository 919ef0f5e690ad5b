package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's Detect.PriveVio (tracking) config bean.
 */
public class DetectTrackBean {
}
