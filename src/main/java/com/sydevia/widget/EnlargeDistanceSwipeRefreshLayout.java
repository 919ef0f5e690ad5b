/*
 * A SwipeRefreshLayout whose pull distance to start a refresh is set once, at construction, to 128
 * dp.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A pull-to-refresh layout that needs a longer pull (twice the usual) before it refreshes.
 */
public class EnlargeDistanceSwipeRefreshLayout extends SwipeRefreshLayout {

    public EnlargeDistanceSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 128 dp converted to pixels with the screen density; on a density-2 screen that is 256
        // px.
        setDistanceToTriggerSync((int) (128 * getResources().getDisplayMetrics().density));
    }
}
