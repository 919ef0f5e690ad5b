package com.ui.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;

import app.lib.ui.widget.select.extra.spinner.listener.ExtraSpinnerItemListener;

/**
 * Stand-in for the vendor UI library's settings row (served by no registry): a title (android:text),
 * a right text, a right switch (value 0 or 1; a click on it flips it, then tells the listener) and
 * a choice list that opens under the row and shows its pick as the right text, and views of its own
 * at the right (the rightExtraLayout attribute).
 */
public class ListSelectItem extends LinearLayout {

    public interface OnRightClickListener {
        void onRightClick(ListSelectItem item, View view);
    }

    public final TextView titleView;
    public final TextView rightText;
    public final ImageView rightImage;
    public int rightValue;
    /** The views of the rightExtraLayout attribute, right of the row. */
    public final android.widget.FrameLayout rightExtra;
    public ExtraSpinner<Object> extraSpinner;
    public boolean extraEnabled = true;

    public ListSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setPadding(32, 24, 32, 24);
        titleView = new TextView(context);
        if (attrs != null) {
            titleView.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
        row.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightText = new TextView(context);
        row.addView(rightText);
        rightImage = new ImageView(context);
        rightImage.setVisibility(GONE);
        row.addView(rightImage, new LayoutParams(80, 48));
        rightExtra = new android.widget.FrameLayout(context);
        int extraLayout = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "rightExtraLayout", 0);
        if (extraLayout != 0) {
            inflate(context, extraLayout, rightExtra);
        }
        row.addView(rightExtra);
        addView(row);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setRightText(CharSequence text) {
        rightText.setText(text);
    }

    public String getRightText() {
        return rightText.getText().toString();
    }

    public void setRightImage(int value) {
        rightValue = value;
        rightImage.setVisibility(VISIBLE);
        rightImage.setImageDrawable(new ColorDrawable(value == 1 ? 0xFF13B5B1 : 0xFF8A8A8A));
    }

    public int getRightValue() {
        return rightValue;
    }

    public void setOnRightClick(OnRightClickListener listener) {
        rightImage.setOnClickListener(v -> {
            setRightImage(rightValue == 1 ? 0 : 1);
            listener.onRightClick(this, v);
        });
    }

    @SuppressWarnings("unchecked")
    public <T> ExtraSpinner<T> getExtraSpinner() {
        if (extraSpinner == null) {
            extraSpinner = new ExtraSpinner<>(getContext());
            extraSpinner.setVisibility(GONE);
            addView(extraSpinner);
        }
        return (ExtraSpinner<T>) extraSpinner;
    }

    public <T> void setOnExtraSpinnerItemListener(ExtraSpinnerItemListener<T> listener) {
        ExtraSpinner<T> spinner = getExtraSpinner();
        spinner.setOnExtraSpinnerItemListener((position, name, value) -> {
            setRightText(name);
            closeExtraSpinner(true);
            listener.onItemSelected(position, name, value);
        });
    }

    public void setExtraEnabled(boolean enabled) {
        extraEnabled = enabled;
    }

    public boolean isExtraSpinnerShown() {
        return extraSpinner != null && extraSpinner.getVisibility() == VISIBLE;
    }

    public void toggleExtraSpinner() {
        if (isExtraSpinnerShown()) {
            closeExtraSpinner(true);
        } else if (extraEnabled) {
            getExtraSpinner().setVisibility(VISIBLE);
        }
    }

    public void closeExtraSpinner(boolean animated) {
        if (extraSpinner != null) {
            extraSpinner.setVisibility(GONE);
        }
    }

    public View getRightExtraView() {
        return rightExtra;
    }

    /** The image left of the title. */
    public ImageView getImageLeft() {
        if (leftImage == null) {
            leftImage = new ImageView(getContext());
            ((LinearLayout) getChildAt(0)).addView(leftImage, 0, new LayoutParams(48, 48));
        }
        return leftImage;
    }

    public ImageView leftImage;

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setEnable(boolean enable) {
        setEnabled(enable);
        setClickable(enable);
    }

    /** The right image's pictures for values 0 and 1. */
    public void setRightImageResource(int[] images) {
        rightImages = images;
        rightImage.setImageResource(images[rightValue]);
    }

    public int[] rightImages;

    public void setRightImageVisibility(int visibility) {
        rightImage.setVisibility(visibility);
    }

    /** Whether a click on the right image is taken (by setOnRightClick's listener). */
    public void setRightClickEnable(boolean enable) {
        rightImage.setClickable(enable);
        rightImage.setEnabled(enable);
    }

    public TextView tipView;

    /** A line of tip text under the row. */
    public void setTip(String tip) {
        if (tipView == null) {
            tipView = new TextView(getContext());
            addView(tipView, 1);
        }
        tipView.setText(tip);
    }
}
