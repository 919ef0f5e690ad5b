package app.config.ability;

import com.lib.FunSDK;

/**
 * Whether a device has an ability ("Group/Name", as the SDK reports its SystemFunction).
 */
public class AbilityChecker {

    public static final AbilityChecker instance = new AbilityChecker();

    public static AbilityChecker getInstance() {
        return instance;
    }

    /** Abilities are per device; the channel names the window that asks. */
    public boolean hasAbility(String deviceId, int channel, String path) {
        return FunSDK.GetDevAbility(deviceId, path) > 0;
    }

    /** A SystemFunction flag by its name alone (refresh: the SDK asks the device again). */
    public boolean hasFunction(String deviceId, int channel, String name, boolean refresh) {
        return hasAbility(deviceId, channel, name);
    }

    /** Nothing is kept beyond the SDK's own abilities. */
    public void release() {
    }
}
