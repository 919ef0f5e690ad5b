/*
 * Builds two read-only rows, serial number and software version, then asks the repository for the
 * channel's system info and fills the rows when it answers. The rows are created first because the
 * callback writes into them; on failure they stay empty and the error is shown.
 */
package com.sydevia.devset;

import android.os.Message;
import app.camera.ui.mvp.RequestCallback;
import app.permission.MessageDispatcher;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SystemInfoBean;
import com.ui.controls.ListSelectItem;

/** About the camera on the base station's channel: its serial number and software version. */
public class DevAboutChannelSettingActivity extends SimpleSetActivity {

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("About_Device"));
        ListSelectItem sn = addRow("Serial_Number", null);
        ListSelectItem version = addRow("Software_Version", null);
        // Uses the current device and channel ids from the base class; the callback runs later,
        // after addRows has returned.
        repository.getSystemInfo(getDevId(), getChannelId(), new RequestCallback<SystemInfoBean>() {
            @Override
            public void onSuccess(SystemInfoBean info) {
                sn.setRightText(info.getSerialNo());
                version.setRightText(info.getSoftWareVersion());
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String message) {
                MessageDispatcher.getInstance().showError(msg.what, msg.arg1, message, false);
            }
        });
    }
}
