/*
 * Typed holder for the uploaded-record fragment: bind finds the list and wraps the included bar in
 * its own UploadedBarBinding, so the bar's buttons are reached through bottomBar.
 */
package com.xm.csee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.cofe.iclear.R;

/**
 * View binding of layout fragment_uploaded_record (with uploaded_bar included as bottomBar).
 */
public final class FragmentUploadedRecordBinding implements ViewBinding {
    public final RelativeLayout rootView;
    public final UploadedBarBinding bottomBar;
    public final RecyclerView recyclerView;

    public FragmentUploadedRecordBinding(RelativeLayout rootView, UploadedBarBinding bottomBar, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.recyclerView = recyclerView;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FragmentUploadedRecordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true LayoutInflater returns the parent, not this layout, so callers
        // pass false.
        return bind(inflater.inflate(R.layout.fragment_uploaded_record, parent, attachToParent));
    }

    public static FragmentUploadedRecordBinding bind(View root) {
        return new FragmentUploadedRecordBinding((RelativeLayout) root,
                UploadedBarBinding.bind(root.findViewById(R.id.bottomBar)),
                (RecyclerView) root.findViewById(R.id.recyclerView));
    }
}
