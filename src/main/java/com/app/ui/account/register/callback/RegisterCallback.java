/*
 * Lets a registration step ask its host to verify a code or send it again.
 */
package com.app.ui.account.register.callback;

public interface RegisterCallback {

    void verifyCode(String account, String code);

    void resendCode();
}
