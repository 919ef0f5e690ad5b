/*
 * Base screen that pairs a view binding with a view model. The subclass passes an inflate function
 * and a view-model class to the constructor, and the binding is inflated lazily the first time
 * getBinding is called. onCreateContent then builds the view model, installs the binding root as
 * content, runs the subclass's initView and, if asked, pads the root below the status bar. The
 * permission and SDK callbacks get empty bodies, so subclasses override only the ones they use.
 */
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
import app.event.model.PlayerEvent;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * view binding 基类
 */
public abstract class BaseViewActivity<VB extends ViewBinding, VM extends BaseViewModel> extends BaseActivity2 {
    // 延迟创建 view binding
    private final class BindingFactory extends Lambda<VB> implements Function0<VB> {
        @Override
        public final VB invoke() {
            // Runs the constructor's inflate function against this activity's own LayoutInflater;
            // the Lazy in binding caches the result, so inflation happens once per activity
            // instance.
            Function1<LayoutInflater, VB> viewBindingInflater = BaseViewActivity.this.getViewBindingInflater();
            LayoutInflater layoutInflater = BaseViewActivity.this.getLayoutInflater();
            Intrinsics.checkNotNullExpressionValue(layoutInflater, "layoutInflater");
            return viewBindingInflater.invoke(layoutInflater);
        }

        public BindingFactory() {
            super(0);
        }
    }

    public final Function1<LayoutInflater, VB> viewBindingInflater;
    /**
     * Wraps BindingFactory; the first getBinding call inflates and every later call returns the
     * same binding.
     */
    public final Lazy binding;
    public final Class<VM> modelClass;
    /**
     * Null until onCreateContent runs, so getViewModel returns null before then.
     */
    public VM viewModel;

    public final VM getViewModel() {
        return viewModel;
    }

    public BaseViewActivity(Function1<? super LayoutInflater, ? extends VB> inflaterBlock,
                            Class<VM> modelClass) {
        Intrinsics.checkNotNullParameter(inflaterBlock, "inflaterBlock");
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        this.viewBindingInflater = (Function1<LayoutInflater, VB>) inflaterBlock;
        this.modelClass = modelClass;
        // Only the factory is stored here, so getLayoutInflater is not called while the activity
        // is still being constructed.
        binding = LazyKt.lazy(new BindingFactory());
    }

    public final Function1<LayoutInflater, VB> getViewBindingInflater() {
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
        // The padding waits for the first global layout pass and then unregisters itself, so it is
        // applied once; left, right and bottom padding are set to 0, replacing any padding the
        // layout declared.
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
    public void onCreateContent(Bundle savedInstanceState) {
        // The view model is created first so initView can read it; a ViewModelProvider scoped to
        // this activity returns the same instance across configuration changes.
        this.viewModel = new ViewModelProvider(this).get(modelClass);
        // This is the first getBinding call, which triggers the lazy inflation.
        setContentView(getBinding().getRoot());
        if (getBinding().getRoot() instanceof ViewGroup)
            BaseActivity.translateViews((ViewGroup) getBinding().getRoot());
        // initView runs only after the content is set, so subclasses work on views that are
        // already attached.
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
    public void onPermissionResult(PlayerEvent event) {

    }

    @Override
    public void onPermissionDenied(PlayerEvent event) {

    }

    @Override
    public void onPermissionRationale(boolean isFullScreen, PlayerEvent event) {

    }

    @Override
    public void onSdkResultCode(int resultCode) {

    }
}
