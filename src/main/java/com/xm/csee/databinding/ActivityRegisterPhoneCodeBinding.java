/*
 * Typed holder for the phone-code registration screen: bind looks up the back button, the
 * sent-code tip, the code box and the resend text by id once, and inflate creates the layout
 * without a parent before binding it.
 */
package com.xm.csee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.cofe.iclear.R;
import com.sydevia.widget.MyInputView;

/**
 * View binding of layout activity_register_phone_code.
 */
public final class ActivityRegisterPhoneCodeBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView btnBack;
    public final TextView tvCodeSendTip;
    /**
     * The custom code input, bound with its own MyInputView class rather than as a plain view.
     */
    public final MyInputView inputCode;
    public final TextView tvResend;

    public ActivityRegisterPhoneCodeBinding(LinearLayout rootView, ImageView btnBack, TextView tvCodeSendTip, MyInputView inputCode, TextView tvResend) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.tvCodeSendTip = tvCodeSendTip;
        this.inputCode = inputCode;
        this.tvResend = tvResend;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityRegisterPhoneCodeBinding inflate(LayoutInflater inflater) {
        // Inflated detached, so the caller adds getRoot() to its window.
        return bind(inflater.inflate(R.layout.activity_register_phone_code, null, false));
    }

    public static ActivityRegisterPhoneCodeBinding bind(View root) {
        // The root must be a LinearLayout and input_code a MyInputView, or the casts fail; missing
        // ids give null fields.
        return new ActivityRegisterPhoneCodeBinding((LinearLayout) root,
                (ImageView) root.findViewById(R.id.btn_back),
                (TextView) root.findViewById(R.id.tv_code_send_tip),
                (MyInputView) root.findViewById(R.id.input_code),
                (TextView) root.findViewById(R.id.tv_resend));
    }
}
