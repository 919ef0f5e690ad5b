/*
 * Once attached to an EditText, it recolours that same field after every edit by asking
 * PasswordValidator about the whole current text. The other two TextWatcher hooks do nothing.
 */
package app.main.utils;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.cofe.iclear.R;

import app.core.utils.PasswordValidator;

/**
 * Colours a password input as it is typed: grey when it follows the rule, red when not.
 */
public class PasswordTextWatcher implements TextWatcher {

    public final EditText input;

    public PasswordTextWatcher(EditText input) {
        this.input = input;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The check runs on the full text each time, so the colour reflects the text as it now
        // stands, not the last keystroke.
        input.setTextColor(PasswordValidator.isValid(s.toString())
                ? input.getResources().getColor(R.color.color_8A8A8A) : Color.RED);
    }
}
