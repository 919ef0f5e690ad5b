/*
 * Turns touches on the layout into single and double taps through one GestureDetector: a single
 * tap flips mIsSingleWnd before telling the listener, and a double tap asks it to close when
 * doubleClickBack is set.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The area over a multi-lens channel's split picture: a tap switches between one window and the
 * split (the listener sends the new split), a double tap closes the split view when allowed.
 */
public class SplitRelativeLayout extends RelativeLayout {

    public interface OnSplitListener {
        void onSplitChanged();

        void onSplitClosed();
    }

    public OnSplitListener listener;
    public int[] currentChn = new int[0];
    public boolean mIsSingleWnd;
    public boolean doubleClickBack = true;
    public int wndCount;
    public final GestureDetector detector;

    public SplitRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDown(MotionEvent e) {
                // Returning true on the down lets the detector get the gesture's later events, so
                // taps are seen at all.
                return true;
            }

            // Confirmed only after the double-tap timeout passes without a second tap, so a double
            // tap does not also flip the mode.
            @Override public boolean onSingleTapConfirmed(MotionEvent e) {
                // Flipped before the callback, so onSplitChanged sees the new mode through
                // isSingleWnd.
                mIsSingleWnd = !mIsSingleWnd;
                if (listener != null) listener.onSplitChanged();
                return true;
            }

            @Override public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickBack && listener != null) listener.onSplitClosed();
                // Consumed even when closing is not allowed, so the double tap does nothing else.
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector; its true on each down makes this layout keep the rest
        // of the gesture.
        return detector.onTouchEvent(event);
    }

    public void setSimpleGestureLs(OnSplitListener listener) {
        this.listener = listener;
    }

    public void setCurrentChn(int[] chn) {
        currentChn = chn;
    }

    public boolean isSingleWnd() {
        return mIsSingleWnd;
    }

    public void setmIsSingleWnd(boolean single) {
        mIsSingleWnd = single;
    }

    /** pending: a channel is still to be selected, so the split starts as one window. */
    public void setWndCount(int count, boolean pending) {
        wndCount = count;
        // Without pending the current mode is kept and only the count is stored.
        if (pending) mIsSingleWnd = true;
    }

    public void setDoubleClickBack(boolean back) {
        doubleClickBack = back;
    }
}
