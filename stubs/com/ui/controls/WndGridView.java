package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Stand-in for the vendor UI library's window-split grid (served by no registry): a plain grid view.
 */
public class WndGridView extends GridView {

    public WndGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
