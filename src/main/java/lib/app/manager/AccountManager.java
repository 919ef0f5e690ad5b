/*
 * Stores passwords as preference strings under fixed keys through SharedPrefs, behind one shared
 * instance.
 */
package lib.app.manager;

import android.content.Context;

import app.base.util.SharedPrefs;

/**
 * The saved passwords of the account and of its WeChat login.
 */
public class AccountManager {

    public static final AccountManager instance = new AccountManager();

    /**
     * context is not used; every call returns the same instance.
     */
    public static AccountManager getInstance(Context context) {
        return instance;
    }

    public void savePassword(Context context, String password) {
        SharedPrefs.getInstance(context).putString("user_password", password);
    }

    public String getPassword(Context context) {
        // Gives an empty string when no password was saved.
        return SharedPrefs.getInstance(context).getString("user_password", "");
    }

    public void saveWechatPassword(Context context, String password) {
        SharedPrefs.getInstance(context).putString("user_password_wechat", password);
    }
}
