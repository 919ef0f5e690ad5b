/*
 * Sends the current device a wireless-pairing command when the start button is tapped, then shows
 * whether it worked. onViewClick puts up a loading dialog and issues the command. The SDK's answer
 * comes back through OnFunSDKResult, which recognises it by the command name, closes the dialog
 * and writes the result text.
 */
package com.sydevia.devset.wirelesspairing.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;

import app.permission.BaseActivity;

/**
 * Guides pairing a wireless camera with the current base station (DataCenter): the camera is put
 * in pairing mode, then "pair" asks the station to take it as a new channel.
 */
public class WirelessPairingGuideActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wireless_pairing_guide);
        ((XTitleBar) findViewById(R.id.pairing_title)).setLeftClick(this::finish);
        findViewById(R.id.btn_start_pairing).setOnClickListener(this);
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.btn_start_pairing) {
            getLoadingDialog().show();
            // The command goes as number 1450 named OPWirelessPairIPC. OnFunSDKResult recognises
            // the answer only by this same name, so the two strings must stay equal.
            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1450, "OPWirelessPairIPC", -1, 60000, null, -1, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Other SDK messages reaching this activity are ignored. A non-negative arg1 counts as
        // success and any negative one as failure.
        if ("OPWirelessPairIPC".equals(msgContent.str)) {
            getLoadingDialog().dismiss();
            ((TextView) findViewById(R.id.tv_pairing_result)).setText(FunSDK.TS(msg.arg1 >= 0 ? "TR_Pairing_Success" : "TR_Pairing_Failed"));
        }
        return 0;
    }
}
