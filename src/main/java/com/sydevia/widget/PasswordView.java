/*
 * An EditText whose getPassword returns the text with leading and trailing whitespace removed.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A code or password input.
 */
public class PasswordView extends EditText {

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getPassword() {
        return getText().toString().trim();
    }
}
