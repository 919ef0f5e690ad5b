package app.config;

import android.content.Context;
import android.os.Message;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads one device's JSON configs by name through the SDK into beans, keeps them and tells its
 * listener. One manager per owner (a class name) and device.
 */
public class ConfigManager implements IFunSDKResult {

    public static final Map<String, ConfigManager> managers = new HashMap<>();

    public final String devId;
    public final ConfigListener listener;
    public final int userId;
    public final Map<String, Class<?>> types = new HashMap<>();
    public final Map<String, Object> configs = new HashMap<>();

    public ConfigManager(String devId, ConfigListener listener) {
        this.devId = devId;
        this.listener = listener;
        userId = FunSDK.GetId(0, this);
    }

    public static synchronized ConfigManager obtain(Context context, String owner, String devId, ConfigListener listener) {
        ConfigManager manager = managers.get(owner);
        if (manager == null || !manager.devId.equals(devId) || manager.listener != listener) {
            manager = new ConfigManager(devId, listener);
            managers.put(owner, manager);
        }
        return manager;
    }

    public void requestConfig(String name, int channel, Class<?> type, boolean refresh, boolean silent) {
        types.put(name, type);
        FunSDK.DevGetConfigByJson(userId, devId, name, 4096, channel, 8000, 0);
    }

    public Object getConfig(String name) {
        return configs.get(name);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent content) {
        if (msg.what == EUIMSG.DEV_GET_JSON && types.containsKey(content.str)) {
            HandleConfigData<Object> data = new HandleConfigData<>();
            if (msg.arg1 >= 0 && data.getDataObj(new String(content.pData, StandardCharsets.UTF_8), types.get(content.str))) {
                configs.put(content.str, data.getObj());
            }
            listener.onConfigResult(content.str, Math.min(msg.arg1, 0));
        }
        return 0;
    }
}
