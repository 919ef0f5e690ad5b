/*
 * Looks the key up through LoginManager.metaData under the name AES_KEY each time getKey is
 * called.
 */
package app.support.crypto;

import com.mobile.main.MyApplication;

import lib.app.manager.LoginManager;

/**
 * The AES key agreed with the voice platforms for device logins: the manifest's meta-data AES_KEY.
 */
public class AesKeyUtils {

    public static String getKey() {
        return LoginManager.metaData(MyApplication.getContext(), "AES_KEY");
    }
}
