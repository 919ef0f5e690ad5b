/*
 * Tests the live view's bottom panel: PTZ tabs and arrows, presets and tours, flip and mirror, the
 * one-key mask, the light alarm, and the shortcuts to album, playback, cloud and alarm pictures.
 * Devices are set up in two ways. device() registers a device in DataCenter and open() builds the
 * live view straight from extras, while fromList() goes through a MonitorActivityTest instance
 * that logs in and taps the device list. Commands the panel sends are read back from the device
 * store under FunSDK.devices, and started screens from the host's shadow.
 */
package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.account.Accounts;
import com.sydevia.activity.alarm.MessageNotificationActivity;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.PlayBackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import app.base.util.SharedPrefs;
import app.ble.cloud.CloudDeviceManager;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MonitorBottomFragmentTest {

    /**
     * Answers the cloud calls with replies that report the vid features as supported, enabled and
     * normal. Its URL is stored as api_server before any screen opens.
     */
    MockWebServer server;

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Before
    public void cloud() throws Exception {
        app.core.dialog.DialogUtils.shown.clear();
        server = new MockWebServer();
        // Queues five identical replies, which the server hands out one per request in queue
        // order.
        for (int i = 0; i < 5; i++) {
            server.enqueue(new MockResponse().setBody("{\"code\":2000,\"data\":{\"xmc.css.vid.support\":true,\"xmc.css.vid.enable\":true,\"xmc.css.vid.normal\":true}}"));
        }
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString("api_server", server.url("/").toString());
    }

    @After
    public void stop() throws Exception {
        // list is a plain field, so JUnit runs none of its @Before or @After methods. Its
        // controllers are destroyed here, and its own server field stays null, so the api_server
        // set by cloud() stays in force.
        list.started.forEach(controller -> controller.pause().stop().destroy());
        server.shutdown();
    }

    /**
     * Registers a new device in DataCenter, makes it the current one, and sets each named ability
     * under OtherFunction/ to 1. For example, device("SupportPTZ") sets OtherFunction/SupportPTZ =
     * 1; with no arguments the device is only registered.
     */
    static String device(String... abilities) {
        String devId = Accounts.unique("cam");
        SDBDeviceInfo info = new SDBDeviceInfo();
        SDBDeviceInfo.put(info.st_0_Devmac, devId);
        DataCenter.getInstance().addDevice(info);
        DataCenter.getInstance().setCurrentDevId(devId);
        for (String ability : abilities) {
            FunSDK.devices.device(devId).abilities.put("OtherFunction/" + ability, 1);
        }
        return devId;
    }

    /** The camera's live view, opened with the extras the device list passes; the panel is its bottom fragment. */
    static MonitorActivity open(String devId) {
        // Fills four window slots: the device in the first, and empty strings with type 0 in the
        // other three. This activity is not added to any started list, so stop() does not destroy
        // it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", new String[]{devId, "", "", ""}).putExtra("devTypes", new int[4]);
        MonitorActivity host = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        Accounts.idle();
        Accounts.idle();
        return host;
    }

    /** The camera's live view as the device list opens it (closed after the test). */
    final MonitorActivityTest list = new MonitorActivityTest();

    /**
     * Abilities are set before list.open, so the live view opens with them. Unlike device(),
     * nothing is added to DataCenter here.
     */
    MonitorActivity fromList(String devId, String... abilities) {
        for (String ability : abilities) {
            FunSDK.devices.device(devId).abilities.put("OtherFunction/" + ability, 1);
        }
        return list.open(devId);
    }

    static void click(View view) {
        view.performClick();
        Accounts.idle();
    }

    /**
     * Frames are paused, so the grid has no layout until it is measured and laid out here at 1080
     * by 1920. Without that, findViewHolderForAdapterPosition finds no holder. Positions depend on
     * the device's abilities: with the five PTZ abilities position 2 is the preset page, but on a
     * PTZ-and-preset-only camera it is the flip and mirror popup.
     */
    static void clickItem(MonitorActivity host, int position) {
        RecyclerView grid = host.findViewById(R.id.rl_top_layout);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        click(grid.findViewHolderForAdapterPosition(position).itemView);
    }

    static void touch(View view, int action, float x, float y) {
        // Both event times are the current uptime, and the point is given by the caller in the
        // view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
        Accounts.idle();
    }

    @Test
    public void switchesTabsAndTurnsTheCameraWhileAnArrowIsHeld() {
        String devId = device("SupportPTZ");
        MonitorActivity host = open(devId);
        MonitorBottomFragment panel = host.bottomFragment;
        assertTrue(host.multiWinLayout.supportPTZ);
        // The PTZ tab shows the PTZ container and hides the shortcut grid. The normal tab at the
        // end of the test swaps them back.
        click(panel.ptzTab);
        assertEquals(View.VISIBLE, panel.ptzContainer.getVisibility());
        assertEquals(View.GONE, panel.topRecycler.getVisibility());

        // The live view's PTZ button opens the arrows.
        panel.showPtzPanel(true);
        Accounts.idle();
        panel.ptzView.layout(0, 0, 200, 200);
        // (10, 100) is the middle of the left edge of the 200 by 200 view. The press and the
        // release are recorded as two commands that differ only in the third element.
        touch(panel.ptzView, MotionEvent.ACTION_DOWN, 10, 100);
        touch(panel.ptzView, MotionEvent.ACTION_UP, 10, 100);
        List<int[]> sent = FunSDK.devices.device(devId).ptz;
        assertEquals("[0, 2, 0, 4]", java.util.Arrays.toString(sent.get(0)));
        assertEquals("[0, 2, 1, 4]", java.util.Arrays.toString(sent.get(1)));

        click(panel.normalTab);
        assertEquals(View.GONE, panel.ptzContainer.getVisibility());
        assertEquals(View.VISIBLE, panel.topRecycler.getVisibility());
    }

    @Test
    public void addsAndCallsAPresetAndRunsATour() {
        String devId = device("SupportPTZ", "SupportPriveVio", "SupportStorage", "SupportPTZPreset", "SupportPTZTour");
        MonitorActivity host = open(devId);
        MonitorBottomFragment panel = host.bottomFragment;
        // Position 2 opens the preset page. Adding a preset stores SetPreset and AddTour, both for
        // preset 1, and tapping the first row then stores GotoPreset for it.
        clickItem(host, 2);
        click(panel.presetFragment.addButton);
        Map<String, String> configs = FunSDK.devices.device(devId).configs;
        assertTrue(configs.get("cmd:SetPreset").contains("\"Preset\":1"));
        assertTrue(configs.get("cmd:AddTour").contains("\"Preset\":1"));
        click(panel.presetFragment.presetRow.getChildAt(0));
        assertTrue(configs.get("cmd:GotoPreset").contains("\"Preset\":1"));

        // Position 4 opens the tour page. Its button starts the tour and then shows Stop; pressed
        // again, it stops the tour and shows Start.
        clickItem(host, 4);
        click(panel.tourFragment.tourButton);
        assertTrue(configs.containsKey("cmd:StartTour"));
        assertEquals("TR_Stop_Tour", panel.tourFragment.tourButton.getText().toString());
        click(panel.tourFragment.tourButton);
        assertTrue(configs.containsKey("cmd:StopTour"));
        assertEquals("TR_Start_Tour", panel.tourFragment.tourButton.getText().toString());
    }

    @Test
    public void aDetectTrackChangeTheCameraMissesLeavesTheSwitchAsItWas() {
        String devId = device("SupportPTZ", "SupportPriveVio", "SupportStorage", "SupportPTZPreset", "SupportPTZTour");
        MonitorActivity host = open(devId);
        MonitorBottomFragment panel = host.bottomFragment;
        clickItem(host, 0);
        // With the device offline, clicking the detect-track item must leave the tour state at 0.
        FunSDK.devices.device(devId).online = false;
        click(panel.tourFragment.detectItem);
        assertEquals(0, panel.tourFragment.getTourState());
    }

    @Test
    public void flipsAndMirrorsMasksAndOpensTheLightAlarm() {
        String devId = device("SupportPTZ", "SupportPriveVio", "SupportStorage", "SupportPTZPreset", "SupportOneKeyMaskVideo", "SupportCameraWhiteLight");
        MonitorActivity host = open(devId);
        MonitorBottomFragment panel = host.bottomFragment;
        // Position 3 opens the flip and mirror popup. Checking mirror stores mirrorOperation true
        // in Uart.PTZControlCmd and shows the Save_Success toast.
        clickItem(host, 3);
        assertTrue(panel.flipMirrorPopup.isShowing());
        click(panel.flipMirrorPopup.mirrorBox);
        assertTrue(FunSDK.devices.getConfig(devId, "Uart.PTZControlCmd", 0).contains("\"mirrorOperation\":true"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        // In the mirrored picture the left arrow turns the camera right.
        panel.showPtzPanel(true);
        panel.ptzView.layout(0, 0, 200, 200);
        touch(panel.ptzView, MotionEvent.ACTION_DOWN, 10, 100);
        // Without mirroring, the same left-side press sends 2 as its second element; mirrored, it
        // sends 3.
        assertEquals(3, FunSDK.devices.device(devId).ptz.get(0)[1]);

        // The mask item's right value goes from 0 to 1, and General.OneKeyMaskVideo is stored with
        // Enable true.
        click(panel.oneKeyMaskItem);
        assertEquals(1, panel.oneKeyMaskItem.getRightValue());
        assertTrue(FunSDK.devices.getConfig(devId, "General.OneKeyMaskVideo", -1).contains("\"Enable\":true"));

        click(panel.lightAlarmItem);
        assertTrue(panel.lightAlarmPopup.isShowing());
        assertEquals(View.VISIBLE, panel.lightAlarmPopupView.getVisibility());
    }

    @Test
    public void keepsTheMaskSwitchWhenTheDeviceDoesNotAnswer() {
        String devId = device("SupportOneKeyMaskVideo");
        // The device is offline before open. The mask click must therefore leave the switch at 0
        // and store no OneKeyMaskVideo config.
        FunSDK.devices.device(devId).online = false;
        MonitorBottomFragment panel = open(devId).bottomFragment;
        click(panel.oneKeyMaskItem);
        assertEquals(0, panel.oneKeyMaskItem.getRightValue());
        assertEquals(null, FunSDK.devices.device(devId).configs.get("General.OneKeyMaskVideo"));
    }

    @Test
    public void shortcutsOpenTheAlbumPlaybackCloudAndPictures() throws Exception {
        String devId = device();
        // %tF formats today as year-month-day, so the queued alarm falls on the current day at
        // 10:00.
        MpsClient.putAlarm(devId, "{\"ID\":\"1\",\"Event\":\"HumanDetect\",\"Channel\":0,\"StartTime\":\"" + String.format("%tF", Calendar.getInstance()) + " 10:00:00\"}");
        MonitorActivity host = open(devId);
        MonitorBottomFragment panel = host.bottomFragment;
        // Waits up to 5 s for the first cloud request to reach the mock server. It then polls at
        // most 20 times, 20 ms apart (about 400 ms), until the panel's cloudState leaves 0.
        server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        for (int i = 0; i < 20 && panel.cloudState == 0; i++) {
            Thread.sleep(20);
            Accounts.idle();
        }
        click(panel.localPlaybackItem);
        Intent sd = shadowOf(host).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), sd.getComponent().getClassName());
        assertEquals(devId, sd.getStringExtra("devId"));
        // The local playback Intent carries the device id and cloudState 1.
        assertEquals(1, sd.getIntExtra("cloudState", 0));

        click(panel.cloudPlaybackItem);
        Intent cloud = shadowOf(host).getNextStartedActivity();
        assertEquals(CloudPlayBackActivity.class.getName(), cloud.getComponent().getClassName());
        assertEquals(devId, cloud.getStringExtra("devId"));

        // The popup's cloud picture entry opens the alarm picture screen for the device, and the
        // album entry opens DeviceMediaActivity.
        click(panel.monitorPopup.contentView.findViewById(R.id.popup_cloud_pic));
        Accounts.idle();
        Intent pictures = shadowOf(host).getNextStartedActivity();
        assertEquals(AlarmPicShowActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(devId, pictures.getStringExtra("devId"));

        click(panel.monitorPopup.contentView.findViewById(R.id.popup_album));
        assertEquals(DeviceMediaActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // With vid disabled in the cached cloud answer, cloud playback opens a web page instead of
        // CloudPlayBackActivity. Either web activity is accepted.
        CloudDeviceManager.getInstance().cache.put(devId, Map.of("xmc.css.vid.enable", false));
        click(panel.cloudPlaybackItem);
        String web = shadowOf(host).getNextStartedActivity().getComponent().getClassName();
        assertTrue(web.equals(CloudWebActivity.class.getName()) || web.equals(OldCloudWebActivity.class.getName()));
    }

    @Test
    public void aPresetOnlyCamerasGridOpensTheItemTapped() {
        MonitorActivity host = fromList(Accounts.unique("cam"), "SupportPTZ", "SupportPTZPreset");
        clickItem(host, 2);
        assertTrue(host.bottomFragment.flipMirrorPopup.isShowing());
    }

    @Test
    public void theDetectTrackRowShowsItsSettings() {
        MonitorBottomFragment panel = fromList(Accounts.unique("cam"), "SupportPriveVio").bottomFragment;
        click(panel.normalPriveVioItem);
        assertTrue(panel.lightAlarmPopup.isShowing());
        assertTrue(panel.lightAlarmPopupView.findViewById(R.id.lsi_detect_track_switch) != null);
    }

    @Test
    public void aDoorbellsAlarmEntrySearchesTheDayAndItsArrowsTurnAtTheSavedSpeed() {
        String sn = Accounts.unique("bell");
        FunSDK.devices.device(sn).type = 21;
        String day = String.format("%tF", Calendar.getInstance());
        MpsClient.putAlarm(sn, "{\"ID\":\"7\",\"Event\":\"HumanDetect\",\"Channel\":0,\"StartTime\":\"" + day + " 10:00:00\"}");
        // A saved speed of 2 for this serial changes the last element of the arrow command from
        // the usual 4 to 8.
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putInt("turn_around_speed" + sn, 2);
        MonitorActivity host = fromList(sn, "SupportPTZ");
        MonitorBottomFragment panel = host.bottomFragment;
        panel.showPtzPanel(true);
        panel.ptzView.layout(0, 0, 200, 200);
        touch(panel.ptzView, MotionEvent.ACTION_DOWN, 10, 100);
        assertEquals("[0, 2, 0, 8]", java.util.Arrays.toString(FunSDK.devices.device(sn).ptz.get(0)));

        // With vid enabled and normal in the cache, this doorbell's cloud picture entry opens the
        // notification list for today's date. The alarm with ID 7 from putAlarm ends up first in
        // DataCenter.alarmInfos.
        CloudDeviceManager.getInstance().cache.put(sn, Map.of("xmc.css.vid.enable", true, "xmc.css.vid.normal", true));
        click(panel.monitorPopup.contentView.findViewById(R.id.popup_cloud_pic));
        Accounts.idle();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(MessageNotificationActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(day, detail.getStringExtra("time"));
        assertEquals("7", DataCenter.getInstance().alarmInfos.get(0).getId());
    }

    @Test
    public void leavingBeforeTheDaysAlarmsAnswerOpensNothing() {
        String sn = Accounts.unique("cam");
        MonitorActivity host = fromList(sn);
        shadowOf(host).clearNextStartedActivities();
        CloudDeviceManager.getInstance().cache.put(sn, Map.of("xmc.css.vid.enable", true, "xmc.css.vid.normal", true));
        // performClick is called without idling, so the day's search is still pending when the
        // live view is destroyed. The controller is taken out of list.started first, so stop()
        // does not destroy it again.
        host.bottomFragment.monitorPopup.contentView.findViewById(R.id.popup_cloud_pic).performClick();
        list.started.remove(list.live);
        list.live.pause().stop().destroy();
        Accounts.idle();
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheCloudAnswersOpensNothing() throws Exception {
        // Queues eight replies, each held back for 500 ms. api_server is repointed to this server
        // before the live view opens, so the cloud playback request is still pending when the view
        // is destroyed.
        MockWebServer late = new MockWebServer();
        for (int i = 0; i < 8; i++) {
            late.enqueue(new MockResponse().setBodyDelay(500, java.util.concurrent.TimeUnit.MILLISECONDS)
                    .setBody("{\"code\":2000,\"data\":{\"xmc.css.vid.enable\":true,\"xmc.css.vid.normal\":true}}"));
        }
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString("api_server", late.url("/").toString());
        String sn = Accounts.unique("cam");
        MonitorActivity host = fromList(sn);
        shadowOf(host).clearNextStartedActivities();
        click(host.bottomFragment.cloudPlaybackItem);
        list.started.remove(list.live);
        list.live.pause().stop().destroy();
        // Thirty sleeps of 50 ms, 1.5 s in all, outlast the 500 ms delay. The cache entry shows
        // the answer did arrive, yet nothing may be started for the destroyed view.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            Accounts.idle();
        }
        Accounts.idle();
        assertTrue(CloudDeviceManager.getInstance().cache.containsKey(sn));
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        late.shutdown();
    }

    @Test
    public void theAlbumListsTheCardsPicturesOfAnyChannel() {
        String sn = Accounts.unique("cam");
        // One storage partition and one file whose begin time is now, so the album's picture list
        // must hold exactly one entry.
        FunSDK.devices.setConfig(sn, "StorageInfo", -1, "{\"Name\":\"StorageInfo\",\"StorageInfo\":[{\"PartNumber\":1}]}");
        H264_DVR_FILE_DATA file = new H264_DVR_FILE_DATA();
        file.st_3_beginTime.setTime(new java.util.Date());
        SDBDeviceInfo.put(file.st_2_fileName, "/idea0/now.jpg");
        FunSDK.devices.device(sn).files.add(file);
        MonitorActivity host = fromList(sn);
        click(host.bottomFragment.monitorPopup.contentView.findViewById(R.id.popup_album));
        // The album is built from the Intent the popup started, so it opens with the extras the
        // panel passes.
        DeviceMediaActivity album = Robolectric.buildActivity(DeviceMediaActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Accounts.idle();
        Accounts.idle();
        assertEquals(1, ((android.widget.ListView) album.findViewById(R.id.devPicture)).getCount());
    }
}
