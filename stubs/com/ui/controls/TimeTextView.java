package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the vendor UI library's clock text (served by no registry): shows a device's time
 * ("yyyy-MM-dd HH:mm:ss"), set once and then ticking every second.
 */
public class TimeTextView extends TextView {

    public long devTime;
    public long setAt;
    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(devTime + System.currentTimeMillis() - setAt)));
            postDelayed(this, 1000);
        }
    };

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDevSysTime(long time) {
        devTime = time;
        setAt = System.currentTimeMillis();
    }

    public void startClock() {
        removeCallbacks(tick);
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
