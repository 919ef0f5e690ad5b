/*
 * Tests the login screen: account login with input errors, remembered credentials with auto-login,
 * and visitor login. Privacy is marked agreed before each test, yet every login entry still opens
 * a terms dialog that agree confirms. The login helper builds a fresh page per attempt, so each
 * result is read from that page's own started intent and the latest toast.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.cofe.iclear.R;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import app.base.util.SharedPrefs;
import app.main.util.PrivacyUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginPageActivityTest {

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        // Marks the privacy terms as agreed before any page is built.
        PrivacyUtils.setAgreed(RuntimeEnvironment.getApplication(), true);
    }

    /**
     * Each attempt uses a new page, so started(page) sees only the intent caused by this attempt.
     */
    LoginPageActivity login(String name, String password) {
        LoginPageActivity page = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        Accounts.idle();
        page.usernameInput.setText(name);
        page.passwordInput.setText(password);
        page.findViewById(R.id.login_page_btn_login).performClick();
        agree();
        return page;
    }

    /** Each login entry asks for the privacy terms again; the user agrees. */
    static void agree() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Accounts.idle();
    }

    static String started(LoginPageActivity page) {
        Intent next = shadowOf(page).getNextStartedActivity();
        // Returns null when the page started nothing, which is how refused logins are detected.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void accountLoginOpensTheMainScreenAndIsRemembered() {
        String name = Accounts.unique("login");
        Accounts.create(name, "pass1234");

        LoginPageActivity empty = login("", "");
        // Empty fields are refused with the "noempty_username" toast before any login is
        // attempted.
        assertEquals("noempty_username", ShadowToast.getTextOfLatestToast());
        assertEquals(null, started(empty));
        LoginPageActivity wrong = login(name, "nope1234");
        // A wrong password shows a toast that begins with the error text "EE_-604003", and nothing
        // is started.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("EE_-604003"));
        assertEquals(null, started(wrong));

        LoginPageActivity right = login(name, "pass1234");
        assertEquals(MainActivity.class.getName(), started(right));
        // A successful login stores the username that later auto-login reads.
        assertEquals(name, SharedPrefs.getInstance(right).getString("user_username", null));

        // With auto-login switched on, a page opened from WelcomePageActivity fills in the saved
        // password and moves to the main screen with no tap.
        SharedPrefs.getInstance(right).putBoolean("user_is_checked_auto_login", true);
        Intent fromWelcome = new Intent(RuntimeEnvironment.getApplication(), LoginPageActivity.class)
                .putExtra("fromActivity", "WelcomePageActivity");
        LoginPageActivity auto = Robolectric.buildActivity(LoginPageActivity.class, fromWelcome).setup().get();
        Accounts.idle();
        assertEquals("pass1234", auto.passwordInput.getText().toString());
        assertEquals(MainActivity.class.getName(), started(auto));
    }

    @Test
    public void visitorLoginNeedsNoAccount() {
        LoginPageActivity page = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        // The visitor link, after agreeing to the terms, opens the main screen with login type 2
        // and needs no account.
        page.findViewById(R.id.login_page_tv_visit).performClick();
        agree();
        assertEquals(MainActivity.class.getName(), started(page));
        assertEquals(2, DataCenter.getInstance().getLoginType(page));
    }
}
