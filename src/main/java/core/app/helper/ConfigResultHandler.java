/*
 * Keeps one shared record of device answers. A firmware check's answer is passed to DataCenter as
 * that device's upgrade state. Each config answer's bytes are stored as text under the config
 * name, and a later answer of the same name replaces the earlier one.
 */
package core.app.helper;

import android.content.Context;
import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.main.DataCenter;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** What a screen's device answers tell the app: the firmware check's result, the last config of each name. */
public class ConfigResultHandler {

    public static final ConfigResultHandler instance = new ConfigResultHandler();
    /** The last JSON of each config name answered. */
    public final Map<String, String> configs = new HashMap<>();

    public static ConfigResultHandler getInstance() {
        return instance;
    }

    /** A firmware check's answer (str the device): its upgrade state (1 a newer firmware). */
    public void handleSystemFunction(Context context, Message msg, MsgContent msgContent) {
        DataCenter.getInstance().setUpgradeState(msgContent.str, msg.arg1);
    }

    /**
     * Only an answer that carries bytes is stored, so one with null pData leaves any earlier JSON
     * of that name in place. The bytes are decoded as UTF-8.
     */
    public void handleConfig(HandleConfigData<Object> handleConfig, MsgContent msgContent) {
        if (msgContent.pData != null) {
            configs.put(msgContent.str, new String(msgContent.pData, StandardCharsets.UTF_8));
        }
    }
}
