/*
 * Exposes ActivityRegisterPhoneCodeBinding.inflate as a Kotlin Function1 for screens in this
 * package; class and constructor are package-private, INSTANCE holds no state, and each call
 * inflates a new binding.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import com.xm.csee.databinding.ActivityRegisterPhoneCodeBinding;

import kotlin.jvm.functions.Function1;

/**
 * Hands the base activity the binding's inflate(LayoutInflater).
 */
final class RegisterPhoneCodeBindingInflater implements Function1<LayoutInflater, ActivityRegisterPhoneCodeBinding> {
    public static final RegisterPhoneCodeBindingInflater INSTANCE = new RegisterPhoneCodeBindingInflater();

    RegisterPhoneCodeBindingInflater() {
    }

    @Override
    public final ActivityRegisterPhoneCodeBinding invoke(LayoutInflater layoutInflater) {
        return ActivityRegisterPhoneCodeBinding.inflate(layoutInflater);
    }
}
