package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * Stand-in for the vendor UI library's slider (served by no registry): a platform SeekBar (range
 * 0..android:max) whose thumb can carry a text and a colour.
 */
public class XMSeekBar extends FrameLayout {

    /** The inner slider. */
    public static class ThumbSeekBar extends SeekBar {
        public String thumbText;
        public int thumbColor;

        public ThumbSeekBar(Context context) {
            super(context);
        }

        public void setThumbColor(int state, int color) {
            thumbColor = color;
        }

        public void setThumbText(String text) {
            thumbText = text;
        }
    }

    public final ThumbSeekBar seekBar;

    public XMSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = new ThumbSeekBar(context);
        seekBar.setMax(attrs == null ? 100 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100));
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ThumbSeekBar getSeekBar() {
        return seekBar;
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }
}
