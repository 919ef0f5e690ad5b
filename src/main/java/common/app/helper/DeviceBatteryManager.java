/*
 * A single eager instance that keeps a listener list for each device id; unregisterListener takes
 * one listener out of its device's list and ignores ids that have no list.
 */
package common.app.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.monitor.task.channel.ChannelManager;

/** Who hears of each device's battery reports. */
public class DeviceBatteryManager {

    public static final DeviceBatteryManager instance = new DeviceBatteryManager();
    public final Map<String, List<ChannelManager.Listener>> listeners = new HashMap<>();

    public static DeviceBatteryManager getInstance() {
        return instance;
    }

    public void unregisterListener(String devId, ChannelManager.Listener listener) {
        List<ChannelManager.Listener> list = listeners.get(devId);
        if (list != null) {
            // Removes the first equal entry; a list left empty stays in the map.
            list.remove(listener);
        }
    }
}
