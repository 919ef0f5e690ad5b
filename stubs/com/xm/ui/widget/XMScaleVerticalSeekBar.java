package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the vendor UI library's upright zoom bar (served by no registry): the zoom bar
 * turned on its side.
 */
public class XMScaleVerticalSeekBar extends XMScaleSeekBar {

    public XMScaleVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRotation(270);
    }
}
