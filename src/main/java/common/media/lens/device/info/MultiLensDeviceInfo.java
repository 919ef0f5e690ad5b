/*
 * Holds one bound device and its two view flags. bindDevice and reset turn both flags off. refresh
 * fills the device from DataCenter only while none is bound, and release clears it so the next
 * refresh takes the current device again.
 */
package common.media.lens.device.info;

import com.mobile.main.DataCenter;

/** The picture-in-picture state of the multi-lens device in the live view: the device, and whether its PiP and extra-lens views are on. */
public class MultiLensDeviceInfo {
    public String devId;
    public boolean pipEnabled;
    public boolean extraEnabled;

    public void bindDevice(String devId) {
        this.devId = devId;
        reset();
    }

    /** Takes up the device the live view shows when none is bound. */
    public void refresh() {
        if (devId == null) {
            devId = DataCenter.getInstance().getCurrentDevId();
        }
    }

    public void setPipEnabled(boolean pipEnabled) {
        this.pipEnabled = pipEnabled;
    }

    public void setExtraEnabled(boolean extraEnabled) {
        this.extraEnabled = extraEnabled;
    }

    public void reset() {
        pipEnabled = false;
        extraEnabled = false;
    }

    public void release() {
        reset();
        devId = null;
    }
}
