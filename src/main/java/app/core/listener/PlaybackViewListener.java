/*
 * onPanoramaResult carries whether panorama is supported, a Bitmap and its width and height; the
 * other methods take no arguments, and all are abstract.
 */
package app.core.listener;

import android.graphics.Bitmap;

/** What the live picture's display tells: panorama and display-mode changes. */
public interface PlaybackViewListener {
    void onPanoramaResult(boolean supported, Bitmap bitmap, int width, int height);
    void onResetPanorama();
    void resetPanorama();
    void onResetDisplayMode();
    void refreshFishEyeFrame();
}
