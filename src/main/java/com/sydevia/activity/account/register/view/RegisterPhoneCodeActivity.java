/*
 * Runs the phone-registration step in which the user types the verification code sent to the
 * number chosen on the previous screen. The username, password and area code arrive as intent
 * extras. The code input hands a finished code to the view model, which registers the account. The
 * view model's countdown, requesting, finished and verified values drive the resend label, the
 * loading dialog, the jump to the login page and a restart of the countdown. initData runs before
 * bindListeners so the fields the listeners use are already filled in.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.xm.csee.databinding.ActivityRegisterPhoneCodeBinding;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.widget.MyInputView;

import app.base.BaseViewActivity;
import app.account.register.AccountRegisterViewModel;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.ui.dialog.loading.LoadingDialogHelper;

public final class RegisterPhoneCodeActivity extends BaseViewActivity<ActivityRegisterPhoneCodeBinding, AccountRegisterViewModel> {
    private String username;
    private String password;
    private String areaCode;

    public RegisterPhoneCodeActivity() {
        super(RegisterPhoneCodeBindingInflater.INSTANCE, AccountRegisterViewModel.class);
    }

    @Override
    public void initView() {
        initData();
        bindListeners();
        // The keyboard is opened 500 ms later through the calling thread's looper; when that
        // thread has no looper nothing is posted and the keyboard is not opened automatically.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            new Handler(looper).postDelayed(() -> KeyboardUtils.showSoftInput(getBinding().inputCode), 500L);
        }
    }

    public final void initData() {
        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
        areaCode = getIntent().getStringExtra("areaCode");

        // Example: with areaCode "86" and username "13800000000" the tip reads the translated
        // prefix followed by "86:13800000000".
        getBinding().tvCodeSendTip.setText("" + FunSDK.TS("TR_REGISTER_VF_Code_Send") + areaCode + ":" + username);

        AccountRegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            // Starting the countdown here keeps the resend label locked until it reaches zero,
            // since a code has just been sent.
            viewModel.startCountdown();
        }
    }

    public final void bindListeners() {
        getBinding().btnBack.setOnClickListener(v -> onBackClick());

        AccountRegisterViewModel viewModel = getViewModel();
        if (viewModel != null && viewModel.getCountdown() != null) {
            viewModel.getCountdown().observe(this, this::updateResendCountdown);
        }

        getBinding().tvResend.setOnClickListener(v -> onResendClick(v));

        getBinding().inputCode.setPasswordListener(new MyInputView.PasswordListener() {
            @Override
            public void onInputComplete(String code) {
                // The account has the form "areaCode:username", e.g. "86:13800000000", and is sent
                // with the password taken from the intent.
                String account = String.format("%s:%s", new Object[]{areaCode, username});//根据区号和手机号生成账号

                AccountRegisterViewModel viewModel = getViewModel();
                if (viewModel != null) {
                    viewModel.registerByPhone(account, code, password);
                }
            }

            @Override
            public void onValidChanged(String status, boolean isError) {

            }
        });

        // Each flag is set to false before its observer is attached, so a true left over from an
        // earlier use of the same view model does not at once show the dialog, jump to the login
        // page or restart the countdown.
        AccountRegisterViewModel vm = getViewModel();
        if (vm != null && vm.getRequesting() != null) {
            vm.getRequesting().setValue(false);
        }

        AccountRegisterViewModel vm1 = getViewModel();
        if (vm1 != null && vm1.getRequesting() != null) {
            vm1.getRequesting().observe(this, this::onLoadingChanged);
        }

        AccountRegisterViewModel vm2 = getViewModel();
        if (vm2 != null && vm2.getFinished() != null) {
            vm2.getFinished().setValue(false);
        }

        AccountRegisterViewModel vm3 = getViewModel();
        if (vm3 != null && vm3.getFinished() != null) {
            vm3.getFinished().observe(this, this::onRegisterSuccess);
        }

        AccountRegisterViewModel vm4 = getViewModel();
        if (vm4 != null && vm4.getVerified() != null) {
            vm4.getVerified().setValue(false);
        }

        AccountRegisterViewModel vm5 = getViewModel();
        if (vm5 != null && vm5.getVerified() != null) {
            vm5.getVerified().observe(this, this::onCodeSendRequested);
        }
    }

    private void onBackClick() {
        finish();
    }

    private void updateResendCountdown(Long seconds) {
        // Any value other than zero, including null, keeps the label unselected and shows the
        // remaining time; e.g. 42 gives the resend text, two spaces, "42" and the translated "s".
        // Only zero selects the label, which is what onResendClick checks.
        if (seconds == null || seconds != 0) {
            getBinding().tvResend.setSelected(false);
            getBinding().tvResend.setText(FunSDK.TS("TR_REGISTER_Resend_Code") + "  " + seconds + FunSDK.TS("s"));
        } else {
            getBinding().tvResend.setText(FunSDK.TS("TR_REGISTER_Resend_Code"));
            getBinding().tvResend.setSelected(true);
        }
    }

    private void onResendClick(View view) {
        // The label is selected only once the countdown has reached zero, and a click that
        // TimeUtils2.isFastClick(1500L) judges too fast is ignored, so quick repeated taps do not
        // send repeated requests.
        if (view.isSelected() && !TimeUtils2.isFastClick(1500L)) {
            AccountRegisterViewModel vm = getViewModel();
            if (vm != null && vm.getErrorMessage() != null) {
                // Clears any earlier error text before the resend request.
                vm.getErrorMessage().setValue("");
            }

            AccountRegisterViewModel vm2 = getViewModel();
            if (vm2 != null) {
                vm2.sendPhoneCode(username, areaCode, "re");
            }
        }
    }

    private void onLoadingChanged(Boolean isLoading) {
        if (isLoading) {
            LoadingDialogHelper.getInstance(this).show();
        } else {
            LoadingDialogHelper.getInstance(this).dismiss();
        }
    }

    private void onRegisterSuccess(Boolean isRegister) {
        if (isRegister) {
            new EventTracker(EventType.PHONE_REGISTER_SUCCESS).report();
            Toast.makeText(this, FunSDK.TS("Register_Success"), Toast.LENGTH_LONG).show();

            // When the is_register_from_wechat preference is true, the new username and password
            // are also bound to the current user id before leaving.
            if (SharedPrefs.getInstance(this).getBoolean("is_register_from_wechat", false)) {
                FunSDK.SysBindingAccount(getUserId(), username, password, 0);
            }

            Intent loginIntent = new Intent(this, LoginPageActivity.class);
            // A new task, because the other activities are finished right after.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            loginIntent.putExtra("username", username);
            loginIntent.putExtra("password", password);
            startActivity(loginIntent);
            // Every other activity is closed except the login page, which receives the new
            // username and password as extras.
            MyApplication.getInstance().finishAllExcept(LoginPageActivity.class.getSimpleName());
            finish();
        }
    }

    private void onCodeSendRequested(Boolean show) {
        // A true verified value restarts the countdown, which locks the resend label again.
        if (show) {
            AccountRegisterViewModel viewModel = getViewModel();
            if (viewModel != null) {
                viewModel.startCountdown();
            }
        }
    }

    @Override
    public boolean shouldApplyStatusBarPadding() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard that initView may have opened.
        KeyboardUtils.hideSoftInput(this);
    }
}
