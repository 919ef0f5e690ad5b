/*
 * Operations a settings screen uses to load, enable and tune a device channel's PriveVio config,
 * send tour and preset commands, check support, and release.
 */
package app.privevio.api;

import app.config.ability.AbilityChecker;

public interface PriveVioController {
    void loadPriveVio();

    void loadHumanDetection();

    void loadTours();

    void setReturnTime(int returnTime);

    void setEnabled(int checked);

    void setAbilityChecker(AbilityChecker abilityChecker);

    void setDevice(String deviceId, int channel);

    void setSensitivity(int sensitivity);

    void setPreset();

    void release();

    boolean isSupported();

    boolean isHumanDetectionEnabled();
}
