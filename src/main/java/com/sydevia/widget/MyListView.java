/*
 * Detects pulls by comparing the finger's y at ACTION_UP with its y at ACTION_DOWN, then starts a
 * refresh or a load-more through the listener. The refreshing and loadingMore flags block a second
 * start until stopRefresh or stopLoadMore clears them.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list with pull-down to refresh (at its top) and pull-up to load more (at its bottom), each
 * running until the listener's work calls stopRefresh / stopLoadMore.
 */
public class MyListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public IXListViewListener listener;
    public boolean pullRefreshEnable;
    public boolean pullLoadEnable;
    public boolean refreshing;
    public boolean loadingMore;
    public float downY;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            // Converted to dp so the 60 threshold is the same on every screen: on a density-3
            // screen a 240 px drag down gives 80, enough for a refresh.
            float pull = (event.getY() - downY) / getResources().getDisplayMetrics().density;
            // canScrollVertically(-1) false means the list is already at its top; a pull there
            // with no refresh running starts one.
            if (pull > 60 && pullRefreshEnable && !refreshing && !canScrollVertically(-1)) {
                refreshing = true;
                listener.onRefresh();
            } else if (pull < -60 && pullLoadEnable && !loadingMore && !canScrollVertically(1)) {
                loadingMore = true;
                listener.onLoadMore();
            }
        }
        // The gesture still reaches ListView, so scrolling and item clicks work as usual.
        return super.onTouchEvent(event);
    }
}
