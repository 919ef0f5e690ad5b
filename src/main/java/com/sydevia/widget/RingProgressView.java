/*
 * Shows the first of images when idle and the second while recording; while running, the tick is
 * posted every second on the view's queue to count up cutTimes, notify the listener and redraw.
 * start and stop own the tick's scheduling, and the tick reposts itself until stop removes it.
 * onDraw draws the count in red over the image while running.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cofe.iclear.R;

/**
 * The clip-recording button: its first picture when idle, its second while recording, counting
 * the seconds since the start (cut times) and telling a listener of each.
 */
public class RingProgressView extends ImageView {

    public interface OnUpdateViewListener {
        void onUpdate();
    }

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index 0 is the idle picture and index 1 the recording one; an array given to setImgResource
     * needs at least two entries.
     */
    public int[] images = {R.drawable.montage_nor, R.drawable.montage_sel};
    public int cutTimes;
    public boolean running;
    public boolean showCountText = true;
    public OnUpdateViewListener listener;
    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            cutTimes++;
            if (listener != null) {
                listener.onUpdate();
            }
            invalidate();
            // Reposts itself, so one start gives a tick every second until stop; cutTimes is 3
            // about three seconds after start.
            postDelayed(this, 1000);
        }
    };

    public RingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setTextSize(24);
        setImageResource(images[0]);
    }

    public void setImgResource(int[] images) {
        this.images = images;
        setImageResource(images[running ? 1 : 0]);
    }

    public void setShowCountText(boolean showCountText) {
        this.showCountText = showCountText;
    }

    public void setOnUpdateViewListener(OnUpdateViewListener listener) {
        this.listener = listener;
    }

    public int getCutTimes() {
        return cutTimes;
    }

    public void start() {
        cutTimes = 0;
        running = true;
        setImageResource(images[1]);
        // Removing first keeps a repeated start from running two chains that would count twice as
        // fast.
        removeCallbacks(tick);
        postDelayed(tick, 1000);
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
        setImageResource(images[0]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running && showCountText) {
            // The baseline at y = text size keeps the 24-pixel digits inside the top-left corner.
            canvas.drawText(String.valueOf(cutTimes), 0, paint.getTextSize(), paint);
        }
    }
}
