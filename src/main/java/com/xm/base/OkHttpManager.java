/*
 * Holds the callback a request ends in: onSuccess with tag and data, or onFailed.
 */
package com.xm.base;

/**
 * The answer of an HTTP request to one of the app's servers.
 */
public class OkHttpManager {

    public interface OnOkHttpListener<T> {
        void onSuccess(String tag, T data);

        void onFailed(int code, String message);
    }
}
