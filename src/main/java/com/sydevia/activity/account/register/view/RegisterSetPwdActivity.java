/*
 * Collects a username, password and password confirmation for an account whose identifier and
 * verification code were gathered earlier, checks them locally, and then asks
 * RegisterSetPwdPresenter to register by phone or by email. onCreateContent looks up the views
 * first, then binds the listeners, then reads the intent, because the later steps use the view
 * fields. A failed check writes a translated message to the error text and reports a
 * REGISTER_SUBMIT_ERROR event. When every check passes, the loading dialog is shown and the
 * request is sent. onRegisterResult dismisses the dialog and, on success, opens the login page
 * with the new credentials and closes the other activities.
 */
package com.sydevia.activity.account.register.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.widget.PasswordLevelView;

import com.app.listener.SimpleTextWatcher;
import com.app.module.account.register.contract.RegisterSetPwdView;
import com.app.module.account.register.presenter.RegisterSetPwdPresenter;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import app.core.utils.PasswordValidator;
import app.permission.BaseActivity;
import app.base.util.SharedPrefs;
import app.ui.dialog.loading.LoadingDialogHelper;

public class RegisterSetPwdActivity extends BaseActivity implements RegisterSetPwdView {

    public XTitleBar titleBar;
    public Button confirmButton;
    private EditText usernameEditText;
    private EditText passwordEditText;
    private EditText confirmPasswordEditText;
    private ImageView usernameClearView;
    public ImageView passwordVisibleView;
    public ImageView confirmPasswordVisibleView;
    public TextView errorMsgView;
    /**
     * Account identifier and verification code from the intent; both are passed unchanged to the
     * presenter together with the typed username and password.
     */
    private String accountName;
    private String code;
    /**
     * Chooses registerByPhone over registerByEmail on confirm; false when the extra is absent.
     */
    private boolean isRegisterByPhoneNum;
    private RegisterSetPwdPresenter presenter;
    /**
     * Updated on every change of the password field to show the strength of the typed password.
     */
    private PasswordLevelView passwordLevelView;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_set_password);
        initViews();
        bindListeners();
        initData();
    }
    public final void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        accountName = intent.getStringExtra("accountName");
        code = intent.getStringExtra("code");
        isRegisterByPhoneNum = intent.getBooleanExtra("isRegisterByPhoneNum", false);
        // The presenter gets this activity as its RegisterSetPwdView.
        presenter = new RegisterSetPwdPresenter(this);
        // The three input fields and the title bar's left text start empty.
        usernameEditText.setText("");
        passwordEditText.setText("");
        confirmPasswordEditText.setText("");
        titleBar.setLeftTitleText("");
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //获取输入信息
                String username = usernameEditText.getText().toString().trim();
                // Both passwords are trimmed, so spaces at either end are dropped before comparing
                // and before sending. The checks below run in a fixed order, and the first one
                // that fails shows its message and stops the submit.
                String password = passwordEditText.getText().toString().trim();
                String confirmPassword = confirmPasswordEditText.getText().toString().trim();

                //检查用户名是否 为空
                if (StringUtils.isStringNULL(username)) {
                    showErrorMessage(FunSDK.TS("noempty_username"));
                    return;
                }

                //检查用户名 是否是合法
                if (!PasswordValidator.isValidUsername(username)) {
                    showErrorMessage(FunSDK.TS("illegal_username"));
                    return;
                }

                //检查密码是否为空
                if (StringUtils.isStringNULL(password)) {
                    showErrorMessage(FunSDK.TS("password_error2"));
                    return;
                }

                //检查两组密码 是否 一致
                if (!StringUtils.contrast(password, confirmPassword)) {
                    showErrorMessage(FunSDK.TS("pass_notsame"));
                    // A mismatch reveals both password fields so the user can compare them.
                    setPasswordVisibility(true);
                    return;
                }

                //检查密码格式是否正确
                String passwordError = PasswordValidator.isValid(password) ? null : FunSDK.TS("TR_Password_Rule");
                if (!TextUtils.isEmpty(passwordError)) {
                    showErrorMessage(passwordError);
                    return;
                }

                //检查用户名和密码是否 相同
                if (StringUtils.contrast(username, password)) {
                    // Example: username "alice" with password and confirmation "alice" reaches
                    // this check only if the earlier validators accept both, and then stops here
                    // with both fields revealed.
                    showErrorMessage(FunSDK.TS("pwd_same_username"));
                    setPasswordVisibility(true);
                    return;
                }

                //重置 错误信息
                showErrorMessage("");

                //加载对话框
                LoadingDialogHelper.getInstance(RegisterSetPwdActivity.this).show();
                //发送注册请求
                if (isRegisterByPhoneNum) {
                    // The loading dialog shown above is dismissed in onRegisterResult.
                    presenter.registerByPhone(accountName, code, username, password);
                } else {
                    presenter.registerByEmail(accountName, code, username, password);
                }
            }
        });

        // Both eye icons go through setPasswordVisibility, so either one shows or hides both
        // password fields together and keeps the two icons in the same selected state.
        passwordVisibleView.setOnClickListener(v -> onPasswordVisibleClick(v));
        confirmPasswordVisibleView.setOnClickListener(v -> onConfirmVisibleClick(v));
        usernameClearView.setOnClickListener(v -> onUsernameClearClick(v));

        usernameEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                // The clear icon is shown only while the username field has text.
                usernameClearView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
        });

        passwordEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                passwordLevelView.updatePasswordLevel(text);
            }
        });
    }

    private void onPasswordVisibleClick(View v) {
        v.setSelected(!v.isSelected());
        setPasswordVisibility(v.isSelected());
    }

    private void onConfirmVisibleClick(View v) {
        v.setSelected(!v.isSelected());
        setPasswordVisibility(v.isSelected());
    }

    private void onUsernameClearClick(View v) {
        usernameEditText.setText("");
    }

    private void setPasswordVisibility(boolean visible) {
        // Applies one visibility to both password fields and both icons, so the fields never
        // differ in whether they are masked.
        applyTransformation(visible, passwordEditText);
        applyTransformation(visible, confirmPasswordEditText);
        passwordVisibleView.setSelected(visible);
        confirmPasswordVisibleView.setSelected(visible);
    }

    public final void applyTransformation(boolean visible, EditText editText) {
        if (editText == null) {
            return;
        }

        // With visible false, the mask is set only when the field has no transformation, so a
        // field that already has one keeps it. With visible true, any transformation is removed.
        // In both of these cases the cursor is put back at the end of the text.
        if (editText.getTransformationMethod() == null && !visible) {
            editText.setTransformationMethod(new PasswordTransformationMethod());
            editText.setSelection(editText.getText().toString().length());
        } else if (visible) {
            editText.setTransformationMethod(null);
            editText.setSelection(editText.getText().toString().length());
        }
    }

    public final void initViews() {
        titleBar = findViewById(R.id.register_page_title);
        confirmButton = findViewById(R.id.btn_sure_enter_code);
        ScrollView scrollView = findViewById(R.id.sv_register_set_password);
        usernameEditText = findViewById(R.id.etInputUsername);
        passwordEditText = findViewById(R.id.etInputPassword);
        confirmPasswordEditText = findViewById(R.id.etInputPasswordConfirm);
        usernameClearView = findViewById(R.id.ivUsernameClear);
        passwordVisibleView = findViewById(R.id.ivPasswordVisible);
        confirmPasswordVisibleView = findViewById(R.id.ivPasswordConfirmVisible);
        errorMsgView = findViewById(R.id.tvErrorMsg);
        passwordLevelView = findViewById(R.id.passwordLevelView);

        // Both password fields refuse input beyond the user_pwd_max_length integer resource;
        // setFilters replaces any filters the fields had before.
        passwordEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.user_pwd_max_length))
        });
        confirmPasswordEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.user_pwd_max_length))
        });
    }

    private void showErrorMessage(String message) {
        errorMsgView.setText(message);

        // Empty text only clears the message. Any non-empty message is also reported as a
        // REGISTER_SUBMIT_ERROR event with the message as its reason.
        if (!TextUtils.isEmpty(message)) {
            new EventTracker(EventType.REGISTER_SUBMIT_ERROR).put("reason", message).report();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return super.onTouch(v, event);
    }

    @Override
    public void onRegisterResult(boolean accountIsRegistered, int errorCode) {
        // The dialog shown on confirm is closed whatever the result.
        LoadingDialogHelper.getInstance(this).dismiss();
        if (accountIsRegistered) {
            Toast.makeText(this, FunSDK.TS("Register_Success"), Toast.LENGTH_LONG).show();

            // The credentials are read again from the fields, trimmed as at submit time, for the
            // binding call and the login page extras.
            String username = usernameEditText.getText().toString().trim();
            String password = passwordEditText.getText().toString().trim();

            // When the is_register_from_wechat preference is true, the new account is also bound
            // to the current user id.
            if (SharedPrefs.getInstance(this).getBoolean("is_register_from_wechat", false)) {
                FunSDK.SysBindingAccount(getUserId(), username, password, 0);
            }

            Intent intent = new Intent(this, LoginPageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("username", username);
            intent.putExtra("password", password);
            startActivity(intent);
            // Every other activity is closed except the login page just started.
            MyApplication.getInstance().finishAllExcept(LoginPageActivity.class.getSimpleName());
            finish();

        } else if (errorCode == -604012) {
            // For the code -604012 the message says the username is already registered; any other
            // failure code leaves the error text unchanged.
            showErrorMessage(FunSDK.TS("TR_UserName_Is_Registered_Need_Modify"));
        }
    }

    @Override
    public void onRegisterError(int errorCode) {

    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }
}
