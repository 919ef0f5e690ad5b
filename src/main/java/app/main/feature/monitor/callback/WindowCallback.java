/*
 * Reports a window's zoom change to the multi-window listener. The window is identified by its
 * place among its MultiWinLayout parent's players.
 */
package app.main.feature.monitor.callback;

import android.view.ViewParent;

import com.sydevia.widget.MultiWinLayout;

import java.util.Arrays;

import app.main.player.PlayerControl;

/**
 * Tells the live view what one of its windows does, under the window's position in the layout
 * that shows it (else the index it was given): its zoom changing.
 */
public class WindowCallback {
    public final MultiWinLayout.OnMultiWndListener listener;
    public final int index;

    public WindowCallback(MultiWinLayout.OnMultiWndListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    public boolean onScale(PlayerControl window, float scale) {
        ViewParent parent = window.getView().getParent();
        // indexOf gives -1 when the layout's players do not include this window. The fixed index
        // is used only when the parent is not a MultiWinLayout.
        int position = parent instanceof MultiWinLayout ? Arrays.asList(((MultiWinLayout) parent).players).indexOf(window) : index;
        return listener.onWindowScale(position, scale);
    }
}
