/*
 * Asks DataCenter on every call, so whether the control is enabled always follows whichever device
 * is current at that moment.
 */
package app.monitor.view;

import android.content.Context;

import com.mobile.main.DataCenter;

/** The live view's hold on its device's settings: enabled where the account may change the current device's config. */
public class DeviceController {

    public final Context context;

    public DeviceController(Context context) {
        this.context = context;
    }

    public boolean isEnabled() {
        return DataCenter.getInstance().hasModifyConfigPermission(DataCenter.getInstance().getCurrentDevId());
    }
}
