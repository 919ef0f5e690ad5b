/*
 * Implemented by the live view, so its bottom panel can query playback state and ask for PTZ,
 * zoom, snapshots, recording state, panel visibility and the day's alarm search without holding
 * the player itself.
 */
package app.main.callback;

import android.view.View;

/**
 * What the live view does for its bottom panel: PTZ and zoom, snapshot, the panels it lays out.
 */
public interface MonitorCallback {
    boolean isReady();

    boolean isVideoPlaying();

    boolean canOpenAlbum();

    void setPtzEnabled(boolean enabled);

    /** command: 0 up, 1 down, 2 left, 3 right; stop on release. */
    void sendDirection(int command, boolean stop);

    /** command: 9 zoom in, 8 zoom out; stop on release. */
    void sendZoomCommand(int command, boolean stop);

    void startZoomIn();

    void takeSnapshot();

    void setRecordState(String devId, boolean recording);

    void setPanelVisible(View panel, boolean visible);

    /**
     * Unlike setPanelVisible, this change is animated.
     */
    void showPanelWithAnimation(View panel, boolean visible);

    void refreshPanel();

    /** Searches the device's alarms of the day; the result opens the alarm detail (MonitorViewListener.openAlarmDetail). */
    void searchAlarms(String devId);
}
