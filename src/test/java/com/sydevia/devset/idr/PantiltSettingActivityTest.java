/*
 * Checks that the turn-around speed picked on the pan-tilt settings screen is stored per device in
 * shared preferences and shown again when the screen is built a second time. A fresh serial keeps
 * stored values from other tests out.
 */
package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;

import com.cofe.iclear.R;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;
import com.ui.controls.ListSelectItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import app.base.util.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class PantiltSettingActivityTest {

    @Before
    public void pauseFrames() {
        // While paused, frame callbacks stay queued, so they do not run between the test's own
        // steps.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void storesTheSpeedAndShowsItAgain() {
        DataCenter.getInstance().setCurrentDevId(Accounts.unique("sn"));
        PantiltSettingActivity activity = Robolectric.buildActivity(PantiltSettingActivity.class).setup().get();
        ListSelectItem item = activity.findViewById(R.id.lsi_speed_turn_round);
        assertEquals("medium_speed", item.rightText.getText().toString());
        item.performClick();
        // Index 2 is the third spinner entry. The stored value 2 and the high_speed label after
        // reopening both follow from this choice, while nothing stored showed as medium_speed.
        item.getExtraSpinner().getChildAt(2).performClick();
        Accounts.idle();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        // The key ends with the current serial, so the fallback 1 would be read if the save had
        // gone to another device.
        assertEquals(2, SharedPrefs.getInstance(activity).getInt("turn_around_speed" + DataCenter.getInstance().getCurDevSn(), 1));

        PantiltSettingActivity again = Robolectric.buildActivity(PantiltSettingActivity.class).setup().get();
        ListSelectItem shown = again.findViewById(R.id.lsi_speed_turn_round);
        assertEquals("high_speed", shown.rightText.getText().toString());
    }
}
