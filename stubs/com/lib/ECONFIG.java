package com.lib;

/**
 * Stand-in for the device SDK's config names of DevSetConfig (structs, not JSON).
 */
public final class ECONFIG {
    public static final String CFG_TIME_ZONE = "TimeZone";
    public static final String SYS_TIME = "SystemTime";
}
