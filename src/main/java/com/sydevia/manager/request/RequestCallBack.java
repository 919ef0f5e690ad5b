/*
 * Turns Retrofit results into onSuccess or onFail calls and drops them once the observed lifecycle
 * has been destroyed. onFinish runs first on every result, before that check. A body code of 2000
 * or 200 counts as success; any other code goes to onFail and then onBusinessError. Built with the
 * no-argument constructor, it observes nothing and always delivers.
 */
package com.sydevia.manager.request;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lib.FunSDK;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RequestCallBack<T extends BaseResponse> implements Callback<T>, LifecycleObserver {

    /**
     * Last lifecycle event seen; it stays null without a Lifecycle, and only create, resume and
     * destroy are recorded.
     */
    public Lifecycle.Event lifecycleState;

    public RequestCallBack() {
    }

    public RequestCallBack(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onFinish();
        if (Lifecycle.Event.ON_DESTROY == lifecycleState) {
            return;
        }
        // A missing response or body reports the text FunSDK.TS returns for request_data_error.
        if (response == null || response.body() == null) {
            onFail(FunSDK.TS("request_data_error"));
            return;
        }
        if (response.body().getCode() == 2000 || response.body().getCode() == 200) {
            onSuccess(response);
        } else {
            String errorMsg = response.body().getMsg();
            // A null message becomes an empty string, so both handlers receive a non-null value.
            if (errorMsg == null) errorMsg = "";
            onFail(errorMsg);
            onBusinessError(errorMsg, response.body().getCode());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFinish();
        if (Lifecycle.Event.ON_DESTROY == lifecycleState) {
            return;
        }
        // The throwable's message may be null.
        onFail(t.getMessage());
    }

    public abstract void onSuccess(Response<T> response);

    public abstract void onFail(String errorInfo);

    public void onFinish() {
    }

    public void onBusinessError(String errorInfo, int code) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        lifecycleState = Lifecycle.Event.ON_CREATE;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        lifecycleState = Lifecycle.Event.ON_RESUME;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        lifecycleState = Lifecycle.Event.ON_DESTROY;

    }
}
