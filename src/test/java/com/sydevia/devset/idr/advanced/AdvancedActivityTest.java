/*
 * Drives a doorbell's advanced settings screen against fake device configs. Record quality, push
 * interval and breathing lamp are loaded into their controls, edited, and saved through the title
 * bar's right button. One test checks that a successful save writes both configs, shows a toast
 * and closes the screen. The other takes the device offline, sees the failed save keep the screen
 * open, and then checks that leaving with unsaved changes asks first.
 */
package com.sydevia.devset.idr.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;
import com.sydevia.widget.SpinnerSelectItem;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdvancedActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** A doorbell with a breathing lamp, record quality 4 (Good) and pushes every 30 s, its settings open. */
    AdvancedActivity open() {
        // A fresh serial per call keeps configs written by one test out of the next.
        String sn = Accounts.unique("sn");
        // With this ability on, the lamp row is asserted to be visible.
        FunSDK.devices.setConfig(sn, "SystemFunction", -1,
                "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":{\"SupportNotifyLight\":true}}}");
        FunSDK.devices.setConfig(sn, "Simplify.Encode", -1,
                "{\"Name\":\"Simplify.Encode\",\"Simplify.Encode\":[{\"MainFormat\":{\"Video\":{\"Quality\":4}}}]}");
        FunSDK.devices.setConfig(sn, "NetWork.PMS", -1, "{\"Name\":\"NetWork.PMS\",\"NetWork.PMS\":{\"PushInterval\":30}}");
        FunSDK.devices.setConfig(sn, "General.NotifyLight", -1, "{\"Name\":\"General.NotifyLight\",\"General.NotifyLight\":{\"enable\":true}}");
        // The activity is built with no intent, so it takes its device from DataCenter; this must
        // come before it is built.
        DataCenter.getInstance().setCurrentDevId(sn);
        AdvancedActivity activity = Robolectric.buildActivity(AdvancedActivity.class).setup().get();
        // Both rounds of the presenter's requests are answered before the controls are read.
        idle();
        return activity;
    }

    /** The presenter asks in two rounds (abilities, then the settings). */
    static void idle() {
        Accounts.idle();
        Accounts.idle();
    }

    Spinner quality(AdvancedActivity activity) {
        // The quality row is reached through its inner Spinner, whose position is what the tests
        // read and set.
        return ((SpinnerSelectItem) activity.findViewById(R.id.adv_record_quality)).getSpinner();
    }

    @Test
    public void loadsChangesAndSavesTheSettings() {
        AdvancedActivity activity = open();
        // Quality 4 lands at position 3, so positions run one below the stored quality; setting
        // position 1 below therefore saves quality 2.
        assertEquals(3, quality(activity).getSelectedItemPosition());
        // The 30-second push interval stored in open shows as the spinner's position 1.
        assertEquals(1, ((SpinnerSelectItem) activity.findViewById(R.id.adv_push_interval)).getSpinner().getSelectedItemPosition());
        ListSelectItem lamp = activity.findViewById(R.id.adv_breath_lamp);
        assertEquals(View.VISIBLE, lamp.getVisibility());
        // The enabled lamp reads as right value 1.
        assertEquals(1, lamp.getRightValue());
        // No storage config was set for this device, and the record type shows No_SDcard.
        assertEquals("No_SDcard", ((SpinnerSelectItem) activity.findViewById(R.id.adv_record_type)).getTvRight().getText().toString());

        quality(activity).setSelection(1);
        // Clicking the switch image flips the lamp, so enable goes from true to false in the saved
        // config.
        lamp.rightImage.performClick();
        ((XTitleBar) activity.findViewById(R.id.dev_set_title)).rightButton.performClick();
        // The save also goes through the presenter's rounds, so idling twice lets both config
        // writes and the toast happen.
        idle();

        String sn = DataCenter.getInstance().getCurDevSn();
        assertTrue(FunSDK.devices.getConfig(sn, "Simplify.Encode", -1).contains("\"Quality\":2"));
        assertTrue(FunSDK.devices.getConfig(sn, "General.NotifyLight", -1).contains("\"enable\":false"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        // A successful save finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportsAFailedSaveAndAsksBeforeLeavingWithChanges() {
        AdvancedActivity activity = open();
        // With the device offline, its config writes fail and the error code shows up in the toast
        // below.
        FunSDK.devices.device(DataCenter.getInstance().getCurDevSn()).online = false;
        quality(activity).setSelection(0);
        ((XTitleBar) activity.findViewById(R.id.dev_set_title)).rightButton.performClick();
        idle();
        // The failure toast joins the message key and the code in brackets.
        assertEquals("Request_Failed (-11307)", ShadowToast.getTextOfLatestToast());
        // A failed save leaves the screen open with the changes still pending.
        assertFalse(activity.isFinishing());

        ((ListSelectItem) activity.findViewById(R.id.adv_breath_lamp)).rightImage.performClick();
        // With the lamp changed as well, going back raises the save_tip dialog instead of
        // finishing at once.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("save_tip", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }
}
