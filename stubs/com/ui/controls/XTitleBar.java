package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the vendor UI library's title bar (served by no registry): a back button on the
 * left, the title with a tip under it in the middle, and a button on the right (its word from the
 * rightText attribute; a click toggles its value), with a second one beside it (secondRightText) shown on demand.
 */
public class XTitleBar extends FrameLayout {

    public interface OnLeftClickListener {
        void onLeftClick();
    }

    /** The parts whose visibility can be set. */
    public enum ViewType {
        mLeftIv
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    public final TextView leftButton;
    public final TextView titleView;
    public final TextView tipView;
    public final TextView rightButton;
    public final TextView secondRightButton;

    public interface OnSecondRightClickListener {
        void onSecondRightClick();
    }

    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftButton = new TextView(context);
        leftButton.setText("<");
        leftButton.setTextSize(20);
        leftButton.setPadding(24, 8, 24, 8);
        addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(18);
        if (attrs != null) {
            titleView.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tipView = new TextView(context);
        tipView.setTextSize(10);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER | Gravity.BOTTOM));
        rightButton = new TextView(context);
        rightButton.setPadding(24, 8, 24, 8);
        if (attrs != null) {
            rightButton.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "rightText"));
        }
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        secondRightButton = new TextView(context);
        secondRightButton.setPadding(24, 8, 24, 8);
        secondRightButton.setVisibility(GONE);
        if (attrs != null) {
            secondRightButton.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "secondRightText"));
        }
        LayoutParams second = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL);
        second.setMarginEnd(200);
        addView(secondRightButton, second);
    }

    public void setLeftClick(OnLeftClickListener listener) {
        leftButton.setOnClickListener(v -> listener.onLeftClick());
    }

    public void setRightIvClick(OnRightClickListener listener) {
        rightButton.setVisibility(VISIBLE);
        rightButton.setOnClickListener(v -> {
            // The button toggles its own value (0/1) before telling the listener, which reads it.
            rightButton.setSelected(!rightButton.isSelected());
            listener.onRightClick();
        });
    }

    /** Words beside the back arrow. */
    public void setLeftTitleText(String text) {
        leftButton.setText("<" + text);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setViewVisibility(ViewType type, int visibility) {
        leftButton.setVisibility(visibility);
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    public void setRightBtnValue(int value) {
        rightButton.setSelected(value != 0);
    }

    public void setRightVisible(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setSecondRightIvVisible(int visibility) {
        secondRightButton.setVisibility(visibility);
    }

    public void setSecondRightTvClick(OnSecondRightClickListener listener) {
        secondRightButton.setOnClickListener(v -> listener.onSecondRightClick());
    }

    public TextView getRightBtn() {
        return rightButton;
    }

    public int getRightBtnValue() {
        return rightButton.isSelected() ? 1 : 0;
    }
}
