package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's General.Location bean: the summer-time rule ("On" or "Off").
 */
public class LocationBean {
    public String DSTRule;

    public String getdSTRule() {
        return DSTRule;
    }
}
