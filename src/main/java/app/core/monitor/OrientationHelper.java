/*
 * A single shared instance sets an Activity's requested orientation. For a BaseActivity2 that
 * reports canRotate, portrait and landscape use the SENSOR_ variants, which follow the device
 * between the two portrait or the two landscape directions; every other activity gets the fixed
 * one. release hands the choice back to the system with UNSPECIFIED.
 */
package app.core.monitor;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;

import com.mobile.main.MyApplication;

import app.permission.BaseActivity2;

/** Turns a screen to portrait or landscape; one that canRotate follows the device within it. */
public class OrientationHelper {

    public static final OrientationHelper instance = new OrientationHelper();

    public static OrientationHelper getInstance() {
        return instance;
    }

    public static boolean canRotate(Activity activity) {
        return activity instanceof BaseActivity2 && ((BaseActivity2) activity).canRotate();
    }

    public void setPortrait(Activity activity, boolean fromUser) {
        activity.setRequestedOrientation(canRotate(activity) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setLandscape(Activity activity, boolean fromUser) {
        activity.setRequestedOrientation(canRotate(activity) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void release(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /** The system's auto-rotate setting: 1 on. */
    public static int getRotationSetting() {
        // Reads ACCELEROMETER_ROTATION with 0 as the default, so a missing setting counts as off.
        return Settings.System.getInt(MyApplication.getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    public void applySensorOrientation(Activity activity) {
        // Follows the sensor into any of the usual orientations, whatever canRotate reports.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}
