package com.sydevia.activity.account.select;

import android.view.LayoutInflater;

import com.xm.csee.databinding.ActivitySelectCountryBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Function reference to ActivitySelectCountryBinding.inflate(LayoutInflater). The signature string
 * must match that method.
 */
public final class BindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivitySelectCountryBinding> {
    public static final BindingInflater INSTANCE = new BindingInflater();

    public BindingInflater() {
        super(1, ActivitySelectCountryBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivitySelectCountryBinding;", 0);
    }

    @Override
    public final ActivitySelectCountryBinding invoke(LayoutInflater inflater) {
        return ActivitySelectCountryBinding.inflate(inflater);
    }
}
