/*
 * Shows a picture flat in a plain ImageView. A tap reaches onGestureTap only after
 * setHasGestureOperate(true), and every touch is consumed. setZoomEnable, onPause and onResume do
 * nothing here.
 */
package com.xm.ui.media.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the vendor UI library's fisheye/VR picture view: shows a picture file (or a
 * resource) flat, and reports a tap to its gesture listener.
 */
public class XMVrImageView extends ImageView {

    public interface GestureListener {
        void onGestureEvent(View v, MotionEvent e);

        boolean onPlayerTouch(View v, MotionEvent e);

        boolean onGestureDown(View v, MotionEvent e);

        boolean onGestureLongPress(View v, MotionEvent e);

        boolean onGestureTap(View v, MotionEvent e);

        boolean toggleControls(View v, MotionEvent e);

        boolean onGestureScroll(View v, MotionEvent e1, MotionEvent e2, float dx, float dy);

        boolean onGestureFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    public boolean gestures;

    public XMVrImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasGestureOperate(boolean gestures) {
        this.gestures = gestures;
    }

    public void setZoomEnable(boolean enable) {
    }

    public void setOnViewSimpleGestureListener(GestureListener listener) {
        GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return gestures && listener.onGestureTap(XMVrImageView.this, e);
            }
        });
        setOnTouchListener((v, e) -> detector.onTouchEvent(e) || true);
    }

    public void setResource(int resId) {
        setImageResource(resId);
    }

    /** null keeps the resource shown. */
    public void setImagePath(String path) {
        if (path != null) {
            setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
