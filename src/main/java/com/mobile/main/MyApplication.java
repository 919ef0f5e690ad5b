/*
 * Keeps one reachable application instance, set in onCreate, and a list of live activities in
 * creation order, kept up to date by its own lifecycle callbacks. The finishing helpers walk that
 * list to close the screens above a given one, all but one, or all of them. It also creates
 * per-device folders under the app's private files directory.
 */
package com.mobile.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;

import app.ui.dialog.loading.LoadingDialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps itself reachable for the app's classes and keeps the stack of running
 * activities.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Null until onCreate runs; getInstance, getContext and folder all depend on it.
     */
    public static MyApplication instance;
    /** Where a downloaded firmware is kept until the device has it. */
    public static String UPGRADE_FILE_PATH;
    /** The app's cache folder (panorama pictures). */
    public static String cachePath;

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
        UPGRADE_FILE_PATH = new File(getFilesDir(), "upgrade").getPath();
        cachePath = getCacheDir().getPath();
        Utils.init(this);
        // Registering this object lets onActivityCreated and onActivityDestroyed keep the list
        // current for every activity.
        registerActivityLifecycleCallbacks(this);
    }

    public Activity getTopActivity() {
        // The activity added last counts as the top one; null is returned when none is alive.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public boolean networkChecked;
    public boolean exited;
    public boolean loggingOut;

    /** What may start only once the user agreed to the privacy terms: the usage statistics. */
    public void initAfterPrivacy() {
        app.main.analytics.EventTracker.enabled = true;
    }

    public boolean isNetworkChecked() {
        return networkChecked;
    }

    public void setNetworkChecked(boolean networkChecked) {
        this.networkChecked = networkChecked;
    }

    public void setExited(boolean exited) {
        this.exited = exited;
    }

    public void setLoggingOut(boolean loggingOut) {
        this.loggingOut = loggingOut;
    }

    /** A permission asked for a face login was answered; face login has no service in this build. */
    public void onPlayerEvent() {
    }

    public void addActivity(Activity activity) {
        // An activity already listed is skipped, so a manual call alongside the lifecycle callback
        // does not add it twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(String name) {
        // Removes every listed activity with that simple name, not just one, and does not finish
        // them.
        activities.removeIf(activity -> activity.getClass().getSimpleName().equals(name));
    }

    public boolean isActivityRunning(Class<?> type) {
        for (Activity activity : activities) {
            if (type.isInstance(activity) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /** Finishes every activity but the one of this simple class name. */
    public void finishAllExcept(String name) {
        // Iterates over a copy, so the list can change during the loop; every activity with that
        // simple name is kept.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.getClass().getSimpleName().equals(name)) {
                activity.finish();
            }
        }
    }

    /** Finishes the activities above the last one of this simple class name. */
    public void backToActivity(String name) {
        // With A, B, C and D listed and name "B", D and C are finished and the loop stops at B;
        // with no match, every activity is finished.
        for (int i = activities.size() - 1; i >= 0 && !activities.get(i).getClass().getSimpleName().equals(name); i--) {
            activities.get(i).finish();
        }
    }

    public void exitApp() {
        exited = true;
        // finish only asks each activity to close; it leaves the list later, in
        // onActivityDestroyed.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        // Also drops the activity from LoadingDialogHelper.helpers, so its helper is not kept
        // after the activity is gone.
        LoadingDialogHelper.helpers.remove(activity);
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
        // Kind "snapshot" and devId "abc" give snapshot/abc inside the app's files directory; a
        // null devId becomes a folder named "null".
        File folder = new File(new File(instance.getFilesDir(), kind), String.valueOf(devId));
        folder.mkdirs();
        return folder.getPath();
    }
}
