/*
 * One shared instance, registered with FunSDK in its constructor, asks for the user info on load.
 * The answer arrives in OnFunSDKResult, which parses msgContent.str with Gson, stores the bean in
 * DataCenter and hands it to the callback if one is set. A failed request changes nothing and
 * calls nothing. release unregisters and clears the instance, so the next getInstance registers a
 * new object.
 */
package app.core.player.user;

import android.content.Context;
import android.os.Message;

import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.main.DataCenter;

import app.base.util.SharedPrefs;

/**
 * Fetches the logged-in user's details from the cloud into DataCenter.
 */
public class UserInfoLoader implements IFunSDKResult {

    public static UserInfoLoader instance;

    public final int handle;

    public UserInfoLoader() {
        handle = FunSDK.GetId(0, this);
    }

    /**
     * Synchronized so that two threads cannot each create and register an instance.
     */
    public static synchronized UserInfoLoader getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoLoader();
        }
        return instance;
    }

    public void load() {
        FunSDK.SysGetUserInfo(handle, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 >= 0) {
            XMUserInfoBean bean = new Gson().fromJson(msgContent.str, XMUserInfoBean.class);
            DataCenter.getInstance().setUserInfo(bean);
            if (callback != null) {
                callback.onUserInfo(bean);
            }
        }
        return 0;
    }

    /** Stops listening: the next getInstance starts afresh. */
    public void release() {
        FunSDK.UnRegUser(handle);
        synchronized (UserInfoLoader.class) {
            instance = null;
        }
    }

    public interface UserInfoCallback {
        void onUserInfo(XMUserInfoBean bean);
    }

    public UserInfoCallback callback;

    public void setCallback(UserInfoCallback callback) {
        this.callback = callback;
    }

    /** The coin tips show once for each account (preference "coin_tips_" + user id). */
    public static boolean shouldShowCoinTips(Context context) {
        // Reads and marks in one call: the first call for a user id returns true, and every later
        // call returns false.
        String key = "coin_tips_" + DataCenter.getInstance().getUserId();
        boolean show = !SharedPrefs.getInstance(context).getBoolean(key, false);
        SharedPrefs.getInstance(context).putBoolean(key, true);
        return show;
    }
}
