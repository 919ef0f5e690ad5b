/*
 * Tests the personal page of the main screen against a MockWebServer whose address is stored as
 * api_server. The page fetches the user's coin points and the cloud state of the account's own
 * devices in the background, so each test polls, idling the main looper, until the views are
 * filled. The first test checks the user name, the cloud privilege text, the point count, and that
 * each menu entry starts its screen. The second checks that a cloud state brings up the cloud
 * block and that its button switches to the cloud tab.
 */
package com.sydevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cofe.iclear.R;
import com.lib.CloudAccounts;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.ReceiveFileActivity;
import com.sydevia.activity.account.Accounts;
import com.sydevia.activity.account.DeleteAccountActivity;
import com.sydevia.activity.localset.AboutAppActivity;
import com.sydevia.activity.localset.FeedbackWebViewActivity;
import com.sydevia.activity.localset.HelpWebActivity;
import com.sydevia.activity.localset.PersonalToolsActivity;
import com.sydevia.activity.permissionalarm.PermissionListActivity;
import com.sydevia.activity.share.view.ShareManagerActivity;
import com.sydevia.base.BaseH5Activity;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import app.base.util.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class LocalSettingFragmentTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * A device with only a serial; any non-null sharePermissions makes it a shared device, which
     * the cloud query leaves out.
     */
    static SDBDeviceInfo device(String sn, String sharePermissions) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        SDBDeviceInfo.put(info.st_0_Devmac, sn);
        info.sharePermissions = sharePermissions;
        return info;
    }

    @Test
    public void showsUserAndCloudStateAndEachItemOpensItsScreen() throws Exception {
        // The returned account's name is what the nickname view must show.
        CloudAccounts.Account account = Accounts.loggedIn("me@example.com", null);
        DataCenter.getInstance().deviceList.clear();
        DataCenter.getInstance().setLoginType(1);
        DataCenter.getInstance().addDevice(device("sn-own", null));
        // Only sn-own reaches the cloud info endpoint, as the dispatcher's body check and the
        // request count of two show.
        DataCenter.getInstance().addDevice(device("sn-shared", "DP_PTZ"));
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Points answer 1234.0, cloud info answers only when the body names sn-own,
                    // and anything else gets code 404. The body is cloned so that reading it does
                    // not empty the recorded request.
                    return new MockResponse().setBody(request.getPath().equals("/api/coin/points") ? "{\"code\":2000,\"data\":1234.0}"
                            : request.getPath().equals("/api/cloud/info") && request.getBody().clone().readUtf8().contains("sn-own")
                            ? "{\"code\":2000,\"data\":{\"xmc.css.vid.enable\":true,\"xmc.css.vid.normal\":false}}" : "{\"code\":404}");
                }
            });
            // The page reads its base address from this preference, so it must be set before the
            // fragment is added.
            SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString("api_server", server.url("/").toString());
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            LocalSettingFragment fragment = new LocalSettingFragment();
            // commitNow attaches the fragment at once, so its views exist for the loop below.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            // Up to 100 rounds of 20 ms, about two seconds, wait for the background calls, each
            // round idling the main looper so their results reach the views. The loop stops once
            // both the points text and a cloud state are there.
            for (int i = 0; i < 100 && (fragment.coinCountView.getText().length() == 0 || fragment.cloudState == 0); i++) {
                Thread.sleep(20);
                Accounts.idle();
            }
            assertEquals(account.name, fragment.nickNameView.getText().toString());
            // Enabled but not normal gives state 3, shown as the expired-privilege text.
            assertEquals(3, fragment.cloudState);
            assertEquals("TR_Cloud_Privileges_Expired", fragment.privilegeTextView.getText().toString());
            // The 1234.0 from the server is shown as a whole number after the label.
            assertEquals("TR_Cloud_Points 1234", fragment.coinCountView.getText().toString());
            // One request for points and one for the single own device.
            assertEquals(2, server.getRequestCount());
            assertEquals(View.GONE, fragment.xmMallItem.getVisibility());

            // Pairs of a view id and the activity class its click must start; the four web entries
            // all open BaseH5Activity.
            Object[][] items = {{R.id.app_permission, PermissionListActivity.class}, {R.id.personal_feedback, FeedbackWebViewActivity.class},
                    {R.id.personal_about, AboutAppActivity.class}, {R.id.personal_help, HelpWebActivity.class},
                    {R.id.personal_share_manager, ShareManagerActivity.class}, {R.id.personal_tools, PersonalToolsActivity.class},
                    {R.id.receive_file_manager, ReceiveFileActivity.class}, {R.id.tv_order, BaseH5Activity.class},
                    {R.id.tv_cloud, BaseH5Activity.class}, {R.id.tv_coupon, BaseH5Activity.class}, {R.id.tv_welfare, BaseH5Activity.class}};
            for (Object[] item : items) {
                View view = fragment.rootView.findViewById((Integer) item[0]);
                // For the web entries only the started screen is checked, not their visibility.
                if (item[1] != BaseH5Activity.class) {
                    assertEquals(View.VISIBLE, view.getVisibility());
                }
                view.performClick();
                assertEquals(((Class<?>) item[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            }

            // The user's head opens the account sheet: bind phone or e-mail, delete the account, log out.
            fragment.userHeadView.performClick();
            // Item 2 of the account sheet starts the account deletion screen.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            assertEquals(DeleteAccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void cloudStateShowsItsBlockAndItsButtonOpensTheCloudTab() throws Exception {
        // Logged in with neither name nor password, and one camera is added to the account's cloud
        // device list.
        CloudAccounts.Account account = Accounts.loggedIn(null, null);
        DataCenter.getInstance().setLoginType(1);
        FunSDK.devices.listOf(account.userId).add(Accounts.unique("cam"));
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Cloud info reports the service as not enabled, and every other path returns
                    // code 2000 with data 7.
                    return new MockResponse().setBody(request.getPath().equals("/api/cloud/info") ? "{\"code\":2000,\"data\":{\"xmc.css.vid.enable\":false}}" : "{\"code\":2000,\"data\":7}");
                }
            });
            SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString("api_server", server.url("/").toString());
            // This time the whole main screen is built, so the page is reached through its
            // personal tab.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = controller.get();
            Accounts.idle();
            main.findViewById(R.id.personal).performClick();
            LocalSettingFragment fragment = (LocalSettingFragment) main.localSettingFragment;
            for (int i = 0; i < 100 && fragment.cloudState == 0; i++) {
                Thread.sleep(20);
                Accounts.idle();
            }
            // Not enabled reads as state 1, which still shows the cloud block, the points, the
            // centre items and the state view.
            assertEquals(1, fragment.cloudState);
            for (View view : new View[]{fragment.cloudServiceLayout, fragment.coinCountView, fragment.centerItemListLayout, fragment.cloudStateView}) {
                assertEquals(View.VISIBLE, view.getVisibility());
            }
            // The state view's button switches the main screen to its cloud tab.
            fragment.cloudStateView.performClick();
            Accounts.idle();
            assertTrue(main.localCloudFragment.isVisible());
            // The main screen is driven to destroyed before try-with-resources closes the mock
            // server.
            controller.pause().stop().destroy();
        }
    }
}
