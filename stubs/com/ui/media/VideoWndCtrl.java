package com.ui.media;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the vendor media library's video window (served by no registry): a plain black frame
 * that a player renders into, telling its listener of the user's gestures on it.
 */
public class VideoWndCtrl extends FrameLayout {

    public interface OnVideoWndListener {
        void onGestureBegin(View view, MotionEvent event);

        boolean onGestureDown(View view, MotionEvent event);

        boolean onGestureTap(View view, MotionEvent event);

        boolean toggleControls(View view, MotionEvent event);

        boolean onGestureDoubleTap(View view, MotionEvent event);

        boolean onGestureLongPress(View view, MotionEvent event);

        boolean onGestureScroll(View view, MotionEvent down, MotionEvent move, float distanceX, float distanceY);

        boolean onGestureFling(View view, MotionEvent down, MotionEvent up, float velocityX, float velocityY);
    }

    public OnVideoWndListener listener;
    public final GestureDetector detector;

    public VideoWndCtrl(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        View wnd = this;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                listener.onGestureBegin(wnd, e);
                listener.onGestureDown(wnd, e);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return listener.onGestureTap(wnd, e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return listener.toggleControls(wnd, e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener.onGestureDoubleTap(wnd, e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                listener.onGestureLongPress(wnd, e);
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
                return listener.onGestureScroll(wnd, down, move, distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                return listener.onGestureFling(wnd, down, up, velocityX, velocityY);
            }
        });
    }

    public void setOnVideoWndListener(OnVideoWndListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return listener != null && detector.onTouchEvent(event);
    }
}
