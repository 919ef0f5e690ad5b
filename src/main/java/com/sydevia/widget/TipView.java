/*
 * A TextView that one reusable runnable hides after a given time, and that is placed so its arrow
 * lands on a window point, with triangleUp choosing above or below that point.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A tip bubble over the live view: shown for a while, its arrow up or down. */
public class TipView extends TextView {
    public final Runnable hideRunnable = () -> setVisibility(GONE);
    public boolean triangleUp;

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsTriangleUp(boolean up) {
        triangleUp = up;
    }

    /** Shows the tip for duration ms. */
    public void show(long duration) {
        setVisibility(VISIBLE);
        // Clearing first means a second show restarts the countdown instead of letting the earlier
        // one hide the tip early.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, duration);
    }

    /** Places the tip above (arrow down) or below (arrow up) the window point x, y its arrow points at. */
    public void setTriangleTopPositionInWindow(int x, int y) {
        int[] parent = new int[2];
        ((android.view.View) getParent()).getLocationInWindow(parent);
        // Window coordinates become parent coordinates by subtracting the parent's window offset,
        // with x centred: for x 300, a parent at 100 and width 80, setX gets 160. Before layout,
        // width and height are 0.
        setX(x - parent[0] - getWidth() / 2F);
        setY(triangleUp ? y - parent[1] : y - parent[1] - getHeight());
    }
}
