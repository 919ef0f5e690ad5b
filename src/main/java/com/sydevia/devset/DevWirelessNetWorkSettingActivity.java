/*
 * Shows one switch for the NetWork.Wifi config's Enable flag, read and saved for the whole device
 * (channel -1).
 */
package com.sydevia.devset;

import com.lib.FunSDK;

/** The device's Wi-Fi: on or off. */
public class DevWirelessNetWorkSettingActivity extends SimpleSetActivity {

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("TR_Wireless_Network"));
        addSwitch("TR_Wifi", "NetWork.Wifi", -1, "Enable");
    }
}
