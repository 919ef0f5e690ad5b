/*
 * Drives the cloud-service channel list activity under Robolectric against a mock API server,
 * checking how it merges the service state it is started with and the server's reply. The first
 * test starts it with stale extras, waits until the server's per-channel answer replaces them, and
 * then checks the labels, the buy limit, the renew link and playback. The second test checks that
 * an offline device of type 21 closes the page before any request is made. Both tests point the
 * api_server preference at the mock server before the activity is built.
 */
package com.sydevia.activity.cloud.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;
import com.sydevia.activity.playback.CloudPlayBackActivity;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import app.base.util.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class CloudServiceChannelListActivityTest {

    @Before
    public void pauseFrames() {
        // Pausing Robolectric's Choreographer means frames are drawn only as the test idles the
        // looper, so list rows are laid out at known points.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Returns the item view bound at an adapter position. The position must already be laid out,
     * because an unbound one gives a null holder and this throws.
     */
    static View row(CloudServiceChannelListActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachChannelsServiceBuysUpToTheMaximumAndOpensPlayback() throws Exception {
        String devId = CloudWebActivityTest.device(2);
        // Reports four video channels for the device, which is why the list later holds four rows.
        FunSDK.devices.setConfig(devId, "SystemInfo", -1, "{\"Name\":\"SystemInfo\",\"SystemInfo\":{\"VideoInChannel\":4}}");
        // Both values are in epoch seconds: future is 30 days ahead (30 × 86400 s) and past is one
        // day back.
        long future = System.currentTimeMillis() / 1000 + 30 * 86400;
        long past = System.currentTimeMillis() / 1000 - 86400;
        try (MockWebServer server = new MockWebServer()) {
            // The per-channel fields are joined by underscores, one value per channel. Here
            // channels 0 and 1 are enabled and unexpired, channel 2 has expired, and channel 3 has
            // 0, meaning never opened.
            server.enqueue(new MockResponse().setBody("{\"code\":2000,\"data\":{\"xmc.css.vid.enable.channels\":\"true_true_false_false\","
                    + "\"xmc.css.vid.expirationtime.channels\":\"" + future + "_" + future + "_" + past + "_0\"}}"));
            SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString("api_server", server.url("/").toString());
            // As the alarm list starts it, with the service it last read: one channel in service.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudServiceChannelListActivity.class).putExtra("devId", devId)
                    .putExtra("expiration_time", future + "_0_" + past + "_0").putExtra("video_enable", "true_false_false_false")
                    .putExtra("max_channel", 2);
            // Before the reply arrives, the label shows only the limit from the max_channel extra,
            // because the stale extras count just one channel in service.
            CloudServiceChannelListActivity activity = Robolectric.buildActivity(CloudServiceChannelListActivity.class, intent).setup().get();
            TextView max = activity.findViewById(R.id.tv_cloud_channel_max);
            assertEquals("TR_Cloud_Max_Limit (2)", max.getText().toString());

            // The server's answer: a second channel bought meanwhile reaches the maximum.
            CloudWebActivityTest.until(() -> activity.channelAdapter.getOpenedChannelCount() == 2);
            // Once the adapter counts two opened channels, this runs the remaining posted work so
            // the label is rebuilt from that count.
            Accounts.idle();
            assertEquals("TR_CloudStorage_Has_Reached_The_Maximum (2)", max.getText().toString());
            assertEquals(4, activity.channelAdapter.getItemCount());
            // Only the start of the text is checked, because the expiry is formatted from the
            // current clock; the year begins with "20".
            assertTrue(text(row(activity, 1), R.id.tv_channel_expire).startsWith("TR_Expiration_Time 20"));
            assertEquals("TR_Expired", text(row(activity, 2), R.id.tv_channel_expire));
            assertEquals("TR_Not_Opened", text(row(activity, 3), R.id.tv_channel_expire));

            // Channel 3 asks to buy a new service while two of two are already open, so the buy is
            // refused with a toast and no page is started.
            row(activity, 3).findViewById(R.id.btn_channel_service).performClick();
            assertEquals("TR_CloudStorage_Has_Reached_The_Maximum (2)", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());

            // A channel in service renews its storage on the cloud-service page.
            row(activity, 1).findViewById(R.id.btn_channel_service).performClick();
            // Renewing opens the cloud web page with the storage goods type and the row's channel
            // number.
            Intent buy = shadowOf(activity).getNextStartedActivity();
            assertEquals(CloudWebActivity.class.getName(), buy.getComponent().getClassName());
            assertEquals("xmc.css", buy.getStringExtra("goodsType"));
            assertEquals(1, buy.getIntExtra("chnId", -1));

            // Tapping the row itself, rather than its button, opens cloud playback for that
            // channel.
            row(activity, 1).performClick();
            Intent playback = shadowOf(activity).getNextStartedActivity();
            assertEquals(CloudPlayBackActivity.class.getName(), playback.getComponent().getClassName());
            assertEquals(devId, playback.getStringExtra("devId"));
            assertEquals(1, playback.getIntExtra("chnId", -1));
        }
    }

    @Test
    public void closesForASleepingDoorbellWithoutAskingTheServer() throws Exception {
        String devId = CloudWebActivityTest.device(21);
        // The device is marked offline after device() has registered it as online.
        DataCenter.getInstance().getDevInfo(devId).isOnline = false;
        try (MockWebServer server = new MockWebServer()) {
            // This reply is queued only so that a request, if one were made, would get an answer;
            // the request count checked at the end must stay 0.
            server.enqueue(new MockResponse().setBody("{\"code\":2000,\"data\":{\"xmc.css.vid.enable.channels\":\"true\","
                    + "\"xmc.css.vid.expirationtime.channels\":\"0\"}}"));
            SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString("api_server", server.url("/").toString());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudServiceChannelListActivity.class).putExtra("devId", devId)
                    .putExtra("expiration_time", "0").putExtra("video_enable", "true");
            CloudServiceChannelListActivity activity = Robolectric.buildActivity(CloudServiceChannelListActivity.class, intent).setup().get();
            // This idles for about 200 ms in 10 ms steps, giving any background check time to
            // finish before the asserts.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(10);
                Accounts.idle();
            }
            assertTrue(activity.isFinishing());
            assertEquals("TR_First_to_login_tips", ShadowToast.getTextOfLatestToast());
            assertEquals(0, server.getRequestCount());
        }
    }
}
