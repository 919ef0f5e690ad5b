/*
 * Settings-style screen, titled with the device id, that shows a single no-preview-permission row.
 */
package com.sydevia.activity.monitor.view;

import com.lib.FunSDK;
import com.sydevia.devset.SimpleSetActivity;

/** Shown instead of the live view for a device the account may not preview (extra devId). */
public class NotPreviewActivity extends SimpleSetActivity {

    @Override
    public void addRows() {
        // A missing "devId" extra leaves the title null.
        titleBar.setTitleText(getIntent().getStringExtra("devId"));
        addRow("TR_No_Preview_Permission", null);
    }
}
