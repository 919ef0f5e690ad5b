/*
 * Shows only the title; addRows adds no rows, so the list under it stays empty.
 */
package com.sydevia.devset.panoramic.view;

import com.lib.FunSDK;

import com.sydevia.devset.SimpleSetActivity;

/** The panoramic PTZ screen of the current device. */
public class PanoramicPTZActivity extends SimpleSetActivity {

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("TR_Panoramic_PTZ"));
    }
}
