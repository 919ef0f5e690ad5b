/*
 * Plays the user's side of a runtime permission request under Robolectric. It reads the request
 * the activity started, grants or denies every named permission alike, and delivers the answer
 * back as an activity result.
 */
package app.permission;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sydevia.activity.account.Accounts;

import org.robolectric.RuntimeEnvironment;

/** Test helper: the user answers the system's permission request of an activity. */
public class PermissionAnswers {

    public static String[] answer(Activity activity, boolean grant) {
        // Call this only after the activity has asked. With no started intent, request is null and
        // the next line throws.
        Intent request = shadowOf(activity).getNextStartedActivity();
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (grant) {
            // Granting on the application as well makes later permission checks agree with the
            // results reported below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        Accounts.idle();
        return names;
    }
}
