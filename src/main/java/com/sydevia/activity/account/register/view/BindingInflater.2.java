package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.layout.view.databinding.ActivityRegisterBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Singleton function reference to ActivityRegisterBinding.inflate, handed to the base activity to
 * build the view.
 */
public final class BindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivityRegisterBinding> {
    public static final BindingInflater INSTANCE = new BindingInflater();

    public BindingInflater() {
        // Arity 1 matches Function1's single LayoutInflater argument.
        super(1, ActivityRegisterBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityRegisterBinding;", 0);
    }

    @Override
    public final ActivityRegisterBinding invoke(LayoutInflater p0) {
        return ActivityRegisterBinding.inflate(p0);
    }
}
