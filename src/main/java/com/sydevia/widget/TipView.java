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
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, duration);
    }
}
