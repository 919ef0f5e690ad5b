package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's camera-parameter bean: mirror and flip as hex strings.
 */
public class CameraParamBean {
    public String PictureMirror = "0x00000000";
    public String PictureFlip = "0x00000000";
}
