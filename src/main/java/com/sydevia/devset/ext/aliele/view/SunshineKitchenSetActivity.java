/*
 * Shows only the title; addRows adds no rows, so the list under it stays empty.
 */
package com.sydevia.devset.ext.aliele.view;

import com.lib.FunSDK;
import com.sydevia.devset.SimpleSetActivity;

/** The kitchen-monitoring service of the device. */
public class SunshineKitchenSetActivity extends SimpleSetActivity {

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("TR_Sunshine_Kitchen"));
    }
}
