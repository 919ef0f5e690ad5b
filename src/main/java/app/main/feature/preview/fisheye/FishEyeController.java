/*
 * Holds a container view together with the device id, display mode and listeners set on it. The
 * gesture listener is connected through the container's touch listener. show and hide switch the
 * container between VISIBLE and GONE.
 */
package app.main.feature.preview.fisheye;

import android.view.ViewGroup;

import app.gesture.listener.TouchGestureListener;
import app.media.fisheye.render.listener.FrameListener;

/**
 * The fish-eye picture of a device in a container view. The vendor's renderer is not part of this
 * build: the controller keeps the device, the display mode and the frame listener, and passes the
 * touches on the container to the gesture listener.
 */
public class FishEyeController {

    public final ViewGroup container;
    public String devId;
    public int mode;
    public FrameListener frameListener;
    public TouchGestureListener gestureListener;

    public FishEyeController(ViewGroup container) {
        this.container = container;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    public void setGestureListener(TouchGestureListener listener) {
        gestureListener = listener;
        // Each call replaces the container's touch listener. Returning true consumes every touch,
        // so the container's own click handling never receives it.
        container.setOnTouchListener((v, event) -> {
            // The coordinates are relative to the container.
            listener.onTouch(event.getX(), event.getY(), v, event);
            return true;
        });
    }

    public void show() {
        container.setVisibility(android.view.View.VISIBLE);
    }

    public void hide() {
        // Unlike INVISIBLE, GONE also takes the container out of the layout.
        container.setVisibility(android.view.View.GONE);
    }

    /** Whether touches around the picture still reach it (it then takes the focus too). */
    public void setOutsideTouchable(boolean touchable) {
        container.setClickable(touchable);
    }

    public void setFocusable(boolean focusable) {
        container.setFocusable(focusable);
    }
}
