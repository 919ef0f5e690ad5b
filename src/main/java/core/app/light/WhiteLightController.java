/*
 * Builds a checkbox on demand and puts it into a host view group. Each toggle of the checkbox
 * becomes a Camera.WhiteLight config write on the device, and refresh reads the same config back
 * into the switch. The switch exists only between show and hide, so refresh has nothing to update
 * outside that window. The subclasses for other light hardware reuse all of this as it stands.
 */
package core.app.light;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;

import com.lib.FunSDK;

import app.core.listener.PlaybackStateListener;
import app.common.ByteUtils;
import common.app.listener.PlaybackEventListener;

/**
 * The light panel shown over the live view of a camera with a light: a switch that keeps the
 * light on or turns it off on the device (config Camera.WhiteLight); whiteLight false for devices
 * that only switch their light as part of an alarm.
 */
public class WhiteLightController {
    public final Context context;
    public final String devId;
    public final boolean whiteLight;
    public PlaybackEventListener eventListener;
    public PlaybackStateListener stateListener;
    public boolean autoHide = true;
    /**
     * show sets group and lightSwitch together and hide clears them together; null means the panel
     * is not on screen.
     */
    public ViewGroup group;
    public CheckBox lightSwitch;

    public WhiteLightController(Context context, String devId) {
        this(context, devId, true);
    }

    public WhiteLightController(Context context, String devId, boolean whiteLight) {
        this.context = context;
        this.devId = devId;
        this.whiteLight = whiteLight;
    }

    public void setEventListener(PlaybackEventListener listener) {
        eventListener = listener;
    }

    public void setStateListener(PlaybackStateListener listener) {
        stateListener = listener;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public void show(ViewGroup group, Animation animation) {
        // Removes any switch already shown, so calling show again never leaves two switches,
        // whether in the same group or an old one.
        hide();
        this.group = group;
        lightSwitch = new CheckBox(context);
        lightSwitch.setText(FunSDK.TS("White_Light"));
        // Android calls this listener on every change of checked state, including the change
        // refresh makes through setChecked. That change is then written back to the device.
        lightSwitch.setOnCheckedChangeListener((button, on) -> setLight(on));
        group.addView(lightSwitch);
        if (animation != null) {
            lightSwitch.startAnimation(animation);
        }
    }

    public void hide() {
        // The state listener hears of a dismissal only when a shown panel is removed. Hiding
        // twice, or before show, just clears the fields.
        if (group != null && lightSwitch != null) {
            group.removeView(lightSwitch);
            if (stateListener != null) {
                stateListener.onDismissDialog();
            }
        }
        group = null;
        lightSwitch = null;
    }

    public void setLight(boolean on) {
        // on selects WorkMode KeepOpen and off selects Close; setLight(false) sends
        // {"Name":"Camera.WhiteLight","Camera.WhiteLight":{"WorkMode":"Close"}}.
        String json = "{\"Name\":\"Camera.WhiteLight\",\"Camera.WhiteLight\":{\"WorkMode\":\""
                + (on ? "KeepOpen" : "Close") + "\"}}";
        FunSDK.DevSetConfigByJson(0, devId, "Camera.WhiteLight", json, -1, 5000, 0);
    }

    /** Asks the device for its light mode when fromDevice; the answer sets the switch (on: kept on). */
    public void refresh(boolean fromDevice) {
        if (fromDevice) {
            FunSDK.DevGetConfigByJson(FunSDK.GetId(0, (msg, ex) -> {
                // The reply comes back later, so it is dropped if hide ran in the meantime, the
                // request failed (arg1 below 0) or no data came. Otherwise the switch turns on
                // only when the text contains KeepOpen, so any other mode reads as off.
                if (lightSwitch != null && msg.arg1 >= 0 && ex.pData != null) {
                    lightSwitch.setChecked(ByteUtils.bytesToString(ex.pData).contains("KeepOpen"));
                }
                return 0;
            }), devId, "Camera.WhiteLight", 1024, -1, 5000, 0);
        }
    }

    /** A number picked for the light (its brightness) goes to the device. */
    public void setValue(int value, int type, boolean isHorizontal) {
        // Only value is sent, as Brightness; for example, 60 sends {"Brightness":60} inside
        // Camera.WhiteLight. type and isHorizontal do not change the request.
        String json = "{\"Name\":\"Camera.WhiteLight\",\"Camera.WhiteLight\":{\"Brightness\":" + value + "}}";
        FunSDK.DevSetConfigByJson(0, devId, "Camera.WhiteLight", json, -1, 5000, 0);
    }
}
