/*
 * Robolectric tests of the main screen against a mock app server. Each test seeds accounts,
 * devices and files through the SDK fakes, launches MainActivity, and checks the tabs, list rows,
 * started intents and preferences. setUp points the api_server preference at the mock server,
 * which answers every request with the app's capabilities unless a test swaps its dispatcher. It
 * also makes RxJava's new-thread work run inline and grants the listed permissions and overlay
 * drawing. Every launched controller is kept in started and torn down after the test, before
 * RxJava and the server are reset.
 */
package com.sydevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.CloudAccounts;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.account.Accounts;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowPortraitActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.permissionalarm.PermissionAlarmActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.fragment.mediafragment.view.MediaFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.base.util.SharedPrefs;
import app.main.util.PrivacyUtils;
import common.core.manager.cache.DeviceStatusManager;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Started fresh in setUp and shut down in tearDown.
     */
    MockWebServer server;
    /**
     * launch adds each controller so tearDown can pause, stop and destroy it; the restore test
     * adds its second controller by hand.
     */
    final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** The app server answers every request with the app's capabilities. */
    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // ret 200 with the disk flag true and two speakers; tabsSwitch waits for
                // cloud_disk_switch to turn true and expects the speakers stored as echo,alexa.
                return new MockResponse().setBody("{\"ret\":200,\"stat\":{\"disk\":true,\"spk\":[\"echo\",\"alexa\"]}}");
            }
        });
        server.start();
        prefs().putString("api_server", server.url("/").toString());
        // Starts false, so turning true shows the caps answer was taken.
        prefs().putBoolean("cloud_disk_switch", false);
        // New-thread work runs on the calling thread, so it finishes inside the test's own calls.
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        // All that the permission list asks for is granted, so the reminder does not open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // permissionReminderOpensOnTheStartWhileOneIsMissing turns overlay drawing off again to
        // open the reminder.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() throws Exception {
        // Activities are destroyed before the schedulers and server go away.
        started.forEach(controller -> controller.pause().stop().destroy());
        // Restores RxJava's default schedulers for later tests.
        RxJavaPlugins.reset();
        server.shutdown();
    }

    static SharedPrefs prefs() {
        return SharedPrefs.getInstance(RuntimeEnvironment.getApplication());
    }

    MainActivity launch() {
        // setup takes the activity through create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        Accounts.idle();
        return controller.get();
    }

    /** A logged-in account with one device of the type, the privacy terms agreed. */
    static String device(int type) {
        CloudAccounts.Account account = Accounts.loggedIn(null, null);
        DataCenter.getInstance().setLoginType(1);
        // A unique serial keeps each test's device apart from those added by other tests.
        String sn = Accounts.unique("dev");
        FunSDK.devices.listOf(account.userId).add(sn);
        FunSDK.devices.device(sn).type = type;
        // The privacy terms are marked agreed before the main screen starts.
        PrivacyUtils.setAgreed(RuntimeEnvironment.getApplication(), true);
        return sn;
    }

    void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        Accounts.idle();
    }

    @Test
    public void tabsSwitchAndDoubleBackGoesHome() throws Exception {
        CloudAccounts.Account account = Accounts.loggedIn(null, null);
        DataCenter.getInstance().setLoginType(1);
        String sn = Accounts.unique("cam");
        FunSDK.devices.listOf(account.userId).add(sn);
        FunSDK.devices.device(sn).name = "Door";
        // A file in the device's snapshot folder becomes the media tab's first row.
        File picture = new File(MyApplication.getSnapshotPath(sn), "p.jpg");
        assertTrue(picture.createNewFile());

        MainActivity main = launch();
        DeviceFragment devices = (DeviceFragment) main.deviceFragment;
        assertTrue(devices.isVisible());
        assertEquals("Door", devices.adapter.getData().get(0).getDevName());
        assertEquals(1, (int) DeviceStatusManager.getInstance().states.get(sn));

        click(main, R.id.media);
        assertFalse(devices.isVisible());
        assertEquals(picture, ((MediaFragment) main.mediaFragment).adapter.getData().get(0));
        click(main, R.id.cloudserver);
        assertTrue(main.localCloudFragment.isVisible());
        click(main, R.id.personal);
        assertTrue(main.localSettingFragment.isVisible());
        assertFalse(main.mediaFragment.isVisible() || main.localCloudFragment.isVisible());
        assertEquals(1, main.personalButton.getBtnValue());

        // The app caps answer keeps the cloud-disk switch and the voice speakers.
        for (int i = 0; i < 100 && !prefs().getBoolean("cloud_disk_switch", false); i++) {
            // Each of up to 100 rounds waits 20 ms and then idles, so the answer gets about 2 s.
            Thread.sleep(20);
            Accounts.idle();
        }
        // The speaker array is stored joined by commas: ["echo","alexa"] becomes echo,alexa.
        assertEquals("echo,alexa", prefs().getString("support_voice_speaker", null));

        // Half a second of main-looper time passes before the presses; the two presses then follow
        // with no time between them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        main.onBackPressed();
        // The first press only shows the exit tip and starts nothing.
        assertEquals("exist_tip", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onBackPressed();
        // The second press starts the home screen, and the main screen stays open.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void aRestoredMainScreenKeepsOneOfEachTab() {
        // Login type 2 is the visitor case, with no account devices.
        DataCenter.getInstance().setLoginType(2);
        MainActivity first = launch();
        click(first, R.id.media);
        Bundle state = new Bundle();
        // State is saved from the first screen while its media tab is shown.
        started.get(0).saveInstanceState(state);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup(state);
        started.add(controller);
        Accounts.idle();
        MainActivity main = controller.get();
        // The restored screen holds two fragments, and it shows the device tab even though the
        // media tab was selected when the state was saved.
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        assertTrue(main.deviceFragment.isVisible());
        assertFalse(main.mediaFragment.isVisible());
    }

    static View row(androidx.fragment.app.Fragment tab, int list, int position) {
        return ((RecyclerView) tab.getView().findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void cloudTabShowsEachDevicesCloudServiceAsAnsweredAndOpensItsPage() throws Exception {
        CloudAccounts.Account account = Accounts.loggedIn(null, null);
        DataCenter.getInstance().setLoginType(1);
        String with = Accounts.unique("cam");
        FunSDK.devices.listOf(account.userId).add(with);
        FunSDK.devices.listOf(account.userId).add(Accounts.unique("cam"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The answer marks support true only when the request body holds the first
                // device's serial, so row 0 is supported and row 1 is not.
                return new MockResponse().setBody("{\"code\":2000,\"data\":{\"xmc.service.support\":" + request.getBody().readUtf8().contains(with) + "}}");
            }
        });
        MainActivity main = launch();
        // The cloud button is hidden first, so the loop below waits until the tab has shown it
        // again.
        main.cloudButton.setVisibility(View.GONE);
        click(main, R.id.cloudserver);
        for (int i = 0; i < 100 && main.cloudButton.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            Accounts.idle();
        }
        Accounts.idle();
        View supported = row(main.localCloudFragment, R.id.rv_cloud_devices, 0), unsupported = row(main.localCloudFragment, R.id.rv_cloud_devices, 1);
        assertEquals("TR_Cloud_Service_Supported", ((TextView) supported.findViewById(R.id.tv_row_info)).getText().toString());
        assertEquals("TR_Cloud_Service_Not_Supported", ((TextView) unsupported.findViewById(R.id.tv_row_info)).getText().toString());
        unsupported.performClick();
        // A row without cloud service opens nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        supported.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CloudWebActivity.class.getName(), page.getComponent().getClassName());
        // The page is opened for the supported device's serial.
        assertEquals(with, page.getStringExtra("devId"));
    }

    @Test
    public void mediaRowsOpenTheirPictureOrVideo() throws Exception {
        CloudAccounts.Account account = Accounts.loggedIn(null, null);
        DataCenter.getInstance().setLoginType(1);
        String sn = Accounts.unique("cam");
        FunSDK.devices.listOf(account.userId).add(sn);
        File picture = new File(MyApplication.getSnapshotPath(sn), "p.jpg"), video = new File(MyApplication.getRecordPath(sn), "v.mp4");
        // The picture is stamped 1000 ms older than the video, so the video is row 0 and the
        // picture is row 1.
        assertTrue(picture.createNewFile() && video.createNewFile() && picture.setLastModified(video.lastModified() - 1000));

        MainActivity main = launch();
        click(main, R.id.media);
        Accounts.idle();
        // Rows of local media have no playback link.
        assertNull(row(main.mediaFragment, R.id.rv_media_list, 0).findViewById(R.id.tv_dev_playback));
        row(main.mediaFragment, R.id.rv_media_list, 0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(video.getPath(), opened.getStringExtra("filePath"));
        row(main.mediaFragment, R.id.rv_media_list, 1).performClick();
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalImageShowActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(picture.getPath(), opened.getStringExtra("iamgePath"));
    }

    @Test
    public void logOutReturnsToLogin() {
        Accounts.loggedIn(null, null);
        DataCenter.getInstance().setLoginType(1);
        prefs().putBoolean("user_is_checked_auto_login", true);
        MainActivity main = launch();
        // The "me" tab's account sheet: log out.
        click(main, R.id.personal);
        click(main, R.id.local_user);
        // Item index 3 of the account sheet logs out.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        Accounts.idle();
        Accounts.idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), login.getComponent().getClassName());
        assertNull(FunSDK.accounts.current);
        assertFalse(DataCenter.getInstance().isAccountLogin(main));
        // Logging out also turns auto-login off.
        assertFalse(prefs().getBoolean("user_is_checked_auto_login", true));
        assertTrue(main.isFinishing());

        // A visitor leaves without a cloud session; "register" (14) takes the login screen to register.
        DataCenter.getInstance().setLoginType(2);
        MainActivity visitor = launch();
        // The event goes out on the default EventBus, which the visitor's main screen receives.
        EventBus.getDefault().post(new MessageEvent(14));
        Accounts.idle();
        login = shadowOf(visitor).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isTurnToRegister", false));
        assertTrue(visitor.isFinishing());
    }

    @Test
    public void desktopShortcutOpensItsDeviceOnAColdStartAndWhileRunning() {
        String sn = device(0);
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), WelcomePageActivity.class)
                .setAction(Intent.ACTION_VIEW).putExtra("xmApp", "addShortCut").putExtra("DESK_DEVICE_ID", sn);
        // Cold start: the welcome screen stores the shortcut's device, and the main screen opens
        // its live view and clears the stored id.
        Robolectric.buildActivity(WelcomePageActivity.class, shortcut).setup();
        MainActivity main = launch();
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(sn, live.getStringArrayExtra("devIds")[0]);
        assertNull(DataCenter.getInstance().getDeskDeviceId());

        // While the app is running, a new welcome screen finishes at once and the running main
        // screen starts the live view again.
        assertTrue(Robolectric.buildActivity(WelcomePageActivity.class, shortcut).setup().get().isFinishing());
        assertEquals(sn, shadowOf(main).getNextStartedActivity().getStringArrayExtra("devIds")[0]);
    }

    @Test
    public void alarmPushOpensItsDevicesMessagesAtItsTimeOnAColdStartAndWhileRunning() {
        String lock = device(0x11110031);
        Intent push = new Intent("xm.intent.action.Push").setClass(RuntimeEnvironment.getApplication(), WelcomePageActivity.class)
                .putExtra("alarmSn", lock).putExtra("alarmTime", "2024-05-06 07:08:09");
        // Cold start: the welcome screen stores the push, and the main screen opens that device's
        // messages at the alarm time, then clears it.
        Robolectric.buildActivity(WelcomePageActivity.class, push).setup();
        MainActivity main = launch();
        Intent messages = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmPicVideoShowPortraitActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(lock, messages.getStringExtra("devId"));
        assertEquals("2024-05-06 07:08:09", messages.getStringExtra("alarmTime"));
        assertNull(DataCenter.getInstance().getPushMsg());

        assertTrue(Robolectric.buildActivity(WelcomePageActivity.class, push).setup().get().isFinishing());
        // In the running case the messages screen starts only after a second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(lock, shadowOf(main).getNextStartedActivity().getStringExtra("devId"));
    }

    @Test
    public void permissionReminderOpensOnTheStartWhileOneIsMissing() {
        DataCenter.getInstance().setLoginType(2);
        // Only overlay drawing is withheld, and that is enough for the reminder to start.
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(PermissionAlarmActivity.class.getName(), shadowOf(launch()).getNextStartedActivity().getComponent().getClassName());
    }
}
