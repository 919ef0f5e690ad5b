/*
 * Holds typed references to the views of the registration layout, so a screen reaches each one
 * without looking it up itself. inflate builds the layout with no parent and hands its root to
 * bind. bind finds each child by id and casts it to its field's type, and the constructor only
 * stores them. The layout's top element must be a LinearLayout, and getRoot returns that same root
 * for the screen to show.
 */
package app.layout.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.cofe.iclear.R;

/**
 * View binding of layout activity_register.
 */
public final class ActivityRegisterBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView ivBack;
    public final ConstraintLayout clSelectCountry;
    public final TextView tvCountryName;
    public final TextView tvCountryCode;
    public final EditText etInputEmail;
    public final ImageView ivClear;
    public final EditText etInputPassword;
    public final ImageView ivPasswordToggle;
    public final EditText etInputPasswordConfirm;
    public final ImageView ivConfirmPasswordToggle;
    public final TextView tvPasswordRuleText;
    public final TextView tvErrorMsg;
    public final ImageView ivAgreement;
    public final Button btnRegister;

    /**
     * Stores the views exactly as given and checks none of them, so a null passed here stays null
     * in its field.
     */
    public ActivityRegisterBinding(LinearLayout rootView, ImageView ivBack, ConstraintLayout clSelectCountry, TextView tvCountryName, TextView tvCountryCode, EditText etInputEmail, ImageView ivClear, EditText etInputPassword, ImageView ivPasswordToggle, EditText etInputPasswordConfirm, ImageView ivConfirmPasswordToggle, TextView tvPasswordRuleText, TextView tvErrorMsg, ImageView ivAgreement, Button btnRegister) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.clSelectCountry = clSelectCountry;
        this.tvCountryName = tvCountryName;
        this.tvCountryCode = tvCountryCode;
        this.etInputEmail = etInputEmail;
        this.ivClear = ivClear;
        this.etInputPassword = etInputPassword;
        this.ivPasswordToggle = ivPasswordToggle;
        this.etInputPasswordConfirm = etInputPasswordConfirm;
        this.ivConfirmPasswordToggle = ivConfirmPasswordToggle;
        this.tvPasswordRuleText = tvPasswordRuleText;
        this.tvErrorMsg = tvErrorMsg;
        this.ivAgreement = ivAgreement;
        this.btnRegister = btnRegister;
    }

    /**
     * Returns the root captured at bind time, typed as LinearLayout to match the layout's top
     * element.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityRegisterBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root gets no layout params from a parent
        // and is not attached; the caller attaches it, for example through setContentView.
        return bind(inflater.inflate(R.layout.activity_register, null, false));
    }

    public static ActivityRegisterBinding bind(View root) {
        // Each lookup is cast to its field's type. An id missing from the layout yields a null
        // field, and a view of another type throws ClassCastException here at bind time rather
        // than at first use.
        return new ActivityRegisterBinding((LinearLayout) root,
                (ImageView) root.findViewById(R.id.iv_back),
                (ConstraintLayout) root.findViewById(R.id.cl_select_country),
                (TextView) root.findViewById(R.id.tv_country_name),
                (TextView) root.findViewById(R.id.tv_country_code),
                (EditText) root.findViewById(R.id.et_input_email),
                (ImageView) root.findViewById(R.id.iv_clear),
                (EditText) root.findViewById(R.id.et_input_password),
                (ImageView) root.findViewById(R.id.iv_password_toggle),
                (EditText) root.findViewById(R.id.et_input_password_confirm),
                (ImageView) root.findViewById(R.id.iv_confirm_password_toggle),
                (TextView) root.findViewById(R.id.tv_password_rule_text),
                (TextView) root.findViewById(R.id.tv_error_msg),
                (ImageView) root.findViewById(R.id.iv_agreement),
                (Button) root.findViewById(R.id.btn_register));
    }
}
