/*
 * Collects named values for one event in insertion order. When reporting is enabled, report logs
 * the type and values at info level; otherwise it does nothing.
 */
package app.main.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One counted event with its values, written to the app's log when reported.
 */
public class EventTracker {

    /** Set once the user agreed to the privacy terms; nothing is counted before. */
    public static boolean enabled;

    public final EventType type;
    /**
     * LinkedHashMap keeps the values in the order they were added, so the log line lists them in
     * that order; a repeated key keeps its first position but takes the new value.
     */
    public final Map<String, Object> params = new LinkedHashMap<>();

    public EventTracker(EventType type) {
        this.type = type;
    }

    public EventTracker put(String key, Object value) {
        params.put(key, value);
        // Returns this so that calls chain, as in new EventTracker(t).put("a", 1).report().
        return this;
    }

    public void report() {
        if (enabled) {
            Log.i("EventTracker", type + " " + params);
        }
    }
}
