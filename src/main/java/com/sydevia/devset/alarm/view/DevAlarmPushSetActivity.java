/*
 * Shows a motion-alarm switch and two rows that open editors for the alarm period and the light
 * time. All three work on one Detect.MotionDetect object. The switch loads the object into
 * configs, the rows read it to seed their editors, and onActivityResult writes the edited field
 * back and saves the whole object.
 */
package com.sydevia.devset.alarm.view;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.entity.TimeItem;
import com.sydevia.devset.SimpleSetActivity;

/**
 * The device's motion alarm (Detect.MotionDetect): on or off, its period (AlarmPeriodActivity,
 * kept as TimeSection) and how long its light flashes (AlarmLightTimeActivity, AlarmLightTime).
 */
public class DevAlarmPushSetActivity extends SimpleSetActivity {

    /**
     * Shared by the switch, the configs lookups and the save, so all three reach the same object.
     */
    public static final String CONFIG = "Detect.MotionDetect";

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("TR_Normal_Alarm"));
        addSwitch("TR_Motion_Alarm", CONFIG, -1, "Enable");
        addRow("Alarm_Period", v -> {
            JSONObject alarm = configs.get(CONFIG);
            TimeItem period = alarm == null ? null : alarm.getObject("TimeSection", TimeItem.class);
            // Used when the config has not loaded or has no TimeSection, so the editor never
            // receives a null period.
            if (period == null) {
                period = new TimeItem();
                period.setTime("00:00-24:00");
                period.setOpen(true);
                period.setWeekMask(127);
            }
            startActivityForResult(new Intent(this, AlarmPeriodActivity.class)
                    .putExtra("alarmTimeInfo", period).putExtra("position", 0), 1);
        });
        addRow("TR_Alarm_Light_Time", v -> {
            JSONObject alarm = configs.get(CONFIG);
            Intent intent = new Intent(this, AlarmLightTimeActivity.class);
            // Without a stored light time, the intent carries no alarmLightTime extra.
            if (alarm != null && alarm.containsKey("AlarmLightTime")) {
                intent.putExtra("alarmLightTime", alarm.getIntValue("AlarmLightTime"));
            }
            startActivityForResult(intent, 2);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JSONObject alarm = configs.get(CONFIG);
        // Nothing is saved when the editor was cancelled or the config never loaded, because there
        // is no object to write into.
        if (resultCode != Activity.RESULT_OK || alarm == null) {
            return;
        }
        if (requestCode == 1) {
            alarm.put("TimeSection", data.getSerializableExtra("timeInfo"));
        } else {
            alarm.put("AlarmLightTime", data.getIntExtra("alarmLightTime", 0));
        }
        saveConfig(CONFIG, -1, alarm);
    }
}
