/*
 * An EditText taking up to six digits whose text watcher reports every change to a
 * PasswordListener, and calls for completion each time the text reaches six characters.
 */
package com.sydevia.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The six-digit verification code input: says when the code is whole.
 */
public class MyInputView extends EditText {

    public static final int LENGTH = 6;

    public interface PasswordListener {
        void onValidChanged(String password, boolean validState);

        void onInputComplete(String password);
    }

    public PasswordListener listener;

    public MyInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The LengthFilter rejects input past 6 characters, so the length never exceeds LENGTH and
        // the watcher only has to test for equality.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, changes are not reported, and none are replayed when one
                // is set later.
                if (listener == null) {
                    return;
                }
                boolean whole = s.length() == LENGTH;
                // Every change is reported, including deletions that leave the code short, with
                // validState false.
                listener.onValidChanged(s.toString(), whole);
                if (whole) {
                    // Fires again whenever the text returns to six digits, for example after
                    // deleting and retyping the last digit.
                    listener.onInputComplete(s.toString());
                }
            }
        });
    }

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }

    public String getPassword() {
        return getText().toString();
    }
}
