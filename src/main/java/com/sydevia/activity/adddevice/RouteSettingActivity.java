package com.sydevia.activity.adddevice;

import android.os.Bundle;
import android.os.Message;

import com.cofe.iclear.R;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;

import app.permission.BaseActivity;

/**
 * The router (Wi-Fi) setup step of adding a camera; its form comes with the add-device screens.
 */
public class RouteSettingActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_setting);
        ((XTitleBar) findViewById(R.id.route_setting_title)).setLeftClick(this::finish);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
