/*
 * Covers the launcher screen: the privacy prompt shown until it is agreed to, the guide pages
 * leading to login, and how outside intents reach this screen and leave it. Viewed files are
 * passed through ReceiveFileActivity, and the manifest routing of shared media, links and push
 * intents is checked through the package manager. A scanned login link is carried through the
 * login and main screens until the confirmation sends its request.
 */
package com.sydevia.activity.welcome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cofe.iclear.R;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.ReceiveFileActivity;
import com.sydevia.activity.account.Accounts;
import com.sydevia.activity.account.LoginConfirmActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.localset.LocalImageShowActivity;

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

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import app.base.util.SharedPrefs;
import app.main.util.PrivacyUtils;

@RunWith(RobolectricTestRunner.class)
public class WelcomePageActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Presses a button of the latest alert dialog, then idles once so the click's effects land
     * before the asserts.
     */
    static void press(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        Accounts.idle();
    }

    @Test
    public void privacyTermsAreAskedOnceThenGuideLeadsToLogin() {
        WelcomePageActivity declined = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        // Declining finishes the welcome screen and stores no agreement.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(declined.isFinishing());
        assertEquals(false, PrivacyUtils.isAgreed(RuntimeEnvironment.getApplication()));

        WelcomePageActivity agreed = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(PrivacyUtils.isAgreed(agreed));
        assertEquals(LoginPageActivity.class.getName(), shadowOf(agreed).getNextStartedActivity().getComponent().getClassName());

        // With agreement stored, the third launch shows no new prompt: the latest dialog is still
        // the dismissed one from before, and the guide is visible.
        WelcomePageActivity again = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        assertEquals(false, ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, again.findViewById(R.id.fl_guide).getVisibility());
        ((ViewPager) again.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
        again.findViewById(R.id.btn_enter_app).performClick();
        assertEquals(LoginPageActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewedFileIsKeptListedAndOpens() throws Exception {
        // Agreement is stored first, so the view intent is handled at once rather than waiting
        // behind the prompt.
        PrivacyUtils.setAgreed(RuntimeEnvironment.getApplication(), true);
        File shared = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        // The three bytes let the test check that the copy keeps the content, since the opened
        // path must hold the same 3 bytes.
        Files.write(shared.toPath(), new byte[]{1, 2, 3});
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(shared))).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ReceiveFileActivity.class.getName(), next.getComponent().getClassName());

        ReceiveFileActivity receive = Robolectric.buildActivity(ReceiveFileActivity.class, next).setup().get();
        Accounts.idle();
        View row = ((RecyclerView) receive.findViewById(R.id.rv_receive_files)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("beach.jpg", ((TextView) row.findViewById(R.id.tv_row_name)).getText().toString());
        row.performClick();
        Intent opened = shadowOf(receive).getNextStartedActivity();
        assertEquals(LocalImageShowActivity.class.getName(), opened.getComponent().getClassName());
        // The file is copied into the app's files directory under receive/, and the image viewer
        // gets that path under the extra key "iamgePath".
        assertEquals(new File(receive.getFilesDir(), "receive/beach.jpg").getPath(), opened.getStringExtra("iamgePath"));
        assertEquals(3, Files.readAllBytes(Paths.get(opened.getStringExtra("iamgePath"))).length);
    }

    @Test
    public void sharedFilesLinksAndPushesAreRoutedHere() {
        // Image and video views, an app link, a share link and the push action must all resolve to
        // the welcome screen through the manifest.
        Intent[] intents = {
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://media/external/images/media/7"), "image/jpeg"),
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/clip.mp4"), "video/mp4"),
                new Intent(Intent.ACTION_VIEW, Uri.parse("applink.example://cloud/orders")),
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://d.devshare.example/add?sn=0123456789abcdef")),
                new Intent("xm.intent.action.Push")};
        for (Intent intent : intents) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            // The intent's own text is the failure message, so a failure names the intent that did
            // not route.
            assertEquals(intent.toString(), WelcomePageActivity.class.getName(), info.activityInfo.name);
        }
    }

    @Test
    public void appLinkOnAColdStartOpensTheApp() {
        PrivacyUtils.setAgreed(RuntimeEnvironment.getApplication(), true);
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("applink.example://cloud/orders"))).setup().get();
        // A link on a cold start must not finish the screen, so the app opens normally through the
        // guide into login.
        assertFalse(welcome.isFinishing());
        ((ViewPager) welcome.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
        welcome.findViewById(R.id.btn_enter_app).performClick();
        assertEquals(LoginPageActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scannedLoginLinkWaitsForTheLoginAndOpensThen() throws Exception {
        PrivacyUtils.setAgreed(RuntimeEnvironment.getApplication(), true);
        String name = Accounts.unique("qr");
        Accounts.create(name, "pass1234");
        // setClass targets the welcome screen directly. The loginOs and code query values must
        // survive until the confirmation.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://d.devshare.example/login?loginOs=win&code=qr42"))
                .setClass(RuntimeEnvironment.getApplication(), WelcomePageActivity.class);
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class, link).setup().get();
        ((ViewPager) welcome.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
        welcome.findViewById(R.id.btn_enter_app).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), next.getComponent().getClassName());
        // Only the login page is started here; the link is held until the user has logged in.
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // The user logs in; the main screen opens the confirmation, whose login names the user.
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class, next).setup().get();
        Accounts.idle();
        login.usernameInput.setText(name);
        login.passwordInput.setText("pass1234");
        login.findViewById(R.id.login_page_btn_login).performClick();
        // Logging in raises an alert, and its positive button must be pressed before the login
        // goes on.
        press(DialogInterface.BUTTON_POSITIVE);
        // The server must be running, and both server prefs must point at it, before MainActivity
        // is built. Its two queued 2000 replies are taken in order: the first by the capabilities
        // request at start, the second by the confirmation.
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"code\":2000}"));
            server.enqueue(new MockResponse().setBody("{\"code\":2000}"));
            SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString("api_server", server.url("/").toString());
            SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString("account_server", server.url("/").toString());
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
            MainActivity main = controller.get();
            server.takeRequest(5, TimeUnit.SECONDS); // the app's capabilities, asked at the start
            shadowOf(main).getNextStartedActivity(); // the permission reminder, opened over it
            Intent confirm = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginConfirmActivity.class.getName(), confirm.getComponent().getClassName());
            assertEquals("win", confirm.getStringExtra("loginOs"));
            Robolectric.buildActivity(LoginConfirmActivity.class, confirm).setup().get().findViewById(R.id.btn_login).performClick();
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            // The confirmation's request path must end with the link's code, qr42, followed by .rs
            // and the logged-in user id.
            assertTrue(request.getPath().endsWith("/qr42.rs?userId=" + DataCenter.getInstance().getUserId()));
            // The controller is closed inside the try, so the main screen stops before the server
            // shuts down.
            controller.pause().stop().destroy();
        }
    }
}
