/*
 * Typed holder for the country-picking screen: bind finds the back button, hint, search field and
 * country list by id and keeps them in final fields, while inflate builds the layout detached and
 * binds its root.
 */
package com.xm.csee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.cofe.iclear.R;

/**
 * View binding of layout activity_select_country.
 */
public final class ActivitySelectCountryBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView btnBack;
    public final TextView tvHint;
    public final EditText etSearch;
    /**
     * The list is only found here; its adapter and layout manager are left to the caller.
     */
    public final RecyclerView rvCountry;

    public ActivitySelectCountryBinding(LinearLayout rootView, ImageView btnBack, TextView tvHint, EditText etSearch, RecyclerView rvCountry) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.tvHint = tvHint;
        this.etSearch = etSearch;
        this.rvCountry = rvCountry;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySelectCountryBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the caller attaches getRoot() itself.
        return bind(inflater.inflate(R.layout.activity_select_country, null, false));
    }

    public static ActivitySelectCountryBinding bind(View root) {
        // An id the layout lacks gives a null field; the root must be a LinearLayout.
        return new ActivitySelectCountryBinding((LinearLayout) root,
                (ImageView) root.findViewById(R.id.btn_back),
                (TextView) root.findViewById(R.id.tv_hint),
                (EditText) root.findViewById(R.id.et_search),
                (RecyclerView) root.findViewById(R.id.rv_country));
    }
}
