/*
 * Typed holder for the upload-record fragment: inflate takes the fragment's container and attach
 * flag and passes the result to bind, which finds the action text and the list by id.
 */
package com.xm.csee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.cofe.iclear.R;

/**
 * View binding of layout fragment_upload_record.
 */
public final class FragmentUploadRecordBinding implements ViewBinding {
    /**
     * The layout's top LinearLayout, returned by getRoot.
     */
    public final LinearLayout rootView;
    public final TextView actionText;
    public final RecyclerView recyclerView;

    public FragmentUploadRecordBinding(LinearLayout rootView, TextView actionText, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.actionText = actionText;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentUploadRecordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent must be false: with true, LayoutInflater returns the parent itself, which
        // bind would then cast as this layout's root.
        return bind(inflater.inflate(R.layout.fragment_upload_record, parent, attachToParent));
    }

    public static FragmentUploadRecordBinding bind(View root) {
        return new FragmentUploadRecordBinding((LinearLayout) root,
                (TextView) root.findViewById(R.id.actionText),
                (RecyclerView) root.findViewById(R.id.recyclerView));
    }
}
