/*
 * Remembers in one shared in-memory set which devices have had the tip, so the record is lost when
 * the process ends.
 */
package core.app.monitor;

import java.util.HashSet;
import java.util.Set;

/** The live view's stream-type tip, shown once per device while the app runs. */
public class StreamTipManager {
    public static final StreamTipManager instance = new StreamTipManager();
    public final Set<String> shown = new HashSet<>();

    public static StreamTipManager getInstance() {
        return instance;
    }

    /** False the first time it is asked for a device (the tip is then shown), true after. */
    public synchronized boolean isTipShown(String devId) {
        // Set.add returns false for an id already present, so the negation gives true from the
        // second call on. synchronized keeps two callers from both getting false.
        return !shown.add(devId);
    }
}
