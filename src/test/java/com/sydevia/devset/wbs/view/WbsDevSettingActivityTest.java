/*
 * Tests a base station's settings screen: the channel list with each channel's state, the empty
 * slot that starts wireless pairing, the sensor list filled by pairing and emptied by unpairing,
 * and the entry to channel settings. The static helpers open and row are public so that other
 * tests can open this screen for a station and reach a rendered list row.
 */
package com.sydevia.devset.wbs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.AddAlarmDetectionActivity;
import com.sydevia.activity.account.Accounts;
import com.sydevia.devset.wbs.channelset.view.WbsChannelSettingActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WbsDevSettingActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** The settings of the station worked on (with these channel states: 4 online, 8 asleep, 1 no camera). */
    public static WbsDevSettingActivity open(String sn, String states) {
        // The states text is spliced in as raw JSON, so it must be a valid JSON array such as
        // [4,8,1].
        FunSDK.devices.setConfig(sn, "NetWork.ChnStatus", -1, "{\"Name\":\"NetWork.ChnStatus\",\"NetWork.ChnStatus\":" + states + "}");
        DataCenter.getInstance().setCurrentDevId(sn);
        WbsDevSettingActivity screen = Robolectric.buildActivity(WbsDevSettingActivity.class).setup().get();
        // Answers the screen's loading requests so the lists are filled before the caller reads
        // them.
        Accounts.idle();
        return screen;
    }

    public static View row(WbsDevSettingActivity screen, int list, int position) {
        RecyclerView rows = screen.findViewById(list);
        // A RecyclerView creates no view holders until it is measured and laid out. A pass 720
        // wide and up to 1280 high binds the rows that fit; a position beyond them has no holder,
        // and the lookup below returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 720, rows.getMeasuredHeight());
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void channelSettingsOpenTheChannelSettingScreen() {
        DataCenter.getInstance().setCurrentDevId(Accounts.unique("sn"));
        // No channel states are set here, because the test only needs the entry's click.
        WbsDevSettingActivity screen = Robolectric.buildActivity(WbsDevSettingActivity.class).setup().get();
        screen.findViewById(R.id.lsi_wbs_chn_set).performClick();
        Accounts.idle();
        assertEquals(WbsChannelSettingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsTheChannelsWithTheirStatesAndAnEmptySlotOpensThePairingGuide() {
        // States 4, 8 and 1 give an online row, a sleeping row and an empty slot at position 2.
        WbsDevSettingActivity screen = open(Accounts.unique("nvr"), "[4,8,1]");
        assertEquals("TR_Online", ((TextView) row(screen, R.id.rv_wbs_channels, 0).findViewById(R.id.tv_chn_state)).getText().toString());
        assertEquals("TR_Sleep", ((TextView) row(screen, R.id.rv_wbs_channels, 1).findViewById(R.id.tv_chn_state)).getText().toString());
        // Clicking the empty slot starts the pairing guide rather than a channel screen.
        row(screen, R.id.rv_wbs_channels, 2).performClick();
        assertEquals(WirelessPairingGuideActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pairsASensorWithTheStationAndListsIt() {
        String sn = Accounts.unique("nvr");
        // One sensor waits in the fake device's pairing queue and none is a sub-device yet, so the
        // sensor list starts empty.
        FunSDK.devices.device(sn).pairing.add("door9");
        WbsDevSettingActivity screen = open(sn, "[4]");
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv_wbs_sensors)).getAdapter().getItemCount());
        screen.findViewById(R.id.lsi_wbs_add_sensor).performClick();
        // The screen starts pairing for a result, and the same intent is handed back with the
        // result below.
        Intent pairing = shadowOf(screen).getNextStartedActivityForResult().intent;
        AddAlarmDetectionActivity add = Robolectric.buildActivity(AddAlarmDetectionActivity.class, pairing).setup().get();
        Accounts.idle();
        // The pairing screen's result code and data are delivered to the station screen as its
        // activity result; after idling, the sensor list shows door9.
        shadowOf(screen).receiveResult(pairing, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Accounts.idle();
        assertEquals("door9", ((TextView) row(screen, R.id.rv_wbs_sensors, 0).findViewById(R.id.tv_chn_name)).getText().toString());
    }

    @Test
    public void aSensorsDeleteIconUnpairsItFromTheStationAfterAConfirmation() {
        String sn = Accounts.unique("nvr");
        // The sensor is already paired as a sub-device, so it fills row 0.
        FunSDK.devices.device(sn).subDevices.add("door9");
        WbsDevSettingActivity screen = open(sn, "[4]");
        row(screen, R.id.rv_wbs_sensors, 0).findViewById(R.id.iv_delete_chn).performClick();
        // The positive button confirms, and idling lets the unpair request reach the device, which
        // drops door9 and empties the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Accounts.idle();
        assertFalse(FunSDK.devices.device(sn).subDevices.contains("door9"));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv_wbs_sensors)).getAdapter().getItemCount());
    }
}
