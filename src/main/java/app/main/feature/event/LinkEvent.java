/*
 * Immutable carrier of one path string, set once at construction.
 */
package app.main.feature.event;

/** An app link opened while the app runs: its path. */
public class LinkEvent {

    public final String path;

    public LinkEvent(String path) {
        this.path = path;
    }
}
