/*
 * Opens two screens under the device settings menu, basic settings and timed sleep, from a menu
 * built by DevSettingActivityTest. Each screen is edited through its views, and the configs it
 * saved are checked in the FunSDK device store. Configs a screen reads are seeded before the menu
 * opens, and dialogs are answered through Robolectric's shadows.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.sydevia.activity.account.Accounts;
import com.sydevia.devset.timingsleep.view.TimingSleepActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevSettingSubScreensTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void basicSettingsRenameAndMirrorTheCamera() throws Exception {
        String sn = Accounts.unique("sn");
        // Seeded so the basic screen finds a channel title and a shutdown mode to load; the name
        // input must then read Door.
        FunSDK.devices.setConfig(sn, "AVEnc.VideoWidget", 0, "{\"Name\":\"AVEnc.VideoWidget\",\"AVEnc.VideoWidget\":{\"channelTitle\":{\"name\":\"Door\"}}}");
        FunSDK.devices.setConfig(sn, "ChannelTitle", -1, "{\"Name\":\"ChannelTitle\",\"ChannelTitle\":[\"Door\"]}");
        FunSDK.devices.setConfig(sn, "System.ManageShutDown", -1, "{\"Name\":\"System.ManageShutDown\",\"System.ManageShutDown\":{\"ShutDownMode\":0}}");
        DevSettingActivity menu = DevSettingActivityTest.open(sn);
        menu.findViewById(R.id.basic_set).performClick();
        DevBasicSettingActivity basic = Robolectric.buildActivity(DevBasicSettingActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // Idled twice, so work posted during the first pass also runs before the name is read.
        Accounts.idle();
        Accounts.idle();
        assertEquals("Door", basic.nameInput.getText().toString());

        basic.nameInput.setText("Garden");
        // Toggling mirror and then saving with the title bar's right button stores the new name
        // and sets PictureMirror to 0x00000001 in Camera.Param channel 0.
        basic.mirrorItem.rightImage.performClick();
        basic.titleBar.rightButton.performClick();
        Accounts.idle();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertEquals("Garden", FunSDK.devices.device(sn).name);
        assertTrue(FunSDK.devices.getConfig(sn, "Camera.Param", 0).contains("\"PictureMirror\":\"0x00000001\""));
    }

    /**
     * Sets the newest TimePickerDialog to hour:minute and confirms it; each call answers whichever
     * dialog is newest at that moment.
     */
    static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void timedSleepIsSwitchedOnGivenAWorkPeriodAndSaved() throws Exception {
        String sn = Accounts.unique("sn");
        DevSettingActivity menu = DevSettingActivityTest.open(sn, "{\"SupportTimingSleep\":true}");
        menu.findViewById(R.id.timing_sleep).performClick();
        TimingSleepActivity sleep = Robolectric.buildActivity(TimingSleepActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        Accounts.idle();
        assertEquals("00:00-00:00", sleep.periodItem.getRightText());

        // Timed sleep is switched on before its period is set.
        sleep.enableItem.rightImage.performClick();
        // the work period: its start, then its end
        sleep.periodItem.performClick();
        // The first dialog sets the start to 22:30 and the second the end to 06:00, giving
        // 22:30-06:00 across midnight. It is saved as SHour 22, SMinute 30, EHour 6, EMinute 0.
        pickTime(22, 30);
        pickTime(6, 0);
        assertEquals("22:30-06:00", sleep.periodItem.getRightText());
        sleep.titleBar.rightButton.performClick();
        Accounts.idle();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertTrue(FunSDK.devices.getConfig(sn, "General.TimingSleep", 0).contains("\"enable\":true"));
        assertTrue(FunSDK.devices.getConfig(sn, "General.TimingSleep", 0).contains("\"EHour\":6,\"EMinute\":0,\"SHour\":22,\"SMinute\":30"));
    }
}
