/*
 * Exercises the device "about" screen against the in-memory FunSDK device store. Each test seeds a
 * camera's SystemInfo, makes it the current device, builds the screen, and then reads or changes
 * device configs through that same store. The paths covered are showing the system info, online
 * and LAN firmware upgrades that rewrite SoftWareVersion, time sync, factory reset and reboot, and
 * the password-change screen. Confirmation dialogs are answered through Robolectric's shadows, and
 * Accounts.idle() lets queued callbacks finish before each assertion.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.Accounts;
import com.sydevia.fragment.FileManagerFragment;
import com.ui.controls.ListSelectItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import com.mobile.main.DataCenter;

@RunWith(RobolectricTestRunner.class)
public class DevAboutSettingActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** A camera running V1 for 1 day 2 h 3 min, its "about" screen open. */
    static DevAboutSettingActivity open(String sn) throws Exception {
        // The loopback app server is set first, so any request the screen makes gets a 404
        // locally.
        DevSettingActivityTest.appServer();
        // DeviceRunTime 0x0000061B is 1563, and 1440 + 120 + 3 makes that the 1 day 2 h 3 min that
        // the run-time row is expected to show.
        FunSDK.devices.setConfig(sn, "SystemInfo", -1, "{\"Name\":\"SystemInfo\",\"SystemInfo\":{\"SerialNo\":\"" + sn
                + "\",\"SoftWareVersion\":\"V1\",\"HardWare\":\"HW1\",\"BuildTime\":\"2024-01-02\",\"DeviceRunTime\":\"0x0000061B\"}}");
        // The screen picks its device from DataCenter's current id, so this must be set before the
        // screen is built.
        DataCenter.getInstance().setCurrentDevId(sn);
        DevAboutSettingActivity about = Robolectric.buildActivity(DevAboutSettingActivity.class).setup().get();
        Accounts.idle();
        return about;
    }

    /**
     * Each value on the screen sits in the right-hand text of its ListSelectItem row.
     */
    static String right(DevAboutSettingActivity about, int id) {
        return ((ListSelectItem) about.findViewById(id)).getRightText();
    }

    /**
     * Reads the version straight from the device store, so it shows what an upgrade wrote rather
     * than what the screen displays.
     */
    static String version(String sn) {
        return JSON.parseObject(FunSDK.devices.getConfig(sn, "SystemInfo", -1)).getJSONObject("SystemInfo").getString("SoftWareVersion");
    }

    /** Agrees to the upgrade prompt and lets it run. */
    static void upgrade() {
        // Presses right_btn on the newest dialog, which these tests treat as agreeing.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        Accounts.idle();
    }

    @Test
    public void showsTheDeviceAndUpgradesItOnlineWithProgress() throws Exception {
        String sn = Accounts.unique("sn");
        // Offering V2 for this serial gives the online check a newer version to find.
        FunSDK.firmwareOffers.put(sn, "V2");
        DevAboutSettingActivity about = open(sn);
        assertEquals("V1", right(about, R.id.about_soft));
        assertEquals("HW1", right(about, R.id.about_dev_version));
        assertEquals("1day2hour3minute", right(about, R.id.about_runtime));
        assertEquals("P2P_Mode", right(about, R.id.about_net_mode));
        // a plain camera: no fish-eye lens, no production address
        assertEquals(android.view.View.GONE, about.findViewById(R.id.about_dev_production_address).getVisibility());
        TextView update = about.findViewById(R.id.tv_dev_about_video_update);
        assertEquals("click_update", update.getText().toString());

        // Tapping the update row raises the upgrade prompt. After agreeing and idling, the store
        // holds V2 and the row reads already_latest.
        about.findViewById(R.id.rl_dev_about_video_update).performClick();
        upgrade();
        assertEquals("V2", version(sn));
        assertEquals("already_latest", update.getText().toString());
    }

    @Test
    public void upgradesFromAFirmwareFileOnTheLan() throws Exception {
        String sn = Accounts.unique("sn");
        // With connection type 2 recorded for this serial, the update row opens a file picker
        // instead of checking online.
        FunSDK.connectTypes.put(sn, 2);
        // A one-byte file named V3.bin. The device ends up reporting V3, which matches the file
        // name, because the content is a single byte.
        File firmware = new File(Environment.getExternalStorageDirectory(), "V3.bin");
        Files.write(firmware.toPath(), new byte[]{1});
        DevAboutSettingActivity about = open(sn);
        about.findViewById(R.id.rl_dev_about_video_update).performClick();
        Accounts.idle();
        // The picker is the first fragment on the screen; clicking the row at the firmware's index
        // in its files list selects that file.
        FileManagerFragment picker = (FileManagerFragment) about.getSupportFragmentManager().getFragments().get(0);
        ListView list = (ListView) picker.getView();
        list.performItemClick(null, picker.files.indexOf(firmware), 0);
        Accounts.idle();
        upgrade();
        assertEquals("V3", version(sn));
    }

    @Test
    public void syncsTheTimeResetsAndReboots() throws Exception {
        String sn = Accounts.unique("sn");
        DevAboutSettingActivity about = open(sn);
        // Time sync asks for confirmation; once confirmed it writes both OPTimeSetting and a
        // System.TimeZone holding timeMin.
        about.findViewById(R.id.auto_synctime).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Accounts.idle();
        assertEquals("Time_Syn_Success", ShadowToast.getTextOfLatestToast());
        assertTrue(FunSDK.devices.getConfig(sn, "OPTimeSetting", -1).contains("OPTimeSetting"));
        assertTrue(FunSDK.devices.getConfig(sn, "System.TimeZone", -1).contains("timeMin"));

        // about_tip leads to the factory reset. Confirming it writes OPDefaultConfig with
        // AllConfig 1, sends a reboot, starts MainActivity and finishes the screen.
        about.findViewById(R.id.about_tip).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Accounts.idle();
        assertTrue(FunSDK.devices.getConfig(sn, "OPDefaultConfig", -1).contains("\"AllConfig\":1"));
        assertEquals("factory_settings_success_restart", ShadowToast.getTextOfLatestToast());
        assertTrue(FunSDK.devices.getConfig(sn, "cmd:OPMachine", -1).contains("Reboot"));
        assertEquals(MainActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertTrue(about.isFinishing());

        // Clears the recorded command, so the next Reboot check can only see the reboot sent from
        // the second screen.
        FunSDK.devices.setConfig(sn, "cmd:OPMachine", -1, "");
        about = open(sn);
        about.findViewById(R.id.reboot_dev).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Accounts.idle();
        assertTrue(FunSDK.devices.getConfig(sn, "cmd:OPMachine", -1).contains("Reboot"));
        assertEquals(MainActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changesTheDevicePasswordRefusingAnEmptyOrMismatchedOne() throws Exception {
        String sn = Accounts.unique("sn");
        // Both the stored password and the device's login password start as old, so the final
        // login proves the change reached the device.
        FunSDK.devices.device(sn).password = "old";
        FunSDK.devices.device(sn).loginPassword = "old";
        DevAboutSettingActivity about = open(sn);
        about.findViewById(R.id.dev_pwd).performClick();
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(AboutDevModifyPwdActivity.class.getName(), started.getComponent().getClassName());
        AboutDevModifyPwdActivity change = Robolectric.buildActivity(AboutDevModifyPwdActivity.class, started).setup().get();
        // An empty entry is refused with TR_Input_Password. Mismatched entries are refused with
        // TR_Password_Not_Same, and the local password stays unchanged.
        change.findViewById(R.id.btn_set_psd).performClick();
        assertEquals("TR_Input_Password", ShadowToast.getTextOfLatestToast());
        change.psdInput.setText("new1");
        change.confirmInput.setText("new2");
        change.findViewById(R.id.btn_set_psd).performClick();
        assertEquals("TR_Password_Not_Same", ShadowToast.getTextOfLatestToast());
        assertEquals("old", FunSDK.DevGetLocalPwd(sn));

        // Matching entries save the new password locally and finish the screen.
        change.confirmInput.setText("new1");
        change.findViewById(R.id.btn_set_psd).performClick();
        Accounts.idle();
        assertEquals("new1", FunSDK.DevGetLocalPwd(sn));
        assertTrue(change.isFinishing());
        // the device itself now takes the new password
        assertEquals(0, FunSDK.devices.login(sn));
    }

    @Test
    public void showsTheDevicesClockAndNoPasswordChangeForALoginThatIsNotItsUser() throws Exception {
        String sn = Accounts.unique("sn");
        // The device clock runs 10 days ahead (864,000,000 ms), so the date on screen must come
        // from the device rather than the phone.
        FunSDK.devices.device(sn).clockOffset = 10L * 24 * 3600 * 1000;
        // The device's user is guest, which differs from the login used here, so the password row
        // is expected to be hidden.
        FunSDK.devices.device(sn).user = "guest";
        FunSDK.devices.device(sn).encToken = "token1";
        SDBDeviceInfo info = new SDBDeviceInfo();
        SDBDeviceInfo.put(info.st_0_Devmac, sn);
        DataCenter.getInstance().addDevice(info);
        DevAboutSettingActivity about = open(sn);
        // %tF formats the expected moment as year-month-day, which is compared with the first 10
        // characters of the sync row.
        assertEquals(String.format("%tF", System.currentTimeMillis() + FunSDK.devices.device(sn).clockOffset),
                ((TextView) about.findViewById(R.id.auto_synctime)).getText().toString().substring(0, 10));
        assertEquals(android.view.View.GONE, about.findViewById(R.id.dev_pwd).getVisibility());
    }
}
