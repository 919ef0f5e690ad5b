/*
 * As written it only declares a service that cannot be bound: onBind returns null.
 */
package com.sydevia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service under which videos download while the app is in the background; the main screen
 * stops it on logout.
 */
public class VideoDownLoadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
