package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import com.xm.csee.databinding.ActivityRegisterPhoneCodeBinding;

import j.w.b.l_2;
import j.w.c.j_2;

/**
 * Hands the base activity the binding's inflate(LayoutInflater). The descriptor string must name
 * exactly that static method.
 */
final class ViewInflater extends j_2 implements l_2<LayoutInflater, ActivityRegisterPhoneCodeBinding> {
    public static final ViewInflater INSTANCE = new ViewInflater();

    ViewInflater() {
        super(1, ActivityRegisterPhoneCodeBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityRegisterPhoneCodeBinding;", 0);
    }

    @Override
    public final ActivityRegisterPhoneCodeBinding invoke(LayoutInflater layoutInflater) {
        return ActivityRegisterPhoneCodeBinding.inflate(layoutInflater);
    }
}
