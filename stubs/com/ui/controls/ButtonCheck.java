package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the vendor UI library's two-state image button (served by no registry): value 0 or
 * 1, shown as its selected state.
 */
public class ButtonCheck extends ImageView {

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

    public interface OnButtonClickListener {
        boolean onButtonClick(ButtonCheck view, boolean isChecked);
    }

    /** A click reports the button and whether it is checked. */
    public void setOnButtonClick(OnButtonClickListener listener) {
        setOnClickListener(v -> listener.onButtonClick(this, value != 0));
    }
}
