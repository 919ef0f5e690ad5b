/*
 * Shows a titled settings screen with no rows. launch first makes devId the current device in
 * DataCenter, then starts the screen with fromAdd as an extra.
 */
package com.sydevia.devset.doorlock;

import android.content.Context;
import android.content.Intent;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;

import com.sydevia.devset.SimpleSetActivity;

/** The door lock's settings screen of the current device. */
public class DoorLockMainSetActivity extends SimpleSetActivity {

    /** Opens the screen for devId (made the current device). */
    public static void launch(Context context, String devId, boolean fromAdd) {
        // Set before startActivity so that DataCenter already holds this device when the new
        // activity is created.
        DataCenter.getInstance().setCurrentDevId(devId);
        context.startActivity(new Intent(context, DoorLockMainSetActivity.class).putExtra("fromAdd", fromAdd));
    }

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("TR_Setting"));
    }
}
