/*
 * Checks how RequestCallBack sorts replies. Successful business codes go to onSuccess; any other
 * code goes to onFail and then to onBusinessError; an empty body and a network error go to onFail
 * only. Once the owning lifecycle is destroyed, nothing is reported.
 */
package com.sydevia.manager.request;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RequestCallBackTest {

    /**
     * A LifecycleOwner whose state the test sets through its registry.
     */
    static class Screen implements LifecycleOwner {
        final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }
    }

    /**
     * Builds an HTTP success whose body holds the business code and message; data is always
     * "data", so onSuccess logs "success data".
     */
    static Response<BaseResponse<String>> answer(int code, String msg) {
        BaseResponse<String> body = new BaseResponse<>();
        body.code = code;
        body.msg = msg;
        body.data = "data";
        return Response.success(body);
    }

    @Test
    public void splitsAnswersByCodeUntilTheScreenIsDestroyed() {
        Screen screen = new Screen();
        // Moves the registry to RESUMED, so the callback starts out with a live owner.
        screen.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        List<String> calls = new ArrayList<>();
        RequestCallBack<BaseResponse<String>> callBack = new RequestCallBack<BaseResponse<String>>(screen.getLifecycle()) {
            @Override
            public void onSuccess(Response<BaseResponse<String>> response) {
                calls.add("success " + response.body().getData());
            }

            @Override
            public void onFail(String errorInfo) {
                calls.add("fail " + errorInfo);
            }

            @Override
            public void onBusinessError(String errorInfo, int code) {
                calls.add("error " + code + " " + errorInfo);
            }
        };
        // Order of calls: 200 and 2000 succeed. 4105 with "task_finished" gives onFail then
        // onBusinessError. 500 with a null message gives the same pair with empty text. A null
        // body gives "request_data_error", and the IOException's message goes to onFail.
        callBack.onResponse(null, answer(200, null));
        callBack.onResponse(null, answer(2000, null));
        callBack.onResponse(null, answer(4105, "task_finished"));
        callBack.onResponse(null, answer(500, null));
        callBack.onResponse(null, Response.success(null));
        callBack.onFailure(null, new IOException("offline"));
        // After ON_DESTROY, the next reply, a plain 200, must add nothing.
        screen.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        callBack.onResponse(null, answer(200, null));
        // Eight entries for six reports before the destroy, because each failing business code is
        // logged twice.
        assertEquals(List.of("success data", "success data", "fail task_finished", "error 4105 task_finished",
                "fail ", "error 500 ", "fail request_data_error", "fail offline"), calls);
    }
}
