/*
 * Builds its row in code: a weighted column with the title and the tip, then the spinner, then a
 * hidden right text, all reached through getters for the caller to fill and show.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * A settings row with a choice: the title (android:text), a tip under it, the spinner on the
 * right, and a right text shown in its place where there is nothing to choose.
 */
public class SpinnerSelectItem extends LinearLayout {

    public final TextView tip;
    public final Spinner spinner;
    public final TextView tvRight;

    public SpinnerSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(32, 16, 32, 16);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        TextView title = new TextView(context);
        // The title comes from android:text in the layout XML, as a string resource id first, else
        // as the literal value; attrs must not be null here.
        int titleRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
        if (titleRes != 0) {
            title.setText(titleRes);
        } else {
            title.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
        texts.addView(title);
        tip = new TextView(context);
        texts.addView(tip);
        // Width 0 with weight 1 gives the text column all the width the spinner and right text
        // leave.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        spinner = new Spinner(context);
        addView(spinner);
        tvRight = new TextView(context);
        // GONE, so it takes no space until the caller shows it.
        tvRight.setVisibility(GONE);
        addView(tvRight);
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public TextView getTip() {
        return tip;
    }

    public TextView getTvRight() {
        return tvRight;
    }
}
