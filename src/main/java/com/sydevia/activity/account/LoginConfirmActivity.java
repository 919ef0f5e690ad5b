/*
 * Confirms a QR-code login for another device using the current account. The intent must carry
 * non-empty loginOs and code extras, or the screen shows a toast and finishes. loginOs selects an
 * index into the parallel iconResIds and deviceNames arrays for the icon and description. The
 * login button sends qrCode through LoginManager.checkQrCodeForPcLogin. Any success reply closes
 * the screen, a false result also shows an expiry toast, and a failure is only logged.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xm.base.OkHttpManager;

import lib.app.manager.LoginManager;
import app.permission.BaseActivity;

public class LoginConfirmActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle bundle) {
        setContentView(R.layout.activity_login_confirm);

        iconView = findViewById(R.id.iv_qrcode_icon);
        descText = findViewById(R.id.tv_icon_desc);
        loginButton = findViewById(R.id.btn_login);
        cancelButton = findViewById(R.id.btn_concel);
        XTitleBar bar = findViewById(R.id.device_title);

        Intent intent = getIntent();
        String loginOs = "";
        qrCode = "";

        // The extras are assigned inside the condition. Short-circuiting reads code only after
        // loginOs is non-empty, and qrCode stays "" when the intent is null.
        if (intent == null || TextUtils.isEmpty(loginOs = intent.getStringExtra("loginOs"))
                || TextUtils.isEmpty(qrCode = intent.getStringExtra("code"))) {
            Toast.makeText(this, "codeParsingException", Toast.LENGTH_SHORT).show();
            finish();
            // Returning after finish keeps the rest of setup from running with missing extras.
            return;
        }

        deviceIndex = 0;
        // "win" or "macOS" gives 1, "iTV" or "aTV" gives 2, and any other value keeps 0.
        switch (loginOs) {
            case "win":
            case "macOS":
                deviceIndex = 1;
                break;

            case "iTV":
            case "aTV":
                deviceIndex = 2;
                break;

            default:
                break;
        }

        // Both arrays use the same deviceIndex, so their entries must stay in the order mobile,
        // PC, TV.
        iconView.setImageResource(iconResIds[deviceIndex]);
        descText.setText(FunSDK.TS("authorize_login_with_current_account")
                + deviceNames[deviceIndex]);
        loginButton.setOnClickListener(this::confirmLogin);

        bar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onViewClick(int viewId) {
    }

    private void onCancelClick(View view) {
        finish();
    }

    private void confirmLogin(View view) {
        LoginManager.getInstance().checkQrCodeForPcLogin(this, qrCode,
                new OkHttpManager.OnOkHttpListener<Boolean>() {
            @Override
            public void onSuccess(String tag, Boolean success) {
                Log.i("LoginConfirmActivity", "onSuccess| s: " + tag
                        + ", aBoolean:" + success);
                // false means the code was not accepted; login_failed and out_of_date are shown on
                // two lines. The screen finishes in both cases.
                if (!success) {
                    Toast.makeText(LoginConfirmActivity.this,
                            FunSDK.TS("login_failed") + "\n"
                            + FunSDK.TS("out_of_date"),
                            Toast.LENGTH_LONG)
                            .show();
                }
                LoginConfirmActivity.this.finish();
            }

            @Override
            public void onFailed(int code, String message) {
                // A failure is only logged and the screen stays open, so the user can tap login
                // again.
                Log.e("LoginConfirmActivity",
                        "checkQrCodeForPcLogin.onFailed| i:" +
                                code + ", s:" + message
                );
            }
        });
    }

    /**
     * Set from the code extra in onCreateContent and sent by confirmLogin.
     */
    public String qrCode;
    /**
     * Index 0 is mobile, 1 is PC and 2 is TV, matching deviceNames and the loginOs switch.
     */
    public int[] iconResIds = {
            R.drawable.qrcode_confire_mobile,
            R.drawable.qrcode_confire_pc,
            R.drawable.qrcode_confire_tv
    };
    /**
     * These field initializers run at construction, so the translations are looked up before
     * onCreateContent.
     */
    public String[] deviceNames = {
            FunSDK.TS("qrcode_confire_mobile"),
            FunSDK.TS("qrcode_confire_pc"),
            FunSDK.TS("qrcode_confire_tv")
    };
    /**
     * Ranges over 0 to 2 and indexes both iconResIds and deviceNames.
     */
    public int deviceIndex;
    public ImageView iconView;
    public TextView descText;
    public BtnColorBK loginButton;
    public Button cancelButton;
}
