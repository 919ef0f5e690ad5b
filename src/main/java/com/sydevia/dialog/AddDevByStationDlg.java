/*
 * Builds on the Wi-Fi add dialog. The tip key follows the wirelessBaseStation flag, and next goes
 * to serial-number entry with add type 6. An extra sensor button shows only when the flag is set
 * and the current device's type is multi-channel. setWirelessBaseStation must be called before the
 * view is built, because the tip and the button's visibility are both read while it is created.
 */
package com.sydevia.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cofe.iclear.R;
import com.mobile.main.DataCenter;
import com.sydevia.activity.AddAlarmDetectionActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;

import core.xworld.utils.DeviceTypeUtils;

/**
 * Adding an NVR/DVR or a wireless base station (cabled to the router): by its serial number (add
 * type 6); a wireless base station (the current device) also pairs its sensors.
 */
public class AddDevByStationDlg extends AddDevByWifiDlg {

    /**
     * Read in onCreateView and getTip. False, the default, gives the NVR/DVR tip and hides the
     * sensor button.
     */
    public boolean wirelessBaseStation;

    public void setWirelessBaseStation(boolean wirelessBaseStation) {
        this.wirelessBaseStation = wirelessBaseStation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the layout, fills in the tip from getTip and wires the next button,
        // so this override only adds the sensor button.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View sensor = view.findViewById(R.id.btn_add_dev_sensor);
        // Sensors pair with a station: offered only while the current device is one.
        sensor.setVisibility(wirelessBaseStation && DeviceTypeUtils.isMultiChannelType(DataCenter.getInstance().getDevType(DataCenter.getInstance().getCurrentDevId())) ? View.VISIBLE : View.GONE);
        sensor.setOnClickListener(v -> {
            // Closes the dialog before opening the alarm-detection screen, in the same order as
            // the next button.
            dismiss();
            startActivity(new Intent(getContext(), AddAlarmDetectionActivity.class));
        });
        return view;
    }

    @Override
    public String getTip() {
        return wirelessBaseStation ? "TR_Add_Base_Station_Tip" : "TR_Add_NVR_DVR_Tip";
    }

    @Override
    public Intent getNextIntent() {
        return new Intent(getContext(), SnAddDevActivity.class).putExtra("Add_Dev_Type", 6);
    }
}
