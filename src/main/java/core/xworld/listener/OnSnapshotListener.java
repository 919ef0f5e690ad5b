package core.xworld.listener;

/** Told where a player's snapshot went; a count below 0 is a failure. */
public interface OnSnapshotListener {
    void onSnapshotTaken(int count, String path, int channelIndex);
}
