/*
 * Tests moving a device's cloud service to another device of the account, starting from the
 * device's cloud page. The transfer list offers the account's devices minus two, and each attempt
 * sends sn and targetSn to the app server. The screen stays open after a refused transfer and
 * finishes after a confirmed success. The MockWebServer queues its answers in order, a 4105
 * refusal and then 2000, so the first attempt always meets the refusal and the second the success.
 */
package com.sydevia.activity.cloud.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cofe.iclear.R;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.base.util.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class CloudServerActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Taps the row at the given position and confirms the dialog that asks about the transfer; the
     * row must already be laid out, or the holder lookup gives null.
     */
    static void transferTo(CloudServerActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_cloud_business_transfer_dev_list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void movesTheServiceToAnotherDeviceUnlessTheServerRefuses() throws Exception {
        Accounts.loggedIn(null, null);
        // Three devices are made: the source, a target renamed Garden, and one whose share
        // permissions are only DP_PTZ.
        String devId = CloudWebActivityTest.device(0);
        String garden = CloudWebActivityTest.device(0);
        SDBDeviceInfo.put(DataCenter.getInstance().getDevInfo(garden).st_1_Devname, "Garden");
        DataCenter.getInstance().getDevInfo(CloudWebActivityTest.device(0)).sharePermissions = "DP_PTZ";
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"code\":4105,\"msg\":\"TR_No_Cloud_Service\"}"));
            server.enqueue(new MockResponse().setBody("{\"code\":2000}"));
            SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString("api_server", server.url("/").toString());
            // the device's cloud page asks for the transfer
            CloudWebActivity page = Robolectric.buildActivity(CloudWebActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CloudWebActivity.class).putExtra("devId", devId)).setup().get();
            page.openCloudBusinessTransfer();
            CloudServerActivity activity = Robolectric.buildActivity(CloudServerActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
            Accounts.idle();
            RecyclerView list = activity.findViewById(R.id.rv_cloud_business_transfer_dev_list);
            int count = list.getAdapter().getItemCount();
            // The list has two fewer rows than DataCenter has devices, so 5 devices, for example,
            // give 3 rows.
            assertEquals(DataCenter.getInstance().getDevList().size() - 2, count);
            // target stays -1 if Garden is not listed, and the holder lookup below then fails.
            int target = -1;
            for (int i = 0; i < count; i++) {
                if (activity.adapter.devices.get(i).getSN().equals(garden)) {
                    target = i;
                }
            }
            // Scrolling binds the target row before its text is read, because the list may hold
            // more rows than fit on screen.
            list.scrollToPosition(target);
            Accounts.idle();
            // The row view itself is the TextView, and it shows the name stored through
            // SDBDeviceInfo.put.
            assertEquals("Garden", ((TextView) list.findViewHolderForAdapterPosition(target).itemView).getText().toString());

            transferTo(activity, target);
            CloudWebActivityTest.until(() -> "Business_Transfer_f".equals(ShadowToast.getTextOfLatestToast()));
            // takeRequest waits at most one second and returns null if nothing came; the JSON body
            // names the source as sn and Garden as targetSn.
            JSONObject body = JSON.parseObject(server.takeRequest(1, TimeUnit.SECONDS).getBody().readUtf8());
            assertEquals(devId, body.getString("sn"));
            assertEquals(garden, body.getString("targetSn"));
            // After the 4105 answer, the screen toasts Business_Transfer_f and stays open.
            assertFalse(activity.isFinishing());

            transferTo(activity, target);
            // The second queued answer, 2000, brings a dialog with the message
            // Business_Transfer_s, and its positive button finishes the screen.
            CloudWebActivityTest.until(() -> "Business_Transfer_s".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
            AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
            done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
