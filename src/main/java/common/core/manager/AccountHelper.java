/*
 * Keeps one helper whose SDK handle receives the results of logout and login. restore logs in with
 * the name saved under user_username and the password from AccountManager. When the SDK answers, a
 * logout posts MessageEvent 4 on the default EventBus whatever its outcome. A login with arg1 of 0
 * or more loads the user's details through UserInfoLoader.
 */
package common.core.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.sydevia.data.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import app.base.util.SharedPrefs;
import app.core.player.user.UserInfoLoader;
import lib.app.manager.AccountManager;

/**
 * The account's session with the cloud: whether it is live (the cloud told the user's details),
 * ending it (then MessageEvent 4 has the main screen finish the logout) and logging in again with
 * the saved name and password.
 */
public class AccountHelper implements IFunSDKResult {

    public static AccountHelper instance;

    /**
     * The handle from FunSDK.GetId is bound to this object, so the answers to SysLogout and
     * SysLoginToXM come to OnFunSDKResult.
     */
    public final int handle = FunSDK.GetId(0, this);
    public Context context;

    public static synchronized AccountHelper get(Context context) {
        if (instance == null) {
            instance = new AccountHelper();
        }
        // Stored as the application context, so the singleton holds no screen; OnFunSDKResult uses
        // whatever context the latest get call set.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public static boolean isAccountActive(Context context) {
        // The session counts as live only while DataCenter holds the user's info.
        return DataCenter.getInstance().getUserInfo() != null;
    }

    public static void logout(Context context) {
        FunSDK.SysLogout(get(context).handle, 0);
    }

    public static void restore(Context context, Intent intent) {
        FunSDK.SysLoginToXM(get(context).handle, SharedPrefs.getInstance(context).getString("user_username", ""),
                AccountManager.getInstance(context).getPassword(context), 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == EUIMSG.SYS_LOGOUT) {
            // Posted for any logout answer, failed or not, so the main screen always finishes the
            // logout.
            EventBus.getDefault().post(new MessageEvent(4));
        } else if (msg.what == EUIMSG.SYS_LOGIN && msg.arg1 >= 0) {
            UserInfoLoader.getInstance(context).load();
        }
        return 0;
    }
}
