/*
 * Shows a single SD card row that cannot be clicked. Its right text is rewritten each time
 * onSdCardChecked reports whether a card is in.
 */
package com.sydevia.devset;

import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;

/** The device's storage: whether an SD card is in. */
public class DevStorageSettingActivity extends SimpleSetActivity {

    public ListSelectItem storageItem;

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("Storage_Manage"));
        storageItem = addRow("TR_SD_Card", null);
    }

    @Override
    public void onSdCardChecked(boolean isHaveSdCard) {
        // storageItem is assigned in addRows, so it must be set before this runs.
        storageItem.setRightText(FunSDK.TS(isHaveSdCard ? "TR_SD_Card_In" : "TR_No_SD_Card"));
    }
}
