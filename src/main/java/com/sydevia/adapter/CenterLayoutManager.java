/*
 * Makes smooth scrolling in a linear RecyclerView layout stop with the target item centered in the
 * visible area instead of aligned to an edge. Each smoothScrollToPosition request builds a new
 * CenterSmoothScroller, whose distance and speed overrides drive the animation.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager{

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller linearSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    public static class CenterSmoothScroller extends LinearSmoothScroller {


        public CenterSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Returns the box center minus the view center and ignores snapPreference; e.g. box
         * 0..1000 and view 600..800 give 500 - 700 = -200, so the view moves 200 px toward the
         * start.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            //返回：需要移动的距离
            return (boxStart+(boxEnd - boxStart)/2) - (viewStart+(viewEnd-viewStart)/2);
        }

        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel falls as screen density rises; at 400 dpi this gives 100 /
            // 400 = 0.25 ms per pixel.
            float s = 100f / displayMetrics.densityDpi;
            return s;
        }

    }
}
