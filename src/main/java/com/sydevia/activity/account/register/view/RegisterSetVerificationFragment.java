/*
 * Runs the registration step where the user enters a verification code. Creating the view binds
 * the views, then the listeners, then starts a 120-second countdown; the listeners and countdown
 * both use the bound views, so that order must hold. A submitted code goes to the callback's
 * verifyCode with the stored account. Resend requests go to resendCode, either from the retry text
 * or from the tip dialog shown when the countdown ends. setAccount restarts the countdown once the
 * fragment is added, and hiding or destroying the fragment cancels the timer.
 */
package com.sydevia.activity.account.register.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.core.dialog.DialogUtils;
import com.app.ui.account.register.callback.RegisterCallback;
import com.app.util.AccountUtils;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.sydevia.widget.MyInputView;

public class RegisterSetVerificationFragment extends BaseFragment {

    /**
     * Stays null when the no-argument constructor is used, so each use checks it before calling.
     */
    public RegisterCallback callback;
    public CountDownTimer countDownTimer;
    public TextView tryAgainText, sendToTip;
    public Button enterCodeButton;
    public MyInputView codeView;
    public String account;

    public RegisterSetVerificationFragment(RegisterCallback callback) {
        this.callback = callback;
    }


    public RegisterSetVerificationFragment() {
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_set_verification, null);
        
        // Must run first, because bindListeners and startCountDown dereference the fields it
        // fills.
        bindViews();
        bindListeners();
        startCountDown();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The timer is cancelled only on hide; showing the fragment again does not restart it,
        // which is left to setAccount or a direct startCountDown call.
        if (hidden) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            tryAgainText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Also runs from createContentView before setAccount may have stored an account, so account
     * can still be null at this point.
     */
    public final void startCountDown() {
        String s = AccountUtils.formatAccount(account);
        sendToTip.setText(FunSDK.TS("RegCode_Send_To") + s);
        // Cancelling the old timer keeps two timers from writing to tryAgainText when this is
        // called again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 1000 ms for 120000 ms in total; integer division turns 59500 ms remaining
        // into 59 in the tip.
        countDownTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String afterTryAgainTip = String.format(FunSDK.TS("TR_After_Time_Try_Again"), millisUntilFinished / 1000);
                tryAgainText.setText(afterTryAgainTip);
            }

            @Override
            public void onFinish() {
                tryAgainText.setText(FunSDK.TS("TR_Send_Verification_Again"));
                // The retry text only becomes clickable here, once the full countdown has elapsed.
                tryAgainText.setEnabled(true);
                DialogUtils.showTipDialog(getContext(), FunSDK.TS("TR_Not_Received_Code_Tip"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.resendCode();
                        }
                    }
                },null);
            }
        }.start();
        // Submission stays off until the input view reports a valid code, and retry stays off
        // until onFinish.
        enterCodeButton.setEnabled(false);
        tryAgainText.setVisibility(View.VISIBLE);
        tryAgainText.setEnabled(false);
        codeView.requestFocus();
        codeView.setText("");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 500);
    }
    

    public final void bindListeners() {
        // A complete code enables the button and clicks it programmatically, so the code is
        // submitted without a manual tap.
        codeView.setPasswordListener(new MyInputView.PasswordListener() {
            @Override
            public void onValidChanged(String password, boolean validState) {
                enterCodeButton.setEnabled(validState);
            }

            @Override
            public void onInputComplete(String password) {
                enterCodeButton.setEnabled(true);
                enterCodeButton.performClick();
            }
        });
        enterCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeView.getPassword();
                // An empty code shows a toast and stops; verifyCode is never called with it.
                if (StringUtils.isStringNULL(code)) {
                    Toast.makeText(getContext(), FunSDK.TS("input_code"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (callback == null) {
                    return;
                }
                callback.verifyCode(account, code);
            }
        });

        // A disabled view does not deliver clicks, so this fires only after the countdown has
        // finished.
        tryAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.resendCode();
                }
            }
        });
    }

    public final void bindViews() {
        tryAgainText = rootView.findViewById(R.id.tv_after_try_again);
        sendToTip = rootView.findViewById(R.id.tv_send_to_tip);
        enterCodeButton = rootView.findViewById(R.id.btn_sure_enter_code);
        codeView = rootView.findViewById(R.id.code_view);
    }

    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        tryAgainText.setVisibility(View.GONE);
    }

    /**
     * Input that StringUtils.isStringNULL rejects leaves the previous account in place and does
     * not restart the timer.
     */
    public void setAccount(String account) {
        if (StringUtils.isStringNULL(account)) {
            return;
        }
        this.account = account;
        // Before the fragment is added, the views do not exist yet; createContentView starts the
        // countdown later anyway.
        if (isAdded()) {
            startCountDown();
        }
    }

}
