/*
 * Tests the cloud web page screen under Robolectric: the URL it loads, built from its intent
 * extras, and what each bridge call opens. The calls covered are cloud playback, the per-day cloud
 * list, notification settings and the card payment flow. Each test logs in, registers a device in
 * `DataCenter` with `device`, and opens the screen with `open` against its own MockWebServer. Some
 * tests queue the server's answer first. With no `@After`, each test destroys its own controller.
 * `until` polls asynchronous results. `pickToday` chooses today in the date picker a bridge call
 * shows, and the test then checks the started screen.
 */
package com.sydevia.activity.cloud.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.activity.alarm.MessageNotificationActivity;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.xm.device.idr.entity.CallRecordNew;

import common.app.event.pay.RedirectPayEvent;
import common.data.local.alarm.dao.CallRecordDao;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.popup.PlayBackDatePicker;

@RunWith(RobolectricTestRunner.class)
public class CloudWebActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Today as year-month-day, the date prefix of the alarm times and of the asserted extras.
     */
    static final String TODAY = String.format("%tF", Calendar.getInstance());

    /**
     * Polls up to 200 times, 10 ms apart with an idle each time (about 2 s), then asserts the
     * condition so a timeout fails the test.
     */
    static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Accounts.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A new device id from `Accounts.unique`, written into the info's mac field with the given
     * type and marked online before it is added to `DataCenter`.
     */
    static String device(int type) {
        String devId = Accounts.unique("cam");
        SDBDeviceInfo info = new SDBDeviceInfo();
        SDBDeviceInfo.put(info.st_0_Devmac, devId);
        info.st_7_nType = type;
        info.isOnline = true;
        DataCenter.getInstance().addDevice(info);
        return devId;
    }

    static ActivityController<CloudWebActivity> open(MockWebServer server, Intent intent) {
        // The preference is set before `setup`, so any request made while the screen starts goes
        // to this test's server.
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString("api_server", server.url("/").toString());
        ActivityController<CloudWebActivity> controller = Robolectric.buildActivity(CloudWebActivity.class, intent).setup();
        Accounts.idle();
        return controller;
    }

    /** Picks today in the date picker on show, and lets the searches it starts answer. */
    static void pickToday() {
        Accounts.idle();
        PlayBackDatePicker picker = (PlayBackDatePicker) ShadowDialog.getLatestDialog();
        GridView days = picker.findViewById(R.id.playback_date_grid);
        for (int i = 0; i < days.getChildCount(); i++) {
            // Only type-0 cells whose day of month is today's are clicked.
            if (picker.adapter.getItem(i).type == 0 && picker.adapter.getItem(i).date.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                days.getChildAt(i).findViewById(R.id.widget_item_calendar_cardview_date).performClick();
            }
        }
        // Four idles let the searches the pick starts answer before the test reads the started
        // screen.
        for (int i = 0; i < 4; i++) {
            Accounts.idle();
        }
    }

    static String alarm(String id, String event, String time) {
        // The alarm server message for channel 0 with the given id, event and start time.
        return "{\"ID\":\"" + id + "\",\"Event\":\"" + event + "\",\"Channel\":0,\"StartTime\":\"" + time + "\"}";
    }

    @Test
    public void buildsThePageUrlAndOpensWhatThePageAsksFor() throws Exception {
        Accounts.loggedIn(null, null);
        String devId = device(0);
        // The same id goes into the cloud alarm and the alarm server message for today at 10:00.
        MpsClient.putAlarm(devId, alarm(FunSDK.cloud.addAlarm(devId, 0, TODAY + " 10:00:00", true).getId(), "HumanDetect", TODAY + " 10:00:00"));
        try (MockWebServer server = new MockWebServer()) {
            // The single queued answer reports the cloud service as enabled and normal.
            server.enqueue(new MockResponse().setBody("{\"code\":2000,\"data\":{\"xmc.css.vid.enable\":true,\"xmc.css.vid.normal\":true}}"));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudWebActivity.class).putExtra("goodsType", "xmc.css")
                    .putExtra("devId", devId).putExtra("chnId", 1).putExtra("isNvr", true).putExtra("routing", "renew");
            ActivityController<CloudWebActivity> controller = open(server, intent);
            CloudWebActivity activity = controller.get();
            // The query is built in this order: app key, the account's access token, `goodsType`
            // as `classifyId`, `devId` as `sn`, `chnId` as `channel`, language, `routing`, app
            // scheme and app version.
            assertEquals("https://cloud-api.example/index?appKey=app-key&authorization=" + FunSDK.accounts.accessToken()
                    + "&classifyId=xmc.css&sn=" + devId + "&channel=1&lang=" + TimeUtils2.getLanguage()
                    + "&routing=renew&appScheme=app.scheme.example&appVer=" + TimeUtils2.getVersionName(activity),
                    shadowOf(activity.webView).getLastLoadedUrl());

            // Cloud playback: the service is checked with the server, then a day is picked.
            activity.openCloudPlayBack("{\"devId\":\"" + devId + "\",\"chnId\":0}");
            // The date picker appears only after the service check returns, hence the wait.
            until(() -> ShadowDialog.getLatestDialog() instanceof PlayBackDatePicker);
            pickToday();
            Intent playback = shadowOf(activity).getNextStartedActivity();
            assertEquals(CloudPlayBackActivity.class.getName(), playback.getComponent().getClassName());
            assertEquals(devId, playback.getStringExtra("devId"));
            // The `day` extra is today's day of the month.
            assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), playback.getIntExtra("day", 0));

            // The cloud pictures of a day: the alarm server's messages of that day, in the picture grid.
            activity.openCloudStorageList(0);
            pickToday();
            Intent pictures = shadowOf(activity).getNextStartedActivity();
            assertEquals(AlarmPicShowActivity.class.getName(), pictures.getComponent().getClassName());
            assertEquals(TODAY, pictures.getStringExtra("time"));
            // Opening the list also loaded that day's alarm server messages into `DataCenter`, the
            // 10:00 alarm first.
            assertEquals(TODAY + " 10:00:00", DataCenter.getInstance().getAlarmInfos().get(0).getStartTime());
            // The grid shows the alarm's picture, which the cloud holds.
            AlarmPicShowActivity grid = Robolectric.buildActivity(AlarmPicShowActivity.class, pictures).setup().get();
            Accounts.idle();
            grid.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(AlarmPicViewActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());

            activity.openPhoneSysSettings("alarm");
            // The argument "alarm" opens the system's app notification settings.
            assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

            // PayPal chosen: its checkout page, which gets no bridge to the app, has its button link opened.
            activity.payPalCard(1);
            shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "https://www.paypal.com/checkoutnow");
            // While the checkout page loads, the page has no `XmAppJsSDK` bridge.
            assertNull(shadowOf(activity.webView).getJavascriptInterface("XmAppJsSDK"));
            shadowOf(activity.webView).getWebViewClient().onPageStarted(activity.webView, "https://www.paypal.com/checkoutnow", null);
            // Of the two button links, the one loaded is the second, its relative href resolved
            // against the checkout origin; the "#" link is not loaded.
            activity.payPalParser.showSource("<html><a role=\"button\" href=\"#\">Card</a><a role=\"button\" href=\"/hermes?token=T1\">PayPal</a></html>");
            for (int i = 0; i < 6; i++) {
                Accounts.idle();
            }
            assertEquals("https://www.paypal.com/hermes?token=T1", shadowOf(activity.webView).getLastLoadedUrl());

            EventBus.getDefault().post(new RedirectPayEvent("https://cloud-api.example/pay/result"));
            // The redirect event loads the result URL and puts the bridge back, bound to this
            // activity.
            assertEquals("https://cloud-api.example/pay/result", shadowOf(activity.webView).getLastLoadedUrl());
            assertSame(activity, shadowOf(activity.webView).getJavascriptInterface("XmAppJsSDK"));
            controller.destroy();
        }
    }

    @Test
    public void marksTheDaysWithCloudPicturesNotThoseWithRecordings() throws Exception {
        Accounts.loggedIn(null, null);
        String devId = device(0);
        Calendar now = Calendar.getInstance();
        for (int day : new int[]{12, 15}) {
            // Recordings on the 12th and 15th of this month at 09:00, and below, a cloud alarm on
            // the 14th at 10:00.
            int time = FunSDK.ToTimeType(new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, day, 9, 0, 0});
            FunSDK.cloud.addRecord(devId, 0, time, time + 30, false);
        }
        String fourteenth = String.format("%tY-%<tm-14 10:00:00", now);
        MpsClient.putAlarm(devId, alarm(FunSDK.cloud.addAlarm(devId, 0, fourteenth, true).getId(), "HumanDetect", fourteenth));
        try (MockWebServer server = new MockWebServer()) {
            ActivityController<CloudWebActivity> controller = open(server,
                    new Intent(RuntimeEnvironment.getApplication(), CloudWebActivity.class).putExtra("devId", devId).putExtra("chnId", 0));
            controller.get().openCloudStorageList(0);
            Accounts.idle();
            PlayBackDatePicker picker = (PlayBackDatePicker) ShadowDialog.getLatestDialog();
            // Only the alarm's day is marked: the single key is year, month and "14", e.g.
            // `YYYYMM14`; the recording days 12 and 15 are not.
            assertEquals(String.format("[%tY%<tm14]", now), picker.adapter.selectedDates.keySet().toString());
            controller.destroy();
        }
    }

    @Test
    public void opensThePicturePickerWhenThePageAsksOnItsBridgeThread() throws Exception {
        Accounts.loggedIn(null, null);
        String devId = device(0);
        try (MockWebServer server = new MockWebServer()) {
            ActivityController<CloudWebActivity> controller = open(server,
                    new Intent(RuntimeEnvironment.getApplication(), CloudWebActivity.class).putExtra("devId", devId).putExtra("chnId", 0));
            Throwable[] thrown = {null};
            // The call runs on a thread other than the main one; anything it throws is caught into
            // `thrown` instead of ending the test.
            Thread bridge = new Thread(() -> controller.get().openCloudStorageList(0));
            bridge.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
            bridge.start();
            // `join` waits for the call to return; the idle then runs whatever it posted to the
            // main looper.
            bridge.join();
            Accounts.idle();
            assertEquals(null, thrown[0]);
            assertTrue(ShadowDialog.getLatestDialog() instanceof PlayBackDatePicker && ShadowDialog.getLatestDialog().isShowing());
            controller.destroy();
        }
    }

    @Test
    public void wakesADoorbellFirstListsItsCallsAndRefusesAnExpiredService() throws Exception {
        Accounts.loggedIn(null, null);
        String devId = device(21);
        // Alarm id "7" at 12:00 matches the call record below, whose `alarmID` is 7 at the same
        // time.
        MpsClient.putAlarm(devId, alarm("7", "LocalAlarm", TODAY + " 12:00:00"));
        CallRecordNew call = new CallRecordNew();
        call.devId = devId;
        call.alarmID = 7;
        call.time = TODAY + " 12:00:00";
        CallRecordDao.add(call);
        try (MockWebServer server = new MockWebServer()) {
            // Enabled but not normal: the playback call below must refuse with the expiry message.
            server.enqueue(new MockResponse().setBody("{\"code\":2000,\"data\":{\"xmc.css.vid.enable\":true,\"xmc.css.vid.normal\":false}}"));
            ActivityController<CloudWebActivity> controller = open(server,
                    new Intent(RuntimeEnvironment.getApplication(), CloudWebActivity.class).putExtra("devId", devId));
            CloudWebActivity activity = controller.get();
            // Without a `chnId` extra, the URL carries `channel=-1`.
            assertTrue(shadowOf(activity.webView).getLastLoadedUrl().contains("&classifyId=xmc.css&sn=" + devId + "&channel=-1&"));

            activity.openCloudStorageList(0);
            pickToday();
            Intent messages = shadowOf(activity).getNextStartedActivity();
            assertEquals(MessageNotificationActivity.class.getName(), messages.getComponent().getClassName());
            MessageNotificationActivity list = Robolectric.buildActivity(MessageNotificationActivity.class, messages).setup().get();
            ListView rows = list.findViewById(R.id.message_notification_list);
            // The first row joins the call's time and its type with two spaces.
            assertEquals(TODAY + " 12:00:00  TYPE_RECEIVED_CALL", ((TextView) rows.getAdapter().getView(0, null, rows)).getText().toString());

            activity.openCloudPlayBack("{\"devId\":\"" + devId + "\",\"chnId\":0}");
            until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertEquals("TR_Cloud_Service_Exprie_Tips", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // After the expiry message, no playback screen has been started.
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
            controller.destroy();
        }
    }
}
