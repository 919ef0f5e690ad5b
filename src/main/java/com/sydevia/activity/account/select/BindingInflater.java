package com.sydevia.activity.account.select;

import android.view.LayoutInflater;

import com.xm.csee.databinding.ActivitySelectCountryBinding;

import kotlin.jvm.functions.Function1;

/**
 * Function reference to ActivitySelectCountryBinding.inflate(LayoutInflater).
 */
public final class BindingInflater implements Function1<LayoutInflater, ActivitySelectCountryBinding> {
    public static final BindingInflater INSTANCE = new BindingInflater();

    public BindingInflater() {
    }

    @Override
    public final ActivitySelectCountryBinding invoke(LayoutInflater inflater) {
        return ActivitySelectCountryBinding.inflate(inflater);
    }
}
