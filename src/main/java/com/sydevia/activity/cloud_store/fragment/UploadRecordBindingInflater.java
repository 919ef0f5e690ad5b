/*
 * Stateless function object that inflates the upload-record fragment's view binding. The boxed
 * Function3 invoke unboxes the attach flag and delegates to the primitive overload. That overload
 * checks the inflater and calls the generated inflate, so BaseVMFragment can build the binding
 * without a lambda.
 */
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
    /**
     * One shared instance is enough because the object holds no state.
     */
    public static final UploadRecordBindingInflater INSTANCE = new UploadRecordBindingInflater();

    @Override
    public FragmentUploadRecordBinding invoke(LayoutInflater inflater, ViewGroup parent, Boolean attachToParent) {
        // Unboxes the attach flag. A null Boolean throws NullPointerException here.
        return invoke(inflater, parent, attachToParent.booleanValue());
    }

    public final FragmentUploadRecordBinding invoke(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // A null inflater fails here, before inflate is reached; parent is not checked and may be
        // null.
        Intrinsics.checkNotNullParameter(inflater, "p0");
        return FragmentUploadRecordBinding.inflate(inflater, parent, attachToParent);
    }

    public UploadRecordBindingInflater() {
    }
}
