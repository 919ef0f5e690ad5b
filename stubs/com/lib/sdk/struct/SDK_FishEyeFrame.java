package com.lib.sdk.struct;

/**
 * Stand-in for the device SDK's fish-eye frame info that a fish-eye camera's stream carries.
 */
public class SDK_FishEyeFrame {
}
