/*
 * Holds one stream type fixed at construction; null is not rejected.
 */
package core.video.stream;

/** How a live-view window treats its device's stream: the kind of picture it carries. */
public class StreamConfig {
    public final StreamType type;

    public StreamConfig(StreamType type) {
        this.type = type;
    }
}
