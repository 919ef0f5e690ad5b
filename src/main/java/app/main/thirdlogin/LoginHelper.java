/*
 * Every login method calls refuse, so a sign-in always ends in onLoginCancel on whatever callback
 * is set at that moment. Authorization and retry are never reported, and initFacebook and
 * onActivityResult do nothing. After release drops the callback, refuse reports nothing.
 */
package app.main.thirdlogin;

import android.app.Activity;
import android.content.Intent;

/**
 * Third-party sign-in (WeChat, Facebook, LINE). Those services are not part of this build: this
 * stand-in refuses every sign-in, which the callback hears as a cancelled login.
 */
public class LoginHelper {

    public interface Callback {
        void onThirdPartyAuthorized(int type, String token, String extra);

        void onThirdLoginRetry(int type);

        void onLoginCancel();
    }

    public final Activity activity;
    public Callback callback;

    public LoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * A cancel is reported only when a callback is set; with none, the refusal is silent.
     */
    public void refuse() {
        if (callback != null) {
            callback.onLoginCancel();
        }
    }

    public void loginByWechat() {
        refuse();
    }

    public void initFacebook() {
    }

    public void loginByFacebook() {
        refuse();
    }

    public void loginByLine() {
        refuse();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        callback = null;
    }
}
