/*
 * Checks the wireless pairing guide: a camera waiting on the station is paired as a new online
 * channel, and a second attempt with none waiting shows the failure text.
 */
package com.sydevia.devset.wirelesspairing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class WirelessPairingGuideActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void pairsTheWaitingCameraAsANewChannelAndFailsWithNoneWaiting() {
        String sn = Accounts.unique("sn");
        // Exactly one camera waits, so only the first press can succeed.
        FunSDK.devices.device(sn).pairing.add("ipc1");
        DataCenter.getInstance().setCurrentDevId(sn);
        WirelessPairingGuideActivity screen = Robolectric.buildActivity(WirelessPairingGuideActivity.class).setup().get();
        TextView result = screen.findViewById(R.id.tv_pairing_result);

        screen.findViewById(R.id.btn_start_pairing).performClick();
        Accounts.idle();
        assertEquals("TR_Pairing_Success", result.getText().toString());
        // Pairing appends a channel with state 4 to the station's channel status list.
        assertTrue(FunSDK.devices.getConfig(sn, "NetWork.ChnStatus", -1).contains("[4]"));

        // The queue is now empty, so the same button ends in TR_Pairing_Failed.
        screen.findViewById(R.id.btn_start_pairing).performClick();
        Accounts.idle();
        assertEquals("TR_Pairing_Failed", result.getText().toString());
    }
}
