package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the vendor UI library's coloured button (served by no registry): a plain button.
 */
public class BtnColorBK extends Button {

    public BtnColorBK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
