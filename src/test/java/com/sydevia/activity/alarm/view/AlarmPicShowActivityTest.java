/*
 * Tests the grid of one day's alarm pictures for a device. The main test puts three FunSDK.cloud
 * alarms into DataCenter, the last one added with false as its final argument, and opens the grid
 * for that day. It then drives the grid through opening a picture in AlarmPicViewActivity, the
 * toast for an alarm without a picture, and edit-mode selection with download into the snapshot
 * folder. Finally it deletes an alarm, which must also remove it from FunSDK.cloud. The second
 * test checks that a device whose share permissions are only PTZ, intercom and local storage gets
 * no visible delete button.
 */
package com.sydevia.activity.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.account.Accounts;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.activity.playback.CloudRecords;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmPicShowActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not bound and laid out,
     * so this throws in that case rather than returning null.
     */
    static View item(RecyclerView grid, int position) {
        Accounts.idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsADaysAlarmPicturesToOpenDownloadAndDelete() throws Exception {
        String devId = CloudRecords.device();
        List<AlarmInfo> alarms = new ArrayList<>();
        alarms.add(FunSDK.cloud.addAlarm(devId, 0, "2024-05-10 08:00:00", true));
        alarms.add(FunSDK.cloud.addAlarm(devId, 0, "2024-05-10 09:00:00", true));
        alarms.add(FunSDK.cloud.addAlarm(devId, 0, "2024-05-10 10:00:00", false));
        // DataCenter gets a copy, so the screen's list and the test's list are separate objects,
        // and alarms.get(0) is still available for the lookup after the delete.
        DataCenter.getInstance().setAlarmInfos(new ArrayList<>(alarms));
        AlarmPicShowActivity activity = Robolectric.buildActivity(AlarmPicShowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlarmPicShowActivity.class)
                        .putExtra("devId", devId).putExtra("chnId", 0).putExtra("time", "2024-05-10")).setup().get();
        RecyclerView grid = activity.recyclerView;
        // All three alarms fall on the day given as the time extra, so all three are listed,
        // including the one without a picture.
        assertEquals(3, grid.getAdapter().getItemCount());

        item(grid, 0).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        // The viewer intent carries the tapped alarm as a Serializable extra under alarm; the same
        // intent then builds the viewer to check that it loads an image.
        assertEquals(alarms.get(0).getId(), ((AlarmInfo) viewer.getSerializableExtra("alarm")).getId());
        AlarmPicViewActivity picture = Robolectric.buildActivity(AlarmPicViewActivity.class, viewer).setup().get();
        Accounts.idle();
        assertNotNull(picture.imageView.getDrawable());
        // Position 2 is the alarm added with false as its last argument, and tapping it gives the
        // No_Push_Pic toast instead of a viewer.
        item(grid, 2).performClick();
        assertEquals("No_Push_Pic", ShadowToast.getTextOfLatestToast());

        // A long press starts edit mode with that picture selected; a tap adds another.
        item(grid, 0).performLongClick();
        item(grid, 1).performClick();
        // With two items selected, the bottom edit bar is shown.
        assertEquals(View.VISIBLE, activity.bottomBar.getVisibility());
        activity.findViewById(R.id.edit_download).performClick();
        // The download may finish later, so this polls up to 100 times with 20 ms sleeps, about
        // two seconds, for the completion toast.
        for (int i = 0; i < 100 && !"download_completed".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            Accounts.idle();
        }
        assertEquals("download_completed", ShadowToast.getTextOfLatestToast());
        // The saved file is named alarm_ followed by the alarm id and .jpg, in the device's
        // snapshot folder; the item added by the tap at position 1 is the one checked.
        assertTrue(new File(MyApplication.getSnapshotPath(devId), "alarm_" + alarms.get(1).getId() + ".jpg").exists());
        // Finishing the download also leaves edit mode, so the bar is hidden again.
        assertEquals(View.GONE, activity.bottomBar.getVisibility());

        // A fresh long press starts edit mode with only item 0 selected, so the delete removes one
        // alarm and 3 items become 2.
        item(grid, 0).performLongClick();
        activity.findViewById(R.id.edit_delete).performClick();
        Accounts.idle();
        assertEquals("Delete_S", ShadowToast.getTextOfLatestToast());
        assertEquals(2, grid.getAdapter().getItemCount());
        // The delete also reaches FunSDK.cloud, where a lookup of the removed id now gives null.
        assertNull(FunSDK.cloud.alarm(devId, alarms.get(0).getId()));
    }

    @Test
    public void offersNoDeleteForADeviceSharedWithTheAccount() {
        String devId = CloudRecords.device();
        // Only the shared device's permission string is changed; no alarms are added, because only
        // the delete button is checked.
        DataCenter.getInstance().getDevInfo(devId).sharePermissions = "DP_PTZ,DP_Intercom,DP_LocalStorage";
        AlarmPicShowActivity activity = Robolectric.buildActivity(AlarmPicShowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlarmPicShowActivity.class)
                        .putExtra("devId", devId).putExtra("chnId", 0).putExtra("time", "2024-05-10")).setup().get();
        assertEquals(View.GONE, activity.deleteButton.getVisibility());
    }
}
