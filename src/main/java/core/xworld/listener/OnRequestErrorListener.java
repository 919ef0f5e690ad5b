package core.xworld.listener;

import android.os.Message;

import com.lib.MsgContent;

/** Told of an SDK request of a player that failed (msg.arg1 the error code). */
public interface OnRequestErrorListener {
    void onRequestError(Message msg, MsgContent msgContent);
}
