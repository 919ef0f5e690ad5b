/*
 * Drives the PriveVioSettings panel on a simulated device whose Detect.PriveVio config is seeded
 * as JSON. Abilities on the fake device decide which controls the panel offers. The tests tap the
 * switch and pick items from the sensitivity and watch-time spinners. They then read the saved
 * config and the texts shown back. The second test adds human-detection support, which makes
 * enabling tracking ask for confirmation first and leaves the stored config unchanged.
 */
package app.detect.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import app.config.ability.AbilityChecker;

@RunWith(RobolectricTestRunner.class)
public class PriveVioSettingsTest {

    @Before
    public void pauseFrames() {
        // With frames paused, choreographer callbacks stay queued, so view updates happen only
        // through the explicit clicks and idles below.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void switchesAndSetsSensitivityAndReturnTimeOnTheDevice() {
        String sn = Accounts.unique("sn");
        // Both abilities must be present for the panel to offer tracking and its watch-point
        // settings.
        FunSDK.devices.device(sn).abilities.put("OtherFunction/SupportPriveVio", 1);
        FunSDK.devices.device(sn).abilities.put("OtherFunction/SupportSetPriveVioWatchPoint", 1);
        SDBDeviceInfo info = new SDBDeviceInfo();
        SDBDeviceInfo.put(info.st_0_Devmac, sn);
        // The panel finds the device by serial number through DataCenter, so it has to be added
        // before the panel loads.
        DataCenter.getInstance().addDevice(info);
        FunSDK.devices.setConfig(sn, "Detect.PriveVio", -1,
                "{\"Name\":\"Detect.PriveVio\",\"Detect.PriveVio\":{\"enable\":0,\"sensitivity\":1,\"returnTime\":60}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PriveVioSettings panel = new PriveVioSettings(activity, sn, 0, AbilityChecker.getInstance());
        FrameLayout parent = new FrameLayout(activity);
        panel.addToParent(parent, null);
        Accounts.idle();
        assertEquals(0, panel.detectSwitchItem.getRightValue());
        // Sensitivity 1 shows as the middle level, and a returnTime of 60 seconds shows as
        // "1minute".
        assertEquals("Intelligent_level_Middle", panel.sensitivityItem.rightText.getText().toString());
        assertEquals("1minute", panel.watchTimeItem.rightText.getText().toString());

        panel.detectSwitchItem.rightImage.performClick();
        panel.sensitivityItem.performClick();
        // Spinner child 2 selects sensitivity 2, shown as "Intelligent_level_Height".
        panel.sensitivitySpinner.getChildAt(2).performClick();
        panel.watchTimeItem.performClick();
        // Spinner child 0 stores returnTime 3, as the saved config below shows.
        panel.watchTimeSpinner.getChildAt(0).performClick();
        // All three changes end up in the one config read back after this idle.
        Accounts.idle();
        String saved = FunSDK.devices.getConfig(sn, "Detect.PriveVio", -1);
        assertTrue(saved, saved.contains("\"enable\":1") && saved.contains("\"sensitivity\":2") && saved.contains("\"returnTime\":3"));
        assertEquals("Intelligent_level_Height", panel.sensitivityItem.rightText.getText().toString());
        // The last toast is the save confirmation.
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksToTurnOnHumanDetectionBeforeTracking() {
        String sn = Accounts.unique("sn");
        FunSDK.devices.device(sn).abilities.put("OtherFunction/SupportPriveVio", 1);
        FunSDK.devices.device(sn).abilities.put("OtherFunction/SupportSetPriveVioWatchPoint", 1);
        // With human detection supported, turning on tracking first shows a tip asking the user to
        // enable human detection.
        FunSDK.devices.device(sn).abilities.put("AlarmFunction/MotionHumanDection", 1);
        SDBDeviceInfo info = new SDBDeviceInfo();
        SDBDeviceInfo.put(info.st_0_Devmac, sn);
        DataCenter.getInstance().addDevice(info);
        FunSDK.devices.setConfig(sn, "Detect.PriveVio", -1,
                "{\"Name\":\"Detect.PriveVio\",\"Detect.PriveVio\":{\"enable\":0,\"sensitivity\":1,\"returnTime\":60}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PriveVioSettings panel = new PriveVioSettings(activity, sn, 0, AbilityChecker.getInstance());
        panel.addToParent(new FrameLayout(activity), null);
        Accounts.idle();

        panel.detectSwitchItem.rightImage.performClick();
        Accounts.idle();
        assertEquals("TR_Detect_Human_And_Detect_Track_To_Open_Track_Tip", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The switch stays off and enable stays 0 in the config, because the tap only raised the
        // tip.
        assertEquals(0, panel.detectSwitchItem.getRightValue());
        assertTrue(FunSDK.devices.getConfig(sn, "Detect.PriveVio", -1).contains("\"enable\":0"));
    }
}
