/*
 * Registered views keep their add order and a pair of animation resource ids: index 0 plays on
 * show and index 1 on hide. show makes them VISIBLE and, with autoHide on, posts hide on a
 * main-looper handler after hideDelay seconds; hide makes them GONE and drops any pending post.
 * The listener hears each change and gets the matching thumb call. The bars start as showing.
 */
package app.core.monitor;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows and hides a screen's control bars together, each with its own in and out animation, and
 * hides them again some seconds after they were shown.
 */
public class ControlBarAnimator {

    /** Told when the bars show (a seek thumb to drag) or hide (a point thumb). */
    public interface OnVisibilityListener {
        void applyPointThumb();

        void applySeekThumb();
    }

    /**
     * Adding a view again keeps its place in the order and takes the new animation ids.
     */
    public final Map<View, int[]> views = new LinkedHashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable hideRunnable = this::hide;
    public OnVisibilityListener listener;
    /**
     * Starts true for bars that begin on screen; reset and startAutoHide schedule a hide only
     * while it is true.
     */
    public boolean showing = true;
    public boolean autoHide;
    /**
     * In seconds; 5 becomes a 5000 ms delay in postDelayed.
     */
    public int hideDelay = 5;

    public void addView(View view, int animIn, int animOut) {
        if (view != null) {
            views.put(view, new int[]{animIn, animOut});
        }
    }

    public void removeView(View view) {
        views.remove(view);
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public void setHideDelay(int seconds) {
        hideDelay = seconds;
    }

    public void setOnVisibilityListener(OnVisibilityListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        showing = true;
        set(View.VISIBLE, 0);
        if (listener != null) {
            listener.applySeekThumb();
        }
        // Any pending hide is dropped and the wait starts again, so repeated show calls push the
        // hide further out.
        handler.removeCallbacks(hideRunnable);
        if (autoHide) {
            handler.postDelayed(hideRunnable, hideDelay * 1000L);
        }
    }

    /** Shows the bars and this view with them. */
    public void show(View view) {
        // This view need not be registered. It is only made visible, with no animation, and
        // nothing hides it later.
        view.setVisibility(View.VISIBLE);
        show();
    }

    public void hide() {
        showing = false;
        // hide runs either directly or from the runnable; removing the post covers the direct
        // call.
        handler.removeCallbacks(hideRunnable);
        set(View.GONE, 1);
        if (listener != null) {
            listener.applyPointThumb();
        }
    }

    /** Restarts the auto-hide wait. */
    public void reset() {
        handler.removeCallbacks(hideRunnable);
        if (autoHide && showing) {
            handler.postDelayed(hideRunnable, hideDelay * 1000L);
        }
    }

    /**
     * Turns auto-hide on from here on and starts the wait only while the bars are showing.
     */
    public void startAutoHide() {
        autoHide = true;
        reset();
    }

    public void set(int visibility, int anim) {
        for (Map.Entry<View, int[]> entry : views.entrySet()) {
            View view = entry.getKey();
            // Only views whose visibility actually changes animate, so a second show or hide in a
            // row plays nothing.
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
                view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), entry.getValue()[anim]));
            }
        }
    }
}
