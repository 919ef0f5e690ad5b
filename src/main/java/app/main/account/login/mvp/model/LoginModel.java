/*
 * Drives sign-in for the login screen. It registers with the device SDK for a handle, sends
 * account logins through SysLoginToXM and waits for the SYS_LOGIN result in OnFunSDKResult. On
 * success it stores the user name, the password (when remembered), the last login type and the
 * recent-name list in shared preferences, loads the user's info and tells the view. On failure the
 * view may handle the error itself, otherwise a shared error message is shown. Visitor login skips
 * the SDK and marks the session local, and release drops the SDK registration.
 */
package app.main.account.login.mvp.model;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Message;

import com.cofe.iclear.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;

import java.util.ArrayList;
import java.util.List;

import app.base.util.SharedPrefs;
import app.core.player.user.UserInfoLoader;
import app.core.utils.PasswordValidator;
import app.main.account.login.LoginView;
import app.main.account.login.mvp.contract.LoginListener;
import app.main.utils.CountryManager;
import app.permission.MessageDispatcher;
import lib.app.manager.AccountManager;
import lib.app.manager.region.data.RegionManager;

/**
 * Logs in with an account (through the device SDK's cloud), as a visitor, or on a device's
 * hotspot; remembers the names, passwords and options used.
 */
public class LoginModel implements IFunSDKResult {

    /** Login types kept in DataCenter: 1 account, 2 visitor (local). */
    public static final int TYPE_ACCOUNT = 1;
    public static final int TYPE_LOCAL = 2;

    public final LoginView view;
    public final Context context;
    /**
     * SDK id through which login results are routed back to this object; it is set in the
     * constructor and freed in release.
     */
    public final int handle;
    public String userName;
    public String password;
    public PhoneLocalResp phoneLocal;
    /**
     * Set by initLogin; while it is true, needAutoLogin returns false whatever the saved option
     * is.
     */
    public boolean keep;

    public LoginModel(LoginView view) {
        this.view = view;
        this.context = view.getContext();
        // GetId registers this object for SDK results; release undoes this with UnRegUser.
        handle = FunSDK.GetId(0, this);
    }

    public SharedPrefs prefs() {
        return SharedPrefs.getInstance(context);
    }

    /** The device hotspot the phone is on (its SSID starts with device_ap_prefix), or null. */
    public String getApDevName() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getSSID();
        // Android wraps decodable SSIDs in quotes, so the quotes are stripped before the prefix
        // check and the name is returned without them.
        ssid = ssid == null ? null : ssid.replace("\"", "");
        return ssid != null && ssid.startsWith(context.getString(R.string.device_ap_prefix)) ? ssid : null;
    }

    public boolean isApMode() {
        return getApDevName() != null;
    }

    /** keep: stay on the login screen (no automatic login) this time. */
    public void initLogin(boolean keep) {
        this.keep = keep;
        // The country list is delivered to the view, which serves as the LoginListener here.
        requestCountryList(isApMode(), view);
    }

    public void requestCountryList(boolean apMode, LoginListener listener) {
        RegionManager.getInstance(context).loadRegions((phones, current, regions, region) ->
                listener.onCountryListResult(phones, current));
    }

    public boolean isRememberPassword() {
        // When never saved, password remembering defaults to on and auto login to off.
        return prefs().getBoolean("user_is_remember_pwd", true);
    }

    public boolean isAutoLogin() {
        return prefs().getBoolean("user_is_checked_auto_login", false);
    }

    public boolean needAutoLogin() {
        // Example: keep true with auto login saved as on still yields false.
        return !keep && isAutoLogin();
    }

    public String getUserName() {
        return prefs().getString("user_username", "");
    }

    public String getPassword() {
        // With remembering off, the stored password is never read and an empty string is returned.
        return isRememberPassword() ? AccountManager.getInstance(context).getPassword(context) : "";
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordByUser(String user) {
        // The remembered password is filled in only when contrast matches the given name against
        // the saved user; otherwise the result is empty.
        return StringUtils.contrast(user, getUserName()) ? getPassword() : "";
    }

    public List<String> getUserNameList() {
        // The recent names are stored as a JSON array string, read as "[]" when nothing was saved.
        List<String> names = new Gson().fromJson(prefs().getString("user_name_list", "[]"),
                new TypeToken<List<String>>() { }.getType());
        // Gson yields null for a stored "null", so an empty list is returned instead and callers
        // need no null check.
        return names == null ? new ArrayList<>() : names;
    }

    public void setPhoneLocal(PhoneLocalResp phoneLocal) {
        this.phoneLocal = phoneLocal;
    }

    public CountryItem getSelectedCountry() {
        return CountryManager.Companion.getSavedCountry(context);
    }

    public boolean isAccountLogin() {
        return DataCenter.getInstance().getLoginType(context) == TYPE_ACCOUNT;
    }

    /** A number alone is a phone of the chosen region: the cloud knows it as "area:number". */
    public void login(String name, String password, int seq) {
        this.userName = name;
        this.password = password;
        // Example: a name 5551234 that isNumeric accepts, with country number 1, is sent as
        // "1:5551234". Any other name, or a number with no region set, is sent as typed.
        String account = PasswordValidator.isNumeric(name) && phoneLocal != null
                ? phoneLocal.getCountryNum() + ":" + name : name;
        // The outcome arrives later in OnFunSDKResult as SYS_LOGIN; seq is passed through to the
        // SDK.
        FunSDK.SysLoginToXM(handle, account, password, seq);
    }

    public void localLogin() {
        // Clearing the user info keeps an earlier account's data out of the visitor session.
        DataCenter.getInstance().setLoginType(TYPE_LOCAL);
        DataCenter.getInstance().setUserInfo(null);
        view.onLoginSuccess();
    }

    /** Third-party sign-in is refused by its stand-in, so no automatic one starts. */
    public boolean autoLoginByThirdParty(int seq) {
        return false;
    }

    public void loginByWechat(String token, int seq) {
        // Each third-party route reports failure to the view at once.
        view.onFailure();
    }

    public void loginByFacebook(String token, String extra, int seq) {
        view.onFailure();
    }

    public void loginByLine(String token, int seq) {
        view.onFailure();
    }

    public void skipBindAccount() {
        view.onFailure();
    }

    public void saveLogin() {
        prefs().putString("user_username", userName);
        // With remembering off, an empty password is saved, which overwrites any earlier one.
        AccountManager.getInstance(context).savePassword(context, isRememberPassword() ? password : "");
        prefs().putInt("last_login_type", TYPE_ACCOUNT);
        List<String> names = getUserNameList();
        // Removing and then inserting at the front keeps the list free of duplicates, with the
        // latest user first. Example: [b, a] after a login as a becomes [a, b].
        names.remove(userName);
        names.add(0, userName);
        prefs().putString("user_name_list", new Gson().toJson(names));
        DataCenter.getInstance().setLoginType(TYPE_ACCOUNT);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only login results matter here, and none are acted on once the screen is finishing.
        if (msg.what != com.lib.EUIMSG.SYS_LOGIN || view.isActivityFinishing()) {
            return 0;
        }
        // A negative arg1 is the SDK's error code.
        if (msg.arg1 < 0) {
            // The shared error message and onFailure run only when the view did not handle the
            // code itself.
            if (!view.onLoginError(msg.arg1)) {
                MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                view.onFailure();
            }
            return 0;
        }
        // The login is stored and the user info load is started before the view is told of
        // success.
        saveLogin();
        UserInfoLoader.getInstance(context).load();
        view.onLoginSuccess();
        return 0;
    }

    public void release() {
        FunSDK.UnRegUser(handle);
    }
}
