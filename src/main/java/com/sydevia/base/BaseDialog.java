/*
 * Base dialog fragment whose subclasses supply a layout id and a view setup hook. onCreateView
 * inflates that layout, then onActivityCreated adjusts the window and calls initViews, so subclass
 * setup runs with the views already inflated.
 */
package com.sydevia.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class BaseDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    public final void configureWindow() {
        Dialog dialog = getDialog();
        // getDialog returns null when no dialog exists for this fragment, and the window changes
        // are then skipped.
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width and gravity are written straight into the window's current attributes object:
            // full width, centered.
            window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            window.getAttributes().gravity = Gravity.CENTER;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Window setup comes before initViews so subclass code runs against the configured window.
        configureWindow();
        initViews();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

}
