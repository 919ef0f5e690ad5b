package com.mobile.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps itself reachable for the app's classes and keeps the stack of running
 * activities.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    public static MyApplication instance;

    public final List<Activity> activities = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        registerActivityLifecycleCallbacks(this);
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /** The folder for a device's snapshots and downloaded pictures. */
    public static String getSnapshotPath(String devId) {
        return folder("snapshot", devId);
    }

    /** The folder for a device's clips and downloaded videos. */
    public static String getRecordPath(String devId) {
        return folder("record", devId);
    }

    public static String folder(String kind, String devId) {
        File folder = new File(new File(instance.getFilesDir(), kind), String.valueOf(devId));
        folder.mkdirs();
        return folder.getPath();
    }
}
