/*
 * Walks from the device settings menu into the password and permission screen and checks that its
 * two items start the password-management screen and the contacts screen. Before the menu opens,
 * the fake device is given a door lock that is already added and the door-lock ability.
 */
package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;
import com.sydevia.devset.DevPsdManageActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.DevSettingActivityTest;
import com.sydevia.devset.idr.contacts.ContactsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class PassAndPermActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void eachItemOpensItsScreen() throws Exception {
        String sn = Accounts.unique("sn");
        FunSDK.devices.setConfig(sn, "DoorLockAdded", -1, "{\"Name\":\"DoorLockAdded\",\"DoorLockAdded\":{\"ADD\":true}}");
        DevSettingActivity menu = DevSettingActivityTest.open(sn, "{\"SupportDoorLock\":true}");
        // Login type 1 is set after the menu is built and before the entry is clicked.
        DataCenter.getInstance().setLoginType(1);
        menu.findViewById(R.id.psd_and_per).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        // The screen is built from the intent the menu started, so it gets the same extras a real
        // launch carries.
        PassAndPermActivity screen = Robolectric.buildActivity(PassAndPermActivity.class, started).setup().get();
        // Lets the screen's queued loading work finish before its items are clicked.
        Accounts.idle();

        screen.findViewById(R.id.change_password).performClick();
        assertEquals(DevPsdManageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.change_person).performClick();
        assertEquals(ContactsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
