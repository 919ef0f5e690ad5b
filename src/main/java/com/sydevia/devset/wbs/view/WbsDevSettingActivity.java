package com.sydevia.devset.wbs.view;

import com.lib.FunSDK;

import com.sydevia.devset.SimpleSetActivity;

/** The base station's (Wbs) settings screen of the current device. */
public class WbsDevSettingActivity extends SimpleSetActivity {

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("TR_Setting"));
    }
}
