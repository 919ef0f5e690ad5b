/*
 * Callbacks for a player event's start, stop and result; onDeviceEvent has an empty default, so
 * implementers may skip it.
 */
package common.app.listener;

import app.event.model.PlayerEvent;

/** Events a player runs (talk, record, ...) and the device's own events. */
public interface PlaybackEventListener {
    void onEventStart(PlayerEvent event);
    void onEventStop(PlayerEvent event);
    void onEventResult(boolean success, PlayerEvent event);
    default void onDeviceEvent(String devId, int index, int param1, int msgId) {
    }
}
