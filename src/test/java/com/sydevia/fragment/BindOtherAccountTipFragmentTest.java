/*
 * Checks the three choices on the tip shown for a third-party login: authorised login, binding an
 * existing account, and registering a new one.
 */
package com.sydevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cofe.iclear.R;
import com.sydevia.activity.account.Accounts;
import com.sydevia.activity.account.BindOtherAccount;
import com.sydevia.activity.account.register.view.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import app.base.util.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class BindOtherAccountTipFragmentTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void theTipsThreeChoices() {
        // Login type 7 is passed as an extra, and the tip shows it by its provider's name.
        BindOtherAccount host = Robolectric.buildActivity(BindOtherAccount.class,
                new Intent(RuntimeEnvironment.getApplication(), BindOtherAccount.class).putExtra("Login_type", 7)).setup().get();
        assertEquals("Facebook", ((android.widget.TextView) host.findViewById(R.id.txt_login_type)).getText().toString());

        host.findViewById(R.id.authorized_login).performClick();
        // Authorised login reports login_failed at once, without any idling.
        assertEquals("login_failed", ShadowToast.getTextOfLatestToast());

        host.findViewById(R.id.bind_account).performClick();
        Accounts.idle();
        // Binding goes through a request whose error comes back as a toast starting with EE_, so
        // only that prefix is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("EE_"));

        host.findViewById(R.id.bind_account_register).performClick();
        // Register starts the registration screen and stores a flag marking that it came from this
        // flow.
        assertEquals(RegisterActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharedPrefs.getInstance(host).getBoolean("is_register_from_wechat", false));
    }
}
