/*
 * Tests the screen that approves a login for a scanned code by posting to the account server, with
 * a MockWebServer acting as that server. The confirm helper queues one response, points the
 * account_server preference at the mock, opens the screen with a login OS and a code, and taps
 * login. It then waits for the request, which completes outside the main looper. The last test
 * checks that the screen closes at once when no code is given.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cofe.iclear.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.base.util.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class LoginConfirmActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Each call queues one response, so reusing a server for a second confirm needs no other
     * setup.
     */
    LoginConfirmActivity confirm(MockWebServer server, String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString("account_server", server.url("/").toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginConfirmActivity.class)
                .putExtra("loginOs", "win").putExtra("code", "qr42");
        LoginConfirmActivity activity = Robolectric.buildActivity(LoginConfirmActivity.class, intent).setup().get();
        // The "win" login OS is expected to map to deviceIndex 1.
        assertEquals(1, activity.deviceIndex);
        activity.findViewById(R.id.btn_login).performClick();
        // The reply arrives on another thread, so real sleep is mixed with looper idles, for at
        // most 100 × 20 ms = 2 s of sleep before returning.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            Accounts.idle();
        }
        return activity;
    }

    @Test
    public void confirmsTheScannedCodeAtTheServer() throws Exception {
        Accounts.loggedIn(null, null);
        try (MockWebServer server = new MockWebServer()) {
            LoginConfirmActivity accepted = confirm(server, "{\"code\":2000}");
            // takeRequest waits up to 5 s. The path must carry two numeric ids, the code qr42 and
            // a userId, and the uuid header must be "app-uuid".
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("POST", request.getMethod());
            assertTrue(request.getPath().matches("/qr/authorize/v1/\\d+/qr42\\.rs\\?userId=\\d+"));
            assertEquals("app-uuid", request.getHeader("uuid"));
            assertTrue(accepted.isFinishing());
            // Code 2000 finishes the screen with no toast shown.
            assertEquals(null, ShadowToast.getTextOfLatestToast());

            LoginConfirmActivity refused = confirm(server, "{\"code\":4000}");
            assertTrue(refused.isFinishing());
            // Code 4000 also finishes it, but shows the two-line failure toast.
            assertEquals("login_failed\nout_of_date", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void closesWithoutTheCode() {
        // With no code extra, the screen closes during setup and never wires the login button.
        LoginConfirmActivity activity = Robolectric.buildActivity(LoginConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginConfirmActivity.class).putExtra("loginOs", "aTV")).setup().get();
        assertTrue(activity.isFinishing());
        assertFalse(activity.findViewById(R.id.btn_login).hasOnClickListeners());
    }
}
