/*
 * Draws progress as a white arc stroke: setProgress stores the value and invalidates, and onDraw
 * sweeps clockwise from twelve o'clock by progress/100 of a full turn.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A progress (0-100) drawn as an arc, for the waking-up and loading countdowns. */
public class ArcProgressBar extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int progress;

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.WHITE);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 3-pixel inset is half the 6-pixel stroke, so the line stays inside the view;
        // progress 25 sweeps 25 * 360 / 100 = 90 degrees, from -90 (the top) round to the right
        // side.
        canvas.drawArc(3, 3, getWidth() - 3, getHeight() - 3, -90, progress * 360F / 100, false, paint);
    }
}
