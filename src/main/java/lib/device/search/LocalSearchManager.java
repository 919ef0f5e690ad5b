/*
 * Starts an SDK device search on the shared instance's handle and turns each search-result message
 * into a list of DeviceConfig objects for the listener. Only one listener is kept at a time.
 */
package lib.device.search;

import android.os.Message;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

import java.util.ArrayList;
import java.util.List;

import app.ble.config.DeviceConfig;
import app.common.ByteUtils;

/**
 * Searches the phone's network (LAN) for devices through the SDK; the listener of the last search
 * gets what it found.
 */
public class LocalSearchManager implements IFunSDKResult {

    public interface SearchListener {
        void onResult(List<DeviceConfig> list);
    }

    public static final LocalSearchManager instance = new LocalSearchManager();

    public final int handle = FunSDK.GetId(0, this);
    public SearchListener listener;

    public static LocalSearchManager getInstance() {
        return instance;
    }

    public void startSearch(SearchListener listener) {
        this.listener = listener;
        // Each call replaces the listener, so the answer to an earlier search goes to the newest
        // listener.
        FunSDK.DevSearchDevice(handle, 4000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == EUIMSG.DEV_SEARCH_DEVICES && listener != null) {
            List<DeviceConfig> list = new ArrayList<>();
            // arg1 carries the number of devices found. A negative count is clamped to zero, so -1
            // gives an empty array and an empty list.
            SDK_CONFIG_NET_COMMON_V2[] found = new SDK_CONFIG_NET_COMMON_V2[Math.max(msg.arg1, 0)];
            for (int i = 0; i < found.length; i++) {
                // Every slot holds an instance before the array is given to parseStructs with
                // pData.
                found[i] = new SDK_CONFIG_NET_COMMON_V2();
            }
            if (found.length > 0) {
                ByteUtils.parseStructs(found, msgContent.pData);
            }
            for (SDK_CONFIG_NET_COMMON_V2 device : found) {
                list.add(DeviceConfig.of(device));
            }
            // The listener is kept after the result, so later search messages reach it too.
            listener.onResult(list);
        }
        return 0;
    }
}
