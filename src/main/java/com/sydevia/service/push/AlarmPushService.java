/*
 * Declares a service that refuses binding: onBind returns null and nothing else is overridden.
 */
package com.sydevia.service.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The alarm push service: a screen it opens names it as the screen it came from. */
public class AlarmPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
