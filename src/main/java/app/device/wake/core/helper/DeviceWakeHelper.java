/*
 * The constructor registers with FunSDK, and every answer comes through OnFunSDKResult, which
 * sorts it by message kind. A StorageInfo reply sets sdCardState, and a battery upload updates the
 * activity's BatteryView. A wake-up answer sets state, records the device as woken, starts the SD
 * card read and tells the callback. The callback set by wakeUp or registerCallback is shared;
 * release clears it. pause holds back calls to it, dropping them rather than queueing them.
 */
package app.device.wake.core.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.cofe.iclear.R;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.ui.controls.BatteryView;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.ElectCapacityBean;

import java.nio.charset.StandardCharsets;
import java.util.List;

import app.alarm.record.util.helper.AlarmRecordUtil;
import app.ui.dialog.loading.LoadingDialogHelper;

/**
 * Wakes a device (and logs in to it) through the SDK before a screen plays from it, trying three
 * times; tells the app's other parts (by broadcast) that a device has gone back to sleep. While
 * paused it keeps the answers from its callback. Once the device is awake it reads its SD card
 * state; while listening it shows the device's battery on the screen's battery view.
 */
public class DeviceWakeHelper implements IFunSDKResult {

    public static final String ACTION_SLEEP = "com.cofe.iclear.DEVICE_SLEEP";
    /**
     * Wake-up attempts in all: the first one plus two retries after offline answers.
     */
    public static final int TRIES = 3;
    /** The SDK's answer when the device cannot be reached (asleep or offline). */
    public static final int DEVICE_OFFLINE = -11307;
    /** getState(): the device is awake, asleep (as IDRStateResult tells them). */
    public static final int STATE_AWAKE = 10000;
    public static final int STATE_SLEEP = 10001;
    /** The SDK's upload-data type of battery reports. */
    public static final int UPLOAD_BATTERY = 5;

    public String devId;
    public final int devType;
    public int userId;
    public CallBack<Boolean> callback;
    public boolean paused;
    /**
     * Offline answers since the last init or wakeUp; onFail receives this running count, from 1 to
     * 3.
     */
    public int fails;
    public final Context context;
    /** 1 a card, 0 none, 2 being read, -2 not read yet. */
    public int sdCardState = -2;
    public int state;

    public DeviceWakeHelper(Context context, int devType, String devId) {
        this.context = context;
        this.devId = devId;
        this.devType = devType;
        userId = FunSDK.GetId(0, this);
    }

    public String getDevId() {
        return devId;
    }

    public static void notifySleep(Context context, String devId) {
        // setPackage limits the broadcast to receivers in this app.
        context.sendBroadcast(new Intent(ACTION_SLEEP).setPackage(context.getPackageName()).putExtra("devId", devId));
    }

    /** Wakes (logs in to) the device for a screen that plays from it; the registered callback hears the answer. */
    public void init() {
        // The state is a first guess from the woken set until the SDK answers; fails restarts so
        // the retry limit applies afresh.
        state = isDeviceSleeping() ? STATE_SLEEP : STATE_AWAKE;
        fails = 0;
        FunSDK.DevWakeUp(userId, devId, 0);
    }

    public int getState() {
        return state;
    }

    public int getSdCardState() {
        return sdCardState;
    }

    /** Reads the device's SD card state (StorageInfo) anew. */
    public void refreshAbility() {
        // 2 marks the read as in progress until the StorageInfo answer sets 1 or 0.
        sdCardState = 2;
        FunSDK.DevGetConfigByJson(userId, devId, "StorageInfo", 4096, -1, 8000, 0);
    }

    /** Asks the device to report its battery while it plays. */
    public void startListening() {
        FunSDK.DevStartUploadData(userId, devId, UPLOAD_BATTERY, 0);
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
        // A kind that needs no wake-up is never sleeping. One that does stays sleeping until a
        // successful wake-up or a ChnCountLoader answer adds it to AlarmRecordUtil.wokenUp.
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

    /** Drops the screen's callback; a later wakeUp hands a new one. */
    public void release() {
        callback = null;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == EUIMSG.DEV_GET_JSON) {
            HandleConfigData<Object> data = new HandleConfigData<>();
            // Any readable JSON that is a non-empty list counts as a card; a failed request,
            // unparsable text or an empty list gives 0.
            boolean read = msg.arg1 >= 0 && data.getDataObj(new String(msgContent.pData, StandardCharsets.UTF_8), Object.class);
            sdCardState = read && data.getObj() instanceof List && !((List<?>) data.getObj()).isEmpty() ? 1 : 0;
            return 0;
        }
        if (msg.what == EUIMSG.DEV_ON_UPLOAD_DATA) {
            // Only an Activity context has a view to find; otherwise the battery report is
            // dropped.
            BatteryView view = context instanceof Activity ? ((Activity) context).findViewById(R.id.batteryView) : null;
            if (msg.arg1 >= 0 && view != null) {
                view.setPercent(JSON.parseObject(msgContent.str, ElectCapacityBean.class).getPercent());
            }
            return 0;
        }
        // Any other message kind is ignored.
        if (msg.what != EUIMSG.DEV_WAKE_UP) {
            return 0;
        }
        state = msg.arg1 >= 0 ? STATE_AWAKE : STATE_SLEEP;
        if (msg.arg1 >= 0) {
            // Once in that app-wide set, isDeviceSleeping returns false for this device, and the
            // SD card read starts at once.
            AlarmRecordUtil.wokenUp.add(devId);
            refreshAbility();
        }
        // A window whose screen registered no callback (a second window) only keeps the state.
        if (callback == null) {
            return 0;
        }
        if (msg.arg1 >= 0) {
            if (!paused) {
                callback.onSuccess(true);
            }
        } else if (msg.arg1 == DEVICE_OFFLINE) {
            // Example: the first offline answer calls onFail(1) and retries, the second calls
            // onFail(2) and retries, and the third calls onFail(3) and stops. Retries go out even
            // while paused.
            ++fails;
            if (!paused) {
                callback.onFail(fails);
            }
            if (fails < TRIES) {
                FunSDK.DevWakeUp(userId, devId, 0);
            }
        } else if (!paused) {
            // Other negative codes end the attempt without a retry.
            callback.onError(msg, msgContent);
        }
        return 0;
    }

    /** A sleeping device that takes no wake-up from the app (ability OtherFunction/NotSupportWakeUp). */
    public static boolean isNotSupportWakeUp(String devId) {
        // Same kind of ability check as MonitorPresenter: a value above 0 means the device reports
        // it.
        return FunSDK.GetDevAbility(devId, "OtherFunction/NotSupportWakeUp") > 0;
    }
}
