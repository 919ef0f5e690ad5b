/*
 * Callbacks from a player to the screen that owns its controls; the players call them and the
 * screen implements them.
 */
package app.core.playback;

/** The live view's controls as the players drive them: PTZ zoom and arrows, bottom buttons. */
public interface PlaybackControlListener {
    void onPtzZoomChanged(int value, boolean zoomIn);
    /** type: 0 down, 1 right, 2 up, 3 left. */
    void showPtzArrow(int type);
    void setAdaptButtonVisible(boolean visible);
    void updateBottomButtons();
    void showPopup();
}
