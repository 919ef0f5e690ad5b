package com.lib.sdk.bean.preset;

/**
 * Stand-in for the device SDK's preset bean (Uart.PTZPreset).
 */
public class ConfigGetPreset {
}
