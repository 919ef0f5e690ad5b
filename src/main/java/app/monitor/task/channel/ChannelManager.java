/*
 * Keeps one process-wide list of device ids in the order they were bound, where each id's index is
 * its window index, plus the listeners told when that list changes. getInstance creates the
 * instance lazily and only that creation is synchronized; the lists are plain ArrayLists.
 */
package app.monitor.task.channel;

import java.util.ArrayList;
import java.util.List;

/** The devices bound to the live view's windows, in window order, and who hears of changes. */
public class ChannelManager {
    public interface Listener {
        void onDeviceChanged();
        void onDeviceStatusChanged(String deviceId, boolean isOnline, int windowIndex);
        void onPreviewCheck(String devId, boolean canPreview);
        void onBatteryInfo(String devId, float soc, boolean charging);
    }

    public static ChannelManager instance;
    public final List<Listener> listeners = new ArrayList<>();
    public final List<String> devices = new ArrayList<>();

    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    public void register(Listener listener) {
        // Registering the same listener twice is ignored, so each listener hears each change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    /** Binds the device to the next free window; notify tells the listeners the device changed. */
    public void bindDevice(String devId, boolean notify) {
        // A device that is already bound keeps its window index; binding it again can still
        // notify.
        if (!devices.contains(devId)) {
            devices.add(devId);
        }
        if (notify) {
            // Iterates a copy, so a listener may register or unregister during its callback
            // without a ConcurrentModificationException.
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onDeviceChanged();
            }
        }
    }

    public int getChannelIndex(String devId) {
        // Returns -1 when the device is not bound.
        return devices.indexOf(devId);
    }
}
