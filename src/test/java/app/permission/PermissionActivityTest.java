/*
 * Robolectric tests of PermissionActivity's location request. A small screen asks for fine
 * location and records each reported result as name=granted. explainAndAsk drives the shared first
 * half: it checks that a tips dialog with the location title appears and that no activity has
 * started, then confirms the dialog. The tests then answer through PermissionAnswers. A permission
 * already held makes the request return true, and a denial shows a dialog whose positive button
 * opens the app's settings page.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cofe.iclear.R;
import com.lib.MsgContent;
import com.sydevia.activity.account.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /** A screen that asks for the location permission. */
    public static class LocationScreen extends PermissionActivity {
        /**
         * Each entry is the permission name after its 19-character prefix plus the granted flag,
         * so android.permission.ACCESS_FINE_LOCATION granted becomes ACCESS_FINE_LOCATION=true.
         */
        public final List<String> answers = new ArrayList<>();

        @Override
        public void onCreateContent(Bundle savedInstanceState) {
            setContentView(new FrameLayout(this));
        }

        @Override
        public int OnFunSDKResult(Message msg, MsgContent msgContent) {
            return 0;
        }

        public boolean askForLocation() {
            // The first argument is the message key the denial dialog shows, as
            // deniedOffersTheAppSettings checks.
            return requestPermissions("No_Permission_ACCESS_FINE_LOCATION",
                    p -> answers.add(p.name.substring(19) + "=" + p.granted), Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Before
    public void pauseFrames() {
        // Choreographer frames are paused for each test.
        ShadowChoreographer.setPaused(true);
    }

    /** The tips dialog explains the permission first; nothing is asked until it is confirmed. */
    static LocationScreen explainAndAsk() {
        LocationScreen screen = Robolectric.buildActivity(LocationScreen.class).setup().get();
        screen.askForLocation();
        Accounts.idle();
        // Nothing has been started yet: the request waits behind the tips dialog.
        assertNull(shadowOf(screen).getNextStartedActivity());
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("TR_LOCATION_Permission_Title", ((TextView) tips.findViewById(R.id.tv_permission_title)).getText().toString());
        // Confirming the tips is the step that goes on to the actual request.
        tips.findViewById(R.id.btn_ok).performClick();
        Accounts.idle();
        return screen;
    }

    @Test
    public void grantedIsReported() {
        LocationScreen screen = explainAndAsk();
        PermissionAnswers.answer(screen, true);
        assertEquals(List.of("ACCESS_FINE_LOCATION=true"), screen.answers);
    }

    @Test
    public void permissionsAlreadyHeldAreReportedAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission granted before the request, askForLocation returns true.
        assertTrue(Robolectric.buildActivity(LocationScreen.class).setup().get().askForLocation());
    }

    @Test
    public void deniedOffersTheAppSettings() {
        LocationScreen screen = explainAndAsk();
        PermissionAnswers.answer(screen, false);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No_Permission_ACCESS_FINE_LOCATION", shadowOf(choice).getMessage().toString());
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // By the time the settings page opens, the denial has been reported twice as false.
        assertEquals(List.of("ACCESS_FINE_LOCATION=false", "ACCESS_FINE_LOCATION=false"), screen.answers);
    }
}
