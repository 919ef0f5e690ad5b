/*
 * Drives the registration screen end to end under Robolectric, with two paths depending on the
 * account typed in. register() fills in an account and a fixed password, clicks register and
 * returns whichever screen the activity starts next. For a phone number that is the code screen:
 * the test enters the code FunSDK.accounts recorded as sent and follows the result to the login
 * screen. For an email address it is the link screen: the test opens the recorded link and then
 * logs in. Accounts.idle() drains queued work between steps, and Accounts.serial and
 * Accounts.unique keep accounts distinct from those made by earlier tests.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.lib.FunSDK;
import com.sydevia.activity.account.register.view.RegisterActivity;
import com.sydevia.activity.account.register.view.RegisterEmailLinkActivity;
import com.sydevia.activity.account.register.view.RegisterPhoneCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void pauseFrames() {
        // Frame callbacks are held back, so the layout and animation work driven by frames does
        // not run on its own while the tests step the looper.
        ShadowChoreographer.setPaused(true);
    }

    Intent register(String account) {
        RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Setup work is drained before the fields are typed, so nothing queued during setup runs
        // after the input and overwrites it.
        Accounts.idle();
        page.getBinding().etInputEmail.setText(account);
        page.getBinding().etInputPassword.setText("pass1234");
        page.getBinding().etInputPasswordConfirm.setText("pass1234");
        // Password and confirmation match, so the click passes the form check and the outcome
        // depends only on the kind of account.
        page.getBinding().btnRegister.performClick();
        Accounts.idle();
        // Returns and removes the earliest intent the page started, or null if it started none;
        // the callers dereference it at once.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void registersByPhoneCodeThenLogsIn() {
        // Each use bumps the shared serial, e.g. serial 3 gives "2025540003", so no earlier test
        // has already registered the number.
        String number = "20255" + (40000 + Accounts.serial++);
        Intent codeScreen = register(number);
        assertEquals(RegisterPhoneCodeActivity.class.getName(), codeScreen.getComponent().getClassName());

        RegisterPhoneCodeActivity code = Robolectric.buildActivity(RegisterPhoneCodeActivity.class, codeScreen).setup().get();
        // The account is stored under "1:" plus the number, so both the sent code and the later
        // find() use that key rather than the bare number.
        code.getBinding().inputCode.setText(FunSDK.accounts.codeSentTo("1:" + number));
        Accounts.idle();
        Intent login = shadowOf(code).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("pass1234", FunSDK.accounts.find("1:" + number).password);
        assertEquals("pass1234", login.getStringExtra("password"));

        // The login screen the registration was opened from comes forward with the new account filled in.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, code.getPackageManager().resolveActivity(login, 0).activityInfo.launchMode);
        // The login page is already running before the intent arrives, as it would be for a
        // singleTask screen that is brought forward.
        ActivityController<LoginPageActivity> page = Robolectric.buildActivity(LoginPageActivity.class).setup();
        // newIntent hands the registration result to the running page, which must copy the
        // username and password extras into its inputs.
        page.newIntent(login);
        assertEquals(number, page.get().usernameInput.getText().toString());
        assertEquals("pass1234", page.get().passwordInput.getText().toString());
    }

    @Test
    public void registersByEmailLink() {
        String mail = Accounts.unique("reg") + "@example.com";
        Intent linkScreen = register(mail);
        assertEquals(RegisterEmailLinkActivity.class.getName(), linkScreen.getComponent().getClassName());
        // -1 is the fallback when the extra is absent, so this also checks that the link screen
        // was given a linkType.
        assertEquals(0, linkScreen.getIntExtra("linkType", -1));

        RegisterEmailLinkActivity waiting = Robolectric.buildActivity(RegisterEmailLinkActivity.class, linkScreen).setup().get();
        // The link code travels to the waiting screen as an extra, and opening it marks the email
        // as verified.
        FunSDK.accounts.openEmailLink(linkScreen.getStringExtra("linkVFCode"));
        // Moves the main looper clock on three seconds so the waiting screen's delayed checks run
        // after the link was opened.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Accounts.idle();
        assertTrue(waiting.isFinishing());
        // A successful login with the new email and password shows the account was created and
        // made current.
        FunSDK.SysLoginToXM(0, mail, "pass1234", 0);
        assertEquals(mail, FunSDK.accounts.current.name);
    }
}
