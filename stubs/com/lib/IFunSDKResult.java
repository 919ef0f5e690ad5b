package com.lib;

import android.os.Message;

/**
 * Stand-in for the device SDK's result callback: receives each answer to a request made under the
 * id that FunSDK.GetId / RegUser gave it.
 */
public interface IFunSDKResult {

    int OnFunSDKResult(Message msg, MsgContent msgContent);
}
