/*
 * Adds callbacks to OnPlayStartListener for a play result by id, for the SDK's Message and
 * MsgContent as play info, and for showing or hiding views over the picture. Every method is
 * abstract, so an implementation must provide all of them.
 */
package app.core.listener;

import android.os.Message;
import android.view.ViewGroup;

import com.lib.MsgContent;

import core.xworld.listener.OnPlayStartListener;

/** A channel's play state: started, its result and info, and the panels shown over it. */
public interface PlaybackStateListener extends OnPlayStartListener {
    void onPlayResult(String id, boolean success);
    void onPlayInfo(Message message, MsgContent content);
    void onExtraFunctionShow(ViewGroup group, boolean show);
    void onShowPriveVio(ViewGroup parent, boolean checkState);
    void onDismissDialog();
}
