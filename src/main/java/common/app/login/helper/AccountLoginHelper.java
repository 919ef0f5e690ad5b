/*
 * start asks DataCenter whether someone is logged in and shows a list dialog with four account
 * items or two visitor items. The chosen index maps to an activity start or an EventBus post, and
 * the item list dismisses the dialog on a choice. isShowing and dismiss act on the last dialog
 * made.
 */
package common.app.login.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.BindngPhoneActivity;
import com.sydevia.activity.account.DeleteAccountActivity;
import com.sydevia.data.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The account sheet of the "me" tab: an account binds a phone or an e-mail, is deleted or logs out
 * (MessageEvent 3); a visitor logs in (3) or registers (14), which the main screen carries out.
 */
public class AccountLoginHelper {

    /** Told when the account shown has changed. */
    public interface AccountLoginListener {
        void onAccountChanged();
    }

    public final Activity activity;
    public final AccountLoginListener listener;
    public AlertDialog dialog;

    public AccountLoginHelper(Activity activity, AccountLoginListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void start() {
        // Read once per start, so the items and the click branch agree even if the state changes
        // while the dialog is up.
        boolean account = DataCenter.getInstance().isLoggedIn(activity);
        String[] items = account
                ? new String[]{FunSDK.TS("TR_Bind_Phone"), FunSDK.TS("TR_Bind_Email"), FunSDK.TS("TR_Delete_Account"), FunSDK.TS("TR_Logout")}
                : new String[]{FunSDK.TS("TR_Login"), FunSDK.TS("TR_Register")};
        // Each start makes a new dialog and overwrites the field, so dismiss reaches only the
        // newest one.
        dialog = new AlertDialog.Builder(activity).setItems(items, (d, which) -> {
            if (!account) {
                EventBus.getDefault().post(new MessageEvent(which == 0 ? 3 : 14));
            } else if (which < 2) {
                activity.startActivity(new Intent(activity, BindngPhoneActivity.class).putExtra("isShowBindPhone", which == 0));
            } else if (which == 2) {
                activity.startActivity(new Intent(activity, DeleteAccountActivity.class));
            } else {
                // Index 3 posts the same code 3 as a visitor's first item.
                EventBus.getDefault().post(new MessageEvent(3));
            }
        }).show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // start must have run first; before that the dialog is null.
        dialog.dismiss();
    }
}
