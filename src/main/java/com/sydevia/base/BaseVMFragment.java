/*
 * Base fragment that pairs a view binding with a view model. Subclasses pass an inflate function
 * and the model class to the constructor. createContentView then inflates the binding, fetches the
 * view model scoped to this fragment and calls initView, so both fields are set before initView
 * runs and before the root view is returned.
 */
package com.sydevia.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.mobile.base.BasePermissionFragment;

import app.base.BaseViewModel;

import kotlin.jvm.functions.Function3;

/**
 * Fragment的ViewModel版基类
 */
public abstract class BaseVMFragment<VB extends ViewBinding, VM extends BaseViewModel> extends BasePermissionFragment {

    public VB binding;
    public VM viewModel;
    public final Function3<LayoutInflater, ViewGroup, Boolean, VB> inflaterBlock;
    public final Class<VM> modelClass;

    public BaseVMFragment(Function3<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends VB> inflaterBlock, Class<VM> modelClass) {
        // The unchecked cast narrows the wildcard function so it can be invoked with concrete
        // arguments; it holds because the inputs are only passed in and VB is only returned.
        this.inflaterBlock = (Function3<LayoutInflater, ViewGroup, Boolean, VB>) inflaterBlock;
        this.modelClass = modelClass;
    }

    public final VB getBinding() {
        return binding;
    }

    public final VM getViewModel() {
        return viewModel;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false tells the inflate function not to attach the view to the container; the fragment
        // system adds the returned root itself.
        this.binding = inflaterBlock.invoke(inflater, container, false);
        // ViewModelProvider(this) scopes the model to this fragment, so the same instance comes
        // back when the view is recreated while the fragment lives.
        this.viewModel = new ViewModelProvider(this).get(modelClass);
        initView();
        return binding.getRoot();
    }

    public abstract void initView();

}
