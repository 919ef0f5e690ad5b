/*
 * Marks a window as recording a clip and adds nothing to the pair.
 */
package core.app.page;

/** The window is recording a clip of the device channel; playback waits until it ends. */
public class RecordPage extends BaseSettingsPage {
    public RecordPage(String devId, int chnId) {
        super(devId, chnId);
    }
}
