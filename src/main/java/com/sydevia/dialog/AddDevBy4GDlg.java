/*
 * Keeps the Wi-Fi add dialog's layout and next button. It changes only the tip key and sends the
 * user to serial-number entry with add type 2.
 */
package com.sydevia.dialog;

import android.content.Intent;

import com.sydevia.activity.adddevice.SnAddDevActivity;

/**
 * Adding a 4G camera: it needs no Wi-Fi, so it is added by the serial number on it (add type 2).
 */
public class AddDevBy4GDlg extends AddDevByWifiDlg {

    @Override
    public String getTip() {
        return "TR_Add_4G_Camera_Tip";
    }

    @Override
    public Intent getNextIntent() {
        return new Intent(getContext(), SnAddDevActivity.class).putExtra("Add_Dev_Type", 2);
    }
}
