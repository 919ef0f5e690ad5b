/*
 * Gives typed access to the forget-password screen's views: bind finds each child once by id and
 * stores it in a final field, and inflate builds the layout detached and passes its root to bind.
 * getRoot hands that root back for the caller to attach, for instance with setContentView.
 */
package com.xm.csee.databinding;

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
 * View binding of layout activity_forget_password.
 */
public final class ActivityForgetPasswordBinding implements ViewBinding {
    /**
     * The layout's top view, cast to LinearLayout in bind and returned by getRoot.
     */
    public final LinearLayout rootView;
    public final ImageView ivBack;
    public final ImageView ivClear;
    public final EditText etAccount;
    public final ConstraintLayout clSelectCountry;
    public final TextView tvCountryName;
    public final TextView tvAreaCode;
    public final TextView tvErrorMsg;
    public final Button btnNext;

    public ActivityForgetPasswordBinding(LinearLayout rootView, ImageView ivBack, ImageView ivClear, EditText etAccount, ConstraintLayout clSelectCountry, TextView tvCountryName, TextView tvAreaCode, TextView tvErrorMsg, Button btnNext) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.ivClear = ivClear;
        this.etAccount = etAccount;
        this.clSelectCountry = clSelectCountry;
        this.tvCountryName = tvCountryName;
        this.tvAreaCode = tvAreaCode;
        this.tvErrorMsg = tvErrorMsg;
        this.btnNext = btnNext;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityForgetPasswordBinding inflate(LayoutInflater inflater) {
        // With a null parent and attach false the layout is not attached, and the root's own
        // layout_ attributes are not applied until it is added somewhere.
        return bind(inflater.inflate(R.layout.activity_forget_password, null, false));
    }

    public static ActivityForgetPasswordBinding bind(View root) {
        // Each findViewById returns null for an id the layout lacks, leaving that field null; a
        // view of the wrong type fails at the cast.
        return new ActivityForgetPasswordBinding((LinearLayout) root,
                (ImageView) root.findViewById(R.id.iv_back),
                (ImageView) root.findViewById(R.id.iv_clear),
                (EditText) root.findViewById(R.id.et_account),
                (ConstraintLayout) root.findViewById(R.id.cl_select_country),
                (TextView) root.findViewById(R.id.tv_country_name),
                (TextView) root.findViewById(R.id.tv_area_code),
                (TextView) root.findViewById(R.id.tv_error_msg),
                (Button) root.findViewById(R.id.btn_next));
    }
}
