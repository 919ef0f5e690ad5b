/*
 * Shows one file record passed in the intent: the layout is inflated, the title bar's left button
 * closes the screen, and the record's text form fills the name view; SDK results are ignored.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;

import com.cofe.iclear.R;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.ui.controls.XTitleBar;

import app.permission.BaseActivity;

/**
 * One picture of the device's SD card ("fileData"): its name and time.
 */
public class DeviceMediaViewActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_media_view);
        ((XTitleBar) findViewById(R.id.device_media_view_title)).setLeftClick(this::finish);
        // The caller must put a H264_DVR_FILE_DATA under "fileData"; without it the cast gives
        // null and the next line throws.
        H264_DVR_FILE_DATA file = (H264_DVR_FILE_DATA) getIntent().getSerializableExtra("fileData");
        setViewText(R.id.device_media_view_name, file.toString());
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
