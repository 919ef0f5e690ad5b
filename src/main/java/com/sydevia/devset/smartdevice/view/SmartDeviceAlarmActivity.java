package com.sydevia.devset.smartdevice.view;

import com.lib.FunSDK;
import com.sydevia.devset.SimpleSetActivity;

/** Alarms of the sensors paired with the device: on or off. */
public class SmartDeviceAlarmActivity extends SimpleSetActivity {

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("TR_Smart_Device_Alarm"));
        addSwitch("TR_Smart_Device_Alarm", "Alarm.ConsSensorAlarm", -1, "Enable");
    }
}
