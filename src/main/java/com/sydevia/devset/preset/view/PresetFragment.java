/*
 * Builds a panel of a tip line, a row of preset buttons and an add button. Its settings may be set
 * before the view exists: setTipText and setTourEnabled store their values and onCreateView
 * applies them. onCreateView creates a PresetManager for the current device. The manager's
 * onChanged rebuilds the buttons, each button turns the camera to its preset, and add asks the
 * manager for the next number.
 */
package com.sydevia.devset.preset.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;

import shared.app.devset.preset.presenter.PresetManager;

/**
 * The live view's preset panel for the current device: its tips, one button per preset (a tap turns
 * the camera there) and "add", which sets the next preset at the camera's position (for a tour,
 * also a tour point).
 */
public class PresetFragment extends Fragment {

    public int presetMode;
    /**
     * Kept so that a tip set before the view exists can be shown once it does.
     */
    public String tipText;
    /**
     * Kept so that a tour choice made before the manager exists is passed on when it is created.
     */
    public boolean tourEnabled;
    public PresetManager presetManager;
    public TextView tipView;
    public LinearLayout presetRow;
    public Button addButton;

    public static PresetFragment newInstance() {
        return new PresetFragment();
    }

    public void setPresetMode(int presetMode) {
        this.presetMode = presetMode;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        // Before onCreateView there is no view, so only the field is set.
        if (tipView != null) {
            tipView.setText(tipText);
        }
    }

    public void setTourEnabled(boolean tourEnabled) {
        this.tourEnabled = tourEnabled;
        // Before onCreateView there is no manager, so only the field is set.
        if (presetManager != null) {
            presetManager.addToTour = tourEnabled;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        tipView = new TextView(getContext());
        presetRow = new LinearLayout(getContext());
        addButton = new Button(getContext());
        addButton.setText(FunSDK.TS("TR_Add_Preset"));
        layout.addView(tipView);
        layout.addView(presetRow);
        layout.addView(addButton);
        // A new manager is made each time the view is created, for whichever device is current at
        // that moment.
        presetManager = new PresetManager(DataCenter.getInstance().getCurrentDevId(), 0);
        // Buttons are built only when the manager reports a change; the row stays empty until
        // then.
        presetManager.onChanged = this::showPresets;
        // Applies values stored before the view existed, now that tipView and presetManager exist.
        setTipText(tipText);
        setTourEnabled(tourEnabled);
        // The next number is the list size plus one; with three presets, add sets preset 4.
        addButton.setOnClickListener(v -> presetManager.addPreset(presetManager.presets.size() + 1));
        return layout;
    }

    public void showPresets() {
        // Clears the row first so that a change never leaves stale buttons behind.
        presetRow.removeAllViews();
        for (int preset : presetManager.presets) {
            Button button = new Button(getContext());
            button.setText(String.valueOf(preset));
            // Each listener captures its own preset number from the loop.
            button.setOnClickListener(v -> presetManager.turnToPreset(preset));
            presetRow.addView(button);
        }
    }
}
