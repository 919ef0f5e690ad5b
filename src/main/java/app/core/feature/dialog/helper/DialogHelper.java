/*
 * Requests one device's Camera.SensorInfo config through an SDK user id registered at
 * construction, and handles the reply in OnFunSDKResult. A successful reply is parsed from UTF-8
 * JSON, its two values are stored per device in SharedPrefs, and the view is told. A failed reply
 * changes nothing. release unregisters the id and belongs after the last request.
 */
package app.core.feature.dialog.helper;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.SensorInfoBean;
import com.mobile.main.DataCenter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import app.base.util.SharedPrefs;
import app.core.feature.sensor.view.SensorInfoView;

/**
 * Asks a multi-lens camera for its sensor info (the "Camera.SensorInfo" config), keeps its zoom
 * limit and second-lens zoom (preferences "sensor_max_time" and "change_second_lens_times" + the
 * device) and tells the view.
 */
public class DialogHelper implements IFunSDKResult {

    public final SensorInfoView view;
    public final int userId;
    /**
     * Set by every request and read when a reply arrives, so a reply is filed under the latest
     * requested device.
     */
    public String devId;

    public DialogHelper(SensorInfoView view) {
        this.view = view;
        userId = FunSDK.GetId(0, this);
    }

    public void requestSensorInfo(String devId, int channel, int seq) {
        this.devId = devId;
        FunSDK.DevGetConfigByJson(userId, devId, "Camera.SensorInfo", 1024, channel, 8000, seq);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // arg1 < 0 means the SDK call failed. Then nothing is parsed and sensor stays null, so no
        // preference is written and the view is not called.
        SensorInfoBean sensor = msg.arg1 < 0 ? null : JSON.parseObject(new String(msgContent.pData, StandardCharsets.UTF_8))
                .getObject("Camera.SensorInfo", SensorInfoBean.class);
        if (sensor != null) {
            SharedPrefs prefs = SharedPrefs.getInstance(view.getContext());
            prefs.putInt("sensor_max_time" + devId, sensor.getMaxTimes());
            prefs.putFloat("change_second_lens_times" + devId, sensor.SecondLensTimes);
            view.onMaxTimesChanged(devId, DataCenter.getInstance().getDevType(devId), sensor);
            // The lens list always has two entries: 1 for the first lens and SecondLensTimes for
            // the second, for example [1.0, 3.0].
            view.onTimeSearchResult(devId, new ArrayList<>(Arrays.asList(1F, sensor.SecondLensTimes)));
        }
        return 0;
    }

    public void release() {
        FunSDK.UnRegUser(userId);
    }
}
