/*
 * Keeps a process-wide status in one shared instance. The status starts at 0 and other code sets
 * it. needRestart combines it with whether MainActivity is running and whether the given activity
 * is its task's root.
 */
package app.main.common.lifecycle;

import android.app.Activity;

import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;

/**
 * Whether the app went through its start in this process (status 1 once the login opens).
 */
public class AppStatusManager {

    public static final AppStatusManager instance = new AppStatusManager();

    public int status;

    public static AppStatusManager getInstance() {
        return instance;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The start ran before but the main screen is gone: the welcome starts a fresh task. */
    public boolean needRestart(Activity activity) {
        // All three must hold: the status is 1, MainActivity is not running, and this activity is
        // not its task's root.
        return status == 1 && !MyApplication.getInstance().isActivityRunning(MainActivity.class)
                && !activity.isTaskRoot();
    }
}
