package app.core.device.channel;

/**
 * The devices' channel states for the session; released when the main screen closes.
 */
public class ChannelStateCache {

    public static ChannelStateCache instance;

    public static synchronized ChannelStateCache getInstance() {
        if (instance == null) {
            instance = new ChannelStateCache();
        }
        return instance;
    }

    /** Drops what was kept: the next getInstance starts afresh. */
    public void release() {
        synchronized (ChannelStateCache.class) {
            instance = null;
        }
    }
}
