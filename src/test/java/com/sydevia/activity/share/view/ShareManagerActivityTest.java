/*
 * Exercises the share manager. It checks the owner's own shares tab and the tab of devices others
 * shared with them. It then shares a device through the permission screen and checks the count on
 * the own shares tab. Accounts, the camera and the incoming share are set up in FunSDK before the
 * activity starts. The share made on ShareDevSetPermissionActivity lands in FunSDK.shares.shares,
 * and the test checks the manager for it only after a restart.
 */
package com.sydevia.activity.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.cofe.iclear.R;
import com.lib.CloudAccounts;
import com.lib.CloudShares;
import com.lib.FunSDK;
import com.sydevia.activity.account.Accounts;
import com.ui.controls.XTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    static String row(ListView list, int position) {
        // Rows are compared by the toString of the adapter item.
        return list.getAdapter().getItem(position).toString();
    }

    @Test
    public void showsBothTabsAndSharesAPickedDevice() {
        CloudAccounts.Account owner = Accounts.loggedIn(null, null);
        String sn = Shares.ownCamera(owner, "Garden");
        CloudAccounts.Account friend = Accounts.create(Accounts.unique("friend"), "pass1234");
        FunSDK.shares.share(friend, List.of("cam-of-friend"), "cam-of-friend", owner, "DP_PTZ");
        String guest = Accounts.unique("guest");
        Accounts.create(guest, "pass1234");

        ActivityController<ShareManagerActivity> controller = Robolectric.buildActivity(ShareManagerActivity.class).setup();
        ShareManagerActivity activity = controller.get();
        Accounts.idle();
        // The owner has shared nothing yet.
        assertEquals(0, activity.myShareFragment.listView.getCount());
        activity.findViewById(R.id.tv_share_manager_other_share).performClick();
        Accounts.idle();
        assertTrue(activity.myShareFragment.isHidden());
        // The selected tab's button is disabled and the other tab's fragment is hidden.
        assertFalse(activity.findViewById(R.id.tv_share_manager_other_share).isEnabled());
        assertEquals("cam-of-friend - " + friend.name + " (TR_Share_State_0)", row(activity.otherShareFragment.listView, 0));

        ((XTitleBar) activity.findViewById(R.id.xb_share_manager)).rightButton.performClick();
        // Item 0 of the device dialog picks the owner's camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(sn, next.getStringExtra("devId"));
        // The permission screen is opened with shareType 4.
        assertEquals(4, next.getIntExtra("shareType", 0));

        ShareDevSetPermissionActivity permissions = Robolectric.buildActivity(ShareDevSetPermissionActivity.class, next).setup().get();
        ((EditText) permissions.findViewById(R.id.et_share_account)).setText(guest);
        ((CheckBox) permissions.findViewById(R.id.cb_share_intercom)).setChecked(false);
        // Confirms after entering the guest and unchecking intercom, so the share is expected to
        // carry only DP_PTZ and DP_LocalStorage.
        permissions.findViewById(R.id.btn_share_ok).performClick();
        Accounts.idle();
        assertTrue(permissions.isFinishing());
        // The newest entry in FunSDK.shares is the share just made.
        CloudShares.Share share = FunSDK.shares.shares.get(FunSDK.shares.shares.size() - 1);
        assertEquals(guest + " " + sn + " DP_PTZ,DP_LocalStorage", share.guest.name + " " + share.devId + " " + share.permissions);

        // The lifecycle runs again, after which the test expects the own shares list to include
        // the new share.
        controller.pause().stop().restart().start().resume();
        activity.findViewById(R.id.tv_share_manager_my_share).performClick();
        Accounts.idle();
        // Garden with one guest.
        assertEquals("Garden (1)", row(activity.myShareFragment.listView, 0));
    }
}
