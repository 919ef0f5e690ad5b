/*
 * Gives the account and device tests shared steps: advancing the main looper, making names that
 * don't clash across tests, creating cloud accounts in FunSDK.accounts, and logging a user in with
 * the preferences the login screen would write. Tests combine these, typically calling loggedIn
 * first and idle after every action.
 */
package com.sydevia.activity.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import com.lib.CloudAccounts;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;

import app.base.util.SharedPrefs;
import app.core.player.user.UserInfoLoader;
import lib.app.manager.AccountManager;

/** Test helper: accounts in the SDK stand-in's cloud, and a user logged in as the login screen leaves it. */
public class Accounts {

    /**
     * This static is shared by every test in the JVM and is public, so tests also increment it
     * directly to derive distinct phone numbers.
     */
    public static int serial;

    /** Runs what is due, letting 100 ms pass so that frames (paused in these tests) are drawn. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static String unique(String prefix) {
        // Joins the prefix, the last five digits of nanoTime, and the next serial; for example,
        // "cam" with nanoTime ending 12345 and serial 3 gives "cam123453".
        return prefix + System.nanoTime() % 100000 + (++serial);
    }

    public static CloudAccounts.Account create(String name, String password) {
        return FunSDK.accounts.newAccount(name, password);
    }

    public static CloudAccounts.Account loggedIn(String mail, String phone) {
        String name = unique("user");
        CloudAccounts.Account account = create(name, "pass1234");
        account.mail = mail;
        account.phone = phone;
        // The fixed password is used for the SDK login and is saved in preferences below, so both
        // sides agree.
        FunSDK.SysLoginToXM(0, name, "pass1234", 0);
        UserInfoLoader.getInstance(MyApplication.getContext()).load();
        // The idle lets the user-info load finish before the preferences are written and the
        // account is returned.
        idle();
        SharedPrefs.getInstance(MyApplication.getContext()).putString("user_username", name);
        AccountManager.getInstance(MyApplication.getContext()).savePassword(MyApplication.getContext(), "pass1234");
        return account;
    }
}
