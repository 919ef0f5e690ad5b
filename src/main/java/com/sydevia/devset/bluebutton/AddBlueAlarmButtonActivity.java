/*
 * Shows only the title; addRows adds no rows, so the list under it stays empty.
 */
package com.sydevia.devset.bluebutton;

import com.lib.FunSDK;
import com.sydevia.devset.SimpleSetActivity;

/** The Bluetooth alarm buttons of the device. */
public class AddBlueAlarmButtonActivity extends SimpleSetActivity {

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("TR_Blue_Button_Manager"));
    }
}
