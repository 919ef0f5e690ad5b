/*
 * A dialog fragment whose content is whatever view a subclass stored in rootView before
 * onCreateView runs.
 */
package com.mobile.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * The app's base dialog fragment: a subclass inflates its rootView, which becomes the dialog's
 * content.
 */
public class BaseDialogFragment extends DialogFragment {

    /** Hears the dialog's dismissal. */
    public interface OnDismissListener extends DialogInterface.OnDismissListener {
    }

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If rootView is still null here, the dialog gets no content view.
        return rootView;
    }

    public void closeWindow() {
        dismiss();
    }
}
