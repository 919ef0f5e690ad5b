package app.device.wake.core.helper;

import android.content.Context;
import android.content.Intent;

/** Tells the app's other parts (by broadcast) that a device has gone back to sleep. */
public class DeviceWakeHelper {

    public static final String ACTION_SLEEP = "com.cofe.iclear.DEVICE_SLEEP";

    public static void notifySleep(Context context, String devId) {
        context.sendBroadcast(new Intent(ACTION_SLEEP).setPackage(context.getPackageName()).putExtra("devId", devId));
    }
}
