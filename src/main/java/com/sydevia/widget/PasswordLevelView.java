/*
 * A horizontal ProgressBar with a maximum of 3 whose progress is a strength level worked out from
 * the password.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A password's strength as a bar of three steps: one for each kind of character it mixes
 * (letters, digits, others); shorter than the password rule's 8 characters it is weak at most.
 */
public class PasswordLevelView extends ProgressBar {

    public PasswordLevelView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(3);
    }

    public void updatePasswordLevel(String password) {
        int level = (password.matches(".*[A-Za-z].*") ? 1 : 0) + (password.matches(".*\\d.*") ? 1 : 0)
                + (password.matches(".*[^A-Za-z\\d].*") ? 1 : 0);
        // Each kind found adds one: "abc123" has letters and digits, giving 2, but at 6 characters
        // it is capped to 1; "abc123!?" gives 3.
        setProgress(password.length() < 8 ? Math.min(level, 1) : level);
    }
}
