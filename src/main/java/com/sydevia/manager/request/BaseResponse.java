/*
 * A plain holder read through getters. It checks nothing, so callers judge the code themselves.
 */
package com.sydevia.manager.request;

/** The app server's answer: a code (200 or 2000 success), its message and the data. */
public class BaseResponse<T> {

    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
