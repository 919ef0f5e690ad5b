/*
 * A View with only the layout-inflation constructor; it adds no drawing or behaviour of its own.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page dots under the live view's media pager.
 */
public class IndicatorView extends View {

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
