package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;

import com.sydevia.devset.SimpleSetActivity;

/** The doorbell's (IDR) settings screen of the current device. */
public class IDRMainSetActivity extends SimpleSetActivity {

    /** Opens the screen for devId (made the current device). */
    public static void launch(Context context, String devId, boolean fromAdd) {
        DataCenter.getInstance().setCurrentDevId(devId);
        context.startActivity(new Intent(context, IDRMainSetActivity.class).putExtra("fromAdd", fromAdd));
    }

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("TR_Setting"));
    }
}
