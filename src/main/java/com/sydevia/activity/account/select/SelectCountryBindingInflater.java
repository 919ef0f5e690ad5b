/*
 * Lets a base activity expecting a Kotlin Function1 from LayoutInflater to binding build the
 * country-selection view; INSTANCE holds no state, and each invoke inflates a fresh
 * ActivitySelectCountryBinding.
 */
package com.sydevia.activity.account.select;

import android.view.LayoutInflater;

import com.xm.csee.databinding.ActivitySelectCountryBinding;

import kotlin.jvm.functions.Function1;

/**
 * Function reference to ActivitySelectCountryBinding.inflate(LayoutInflater).
 */
public final class SelectCountryBindingInflater implements Function1<LayoutInflater, ActivitySelectCountryBinding> {
    public static final SelectCountryBindingInflater INSTANCE = new SelectCountryBindingInflater();

    public SelectCountryBindingInflater() {
    }

    @Override
    public final ActivitySelectCountryBinding invoke(LayoutInflater inflater) {
        return ActivitySelectCountryBinding.inflate(inflater);
    }
}
