/*
 * Sends a phone or e-mail registration to FunSDK under its own handle and turns any result into
 * one onRegisterResult call on the view.
 */
package com.app.module.account.register.presenter;

import android.os.Message;

import com.app.module.account.register.contract.RegisterSetPwdView;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import app.common.ByteUtils;

/**
 * Registers the user name and password with the code sent to the phone or e-mail, through the
 * device SDK, and tells the view how it went.
 */
public class RegisterSetPwdPresenter implements IFunSDKResult {

    public final RegisterSetPwdView view;
    public final int funSdkHandle;

    public RegisterSetPwdPresenter(RegisterSetPwdView view) {
        this.view = view;
        // The handle from GetId ties SDK results back to this object's OnFunSDKResult; both
        // register calls pass it.
        funSdkHandle = FunSDK.GetId(0, this);
    }

    /** account: the phone number ("area:number") the code went to. */
    public void registerByPhone(String account, String code, String username, String password) {
        // Only the phone path encodes the account with ByteUtils before sending it.
        FunSDK.SysRegUserToXM(funSdkHandle, username, password, code, ByteUtils.encode(account), 0);
    }

    public void registerByEmail(String account, String code, String username, String password) {
        FunSDK.SysRegUserByEmail(funSdkHandle, username, password, account, code, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Results from both paths are reported the same way: an arg1 of zero or more counts as
        // registered, and the raw code is passed along.
        view.onRegisterResult(msg.arg1 >= 0, msg.arg1);
        return 0;
    }
}
