package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import com.xm.csee.databinding.ActivityForgetPasswordBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Kotlin function reference to ActivityForgetPasswordBinding.inflate, passed to BaseViewActivity
 * to build the binding; one shared instance.
 */
public final class BindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivityForgetPasswordBinding> {
    public static final BindingInflater INSTANCE = new BindingInflater();

    public BindingInflater() {
        // Arity 1, plus the name and JVM signature of the referenced method.
        super(1, ActivityForgetPasswordBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityForgetPasswordBinding;", 0);
    }

    @Override
    public final ActivityForgetPasswordBinding invoke(LayoutInflater p0) {
        return ActivityForgetPasswordBinding.inflate(p0);
    }
}
