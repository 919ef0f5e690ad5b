package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's volume config bean.
 */
public class DevVolumeBean {
    public String AudioMode;

    public void setAudioMode(String audioMode) {
        AudioMode = audioMode;
    }
}
