/*
 * Follows a 4G camera added by serial number. SnAddDevActivity adds the serial to the logged-in
 * account and opens the password screen with the same add type. A wrong password shows an error
 * toast and stays on that screen; the right one is saved on the device and leads to naming. After
 * naming, the app returns to MainActivity, and a fresh DeviceFragment lists the camera under its
 * new name.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.cofe.iclear.R;
import com.lib.CloudAccounts;
import com.lib.CloudDevices;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.Accounts;
import com.sydevia.fragment.device.DeviceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputDevicePsdActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Throws if the id is not an EditText in the activity's layout.
     */
    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void addsBySerialNumberAsksTheDevicePasswordThenNamesIt() {
        CloudAccounts.Account account = Accounts.loggedIn(null, null);
        DataCenter.getInstance().setLoginType(1);
        // A new serial for each run: "CAM4G" plus the last eleven digits of nanoTime, zero-padded.
        String sn = String.format("CAM4G%011d", System.nanoTime() % 100000000000L);
        CloudDevices.Device device = FunSDK.devices.device(sn);
        // The device accepts only this password; any other is rejected with
        // CloudDevices.WRONG_PASSWORD.
        device.loginPassword = "right1";

        // the 4G camera's add type: by its serial number
        SnAddDevActivity snAdd = Robolectric.buildActivity(SnAddDevActivity.class, new Intent().putExtra("Add_Dev_Type", 2)).setup().get();
        type(snAdd, R.id.et_sn, sn);
        snAdd.findViewById(R.id.btn_sn_add).performClick();
        Accounts.idle();
        assertTrue(FunSDK.devices.listOf(account.userId).contains(sn));
        Intent password = shadowOf(snAdd).getNextStartedActivity();
        // The add type chosen on the serial screen is carried on to the password screen.
        assertEquals(2, password.getIntExtra("Add_Dev_Type", 0));

        InputDevicePsdActivity input = Robolectric.buildActivity(InputDevicePsdActivity.class, password).setup().get();
        assertEquals(sn, input.getViewText(R.id.show_sn));
        type(input, R.id.input_dev_psd, "wrong");
        input.findViewById(R.id.input_devive_psd_ok).performClick();
        Accounts.idle();
        // The toast begins with "EE_" and the error code, so a rejected password shows the code.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("EE_" + CloudDevices.WRONG_PASSWORD));
        // A wrong password starts no activity, so the user can try again on the same screen.
        assertNull(shadowOf(input).getNextStartedActivity());

        type(input, R.id.input_dev_psd, "right1");
        input.findViewById(R.id.input_devive_psd_ok).performClick();
        Accounts.idle();
        // The accepted password is stored on the device, which later connections use.
        assertEquals("right1", device.password);
        Intent naming = shadowOf(input).getNextStartedActivity();
        assertEquals(SetDevNameActivity.class.getName(), naming.getComponent().getClassName());

        SetDevNameActivity name = Robolectric.buildActivity(SetDevNameActivity.class, naming).setup().get();
        type(name, R.id.et_dev_name, "Porch");
        name.findViewById(R.id.btn_dev_name_ok).performClick();
        Accounts.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(name).getNextStartedActivity().getComponent().getClassName());

        // back on the main screen, the device list shows it
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeviceFragment list = new DeviceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        Accounts.idle();
        // The list reads from the shared device data, so the renamed camera shows up even in a new
        // fragment.
        assertTrue(list.adapter.getData().stream().anyMatch(info -> info.getSN().equals(sn) && info.getDevName().equals("Porch")));
    }
}
