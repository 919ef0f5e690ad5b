/*
 * Holds the live-view bottom panel's state in plain fields and mirrors it onto the views in
 * refreshViews. Every setter stores its value and calls refreshViews, which returns early until
 * createContentView has inflated the layout. A caller can therefore configure the fragment before
 * it is shown, and the stored values are applied on the first build. The intercom panel and the
 * PTZ pad exclude each other, the light switch writes back into lightOn, and PTZ presses go
 * straight to FunSDK for the stored devId and channel.
 */
package com.sydevia.activity.wbs.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.PtzView;

import app.config.ability.AbilityChecker;

/**
 * The base station's live-view bottom panel for the selected channel: the light and manual-alarm
 * rows, the intercom panel (hold to talk), the PTZ pad (sent to the channel) and the presets.
 * Settings made before the view exists are applied when it is built.
 */
public class WbsMonitorBottomFragment extends BaseFragment implements PtzView.OnPtzViewListener {
    public final AbilityChecker checker;
    public String devId;
    public int channel;
    /**
     * talkEnabled starts true so the talk button is usable before any caller disables it.
     */
    public boolean showAll, talkEnabled = true, talking, intercomShown, ptzShown, presetShown, lightOn, alertVisible, landscape;
    public String lightTitle;
    public View.OnTouchListener talkTouchListener;
    public View functions, intercomLayout, talkView, presetLayout, alertItem;
    public TextView lightTitleView, talkButton;
    public CheckBox lightSwitch;
    public PtzView ptzView;

    public WbsMonitorBottomFragment(Context context, AbilityChecker checker) {
        // Assigns the context field that the base class declares.
        this.context = context;
        this.checker = checker;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wbs_monitor_bottom, container, false);
        functions = rootView.findViewById(R.id.wbs_functions);
        intercomLayout = rootView.findViewById(R.id.wbs_intercom_layout);
        talkButton = rootView.findViewById(R.id.wbs_talk_button);
        talkView = rootView.findViewById(R.id.wbs_talk_view);
        presetLayout = rootView.findViewById(R.id.wbs_preset_layout);
        alertItem = rootView.findViewById(R.id.wbs_intelli_alert);
        lightTitleView = rootView.findViewById(R.id.wbs_light_title);
        lightSwitch = rootView.findViewById(R.id.wbs_light_switch);
        ptzView = rootView.findViewById(R.id.wbs_ptz_view);
        // The pad's presses and releases arrive in onPtzCommand.
        ptzView.setOnPtzViewListener(this);
        // Keeps lightOn in step with the user's toggles, so isLightOn reports the switch; the
        // setChecked in refreshViews fires this too, with the value already stored.
        lightSwitch.setOnCheckedChangeListener((v, on) -> lightOn = on);
        talkButton.setText(FunSDK.TS("TR_Hold_To_Talk"));
        // Applies any state that was set before the view existed.
        refreshViews();
        return rootView;
    }

    /** A press on the pad moves the selected channel's camera, the release stops it. */
    @Override
    public void onPtzCommand(int action, boolean stop) {
        // Uses the devId and channel last set; stop maps to 1 on release and 0 on press.
        FunSDK.DevPTZControl(0, devId, channel, action, stop ? 1 : 0, 4, 0);
    }

    public void setDevice(String devId, int channel) {
        this.devId = devId;
        this.channel = channel;
        refreshViews();
    }

    public void setSelectedChannel(int channel, boolean showAll) {
        // No refresh here; setShowAll does the single refresh for both changes.
        this.channel = channel;
        setShowAll(showAll);
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        refreshViews();
    }

    public void setTalkTouchListener(View.OnTouchListener listener) {
        talkTouchListener = listener;
        refreshViews();
    }

    public void setTalkEnabled(boolean enabled) {
        talkEnabled = enabled;
        refreshViews();
    }

    public void showTalkView() {
        talking = true;
        refreshViews();
    }

    public void hideTalkView() {
        talking = false;
        refreshViews();
    }

    public void resetTalk() {
        talkEnabled = true;
        // Refreshes once through hideTalkView after both fields are set.
        hideTalkView();
    }

    public boolean isTalkSelected() {
        return talking;
    }

    public boolean isIntercomShown() {
        return intercomShown;
    }

    /** The intercom panel and the PTZ pad take the same place: showing one hides the other. */
    public void showIntercom(boolean show) {
        intercomShown = show;
        // Clears the pad only when showing: showIntercom(true) with ptzShown true leaves ptzShown
        // false, while showIntercom(false) leaves ptzShown as it was.
        ptzShown &= !show;
        refreshViews();
    }

    public boolean isPtzShown() {
        return ptzShown;
    }

    public void showPtz(boolean show) {
        ptzShown = show;
        // Same rule the other way: opening the pad closes the intercom panel.
        intercomShown &= !show;
        refreshViews();
    }

    public boolean isPresetShown() {
        return presetShown;
    }

    public void showPreset(boolean show) {
        presetShown = show;
        refreshViews();
    }

    public void showLandscapeLayout() {
        landscape = true;
        refreshViews();
    }

    public void showPortraitLayout() {
        landscape = false;
        refreshViews();
    }

    /** The panel shows its functions in portrait only. */
    public boolean isExpanded() {
        return !landscape;
    }

    /** Several windows at once: no channel is singled out, so its panels close. */
    public void onMultiWndShown() {
        resetViews();
    }

    public void resetViews() {
        // Closes all three panels, then resetTalk re-enables talk and hides the talk view,
        // refreshing once.
        intercomShown = ptzShown = presetShown = false;
        resetTalk();
    }

    public void setLightTitle(String title) {
        lightTitle = title;
        refreshViews();
    }

    public void setLightOn(boolean on) {
        lightOn = on;
        refreshViews();
    }

    public boolean isLightOn() {
        return lightOn;
    }

    public void setIntelliAlertVisible(int channel, boolean visible) {
        // Updates for any channel but the selected one are dropped, so an answer for a previous
        // channel doesn't change the alert row.
        if (channel == this.channel) {
            alertVisible = visible;
            refreshViews();
        }
    }

    /** The PTZ pad, enabled while the channel can be turned. */
    public View getIndicatorState() {
        return ptzView;
    }

    public void refreshViews() {
        // Before createContentView the view fields are null; the stored state waits for the first
        // build.
        if (rootView == null) {
            return;
        }
        // In landscape the whole functions area is hidden, whatever the panel flags say.
        functions.setVisibility(isExpanded() ? View.VISIBLE : View.GONE);
        lightTitleView.setText(lightTitle);
        lightSwitch.setChecked(lightOn);
        // The light switch shows only when showAll is set.
        lightSwitch.setVisibility(showAll ? View.VISIBLE : View.GONE);
        alertItem.setVisibility(alertVisible ? View.VISIBLE : View.GONE);
        intercomLayout.setVisibility(intercomShown ? View.VISIBLE : View.GONE);
        talkButton.setEnabled(talkEnabled);
        // Set again on every refresh, so a listener given before the view existed gets attached on
        // build.
        talkButton.setOnTouchListener(talkTouchListener);
        talkView.setVisibility(talking ? View.VISIBLE : View.GONE);
        ptzView.setVisibility(ptzShown ? View.VISIBLE : View.GONE);
        presetLayout.setVisibility(presetShown ? View.VISIBLE : View.GONE);
    }
}
