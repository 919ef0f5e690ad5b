/*
 * Checks the verification-code fragment in a bare FragmentActivity, with a RegisterCallback that
 * records each call as text in order. After setAccount the fragment shows where the code went and
 * disables resending. Once the countdown ends it enables resending and shows one dialog, which the
 * test dismisses before tapping resend. Typing a full code then reports the account and code to
 * the callback without any button press.
 */
package com.sydevia.activity.account.register.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.app.ui.account.register.callback.RegisterCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegisterSetVerificationFragmentTest {

    @Test
    public void countsDownThenOffersResendAndHandsOnTheCode() {
        // Calls are appended in the order the fragment makes them; the indexes checked below rely
        // on that order.
        List<String> calls = new ArrayList<>();
        RegisterSetVerificationFragment fragment = new RegisterSetVerificationFragment(new RegisterCallback() {
            public void verifyCode(String account, String code) {
                calls.add("verify " + account + " " + code);
            }

            public void resendCode() {
                calls.add("resend");
            }
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist before setAccount and the
        // text checks.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setAccount("44:7700900123");
        // The untranslated key is followed by the account in display form, so "44:7700900123" is
        // shown as "+44 7700900123".
        assertEquals("RegCode_Send_To+44 7700900123", fragment.sendToTip.getText().toString());
        assertFalse(fragment.tryAgainText.isEnabled());

        // Advances the main looper clock by 121 seconds, which runs the countdown's delayed
        // updates to the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals("TR_Send_Verification_Again", fragment.tryAgainText.getText().toString());
        assertTrue(fragment.tryAgainText.isEnabled());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog tip = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        fragment.tryAgainText.performClick();
        // By now two callback calls are recorded, and the tap on the enabled resend text is the
        // second of them.
        assertEquals(2, calls.size());
        assertEquals("resend", calls.get(1));

        // Six digits complete the code, and the fragment calls verifyCode straight from the text
        // change, adding the third entry.
        fragment.codeView.setText("123456");
        assertEquals("verify 44:7700900123 123456", calls.get(2));
    }
}
