/*
 * Builds the add-device dialog from one shared layout. Its tip text and next screen come from
 * getTip and getNextIntent, and subclasses for other device kinds override only those two. Tapping
 * next closes the dialog and starts whatever intent getNextIntent returns.
 */
package com.sydevia.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;
import com.sydevia.activity.adddevice.RouteRemindActivity;

/**
 * Adding a Wi-Fi camera: how to get it ready, then on to the router reminder. The other add types
 * (4G, base station) show their own tip and go on their own way.
 */
public class AddDevByWifiDlg extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_add_dev_type, container, false);
        ((TextView) rootView.findViewById(R.id.tv_add_dev_tip)).setText(FunSDK.TS(getTip()));
        rootView.findViewById(R.id.btn_add_dev_next).setOnClickListener(v -> {
            // Closes the dialog first, then starts the screen chosen by the subclass.
            dismiss();
            startActivity(getNextIntent());
        });
        return rootView;
    }

    public String getTip() {
        return "TR_Add_Wifi_Camera_Tip";
    }

    public Intent getNextIntent() {
        return new Intent(getContext(), RouteRemindActivity.class);
    }
}
