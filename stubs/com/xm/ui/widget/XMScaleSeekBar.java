/*
 * A SeekBar whose maximum stays subCount times smallSubCount, so 4 steps of 5 ticks give 20. Only
 * progress changes reach the listener, and isDragging reports pressed.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for the vendor UI library's zoom bar (served by no registry): a seek bar of subCount
 * steps of smallSubCount ticks each, telling its listener each change.
 */
public class XMScaleSeekBar extends SeekBar {

    public interface OnScaleSeekBarListener {
        void onProgressChanged(int progress, boolean fromUser);
    }

    public int subCount = 1;
    public int smallSubCount = 1;

    public XMScaleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
        setMax(subCount * smallSubCount);
    }

    public int getSubCount() {
        return subCount;
    }

    public void setSmallSubCount(int smallSubCount) {
        this.smallSubCount = smallSubCount;
        setMax(subCount * smallSubCount);
    }

    public int getSmallSubCount() {
        return smallSubCount;
    }

    public void setOnScaleSeekBarListener(OnScaleSeekBarListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public boolean isDragging() {
        return isPressed();
    }
}
