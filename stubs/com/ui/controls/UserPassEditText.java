package com.ui.controls;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the vendor UI library's password input (served by no registry): an input that
 * tells a watcher of its edits.
 */
public class UserPassEditText extends EditText {

    public interface UserPassTextWatcher extends TextWatcher {
    }

    public UserPassEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserPassTextWatcher(UserPassTextWatcher watcher) {
        addTextChangedListener(watcher);
    }
}
