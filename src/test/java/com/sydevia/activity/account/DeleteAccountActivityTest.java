/*
 * Walks account deletion from the delete screen to the code screen and on to the final
 * confirmations, then checks that the account and the saved username are gone. The test registers
 * itself on the default EventBus to record which MessageEvent types are posted. It uses confirm to
 * press the positive button of each alert dialog in turn, and reads the verification code from
 * FunSDK.accounts.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.cofe.iclear.R;
import com.lib.CloudAccounts;
import com.lib.FunSDK;
import com.sydevia.data.MessageEvent;
import com.sydevia.widget.PasswordView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.base.util.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Only events posted while the test is registered are collected, which is between register and
     * unregister.
     */
    public final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.type);
    }

    /**
     * Always acts on the most recent alert dialog, so each call confirms the dialog opened by the
     * step just before it.
     */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Accounts.idle();
    }

    @Test
    public void deletesTheAccountWithTheCodeAndClearsCredentials() {
        String mail = Accounts.unique("d") + "@example.com";
        CloudAccounts.Account account = Accounts.loggedIn(mail, null);
        // Registering after login keeps any events posted during login out of the list.
        EventBus.getDefault().register(this);

        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        delete.findViewById(R.id.logout_account).performClick();
        confirm();
        Intent next = shadowOf(delete).getNextStartedActivity();
        assertEquals(CancellationAccountActivity.class.getName(), next.getComponent().getClassName());
        // The account has a mail and no phone, so the mail is passed on as code_info and shown in
        // the prompt.
        assertEquals(mail, next.getStringExtra("code_info"));

        CancellationAccountActivity cancel = Robolectric.buildActivity(CancellationAccountActivity.class, next).setup().get();
        assertEquals("Code_Send_To_Email" + mail, cancel.promptText.getText().toString());
        ((PasswordView) cancel.findViewById(R.id.code_view)).setText(FunSDK.accounts.codeSentTo(mail));
        cancel.findViewById(R.id.cancellation_ok_btn).performClick();
        // Submitting the code leads to two dialogs in a row, and each must be confirmed.
        confirm();
        confirm();

        EventBus.getDefault().unregister(this);
        assertNull(FunSDK.accounts.byId.get(account.userId));
        // The username is expected to be reset to an empty string, because a removed key would
        // return the null default.
        assertEquals("", SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).getString("user_username", null));
        // Exactly one event must have been posted, with type 3.
        assertEquals(List.of(3), events);
        assertTrue(cancel.isFinishing());
    }
}
