package com.sydevia.devset.wbs.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cofe.iclear.R;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.devset.wbs.channelset.view.WbsChannelSettingActivity;
import com.ui.controls.XTitleBar;

import app.permission.BaseActivity;

/** A base station's settings (the current device in DataCenter): its name, and its selected channel's settings. */
public class WbsDevSettingActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wbs_dev_setting);
        XTitleBar title = findViewById(R.id.wbs_dev_set_title);
        title.setLeftClick(this::finish);
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(DataCenter.getInstance().getCurrentDevId());
        if (info != null) {
            title.setTitleText(info.getDevName());
        }
        findViewById(R.id.lsi_wbs_chn_set).setOnClickListener(this);
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.lsi_wbs_chn_set) {
            startActivity(new Intent(this, WbsChannelSettingActivity.class).putExtra("chnId", DataCenter.getInstance().getCurrentChannel()));
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
