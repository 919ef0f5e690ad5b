/*
 * Finds the top activity through MyApplication and acts on that screen's LoadingDialogHelper,
 * doing nothing when no activity is on top. It also keeps an application context set by init,
 * which getContext returns and which stays null until init runs.
 */
package app.view.loading;

import android.app.Activity;

import com.mobile.main.MyApplication;

import app.ui.dialog.loading.LoadingDialogHelper;

/**
 * The loading spinner of the screen on top.
 */
public class LoadingUtil {

    public static void show() {
        Activity top = MyApplication.getInstance().getTopActivity();
        if (top != null) {
            // The spinner belongs to the screen on top right now; a later dismiss reaches it only
            // while that same screen is still on top.
            LoadingDialogHelper.getInstance(top).show();
        }
    }

    public static void show(String message) {
        Activity top = MyApplication.getInstance().getTopActivity();
        if (top != null) {
            LoadingDialogHelper.getInstance(top).show(message);
        }
    }

    public static void dismiss() {
        Activity top = MyApplication.getInstance().getTopActivity();
        if (top != null) {
            LoadingDialogHelper.getInstance(top).dismiss();
        }
    }

    public static android.content.Context context;

    /** Keeps the app's context for getContext(). */
    public static void init(android.content.Context context) {
        // The application context outlives every screen, so keeping it in a static field does not
        // hold on to an activity.
        LoadingUtil.context = context.getApplicationContext();
    }

    public static android.content.Context getContext() {
        return context;
    }
}
