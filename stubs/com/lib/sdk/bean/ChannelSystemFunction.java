package com.lib.sdk.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device SDK's per-channel abilities bean (ChannelSystemFunction): for each
 * ability name, the channels that support it.
 */
public class ChannelSystemFunction {
    public Map<String, boolean[]> functions = new HashMap<>();

    public boolean isSupport(String name, int channel) {
        boolean[] channels = functions.get(name);
        return channels != null && channel >= 0 && channel < channels.length && channels[channel];
    }
}
