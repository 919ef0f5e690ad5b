/*
 * A RelativeLayout placed by setting its X and Y within its parent, clamped so it stays inside.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A floating button group placed at a point of the screen, kept inside its parent.
 */
public class MoveRelativeLayout extends RelativeLayout {

    public MoveRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Places it with its top-left at (x, y), less the margin where it would leave the parent. */
    public void setPosition(int x, int y, int margin) {
        // Posted, so the sizes are read on a later pass of the UI thread rather than at the call,
        // when they may not be laid out yet.
        post(() -> {
            int width = ((android.view.View) getParent()).getWidth();
            int height = ((android.view.View) getParent()).getHeight();
            // Clamped to 0 .. parent width - own width - margin: with parent 1080, view 200 and
            // margin 20, x = 1000 becomes 860, and a negative x becomes 0.
            setX(Math.max(0, Math.min(x, width - getWidth() - margin)));
            setY(Math.max(0, Math.min(y, height - getHeight() - margin)));
        });
    }
}
