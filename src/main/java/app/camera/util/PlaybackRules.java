package app.camera.util;

import com.lib.FunSDK;

/**
 * What a device's channel supports, from its abilities.
 */
public class PlaybackRules {

    /** Pan-tilt control. */
    public static boolean isSupported(String devId, int channel) {
        return FunSDK.GetDevAbility(devId, "OtherFunction/SupportPTZ") > 0;
    }
}
