package com.sydevia.activity.adddevice;

import android.os.Bundle;
import android.os.Message;

import com.cofe.iclear.R;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;

import app.permission.BaseActivity;

/**
 * Adding a device by its serial number: shows the one a scanned "sn=" link gave (taken from
 * DataCenter once), to go on with when adding devices comes in.
 */
public class SnAddDevActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sn_add_dev);
        ((XTitleBar) findViewById(R.id.sn_add_dev_title)).setLeftClick(this::finish);
        String sn = DataCenter.getInstance().getScanSn();
        DataCenter.getInstance().setScanSn(null);
        setViewText(R.id.sn_add_dev_sn, sn == null ? "" : sn);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
