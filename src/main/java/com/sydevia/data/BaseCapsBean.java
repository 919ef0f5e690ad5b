/*
 * Generic wrapper for a capability answer: ret carries the status code and stat the payload of
 * type T.
 */
package com.sydevia.data;

/**
 * The app server's capability answer: ret 200 on success, stat the capabilities.
 */
public class BaseCapsBean<T> {

    public int ret;
    public T stat;

    public int getRet() {
        return ret;
    }

    public T getStat() {
        return stat;
    }
}
