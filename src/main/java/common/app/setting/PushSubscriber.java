/*
 * Forwards a subscribe call to the SDK's MpsClient.LinkDev with the device's id and name, and
 * keeps the context given at construction.
 */
package common.app.setting;

import android.content.Context;

import com.lib.Mps.MpsClient;

/** Subscribes this phone to a device's alarm pushes at the alarm message server. */
public class PushSubscriber {

    public final Context context;

    public PushSubscriber(Context context) {
        this.context = context;
    }

    /** type: the kind of push (0 alarms). */
    public void subscribe(String devId, String devName, int type) {
        MpsClient.LinkDev(devId, devName);
    }
}
