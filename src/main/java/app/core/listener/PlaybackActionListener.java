package app.core.listener;

import com.lib.MsgContent;

/** What a playing stream tells: its info once known, and the player's messages. */
public interface PlaybackActionListener {

    void onPlayInfo(String remoteAddress, int displayWidth, int displayHeight, int frameRate);

    default void onPlayMessage(MsgContent msgContent) {
    }
}
