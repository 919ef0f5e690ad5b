/*
 * Checks SquareLiveFragment in a Robolectric activity: the stream starts playing in a 16:9 box,
 * fills the screen in landscape and returns in portrait, and the title bar's back button acts
 * differently by orientation. A second test checks that holding a finger on the picture does not
 * stop playback. Both tests build the host, attach the fragment with commitNow and call
 * Accounts.idle() before they assert.
 */
package com.sydevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.cofe.iclear.R;
import com.sydevia.activity.account.Accounts;
import com.ui.controls.XTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SquareLiveFragmentTest {

    @Before
    public void pauseFrames() {
        // Keeps Choreographer frames from running by themselves, so frame work only runs when a
        // test advances the main looper.
        ShadowChoreographer.setPaused(true);
    }

    static Configuration orientation(int orientation) {
        Configuration config = new Configuration();
        config.orientation = orientation;
        return config;
    }

    @Test
    public void playsTheStreamGoesFullScreenAndBack() {
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // to a live window.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SquareLiveFragment fragment = new SquareLiveFragment();
        fragment.videoUrl = "rtsp://live.example/square/1";
        // commitNow attaches the fragment at once, so its views and player exist before the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Accounts.idle();
        // A play state of 0 is what the fragment's player reports after the URL is handed to it;
        // the second test expects the same value.
        assertEquals(0, fragment.player.getPlayState());
        // Same formula as the portrait box: with screenWidth 1080, 1080 / 1.777… = 607.5, cut to
        // 607 by the int cast.
        int height = (int) (fragment.screenWidth / (16f / 9));
        assertEquals(height, fragment.videoContainer.getLayoutParams().height);

        fragment.onConfigurationChanged(orientation(Configuration.ORIENTATION_LANDSCAPE));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, fragment.videoContainer.getLayoutParams().height);
        // Masking with FLAG_FULLSCREEN checks that one bit only, whatever other window flags are
        // set.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fragment.onConfigurationChanged(orientation(Configuration.ORIENTATION_PORTRAIT));
        assertEquals(height, fragment.videoContainer.getLayoutParams().height);
        assertEquals(0, host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Back in portrait leaves the page to its script.
        XTitleBar titleBar = fragment.rootView.findViewById(R.id.title_layout);
        titleBar.leftButton.performClick();
        // In portrait, back keeps the screen upright and sends "javascript:AppVideo.goBack()" to
        // the WebView.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.getRequestedOrientation());
        assertEquals("javascript:AppVideo.goBack()", shadowOf(fragment.webView).getLastLoadedUrl());

        // Back in landscape only turns the screen upright, then lets it turn again.
        RuntimeEnvironment.setQualifiers("+land");
        // Resets the WebView's last loaded URL, so the final assert shows that back in landscape
        // loads no script.
        fragment.webView.loadUrl("about:blank");
        titleBar.leftButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.getRequestedOrientation());
        // Runs main-looper tasks due within one second; the fragment's delayed step, which lets
        // the screen turn again, runs then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, host.getRequestedOrientation());
        assertEquals("about:blank", shadowOf(fragment.webView).getLastLoadedUrl());
    }

    @Test
    public void holdingTheStreamKeepsItPlaying() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SquareLiveFragment fragment = new SquareLiveFragment();
        fragment.videoUrl = "rtsp://live.example/square/1";
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Accounts.idle();
        long now = SystemClock.uptimeMillis();
        // Sends only ACTION_DOWN at (10, 10) and never an UP, so the finger stays down for the
        // whole second that follows.
        fragment.player.getRenderView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, fragment.player.getPlayState());
    }
}
