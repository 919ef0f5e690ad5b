package app.device.wake.core.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.xm.device.idr.entity.CallBack;

import app.alarm.record.util.helper.AlarmRecordUtil;
import app.ui.dialog.loading.LoadingDialogHelper;

/**
 * Wakes a device (and logs in to it) through the SDK before a screen plays from it, trying three
 * times; tells the app's other parts (by broadcast) that a device has gone back to sleep. While
 * paused it keeps the answers from its callback.
 */
public class DeviceWakeHelper implements IFunSDKResult {

    public static final String ACTION_SLEEP = "com.cofe.iclear.DEVICE_SLEEP";
    public static final int TRIES = 3;
    /** The SDK's answer when the device cannot be reached (asleep or offline). */
    public static final int DEVICE_OFFLINE = -11307;

    public String devId;
    public final int devType;
    public int userId;
    public CallBack<Boolean> callback;
    public boolean paused;
    public int fails;

    public DeviceWakeHelper(Context context, int devType, String devId) {
        this.devId = devId;
        this.devType = devType;
        userId = FunSDK.GetId(0, this);
    }

    public String getDevId() {
        return devId;
    }

    public static void notifySleep(Context context, String devId) {
        context.sendBroadcast(new Intent(ACTION_SLEEP).setPackage(context.getPackageName()).putExtra("devId", devId));
    }

    /** Starts a wake-up told to callback: true as it has started. */
    public boolean wakeUp(CallBack<Boolean> callback) {
        this.callback = callback;
        fails = 0;
        callback.onStartWakeUp();
        FunSDK.DevWakeUp(userId, devId, 0);
        return true;
    }

    public void registerCallback(CallBack<Boolean> callback) {
        this.callback = callback;
    }

    /** A device that sleeps between events and that the app has not woken yet. */
    public boolean isDeviceSleeping() {
        return AlarmRecordUtil.needsWakeUp(devType) && !AlarmRecordUtil.wokenUp.contains(devId);
    }

    /** Shows that the device is being woken, until the screen dismisses its loading dialog. */
    public void showWakeDialog(Context context) {
        LoadingDialogHelper.getInstance(context).show();
    }

    public boolean hasCallback(CallBack<Boolean> callback) {
        return this.callback == callback;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void release() {
        FunSDK.UnRegUser(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (paused) {
            return 0;
        }
        if (msg.arg1 >= 0) {
            AlarmRecordUtil.wokenUp.add(devId);
            callback.onSuccess(true);
        } else if (msg.arg1 == DEVICE_OFFLINE) {
            callback.onFail(++fails);
            if (fails < TRIES) {
                FunSDK.DevWakeUp(userId, devId, 0);
            }
        } else {
            callback.onError(msg, msgContent);
        }
        return 0;
    }
}
