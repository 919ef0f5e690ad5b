/*
 * Looks up the device type before the base onCreate runs, then calls onLoadData. Next it registers
 * a one-off SDK handle whose lambda handles the answer, and asks the device for its StorageInfo.
 * onSdCardChecked is then called with whether the answer parsed into a non-empty list. The handle
 * is freed in onDestroy.
 */
package app.core.activity;

import android.os.Bundle;

import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;

import java.nio.charset.StandardCharsets;
import java.util.List;

import app.permission.BaseActivity;

/**
 * The base of the screens about one device (the app's current device) and channel ("chnId"):
 * once built, it asks the device's StorageInfo and reports whether an SD card is in.
 */
public abstract class BaseDeviceActivity extends BaseActivity {

    public int sdCheckId;
    /** The SDK's type of the device. */
    public int curDevType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the type is already known while the base class runs.
        curDevType = com.mobile.main.DataCenter.getInstance().getDevType(getDevId());
        super.onCreate(savedInstanceState);
        onLoadData(false);
        // The returned id is kept so onDestroy can free the handle.
        sdCheckId = FunSDK.GetId(0, (msg, content) -> {
            HandleConfigData<Object> data = new HandleConfigData<>();
            boolean disks = msg.arg1 >= 0 && content.pData != null
                    && data.getDataObj(new String(content.pData, StandardCharsets.UTF_8), Object.class);
            // Only a non-empty JSON list counts as an SD card being present. Failures, missing
            // payloads and other shapes all report false.
            onSdCardChecked(disks && data.getObj() instanceof List && !((List<?>) data.getObj()).isEmpty());
            return 0;
        });
        FunSDK.DevGetConfigByJson(sdCheckId, getDevId(), "StorageInfo", 4096, -1, 8000, 0);
    }

    @Override
    protected void onDestroy() {
        FunSDK.UnRegUser(sdCheckId);
        super.onDestroy();
    }

    public int getChannelId() {
        // Gives 0 when the intent carries no chnId.
        return getIntent().getIntExtra("chnId", 0);
    }

    public void onSdCardChecked(boolean isHaveSdCard) {
    }

    /** Asks the device for what the screen shows, once its content is built. */
    public void onLoadData(boolean refresh) {
    }

    /** The device's share permissions changed (true: taken away); true when the screen saw to it. */
    public boolean onPermissionChanged(boolean denied) {
        // By default the change is not handled.
        return false;
    }
}
