/*
 * Marks a window as showing playback and adds nothing to the pair.
 */
package core.app.page;

/** The window plays back a recording of the device channel. */
public class PlaybackPage extends BaseSettingsPage {
    public PlaybackPage(String devId, int chnId) {
        super(devId, chnId);
    }
}
