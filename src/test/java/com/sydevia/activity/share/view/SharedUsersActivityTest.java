/*
 * Drives the shared-user screen of a camera end to end under Robolectric. The owner shares a
 * camera with a guest, and the screen lists that guest. The test then edits the guest's
 * permissions through the permission screen and cancels the share. Each step is checked against
 * the share record held in FunSDK.shares and against the toast text shown.
 */
package com.sydevia.activity.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.CloudAccounts;
import com.lib.CloudShares;
import com.lib.FunSDK;
import com.sydevia.activity.account.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharedUsersActivityTest {

    /**
     * Pausing the choreographer keeps frame callbacks from firing on their own, so the tests move
     * the screens forward through Accounts.idle instead.
     */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Clicks the first row of the user list and returns the dialog that click opens. Rows are
     * bound lazily, so row 0 gets up to five idle passes to obtain a view holder; if it still has
     * none, the click throws NullPointerException. ShadowDialog.getLatestDialog returns the last
     * dialog shown, here the per-user options.
     */
    static Dialog clickUser(RecyclerView list) {
        for (int i = 0; i < 5 && list.findViewHolderForAdapterPosition(0) == null; i++) {
            Accounts.idle();
        }
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void changesAUsersPermissionsAndCancelsTheShare() {
        CloudAccounts.Account owner = Accounts.loggedIn(null, null);
        String sn = Shares.ownCamera(owner, "Garden");
        CloudAccounts.Account guest = Accounts.create(Accounts.unique("guest"), "pass1234");
        // The guest gets PTZ and intercom, so unchecking intercom later must leave exactly
        // "DP_PTZ".
        FunSDK.shares.share(owner, FunSDK.devices.listOf(owner.userId), sn, guest, "DP_PTZ,DP_Intercom");
        // The new share is taken as the last entry, so the test relies on share appending to
        // FunSDK.shares. This same object is later checked for its permissions and for its
        // removal.
        CloudShares.Share share = FunSDK.shares.shares.get(FunSDK.shares.shares.size() - 1);

        // The camera is passed by its serial under "devId"; setup runs create, start and resume.
        ActivityController<SharedUsersActivity> controller = Robolectric.buildActivity(SharedUsersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SharedUsersActivity.class).putExtra("devId", sn)).setup();
        SharedUsersActivity activity = controller.get();
        Accounts.idle();
        RecyclerView list = activity.findViewById(R.id.rv_shared_user_list);
        // Only the one guest has the camera, so the list holds exactly one row.
        assertEquals(1, list.getAdapter().getItemCount());

        // Modify starts the permission screen with shareType 3. That screen is built from this
        // very intent so it sees the same extras, and in this mode its account field is hidden.
        clickUser(list).findViewById(R.id.btn_modify_permission).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, next.getIntExtra("shareType", 0));
        ShareDevSetPermissionActivity permissions = Robolectric.buildActivity(ShareDevSetPermissionActivity.class, next).setup().get();
        assertEquals(View.GONE, permissions.findViewById(R.id.et_share_account).getVisibility());
        ((CheckBox) permissions.findViewById(R.id.cb_share_intercom)).setChecked(false);
        // Confirming writes the reduced permission string back onto the same share object and
        // toasts TR_Modify_S.
        permissions.findViewById(R.id.btn_share_ok).performClick();
        Accounts.idle();
        assertEquals("DP_PTZ", share.permissions);
        assertEquals("TR_Modify_S", ShadowToast.getTextOfLatestToast());

        // Cancel asks for confirmation first, and only the alert's positive button carries out the
        // cancel.
        clickUser(list).findViewById(R.id.btn_cancel_share).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two idle passes are needed before the share is gone and the list has reloaded into its
        // empty state.
        Accounts.idle();
        Accounts.idle();
        assertTrue(!FunSDK.shares.shares.contains(share));
        assertEquals("TR_Cancel_Share_S", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_shared_user_list_empty).getVisibility());
        // Destroying the controller keeps the activity from outliving the test.
        controller.destroy();
    }
}
