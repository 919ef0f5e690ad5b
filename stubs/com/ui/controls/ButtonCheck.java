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
        boolean onButtonClick(ButtonCheck button, boolean checked);
    }

    public int value;

    public String rightText = "";

    public ButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        String text = attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "rightText");
        if (text != null) {
            rightText = text;
        }
    }

    /** The label beside the button. */
    public String getRightText() {
        return rightText;
    }

    /** The view that takes the button's touches: the button itself here. */
    public android.view.View getLayout() {
        return this;
    }

    public void setBtnValue(int value) {
        this.value = value;
        setSelected(value != 0);
        int image = value != 0 ? selectedBg : normalBg;
        if (image != 0) {
            setImageResource(image);
        }
    }

    /** The pictures of state 0 and state 1 (0: the layout's own). */
    public int normalBg;
    public int selectedBg;
    public boolean changeImgWhite;

    public void setNormalBg(int resId) {
        normalBg = resId;
        setBtnValue(value);
    }

    public void setSelectedBg(int resId) {
        selectedBg = resId;
        setBtnValue(value);
    }

    /** Tints the picture white (on dark backgrounds). */
    public void setIsChangeImgWhite(boolean white) {
        changeImgWhite = white;
        setColorFilter(white ? android.graphics.Color.WHITE : 0, android.graphics.PorterDuff.Mode.SRC_IN);
    }

    public int getBtnValue() {
        return value;
    }

    /**
     * A click tells the listener the button's current state; the button takes the other state when
     * the listener returns true.
     */
    public void setOnButtonClick(OnButtonClickListener listener) {
        setOnClickListener(v -> {
            if (listener.onButtonClick(this, value != 0)) {
                setBtnValue(value == 0 ? 1 : 0);
            }
        });
    }

    /** The label left of the button. */
    public String leftText = "";

    public void setLeftText(String text) {
        leftText = text;
        setContentDescription(text);
    }

    /** The label under the button (a window's state). */
    public String bottomText = "";

    public void setBottomText(String text) {
        bottomText = text;
        setContentDescription(text);
    }
}
