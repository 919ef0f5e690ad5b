package com.sydevia.devset.wbs.channelset.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.alibaba.fastjson.JSON;
import com.cofe.iclear.R;
import com.lib.CloudDevices;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;
import com.sydevia.dialog.EditTextDialog;
import com.ui.controls.ListSelectItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WbsChannelSettingActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    static String right(WbsChannelSettingActivity screen, int id) {
        return ((ListSelectItem) screen.findViewById(id)).getRightText();
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Accounts.idle();
    }

    @Test
    public void renamesTheChannelAndRestartsRestoresAndUpgradesItsCamera() {
        String sn = Accounts.unique("sn");
        FunSDK.devices.setConfig(sn, "NetWork.ChnStatus", -1, "{\"Name\":\"NetWork.ChnStatus\",\"NetWork.ChnStatus\":[4,1]}");
        FunSDK.devices.setConfig(sn, "AVEnc.VideoWidget", 0, "{\"Name\":\"AVEnc.VideoWidget\",\"AVEnc.VideoWidget\":{\"channelTitle\":{\"name\":\"Gate\"}}}");
        FunSDK.devices.device(sn).abilities.put("OtherFunction/SupportChnReboot", 1);
        FunSDK.firmwareOffers.put(CloudDevices.key(sn, 0), "C2");
        DataCenter.getInstance().setCurrentDevId(sn);
        WbsChannelSettingActivity screen = Robolectric.buildActivity(WbsChannelSettingActivity.class).setup().get();
        Accounts.idle();
        assertEquals("Gate", right(screen, R.id.lsi_chn_name));
        assertEquals("click_update", right(screen, R.id.lsi_update_ipc));

        screen.findViewById(R.id.lsi_chn_name).performClick();
        EditTextDialog rename = (EditTextDialog) ShadowDialog.getLatestDialog();
        rename.input.setText("Garden");
        rename.confirm.performClick();
        Accounts.idle();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertEquals("Garden", screen.osdText.getText().toString());
        assertTrue(FunSDK.devices.getConfig(sn, "AVEnc.VideoWidget", 0).contains("Garden"));

        screen.findViewById(R.id.lsi_update_ipc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        Accounts.idle();
        assertEquals("C2", JSON.parseObject(FunSDK.devices.getConfig(sn, "SystemInfo", 0)).getJSONObject("SystemInfo").getString("SoftWareVersion"));
        assertEquals("already_latest", right(screen, R.id.lsi_update_ipc));

        screen.findViewById(R.id.lsi_restore_ipc).performClick();
        confirm();
        assertTrue(FunSDK.devices.getConfig(sn, "cmd:ResetConfig", 0).contains("ResetConfig"));
        screen.findViewById(R.id.lsi_restart_ipc).performClick();
        confirm();
        assertTrue(FunSDK.devices.getConfig(sn, "cmd:RebootDev", 0).contains("RebootDev"));
        ShadowLooper.idleMainLooper(12, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
    }
}
