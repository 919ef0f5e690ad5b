package com.xm.device.idr.entity;

import android.os.Message;

import com.lib.MsgContent;

/**
 * Stand-in for the device SDK's wake-up callback: the device woke (onSuccess), an SDK request
 * failed (onError), a wake-up attempt failed (onFail, with the attempts so far), or one started.
 */
public interface CallBack<T> {
    void onSuccess(T data);

    void onError(Message msg, MsgContent data);

    void onFail(int errorCode);

    void onStartWakeUp();
}
