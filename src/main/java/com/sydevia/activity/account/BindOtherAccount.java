/*
 * Hosts the tip fragment for a third-party sign-in without a bound account and carries out its
 * choices. The login type from the intent, 5 when absent, is handed to the fragment as an
 * argument. Binding sends the saved username and password to the SDK. Its result either shows the
 * error or returns RESULT_OK, with action BindAccountSuccessfully, to the caller and closes.
 */
package com.sydevia.activity.account;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.sydevia.fragment.BindOtherAccountTipFragment;
import com.ui.controls.XTitleBar;

import app.base.util.SharedPrefs;
import app.permission.BaseActivity;
import app.permission.MessageDispatcher;
import lib.app.manager.AccountManager;

/**
 * A third-party sign-in (extra "Login_type": 5 WeChat, 7 Facebook, 8 LINE) has no account bound
 * yet: the tip offers to authorize again, to bind the account saved on this phone, or to register.
 * The sign-in services are not part of this build, so their side refuses.
 */
public class BindOtherAccount extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_other_account);
        ((XTitleBar) findViewById(R.id.bind_other_title)).setLeftClick(this::finish);
        // Only on a fresh start: after recreation the fragment manager restores the tip itself, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            BindOtherAccountTipFragment tip = new BindOtherAccountTipFragment();
            Bundle args = new Bundle();
            args.putInt("Login_type", getIntent().getIntExtra("Login_type", 5));
            tip.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.bind_other_content, tip).commitNow();
        }
    }

    /** Authorizes with the third party again; its stand-in refuses. */
    public void authorizedLogin() {
        Toast.makeText(this, FunSDK.TS("login_failed"), Toast.LENGTH_SHORT).show();
    }

    /** Binds the third-party sign-in to the account saved on this phone. */
    public void bindAccount() {
        // The username is read from shared preferences under user_username, and is empty when none
        // is saved.
        FunSDK.SysBindingAccount(getUserId(), SharedPrefs.getInstance(this).getString("user_username", ""),
                AccountManager.getInstance(this).getPassword(this), 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
        } else {
            setResult(RESULT_OK, getIntent().setAction("BindAccountSuccessfully"));
            finish();
        }
        return 0;
    }
}
