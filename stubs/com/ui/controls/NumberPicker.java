package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * Stand-in for the vendor UI library's number picker (served by no registry): the platform picker
 * with access to its text field.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public boolean needChangeColor;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setisNeedhangeColor(boolean needChangeColor) {
        this.needChangeColor = needChangeColor;
    }

    public EditText getmInputText() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return null;
    }
}
