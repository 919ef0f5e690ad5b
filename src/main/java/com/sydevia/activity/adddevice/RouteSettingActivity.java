/*
 * Prefills the Wi-Fi name from the phone's current network. On the next button it saves the
 * entered name and sends both name and password on. With isBle set they go, together with the
 * passed-through devicePojo extra, to the Bluetooth add screen. Otherwise they are packed into a
 * QR code dialog.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;

import app.base.util.SharedPrefs;
import app.common.utils.TimeUtils;
import app.feature.wifi.WifiUtils;
import app.permission.BaseActivity;

/**
 * The router (Wi-Fi) setup step of adding a camera: the Wi-Fi's name (the phone's, to start with)
 * and password go to the camera found by Bluetooth (extras "devicePojo", "isBle"), or else into a
 * QR code for the camera to scan.
 */
public class RouteSettingActivity extends BaseActivity {

    public EditText ssidInput;
    public EditText passwordInput;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_setting);
        ((XTitleBar) findViewById(R.id.route_setting_title)).setLeftClick(this::finish);
        ssidInput = findViewById(R.id.et_wifi_name);
        passwordInput = findViewById(R.id.et_wifi_psd);
        ssidInput.setText(TimeUtils.formatSsid(WifiUtils.getInstance(this).getSsid()));
        findViewById(R.id.btn_route_next).setOnClickListener(this);
    }

    @Override
    public void onViewClick(int viewId) {
        // Only the name is trimmed; a password's leading or trailing spaces are kept as typed.
        String ssid = ssidInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // Saved under Available_Network_SSID on every tap, before either path is taken.
        SharedPrefs.getInstance(this).putString("Available_Network_SSID", ssid);
        if (getIntent().getBooleanExtra("isBle", false)) {
            startActivity(new Intent(this, AddDeviceByBlueToothActivity.class).putExtra("devicePojo", getIntent().getSerializableExtra("devicePojo"))
                    .putExtra("WifiName", ssid).putExtra("password", password));
        } else {
            QRCodeConfigDialog dialog = new QRCodeConfigDialog();
            // The QR text is two lines, e.g. Wi-Fi Home with password abc gives S:Home, a newline,
            // then P:abc.
            dialog.qrContent = "S:" + ssid + "\nP:" + password;
            dialog.ssid = ssid;
            dialog.tipContent = FunSDK.TS("TR_Qr_Config_Tip");
            dialog.show(getSupportFragmentManager(), "QRCodeConfigDialog");
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
