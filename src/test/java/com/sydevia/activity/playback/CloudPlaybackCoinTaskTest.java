/*
 * Checks that watching a cloud recording reports the coin task the points-mall page started, and
 * reports it only once. The mall fragment's doTask registers the task. The playback screen then
 * sends its finish call to a MockWebServer set as api_server, shows the reward dialog and posts a
 * CoinTaskCheckEvent, which onCheck counts. Playing a second recording must send no further
 * request. The finally block clears the static task map and unregisters, so later tests start with
 * no pending task.
 */
package com.sydevia.activity.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydevia.activity.account.Accounts;
import androidx.fragment.app.FragmentActivity;

import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.TimeUnit;

import app.base.util.SharedPrefs;
import app.ui.dialog.loading.LoadingDialogHelper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudPlaybackCoinTaskTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Number of CoinTaskCheckEvent posts received while this test is registered with the default
     * EventBus.
     */
    public int checks;

    @Subscribe
    public void onCheck(CoinTaskCheckEvent event) {
        checks++;
    }

    /**
     * Polls while the loading dialog shows, at most 100 times with 20 ms sleeps, so about two
     * seconds of real time. The mock server answers on its own thread, so real time must pass as
     * well as idle rounds.
     */
    static void waitFor(CloudPlayBackActivity activity) throws InterruptedException {
        for (int i = 0; i < 100 && LoadingDialogHelper.getInstance(activity).isShowing(); i++) {
            Thread.sleep(20);
            Accounts.idle();
        }
    }

    @Test
    public void reportsTheWatchedCloudPlaybackTaskOnce() throws Exception {
        String devId = CloudRecords.device();
        // The user takes the task on the points-mall page; its script tells the app.
        FragmentActivity starter = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseH5Activity.startH5WithRouting(starter, "https://points-mall.example/#/", "TR_Cloud_Welfare", "index", CoinWebFragment.class);
        BaseH5Activity mall = Robolectric.buildActivity(BaseH5Activity.class, shadowOf(starter).getNextStartedActivity()).setup().get();
        ((CoinWebFragment) mall.currentFragment).doTask("playBackCloudVideo", "WATCH_CLOUD_PLAYBACK");
        // Registered only after doTask, so checks counts only events posted from here on.
        EventBus.getDefault().register(this);
        try (MockWebServer server = new MockWebServer()) {
            // A success reply with code 2000 that grants 5 coins; the dialog below is expected to
            // show the task name followed by "+5".
            server.enqueue(new MockResponse().setBody("{\"code\":2000,\"data\":{\"taskName\":\"WATCH_CLOUD_PLAYBACK\",\"coin\":5}}"));
            SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString("api_server", server.url("/").toString());
            CloudPlayBackActivity activity = Robolectric.buildActivity(CloudPlayBackActivity.class,
                    CloudRecords.intent(CloudPlayBackActivity.class, devId)).setup().get();
            Accounts.idle();
            Accounts.idle();
            // Waits up to five seconds for the finish request that the screen sends once playback
            // starts.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/api/coin/task/finish", request.getPath());
            assertTrue(request.getBody().readUtf8().contains("\"taskCode\":\"WATCH_CLOUD_PLAYBACK\""));
            waitFor(activity);
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("CoinTaskDialog") != null);
            assertEquals("WATCH_CLOUD_PLAYBACK +5", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // Exactly one check event, from the single report.
            assertEquals(1, checks);

            // The task is finished: playing the next recording reports it no more.
            activity.fileFragment.listView.performItemClick(null, 1, 1);
            // Idle rounds after clicking row 1, the 09:00 alarm recording, so that its playback
            // starts.
            Accounts.idle();
            Accounts.idle();
            assertFalse(LoadingDialogHelper.getInstance(activity).isShowing());
            // Still one request, so the finished task was not reported again.
            assertEquals(1, server.getRequestCount());
            assertEquals(1, checks);
        } finally {
            CoinWebFragment.taskMap.clear();
            EventBus.getDefault().unregister(this);
        }
    }
}
