/*
 * Collects the reset code and the new password twice, and drives the view model through a two-step
 * reset. A tap checks the passwords locally, then submits the code. When the view model reports
 * the code verified, the password is sent, and when it reports finished the screen closes. Its
 * error messages fill the error line, and its requesting flag shows or hides the shared loading
 * dialog.
 */
package com.sydevia.activity.account.register.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.app.util.AccountUtils;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.sydevia.widget.MyInputView;
import com.ui.controls.XTitleBar;

import app.account.register.AccountRegisterViewModel;
import app.core.utils.PasswordValidator;
import app.permission.BaseActivity;
import app.ui.dialog.loading.LoadingDialogHelper;

/**
 * Second step of a forgotten password by phone: the code sent to the phone and the new password.
 * Extras "username" (the number) and "areaCode".
 */
public class InputVFCodeActivity extends BaseActivity {

    public AccountRegisterViewModel viewModel;
    public String account;
    public MyInputView codeView;
    public EditText passwordInput;
    public EditText confirmInput;
    public TextView errorText;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_input_vf_code);
        viewModel = new ViewModelProvider(this).get(AccountRegisterViewModel.class);
        // Page type 1 is the value the email-link screen also uses for a password reset, as
        // against 0 for registration.
        viewModel.getPageType().setValue(1);
        String userName = getIntent().getStringExtra("username");
        String areaCode = getIntent().getStringExtra("areaCode");
        // With an area code the account becomes "code:number", e.g. "44" and "7000" give
        // "44:7000"; without one the bare number is used.
        account = areaCode == null ? userName : areaCode + ":" + userName;
        ((XTitleBar) findViewById(R.id.input_vf_title)).setLeftClick(this::finish);
        ((TextView) findViewById(R.id.tv_send_tip)).setText(FunSDK.TS("RegCode_Send_To") + AccountUtils.formatAccount(account));
        codeView = findViewById(R.id.code_view);
        passwordInput = findViewById(R.id.et_new_password);
        confirmInput = findViewById(R.id.et_new_password_confirm);
        errorText = findViewById(R.id.tv_error_msg);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        viewModel.getErrorMessage().observe(this, errorText::setText);
        // A true value from getLoading puts the password rule text in the error line; the loading
        // dialog is driven by getRequesting instead.
        viewModel.getLoading().observe(this, invalid -> {
            if (invalid) {
                errorText.setText(FunSDK.TS("TR_Password_Rule"));
            }
        });
        viewModel.getRequesting().observe(this, waiting -> {
            if (waiting) {
                LoadingDialogHelper.getInstance(this).show();
            } else {
                LoadingDialogHelper.getInstance(this).dismiss();
            }
        });
        // The code is checked first; once the server takes it the new password is sent.
        viewModel.getVerified().observe(this, verified -> {
            // The password fields are read again at this moment, so edits made after the tap are
            // what gets sent.
            if (verified) {
                viewModel.resetPassword(this, account, codeView.getPassword(),
                        passwordInput.getText().toString(), confirmInput.getText().toString());
            }
        });
        viewModel.getFinished().observe(this, finished -> {
            if (finished) {
                finish();
            }
        });
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.btn_reset) {
            // The passwords are checked before the code, which the server takes only once.
            String password = passwordInput.getText().toString();
            // A mismatch is reported before the rule check, so the rule message appears only when
            // both entries are equal.
            if (!password.equals(confirmInput.getText().toString())) {
                errorText.setText(FunSDK.TS("pass_notsame"));
            } else if (!PasswordValidator.isValid(password)) {
                errorText.setText(FunSDK.TS("TR_Password_Rule"));
            } else {
                viewModel.submitResetCode(account, codeView.getPassword());
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
