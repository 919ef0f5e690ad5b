package core.xworld.listener;

import com.lib.MsgContent;

/** Told when a player's stream has started. */
public interface OnPlayStartListener {
    void onPlayStarted(MsgContent msgContent);
}
