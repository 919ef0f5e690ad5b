/*
 * A single shared instance tracks the bound devices and which of them are playing. Listeners are
 * registered at most once each, and setPlaying updates both lists together.
 */
package app.main.device;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices the live view plays, in the order they were bound to windows, whether each is
 * playing, and the listeners told of a device's state and network changes.
 */
public class DeviceStateManager {

    public interface OnDeviceStateListener {
        /** state: the device came online; errorCode: why not when it did not. */
        void onDeviceStateChanged(String devId, boolean state, int errorCode);

        void onDevNetTypeChanged(String deviceId, boolean isCellular, int signalLevel);
    }

    public static final DeviceStateManager instance = new DeviceStateManager();
    public final List<OnDeviceStateListener> listeners = new ArrayList<>();
    public final List<String> devices = new ArrayList<>();
    public final List<String> playing = new ArrayList<>();

    public static DeviceStateManager getInstance() {
        return instance;
    }

    public void addListener(OnDeviceStateListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeCallback(OnDeviceStateListener listener) {
        // Removing a listener that was never registered does nothing.
        listeners.remove(listener);
    }

    public void setPlaying(String devId, boolean isPlaying) {
        // A device is bound on its first setPlaying call and stays bound; later calls never change
        // its place.
        if (!devices.contains(devId)) devices.add(devId);
        // Removing before re-adding keeps each device in playing at most once. Example:
        // setPlaying(a, true) twice leaves [a], and then setPlaying(a, false) leaves [].
        playing.remove(devId);
        if (isPlaying) playing.add(devId);
    }

    /** The device's place in the bound order, -1 when not bound. */
    public int indexOf(String devId) {
        return devices.indexOf(devId);
    }
}
