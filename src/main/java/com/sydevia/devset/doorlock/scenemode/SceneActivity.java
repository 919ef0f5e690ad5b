/*
 * Shows only the title; addRows adds no rows, so the list under it stays empty.
 */
package com.sydevia.devset.doorlock.scenemode;

import com.lib.FunSDK;
import com.sydevia.devset.SimpleSetActivity;

/** The scene modes of the door lock paired with the device. */
public class SceneActivity extends SimpleSetActivity {

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("TR_Scene_Mode"));
    }
}
