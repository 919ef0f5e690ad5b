package com.sydevia.devset.wbs.view;

import static org.junit.Assert.assertEquals;

import com.cofe.iclear.R;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;
import com.sydevia.devset.wbs.channelset.view.WbsChannelSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WbsDevSettingActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void channelSettingsOpenTheChannelSettingScreen() {
        DataCenter.getInstance().setCurrentDevId(Accounts.unique("sn"));
        WbsDevSettingActivity screen = Robolectric.buildActivity(WbsDevSettingActivity.class).setup().get();
        screen.findViewById(R.id.lsi_wbs_chn_set).performClick();
        Accounts.idle();
        assertEquals(WbsChannelSettingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
