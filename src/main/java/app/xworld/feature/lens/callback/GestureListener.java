/*
 * Callbacks for a multi-lens device: onZoomUpdated and onSensorInfo must be implemented, while
 * onFishEyeFrame has an empty default, so implementers may ignore lens frames.
 */
package app.xworld.feature.lens.callback;

import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.struct.SDK_FishEyeFrame;

import core.video.fisheye.FishEyeFrameInfo;

import java.util.ArrayList;

/** A multi-lens device's zoom steps, sensor info and lens frames. */
public interface GestureListener {
    void onZoomUpdated(String devId, ArrayList<Float> list);
    default void onFishEyeFrame(FishEyeFrameInfo frameInfo, SDK_FishEyeFrame frame) {
    }
    void onSensorInfo(String str, int supportLens, SensorInfoBean sensorInfoBean);
}
