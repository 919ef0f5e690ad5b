/*
 * Reads the device id, the prefilled login name and the two password fields, then asks the SDK to
 * change the password, using the locally stored old one. Results come back to one handler that
 * tells the steps apart. An error is shown; the add-device reply moves on to naming; a password
 * success for an id given in the intent starts adding the device; any other success saves and
 * closes.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cofe.iclear.R;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;

import app.permission.BaseActivity;
import app.permission.MessageDispatcher;

/**
 * Sets a device's password ("devId", else the current device): the new one twice (an empty or
 * mismatched one is refused), changed on the device from the one the app keeps; the login name
 * shows and may be changed when asked ("isShowLoginNameEt"). A device being added (its "devId"
 * given) then joins the account and goes on to be named.
 */
public class SetDevPsdActivity extends BaseActivity {

    public String devId;
    public EditText nameInput;
    public EditText psdInput;
    public EditText confirmInput;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_dev_psd);
        // hasExtra, not a null check, picks the id, and whether devId was given also decides later
        // whether the device is added after the change.
        devId = getIntent().hasExtra("devId") ? getIntent().getStringExtra("devId") : getDevId();
        ((XTitleBar) findViewById(R.id.set_psd_title)).setLeftClick(this::finish);
        nameInput = findViewById(R.id.et_login_name);
        nameInput.setText(FunSDK.DevGetLocalUserName(devId));
        nameInput.setVisibility(getIntent().getBooleanExtra("isShowLoginNameEt", false) ? View.VISIBLE : View.GONE);
        psdInput = findViewById(R.id.et_new_psd);
        confirmInput = findViewById(R.id.et_confirm_psd);
        findViewById(R.id.btn_set_psd).setOnClickListener(this);
    }

    @Override
    public void onViewClick(int viewId) {
        String psd = psdInput.getText().toString();
        if (psd.isEmpty()) {
            Toast.makeText(this, FunSDK.TS("TR_Input_Password"), Toast.LENGTH_SHORT).show();
        } else if (!psd.equals(confirmInput.getText().toString())) {
            Toast.makeText(this, FunSDK.TS("TR_Password_Not_Same"), Toast.LENGTH_SHORT).show();
        } else {
            getLoadingDialog().show();
            // The login name field is sent even when hidden, and then holds the name stored
            // locally.
            FunSDK.DevModifyPassword(getUserId(), devId, nameInput.getText().toString(), FunSDK.DevGetLocalPwd(devId), psd, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        getLoadingDialog().dismiss();
        if (msg.arg1 < 0) {
            // Errors from either request end here; no message text is passed.
            MessageDispatcher.getInstance().showError(msg.what, msg.arg1, null, false);
        } else if (msg.what == EUIMSG.SYS_ADD_DEVICE) {
            startActivity(new Intent(this, SetDevNameActivity.class).putExtra("devId", devId));
        } else if (getIntent().hasExtra("devId")) {
            // A device being added (the add-device hub gives its id): it joins the account, then is named.
            getLoadingDialog().show();
            FunSDK.SysAddDevice(getUserId(), devId, "", "", 0);
        } else {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            finish();
        }
        return 0;
    }
}
