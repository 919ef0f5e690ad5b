/*
 * Snapshot callbacks: onImageSaved does nothing by default, and onDeviceStatus must be
 * implemented.
 */
package app.xworld.monitor;

/** Told when a snapshot is saved and of the device status it was taken with. */
public interface SnapListener {
    default void onImageSaved(String path) {
    }
    void onDeviceStatus(int result, String snapShotPath, int playHandle);
}
