/*
 * One process-wide checker, whose SDK id is taken on the first check, asks a device's state. It
 * routes each answer to status listeners, then wake listeners, then the per-owner StateListeners.
 * Two maps carry state between answers: online holds each device's last state, and answered marks
 * devices answered since their last register. All maps are plain HashMaps shared by every caller.
 * wakeUp builds a one-shot StateListener for callers that want a single answer.
 */
package core.app.device;

import android.content.Context;
import android.os.Message;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.monitor.task.channel.ChannelManager;

/**
 * Watches devices' online state through the SDK. A listener registered for a device hears the
 * first answer as onOnline or onNotOnline, later answers (check) as onOnline or onOffline, while it
 * says it is watching the device. A status listener hears every answer (onDeviceStatusChanged, with
 * the device's window); a wake listener hears a device seen offline come online (onPreviewCheck).
 */
public class WakeUpChecker implements IFunSDKResult {

    public interface StateListener {
        boolean isWatched(String devId);

        void onNotOnline(String devId);

        void onOffline(String devId);

        void onOnline(String devId);
    }

    public static final WakeUpChecker instance = new WakeUpChecker();
    /**
     * Per device, one StateListener for each owner Context.
     */
    public final Map<String, Map<Context, StateListener>> listeners = new HashMap<>();
    /**
     * A device is present once it has been answered since its last register; its absence makes the
     * next answer count as the first.
     */
    public final Map<String, Boolean> answered = new HashMap<>();
    /**
     * A listener added twice stays in the list twice and is called twice.
     */
    public final Map<String, List<ChannelManager.Listener>> wakeListeners = new HashMap<>();
    public final Map<String, List<ChannelManager.Listener>> statusListeners = new HashMap<>();
    /**
     * The last state per device, true online. A device is absent until its first answer, so
     * isSleeping and the wake test tell "never seen" apart from "seen offline".
     */
    public final Map<String, Boolean> online = new HashMap<>();
    /**
     * 0 until the first check, which takes the SDK id bound to this object so answers come to
     * OnFunSDKResult.
     */
    public int userId;

    public static WakeUpChecker getInstance() {
        return instance;
    }

    public void register(String devId, Context owner, StateListener listener) {
        if (!listeners.containsKey(devId)) {
            listeners.put(devId, new HashMap<>());
        }
        // Keyed by owner, so a second register from the same owner replaces its earlier listener
        // for this device.
        listeners.get(devId).put(owner, listener);
        // Clearing the mark makes the answer to the check below count as first, so an offline
        // device reports onNotOnline rather than onOffline.
        answered.remove(devId);
        check(devId);
    }

    public void unregister(String devId, Context owner) {
        if (listeners.containsKey(devId)) {
            // Only the listener goes. The device's possibly empty map and its answered mark stay,
            // so later answers still pass the containsKey test and are not first.
            listeners.get(devId).remove(owner);
        }
    }

    public void addWakeListener(String devId, ChannelManager.Listener listener) {
        add(wakeListeners, devId, listener);
    }

    public void addStatusListener(String devId, ChannelManager.Listener listener) {
        add(statusListeners, devId, listener);
    }

    public static void add(Map<String, List<ChannelManager.Listener>> map, String devId, ChannelManager.Listener listener) {
        if (!map.containsKey(devId)) {
            map.put(devId, new ArrayList<>());
        }
        map.get(devId).add(listener);
    }

    public static List<ChannelManager.Listener> copy(Map<String, List<ChannelManager.Listener>> map, String devId) {
        // A snapshot list, so a callback that adds a listener does not disturb the loop; an
        // unknown device gives an empty list.
        return map.containsKey(devId) ? new ArrayList<>(map.get(devId)) : new ArrayList<>();
    }

    public void check(String devId) {
        if (userId == 0) {
            userId = FunSDK.GetId(0, this);
        }
        // The state arrives later in OnFunSDKResult, not as a return value.
        FunSDK.SysGetDevState(userId, devId, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        String devId = msgContent.str;
        if (msg.what != EUIMSG.SYS_GET_DEV_STATE) {
            return 0;
        }
        // Only arg1 equal to 1 counts as online; any other value is offline.
        boolean isOnline = msg.arg1 == 1;
        // put returns the previous state. Woke needs a previous false and a current true: offline
        // then online gives true, while a first answer gives null and never counts as a wake.
        boolean woke = Boolean.FALSE.equals(online.put(devId, isOnline)) && isOnline;
        for (ChannelManager.Listener listener : copy(statusListeners, devId)) {
            listener.onDeviceStatusChanged(devId, isOnline, ChannelManager.getInstance().getChannelIndex(devId));
        }
        // Wake listeners are called only on an offline-to-online change, with true.
        for (ChannelManager.Listener listener : woke ? copy(wakeListeners, devId) : new ArrayList<ChannelManager.Listener>()) {
            listener.onPreviewCheck(devId, true);
        }
        // A device with no registered StateListener stops here, after status and wake listeners
        // were told.
        if (!listeners.containsKey(devId)) {
            return 0;
        }
        // For example, register clears the mark; an offline answer then gives onNotOnline, and a
        // later offline answer gives onOffline.
        boolean first = answered.put(devId, true) == null;
        // Iterates a copy because wakeUp's listener unregisters itself during onOnline,
        // onNotOnline or onOffline.
        for (StateListener listener : new java.util.ArrayList<>(listeners.get(devId).values())) {
            // A listener not watching is skipped, yet the answer still sets answered, so its next
            // answer will not be first.
            if (!listener.isWatched(devId)) {
                continue;
            }
            if (msg.arg1 == 1) {
                listener.onOnline(devId);
            } else if (first) {
                listener.onNotOnline(devId);
            } else {
                listener.onOffline(devId);
            }
        }
        return 0;
    }

    /** A device last seen offline (asleep until woken). */
    public boolean isSleeping(String devId) {
        // True only for a device last seen offline; a device never answered gives false.
        return Boolean.FALSE.equals(online.get(devId));
    }

    public interface WakeUpCallback {
        /** online: the device answered online; asleep: it was last seen asleep (its page wakes it). */
        void onResult(boolean online, boolean asleep);
    }

    /** Asks the device's state once; the callback hears it (while owner is watching nothing else). */
    public void wakeUp(String devId, Context owner, WakeUpCallback callback) {
        // Read before register sends the check, so asleep tells the state from before this ask.
        boolean asleep = isSleeping(devId);
        // isWatched is always true, so the first answer after register reaches this listener
        // whatever it is.
        register(devId, owner, new StateListener() {
            public boolean isWatched(String id) {
                return true;
            }

            public void onNotOnline(String id) {
                answer(false);
            }

            public void onOffline(String id) {
                answer(false);
            }

            public void onOnline(String id) {
                answer(true);
            }

            void answer(boolean online) {
                // Unregistering before the callback makes the callback run once; later answers for
                // the device no longer reach this listener.
                unregister(devId, owner);
                callback.onResult(online, asleep);
            }
        });
    }
}
