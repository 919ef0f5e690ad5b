/*
 * Callbacks for gestures on the fish-eye picture; FishEyeController passes every raw touch on its
 * container to onTouch.
 */
package app.gesture.listener;

import android.view.MotionEvent;
import android.view.View;

/** Gestures on a fish-eye picture: a move, a pinch (zoom in or out) and the raw touch. */
public interface TouchGestureListener {
    void onMove(float x, float y);
    void onScale(boolean zoomIn, boolean thirdPoint);
    void onTouch(float x, float y, View v, MotionEvent event);
}
