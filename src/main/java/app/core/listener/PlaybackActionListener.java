/*
 * Both methods have empty default bodies, so an implementation overrides only the ones it uses and
 * may override none.
 */
package app.core.listener;

import com.lib.MsgContent;

/** What a playing stream tells: its info once known, and the player's messages; a listener takes what it needs. */
public interface PlaybackActionListener {

    default void onPlayInfo(String remoteAddress, int displayWidth, int displayHeight, int frameRate) {
    }

    default void onPlayMessage(MsgContent msgContent) {
    }
}
