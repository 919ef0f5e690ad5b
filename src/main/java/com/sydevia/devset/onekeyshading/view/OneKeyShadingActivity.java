/*
 * Shows one switch for the General.OneKeyMaskVideo config's Enable flag, read and saved for the
 * whole device (channel -1).
 */
package com.sydevia.devset.onekeyshading.view;

import com.lib.FunSDK;
import com.sydevia.devset.SimpleSetActivity;

/** The device's one-key video mask: on or off. */
public class OneKeyShadingActivity extends SimpleSetActivity {

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("TR_One_Key_Mask_Video"));
        addSwitch("TR_One_Key_Mask_Video", "General.OneKeyMaskVideo", -1, "Enable");
    }
}
