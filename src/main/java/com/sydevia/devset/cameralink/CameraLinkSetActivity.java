/*
 * Shows one switch for the Camera.CameraLink config's Enable flag, read and saved for the whole
 * device (channel -1).
 */
package com.sydevia.devset.cameralink;

import com.lib.FunSDK;
import com.sydevia.devset.SimpleSetActivity;

/** The device's two lenses moving together: on or off. */
public class CameraLinkSetActivity extends SimpleSetActivity {

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("TR_Camera_Link"));
        addSwitch("TR_Camera_Link", "Camera.CameraLink", -1, "Enable");
    }
}
