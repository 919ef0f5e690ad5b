/*
 * Asks the cloud device manager for the device's service info and routes the answer to the monitor
 * view listener. The type chooses between playback and the alarm search only when the cloud state
 * is 1. Any other answer opens the purchase page, passing whether the data center allows buying
 * for the device.
 */
package shared.app.feature.monitor.presenter;

import android.content.Context;

import com.mobile.main.DataCenter;

import app.ble.cloud.CloudDeviceManager;
import app.main.listener.MonitorViewListener;

/**
 * Opens a device's cloud records from the live view: its cloud playback (type 1) or the day's alarms
 * (type 2, searched first) while its cloud storage is open, else the cloud-service purchase page;
 * an answer after the panel closed opens nothing.
 */
public class CloudRecordHelper {

    public final MonitorViewListener listener;

    public CloudRecordHelper(MonitorViewListener listener) {
        this.listener = listener;
    }

    public void openCloudRecord(Context context, String devId, int type, int channel) {
        CloudDeviceManager manager = CloudDeviceManager.getInstance();
        manager.queryServiceInfo(context, devId, true, info -> {
            // The answer arrives asynchronously, and if the view is no longer ready nothing opens.
            if (!listener.isReady()) {
                return;
            }
            // A null info also goes to the purchase page.
            if (info != null && manager.getCloudState(info) == 1) {
                if (type == 1) {
                    listener.openCloudPlayback(devId, type, true);
                } else {
                    listener.searchAlarms(devId);
                }
            } else {
                listener.openCloudWeb(null, DataCenter.getInstance().canBuyCloudService(devId));
            }
        }, "xmc.service");
    }
}
