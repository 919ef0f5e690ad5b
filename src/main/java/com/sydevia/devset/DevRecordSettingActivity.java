/*
 * Shows one switch that reads and saves the Record config's Enable flag for the channel given by
 * getChannelId.
 */
package com.sydevia.devset;

import com.lib.FunSDK;

/** The channel's recording to the SD card: on or off. */
public class DevRecordSettingActivity extends SimpleSetActivity {

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("Record_Set"));
        addSwitch("Record_Set", "Record", getChannelId(), "Enable");
    }
}
