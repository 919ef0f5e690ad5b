/*
 * Results of a registration attempt that the presenter reports back to the set-password screen.
 */
package com.app.module.account.register.contract;

/**
 * The set-password screen as its presenter answers it.
 */
public interface RegisterSetPwdView {

    /** errorCode: the SDK's answer, an error when negative. */
    void onRegisterResult(boolean accountIsRegistered, int errorCode);

    void onRegisterError(int errorCode);
}
