/*
 * Lists messages as plain text rows: the title shows the "time" extra, the back arrow finishes the
 * screen, and each row is an alarm's start time and translated event from the alarm list
 * DataCenter currently holds.
 */
package com.sydevia.activity.alarm;

import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

import app.permission.BaseActivity;

/**
 * A doorbell's messages of one day (extras "devId", "time": the day), as the last alarm search
 * left them in DataCenter: each alarm or answered call with its time.
 */
public class MessageNotificationActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_notification);
        XTitleBar titleBar = findViewById(R.id.message_notification_title);
        titleBar.setTitleText(getIntent().getStringExtra("time"));
        titleBar.setLeftClick(this::finish);
        List<String> rows = new ArrayList<>();
        // Reads whatever DataCenter holds when the screen is created, and the rows are not rebuilt
        // afterwards.
        for (AlarmInfo info : DataCenter.getInstance().getAlarmInfos()) {
            // The event name goes through FunSDK.TS, the same lookup the app uses for its TR_ text
            // keys.
            rows.add(info.getStartTime() + "  " + FunSDK.TS(info.getEvent()));
        }
        ((ListView) findViewById(R.id.message_notification_list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No SDK request is made here, so every answer is ignored.
        return 0;
    }
}
