package app.config.ability;

import com.lib.FunSDK;

/**
 * Answers what a device can do, from the abilities it reports ("Group/Name").
 */
public class AbilityChecker {

    public boolean hasAbility(String devId, int channel, String path) {
        return FunSDK.GetDevAbility(devId, path) > 0;
    }

    public boolean hasFunction(String devId, int channel, String name, boolean refresh) {
        return hasAbility(devId, channel, name);
    }

    public static AbilityChecker instance;

    public static synchronized AbilityChecker getInstance() {
        if (instance == null) {
            instance = new AbilityChecker();
        }
        return instance;
    }

    public void release() {
        synchronized (AbilityChecker.class) {
            instance = null;
        }
    }
}
