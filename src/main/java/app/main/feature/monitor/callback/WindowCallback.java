package app.main.feature.monitor.callback;

import com.sydevia.widget.MultiWinLayout;

/** Tells the live view what one of its windows does, under the window's index: its zoom changing. */
public class WindowCallback {
    public final MultiWinLayout.OnMultiWndListener listener;
    public final int index;

    public WindowCallback(MultiWinLayout.OnMultiWndListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    public boolean onScale(float scale) {
        return listener.onWindowScale(index, scale);
    }
}
