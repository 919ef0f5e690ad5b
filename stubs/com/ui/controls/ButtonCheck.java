package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the vendor UI library's two-state image button (served by no registry): value 0 or
 * 1, shown as its selected state.
 */
public class ButtonCheck extends ImageView {

    public interface OnButtonClickListener {
        boolean onButtonClick(ButtonCheck sender, boolean isCheck);
    }

    public int value;

    public ButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBtnValue(int value) {
        this.value = value;
        setSelected(value != 0);
    }

    public int getBtnValue() {
        return value;
    }

    /** A tap tells the listener with the button's current state. */
    public void setOnButtonClick(OnButtonClickListener listener) {
        setOnClickListener(v -> listener.onButtonClick(this, value != 0));
    }
}
