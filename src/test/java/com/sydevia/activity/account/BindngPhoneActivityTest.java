/*
 * Tests binding an e-mail address or a phone number to the logged-in account with a verification
 * code. The bind helper drives the whole screen: it types the address, requests a code, reads the
 * code FunSDK.accounts recorded for the target, and confirms. The assertions then check the
 * account's stored value and how the screen looks when it is opened again.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cofe.iclear.R;
import com.lib.CloudAccounts;
import com.lib.FunSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindngPhoneActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * codeTarget can differ from input: for a phone, the code is recorded under the
     * region-prefixed number, such as "1:2025590007", while the bare number is typed.
     */
    BindngPhoneActivity bind(boolean phone, String input, String codeTarget) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindngPhoneActivity.class)
                .putExtra("isShowBindPhone", phone);
        BindngPhoneActivity activity = Robolectric.buildActivity(BindngPhoneActivity.class, intent).setup().get();
        Accounts.idle();
        activity.accountInput.setText(input);
        activity.captchaCountDown.performClick();
        Accounts.idle();
        // The countdown button is disabled once a code request has been sent, so this proves the
        // request happened before the code is read.
        assertTrue(!activity.captchaCountDown.isEnabled());
        activity.captchaInput.setText(FunSDK.accounts.codeSentTo(codeTarget));
        activity.okButton.performClick();
        Accounts.idle();
        return activity;
    }

    @Test
    public void bindsAnEmailWithItsCode() {
        // A user with neither mail nor phone is offered e-mail binding, so the country selector
        // stays hidden.
        CloudAccounts.Account account = Accounts.loggedIn(null, null);
        String mail = Accounts.unique("b") + "@example.com";
        BindngPhoneActivity activity = bind(false, mail, mail);
        assertEquals(View.GONE, activity.countryLayout.getVisibility());
        assertTrue(activity.isFinishing());
        assertEquals(mail, account.mail);

        // Opened again, it shows the e-mail bound instead of offering to bind one.
        BindngPhoneActivity again = Robolectric.buildActivity(BindngPhoneActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.successText.getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ll_confirm).getVisibility());
    }

    @Test
    public void bindsAPhoneByItsRegionRule() {
        CloudAccounts.Account account = Accounts.loggedIn("has@example.com", null);
        // Incrementing serial keeps the number unique across tests; for example, serial 7 gives
        // "2025590007".
        String number = "20255" + (90000 + Accounts.serial++);
        BindngPhoneActivity activity = bind(true, number, "1:" + number);
        // The region "1" is shown in the country field, and the same prefix appears in the stored
        // phone.
        assertEquals("1", ((android.widget.TextView) activity.findViewById(R.id.tv_country_tel)).getText().toString());
        assertTrue(activity.isFinishing());
        assertEquals("1:" + number, account.phone);
    }
}
