package com.lib.sdk.struct;

/**
 * Stand-in for the device SDK's software-corrected fish-eye frame info, with the lens type.
 */
public class SDK_FishEyeFrameSW extends SDK_FishEyeFrame {

    public int st_1_lensType;
}
