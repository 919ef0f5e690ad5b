package app.main.helper.ability;

import app.config.ability.AbilityChecker;

/**
 * A multi-channel device's live session: refresh asks each of its channels for its
 * ChannelSystemFunction again (the answers reach the AbilityChecker's listeners).
 */
public class PlaybackListener {
    public String devId;

    public void refresh(String devId, int chnCount) {
        this.devId = devId;
        for (int i = 0; i < chnCount; i++) {
            AbilityChecker.getInstance().requestConfig(devId, i, "ChannelSystemFunction", true);
        }
    }

    public void release() {
        devId = null;
    }
}
