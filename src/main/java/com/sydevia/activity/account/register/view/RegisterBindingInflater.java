/*
 * Wraps ActivityRegisterBinding.inflate as a Kotlin Function1 so a base activity taking an
 * inflater function can build the registration view; it keeps no state, and each invoke returns a
 * newly inflated binding.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.layout.view.databinding.ActivityRegisterBinding;

import kotlin.jvm.functions.Function1;

/**
 * Singleton function reference to ActivityRegisterBinding.inflate, handed to the base activity to
 * build the view.
 */
public final class RegisterBindingInflater implements Function1<LayoutInflater, ActivityRegisterBinding> {
    public static final RegisterBindingInflater INSTANCE = new RegisterBindingInflater();

    public RegisterBindingInflater() {
    }

    @Override
    public final ActivityRegisterBinding invoke(LayoutInflater p0) {
        return ActivityRegisterBinding.inflate(p0);
    }
}
