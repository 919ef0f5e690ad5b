/*
 * Exercises the live view of a multi-channel NVR station, reached the way a user reaches it. A
 * logged-in account gets the station, the main screen opens, the device list entry is opened, and
 * the live view is built from the intent that starts. station writes the configs the live view
 * reads for channel count and channel states. Each test then drives the windows through swipes,
 * taps, splits and bottom-bar buttons, checking play states, stream counts and the commands the
 * device records. Every controller is kept in started so that tearDown closes them all after the
 * test.
 */
package com.sydevia.activity.wbs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cofe.iclear.R;
import com.lib.CloudAccounts;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.Accounts;
import com.sydevia.fragment.device.DeviceFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import core.xworld.utils.DeviceTypeUtils;

@RunWith(RobolectricTestRunner.class)
public class WbsMonitorActivityTest {

    /**
     * Holds the controllers the test opened, in start order. tearDown pauses, stops and destroys
     * each one so that no screen outlives its test.
     */
    public final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Holds the live view most recently opened by open; a second open overwrites this field, but
     * the earlier controller stays in started.
     */
    ActivityController<WbsMonitorActivity> live;

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Before
    public void setUp() {
        // DialogUtils.shown is static, so without clearing it would carry dialogs from an earlier
        // test into this one.
        app.core.dialog.DialogUtils.shown.clear();
    }

    @After
    public void tearDown() {
        started.forEach(controller -> controller.pause().stop().destroy());
    }

    /** A station whose channels have these states (4 online, 1 no camera). */
    public static String station(int... states) {
        // VideoInChannel is set to the number of states, and NetWork.ChnStatus holds the states as
        // a JSON array. For example, Arrays.toString gives "[4, 4]" and dropping the spaces gives
        // "[4,4]". In these tests a state of 4 plays, 1 shows TR_No_Config and 6 shows TR_Offline.
        String sn = Accounts.unique("nvr");
        FunSDK.devices.device(sn).type = DeviceTypeUtils.NVR;
        FunSDK.devices.setConfig(sn, "SystemInfo", -1, "{\"Name\":\"SystemInfo\",\"SystemInfo\":{\"VideoInChannel\":" + states.length + "}}");
        FunSDK.devices.setConfig(sn, "NetWork.ChnStatus", -1, "{\"Name\":\"NetWork.ChnStatus\",\"NetWork.ChnStatus\":"
                + java.util.Arrays.toString(states).replace(" ", "") + "}");
        return sn;
    }

    /** Logs in with the station and taps it in the device list: the main screen. */
    MainActivity pick(String sn) {
        CloudAccounts.Account account = Accounts.loggedIn(null, null);
        // The login type is set before the main screen is built, so it is already in place when
        // that screen starts.
        DataCenter.getInstance().setLoginType(1);
        // The station must be in the account's device list before MainActivity is built, so the
        // device list shows it as item 0.
        FunSDK.devices.listOf(account.userId).add(sn);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(main);
        Accounts.idle();
        // The permission reminder that the main screen opens on its start.
        shadowOf(main.get()).clearNextStartedActivities();
        // openDevice is called directly on the first adapter item, as a tap on that row would call
        // it. For an online station this starts the live view; for an off-line one it only toasts.
        DeviceFragment devices = (DeviceFragment) main.get().deviceFragment;
        devices.openDevice(devices.adapter.getData().get(0));
        Accounts.idle();
        return main.get();
    }

    /** The live view that tapping the station in the device list opens. */
    public WbsMonitorActivity open(String sn) {
        // Because pick already cleared the permission reminder, the next started activity is the
        // live view; for an off-line station this intent would be null.
        Intent intent = shadowOf(pick(sn)).getNextStartedActivity();
        live = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup();
        started.add(live);
        // Four idle passes let the live view read the station's configs and start its windows
        // before the test checks them.
        for (int i = 0; i < 4; i++) {
            Accounts.idle();
        }
        return live.get();
    }

    static void click(View view) {
        view.performClick();
        Accounts.idle();
    }

    /**
     * getCreatedFromResId returns the drawable resource the icon was built from, so it compares
     * directly with R.drawable ids.
     */
    static int icon(android.widget.ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A quick sideways swipe over the window (to the left pages forward). */
    static void swipe(WbsMonitorActivity monitor, int window, boolean forward) {
        // The window's own GestureDetector is fed directly, which skips the view's touch dispatch.
        android.view.GestureDetector detector = monitor.multiWinLayout.detectors.get(monitor.channelViews[window].getView());
        long down = android.os.SystemClock.uptimeMillis();
        // Falling x from 300 to 10 makes a leftward fling that pages forward, and rising x pages
        // back.
        int[] xs = forward ? new int[]{300, 200, 100, 10} : new int[]{10, 100, 200, 300};
        for (int i = 0; i < 4; i++) {
            // Events are down, move, move, up (actions 0, 2, 2, 1), ten milliseconds apart at y
            // 50.
            detector.onTouchEvent(android.view.MotionEvent.obtain(down, down + i * 10, i == 0 ? 0 : i == 3 ? 1 : 2, xs[i], 50, 0));
        }
        Accounts.idle();
    }

    @Test
    public void showsTheStationsChannelsInOneFourAndNineWindowsWithStatesAndWifi() {
        // Five channels: 0, 1 and 4 online, channel 2 with state 1 and channel 3 with state 6.
        String sn = station(4, 4, 1, 6, 4);
        // The ability turns on the per-channel Wi-Fi level. Channel 0 at SignalLevel 90 must show
        // the strong icon and channel 1 at 45 the weak one.
        FunSDK.devices.device(sn).abilities.put("NetServerFunction/WifiRouteSignalLevel", 1);
        FunSDK.devices.setConfig(sn, "WifiRouteInfo", 0, "{\"Name\":\"WifiRouteInfo\",\"WifiRouteInfo\":{\"SignalLevel\":90,\"WlanStatus\":true}}");
        FunSDK.devices.setConfig(sn, "WifiRouteInfo", 1, "{\"Name\":\"WifiRouteInfo\",\"WifiRouteInfo\":{\"SignalLevel\":45,\"WlanStatus\":true}}");
        WbsMonitorActivity monitor = open(sn);
        // Four windows on the first of two pages; online channels play, the others tell their state.
        assertEquals(4, monitor.channelViews.length);
        // Five channels in four windows make two pages, so the page indicator has two entries and
        // the first one is flagged.
        assertEquals(2, monitor.channelSelectAdapter.getItemCount());
        assertTrue(monitor.channelSelectAdapter.flags[0]);
        assertEquals(0, monitor.channelViews[0].getPlayState());
        assertEquals("TR_No_Config", monitor.channelViews[2].getStateView().bottomText);
        assertEquals("TR_Offline", monitor.channelViews[3].getStateView().bottomText);
        assertEquals(R.drawable.device_wifi_strong, icon(monitor.channelViews[0].wifiIcon));
        assertEquals(R.drawable.device_wifi_weak, icon(monitor.channelViews[1].wifiIcon));

        // Paging forward leaves only channel 4 for page two, which is shown in a single window;
        // paging back returns to channel 0.
        swipe(monitor, 3, true);
        assertEquals(1, monitor.channelViews.length);
        assertEquals(4, monitor.channelViews[0].getChannelId());
        assertTrue(monitor.channelSelectAdapter.flags[1]);
        swipe(monitor, 0, false);
        assertEquals(0, monitor.channelViews[0].getChannelId());

        // The split button opens a popup. oneWndView picks one window, and the first item of the
        // nine-window grid picks nine, which with five channels yields five windows.
        click(monitor.findViewById(R.id.bc_monitor_split));
        click(monitor.oneWndView);
        assertEquals(1, monitor.splitMode);
        assertEquals(1, monitor.channelViews.length);
        click(monitor.findViewById(R.id.bc_monitor_split));
        android.widget.GridView nine = monitor.splitPopup.getPopupWindow().getContentView().findViewById(R.id.gv_split_nine_wnd);
        nine.performItemClick(null, 0, 0);
        Accounts.idle();
        assertEquals(9, monitor.splitMode);
        assertEquals(5, monitor.channelViews.length);
    }

    /** A tap on the window: down, up and the wait for a second tap. */
    static void tap(WbsMonitorActivity monitor, int window) {
        tap(monitor.channelViews[window].getView());
    }

    public static void tap(View view) {
        // Down and up come at the same point 10 ms apart, so the gesture code sees a tap rather
        // than a move.
        long down = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 10, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        for (int i = 0; i < 5; i++) {
            Accounts.idle();
        }
    }

    @Test
    public void aTapShowsTheWindowAloneAndBackWithoutTheAlarm() {
        String sn = station(4, 4);
        WbsMonitorActivity monitor = open(sn);
        // Tapping window 1 shows it alone. The split becomes 1, that window plays (0) and window 0
        // stops (2).
        tap(monitor, 1);
        assertEquals(1, monitor.splitMode);
        assertTrue(monitor.multiWinLayout.isSingleWindow());
        assertEquals(0, monitor.channelViews[1].getPlayState());
        assertEquals(2, monitor.channelViews[0].getPlayState());
        // No config key containing OPRemoteCtrl was written, so the tap sent no remote-control
        // request to the station.
        assertTrue(FunSDK.devices.device(sn).configs.keySet().stream().noneMatch(key -> key.contains("OPRemoteCtrl")));
        // A second tap returns to four windows and keeps window 1 selected.
        tap(monitor, 1);
        assertEquals(4, monitor.splitMode);
        assertEquals(1, monitor.multiWinLayout.getSelectedId());
    }

    /** The streams the stand-in holds open, less those open before the test's live view. */
    int streams() {
        // CloudMedia.players is static and still holds players from earlier tests, so counts are
        // taken relative to streamsBefore. Each test that counts must set streamsBefore before
        // calling open.
        return com.lib.CloudMedia.players.size() - streamsBefore;
    }

    int streamsBefore;

    @Test
    public void withOneWindowShownHdSdRestartsOnlyIt() {
        streamsBefore = com.lib.CloudMedia.players.size();
        WbsMonitorActivity monitor = open(station(4, 4, 4, 4));
        tap(monitor, 3);
        // The handle and stream type of window 3 are saved before the HD/SD toggle, so the test
        // can show that both changed afterward.
        int stream = monitor.channelViews[3].hPlayer, type = monitor.channelViews[3].getStreamType();
        click(monitor.findViewById(R.id.monitor_type));
        Accounts.idle();
        assertEquals(2, monitor.channelViews[0].getPlayState());
        assertEquals(2, monitor.channelViews[1].getPlayState());
        // Only window 3 is shown, so one stream remains: a new player whose handle differs and is
        // still registered. Its stream type flips from t to 1 − t, for example 0 to 1.
        assertEquals(1, streams());
        assertEquals(1 - type, monitor.channelViews[3].getStreamType());
        assertTrue(monitor.channelViews[3].hPlayer != stream && com.lib.CloudMedia.players.containsKey(monitor.channelViews[3].hPlayer));
    }

    @Test
    public void theStreamsOpenAfterReLayoutsAreTheWindowsShown() {
        streamsBefore = com.lib.CloudMedia.players.size();
        WbsMonitorActivity monitor = open(station(4, 4, 4, 4, 4, 4));
        // Two taps go to the single window and back, and the swipes go to page two and back, so
        // the layout is rebuilt four times before counting.
        tap(monitor, 1);
        tap(monitor, 1);
        swipe(monitor, 3, true);
        swipe(monitor, 0, false);
        // Four windows on page one give four streams, nine windows over six channels give six, and
        // one window gives one. Any stream left open by an earlier layout would raise these
        // counts.
        assertEquals(4, streams());
        click(monitor.findViewById(R.id.bc_monitor_split));
        android.widget.GridView nine = monitor.splitPopup.getPopupWindow().getContentView().findViewById(R.id.gv_split_nine_wnd);
        nine.performItemClick(null, 0, 0);
        for (int i = 0; i < 3; i++) {
            Accounts.idle();
        }
        assertEquals(6, streams());
        click(monitor.findViewById(R.id.bc_monitor_split));
        click(monitor.oneWndView);
        Accounts.idle();
        assertEquals(1, streams());
    }

    @Test
    public void aWindowsZoomOnPageTwoReachesTheLiveViewUnderItsPosition() {
        WbsMonitorActivity monitor = open(station(4, 4, 4, 4, 4, 4));
        swipe(monitor, 3, true);
        // On page two, window 0 shows channel 4 and window 1 shows channel 5, so a window's
        // position inside the page differs from its channel number.
        app.main.player.channel.ChannelPlayer window = monitor.channelViews[1];
        assertEquals(5, window.getChannelId());
        // The live view takes the zoom of a window it shows (false: no such window).
        assertTrue(window.windowCallback.onScale(window, 2F));
    }

    @Test
    public void onlineWindowsPlayAfterASwipeAndASplitChoice() {
        // Channel 4 has state 6 and stays idle (2) wherever it is shown, while channel 5 plays
        // (0). The nine-window check then indexes the windows by channel directly.
        WbsMonitorActivity monitor = open(station(4, 4, 4, 4, 6, 4));
        swipe(monitor, 3, true);
        Accounts.idle();
        assertEquals(2, monitor.channelViews[0].getPlayState());
        assertEquals(0, monitor.channelViews[1].getPlayState());
        click(monitor.findViewById(R.id.bc_monitor_split));
        android.widget.GridView nine = monitor.splitPopup.getPopupWindow().getContentView().findViewById(R.id.gv_split_nine_wnd);
        nine.performItemClick(null, 0, 0);
        for (int i = 0; i < 3; i++) {
            Accounts.idle();
        }
        assertEquals(0, monitor.channelViews[0].getPlayState());
        assertEquals(2, monitor.channelViews[4].getPlayState());
        assertEquals(0, monitor.channelViews[5].getPlayState());
    }

    @Test
    public void theSelectedWindowsChannelIsTheOneActedOn() {
        String sn = station(4, 4, 4, 4, 4, 6);
        WbsMonitorActivity monitor = open(sn);
        swipe(monitor, 3, true);
        // Channel 5 is off line: the tap selects its window and the split stays.
        tap(monitor, 1);
        assertEquals(4, monitor.splitMode);
        // The PTZ press sends a command whose first value is the selected window's channel, 5. The
        // title bar's right button then sets DataCenter's current channel to 5 as well.
        click(monitor.findViewById(R.id.monitor_ptz));
        touch(monitor.bottomFragment.ptzView, android.view.MotionEvent.ACTION_DOWN);
        assertEquals(5, FunSDK.devices.device(sn).ptz.get(0)[0]);
        click(monitor.titleBar.getRightBtn());
        assertEquals(5, DataCenter.getInstance().getCurrentChannel());
    }

    @Test
    public void anOffLineStationInTheDeviceListSaysSo() {
        String sn = station(4);
        // An off-line station is refused from the device list: only a Device_Offline toast
        // appears, and no live view is started.
        FunSDK.devices.device(sn).online = false;
        MainActivity main = pick(sn);
        assertEquals("Device_Offline", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    static void touch(View view, int action) {
        // Sends one event at time 0 at (1, 1), then runs one idle pass for the view to handle it.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 1, 1, 0));
        Accounts.idle();
    }

    @Test
    public void talksRecordsSnapsAndTurnsTheSelectedChannel() {
        String sn = station(4, 4);
        // Audio recording is granted before the live view opens, so the intercom press meets no
        // permission prompt.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        WbsMonitorActivity monitor = open(sn);
        // The window acted on is the selected one, read from multiWinLayout before any button is
        // pressed.
        app.main.player.channel.ChannelPlayer channel = monitor.channelViews[monitor.multiWinLayout.getSelectedId()];

        click(monitor.findViewById(R.id.monitor_intercom));
        assertEquals(View.VISIBLE, monitor.bottomFragment.intercomLayout.getVisibility());
        touch(monitor.bottomFragment.talkButton, android.view.MotionEvent.ACTION_DOWN);
        // Holding talk opens a non-zero talk handle on the device, and releasing it sets the
        // handle back to 0.
        assertTrue(FunSDK.devices.device(sn).talk != 0);
        touch(monitor.bottomFragment.talkButton, android.view.MotionEvent.ACTION_UP);
        assertEquals(0, FunSDK.devices.device(sn).talk);

        // The record button toggles: the first press starts recording, and the second stops it and
        // leaves the file at getRecordFile.
        click(monitor.findViewById(R.id.monitor_montage));
        assertTrue(channel.isRecording());
        click(monitor.findViewById(R.id.monitor_montage));
        assertTrue(new java.io.File(channel.getRecordFile()).exists());

        click(monitor.findViewById(R.id.monitor_capture));
        assertEquals(View.VISIBLE, monitor.noticeLayout.getVisibility());
        assertTrue(new java.io.File(monitor.currentDevId).exists());

        click(monitor.findViewById(R.id.monitor_ptz));
        assertEquals(View.VISIBLE, monitor.bottomFragment.ptzView.getVisibility());
        // A press and a release on the PTZ pad each send one command, two in all; the first
        // carries the selected window's channel.
        touch(monitor.bottomFragment.ptzView, android.view.MotionEvent.ACTION_DOWN);
        touch(monitor.bottomFragment.ptzView, android.view.MotionEvent.ACTION_UP);
        List<int[]> sent = FunSDK.devices.device(sn).ptz;
        assertEquals(2, sent.size());
        assertEquals(channel.getChannelId(), sent.get(0)[0]);
        assertEquals(1, sent.get(1)[2]);
    }

    @Test
    public void manualAlarmCountsDownAndAStationWithoutCamerasOffersPairing() {
        String sn = station(4);
        // SystemFunction advertises the manual alert, and Alarm.IntellAlertAlarm sets its Duration
        // to 3. The button starts the presenter's countdown with button value 1. After 15 idle
        // passes the text reads "TR_Manual_Alarm 1s", and after 20 more the countdown has ended
        // and the value is back to 0.
        FunSDK.devices.setConfig(sn, "SystemFunction", -1, "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"AlarmFunction\":{\"ManuIntellAlertAlarm\":true}}}");
        FunSDK.devices.setConfig(sn, "Alarm.IntellAlertAlarm", -1, "{\"Name\":\"Alarm.IntellAlertAlarm\",\"Alarm.IntellAlertAlarm\":{\"Duration\":3}}");
        WbsMonitorActivity monitor = open(sn);
        click(monitor.findViewById(R.id.monitor_manual_scr));
        assertTrue(monitor.presenter.isRunning());
        assertEquals(1, monitor.alertButton.getBtnValue());
        for (int i = 0; i < 15; i++) {
            Accounts.idle();
        }
        assertEquals("TR_Manual_Alarm 1s", monitor.presenter.timeText.getText().toString());
        for (int i = 0; i < 20; i++) {
            Accounts.idle();
        }
        assertTrue(!monitor.presenter.isRunning());
        assertEquals(0, monitor.alertButton.getBtnValue());

        // Both channels have state 1, so there is no camera. With the pairing ability set, a long
        // press on the empty window must lead to the wireless pairing guide.
        String empty = station(1, 1);
        FunSDK.devices.device(empty).abilities.put("OtherFunction/SupportAPPCtrlWifiNVRPairIPC", 1);
        monitor = open(empty);
        // A long press on the empty window.
        monitor.multiWinLayout.detectors.get(monitor.channelViews[0].getView())
                .onTouchEvent(android.view.MotionEvent.obtain(android.os.SystemClock.uptimeMillis(), android.os.SystemClock.uptimeMillis(), 0, 5, 5, 0));
        // Only a down event was sent, so these idle passes are what let the long press fire with
        // no up.
        for (int i = 0; i < 8; i++) {
            Accounts.idle();
        }
        assertEquals(com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity.class.getName(),
                shadowOf(monitor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void channelSettingsOpenForTheSelectedChannel() {
        String sn = station(4, 4);
        // The station's second window was the one selected last.
        app.base.util.SharedPrefs.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).putInt("CUR_SELECTED_WND_ID" + sn, 1);
        // The selected window is saved per station serial before open, so the live view restores
        // window 1 as its selection.
        WbsMonitorActivity monitor = open(sn);
        // The right title button opens the station's settings. Its channel-settings row leaves
        // DataCenter pointing at this station and at channel 1, the restored selection.
        click(monitor.titleBar.getRightBtn());
        Intent intent = shadowOf(monitor).getNextStartedActivity();
        ActivityController<com.sydevia.devset.wbs.view.WbsDevSettingActivity> settings =
                Robolectric.buildActivity(com.sydevia.devset.wbs.view.WbsDevSettingActivity.class, intent).setup();
        started.add(settings);
        click(settings.get().findViewById(R.id.lsi_wbs_chn_set));
        assertEquals(com.sydevia.devset.wbs.channelset.view.WbsChannelSettingActivity.class.getName(),
                shadowOf(settings.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(sn, DataCenter.getInstance().getCurrentDevId());
        assertEquals(1, DataCenter.getInstance().getCurrentChannel());
    }
}
