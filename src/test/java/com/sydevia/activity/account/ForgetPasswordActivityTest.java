/*
 * Covers password recovery: input checks on the first screen, then a phone path that resets
 * through a code screen, and an e-mail path that waits for a link to be opened. The submit helper
 * types an account and taps next. Each test follows the started intent into the next activity,
 * builds it, and drives it with codes or link openings taken from FunSDK.accounts.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cofe.iclear.R;
import com.lib.CloudAccounts;
import com.lib.FunSDK;
import com.sydevia.activity.account.register.view.ForgetPasswordActivity;
import com.sydevia.activity.account.register.view.InputVFCodeActivity;
import com.sydevia.activity.account.register.view.RegisterEmailLinkActivity;
import com.sydevia.widget.MyInputView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * A fresh activity each call, so the error text and started intents from one submission don't
     * carry over to the next.
     */
    ForgetPasswordActivity submit(String account) {
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        activity.getBinding().etAccount.setText(account);
        activity.getBinding().btnNext.performClick();
        Accounts.idle();
        return activity;
    }

    @Test
    public void emptyOrMalformedInputIsRefusedWithItsMessage() {
        // Empty input shows "fill_Info"; text without a valid address shows
        // "TR_Input_Correct_Email". Neither starts another screen.
        ForgetPasswordActivity empty = submit("");
        assertEquals("fill_Info", empty.getBinding().tvErrorMsg.getText().toString());
        assertEquals(View.VISIBLE, empty.getBinding().tvErrorMsg.getVisibility());
        assertNull(shadowOf(empty).getNextStartedActivity());

        ForgetPasswordActivity malformed = submit("not-an-address");
        assertEquals("TR_Input_Correct_Email", malformed.getBinding().tvErrorMsg.getText().toString());
        assertNull(shadowOf(malformed).getNextStartedActivity());
    }

    @Test
    public void phoneGetsACodeScreenThatResetsThePassword() {
        // The account stores the phone with the "1:" prefix, but only the bare number is
        // submitted, so the screen must resolve region "1" by itself.
        String number = "20255" + (50000 + Accounts.serial++);
        CloudAccounts.Account account = Accounts.create(Accounts.unique("p"), "old12345");
        account.phone = "1:" + number;

        Intent next = shadowOf(submit(number)).getNextStartedActivity();
        assertEquals(InputVFCodeActivity.class.getName(), next.getComponent().getClassName());
        // The resolved region is passed to the code screen as areaCode.
        assertEquals("1", next.getStringExtra("areaCode"));

        InputVFCodeActivity codeScreen = Robolectric.buildActivity(InputVFCodeActivity.class, next).setup().get();
        ((MyInputView) codeScreen.findViewById(R.id.code_view)).setText(FunSDK.accounts.codeSentTo("1:" + number));
        codeScreen.passwordInput.setText("new12345");
        // A mistyped confirmation is refused before the code is used, so correcting it still resets.
        codeScreen.confirmInput.setText("new12346");
        codeScreen.findViewById(R.id.btn_reset).performClick();
        Accounts.idle();
        // The mismatch is reported as "pass_notsame", and the password is left unchanged.
        assertEquals("pass_notsame", codeScreen.errorText.getText().toString());
        codeScreen.confirmInput.setText("new12345");
        codeScreen.findViewById(R.id.btn_reset).performClick();
        Accounts.idle();
        // A second idle runs the work queued during the first round; only then are the new
        // password and finishing expected.
        Accounts.idle();
        assertEquals("new12345", account.password);
        assertEquals(true, codeScreen.isFinishing());
    }

    @Test
    public void emailGetsAResetLinkThatIsWaitedFor() {
        String mail = Accounts.unique("m") + "@example.com";
        // The account's name is the mail itself, and its mail field is set too, so the screen
        // picks the link path.
        CloudAccounts.Account account = Accounts.create(mail, "old12345");
        account.mail = mail;

        Intent next = shadowOf(submit(mail)).getNextStartedActivity();
        assertEquals(RegisterEmailLinkActivity.class.getName(), next.getComponent().getClassName());
        // The code screen gets the user id as linkVFCode, with linkType 1.
        assertEquals(account.userId, next.getStringExtra("linkVFCode"));
        assertEquals(1, next.getIntExtra("linkType", 0));

        RegisterEmailLinkActivity waiting = Robolectric.buildActivity(RegisterEmailLinkActivity.class, next).setup().get();
        Accounts.idle();
        // Until the link is opened, the screen stays open and waiting.
        assertEquals(false, waiting.isFinishing());
        FunSDK.accounts.openEmailLink(account.userId);
        // Three seconds of looper time, followed by one more idle, are let pass after the link
        // opens before finishing is expected.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Accounts.idle();
        assertEquals(true, waiting.isFinishing());
    }
}
