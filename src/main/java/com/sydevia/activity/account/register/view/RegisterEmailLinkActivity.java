/*
 * Sets up the shared account view model for an email-link flow and leaves the waiting to it. The
 * link type picks both the title and the page type, 1 for a reset and 0 for registration. The user
 * id from the intent is stored in the view model, and requestActivation starts the request. The
 * screen closes when the view model reports finished.
 */
package com.sydevia.activity.account.register.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;

import app.account.register.AccountRegisterViewModel;
import app.permission.BaseActivity;

/**
 * Waits while the user opens the link mailed to them: extras "linkType" (1: reset the password,
 * else activate a new account), "email" and "linkVFCode" (the user id the link is for).
 */
public class RegisterEmailLinkActivity extends BaseActivity {

    public AccountRegisterViewModel viewModel;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_email_link);
        boolean reset = getIntent().getIntExtra("linkType", 0) == 1;
        XTitleBar titleBar = findViewById(R.id.email_link_title);
        titleBar.setTitleText(FunSDK.TS(reset ? "TR_Forget_Password" : "TR_Register"));
        titleBar.setLeftClick(this::finish);
        ((TextView) findViewById(R.id.tv_email_tip)).setText(FunSDK.TS("TR_Email_Link_Send_To") + getIntent().getStringExtra("email"));
        viewModel = new ViewModelProvider(this).get(AccountRegisterViewModel.class);
        viewModel.getPageType().setValue(reset ? 1 : 0);
        // Both the page type and the id are stored before requestActivation below, so they are in
        // place when the request begins.
        viewModel.getUserId().setValue(getIntent().getStringExtra("linkVFCode"));
        viewModel.getFinished().observe(this, finished -> {
            if (finished) {
                finish();
            }
        });
        viewModel.requestActivation();
    }

    /**
     * The layout has no handled buttons, so clicks do nothing.
     */
    @Override
    public void onViewClick(int viewId) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
