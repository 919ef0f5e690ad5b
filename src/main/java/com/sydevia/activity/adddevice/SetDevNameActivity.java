/*
 * Loads the device's record from DataCenter and shows its current name for editing. On OK it
 * writes the trimmed name into the record and sends the whole record to the SDK with the stored
 * login name and password. On success the main screen is opened and every other activity is
 * finished, so back does not return into the add flow.
 */
package com.sydevia.activity.adddevice;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.ui.controls.XTitleBar;

import app.common.ByteUtils;
import app.permission.BaseActivity;
import app.permission.MessageDispatcher;

/**
 * Names a device just added (extra "devId", else the device worked with); then back to the main
 * screen, where the device list shows it.
 */
public class SetDevNameActivity extends BaseActivity {

    public EditText nameInput;
    public SDBDeviceInfo devInfo;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_dev_name);
        ((XTitleBar) findViewById(R.id.set_dev_name_title)).setLeftClick(this::finish);
        String devId = getIntent().getStringExtra("devId");
        devInfo = DataCenter.getInstance().getDevInfo(devId != null ? devId : getDevId());
        nameInput = findViewById(R.id.et_dev_name);
        nameInput.setText(devInfo.getDevName());
        findViewById(R.id.btn_dev_name_ok).setOnClickListener(this);
    }

    @Override
    public void onViewClick(int viewId) {
        // The name is written into devInfo before the request, so the record sent already holds
        // it.
        SDBDeviceInfo.put(devInfo.st_1_Devname, nameInput.getText().toString().trim());
        getLoadingDialog().show();
        FunSDK.SysChangeDevInfo(getUserId(), ByteUtils.toBytes(new Object[]{devInfo}), SDBDeviceInfo.get(devInfo.st_4_loginName),
                SDBDeviceInfo.get(devInfo.st_5_loginPsw), 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The dialog is dismissed for any result, success or failure.
        getLoadingDialog().dismiss();
        if (msg.arg1 < 0) {
            MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
        } else {
            openActivity(MainActivity.class);
            MyApplication.getInstance().finishAllExcept(MainActivity.class.getSimpleName());
        }
        return 0;
    }
}
