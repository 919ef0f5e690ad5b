/*
 * An immutable pair of device id and channel, which each page kind extends to say what a window
 * shows.
 */
package core.app.page;

/** What a live-view window is on, for the settings and playback buttons: the device channel it shows. */
public abstract class BaseSettingsPage {
    public final String devId;
    public final int chnId;

    public BaseSettingsPage(String devId, int chnId) {
        this.devId = devId;
        this.chnId = chnId;
    }
}
