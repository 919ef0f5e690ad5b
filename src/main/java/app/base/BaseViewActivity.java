package app.base;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.lib.MsgContent;
import com.mobile.main.MyApplication;

import app.common.ui.utils.StatusBarUtils;
import app.permission.BaseActivity;
import app.permission.BaseActivity2;
import app.sdk.event.PlayerEvent;

import j.f_2;
import j.g_2;
import j.w.b.l_2;

/**
 * view binding 基类
 */
public abstract class BaseViewActivity<VB extends ViewBinding, VM extends BaseViewModel> extends BaseActivity2 {
    // 延迟创建 view binding
    private final class BindingFactory extends j.w.c.m_2 implements j.w.b.a<VB> {
        @Override
        public final VB a() {
            l_2<LayoutInflater, VB> viewBindingInflater = BaseViewActivity.this.getViewBindingInflater();
            LayoutInflater layoutInflater = BaseViewActivity.this.getLayoutInflater();
            j.w.c.l_2.e(layoutInflater, "layoutInflater");
            return viewBindingInflater.invoke(layoutInflater);
        }

        public BindingFactory() {
            super(0);
        }
    }

    public final l_2<LayoutInflater, VB> viewBindingInflater;
    public final f_2 binding;
    public final Class<VM> modelClass;
    public VM viewModel;

    public final VM getViewModel() {
        return viewModel;
    }

    public BaseViewActivity(l_2<? super LayoutInflater, ? extends VB> inflaterBlock,
                            Class<VM> modelClass) {
        j.w.c.l_2.f(inflaterBlock, "inflaterBlock");
        j.w.c.l_2.f(modelClass, "modelClass");
        this.viewBindingInflater = (l_2<LayoutInflater, VB>) inflaterBlock;
        this.modelClass = modelClass;
        binding = g_2.a(new BindingFactory());
    }

    public final l_2<LayoutInflater, VB> getViewBindingInflater() {
        return viewBindingInflater;
    }

    public final VB getBinding() {
        return (VB) binding.getValue();
    }

    public abstract void initView();

    /**
     * 是否需要在activity上添加paddingTop
     */
    public boolean shouldApplyStatusBarPadding() {
        return false;
    }

    public void applyStatusBarPadding() {
        getBinding().getRoot().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int statusBarHeight = StatusBarUtils.getStatusBarHeight(MyApplication.getContext());
                getBinding().getRoot().setPadding(0, statusBarHeight, 0, 0);
                getBinding().getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        this.viewModel = new ViewModelProvider(this).get(modelClass);
        setContentView(getBinding().getRoot());
        if (getBinding().getRoot() instanceof ViewGroup)
            BaseActivity.setupViewGroup((ViewGroup) getBinding().getRoot());
        initView();
        if (shouldApplyStatusBarPadding()) {
            applyStatusBarPadding();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onSdkEventStart(PlayerEvent event) {

    }

    @Override
    public void onSdkEventEnd(PlayerEvent event) {

    }

    @Override
    public void onSdkEventChanged(boolean isFullScreen, PlayerEvent event) {

    }

    @Override
    public void onSdkResultCode(int resultCode) {

    }
}
