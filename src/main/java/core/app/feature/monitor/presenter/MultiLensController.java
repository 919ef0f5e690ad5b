/*
 * loadLensConfig asks the device for Camera.SensorInfo. The answer, handled in OnFunSDKResult,
 * sets lensInfo and is passed to the GestureListener. From then on, seek-bar progress and pinch
 * zoom set scaleTimes; the lens bounds, the reached lens and the ticks are derived from it, and
 * send writes the current sensor and zoom back. setZoomRange must come first, since until then the
 * range is 0 and every zoom clamps to 0.
 */
package core.app.feature.monitor.presenter;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SensorInfoBean;

import java.util.ArrayList;
import java.util.Arrays;

import app.main.player.channel.ChannelPlayer;
import app.xworld.feature.lens.callback.GestureListener;

/**
 * A multi-lens (two- or three-lens zoom) camera in the live view: its lenses, the active sensor and
 * the zoom (0 = 1x; the seek bars show zoomStep ticks a step). Reads the device's
 * "Camera.SensorInfo" (the zoom at which each lens takes over) and sends the lens, stream, zoom and
 * view mode (1 one view, 2 picture-in-picture) to the device as "Camera.MultiLens".
 */
public class MultiLensController implements IFunSDKResult {
    public static final String LENS_CONFIG = "Camera.MultiLens";

    public final GestureListener listener;
    public final int userId;
    public String devId;
    public int lensCount;
    /**
     * -1 until setSensor or switchLens with a lens of 0 or more; send writes whatever value it
     * holds.
     */
    public int sensor = -1;
    /**
     * -1 until initSensor is called; isLensOffsetSet tests for that.
     */
    public int initSensor = -1;
    /**
     * Seek-bar ticks per zoom unit: scaleTimes 1.5 with 10 ticks gives progress 15.
     */
    public int zoomStep = 10;
    /**
     * The largest scaleTimes; while it is 0, setScaleTimes turns every zoom into 0.
     */
    public int zoomRange;
    public float scaleTimes;
    /** The zoom (1x based) at which each lens takes over; null until the device told it. */
    public ArrayList<Float> lensInfo;

    public MultiLensController(GestureListener listener) {
        this.listener = listener;
        userId = FunSDK.GetId(0, this);
    }

    public int getLensCount() {
        return lensCount;
    }

    public void setLensCount(int lensCount) {
        this.lensCount = lensCount;
    }

    /** The lenses beside the main one, each a stream of its own. */
    public int getExtraSensorCount() {
        return Math.max(0, lensCount - 1);
    }

    public int getSensor() {
        return sensor;
    }

    public void setSensor(int sensor) {
        this.sensor = sensor;
    }

    public int getInitSensor() {
        return initSensor;
    }

    public void initSensor(int sensor) {
        initSensor = sensor;
    }

    public void setZoomStep(int zoomStep) {
        this.zoomStep = zoomStep;
    }

    public void setZoomRange(int zoomRange) {
        this.zoomRange = zoomRange;
    }

    public void setScaleTimes(float times) {
        // Clamped to 0..zoomRange: with zoomRange 5, a zoom of 7 becomes 5 and -1 becomes 0.
        scaleTimes = Math.max(0F, Math.min(zoomRange, times));
    }

    public float getZoomScale() {
        return scaleTimes;
    }

    public int getProgress() {
        // Rounds to the nearest tick: 1.26 × 10 = 12.6 gives 13.
        return Math.round(scaleTimes * zoomStep);
    }

    public ArrayList<Float> getLensInfo() {
        return lensInfo;
    }

    /** The zoom at which the lens takes over (0 for the first or an unknown lens). */
    public float lensStart(int lens) {
        // lensInfo holds 1x-based values, and subtracting 1 moves them to the 0-based scale. With
        // lensInfo [1, 3], lensStart(1) is 2 and lensStart(0) is 0.
        return lensInfo != null && lens >= 0 && lens < lensInfo.size() ? lensInfo.get(lens) - 1F : 0F;
    }

    /** The zoom left to the lens once it has taken over. */
    public float getZoom(int lens) {
        // With lensInfo [1, 3] and scaleTimes 2.5, lens 1 has 0.5 left.
        return scaleTimes - lensStart(lens);
    }

    /** The lens the zoom has reached. */
    public int getZoomMode() {
        int lens = 0;
        // Advances while the zoom reaches the next lens's start. With lensInfo [1, 3], scaleTimes
        // 1.9 gives lens 0, and 2.0 gives lens 1, since the test is >=.
        while (lensInfo != null && lens + 1 < lensInfo.size() && scaleTimes >= lensStart(lens + 1)) {
            lens++;
        }
        return lens;
    }

    public int getStartLensIndex(String devId, int sensor) {
        // The tick at which the lens begins: with lensInfo [1, 3], lens 1 begins at round(2 × 10)
        // = 20.
        return Math.round(lensStart(sensor) * zoomStep);
    }

    public int getEndLensIndex(String devId, int sensor) {
        // A lens ends where the next begins; the last lens ends at zoomRange × zoomStep, for
        // example 5 × 10 = 50.
        return lensInfo != null && sensor + 1 < lensInfo.size() ? getStartLensIndex(devId, sensor + 1) : zoomRange * zoomStep;
    }

    /** The offset is fixed once the first frame told the initial sensor. */
    public boolean isLensOffsetSet() {
        return initSensor != -1;
    }

    public float getLensOffset() {
        return lensStart(sensor);
    }

    public void loadLensConfig(String devId, int channel, int seq) {
        this.devId = devId;
        // The answer arrives in OnFunSDKResult. devId is kept here because onSensorInfo and
        // onZoomUpdated report the device saved by the latest load.
        FunSDK.DevGetConfigByJson(userId, devId, "Camera.SensorInfo", 1024, channel, 8000, seq);
    }

    /** Shows the lens (-1: the active one) on the stream. */
    public void switchLens(String devId, int lens, int streamType, int seq) {
        // A negative lens keeps the active sensor, so the call resends the current zoom in view
        // mode 1.
        if (lens >= 0) {
            sensor = lens;
        }
        send(devId, streamType, 1, seq);
    }

    /** Zooms the stream to the seek bar's progress, in view mode 1 or 2. */
    public void switchStream(String devId, int streamType, int progress, int seq, int mode) {
        // Progress becomes zoom by dividing by zoomStep, so 25 ticks give 2.5 before clamping.
        setScaleTimes(progress / (float) zoomStep);
        send(devId, streamType, mode, seq);
    }

    public void zoomChannel(ChannelPlayer player, int progress, int seq, int mode) {
        switchStream(player.getDevId(), player.getStreamType(), progress, seq, mode);
    }

    /** A pinch zoom (0 = 1x) on the channel: sent to the device; returns the seek bars' progress. */
    public int getZoomProgress(ChannelPlayer player, float zoom, int seq, int mode) {
        setScaleTimes(zoom);
        // The zoom sent is rounded to a tick: a pinch of 1.234 becomes progress 12, and
        // switchStream sets scaleTimes to 1.2, which is what the device receives and 12 is
        // returned.
        zoomChannel(player, getProgress(), seq, mode);
        return getProgress();
    }

    public void send(String devId, int streamType, int mode, int seq) {
        // An ordered fastjson object, so the keys go out in the order they are put.
        JSONObject lens = new JSONObject(true);
        lens.put("Sensor", sensor);
        lens.put("ScaleStream", streamType);
        lens.put("Times", scaleTimes);
        lens.put("Mode", mode);
        FunSDK.DevSetConfigByJson(userId, devId, LENS_CONFIG, HandleConfigData.getSendData(LENS_CONFIG, "0x08", lens), -1, 8000, seq);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent content) {
        // Handles only successful reads of Camera.SensorInfo; every other SDK message is ignored.
        if (msg.what != EUIMSG.DEV_GET_JSON || msg.arg1 < 0 || !"Camera.SensorInfo".equals(content.str)) {
            return 0;
        }
        HandleConfigData<SensorInfoBean> data = new HandleConfigData<>();
        // If parsing fails, lensInfo and the listener are left as they were.
        if (data.getDataObj(app.common.ByteUtils.bytesToString(content.pData), SensorInfoBean.class)) {
            SensorInfoBean info = data.getObj();
            // Always two entries, the main lens at 1 and the second at SecondLensTimes, whatever
            // lensCount holds.
            lensInfo = new ArrayList<>(Arrays.asList(1F, info.SecondLensTimes));
            listener.onSensorInfo(devId, lensCount, info);
            listener.onZoomUpdated(devId, lensInfo);
        }
        return 0;
    }
}
