/*
 * Holds the screen's context and view until release clears them, and tracks paused through
 * onResume and pause. updatePip keeps devId in pipDevId when the device reports the two-sensor
 * ability and clears it otherwise.
 */
package app.core.presenter;

import android.content.Context;

import com.lib.FunSDK;

import core.app.feature.monitor.contract.MonitorView;

/** The live view's presenter: what the devices support for the MonitorView, while it is resumed. */
public class MonitorPresenter {
    public Context context;
    public MonitorView view;
    public boolean paused;
    /** The device whose second lens shows as picture-in-picture, or null. */
    public String pipDevId;

    public MonitorPresenter(Context context, MonitorView view) {
        this.context = context;
        this.view = view;
    }

    /** A two-lens device shows its second lens as picture-in-picture, not as a split window. */
    public boolean isSplitUnsupported(String devId) {
        // A value above 0 means the device reports the ability; 0 or below counts as not reported.
        return FunSDK.GetDevAbility(devId, "OtherFunction/MultiLensTwoSensor") > 0;
    }

    public void updatePip(String devId) {
        pipDevId = isSplitUnsupported(devId) ? devId : null;
    }

    public void onResume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void release() {
        view = null;
        context = null;
    }
}
