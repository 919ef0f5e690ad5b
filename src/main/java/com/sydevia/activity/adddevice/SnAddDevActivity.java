/*
 * Fills the serial field from the intent or, failing that, from DataCenter's scanned serial. It
 * checks the entered serial's format and asks the SDK to add that device to the account. On
 * success it clears the stored scan, registers a minimal device record in DataCenter and makes it
 * the current device. It then replaces itself with the device-password screen.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;

import app.base.util.TimeUtils2;
import app.permission.BaseActivity;
import app.permission.MessageDispatcher;

/**
 * Adds a device to the account by its serial number (a scanned or found one, extra
 * "Scan_QrCode_Result", is filled in), then asks for the device's password.
 */
public class SnAddDevActivity extends BaseActivity {

    public EditText snInput;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sn_add_dev);
        ((XTitleBar) findViewById(R.id.sn_add_title)).setLeftClick(this::finish);
        snInput = findViewById(R.id.et_sn);
        String sn = getIntent().getStringExtra("Scan_QrCode_Result");
        if (sn == null) {
            sn = DataCenter.getInstance().scanSn;
        }
        if (sn != null) {
            snInput.setText(sn);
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
            // Cleared so a later visit does not prefill the serial just added.
            DataCenter.getInstance().scanSn = null;
            SDBDeviceInfo info = new SDBDeviceInfo();
            // The string in the reply fills both the MAC field and the name field of the new
            // record, e.g. ABC123 in both.
            SDBDeviceInfo.put(info.st_0_Devmac, msgContent.str);
            SDBDeviceInfo.put(info.st_1_Devname, msgContent.str);
            DataCenter.getInstance().addDevice(info);
            DataCenter.getInstance().setCurrentDevId(msgContent.str);
            // The add type given to this screen, 0 when absent, is passed on unchanged;
            // isFromSnAddActivity marks where the password screen was opened from.
            startActivity(new Intent(this, InputDevicePsdActivity.class).putExtra("devId", msgContent.str)
                    .putExtra("isFromSnAddActivity", true).putExtra("Add_Dev_Type", getIntent().getIntExtra("Add_Dev_Type", 0)));
            finish();
        }
        return 0;
    }
}
