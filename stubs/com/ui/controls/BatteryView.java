package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for the vendor UI library's battery gauge (served by no registry): the level in per cent. */
public class BatteryView extends TextView {
    public int percent;
    public boolean showPercent;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowPercent(boolean show) {
        showPercent = show;
        setText(show ? percent + "%" : null);
    }

    public void setPercent(int percent) {
        this.percent = percent;
        setShowPercent(showPercent);
    }
}
