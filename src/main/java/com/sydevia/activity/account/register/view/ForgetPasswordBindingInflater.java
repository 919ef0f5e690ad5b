/*
 * Adapts ActivityForgetPasswordBinding.inflate to Kotlin's Function1 so code taking a function
 * from LayoutInflater to binding can be given it; it holds no state, and every invoke inflates a
 * new binding with no parent view.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import com.xm.csee.databinding.ActivityForgetPasswordBinding;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin function reference to ActivityForgetPasswordBinding.inflate, passed to BaseViewActivity
 * to build the binding; one shared instance.
 */
public final class ForgetPasswordBindingInflater implements Function1<LayoutInflater, ActivityForgetPasswordBinding> {
    public static final ForgetPasswordBindingInflater INSTANCE = new ForgetPasswordBindingInflater();

    public ForgetPasswordBindingInflater() {
    }

    @Override
    public final ActivityForgetPasswordBinding invoke(LayoutInflater inflater) {
        return ActivityForgetPasswordBinding.inflate(inflater);
    }
}
