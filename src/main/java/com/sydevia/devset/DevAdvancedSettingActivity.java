/*
 * Adds two rows that open screens: the advanced settings activity, and the pan-tilt settings
 * through that screen's own launch helper.
 */
package com.sydevia.devset;

import android.content.Intent;
import com.lib.FunSDK;
import com.sydevia.devset.idr.PantiltSettingActivity;
import com.sydevia.devset.idr.advanced.AdvancedActivity;

/** The device's advanced settings: the doorbell's and the pan-tilt's screens. */
public class DevAdvancedSettingActivity extends SimpleSetActivity {

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("Advanced_Set"));
        addRow("Advanced_Set", v -> startActivity(new Intent(this, AdvancedActivity.class)));
        addRow("TR_Pan_Tilt", v -> PantiltSettingActivity.launch(this));
    }
}
