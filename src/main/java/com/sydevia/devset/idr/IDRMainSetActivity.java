/*
 * Shows a titled settings menu whose four rows open the password, advanced, pan-tilt and about
 * screens. launch first makes devId the current device in DataCenter, then starts the screen with
 * fromAdd as an extra.
 */
package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;

import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.SimpleSetActivity;
import com.sydevia.devset.idr.advanced.AdvancedActivity;

/** The doorbell's (IDR) settings screen of the current device: its password and permissions, advanced, pan-tilt and about screens. */
public class IDRMainSetActivity extends SimpleSetActivity {

    /** Opens the screen for devId (made the current device). */
    public static void launch(Context context, String devId, boolean fromAdd) {
        // Set before startActivity so the screens opened from here read the same device.
        DataCenter.getInstance().setCurrentDevId(devId);
        context.startActivity(new Intent(context, IDRMainSetActivity.class).putExtra("fromAdd", fromAdd));
    }

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("TR_Setting"));
        // Rows appear in the order they are added; each row only opens another screen and loads
        // nothing here.
        addRow("TR_Password_And_Permission", v -> startActivity(new Intent(this, PassAndPermActivity.class)));
        addRow("Advanced_Set", v -> startActivity(new Intent(this, AdvancedActivity.class)));
        addRow("TR_Pan_Tilt", v -> PantiltSettingActivity.launch(this));
        addRow("About_Device", v -> startActivity(new Intent(this, DevAboutSettingActivity.class)));
    }
}
