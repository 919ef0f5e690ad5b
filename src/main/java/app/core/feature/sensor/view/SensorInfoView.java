/*
 * Implemented by the screen that DialogHelper reports to; getContext supplies the context for the
 * stored preferences, and both callbacks follow each successful reply in the order declared.
 */
package app.core.feature.sensor.view;

import android.content.Context;

import com.lib.sdk.bean.SensorInfoBean;

import java.util.ArrayList;

/** Told of a multi-lens camera's sensor info: its zoom limit, then its lenses' zooms. */
public interface SensorInfoView {
    Context getContext();

    void onMaxTimesChanged(String devId, int devType, SensorInfoBean sensor);

    void onTimeSearchResult(String devId, ArrayList<Float> lensTimes);
}
