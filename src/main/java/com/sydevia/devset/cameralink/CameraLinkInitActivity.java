/*
 * Shows only the title; addRows adds no rows, so the list under it stays empty.
 */
package com.sydevia.devset.cameralink;

import com.lib.FunSDK;

import com.sydevia.devset.SimpleSetActivity;

/** The first step of linking a camera to the current device. */
public class CameraLinkInitActivity extends SimpleSetActivity {

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("TR_Camera_Link"));
    }
}
