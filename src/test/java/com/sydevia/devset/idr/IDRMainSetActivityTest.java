/*
 * Checks that a device whose type is 26 gets IDRMainSetActivity from its live view's settings
 * icon, and that each of that screen's four rows opens its own screen in order. The live view
 * comes from DevSettingActivityTest.liveView, which leaves this device as the only one in
 * DataCenter.
 */
package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.cofe.iclear.R;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevSettingActivityTest;
import com.sydevia.devset.idr.advanced.AdvancedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class IDRMainSetActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void aDoorbellsSettingsOpenItsOwnScreens() throws Exception {
        SDBDeviceInfo info = new SDBDeviceInfo();
        SDBDeviceInfo.put(info.st_0_Devmac, Accounts.unique("bell"));
        info.st_7_nType = 26;
        MonitorActivity live = DevSettingActivityTest.liveView(info);
        live.titleBar.rightButton.performClick();
        IDRMainSetActivity settings = Robolectric.buildActivity(IDRMainSetActivity.class, shadowOf(live).getNextStartedActivity()).setup().get();

        // simple_set_rows must hold exactly one child per entry in screens, and clicking child i
        // must start screens[i].
        LinearLayout rows = settings.findViewById(R.id.simple_set_rows);
        Class<?>[] screens = {PassAndPermActivity.class, AdvancedActivity.class, PantiltSettingActivity.class, DevAboutSettingActivity.class};
        assertEquals(screens.length, rows.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            rows.getChildAt(i).performClick();
            Intent started = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // After all the rows are opened, the settings screen still has the bell as DataCenter's
        // current device.
        assertEquals(info.getSN(), DataCenter.getInstance().getCurrentDevId());
    }
}
