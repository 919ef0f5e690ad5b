package com.mobile.main;

import android.app.Application;

/**
 * The application: keeps itself reachable for the app's classes.
 */
public class MyApplication extends Application {

    public static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
