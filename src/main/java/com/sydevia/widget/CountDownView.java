/*
 * Runs one CountDownTimer at a time: start cancels any running one before making a new timer,
 * which reports whole seconds left to the PageCallback each tick and clears itself when it
 * finishes.
 */
package com.sydevia.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

import lib.app.countdown.PageCallback;

/**
 * A button that counts seconds down, telling its listener each second and at the end.
 */
public class CountDownView extends Button {

    public PageCallback listener;
    public CountDownTimer timer;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXMCountDownListener(PageCallback listener) {
        this.listener = listener;
    }

    public void start(int seconds) {
        // Without this, a second start would leave the first timer ticking into the same listener.
        cancel();
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    // Rounded up, so the first tick of a 5-second count, with about 4990 ms left,
                    // reports 5 rather than 4.
                    listener.onCountDownTick((int) Math.ceil(millisUntilFinished / 1000.0));
                }
            }

            @Override
            public void onFinish() {
                // Cleared first, so a cancel after the end does nothing.
                timer = null;
                if (listener != null) {
                    listener.onCountDownFinish();
                }
            }
        }.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
