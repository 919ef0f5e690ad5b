/*
 * Lets the login model reach the screen's context and state and hand back login results; the
 * screen also gets the country results through LoginListener.
 */
package app.main.account.login;

import android.content.Context;

import app.main.account.login.mvp.contract.LoginListener;

/**
 * The login screen as the login model sees it.
 */
public interface LoginView extends LoginListener {

    Context getContext();

    boolean isAutoLoginChecked();

    boolean isActivityFinishing();

    /** True when the screen handled the error itself. */
    boolean onLoginError(int errorCode);

    void onLoginSuccess();

    void onFailure();

    void toRegister();

    void releaseThirdPartyHelper();
}
