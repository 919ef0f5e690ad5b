package app.main.listener;

/** Told when a player's state changes (0 playing, 1 paused, 2 stopped). */
public interface OnPlayStateListener {
    void onPlayStateChanged(String devId, int channel, int state, int bps);
}
