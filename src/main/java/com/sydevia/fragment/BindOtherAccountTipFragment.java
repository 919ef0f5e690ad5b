/*
 * Shows the tip screen for linking a third-party login: a tappable register link, an
 * authorized-login button and a bind button, with the label, button text and icon chosen from the
 * "Login_type" argument. Button clicks are forwarded to the hosting BindOtherAccount activity. The
 * register link sets a preference flag and starts RegisterActivity for a result.
 */
package com.sydevia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.ui.controls.BtnColorBK;
import com.sydevia.activity.account.BindOtherAccount;
import com.sydevia.activity.account.register.view.RegisterActivity;

import app.base.util.SharedPrefs;
import app.permission.BaseActivity;

public class BindOtherAccountTipFragment extends Fragment implements View.OnClickListener {
    public TextView rootView;
    public BtnColorBK authorizedLoginBtn;
    public TextView loginTypeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_bind_account_tip, null);
        rootView = view.findViewById(R.id.bind_account_register);
        rootView.setOnClickListener(this);
        authorizedLoginBtn = view.findViewById(R.id.authorized_login);
        authorizedLoginBtn.setOnClickListener(this);
        view.findViewById(R.id.bind_account).setOnClickListener(this);
        loginTypeView = view.findViewById(R.id.txt_login_type);
        BaseActivity.translateViews((ViewGroup) view);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(FunSDK.TS("Register_Directly"));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#13b5b1"));
        // The colored, underlined span starts just after the first '?'; for "Text? Register" only
        // " Register" is styled. Without a '?', indexOf gives -1 and the whole string is styled.
        int end = ssb.toString().indexOf('?');
        ssb.setSpan(colorSpan, end + 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        ssb.setSpan(underlineSpan, end + 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        rootView.setText(ssb);
        // Requires a non-null arguments Bundle; a missing "Login_type" falls back to 5.
        applyLoginTypeStyle(getArguments().getInt("Login_type", 5));
        return view;
    }

    /**
     * Types 7, 5 and 8 each set an icon, a label and the button text; any other value leaves all
     * three as the layout defines them.
     */
    public final void applyLoginTypeStyle(int type) {
        Drawable drawable = null;
        if (type == 7) {
            drawable = getActivity().getResources().getDrawable(R.drawable.login_facebook);
            loginTypeView.setText("Facebook");
            authorizedLoginBtn.setText(FunSDK.TS("TR_Facebook_Authorized_Login"));
        } else if (type == 5) {
            drawable = getActivity().getResources().getDrawable(R.drawable.login_weixin);
            loginTypeView.setText(FunSDK.TS("WeChat"));
            authorizedLoginBtn.setText(FunSDK.TS("TR_WeChat_Authorized_Login"));
        } else if (type == 8) { //绑定Line帐号
            drawable = getActivity().getResources().getDrawable(R.drawable.login_line);
            loginTypeView.setText("Line");
            authorizedLoginBtn.setText(FunSDK.TS("TR_Line_Authorized_Login"));
        }
        if (drawable != null) {
            // setCompoundDrawables uses the drawable's bounds as they are, so they are set to its
            // minimum size first or the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            loginTypeView.setCompoundDrawables(null, drawable, null, null);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authorized_login:
                ((BindOtherAccount) getActivity()).authorizedLogin();
                break;
            case R.id.bind_account:
                ((BindOtherAccount) getActivity()).bindAccount();
                break;
            case R.id.bind_account_register:
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                // The flag is written before launching, so RegisterActivity can read it; the
                // result for request code 1001 only reaches the default handling below.
                SharedPrefs.getInstance(getActivity()).putBoolean("is_register_from_wechat", true);
                startActivityForResult(intent, 1001);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
