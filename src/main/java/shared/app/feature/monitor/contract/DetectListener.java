/*
 * Receives the device's detect-track configuration once it has been read and parsed into a
 * DetectTrackBean.
 */
package shared.app.feature.monitor.contract;

import com.lib.sdk.bean.DetectTrackBean;

/**
 * Hears the device's detect-track (Detect.PriveVio) setting.
 */
public interface DetectListener {
    void onPriveVioChanged(DetectTrackBean detectBean);
}
