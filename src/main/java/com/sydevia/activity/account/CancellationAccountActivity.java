/*
 * Screen that completes account cancellation with a verification code. It is opened with a
 * code_info extra naming where the code was sent, and initCodeInfo uses that extra to choose the
 * email or mobile prompt. The OK button checks the typed code, asks for confirmation and then
 * calls SysCancellationAccount. OnFunSDKResult shows an error, or a success tip whose button
 * clears the stored user name and password, posts MessageEvent(3) on the default EventBus and
 * closes.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cofe.iclear.R;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import com.sydevia.widget.PasswordView;

import app.core.dialog.DialogUtils;
import lib.app.manager.AccountManager;
import app.permission.BaseActivity;
import app.permission.MessageDispatcher;
import app.base.util.ClickGuard;
import app.base.util.SharedPrefs;
import app.view.loading.LoadingUtil;

public class CancellationAccountActivity extends BaseActivity implements IFunSDKResult {
    public XTitleBar titleBar;
    public PasswordView codeView;
    public BtnColorBK okButton;
    public String codeInfo;
    public TextView promptText;
    /**
     * Handle returned by FunSDK.RegUser, passed as the first argument of SysCancellationAccount.
     */
    public int userId;

    @Override
    public void onViewClick(int viewId) {
    }

    public final void initViews() {
        titleBar = findViewById(R.id.cancel_account_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        okButton = findViewById(R.id.cancellation_ok_btn);
        codeView = findViewById(R.id.code_view);
        promptText = findViewById(R.id.input_code_prompt);
        okButton.setOnClickListener(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Dismissing before the switch clears the spinner shown at confirmation for any reply.
        LoadingUtil.dismiss();

        switch (msg.what) {
            // Account cancellation result
            case EUIMSG.SYS_CANCELLATION_ACCOUNT:
                if (msg.arg1 >= 0) {
                    DialogUtils.showTipDialog(this,
                            FunSDK.TS("Cancel_Account_Success"),
                                this::onCancelConfirmed);
                } else {
                    MessageDispatcher.getInstance().showError(
                            msg.what, msg.arg1, msgContent.str, false);
                }
                break;
        }
        return 0;
    }

    @Override
    public void onCreateContent(Bundle bundle) {
        setContentView(R.layout.activity_cancellation_account);
        initViews();
        initCodeInfo();
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps on the same view id are dropped before any check.
        if (ClickGuard.getInstance().isFastClick(view.getId())) {
            return;
        }

        if (view.getId() == R.id.cancellation_ok_btn) {
            String code = codeView.getPassword();
            // An empty code only shows a toast; no confirmation dialog opens.
            if (StringUtils.isStringNULL(code)) {
                Toast.makeText(this, FunSDK.TS("input_code"), Toast.LENGTH_SHORT).show();
            } else {
                DialogUtils.showTipDialog(this,
                        FunSDK.TS("If_Cancel_Account_Than_Delete_All_Devices"),
                                new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The request is sent only from the confirmation dialog. The
                                // loading view stays up until OnFunSDKResult dismisses it.
                                LoadingUtil.show();
                                FunSDK.SysCancellationAccount(userId, code, 0);
                            }
                        });
            }
        }
    }

    public final void initCodeInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            codeInfo = intent.getStringExtra("code_info");
        } else {
            finish();
        }
        userId = FunSDK.RegUser(this);
        if (codeInfo != null && codeInfo.contains("@")) {
            promptText.setText(FunSDK.TS("Code_Send_To_Email") + codeInfo);
        } else {
            promptText.setText(FunSDK.TS("Code_Send_To_Mobile_No") + codeInfo);
        }
    }

    /**
     * Blanking the stored user name and password removes the saved login. Event 3 is posted before
     * the screen closes.
     */
    private void onCancelConfirmed(View v) {
        SharedPrefs.getInstance(this).putString("user_username", "");
        AccountManager.getInstance(this).savePassword(this, "");
        EventBus.getDefault().post(new MessageEvent(3));
        finish();
    }
}
