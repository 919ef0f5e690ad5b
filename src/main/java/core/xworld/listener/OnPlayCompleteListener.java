package core.xworld.listener;

/** Told when a player reaches the end of what it plays. */
public interface OnPlayCompleteListener {
    void onPlayCompleted();
}
