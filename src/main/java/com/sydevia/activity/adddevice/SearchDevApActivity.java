/*
 * Starts a local network search when the screen opens and adds each device reported to the list as
 * a DevicePojo. A tap either returns the serial number to the activity that started this one for a
 * result, or opens the serial-number add screen with add type 3. In both cases this screen then
 * closes.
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

import app.ble.config.DeviceConfig;
import app.permission.BaseActivity;
import lib.app.ui.device.DeviceAdapter;
import lib.device.search.LocalSearchManager;

/**
 * Searches the phone's network (also a device's own hotspot) for devices. The one tapped goes back
 * to the screen waiting for it ("Scan_QrCode_Result": its serial number) or, when none waits, is
 * added by its serial number.
 */
public class SearchDevApActivity extends BaseActivity implements DeviceAdapter.OnItemClickListener {

    public DeviceAdapter adapter;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_dev);
        ((XTitleBar) findViewById(R.id.search_dev_title)).setLeftClick(this::finish);
        adapter = new DeviceAdapter(this);
        adapter.setItemClickListener(this);
        RecyclerView list = findViewById(R.id.rv_search_dev);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Each reported batch is appended to the adapter in the order given.
        LocalSearchManager.getInstance().startSearch(found -> {
            for (DeviceConfig c : found) {
                adapter.addItem(new DevicePojo(c.getDeviceId(), c.getDeviceName(), c.getMac(), c.getProductId(), 1, c.getIp(), c.getPort(), c.getDeviceType()));
            }
        });
    }

    @Override
    public void onDeviceItemClick(int position, DevicePojo devicePojo) {
        // getCallingActivity is non-null only when this screen was started for a result, which
        // tells the two uses apart.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra("Scan_QrCode_Result", devicePojo.deviceId));
        } else {
            startActivity(new Intent(this, SnAddDevActivity.class).putExtra("Scan_QrCode_Result", devicePojo.deviceId).putExtra("Add_Dev_Type", 3));
        }
        // Both paths close the search screen, so going back from the add screen skips it.
        finish();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
