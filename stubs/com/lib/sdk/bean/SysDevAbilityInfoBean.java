package com.lib.sdk.bean;

import java.util.Map;

/** Stand-in for the device SDK's cloud-ability helper: a 4G device's used and total data (MB) from its ability map. */
public class SysDevAbilityInfoBean {
    public static double getUsedFlow(Map<String, Object> map) {
        return flow(map, "net.cellular.usedflow");
    }

    public static double getTotalFlow(Map<String, Object> map) {
        return flow(map, "net.cellular.totalflow");
    }

    public static double flow(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? 0 : Double.parseDouble(value.toString());
    }
}
