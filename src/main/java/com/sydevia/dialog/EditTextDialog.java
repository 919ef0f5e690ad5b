/*
 * Builds an input field, a tip line and an OK button in a vertical layout in code, with no layout
 * resource. All three views are public final fields, so callers can read the text, recolour the
 * tip or attach their own listeners. As built, the OK button only dismisses the dialog, and
 * callers read the entered text through getInputText.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;

/** A dialog with one text field, a tip under it and a confirm button. */
public class EditTextDialog extends Dialog {

    public final EditText input;
    public final TextView tip;
    public final Button confirm;

    public EditTextDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(context);
        tip = new TextView(context);
        confirm = new Button(context);
        confirm.setText(FunSDK.TS("ok"));
        // A caller that sets its own click listener on confirm replaces this dismiss.
        confirm.setOnClickListener(v -> dismiss());
        layout.addView(input);
        layout.addView(tip);
        layout.addView(confirm);
        setContentView(layout);
    }

    public String getInputText() {
        return input.getText().toString();
    }

    public void setTipText(String text) {
        tip.setText(text);
    }

    public void setTipTextColor(int color) {
        tip.setTextColor(color);
    }

    public void setConfirmEnabled(boolean enabled, int color) {
        // Only the enabled flag stops clicks, so the colour is passed alongside it to make the
        // state visible.
        confirm.setEnabled(enabled);
        confirm.setTextColor(color);
    }

    public interface OnConfirmListener {
        void onConfirm(String text);
    }

    public void setMaxLength(int length) {
        // Replaces any input filters the field had with a single length cap. Text typed or set
        // beyond the cap is cut off.
        input.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(length)});
    }
}
