package com.sydevia.activity.adddevice;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;

import app.base.util.TimeUtils2;
import app.permission.BaseActivity;
import app.permission.MessageDispatcher;

/**
 * Adds a device to the account by its serial number (a scanned one is filled in).
 */
public class SnAddDevActivity extends BaseActivity {

    public EditText snInput;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sn_add_dev);
        ((XTitleBar) findViewById(R.id.sn_add_title)).setLeftClick(this::finish);
        snInput = findViewById(R.id.et_sn);
        if (DataCenter.getInstance().scanSn != null) {
            snInput.setText(DataCenter.getInstance().scanSn);
        }
        findViewById(R.id.btn_sn_add).setOnClickListener(this);
    }

    @Override
    public void onViewClick(int viewId) {
        String sn = snInput.getText().toString().trim();
        if (!TimeUtils2.isValidSn(sn)) {
            Toast.makeText(this, FunSDK.TS("TR_Input_Correct_SN"), Toast.LENGTH_SHORT).show();
            return;
        }
        FunSDK.SysAddDevice(getUserId(), sn, "", "", 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
        } else {
            DataCenter.getInstance().scanSn = null;
            finish();
        }
        return 0;
    }
}
