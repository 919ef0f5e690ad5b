/*
 * Shows a device list handed over by the previous screen and routes each tap by network type. Type
 * 2 goes to the router setup with isBle set and the whole DevicePojo, so the Wi-Fi details can be
 * sent to that device. Any other type opens the serial-number add screen with add type 3. The
 * screen stays open after either.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.MsgContent;
import com.sydevia.data.DevicePojo;
import com.ui.controls.XTitleBar;

import java.util.List;

import app.permission.BaseActivity;
import lib.app.ui.device.DeviceAdapter;

/**
 * The devices found nearby (extra "dataList"): a camera found by Bluetooth is set up on the
 * router's Wi-Fi, one on the LAN is added by its serial number.
 */
public class SearchDeviceByBleActivity extends BaseActivity implements DeviceAdapter.OnItemClickListener {

    public DeviceAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_dev);
        ((XTitleBar) findViewById(R.id.search_dev_title)).setLeftClick(this::finish);
        adapter = new DeviceAdapter(this);
        adapter.setItemClickListener(this);
        // The extra must hold a List of DevicePojo; a missing one makes addAll throw, and the
        // items are in place before the adapter is attached.
        adapter.getItems().addAll((List<DevicePojo>) getIntent().getSerializableExtra("dataList"));
        RecyclerView list = findViewById(R.id.rv_search_dev);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void onDeviceItemClick(int position, DevicePojo devicePojo) {
        if (devicePojo.getNetWorkType() == 2) {
            startActivity(new Intent(this, RouteSettingActivity.class).putExtra("devicePojo", devicePojo).putExtra("isBle", true));
        } else {
            startActivity(new Intent(this, SnAddDevActivity.class).putExtra("Scan_QrCode_Result", devicePojo.deviceId).putExtra("Add_Dev_Type", 3));
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
