/*
 * Edits one alarm period and returns it to the caller: a TimeItem holding a "HH:MM-HH:MM" range,
 * an on/off flag and a seven-day week mask. initData reads the "alarmTimeInfo" and "position"
 * extras and splits the range into timeRange. It then converts both ends to HHMM integers and
 * builds one selectable Bundle per weekday. Tapping the start or end row loads that end into the
 * bottom hour and minute pickers, and confirming checks it against the other end. The title bar's
 * back arrow and the back key both run saveSetting, which validates, rebuilds the mask and returns
 * the edited item.
 */
package com.sydevia.devset.alarm.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.TimeItem;
import com.ui.controls.ListSelectItem;
import com.ui.controls.NumberPicker;
import com.ui.controls.XTitleBar;

import app.permission.BaseActivity;
import app.ui.devset.adapter.WeekAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlarmPeriodActivity extends BaseActivity {

    public XTitleBar titleBar;
    public RecyclerView dateRecyclerView;
    public List<Bundle> weekItems;
    public ListSelectItem switchItem;
    public ListSelectItem startTimeItem;
    public ListSelectItem endTimeItem;
    /**
     * Start and end as "HH:MM" strings; index 0 is the start, index 1 the end, and saveSetting
     * joins them with "-".
     */
    public String[] timeRange = new String[2];
    public WeekAdapter adapter;
    public RelativeLayout pickerLayout;
    public NumberPicker hourPicker;
    public NumberPicker minutePicker;
    public TextView cancelButton;
    public TextView sureButton;
    public TextView errorTip;
    public TextView selectedTip;
    /**
     * 1 while the picker edits the start time, 2 while it edits the end time; confirmPicker and
     * showPicker branch on it.
     */
    public int timeMode;
    /**
     * Values loaded into the pickers; both are 0 when initPickerValues runs, so the pickers start
     * at 00:00 until a row is tapped.
     */
    public int hour, minute;
    /**
     * Ordered Monday to Sunday; initWeekItems and computeWeekMask depend on Sunday being the last
     * entry.
     */
    public static String[] weekDayNames = {FunSDK.TS("Monday"),
            FunSDK.TS("Tuesday"),
            FunSDK.TS("Wednesday"),
            FunSDK.TS("Thursday"),
            FunSDK.TS("Friday"),
            FunSDK.TS("Saturday"),
            FunSDK.TS("Sunday")};
    public TimeItem timeItem;
    public int weekMask;
    /**
     * Range ends as HHMM integers, e.g. "08:30" becomes 830; because minutes take two digits and
     * stay below 60, these compare in clock order.
     */
    public int startTime, endTime;
    public RelativeLayout timePickerLayout;
    /**
     * List index received from the caller, -1 if absent, sent back unchanged as "mPosition".
     */
    public int position;

    @Override
    public void onCreateContent(Bundle bundle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alarm_period);

        findViews();
        initPickerViews();
        initData();
        initListeners();
    }

    public final void findViews() {
        titleBar = findViewById(R.id.alarm_period_title);
        dateRecyclerView = findViewById(R.id.rl_date);
        switchItem = findViewById(R.id.lsi_alarm_time_switch);
        startTimeItem = findViewById(R.id.lsi_start_time);
        endTimeItem = findViewById(R.id.lsi_end_time);
        pickerLayout = findViewById(R.id.alarm_setting_buttom_timepick);
        pickerLayout.setOnClickListener(this);
        timePickerLayout = findViewById(R.id.timepicker_rl);
        timePickerLayout.setOnClickListener(this);
    }

    public final void initPickerViews() {
        hourPicker = findViewById(R.id.numpicker_hour);
        minutePicker = findViewById(R.id.numpicker_min);
        cancelButton = findViewById(R.id.tv_cancel);
        sureButton = findViewById(R.id.tv_sure);
        errorTip = findViewById(R.id.error_tip);
        selectedTip = findViewById(R.id.tv_selected);
        // Keeps the picker's child views, such as its text field, from taking focus.
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    public final void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            timeItem = (TimeItem) intent.getSerializableExtra("alarmTimeInfo");
            position = intent.getIntExtra("position", -1);
        }

        if (timeItem != null) {
            weekMask = timeItem.getWeekMask();
            switchItem.setRightImage(timeItem.isOpen() ? 1 : 0);
            // Expects a "start-end" string; elements 0 and 1 feed the row titles and
            // parseTimeRange.
            timeRange = timeItem.getTime().split("-");
            startTimeItem.setTitle(FunSDK.TS("set_start") + ":   " + timeRange[0]);
            endTimeItem.setTitle(FunSDK.TS("set_finish") + ":   " + timeRange[1]);
        }
        initWeekItems();
        parseTimeRange();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) dateRecyclerView.getLayoutParams();
        dateRecyclerView.setLayoutParams(marginLayoutParams);
        dateRecyclerView.setLayoutManager(layoutManager);
        adapter = new WeekAdapter(this, weekItems);
        adapter.setOnItemClickListener(new WeekAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only flips the day's flag; the mask is rebuilt from these flags in saveSetting.
                Bundle bundle = weekItems.get(position);
                bundle.putBoolean("selected", !bundle.getBoolean("selected"));
                adapter.notifyDataSetChanged();
            }
        });
        dateRecyclerView.setAdapter(adapter);
        initPickerValues();
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                saveSetting();
            }
        });
        switchItem.setOnClickListener(this);
        startTimeItem.setOnClickListener(this);
        endTimeItem.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public final void initPickerValues() {
        // Two-digit labels so the pickers show 07 rather than 7.
        String[] displayedHours = new String[24];
        for (int i = 0; i < 24; i++) {
            if (i < 10)
                displayedHours[i] = "0" + i;
            else
                displayedHours[i] = "" + i;
        }
        String[] displayedMinutes = new String[60];
        for (int i = 0; i < 60; i++) {
            if (i < 10)
                displayedMinutes[i] = "0" + i;
            else
                displayedMinutes[i] = "" + i;
        }
        hourPicker.setMaxValue(24 - 1);
        hourPicker.setMinValue(0);
        hourPicker.setDisplayedValues(displayedHours);
        hourPicker.setValue(hour);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setMaxValue(60 - 1);
        minutePicker.setMinValue(0);
        minutePicker.setDisplayedValues(displayedMinutes);
        minutePicker.setValue(minute);
        hourPicker.setisNeedhangeColor(true);
        minutePicker.setisNeedhangeColor(true);
        minutePicker.getmInputText().setTextColor(Color.BLACK);
        hourPicker.getmInputText().setTextColor(Color.BLACK);
    }

    public final void parseTimeRange() {
        // Removing the colon turns "HH:MM" into HHMM, e.g. "23:15" gives 2315.
        startTime = Integer.parseInt(timeRange[0].replace(":", ""));
        endTime = Integer.parseInt(timeRange[1].replace(":", ""));
    }

    // Week mask: bit 0 is Sunday, bits 1..6 are Monday..Saturday.
    public final void initWeekItems() {
        // Index i from 0 to 5 (Monday to Saturday) reads bit i+1, and Sunday at index 6 reads bit
        // 0; a mask of 3 selects Monday and Sunday.
        weekItems = new ArrayList<>();
        for (int i = 0; i < weekDayNames.length - 1; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("name", weekDayNames[i]);
            bundle.putBoolean("selected", (weekMask >> (i + 1) & 1) == 0x01);
            weekItems.add(bundle);
        }
        Bundle bundle = new Bundle();
        bundle.putString("name", weekDayNames[weekDayNames.length - 1]);
        bundle.putBoolean("selected", (weekMask >> (0) & 1) == 0x01);
        weekItems.add(bundle);
    }

    @Override
    public void onViewClick(int view_id) {
        switch (view_id) {
            case R.id.lsi_alarm_time_switch:
                // A right value of 1 means the period is on; each tap toggles it.
                if (switchItem.getRightValue() == 1) {
                    switchItem.setRightImage(0);
                } else
                    switchItem.setRightImage(1);
                break;
            case R.id.lsi_start_time:
                timeMode = 1;
                // Reads "HH:MM" by position: characters 0 and 1 are the hour, and the text from
                // index 3 on is the minutes.
                minute = Integer.parseInt(timeRange[0].trim().substring(3));
                hour = Integer.parseInt(timeRange[0].trim().substring(0, 2));
                setPickerValues(minute, hour);
                break;
            case R.id.lsi_end_time:
                timeMode = 2;
                minute = Integer.parseInt(timeRange[1].trim().substring(3));
                hour = Integer.parseInt(timeRange[1].trim().substring(0, 2));
                setPickerValues(minute, hour);
                break;

            case R.id.tv_cancel:
                hidePicker();
                break;
            case R.id.tv_sure: {
                confirmPicker();
                break;
            }
            default:
                break;
        }
    }

    public final void saveSetting() {
        String startTime = timeRange[0];
        String endTime = timeRange[1];
        // When StringUtils.contrast returns true for the two ends, a toast is shown and the screen
        // stays open without a result.
        if (StringUtils.contrast(startTime, endTime)) {
            Toast.makeText(this, FunSDK.TS("config_failure_closetime_same"), Toast.LENGTH_SHORT).show();
            return;
        }
        boolean hasSelectedWeek = false;
        for (Bundle bundle : weekItems) {
            if (bundle.getBoolean("selected")) {
                hasSelectedWeek = true;
                break;
            }
        }
        // A period switched off may have no days, but one switched on needs at least one.
        if (!hasSelectedWeek && switchItem.getRightValue() == 1) {
            Toast.makeText(this, FunSDK.TS("please_select_week"), Toast.LENGTH_SHORT).show();
            return;
        }
        computeWeekMask();
        timeItem.setTime(startTime + "-" + endTime);
        timeItem.setOpen(switchItem.getRightValue() == 1);
        timeItem.setWeekMask(weekMask);
        Intent intent = new Intent();
        intent.putExtra("timeInfo", timeItem);
        intent.putExtra("mPosition", position);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public final void computeWeekMask() {
        // Reverse of initWeekItems: Monday and Wednesday (indices 0 and 2) set bits 1 and 3,
        // giving 2 + 8 = 10, and Sunday adds bit 0. It reads index 6 directly, so it relies on
        // exactly seven items.
        weekMask = 0;
        for (int i = 0; i < (weekItems.size() - 1); i++) {
            if (weekItems.get(i).getBoolean("selected", false)) {
                weekMask |= (int) Math.pow(2, i + 1);
            }
        }
        if (weekItems.get(6).getBoolean("selected", false)) {
            weekMask |= (int) Math.pow(2, 0);
        }
    }

    public final void confirmPicker() {
        int hour = hourPicker.getValue();
        int minute = minutePicker.getValue();
        String h = "";
        String m = "";
        // Zero-pads so h + m always forms four digits, e.g. 7:05 becomes "0705", which parses to
        // 705.
        if (String.valueOf(hour).length() < 2)
            h = "0" + String.valueOf(hour);
        else
            h = String.valueOf(hour);
        if (String.valueOf(minute).length() < 2)
            m = "0" + String.valueOf(minute);
        else
            m = String.valueOf(minute);
        if (timeMode == 1) {
            int tm = Integer.parseInt(h + m);
            // A start equal to or after the end shows an error and keeps the picker open; e.g.
            // 18:00 (1800) against an end of 09:00 (900) is rejected.
            if (tm == endTime) {
                errorTip.setText(FunSDK.TS("TR_Alarm_Period_Repeat_Time"));
                errorTip.setVisibility(View.VISIBLE);
                return;
            } else if (tm > endTime) {
                errorTip.setText(FunSDK.TS("TR_Alarm_Period_Start_Time_Can_Not_Great_Than_Or_Equal_To_End_Time"));
                errorTip.setVisibility(View.VISIBLE);
                return;
            }
            startTimeItem.setTitle(FunSDK.TS("set_start") + ":   " + h + ":" + m);
            timeRange[0] = h + ":" + m;
            startTime = tm;
        }
        if (timeMode == 2) {
            int tm = Integer.parseInt(h + m);
            // An end time of 00:00 means midnight at the end of the day
            if (tm == 0) {
                h = "24";
                m = "00";
                tm = Integer.parseInt("24" + "00");
            }
            // After the midnight mapping an end of 00:00 counts as 2400, which is later than any
            // start up to 23:59.
            if (tm == startTime) {
                errorTip.setText(FunSDK.TS("TR_Alarm_Period_Repeat_Time"));
                errorTip.setVisibility(View.VISIBLE);
                return;
            } else if (tm < startTime) {
                errorTip.setText(FunSDK.TS("TR_Alarm_Period_End_Time_Can_Not_Less_Than_Or_Equal_To_Start_Time"));
                errorTip.setVisibility(View.VISIBLE);
                return;
            }
            endTimeItem.setTitle(FunSDK.TS("set_finish") + ":   " + h + ":" + m);
            timeRange[1] = h + ":" + m;
            endTime = tm;
        }
        // Reached only when the chosen value was accepted; rejected values return earlier with the
        // picker still showing.
        hidePicker();
    }

    public final void hidePicker() {
        // Only acts while the picker is visible, so a second call does nothing.
        if (pickerLayout.getVisibility() == View.VISIBLE) {
            pickerLayout.setVisibility(View.INVISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
            pickerLayout.setAnimation(animation);
        }
    }

    public final void showPicker() {
        String tip = "";
        if (timeMode == 1)
            tip = "TR_Alarm_Period_Select_Start_Time";
        else
            tip = "TR_Alarm_Period_Select_End_Time";
        selectedTip.setText(FunSDK.TS(tip));
        // Clears any error left from an earlier rejected choice.
        errorTip.setVisibility(View.INVISIBLE);
        // Works as a toggle: if the picker is already showing, it is hidden without animation.
        if (pickerLayout.getVisibility() == View.VISIBLE) {
            pickerLayout.setVisibility(View.INVISIBLE);
        } else {
            pickerLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
            pickerLayout.setAnimation(animation);
        }
    }

    @Override
    public void onBackPressed() {
        // Back runs the same checks as the title arrow; if they fail, the activity is not
        // finished.
        saveSetting();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * Takes minute before hour; both callers pass them in that order.
     */
    public void setPickerValues(int minute, int hour) {
        minutePicker.setValue(minute);
        hourPicker.setValue(hour);
        showPicker();
    }

}
