/*
 * Answers true when the SDK reports the device's OtherFunction/SupportPTZ ability above zero.
 */
package app.camera.util;

import com.lib.FunSDK;

/**
 * What a device's channel can do with its view: whether it turns (pan-tilt), as its abilities say.
 */
public class PlaybackRules {

    public static boolean isSupported(String devId, int channel) {
        return FunSDK.GetDevAbility(devId, "OtherFunction/SupportPTZ") > 0;
    }
}
