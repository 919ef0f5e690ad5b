/*
 * Shows one switch for the Detect.HumanDetection config's Enable flag on the channel given by
 * getChannelId. The flag is read when the screen opens and saved on every turn.
 */
package com.sydevia.devset.idr.humandetection;

import com.lib.FunSDK;
import com.sydevia.devset.SimpleSetActivity;

/** Human detection of the channel's camera: on or off. */
public class HumanDetectionActivity extends SimpleSetActivity {

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("TR_Human_Detection"));
        addSwitch("TR_Human_Detection", "Detect.HumanDetection", getChannelId(), "Enable");
    }
}
