package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's General.Location config bean: the video format (PAL or NTSC).
 */
public class GeneralLocationBean {
    public String VideoFormat = "PAL";
}
