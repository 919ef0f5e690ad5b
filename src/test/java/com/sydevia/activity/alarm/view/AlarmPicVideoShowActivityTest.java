/*
 * Drives the landscape and portrait alarm message screens end to end under Robolectric. Each test
 * puts devices, alarms and cloud recordings into the SDK's in-memory stores with `device` and
 * `clip`, then logs in so the main screen lists them. It opens a device's message screen from its
 * list row with `messages`, then clicks through it with `row`, `click` and `item`. The calls must
 * come in that order: `messages` reads `main`, which only `login` sets. Every built screen goes
 * into `started` for `tearDown`. `server` answers every request with the same cloud-info JSON
 * through the `api_server` preference.
 */
package com.sydevia.activity.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.CloudAccounts;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.Accounts;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.upload.UploadManager;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.base.util.SharedPrefs;
import app.ble.cloud.CloudDeviceManager;
import core.xworld.utils.DeviceTypeUtils;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AlarmPicVideoShowActivityTest {

    /**
     * Today as year-month-day (`%tF`), the prefix of every alarm time the tests build and assert,
     * such as `today + " 10:00:00"`.
     */
    final String today = String.format("%tF", Calendar.getInstance());
    /**
     * Every controller built by `login` and `start` is added here so `tearDown` can pause, stop
     * and destroy it; the wildcard lets main, landscape, portrait and live-view screens share one
     * list.
     */
    final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Set only by `login`; `messages` dereferences it, so calling `messages` before `login` fails
     * with a NullPointerException.
     */
    ActivityController<MainActivity> main;
    MockWebServer server;

    @Before
    public void pauseFrames() {
        // Pauses Robolectric's choreographer before each test, so frame callbacks do not run on
        // their own.
        ShadowChoreographer.setPaused(true);
    }

    /** The app server answers every device's cloud info: no cloud storage, two channels. */
    @Before
    public void setUp() throws Exception {
        // `shown` is static and outlives a test, so it is emptied first to keep one test's dialogs
        // out of the next.
        app.core.dialog.DialogUtils.shown.clear();
        server = new MockWebServer();
        // A dispatcher rather than queued responses, so any number of requests to any path, in any
        // order, get an answer; the disk upload in `sharesAnAlarmPictureToTheCloudDisk` gets this
        // same body.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Code 2000 with `maxchannel` 2 and two underscore-joined values for enable and
                // expiration; `opensLiveViewCloudPlaybackPurchasePageAndChannelList` asserts
                // `max_channel` 2 from this body.
                return new MockResponse().setBody("{\"code\":2000,\"data\":{\"xmc.css.maxchannel\":2,"
                        + "\"xmc.css.vid.enable.channels\":\"false_false\",\"xmc.css.vid.expirationtime.channels\":\"0_0\"}}");
            }
        });
        server.start();
        // Stores the mock's base URL, with its trailing slash, under `api_server`, so requests
        // built from that preference reach the dispatcher above.
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString("api_server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Screens are taken down in the order they were started; the server is shut down only
        // after all of them.
        started.forEach(controller -> controller.pause().stop().destroy());
        server.shutdown();
    }

    /** A device of the given type with cloud service (or not) and an alarm on the alarm server per "channel event hour". */
    String device(String kind, int type, boolean cloud, String... alarms) {
        // The prefix plus the last twelve digits of `System.nanoTime()`, zero-padded, e.g.
        // "alarmcam" followed by "000123456789", so each call gives a new serial and tests do not
        // meet each other's entries in the static stores.
        String sn = String.format("%s%012d", kind, System.nanoTime() % 1000000000000L);
        FunSDK.devices.device(sn).type = type;
        // Both `xmc.css.vid.enable` and `xmc.css.vid.normal` take the same `cloud` flag; a test
        // needing other flags overwrites this entry.
        CloudDeviceManager.getInstance().cache.put(sn, Map.of("xmc.css.vid.enable", cloud, "xmc.css.vid.normal", cloud));
        for (String alarm : alarms) {
            // Each spec is "channel event hour": "1 appEventHumanDetectAlarm 10" gives channel 1,
            // that event, at today 10:00:00.
            String[] a = alarm.split(" ");
            String time = String.format("%s %02d:00:00", today, Integer.parseInt(a[2]));
            // The id returned by the cloud store is reused in the alarm server message below, so
            // the listed message and its cloud alarm share one id.
            String id = FunSDK.cloud.addAlarm(sn, Integer.parseInt(a[0]), time, true).getId();
            MpsClient.putAlarm(sn, "{\"ID\":\"" + id + "\",\"Event\":\"" + a[1] + "\",\"Channel\":" + a[0] + ",\"StartTime\":\"" + time + "\"}");
        }
        return sn;
    }

    /** The cloud's recording of channel 0 today from 09:00, 30 s; its start. */
    static int clip(String sn) {
        Calendar now = Calendar.getInstance();
        // `Calendar.MONTH` is zero-based, hence the +1; the result is today 09:00:00 as the SDK's
        // time value.
        int nine = FunSDK.ToTimeType(new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 9, 0, 0});
        // The record spans `nine` to `nine + 30`; the download assertions expect exactly these
        // bounds.
        FunSDK.cloud.addRecord(sn, 0, nine, nine + 30, true);
        return nine;
    }

    /** Logs in with the devices (online) and shows the device list. */
    void login(String... sns) {
        CloudAccounts.Account account = Accounts.loggedIn(null, null);
        DataCenter.getInstance().setLoginType(1);
        // The serials join the account's device list before `MainActivity` is built, so the device
        // list shows them in this order.
        FunSDK.devices.listOf(account.userId).addAll(Arrays.asList(sns));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(main);
        Accounts.idle();
        // The permission reminder that the main screen opens on its start.
        shadowOf(main.get()).clearNextStartedActivities();
        for (String sn : sns) {
            // Devices are marked online in `DataCenter` only after the main screen is set up.
            DataCenter.getInstance().getDevInfo(sn).isOnline = true;
        }
    }

    /** The device list row's message button: the alarm screen it opens, built with its first focus. */
    <T extends Activity> T messages(Class<T> screen, int row) {
        // `row` indexes the fragment adapter's data; with `login(cam, nvr)`, row 1 is the second
        // device.
        DeviceFragment devices = (DeviceFragment) main.get().deviceFragment;
        devices.openMessages(devices.adapter.getData().get(row));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Fails the test if the message button started any screen other than the expected one;
        // otherwise that intent is used to build it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        // The alarm screens set up their lists on the first window focus.
        controller.get().onWindowFocusChanged(true);
        // Two idles after the focus call, matching `click`.
        Accounts.idle();
        Accounts.idle();
        return controller.get();
    }

    static View row(RecyclerView list, int position, int id) {
        // Idles first so the list has bound its view holders; a position that is not laid out
        // gives a null holder and a NullPointerException here.
        Accounts.idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 returns the whole row, which the tests click to select a row in edit mode.
        return id == 0 ? item : item.findViewById(id);
    }

    static void click(View view) {
        // Each click is followed by two idles, so work queued by the click and work queued by that
        // work both run before the next assertion.
        view.performClick();
        Accounts.idle();
        Accounts.idle();
    }

    /** Row i of the choice list popup. */
    static View item(app.core.popup.SpinnerPopup popup, int i) {
        // The popup's content view is a ViewGroup whose children are the choices in order; child 0
        // is the first choice.
        return ((ViewGroup) popup.getPopupWindow().getContentView()).getChildAt(i);
    }

    @Test
    public void listsPlaysDownloadsSharesFiltersAndDeletesADaysAlarms() throws Exception {
        // Three alarms: channel 0 motion at 8, channel 0 human at 9, channel 1 human at 10.
        String nvr = device("alarmnvr", DeviceTypeUtils.NVR, true, "0 VideoMotion 8", "0 appEventHumanDetectAlarm 9", "1 appEventHumanDetectAlarm 10");
        int nine = clip(nvr);
        // The device reports two video input channels; the channel filter below offers its choices
        // from this count.
        FunSDK.devices.setConfig(nvr, "SystemInfo", -1, "{\"Name\":\"SystemInfo\",\"SystemInfo\":{\"VideoInChannel\":2}}");
        login(nvr);
        AlarmPicVideoShowActivity activity = messages(AlarmPicVideoShowActivity.class, 0);
        // Both channels' alarms (the station's channel count from the device list); the next day is still to come, the day before has none.
        assertEquals(3, activity.alarmAdapter.getItemCount());
        // Newest first, so row 0 is 10:00, row 1 is 9:00 and row 2 is 8:00.
        assertEquals(today + " 10:00:00", activity.alarmAdapter.getItem(0).getAlarmTime());
        click(activity.nextDateBtn);
        // Moving past today is refused with this toast key, and the list still holds today's three
        // alarms.
        assertEquals("TR_Search_Info_Max_Tip", ShadowToast.getTextOfLatestToast());
        click(activity.preDateBtn);
        assertEquals(0, activity.alarmAdapter.getItemCount());
        click(activity.nextDateBtn);
        assertEquals(3, activity.alarmAdapter.getItemCount());

        // Play the 09:00 alarm's clip, download it (the clip's 30 s), share it in edit mode.
        click(row(activity.recyclerView, 1, R.id.tv_alarm_item_video));
        assertTrue(activity.presenter.isPlaying());
        assertEquals(0, activity.downloadBtn.getBtnValue());
        click(activity.downloadBtn);
        String video = activity.presenter.getDownloadVideoPath();
        assertTrue(video.startsWith(MyApplication.getRecordPath(nvr)) && new File(video).exists());
        // The downloaded file reads "serial channel start-end", here `nine` to `nine + 30`, the
        // clip's full 30 s.
        assertEquals(nvr + " 0 " + nine + "-" + (nine + 30), new String(Files.readAllBytes(new File(video).toPath())));
        assertEquals(1, activity.downloadBtn.getBtnValue());
        // The title bar's right button toggles edit mode: it shows the edit bar here and hides it
        // again below.
        click(activity.titleBar.rightButton);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.media_edit_bottom).getVisibility());
        click(row(activity.recyclerView, 1, 0));
        click(activity.editShareBtn);
        // The started screen is a chooser that carries the send intent as its `EXTRA_INTENT`.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is a file provider URI under `files/record/<serial>/`, ending in the
        // downloaded file's name.
        assertEquals("content://com.cofe.iclear.fileprovider/files/record/" + nvr + "/" + new File(video).getName(),
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        click(activity.titleBar.rightButton);
        assertEquals(View.GONE, activity.findViewById(R.id.media_edit_bottom).getVisibility());

        // Human detection only; then channel 2 (the count asked of the device), then all channels.
        click(activity.typeSelectorBtn);
        // Choice 2 of the type list keeps the two human detection alarms, those at 9 and at 10.
        click(item(activity.typeSpinner, 2));
        assertEquals(2, activity.alarmAdapter.getItemCount());
        click(activity.chnSelectorBtn);
        click(item(activity.chnSpinner, 2));
        // Channel choice 2 keeps only the channel 1 alarm at 10:00; choice 0 brings back both
        // channels.
        assertEquals(1, activity.alarmAdapter.getItemCount());
        assertEquals(today + " 10:00:00", activity.alarmAdapter.getItem(0).getAlarmTime());
        click(activity.chnSelectorBtn);
        click(item(activity.chnSpinner, 0));
        assertEquals(2, activity.alarmAdapter.getItemCount());

        // The calendar: the three days up to today.
        click(activity.showCalendarLayout);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        activity.calendarView.selectDate(day.getTime());
        // Choosing two days ago and then today marks a range; the label below counts both ends,
        // giving "3 days".
        activity.calendarView.selectDate(new java.util.Date());
        click(activity.calendarOkTv);
        assertEquals("3 days", activity.dateSelectTv.getText().toString());
        // Still two, since the earlier days have no alarms and the human detection filter stays
        // on.
        assertEquals(2, activity.alarmAdapter.getItemCount());

        // With the filter on, row 1 is the 09:00 human alarm; the dialog's positive button
        // confirms its deletion.
        click(row(activity.recyclerView, 1, R.id.tv_alarm_item_delete));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Accounts.idle();
        Accounts.idle();
        assertEquals(1, activity.alarmAdapter.getItemCount());
        assertEquals("Delete_S", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsTheClipThatPlaysWhenItsRecordingStartsAfterTheAlarm() throws Exception {
        String cam = device("alarmcam", 0, true, "0 VideoMotion 9");
        // the recording starts 5 s after the 09:00 alarm: 09:00:05-09:00:30
        int start = clip(cam) + 5;
        FunSDK.cloud.records.get(cam).get(0).startTime = start;
        login(cam);
        AlarmPicVideoShowActivity activity = messages(AlarmPicVideoShowActivity.class, 0);
        click(row(activity.recyclerView, 0, R.id.tv_alarm_item_video));
        assertTrue(activity.presenter.isPlaying());
        click(activity.downloadBtn);
        File video = new File(activity.presenter.getDownloadVideoPath());
        // The download runs from the recording's start rather than the alarm's, for 25 s: `start`
        // to `start + 25`, i.e. 09:00:05 to 09:00:30.
        assertEquals(cam + " 0 " + start + "-" + (start + 25), new String(Files.readAllBytes(video.toPath())));
    }

    @Test
    public void sharesAnAlarmPictureToTheCloudDisk() throws Exception {
        String cam = device("alarmcam", 0, true, "0 VideoMotion 8");
        // Overwrites the entry `device` made, adding `xmc.service.support`.
        CloudDeviceManager.getInstance().cache.put(cam, Map.of("xmc.css.vid.enable", true, "xmc.service.support", true));
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putBoolean("cloud_disk_switch", true);
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString(UploadManager.SERVER_KEY, server.url("/").toString());
        login(cam);
        AlarmPicVideoShowActivity activity = messages(AlarmPicVideoShowActivity.class, 0);
        click(row(activity.recyclerView, 0, R.id.tv_alarm_item_pic));
        click(activity.titleBar.rightButton);
        click(row(activity.recyclerView, 0, 0));
        // Polls for up to 100 × 20 ms for the cloud-share button; the loop ends without failing,
        // and the click below runs either way.
        for (int i = 0; i < 100 && activity.editShareCloudBtn.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            Accounts.idle();
        }
        click(activity.editShareCloudBtn);
        // The picture goes up although auto upload is off.
        RecordedRequest upload = server.takeRequest(5, TimeUnit.SECONDS);
        while (!upload.getPath().startsWith("/api/disk/upload")) {
            upload = server.takeRequest(5, TimeUnit.SECONDS);
        }
        // The upload's `name` parameter is "alarm_" plus the alarm's id plus ".jpg".
        assertEquals("alarm_" + activity.alarmAdapter.getItem(0).getAlarmInfo().getId() + ".jpg", upload.getRequestUrl().queryParameter("name"));
    }

    @Test
    public void opensLiveViewCloudPlaybackPurchasePageAndChannelList() throws InterruptedException {
        String cam = device("alarmcam", 0, true, "0 VideoMotion 8", "0 appEventHumanDetectAlarm 9");
        String nvr = device("alarmnvr", DeviceTypeUtils.NVR, false, "0 VideoMotion 8");
        FunSDK.devices.setConfig(nvr, "SystemInfo", -1, "{\"Name\":\"SystemInfo\",\"SystemInfo\":{\"VideoInChannel\":2}}");
        login(cam, nvr);
        AlarmPicVideoShowActivity activity = messages(AlarmPicVideoShowActivity.class, 0);
        click(row(activity.recyclerView, 0, R.id.tv_alarm_item_pic));
        click(activity.turnToCloudBtn);
        Intent playback = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudPlayBackActivity.class.getName(), playback.getComponent().getClassName());
        // The cloud playback screen is opened at hour 8.
        assertEquals(8, playback.getIntExtra("hour", 0));
        click(activity.turnToMonitorBtn);
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(cam, live.getStringArrayExtra("devIds")[0]);

        // A base station of two channels without cloud storage.
        activity = messages(AlarmPicVideoShowActivity.class, 1);
        click(activity.turnToMonitorBtn);
        live = shadowOf(activity).getNextStartedActivity();
        assertEquals(WbsMonitorActivity.class.getName(), live.getComponent().getClassName());
        // The live view gets one channel id per video input: 0 and 1.
        assertEquals(Arrays.toString(new int[]{0, 1}), Arrays.toString(live.getIntArrayExtra("devChnIds")));
        // Its buy link opens the purchase page (the new or the old one); the link stays, nothing is paid.
        click(activity.jumpCloudTv);
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudWebActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("xmc.css", buy.getStringExtra("goodsType"));
        // With `new_cloud_web` false, the same link opens the old purchase page instead.
        SharedPrefs.getInstance(activity).putBoolean("new_cloud_web", false);
        click(activity.jumpCloudTv);
        assertEquals(OldCloudWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.jumpCloudTv.getVisibility());
        // The empty-cloud entrance lists the channels' cloud service as the server tells it.
        click(activity.jumpToEntranceTv);
        Intent channels = shadowOf(activity).getNextStartedActivity();
        // The channels' state comes from the app server.
        for (int i = 0; channels == null && i < 100; i++) {
            Thread.sleep(20);
            Accounts.idle();
            channels = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(CloudServiceChannelListActivity.class.getName(), channels.getComponent().getClassName());
        // 2 is the dispatcher's `xmc.css.maxchannel`.
        assertEquals(2, channels.getIntExtra("max_channel", 0));
    }

    @Test
    public void opensCloudPlaybackTenSecondsBeforeTheAlarm() {
        String cam = device("alarmcam", 0, true);
        String time = today + " 09:30:45";
        String id = FunSDK.cloud.addAlarm(cam, 0, time, true).getId();
        MpsClient.putAlarm(cam, "{\"ID\":\"" + id + "\",\"Event\":\"VideoMotion\",\"Channel\":0,\"StartTime\":\"" + time + "\"}");
        login(cam);
        AlarmPicVideoShowActivity activity = messages(AlarmPicVideoShowActivity.class, 0);
        click(row(activity.recyclerView, 0, R.id.tv_alarm_item_pic));
        click(activity.turnToCloudBtn);
        Intent playback = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudPlayBackActivity.class.getName(), playback.getComponent().getClassName());
        // The alarm at 09:30:45 opens playback at 09:30:35, ten seconds earlier; hour, minute and
        // second come as separate extras.
        assertEquals("9:30:35", playback.getIntExtra("hour", 0) + ":" + playback.getIntExtra("min", 0) + ":" + playback.getIntExtra("sec", 0));
    }

    @Test
    public void portraitScreenListsADoorLocksAlarmsPlaysOneAndOpensItsLiveView() {
        // Two alarms on a device of type 0x11110031, listed on the portrait screen.
        String lock = device("alarmdl", 0x11110031, true, "0 VideoMotion 8", "0 appEventHumanDetectAlarm 9");
        clip(lock);
        login(lock);
        AlarmPicVideoShowPortraitActivity activity = messages(AlarmPicVideoShowPortraitActivity.class, 0);
        assertEquals(2, activity.alarmAdapter.getItemCount());
        click(row(activity.msgRecyclerView, 0, R.id.tv_alarm_item_video));
        assertTrue(activity.presenter.isPlaying());
        click(activity.turnToMonitorButton);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoorLockMonitorPortraitActivity.class.getName(), intent.getComponent().getClassName());
        // The door-lock live view is built with the intent the alarm screen started, so it sees
        // the same extras.
        DoorLockMonitorPortraitActivity live = start(DoorLockMonitorPortraitActivity.class, intent);
        assertEquals(0, live.channels[0].getPlayState());
    }

    @Test
    public void portraitScreenOpensCloudPlaybackOfADoorLockWithCloudService() {
        String lock = device("alarmdl", 0x11110031, true, "0 VideoMotion 8");
        login(lock);
        AlarmPicVideoShowPortraitActivity activity = messages(AlarmPicVideoShowPortraitActivity.class, 0);
        click(activity.turnToCloudButton);
        assertEquals(CloudPlayBackPortraitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
