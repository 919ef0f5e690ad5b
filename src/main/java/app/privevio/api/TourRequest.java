/*
 * Asynchronous access to a device's PTZ tour: fetching the tour list, sending tour or preset
 * commands, and a separate callback for the end of a tour.
 */
package app.privevio.api;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.List;

public interface TourRequest {
    void requestTours(String deviceId, int channel, TourCallback<List<PTZTourBean>> callback);
    void setTourPreset(String deviceId, int channel, String command, int preset, int tour, TourCallback callback);
    void setTourPresetIndex(String deviceId, int channel, String command, int preset, int tour, int presetIndex, TourCallback callback);
    /**
     * 清除回调
     */
    void clearCallbacks();

    void setTourEndCallback(TourCallback callback);

    /**
     * Each reply calls one of the two methods, and onSuccess may receive null when a reply carries
     * no data.
     */
    interface TourCallback<T> {
        void onError(Message msg, MsgContent ex, String message);
        void onSuccess(T tourInfo);
    }
}
