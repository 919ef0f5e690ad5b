/*
 * Tests the screen that comes before router setup. With Wi-Fi off, it must offer a dialog whose
 * positive button opens the system Wi-Fi settings. With Wi-Fi and location on, its next-step
 * button must request fine location and then nearby Wi-Fi devices, one permission at a time,
 * before starting RouteSettingActivity. The Wi-Fi and location states are set through the shadowed
 * system services before each activity is built.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import com.cofe.iclear.R;
import com.sydevia.activity.account.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import app.permission.PermissionAnswers;

@RunWith(RobolectricTestRunner.class)
public class RouteRemindActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Sets the enabled state on the application's WifiManager, which is the same system service
     * the screen under test obtains.
     */
    static void wifi(boolean on) {
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
    }

    @Test
    public void offersTheWifiSettingsWhenWifiIsOff() throws Exception {
        wifi(false);
        RouteRemindActivity activity = Robolectric.buildActivity(RouteRemindActivity.class).setup().get();
        // The dialog may only appear after later work, so the loop polls up to 100 times with 10
        // ms sleeps, about one second in all; if it never appears, getLatestDialog stays null and
        // the cast and click below fail.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestDialog() == null; i++) {
            Thread.sleep(10);
            Accounts.idle();
        }
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This action string is the value of Settings.ACTION_WIFI_SETTINGS.
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void asksForLocationThenGoesOnToTheRouterSetup() {
        wifi(true);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        RouteRemindActivity activity = Robolectric.buildActivity(RouteRemindActivity.class).setup().get();
        activity.findViewById(R.id.remind_btn_nextstep).performClick();
        Accounts.idle();
        // Each answer call grants the screen's pending permission request and is expected to
        // return the permissions that request named, so these two asserts fix the order: fine
        // location first, then nearby Wi-Fi devices.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PermissionAnswers.answer(activity, true));
        assertArrayEquals(new String[]{Manifest.permission.NEARBY_WIFI_DEVICES}, PermissionAnswers.answer(activity, true));
        // The router setup screen is started only after both requests have been granted.
        assertEquals(RouteSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
