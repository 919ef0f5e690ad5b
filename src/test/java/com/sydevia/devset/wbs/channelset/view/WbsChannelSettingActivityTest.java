/*
 * Exercises a base station's channel settings screen. One test reaches it the way a user does,
 * from the live view through the station settings, and checks that the channel picked last in the
 * live view is the one opened. The other builds the screen directly for channel 0 and runs rename,
 * firmware upgrade, restore and restart against the fake device. The live-view test class is
 * reused as a helper that sets up and tears down the environment.
 */
package com.sydevia.devset.wbs.channelset.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.cofe.iclear.R;
import com.lib.CloudDevices;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivityTest;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.dialog.EditTextDialog;
import com.ui.controls.ListSelectItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WbsChannelSettingActivityTest {

    /**
     * Helper instance whose setUp and tearDown bracket every test here; its open builds the
     * monitor, and its started list also takes the screens opened after it.
     */
    final WbsMonitorActivityTest live = new WbsMonitorActivityTest();

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
        // Frames are paused before the helper's own setup runs.
        live.setUp();
    }

    @After
    public void tearDown() {
        live.tearDown();
    }

    /**
     * Reads the right-hand text of a ListSelectItem row by its id.
     */
    static String right(WbsChannelSettingActivity screen, int id) {
        return ((ListSelectItem) screen.findViewById(id)).getRightText();
    }

    static void confirm() {
        // Confirms the latest alert, then idles so the command it sends reaches the fake device
        // before the test looks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Accounts.idle();
    }

    @Test
    public void opensForTheStationsSelectedChannelAndTellsAnOffLineOnesState() {
        String sn = WbsMonitorActivityTest.station(4, 6);
        // The station's second window was the one selected last.
        app.base.util.SharedPrefs.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).putInt("CUR_SELECTED_WND_ID" + sn, 1);
        WbsMonitorActivity monitor = live.open(sn);
        // The title bar's right button starts the station settings, and the next line builds that
        // screen from the intent it started.
        monitor.titleBar.getRightBtn().performClick();
        ActivityController<WbsDevSettingActivity> settings = Robolectric.buildActivity(WbsDevSettingActivity.class, shadowOf(monitor).getNextStartedActivity()).setup();
        live.started.add(settings);
        settings.get().findViewById(R.id.lsi_wbs_chn_set).performClick();
        Intent intent = shadowOf(settings.get()).getNextStartedActivity();
        // The channel id passed on is 1, the window stored as selected above, not the default 0.
        assertEquals(1, intent.getIntExtra("chnId", 0));
        ActivityController<WbsChannelSettingActivity> channel = Robolectric.buildActivity(WbsChannelSettingActivity.class, intent).setup();
        live.started.add(channel);
        WbsChannelSettingActivity screen = channel.get();
        // Once loading ends, the loading dialog is no longer showing and the channel is reported
        // offline by toast.
        Accounts.idle();
        assertTrue(!screen.getLoadingDialog().dialog.isShowing());
        assertEquals("TR_Offline", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renamesTheChannelAndRestartsRestoresAndUpgradesItsCamera() {
        String sn = Accounts.unique("sn");
        // Channel 0 has state 4 and channel 1 has state 1, the codes another test's helper reads
        // as online and no camera.
        FunSDK.devices.setConfig(sn, "NetWork.ChnStatus", -1, "{\"Name\":\"NetWork.ChnStatus\",\"NetWork.ChnStatus\":[4,1]}");
        FunSDK.devices.setConfig(sn, "AVEnc.VideoWidget", 0, "{\"Name\":\"AVEnc.VideoWidget\",\"AVEnc.VideoWidget\":{\"channelTitle\":{\"name\":\"Gate\"}}}");
        FunSDK.devices.device(sn).abilities.put("OtherFunction/SupportChnReboot", 1);
        // A firmware version is on offer for channel 0, so the upgrade row reads click_update
        // until it is installed.
        FunSDK.firmwareOffers.put(CloudDevices.key(sn, 0), "C2");
        DataCenter.getInstance().setCurrentDevId(sn);
        // Built with no intent, the screen works on channel 0 and shows its title Gate.
        WbsChannelSettingActivity screen = Robolectric.buildActivity(WbsChannelSettingActivity.class).setup().get();
        Accounts.idle();
        assertEquals("Gate", right(screen, R.id.lsi_chn_name));
        assertEquals("click_update", right(screen, R.id.lsi_update_ipc));

        screen.findViewById(R.id.lsi_chn_name).performClick();
        EditTextDialog rename = (EditTextDialog) ShadowDialog.getLatestDialog();
        rename.input.setText("Garden");
        // Confirming saves the new name to channel 0's VideoWidget config and shows it in the
        // on-screen text view.
        rename.confirm.performClick();
        Accounts.idle();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertEquals("Garden", screen.osdText.getText().toString());
        assertTrue(FunSDK.devices.getConfig(sn, "AVEnc.VideoWidget", 0).contains("Garden"));

        screen.findViewById(R.id.lsi_update_ipc).performClick();
        // The dialog's right button accepts the upgrade; the device then reports the offered
        // version and the row turns to already_latest.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        Accounts.idle();
        assertEquals("C2", JSON.parseObject(FunSDK.devices.getConfig(sn, "SystemInfo", 0)).getJSONObject("SystemInfo").getString("SoftWareVersion"));
        assertEquals("already_latest", right(screen, R.id.lsi_update_ipc));

        screen.findViewById(R.id.lsi_restore_ipc).performClick();
        confirm();
        // The fake device stores each command under a cmd: key for channel 0.
        assertTrue(FunSDK.devices.getConfig(sn, "cmd:ResetConfig", 0).contains("ResetConfig"));
        screen.findViewById(R.id.lsi_restart_ipc).performClick();
        confirm();
        assertTrue(FunSDK.devices.getConfig(sn, "cmd:RebootDev", 0).contains("RebootDev"));
        // Twelve seconds of main-looper time let the delayed close after the restart run, which
        // ends with the screen finishing.
        ShadowLooper.idleMainLooper(12, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
    }
}
