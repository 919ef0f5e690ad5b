/*
 * One process-wide checker is registered with the SDK when it is created; it sends each check and
 * fans the single answer out to every listener. A caller becomes a listener just by passing a
 * Context that implements Listener to getInstance. It stays one until removeListener, since the
 * list holds it strongly. Answers come back through OnFunSDKResult, which reads the device from
 * msgContent.str.
 */
package common.app.setting.upgrade;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevFirmwareInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the upgrade server (through the SDK) whether a device has a newer firmware, and tells the
 * listeners: the firmware's info, or null when there is none.
 */
public class UpgradeChecker implements IFunSDKResult {

    public interface Listener {
        void onFirmwareInfo(String devId, DevFirmwareInfoBean info);
    }

    public static final UpgradeChecker instance = new UpgradeChecker();
    public final List<Listener> listeners = new ArrayList<>();
    /**
     * The SDK handle bound to this object, so answers to checkUpgrade arrive in OnFunSDKResult.
     */
    public final int hUser = FunSDK.RegUser(this);

    /** The checker; a caller that is a Listener is told the answers from now on. */
    public static UpgradeChecker getInstance(Context context) {
        // The contains test keeps a screen that calls getInstance repeatedly from being told each
        // answer more than once.
        if (context instanceof Listener && !instance.listeners.contains(context)) {
            instance.listeners.add((Listener) context);
        }
        return instance;
    }

    public void checkUpgrade(String devId) {
        FunSDK.DevCheckUpgradeAllNet(hUser, devId, 0);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        DevFirmwareInfoBean info = msg.arg1 > 0 ? new DevFirmwareInfoBean() : null;
        // Loops over a copy so a listener can call removeListener from inside onFirmwareInfo
        // without disturbing the loop.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onFirmwareInfo(msgContent.str, info);
        }
        return 0;
    }
}
