/*
 * Sends PTZ tour requests to a device through FunSDK and routes the replies back to callbacks.
 * Each request stores its callback in a map under the config name or command string.
 * OnFunSDKResult looks the reply up by ex.str, so only one callback per name is live, and a newer
 * request replaces an older one. Entries are not removed after a reply; only clearCallbacks
 * empties the map. The tour-end callback sits under its own key and is fired by a separate SDK
 * message kind.
 */
package app.privevio.net;

import android.os.Message;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.preset.ConfigGetPreset;
import com.lib.sdk.bean.OPPTZControlBean;
import com.lib.sdk.bean.tour.PTZTourBean;

import app.common.ByteUtils;
import app.privevio.api.TourRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TourRequestImpl implements TourRequest, IFunSDKResult {
    /**
     * The tour-end entry uses the key TOUR_END_RESPONSE_STR, which matches none of the command or
     * config names.
     */
    public Map<String, TourCallback> callbacks = new HashMap<>();
    /**
     * Registering at construction makes FunSDK deliver replies for requests sent with this handle
     * to OnFunSDKResult.
     */
    public int sdkHandle = FunSDK.RegUser(this);
    public HandleConfigData configData = new HandleConfigData<>();

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Always returns 0. Message kinds not listed here are ignored.
        switch (msg.what) {
            case 5105:
                // Only this arg1 value fires the end callback, which receives null.
                if (msg.arg1 == 2141) {
                    // END
                    if (callbacks.get("TOUR_END_RESPONSE_STR") != null) {
                        callbacks.get("TOUR_END_RESPONSE_STR").onSuccess(null);
                    }
                }
                break;

            case EUIMSG.DEV_CMD_EN:
                // A negative arg1 is reported as an error for any command. Non-negative replies
                // succeed, with null data, only for the commands listed below.
                if (msg.arg1 < 0) {
                    dispatchError(msg, ex);
                    break;
                }
                switch (ex.str) {
                    case "SetPreset":
                    case "AddTour":
                    case "GotoPreset":
                    case "ClearPreset":
                    case "StopTour":
                    case "StartTour":
                    case "DeleteTour":
                    case "ClearTour":
                        dispatchSuccess(msg, ex);
                        break;
                }
                break;

            case EUIMSG.DEV_GET_JSON:
                switch (ex.str) {
                    // On a non-negative arg1, the reply bytes are parsed as a list of PTZTourBean.
                    // Unparsable data gives onSuccess(null), and an exception gives onError with a
                    // localized message and no Message or MsgContent.
                    case "Uart.PTZTour":
                        if (msg.arg1 >= 0) {
                            try {
                                String configResult = ByteUtils.bytesToString(ex.pData);
                                if (configData.getDataObj(configResult, PTZTourBean.class)) {
                                    List<PTZTourBean> tourModels = (List<PTZTourBean>) configData.getObj();
                                    if (callbacks.get(ex.str) != null) {
                                        callbacks.get(ex.str).onSuccess(tourModels);
                                    }
                                } else {
                                    if (callbacks.get(ex.str) != null) {
                                        callbacks.get(ex.str).onSuccess(null);
                                    }
                                }
                            } catch (Exception e) {
                                if (callbacks.get("Uart.PTZTour") != null) {
                                    callbacks.get("Uart.PTZTour").onError(null, null, FunSDK.TS("request_data_error"));
                                }
                            }
                        } else {
                            // This one error code is reported as success with no tours. Other
                            // negative codes go to onError.
                            if (msg.arg1 == -11406) {
                                if (callbacks.get(ex.str) != null) {
                                    callbacks.get(ex.str).onSuccess(null);
                                }
                            } else {
                                dispatchError(msg, ex);
                            }
                        }
                        break;

                    // Parsed as a ConfigGetPreset list. Unparsable data produces no callback at
                    // all.
                    case "Uart.PTZPreset":
                        if (msg.arg1 >= 0) {
                            try {
                                String presetData = ByteUtils.bytesToString(ex.pData);
                                if (configData.getDataObj(presetData, ConfigGetPreset.class)) {
                                    List<ConfigGetPreset> presetModels = (List<ConfigGetPreset>) configData.getObj();
                                    if (callbacks.get(ex.str) != null) {
                                        callbacks.get(ex.str).onSuccess(presetModels);
                                    }
                                }
                            } catch (Exception e) {
                                if (callbacks.get("Uart.PTZTour") != null) {
                                    callbacks.get("Uart.PTZTour").onError(null, null, FunSDK.TS("request_data_error"));
                                }
                            }
                        } else {
                            dispatchError(msg, ex);
                        }
                        break;
                }
                break;
        }
        return 0;
    }

    /**
     * Replaces any earlier end callback. It is emptied along with the others by clearCallbacks.
     */
    public void setTourEndCallback(TourCallback callback) {
        callbacks.put("TOUR_END_RESPONSE_STR", callback);
    }

    @Override
    public void clearCallbacks() {
        callbacks.clear();
    }

    @Override
    public void requestTours(String deviceId, int channel, TourCallback<List<PTZTourBean>> callback) {
        //获取数据
        callbacks.put("Uart.PTZTour", callback);
        // The callback is stored before sending so the reply can find it. The reply comes back as
        // DEV_GET_JSON under the name Uart.PTZTour.
        FunSDK.DevGetConfigByJson(sdkHandle, deviceId, "Uart.PTZTour", 2048, channel, 8000, 0);
    }

    @Override
    public void setTourPreset(String deviceId, int channel, String command, int preset, int tour, TourCallback callback) {
        // Keyed by the command, so the DEV_CMD_EN reply with that ex.str reaches this callback.
        // Step is fixed at 3 and TourTimes at 1 for every command sent here.
        callbacks.put(command, callback);
        OPPTZControlBean oPPTZControlBean = new OPPTZControlBean();
        oPPTZControlBean.Command = command;
        oPPTZControlBean.Parameter.Preset = preset;
        oPPTZControlBean.Parameter.Tour = tour;
        oPPTZControlBean.Parameter.Step = 3;
        oPPTZControlBean.Parameter.TourTimes = 1;

        String json = HandleConfigData.getSendData("OPPTZControl", "0x08", oPPTZControlBean);
        FunSDK.DevCmdGeneral(sdkHandle, deviceId,
                1400, command, channel, 8000, json.getBytes(), -1, 0);
    }

    @Override
    public void setTourPresetIndex(String deviceId, int channel, String command, int preset, int tour, int presetIndex, TourCallback callback) {

        // Same as setTourPreset, with PresetIndex added to the parameters.
        callbacks.put(command, callback);
        OPPTZControlBean oPPTZControlBean = new OPPTZControlBean();
        oPPTZControlBean.Command = command;
        oPPTZControlBean.Parameter.Preset = preset;
        oPPTZControlBean.Parameter.Tour = tour;
        oPPTZControlBean.Parameter.PresetIndex = presetIndex;
        oPPTZControlBean.Parameter.Step = 3;
        oPPTZControlBean.Parameter.TourTimes = 1;

        String json = HandleConfigData.getSendData("OPPTZControl", "0x08", oPPTZControlBean);
        FunSDK.DevCmdGeneral(sdkHandle, deviceId,
                1400, command, channel, 8000, json.getBytes(), -1, 0);

    }

    /**
     * Passes the SDK message with an empty text, leaving presentation to the callback. A missing
     * callback means the reply is dropped.
     */
    public final void dispatchError(Message msg, MsgContent ex) {
        if (callbacks.get(ex.str) != null) {
            callbacks.get(ex.str).onError(msg, ex, "");
        }
    }

    /**
     * Success replies carry no data, so the callback always receives null.
     */
    public final void dispatchSuccess(Message msg, MsgContent ex) {
        if (callbacks.get(ex.str) != null) {
            callbacks.get(ex.str).onSuccess(null);
        }
    }
}
