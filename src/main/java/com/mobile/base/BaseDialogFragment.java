package com.mobile.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * The app's base dialog: a subclass inflates rootView in onCreateView, which shows it.
 */
public class BaseDialogFragment extends DialogFragment {

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    public void closeWindow() {
        dismiss();
    }
}
