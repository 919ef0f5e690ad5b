/*
 * Keeps one talk handle at a time. hTalk is nonzero from startTalk until the SDK reports a failure
 * or stopTalk closes it, and talking turns true only when the start result succeeds. A result is
 * matched to the open request by comparing the message's seq with the handle.
 */
package app.main.control;

import android.os.Message;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import app.main.player.PlayerControl;

/**
 * Talk with the device of a live window through the SDK: startTalk opens it, full duplex (two-way,
 * type 1) or half duplex (while held, type 0); the listener hears onResult OPENED or FAILED and, when
 * opened, onStateChanged(type, OPENED). stopTalk closes it (onClose with the SDK's result).
 */
public class TalkManager implements IFunSDKResult {

    /**
     * Result codes passed to onResult and, for the open state, to onStateChanged.
     */
    public static final int OPENED = 17;
    public static final int FAILED = 18;

    public interface OnTalkListener {
        void onResult(int result);

        void onStateChanged(int type, int state);

        void onClose(int result);
    }

    public final PlayerControl player;
    public final OnTalkListener listener;
    public final int userId;
    public int hTalk;
    public boolean talking;
    public boolean fullDuplex;

    public TalkManager(PlayerControl player, OnTalkListener listener) {
        this.player = player;
        this.listener = listener;
        userId = FunSDK.GetId(0, this);
    }

    public void startTalk(boolean fullDuplex) {
        // A second start while a handle exists is ignored, so fullDuplex keeps the value from the
        // first call.
        if (hTalk == 0) {
            this.fullDuplex = fullDuplex;
            // fullDuplex is only recorded here; the SDK call is the same for both talk types.
            hTalk = FunSDK.DevStarTalk(userId, player.getDevId(), 0, player.getChannelId(), 0);
        }
    }

    public void stopTalk() {
        if (hTalk != 0) {
            int result = FunSDK.DevStopTalk(hTalk);
            // The handle is cleared whether or not the stop succeeded, and onClose gets the SDK's
            // return value.
            hTalk = 0;
            talking = false;
            listener.onClose(result);
        }
    }

    public boolean isTalking() {
        return talking;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A late result that arrives after stopTalk has zeroed the handle is dropped.
        if (msg.what == EUIMSG.DEV_START_TALK && msgContent.seq == hTalk && hTalk != 0) {
            talking = msg.arg1 >= 0;
            if (!talking) {
                // A failure frees the handle so that startTalk can try again.
                hTalk = 0;
            }
            listener.onResult(talking ? OPENED : FAILED);
            if (talking) {
                listener.onStateChanged(fullDuplex ? 1 : 0, OPENED);
            }
        }
        return 0;
    }
}
