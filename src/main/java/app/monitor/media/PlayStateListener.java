/*
 * Wraps a screen's play-state listener for one device. Every change is forwarded with this
 * wrapper's own devId in place of the id the caller reported, and with channel, state and bps
 * unchanged.
 */
package app.monitor.media;

import app.main.listener.OnPlayStateListener;

/** A channel's play-state listener that passes its device's state changes on to the screen. */
public class PlayStateListener implements OnPlayStateListener {
    public final OnPlayStateListener target;
    public final String devId;

    public PlayStateListener(OnPlayStateListener target, String devId) {
        this.target = target;
        this.devId = devId;
    }

    @Override
    public void onPlayStateChanged(String devId, int channel, int state, int bps) {
        target.onPlayStateChanged(this.devId, channel, state, bps);
    }
}
