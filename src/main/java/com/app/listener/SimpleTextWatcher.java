/*
 * Hands each finished edit to the string overload onTextChanged, which subclasses override; the
 * other TextWatcher hooks do nothing.
 */
package com.app.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A text watcher that hands on only the new text.
 */
public class SimpleTextWatcher implements TextWatcher {

    public void onTextChanged(String text) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change with the whole current text, not just the changed part.
        onTextChanged(s.toString());
    }
}
