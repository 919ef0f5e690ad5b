/*
 * Keeps one shared map from serial number to reported hardware name. record fills the map and
 * isGeneralVideoDevice reads it.
 */
package core.app.utils;

import com.mobile.main.MyApplication;

import java.util.HashMap;
import java.util.Map;

import app.core.util.AppConfigUtils;

/** The hardware each device reported (SystemInfo): a device plays general video where the build names its hardware ("GENERAL_VIDEO:" + hardware). */
public class DeviceAbilityChecker {

    public static final DeviceAbilityChecker instance = new DeviceAbilityChecker();
    public final Map<String, String> hardware = new HashMap<>();

    public static DeviceAbilityChecker getInstance() {
        return instance;
    }

    public void record(String hardWare, String buildTime, String serial) {
        // A later report for the same serial replaces the earlier hardware, and buildTime is not
        // kept.
        hardware.put(serial, hardWare);
    }

    public boolean isGeneralVideoDevice(String serial) {
        // A serial that was never recorded is false without checking the build; hardware H asks
        // for the feature "GENERAL_VIDEO:H".
        return hardware.get(serial) != null && AppConfigUtils.hasFeature(MyApplication.getContext(), "GENERAL_VIDEO:" + hardware.get(serial));
    }
}
