/*
 * Drives the camera live view end to end under Robolectric. Each test seeds devices and their
 * abilities, logs in and opens the main screen, then taps the first device. It builds the live
 * view from the Intent that tap started, so the view gets the device list's own extras. The
 * helpers share the controller of that live view and a list of every started controller, which
 * tearDown takes through the rest of the lifecycle. Results are read back from the activity's
 * fields and from what the device store under FunSDK.devices recorded, such as PTZ commands and
 * configs.
 */
package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cofe.iclear.R;
import com.lib.CloudAccounts;
import com.lib.CloudDevices;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.Accounts;
import com.sydevia.fragment.device.DeviceFragment;

import app.main.player.channel.ChannelPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import app.base.util.SharedPrefs;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {

    /**
     * A new server for each test. Its base URL is stored under api_server, so HTTP calls the
     * screens make go to this local server.
     */
    MockWebServer server;
    /**
     * Holds every controller that open builds, in start order, so tearDown can pause, stop and
     * destroy each one. A test that destroys one itself must remove it from this list first, or it
     * is destroyed a second time.
     */
    final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * With frames paused, Choreographer callbacks do not run on their own, so views get a size
     * only where a test lays them out itself, as with ptzView.layout below.
     */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Before
    public void setUp() throws Exception {
        // Dialogs an earlier test left up belong to its looper.
        app.core.dialog.DialogUtils.shown.clear();
        // The server is started before url() is read for the stored base URL.
        server = new MockWebServer();
        server.start();
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString("api_server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Each started activity is paused, stopped and destroyed in the order it was started, so
        // no screen from this test keeps running into the next.
        started.forEach(controller -> controller.pause().stop().destroy());
        server.shutdown();
    }

    /** Logs in with one camera and taps it in the device list: the live view it opens. */
    MonitorActivity open(String... sns) {
        // Accounts.loggedIn gives the account whose userId keys the device list filled on the next
        // lines. The serials are added in argument order, so the first one is the device the tap
        // opens.
        CloudAccounts.Account account = Accounts.loggedIn(null, null);
        DataCenter.getInstance().setLoginType(1);
        FunSDK.devices.listOf(account.userId).addAll(java.util.Arrays.asList(sns));
        // setup() takes MainActivity through create, start and resume before its device fragment
        // and adapter are read.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(main);
        Accounts.idle();
        DeviceFragment devices = (DeviceFragment) main.get().deviceFragment;
        // Only the adapter's first entry is opened. Any further serials matter only to tests that
        // split the view into several windows.
        devices.openDevice(devices.adapter.getData().get(0));
        // The Intent is the one MainActivity tried to start, so MonitorActivity receives exactly
        // the extras the device list builds.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Kept in the field so that turn() and the lifecycle calls in the tests act on this same
        // live view.
        live = Robolectric.buildActivity(MonitorActivity.class, intent).setup();
        started.add(live);
        Accounts.idle();
        Accounts.idle();
        return live.get();
    }

    ActivityController<MonitorActivity> live;

    /**
     * Ends with Accounts.idle(), as every helper here does, so callers do not repeat it after a
     * click.
     */
    static void click(android.view.View view) {
        view.performClick();
        Accounts.idle();
    }

    void turn(int orientation) {
        // Copies the current configuration so that only the orientation differs, then delivers it
        // through the controller. The tests go on reading fullScreen from the instance open
        // returned, so they rely on that instance receiving the change.
        android.content.res.Configuration config = new android.content.res.Configuration(live.get().getResources().getConfiguration());
        config.orientation = orientation;
        live.configurationChange(config);
        Accounts.idle();
    }

    @Test
    public void playsStopsAndPlaysSplitsAndGoesFullScreen() {
        MonitorActivity monitor = open(Accounts.unique("cam"), Accounts.unique("cam"));
        // In these tests window 0 reports 0 while playing. Stopping the activity moves it to 2,
        // and restart, start and resume bring it back to 0.
        assertEquals(0, monitor.channels[0].getPlayState());
        live.pause().stop();
        assertEquals(2, monitor.channels[0].getPlayState());
        live.restart().start().resume();
        Accounts.idle();
        Accounts.idle();
        assertEquals(0, monitor.channels[0].getPlayState());

        // The split button toggles. The first press gives viewMode 4 with four channel players,
        // and the second press returns to viewMode 1.
        click(monitor.findViewById(R.id.bc_monitor_split));
        assertEquals(4, monitor.viewMode);
        assertEquals(4, monitor.channels.length);
        click(monitor.findViewById(R.id.bc_monitor_split));
        assertEquals(1, monitor.viewMode);

        // The full-screen button only requests landscape. No configuration change follows that
        // request here, so turn() delivers the landscape configuration before fullScreen is
        // checked.
        click(monitor.findViewById(R.id.bc_monitor_full));
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, monitor.getRequestedOrientation());
        turn(android.content.res.Configuration.ORIENTATION_LANDSCAPE);
        assertTrue(monitor.fullScreen);
        // The exit button inside full screen is pressed first, and fullScreen is read only after
        // the portrait turn has been delivered.
        click(monitor.findViewById(R.id.bc_monitor_full_src));
        turn(android.content.res.Configuration.ORIENTATION_PORTRAIT);
        assertTrue(!monitor.fullScreen);
    }

    @Test
    public void theSplitWindowsWithADeviceAndTheSingleOneAfterPlay() {
        MonitorActivity monitor = open(Accounts.unique("cam"), Accounts.unique("cam"));
        // With two cameras, the split leaves windows 0 and 1 playing (state 0). Window 2 has no
        // device and reports 2; window 3 is not checked.
        click(monitor.findViewById(R.id.bc_monitor_split));
        assertEquals(0, monitor.channels[0].getPlayState());
        assertEquals(0, monitor.channels[1].getPlayState());
        assertEquals(2, monitor.channels[2].getPlayState());
        // Going back to one window keeps window 0 playing.
        click(monitor.findViewById(R.id.bc_monitor_split));
        assertEquals(0, monitor.channels[0].getPlayState());
    }

    @Test
    public void aTapOnTheSingleWindowKeepsItAloneSoTheSplitShowsFour() {
        MonitorActivity monitor = open(Accounts.unique("cam"), Accounts.unique("cam"));
        // The tap uses the WBS live view test's helper. A single tap must not change the layout,
        // so viewMode stays 1 and the next split shows four windows, not a single one.
        com.sydevia.activity.wbs.view.WbsMonitorActivityTest.tap(monitor.channels[0].getView());
        assertEquals(1, monitor.viewMode);
        click(monitor.findViewById(R.id.bc_monitor_split));
        assertEquals(4, monitor.viewMode);
        assertTrue(!monitor.multiWinLayout.isSingleWindow());
    }

    @Test
    public void aTourCamerasArrowsAndZoomStartOnPressAndStopOnRelease() {
        String sn = Accounts.unique("cam");
        // Both PTZ abilities are set on the device before open, so the live view opens with them
        // in place.
        FunSDK.devices.device(sn).abilities.put("OtherFunction/SupportPTZ", 1);
        FunSDK.devices.device(sn).abilities.put("OtherFunction/SupportPTZTour", 1);
        MonitorBottomFragment panel = open(sn).bottomFragment;
        panel.showPtzPanel(true);
        // The view is laid out by hand to 200 by 200 because frames are paused. The touch at (10,
        // 100) then falls in the middle of the left edge.
        panel.ptzView.layout(0, 0, 200, 200);
        MonitorBottomFragmentTest.touch(panel.ptzView, android.view.MotionEvent.ACTION_DOWN, 10, 100);
        MonitorBottomFragmentTest.touch(panel.ptzView, android.view.MotionEvent.ACTION_UP, 10, 100);
        // This file's touch helper sends only a press, at (1, 1) with zero times, so the third
        // recorded command is the zoom start.
        touch(panel.zoomInButton, android.view.MotionEvent.ACTION_DOWN);
        // Commands are recorded in send order: the arrow press, its release, then the zoom press.
        // Press and release differ only in the third element (0, then 1), and the zoom has 9 as
        // its second element.
        List<int[]> sent = FunSDK.devices.device(sn).ptz;
        assertEquals("[0, 2, 0, 4]", java.util.Arrays.toString(sent.get(0)));
        assertEquals("[0, 2, 1, 4]", java.util.Arrays.toString(sent.get(1)));
        assertEquals("[0, 9, 0, 4]", java.util.Arrays.toString(sent.get(2)));
    }

    static void touch(android.view.View view, int action) {
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState. Here both
        // times are 0 and the point is (1, 1).
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 1, 1, 0));
        Accounts.idle();
    }

    @Test
    public void soundTalkRecordAndSnapshot() {
        String sn = Accounts.unique("cam");
        // The device gets the two-way talk ability, and RECORD_AUDIO is granted before open, ahead
        // of the talk presses further down.
        FunSDK.devices.device(sn).abilities.put("OtherFunction/SupportDoubleTalk", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        MonitorActivity monitor = open(sn);
        ChannelPlayer channel = monitor.channels[0];
        // The voice button toggles sound on the channel player: the first press enables it and the
        // second disables it.
        click(monitor.findViewById(R.id.monitor_voice));
        assertTrue(channel.isEnabled());
        click(monitor.findViewById(R.id.monitor_voice));
        assertTrue(!channel.isEnabled());

        // Two-way talk: one press opens it, the next closes it.
        android.view.View talk = monitor.findViewById(R.id.monitor_talk_scr);
        touch(talk, android.view.MotionEvent.ACTION_DOWN);
        touch(talk, android.view.MotionEvent.ACTION_UP);
        // A nonzero talk value on the device marks an open talk session. The 0 after the next
        // press shows that the session was closed.
        assertTrue(FunSDK.devices.device(sn).talk != 0);
        assertTrue(channel.isTalking());
        touch(talk, android.view.MotionEvent.ACTION_DOWN);
        assertEquals(0, FunSDK.devices.device(sn).talk);

        // The montage button starts recording on its first press and stops on its second. The file
        // written must exist and lie under the record path for this serial.
        click(monitor.findViewById(R.id.monitor_montage));
        assertTrue(channel.isRecording());
        click(monitor.findViewById(R.id.monitor_montage));
        assertTrue(new java.io.File(channel.getRecordFile()).exists());
        assertTrue(channel.getRecordFile().startsWith(MyApplication.getRecordPath(sn)));

        // A single capture must leave exactly one file in the snapshot directory for this serial.
        click(monitor.findViewById(R.id.monitor_capture));
        assertEquals(1, new java.io.File(MyApplication.getSnapshotPath(sn)).listFiles().length);
        // The snapshot's notice goes away by itself after 5 s.
        assertEquals(android.view.View.VISIBLE, monitor.noticeLayout.getVisibility());
        // idleSeconds(6) runs one second past the notice's time limit.
        com.sydevia.activity.playback.CloudRecords.idleSeconds(6);
        assertEquals(android.view.View.GONE, monitor.noticeLayout.getVisibility());
    }

    @Test
    public void switchesHdAndSdAndDrivesPtzZoomAndFocus() {
        String sn = Accounts.unique("cam");
        MonitorActivity monitor = open(sn);
        ChannelPlayer channel = monitor.channels[0];
        // The stream type toggles between two values. Starting from sd = 0, the first press
        // expects 1 - 0 = 1 and the channel playing again; the second press returns to 0.
        int sd = channel.getStreamType();
        click(monitor.findViewById(R.id.monitor_type));
        assertEquals(1 - sd, channel.getStreamType());
        Accounts.idle();
        assertEquals(0, channel.getPlayState());
        click(monitor.findViewById(R.id.monitor_type));
        assertEquals(sd, channel.getStreamType());

        // Zoom in is pressed and released, then focus far is pressed. The recorded commands show 9
        // with 0 and then 1 for the zoom, and 10 with 0 for the focus press.
        touch(monitor.findViewById(R.id.ptz_zoom_in), android.view.MotionEvent.ACTION_DOWN);
        touch(monitor.findViewById(R.id.ptz_zoom_in), android.view.MotionEvent.ACTION_UP);
        touch(monitor.findViewById(R.id.ptz_focus_far), android.view.MotionEvent.ACTION_DOWN);
        List<int[]> sent = FunSDK.devices.device(sn).ptz;
        assertEquals("[0, 9, 0, 4]", java.util.Arrays.toString(sent.get(0)));
        assertEquals("[0, 9, 1, 4]", java.util.Arrays.toString(sent.get(1)));
        assertEquals("[0, 10, 0, 4]", java.util.Arrays.toString(sent.get(2)));
    }

    @Test
    public void wakesASleepingBatteryCameraBeforeItPlaysAndShowsItsBattery() {
        String sn = Accounts.unique("bell");
        CloudDevices.Device device = FunSDK.devices.device(sn);
        // The device is given type 21, marked asleep and set to 80 battery before open. Opening
        // must clear asleep, start window 0 playing and show 80 on the battery view.
        device.type = 21;
        device.asleep = true;
        device.battery = 80;
        MonitorActivity monitor = open(sn);
        Accounts.idle();
        assertTrue(!device.asleep);
        assertEquals(0, monitor.channels[0].getPlayState());
        assertEquals(80, ((com.ui.controls.BatteryView) monitor.findViewById(R.id.batteryView)).percent);
    }

    @Test
    public void theBottomPanelsLightAlarmSheetSendsTheChoice() {
        String sn = Accounts.unique("cam");
        FunSDK.devices.device(sn).abilities.put("OtherFunction/SupportCameraWhiteLight", 1);
        MonitorActivity monitor = open(sn);
        MonitorBottomFragment panel = monitor.bottomFragment;
        click(panel.lightAlarmItem);
        assertTrue(panel.lightAlarmPopup.isShowing());
        // The check box is taken as the popup's last child. Clicking it must store a
        // Camera.WhiteLight config that contains KeepOpen.
        android.widget.CheckBox light = (android.widget.CheckBox) panel.lightAlarmPopupView.getChildAt(panel.lightAlarmPopupView.getChildCount() - 1);
        click(light);
        assertTrue(FunSDK.devices.getConfig(sn, "Camera.WhiteLight", -1).contains("KeepOpen"));
    }

    @Test
    public void fishEyeSwitchTogglesWallAndCeiling() {
        String sn = Accounts.unique("fish");
        // With fishEyeLens = 1 the live view must show the lens switch. Each click moves both the
        // player and the switch label from wall to ceiling and back.
        FunSDK.devices.device(sn).fishEyeLens = 1;
        MonitorActivity monitor = open(sn);
        assertTrue(monitor.fishEyeSwitchView.isSwitchShown());
        click(monitor.fishEyeSwitchView);
        assertTrue(monitor.channels[0].isFishEyeWall());
        assertEquals("TR_Fish_Eye_Wall", monitor.fishEyeSwitchView.getText().toString());
        click(monitor.fishEyeSwitchView);
        assertTrue(monitor.channels[0].isFishEyeCeiling());
        assertEquals("TR_Fish_Eye_Ceiling", monitor.fishEyeSwitchView.getText().toString());
    }

    @Test
    public void twoLensCameraOpensAndClosesPictureInPicture() {
        String sn = Accounts.unique("lens");
        // Two lenses plus both lens abilities must make the picture-in-picture button visible. The
        // first click shows the extra layout and stores Camera.MultiLens with Mode 2; the second
        // click hides the layout.
        FunSDK.devices.device(sn).lenses = 2;
        FunSDK.devices.device(sn).abilities.put("OtherFunction/MultiLensTwoSensor", 1);
        FunSDK.devices.device(sn).abilities.put("OtherFunction/SupportScaleTwoLens", 1);
        MonitorActivity monitor = open(sn);
        Accounts.idle();
        android.view.View pip = monitor.findViewById(R.id.iv_show_pip);
        assertEquals(android.view.View.VISIBLE, pip.getVisibility());
        click(pip);
        assertEquals(android.view.View.VISIBLE, monitor.findViewById(R.id.fl_extra_layout).getVisibility());
        assertTrue(FunSDK.devices.getConfig(sn, "Camera.MultiLens", -1).contains("\"Mode\":2"));
        click(pip);
        assertEquals(android.view.View.GONE, monitor.findViewById(R.id.fl_extra_layout).getVisibility());
    }
}
