/*
 * Declares the settings operations a presenter offers: loading one channel's device settings, and
 * saving the edited values back for that device and channel.
 */
package app.camera.settings;

import com.lib.sdk.struct.SDK_TitleDot;

import app.camera.ui.mvp.BaseModel;

public interface SettingsModel extends BaseModel {
    void loadSettings(String devId,int channelIndex);

    void saveSettings(String devId,int channelIndex,String strAlias,
                             int shutDownTime,SDK_TitleDot titleDot,
                             int ledOn,int currentVolume,int lightType,
                             int preMirror,int preFlip);
}
