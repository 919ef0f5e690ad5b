/*
 * Contract a preview screen implements: mute and recording state, channel selection and enabling,
 * loading and error display, snapshots, stopping playback, and showing or hiding an overlay view
 * group.
 */
package app.preview.callback;

import android.graphics.Bitmap;
import android.view.ViewGroup;

public interface PreviewView {
    boolean isLive();

    boolean isMuted();

    void setMuted(boolean selected);

    void setChannelSelected(int index, boolean selected);

    void setChannelEnabled(int index, boolean enabled);

    boolean isRecording();

    void refreshView();

    void showLoading();

    void hideLoading();

    void stopPlayback();

    void showError(String msg);

    void showSnapshot(boolean addRecord, Bitmap bitmap, int index, int chnCount);

    void showOverlay(ViewGroup overlay, boolean fullScreenEnabled);

    void hideOverlay(ViewGroup overlay, boolean request);
}
