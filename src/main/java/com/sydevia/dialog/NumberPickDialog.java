/*
 * Keeps min, max and orientation in fields set through setData. When the view is created, it
 * builds a NumberPicker and an OK button in code and applies the stored range to the new picker.
 * OK reports the picker's value with type 0 and the stored horizontal flag. The listener must be
 * set before OK is tapped.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.lib.FunSDK;

/** Picks a number from min to max; OK tells the listener (type 0: a plain value). */
public class NumberPickDialog extends DialogFragment {

    public interface OnNumberPickedListener {
        void onNumberPicked(int value, int type, boolean isHorizontal);
    }

    public NumberPicker picker;
    public int min;
    public int max;
    public boolean horizontal;
    public OnNumberPickedListener listener;

    public void setOnNumberPickedListener(OnNumberPickedListener listener) {
        this.listener = listener;
    }

    public void setData(int min, int max, boolean horizontal) {
        this.min = min;
        this.max = max;
        this.horizontal = horizontal;
        // Before onCreateView there is no picker yet, so the values are only stored and are
        // applied once it exists.
        if (picker != null) {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        picker = new NumberPicker(getContext());
        // Applies whatever setData stored earlier. With no earlier call both bounds are 0, so 0 is
        // the only value.
        setData(min, max, horizontal);
        Button ok = new Button(getContext());
        ok.setText(FunSDK.TS("TR_OK"));
        ok.setOnClickListener(v -> listener.onNumberPicked(picker.getValue(), 0, horizontal));
        layout.addView(picker);
        layout.addView(ok);
        return layout;
    }
}
