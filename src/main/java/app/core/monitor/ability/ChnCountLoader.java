/*
 * Reads a device's channel count once per check. check registers this object with FunSDK and asks
 * for the SystemInfo config. The answer arrives in OnFunSDKResult, which unregisters at once,
 * hides the loading dialog and stores VideoInChannel under "device_chn_count" + devId. The
 * listener supplies the Context for the preferences and hears the outcome. devId and userId are
 * kept between the two calls, so a second check made before the first answer overwrites them.
 */
package app.core.monitor.ability;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;

import java.nio.charset.StandardCharsets;

import app.alarm.record.util.helper.AlarmRecordUtil;
import app.base.util.SharedPrefs;

/**
 * Asks a device (waking a sleeping one) how many channels it has, from its SystemInfo config, and
 * keeps the count for DeviceTypeUtils.
 */
public class ChnCountLoader implements IFunSDKResult {

    public interface CloudServiceCheckListener {
        Context getContext();

        /** isExpired: the device answered; usedCnt: its channel count. */
        void onServiceChecked(String deviceId, boolean isExpired, int usedCnt);

        void onLoadingChanged(boolean showDialog);
    }

    public final CloudServiceCheckListener listener;
    public boolean showLoading;
    public String devId;
    public int userId;

    public ChnCountLoader(CloudServiceCheckListener listener) {
        this.listener = listener;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void check(String devId, boolean wake) {
        this.devId = devId;
        if (showLoading) {
            listener.onLoadingChanged(true);
        }
        // A fresh registration for each check; OnFunSDKResult releases it on the first answer.
        userId = FunSDK.RegUser(this);
        FunSDK.DevGetConfigByJson(userId, devId, "SystemInfo", 1024, -1, 10000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        FunSDK.UnRegUser(userId);
        if (showLoading) {
            listener.onLoadingChanged(false);
        }
        int count = 0;
        // A negative arg1 is a failed request: the count stays 0 and nothing is stored.
        if (msg.arg1 >= 0) {
            JSONObject info = JSON.parseObject(new String(msgContent.pData, StandardCharsets.UTF_8)).getJSONObject("SystemInfo");
            count = info == null ? 0 : info.getIntValue("VideoInChannel");
            SharedPrefs.getInstance(listener.getContext()).putInt("device_chn_count" + devId, count);
            // A device of the kind isIdrDevice picks has just answered, so it joins the woken set
            // that DeviceWakeHelper.isDeviceSleeping reads.
            if (AlarmRecordUtil.isIdrDevice(DataCenter.getInstance().getDevType(devId))) {
                AlarmRecordUtil.wokenUp.add(devId);
            }
        }
        listener.onServiceChecked(devId, msg.arg1 >= 0, count);
        return 0;
    }
}
