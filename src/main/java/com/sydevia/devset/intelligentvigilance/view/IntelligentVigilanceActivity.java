/*
 * Shows one switch for the Detect.MotionDetect Enable flag on the channel given by getChannelId.
 * The flag is read when the screen opens and saved on every turn.
 */
package com.sydevia.devset.intelligentvigilance.view;

import com.lib.FunSDK;
import com.sydevia.devset.SimpleSetActivity;

/** The channel's motion alarm: on or off. */
public class IntelligentVigilanceActivity extends SimpleSetActivity {

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("TR_Intelligent_Vigilance"));
        addSwitch("TR_Motion_Alarm", "Detect.MotionDetect", getChannelId(), "Enable");
    }
}
