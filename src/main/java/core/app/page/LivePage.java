/*
 * Marks a window as showing live video and adds nothing to the pair.
 */
package core.app.page;

/** The window plays the device channel live. */
public class LivePage extends BaseSettingsPage {
    public LivePage(String devId, int chnId) {
        super(devId, chnId);
    }
}
