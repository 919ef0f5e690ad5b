/*
 * Keeps one manager per device id in a static map. register reuses or creates it and attaches the
 * latest context and a keyed listener; unregister drops the manager and frees its SDK user once no
 * listener remains. requestConfig and sendCommand record which bean class each name's answer is
 * read into. OnFunSDKResult parses successful fetch and command answers into configs, then tells
 * every listener. saveConfig sends the bean kept under that name by an earlier fetch.
 */
package app.config;

import android.content.Context;
import android.os.Message;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.common.ByteUtils;
import app.listener.ResultListener;
import app.listener.SdkResultListener;
import app.ui.dialog.loading.LoadingDialogHelper;

/**
 * One device's JSON configs and commands through the SDK, shared by the listeners registered under
 * their keys: a fetched config is kept as a bean by name (getCachedConfig), a save sends the kept
 * bean, and each outcome goes to every listener (flag 0 fetch, 1 save, 2 command).
 */
public class ConfigManager implements IFunSDKResult {

    /**
     * Shared by all callers and guarded by the class lock in register and unregister.
     */
    public static final Map<String, ConfigManager> managers = new HashMap<>();

    public final String deviceId;
    public final int hUser;
    public Context context;
    /**
     * Keyed by the caller's key, so registering the same key again replaces its listener.
     */
    public final Map<String, SdkResultListener> listeners = new HashMap<>();
    /**
     * Maps each config or command name to the bean class its answer is parsed into. A null class
     * means nothing is kept for that name.
     */
    public final Map<String, Class<?>> types = new HashMap<>();
    public final Map<String, Object> configs = new HashMap<>();

    public ConfigManager(String deviceId) {
        this.deviceId = deviceId;
        // Each manager has its own SDK user handle, through which all its answers reach
        // OnFunSDKResult.
        hUser = FunSDK.RegUser(this);
    }

    public static synchronized ConfigManager register(Context context, String key, String deviceId, SdkResultListener listener) {
        ConfigManager manager = managers.get(deviceId);
        if (manager == null) {
            manager = new ConfigManager(deviceId);
            managers.put(deviceId, manager);
        }
        // The newest registrant's context replaces any older one. It is only used to show and hide
        // the loading dialog.
        manager.context = context;
        manager.listeners.put(key, listener);
        return manager;
    }

    /** As register; the listener also gets each answer's message (ResultListener.onMessage). */
    public static ConfigManager registerWithMessages(Context context, String key, String deviceId, ResultListener listener) {
        return register(context, key, deviceId, listener);
    }

    public void unregister(String key) {
        synchronized (ConfigManager.class) {
            listeners.remove(key);
            // The identity check stops a manager that was already replaced in the map from
            // removing its successor. The SDK user is freed only along with the last listener.
            if (listeners.isEmpty() && managers.get(deviceId) == this) {
                managers.remove(deviceId);
                context = null;
                FunSDK.UnRegUser(hUser);
            }
        }
    }

    public void requestConfig(String name, int channel, Class<?> type, boolean showLoading) {
        types.put(name, type);
        showLoading(showLoading);
        FunSDK.DevGetConfigByJson(hUser, deviceId, name, 4096, channel, 8000, 0);
    }

    public void saveConfig(String name, int channel, boolean showLoading) {
        showLoading(showLoading);
        // Sends whatever configs holds under the name: the bean from an earlier fetch, including
        // any changes made to it through getCachedConfig.
        FunSDK.DevSetConfigByJson(hUser, deviceId, name, HandleConfigData.getSendData(name, "0x08", configs.get(name)), channel, 8000, 0);
    }

    /** resultType, where given, reads the answer into a bean kept under the command's name. */
    public void sendCommand(String name, int cmdId, String json, Class<?> resultType, boolean showLoading) {
        types.put(name, resultType);
        showLoading(showLoading);
        // json is sent as UTF-8 bytes.
        FunSDK.DevCmdGeneral(hUser, deviceId, cmdId, name, 0, 8000, json.getBytes(StandardCharsets.UTF_8), -1, 0);
    }

    public Object getCachedConfig(String name) {
        return configs.get(name);
    }

    public void showLoading(boolean show) {
        // After unregister clears the context, no dialog is shown.
        if (show && context != null) {
            LoadingDialogHelper.getInstance(context).show();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (context != null) {
            // Any answer hides the loading dialog, whichever request showed it.
            LoadingDialogHelper.getInstance(context).dismiss();
        }
        // Any message other than a fetch or save answer counts as a command, giving flag 2.
        int flag = msg.what == EUIMSG.DEV_GET_JSON ? 0 : msg.what == EUIMSG.DEV_SET_JSON ? 1 : 2;
        boolean ok = msg.arg1 >= 0;
        // ex.str carries the name the request was made with, which ties the answer to its bean
        // class and to the name the listeners get.
        Class<?> type = types.get(ex.str);
        // Save answers have no bean to keep. For fetches and commands with a class, a failed parse
        // turns the outcome into onFailed.
        if (ok && flag != 1 && type != null) {
            HandleConfigData<?> data = new HandleConfigData<>();
            ok = data.getDataObj(ByteUtils.bytesToString(ex.pData), type);
            if (ok) {
                configs.put(ex.str, data.getObj());
            }
        }
        // Iterating over a copy lets a listener unregister itself inside its callback without
        // disturbing the loop.
        for (SdkResultListener listener : new ArrayList<>(listeners.values())) {
            // Listeners that want the raw message see it before their result call.
            if (listener instanceof ResultListener) {
                ((ResultListener) listener).onMessage(msg, ex);
            }
            if (ok) {
                listener.onResult(ex.str, flag);
            } else {
                listener.onFailed(ex.str, flag);
            }
        }
        return 0;
    }
}
