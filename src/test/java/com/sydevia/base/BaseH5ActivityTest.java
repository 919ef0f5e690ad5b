/*
 * Tests the host activity for web pages. Each test launches the host from a plain activity through
 * one of its static start methods, replays the started intent into Robolectric and inspects the
 * fragment the host shows. The cases cover the query string added to the store URL, title updates
 * from the page's script, back and close routing before and after the page loads, the script
 * bridge on payment and store URLs, opening the upload lists, and back through history on a
 * partner page. All three tests share the helpers open and back.
 */
package com.sydevia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.base.util.ClickGuard;
import com.lib.FunSDK;
import com.sydevia.activity.account.Accounts;
import com.cofe.iclear.R;
import com.sydevia.activity.cloud_store.UploadListActivity;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.activity.cloud_store.fragment.UploadFragment;
import com.sydevia.activity.cloud_store.fragment.UploadedFragment;
import com.sydevia.upload.UploadManager;

import app.base.util.SharedPrefs;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BaseH5ActivityTest {

    @Before
    public void pauseFrames() {
        // Paused frames wait for the test to idle the main looper, so timing in each test follows
        // the looper clock.
        ShadowChoreographer.setPaused(true);
        ClickGuard.getInstance().lastTime = -1000; // no tap before this test (the clock starts again)
    }

    /**
     * Runs the start action, takes the intent it launched from starter and builds the activity
     * from it, so the host sees exactly the extras that the static start method put in.
     */
    static BaseH5Activity open(Runnable start, FragmentActivity starter) {
        start.run();
        Intent intent = shadowOf(starter).getNextStartedActivity();
        BaseH5Activity activity = Robolectric.buildActivity(BaseH5Activity.class, intent).setup().get();
        Accounts.idle();
        return activity;
    }

    static void back(BaseH5Activity activity) {
        // The looper clock moves forward a second before each back press, so presses are spaced
        // apart in time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.onBackPressed();
        Accounts.idle();
    }

    @Test
    public void hostsTheNamedPageAndHandsBackToItsScript() {
        // Logged in, so that the loaded URL can carry the account's access token.
        Accounts.loggedIn(null, null);
        FragmentActivity starter = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Kept as a Runnable so the same start can open a second host later in the test.
        Runnable start = () -> BaseH5Activity.startH5WithRouting(starter, "https://store-api.example/index",
                "TR_CLOUD_CLOUD_Disk", "cloudStorage", H5CloudStoreFragment.class);
        BaseH5Activity activity = open(start, starter);
        BaseH5Fragment page = activity.currentFragment;
        assertTrue(page instanceof H5CloudStoreFragment);
        assertEquals("TR_CLOUD_CLOUD_Disk", page.titleBar.titleView.getText().toString());
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // Expected URL: the base, then lang, appKey, authorization with the current token and
        // appScheme, ending with routing=cloudStorage.
        assertTrue(url, url.startsWith("https://store-api.example/index?lang="));
        assertTrue(url, url.contains("&appKey=app-key&authorization=" + FunSDK.accounts.accessToken() + "&appScheme="));
        assertTrue(url, url.endsWith("&routing=cloudStorage"));

        // The page's script sets the bar through a JSON string; the title follows it, while the
        // left button is still expected to be visible with backShow false.
        page.setTopBottomBar("{\"title\":\"TR_My_Disk\",\"backShow\":false}");
        Accounts.idle();
        assertEquals("TR_My_Disk", page.titleBar.titleView.getText().toString());
        assertEquals(View.VISIBLE, page.titleBar.leftButton.getVisibility());

        // Before the page's script is there, back closes the host; once loaded, the page decides.
        BaseH5Activity early = open(start, starter);
        // The early host never receives onPageFinished, so back closes it.
        back(early);
        assertTrue(early.isFinishing());
        // Once the first page reports that it has loaded, back goes to the page's script as
        // backResponse and the activity stays open.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, url);
        back(activity);
        assertEquals("javascript:XmAppJsSDK.backResponse()", shadowOf(page.webView).getLastEvaluatedJavascript());
        assertFalse(activity.isFinishing());
        // A payment page that the page opens gets no bridge to the app; the store's own pages get it back.
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "https://www.paypal.com/checkoutnow");
        // The bridge is looked up under the name XmAppJsSDK, the same object the back call
        // addresses.
        assertNull(shadowOf(page.webView).getJavascriptInterface("XmAppJsSDK"));
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "https://store-api.example/order");
        // assertSame shows that the fragment itself serves as the bridge object.
        assertSame(page, shadowOf(page.webView).getJavascriptInterface("XmAppJsSDK"));
        // closeWindow is the page's way to finish its host.
        page.closeWindow();
        Accounts.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cloudDiskPageOpensTheUploadLists() throws Exception {
        Accounts.loggedIn(null, null);
        try (MockWebServer server = new MockWebServer()) {
            // The mock server answers with a single page of one uploaded file, marked endPage.
            server.enqueue(new MockResponse().setBody("{\"list\":[{\"file_id\":1,\"file_name\":\"f1.jpg\"}],\"endPage\":true}"));
            // The server address is stored under UploadManager.SERVER_KEY before the lists open,
            // so the uploaded list is expected to come from the mock server.
            SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString(UploadManager.SERVER_KEY, server.url("/").toString());
            FragmentActivity starter = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            BaseH5Activity activity = open(() -> BaseH5Activity.startH5WithRouting(starter, "https://store-api.example/index",
                    "TR_CLOUD_CLOUD_Disk", "cloudStorage", H5CloudStoreFragment.class), starter);
            ((H5CloudStoreFragment) activity.currentFragment).openUploadList();
            Accounts.idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(UploadListActivity.class.getName(), intent.getComponent().getClassName());
            UploadListActivity lists = Robolectric.buildActivity(UploadListActivity.class, intent).setup().get();
            // Both fragments are found by their layout ids in UploadListActivity.
            UploadFragment queue = (UploadFragment) lists.getSupportFragmentManager().findFragmentById(R.id.upload_fragment);
            UploadedFragment uploaded = (UploadedFragment) lists.getSupportFragmentManager().findFragmentById(R.id.uploaded_fragment);
            assertTrue(queue.binding.recyclerView.isShown());
            // Polls up to 100 times with 20 ms sleeps, about 2 seconds in all, until the records
            // arrive; the sleep between idles gives work outside the main looper time to finish.
            for (int i = 0; i < 100 && uploaded.records.isEmpty(); i++) {
                Thread.sleep(20);
                Accounts.idle();
            }
            assertEquals("f1.jpg", uploaded.records.get(0).file_name);
        }
    }

    @Test
    public void thirdPartyPageGoesBackThroughItsHistory() {
        FragmentActivity starter = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseH5Activity activity = open(() -> BaseH5Activity.startH5Full(starter, "https://partner.example/p?a=1", "TR_Partner",
                null, null, null, null, true), starter);
        BaseH5Fragment page = activity.currentFragment;
        assertEquals(BaseH5Fragment.class, page.getClass());
        // The URL is loaded exactly as given, with none of the store's query parameters added.
        assertEquals("https://partner.example/p?a=1", shadowOf(page.webView).getLastLoadedUrl());
        // While history is available, back steps back once in the web view instead of finishing.
        shadowOf(page.webView).setCanGoBack(true);
        back(activity);
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        shadowOf(page.webView).setCanGoBack(false);
        // Without history, back finishes the activity.
        back(activity);
        assertTrue(activity.isFinishing());
    }
}
