/*
 * Plain data holder grouping the three sections. Each section is null until it is set, and no
 * value is checked here.
 */
package app.device.settings;

/**
 * The doorbell's advanced settings as the screen sets them: recording, capture and system.
 * Qualities and kinds are list positions; lengths and intervals are seconds, shutdown minutes.
 */
public class AdvancedConfig {

    /**
     * AdvancedPresenterBase.saveSettings takes this object whole, with all three sections.
     */
    public RecordConfig recordConfig;
    public CaptureConfig captureConfig;
    public SystemConfig systemConfig;

    public static class RecordConfig {
        public int quality;
        public int type;
        public int pirLength;
        public boolean localSave;
    }

    public static class CaptureConfig {
        public int quality;
        public int priority;
        public boolean localSave;
    }

    public static class SystemConfig {
        public int wifiWake;
        public int externalPower;
        public int pushInterval;
        public boolean lowBatteryPush;
        public int forceShutDown;
        public boolean breathLamp;
        public boolean chargingSleep;
    }
}
