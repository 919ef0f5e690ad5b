/*
 * Checks how WebActivity reports page loading. After setup the web view's user agent carries a
 * fixed suffix, and the chrome client's progress callbacks move the progress bar and end the
 * pull-to-refresh.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebChromeClient;

import com.sydevia.activity.account.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Before
    public void pauseFrames() {
        // With frames paused, the choreographer never runs callbacks by itself, so view state
        // changes only through the test's own calls.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void progressShowsUntilThePageIsLoadedAndEndsThePullRefresh() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        Accounts.idle();
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith(";xm-android-m"));
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();

        activity.refreshLayout.setRefreshing(true);
        // A partial value such as 40 must leave the bar visible at that value, with the refresh
        // indicator set just above still spinning.
        chrome.onProgressChanged(activity.webView, 40);
        assertEquals(40, activity.progressBar.getProgress());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertTrue(activity.refreshLayout.isRefreshing());

        // Reaching 100 both hides the bar and stops refreshing.
        chrome.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertFalse(activity.refreshLayout.isRefreshing());
    }
}
