/*
 * A FrameLayout that spins itself, children included, round its centre while searching is set
 * true, and stops when it is set false.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

/**
 * The searching radar: its sweep turns while searching.
 */
public class RadarSearchLayout extends FrameLayout {

    public boolean searching;

    public RadarSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
        if (searching) {
            // The pivot is half its own width and height, the layout's centre; setting true again
            // replaces a running sweep with a new one from 0 degrees.
            RotateAnimation sweep = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            sweep.setDuration(2000);
            sweep.setRepeatCount(Animation.INFINITE);
            sweep.setInterpolator(new LinearInterpolator());
            startAnimation(sweep);
        } else {
            clearAnimation();
        }
    }
}
