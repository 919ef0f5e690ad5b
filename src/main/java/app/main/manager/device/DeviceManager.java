package app.main.manager.device;

import com.lib.FunSDK;

import app.alarm.record.util.helper.AlarmRecordUtil;

/** The app's connections to its devices: remove logs out of one, which must then be woken again. */
public class DeviceManager {

    public static final DeviceManager instance = new DeviceManager();

    public static DeviceManager getInstance() {
        return instance;
    }

    public void remove(String devId) {
        FunSDK.DevLogout(0, devId, 0);
        AlarmRecordUtil.clearWakeUp(devId);
    }
}
