/*
 * One setter per loaded value, using the same positions, seconds and flags as AdvancedConfig's
 * fields, plus the SD card report and the save confirmation; the presenter type is
 * AdvancedPresenterBase.
 */
package app.device.settings;

import app.camera.ui.mvp.BaseView;

/**
 * The doorbell's advanced settings screen: each loaded value, the SD card state, a done save.
 */
public interface AdvancedView extends BaseView<AdvancedPresenterBase> {
    /**
     * A position in the screen's quality list, as in AdvancedConfig.
     */
    void setRecordQuality(int quality);

    void setRecordType(int type);

    void setPirRecordLength(int length);

    void setCaptureQuality(int quality);

    void setCapturePriority(int priority);

    void setWifiWake(int wifiWake);

    void setForceShutDown(int forceShutDown);

    void setPushInterval(int push);

    void setLowBatteryPush(boolean lowBatteryPush);

    void setCaptureLocalSave(boolean localSave);

    void setRecordLocalSave(boolean localSave);

    void setChargingSleep(boolean chargingSleep);

    void setBreathLampState(boolean isEnable);

    /** The storage's total size; 0 or less: no SD card. */
    void onSdCardStatus(int sdState);

    void onSaveSuccess();
}
