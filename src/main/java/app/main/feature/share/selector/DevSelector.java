/*
 * Builds a list dialog of the account's own devices from DataCenter and reports the serial number
 * of the one tapped. showSelector fills two parallel lists, ids and names, in the same order, so
 * the tapped index picks the matching id; dismissSelector closes the last dialog shown.
 */
package app.main.feature.share.selector;

import android.app.Activity;
import android.app.AlertDialog;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the account's own devices (not those shared with it) from a list dialog.
 */
public class DevSelector {

    public interface OnDevSelectedListener {
        void onDevSelected(String devId);
    }

    public final Activity activity;
    public OnDevSelectedListener listener;
    public AlertDialog dialog;

    public DevSelector(Activity activity) {
        this.activity = activity;
    }

    public void setOnDevSelectedListener(OnDevSelectedListener listener) {
        this.listener = listener;
    }

    public void showSelector() {
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (SDBDeviceInfo info : DataCenter.getInstance().getDevList()) {
            // Shared devices are skipped, so an account with only shared devices gets a dialog
            // with no items.
            if (!info.isSharedDev()) {
                ids.add(info.getSN());
                names.add(SDBDeviceInfo.get(info.st_1_Devname));
            }
        }
        // The listener must be set before an item is tapped; each call builds and shows a new
        // dialog and keeps only that one.
        dialog = new AlertDialog.Builder(activity).setTitle(FunSDK.TS("TR_Select_Share_Device"))
                .setItems(names.toArray(new String[0]), (d, which) -> listener.onDevSelected(ids.get(which))).show();
    }

    public void dismissSelector() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
