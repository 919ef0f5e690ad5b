/*
 * First step of deleting the account: after a confirmation dialog it sends SysCancellationAccount
 * with an empty code. OnFunSDKResult branches on arg1. On success it shows a tip whose button
 * clears the stored user names and passwords, including the WeChat ones, and posts
 * MessageEvent(3). On -604302 it opens CancellationAccountActivity with the reply text as
 * code_info. Any other failure goes to MessageDispatcher. initViews must run before initListeners,
 * which attaches handlers to the views it finds.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.cofe.iclear.R;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import app.core.dialog.DialogUtils;
import lib.app.manager.AccountManager;
import app.permission.BaseActivity;
import app.permission.MessageDispatcher;
import app.base.util.SharedPrefs;
import app.view.loading.LoadingUtil;
import app.ui.dialog.loading.LoadingDialogHelper;

public class DeleteAccountActivity extends BaseActivity {
    public XTitleBar titleBar;
    public BtnColorBK logoutButton;
    public int userId;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_delete_account);
        initViews();
        initUserId();
        initListeners();
    }

    public final void initUserId() {
        // Handle passed as the first argument of SysCancellationAccount.
        userId = FunSDK.RegUser(this);
    }

    public final void initListeners() {
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    public final void showConfirmDialog() {
        final View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadingDialogHelper.getInstance(DeleteAccountActivity.this).dismiss();
                // The empty code makes this the first attempt; a reply of -604302 leads to the
                // code-entry screen.
                FunSDK.SysCancellationAccount(userId, "", 0);
            }
        };

        DialogUtils.showConfirmDialog(
                this,
                FunSDK.TS("If_Cancel_Account_Than_Delete_All_Devices"),
                confirmListener,
                null
        );
    }

    @Override
    public void onViewClick(int viewId) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Account cancellation result
        if (msg.what == EUIMSG.SYS_CANCELLATION_ACCOUNT) {
            // Only this message dismisses the loading view; other messages pass through untouched.
            LoadingUtil.dismiss();
            int arg1 = msg.arg1;
            if (arg1 >= 0) {
                String promptMsg = FunSDK.TS("Cancel_Account_Success");
                View.OnClickListener successListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPrefs.getInstance(DeleteAccountActivity.this).putString("user_username", "");
                        AccountManager.getInstance(DeleteAccountActivity.this).savePassword(DeleteAccountActivity.this, "");
                        // The WeChat user name is set to null rather than to an empty string.
                        SharedPrefs.getInstance(DeleteAccountActivity.this).putString("user_username_wechat", null);
                        AccountManager.getInstance(DeleteAccountActivity.this).saveWechatPassword(DeleteAccountActivity.this, "");
                        EventBus.getDefault().post(new MessageEvent(3));
                    }
                };
                DialogUtils.showTipDialog(this, promptMsg, successListener);
            } else if (arg1 == -604302) {
                // A verification code is required; the message says where it was sent
                String codeInfo = msgContent.str;
                Intent intent = new Intent(this, CancellationAccountActivity.class);
                // The "code_info" key must match the extra that CancellationAccountActivity reads.
                intent.putExtra("code_info", codeInfo);
                startActivity(intent);
            } else {
                MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            }
        }
        return 0;
    }

    public final void initViews() {
        titleBar = findViewById(R.id.delete_account_title);
        logoutButton = findViewById(R.id.logout_account);
    }
}
