/*
 * Both calls name the device and channel; saveSettings takes the settings as one AdvancedConfig.
 */
package app.device.settings;

import app.camera.ui.mvp.BaseModel;

/**
 * Loads and saves a doorbell's advanced settings.
 */
public interface AdvancedPresenterBase extends BaseModel {
    void load(String devId, int channel);

    void saveSettings(String devId, int channel, AdvancedConfig value);
}
