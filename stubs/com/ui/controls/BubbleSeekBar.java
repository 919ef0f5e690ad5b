package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for the vendor UI library's seek bar with a bubble (served by no registry): a seek bar
 * that shows a text above its thumb while the bubble is visible.
 */
public class BubbleSeekBar extends SeekBar {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public String bubbleText;
    public int bubbleVisibility = GONE;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(28);
    }

    public void setBubbleVisibility(int visibility) {
        bubbleVisibility = visibility;
        invalidate();
    }

    public void showBubble(String text) {
        bubbleText = text;
        setBubbleVisibility(VISIBLE);
    }

    public void hideBubble() {
        setBubbleVisibility(GONE);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bubbleVisibility == VISIBLE && bubbleText != null && getThumb() != null) {
            canvas.drawText(bubbleText, getThumb().getBounds().left, paint.getTextSize(), paint);
        }
    }
}
