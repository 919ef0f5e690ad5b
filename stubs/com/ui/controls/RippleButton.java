package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the vendor UI library's hold-to-talk button (served by no registry): its label and
 * state (the touch listener set on it does the talking).
 */
public class RippleButton extends ImageView {

    public int value;
    public String tabText;
    public boolean upGestureEnabled;

    public RippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabText(String text) {
        tabText = text;
        setContentDescription(text);
    }

    public int getButtonValue() {
        return value;
    }

    public void reset() {
        value = 0;
        setSelected(false);
    }

    public void release() {
        reset();
    }

    public void setUpGestureEnable(boolean enabled) {
        upGestureEnabled = enabled;
    }
}
