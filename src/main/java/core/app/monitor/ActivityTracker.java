/*
 * Keeps one shared, append-only list of registered activities behind weak references, so
 * registering does not keep a closed screen alive.
 */
package core.app.monitor;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** The live-view screens that have been set up, newest last (held weakly). */
public class ActivityTracker {

    public static final ActivityTracker instance = new ActivityTracker();
    public final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActivityTracker getInstance() {
        return instance;
    }

    public void register(Activity activity) {
        // Entries are never removed here, and registering the same activity twice adds two
        // entries.
        activities.add(new WeakReference<>(activity));
    }
}
