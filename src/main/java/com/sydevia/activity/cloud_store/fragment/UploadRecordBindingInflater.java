package com.sydevia.activity.cloud_store.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.xm.csee.databinding.FragmentUploadRecordBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/**
 * Binding factory handed to BaseVMFragment. It takes three arguments and forwards to
 * FragmentUploadRecordBinding.inflate.
 */
public final class UploadRecordBindingInflater implements Function3<LayoutInflater, ViewGroup,
        Boolean, FragmentUploadRecordBinding> {
    public static final UploadRecordBindingInflater INSTANCE = new UploadRecordBindingInflater();

    @Override
    public FragmentUploadRecordBinding invoke(LayoutInflater p1, ViewGroup p2, Boolean p3) {
        // Unboxes the attach flag. A null Boolean throws NullPointerException here.
        return invoke(p1, p2, p3.booleanValue());
    }

    public final FragmentUploadRecordBinding invoke(LayoutInflater p1, ViewGroup p2, boolean p3) {
        Intrinsics.checkNotNullParameter(p1, "p0");
        return FragmentUploadRecordBinding.inflate(p1, p2, p3);
    }

    public UploadRecordBindingInflater() {
    }
}
